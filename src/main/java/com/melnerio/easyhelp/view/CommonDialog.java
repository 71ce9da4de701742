/*
 * Builds a two-button confirm dialog whose texts can change at any time. Each setter stores its
 * value and calls refreshView(), which writes every stored value into the views once they exist.
 * onCreate() and show() call it again, so values set before the layout is inflated still appear.
 * Button clicks only reach the listener.
 */
package com.melnerio.easyhelp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnerio.easyhelp.R;

/**
 * Confirm dialog with a title, an optional message and two buttons (one with setSingle(true)).
 * The texts may be set before or after show(); neither button dismisses the dialog, the listener
 * does.
 */
public class CommonDialog extends Dialog {
    private TextView titleTv;
    private TextView messageTv;
    private Button negtiveBn;
    private Button positiveBn;
    private View columnLineView;
    private String title;
    private String message;
    private String positive;
    private String negtive;
    private boolean isSingle;
    public OnClickBottomListener onClickBottomListener;

    public CommonDialog(Context context) {
        // Uses the app's CustomDialog theme for the window.
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_layout);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        columnLineView = findViewById(R.id.column_line);
        positiveBn.setOnClickListener(v -> {
            if (onClickBottomListener != null) onClickBottomListener.onPositiveClick();
        });
        negtiveBn.setOnClickListener(v -> {
            if (onClickBottomListener != null) onClickBottomListener.onNegtiveClick();
        });
        // Applies any texts that were set before the layout existed.
        refreshView();
    }

    @Override
    public void show() {
        // The first super.show() runs onCreate(), so the views are found before refreshView()
        // reads them.
        super.show();
        refreshView();
    }

    private void refreshView() {
        // Before onCreate() the views are null, so the setters only store their values, which
        // onCreate() applies later.
        if (titleTv == null) return;
        titleTv.setText(title);
        // A null or empty title hides the view, so the layout closes up around it.
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageTv.setText(message);
        messageTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        // A null or empty button text falls back to the string resources, so the buttons are never
        // blank.
        positiveBn.setText(TextUtils.isEmpty(positive) ? getContext().getString(R.string.dialog_sure) : positive);
        negtiveBn.setText(TextUtils.isEmpty(negtive) ? getContext().getString(R.string.dialog_negtive) : negtive);
        // Single mode hides the negative button and its divider, leaving just the positive one.
        negtiveBn.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        columnLineView.setVisibility(isSingle ? View.GONE : View.VISIBLE);
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        refreshView();
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        refreshView();
        return this;
    }

    public CommonDialog setPositive(String positive) {
        this.positive = positive;
        refreshView();
        return this;
    }

    public CommonDialog setNegtive(String negtive) {
        this.negtive = negtive;
        refreshView();
        return this;
    }

    public CommonDialog setSingle(boolean single) {
        isSingle = single;
        refreshView();
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
