/*
 * Shows an edit box for a VIN and hands the typed text back. The title, text and positive label
 * are stored by the setters and read once in onCreate(), so they must be set before the first
 * show(). Callers reach the edit box and counter through the getters, which return null until
 * then.
 */
package com.melnerio.easyhelp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melnerio.easyhelp.R;

/**
 * VIN dialog: a title, an edit box filled with the current VIN, a length counter and two
 * buttons; the positive button passes the trimmed text to the listener. The edit box and counter
 * exist once the dialog has been shown.
 */
public class VinDialog extends Dialog {
    private EditText vinEdit;
    private TextView numTv;
    private String title;
    private String message;
    private String positive;
    public OnClickBottomListener onClickBottomListener;

    public VinDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vin_dialog_layout);
        setCanceledOnTouchOutside(false);
        vinEdit = findViewById(R.id.edit_vin);
        // The counter is only found here; this class never writes to it.
        numTv = findViewById(R.id.tv_num);
        Button positiveBn = findViewById(R.id.positive);
        Button negtiveBn = findViewById(R.id.negtive);
        ((TextView) findViewById(R.id.title)).setText(title);
        // An empty label keeps the layout's own button text.
        if (!TextUtils.isEmpty(positive)) positiveBn.setText(positive);
        vinEdit.setText(message);
        // The caret goes after the last character.
        if (message != null) vinEdit.setSelection(message.length());
        positiveBn.setOnClickListener(v -> {
            // Spaces around the input are cut before it reaches the listener.
            if (onClickBottomListener != null) onClickBottomListener.onPositiveClick(vinEdit.getText().toString().trim());
        });
        negtiveBn.setOnClickListener(v -> {
            if (onClickBottomListener != null) onClickBottomListener.onNegtiveClick();
        });
    }

    public VinDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public VinDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public VinDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public VinDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public EditText getVinEdit() {
        return vinEdit;
    }

    public TextView getNum() {
        return numTv;
    }

    public interface OnClickBottomListener {
        void onPositiveClick(String vin);

        void onNegtiveClick();
    }
}
