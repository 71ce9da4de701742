/*
 * Shows an edit box for a name and hands the typed text back. Setters only store values, and
 * onCreate() reads them, so setMessage() and setSingle() must come before the first show(). Clicks
 * go only to the listener.
 */
package com.melnerio.easyhelp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melnerio.easyhelp.R;

/**
 * Rename dialog: an edit box filled with the current name; the positive button passes the
 * trimmed text to the listener, which dismisses the dialog.
 */
public class NameDialog extends Dialog {
    private EditText nameEdit;
    private String message;
    private boolean isSingle;
    public OnClickBottomListener onClickBottomListener;

    public NameDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.name_dialog_layout);
        setCanceledOnTouchOutside(false);
        nameEdit = findViewById(R.id.edit_name);
        Button positiveBn = findViewById(R.id.positive);
        Button negtiveBn = findViewById(R.id.negtive);
        // The stored name is put into the box once; later setMessage() calls do not change it.
        nameEdit.setText(message);
        // Puts the caret after the last character, so typing continues the name.
        if (message != null) nameEdit.setSelection(message.length());
        // Single mode hides the negative button and its divider.
        negtiveBn.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        findViewById(R.id.column_line).setVisibility(isSingle ? View.GONE : View.VISIBLE);
        positiveBn.setOnClickListener(v -> {
            // Surrounding spaces are cut, so input of only spaces arrives as an empty string.
            if (onClickBottomListener != null) onClickBottomListener.onPositiveClick(nameEdit.getText().toString().trim());
        });
        negtiveBn.setOnClickListener(v -> {
            if (onClickBottomListener != null) onClickBottomListener.onNegtiveClick();
        });
    }

    /**
     * Like setMessage(), this is read only in onCreate().
     */
    public NameDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public NameDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public NameDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick(String name);

        void onNegtiveClick();
    }
}
