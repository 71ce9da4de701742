/*
 * Shows a filter notice whose text depends on the type. Setters only store values, and onCreate()
 * reads them once, so the type and single mode must be set before the first show(). Button clicks
 * only reach the listener.
 */
package com.melnerio.easyhelp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnerio.easyhelp.R;

/**
 * Filter notice of the purifier: type 0 says the filter still has time left, type 1 that its
 * time is up. The positive button offers to buy a new filter.
 */
public class PurifierDialog extends Dialog {
    /**
     * 0 by default, so an unset type shows the remaining-time text.
     */
    private int type;
    private boolean isSingle;
    public OnClickBottomListener onClickBottomListener;

    public PurifierDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purifier_dialog_layout);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        TextView messageTv = findViewById(R.id.message);
        Button positiveBn = findViewById(R.id.positive);
        Button negtiveBn = findViewById(R.id.negtive);
        // Any type other than 0, not just 1, gets the end-of-filter text.
        messageTv.setText(type == 0 ? R.string.purifier_filter_remain : R.string.purifier_filter_end);
        // Single mode hides the negative button and its divider.
        negtiveBn.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        findViewById(R.id.column_line).setVisibility(isSingle ? View.GONE : View.VISIBLE);
        positiveBn.setOnClickListener(v -> {
            if (onClickBottomListener != null) onClickBottomListener.onPositiveClick();
        });
        negtiveBn.setOnClickListener(v -> {
            if (onClickBottomListener != null) onClickBottomListener.onNegtiveClick();
        });
    }

    public PurifierDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    /**
     * Changing the type after the dialog was created has no effect on the text.
     */
    public PurifierDialog setType(int type) {
        this.type = type;
        return this;
    }

    public PurifierDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
