// Stand-in for CircleDialog's BaseCircleDialog (com.mylhyl.circledialog, not served here): the
// DialogFragment that shows what the builder holds, as its view (so isVisible() tells whether it
// shows); a button dismisses it, then runs its listener.
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.mylhyl.circledialog.params.ButtonParams;

public class BaseCircleDialog extends DialogFragment {
    CircleDialog.Builder builder;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (builder == null) builder = new CircleDialog.Builder();
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(dp(12));
        root.setBackground(background);

        if (builder.title.text != null) {
            TextView title = new TextView(context);
            title.setText(builder.title.text);
            title.setGravity(Gravity.CENTER);
            // The title's size and color are fixed here at 18 and black, so of the title settings
            // only the text and the bottom divider take effect in this stub, unlike the library,
            // whose title view uses the size and color set through configTitle.
            title.setTextSize(18);
            title.setTextColor(0xFF000000);
            title.setPadding(dp(20), dp(16), dp(20), dp(8));
            root.addView(title);
            if (builder.title.isShowBottomDivider) root.addView(divider(context, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (builder.text.text != null) {
            TextView text = new TextView(context);
            text.setText(builder.text.text);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(builder.text.textColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.text.textSize);
            int[] p = builder.text.padding;
            text.setPadding(dp(p[0]), dp(p[1]), dp(p[2]), dp(p[3]));
            root.addView(text);
        }
        root.addView(divider(context, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(context);
        if (builder.negative.text != null) addButton(context, buttons, builder.negative);
        if (builder.negative.text != null && builder.positive.text != null) {
            buttons.addView(divider(context, 1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (builder.positive.text != null) addButton(context, buttons, builder.positive);
        root.addView(buttons);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null && builder != null) {
            window.setBackgroundDrawable(new GradientDrawable());
            window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * builder.width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void addButton(Context context, LinearLayout parent, ButtonParams params) {
        TextView button = new TextView(context);
        button.setText(params.text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(params.textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.textSize);
        button.setOnClickListener(v -> {
            dismiss();
            if (params.listener != null) params.listener.onClick(v);
        });
        parent.addView(button, new LinearLayout.LayoutParams(0, dp(params.height), 1f));
    }

    private View divider(Context context, int width, int height) {
        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        line.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return line;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
