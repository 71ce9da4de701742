// Stand-in for CircleDialog (com.mylhyl.circledialog, not served here): a builder for a rounded
// dialog with a title, a text and two buttons, shown as a DialogFragment.
package com.mylhyl.circledialog;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.callback.ConfigTitle;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.TextParams;
import com.mylhyl.circledialog.params.TitleParams;

public class CircleDialog {

    public static class Builder {
        final TitleParams title = new TitleParams();
        final TextParams text = new TextParams();
        final ButtonParams negative = new ButtonParams();
        final ButtonParams positive = new ButtonParams();
        boolean canceledOnTouchOutside = true;
        float width = 0.8f;

        public Builder configTitle(ConfigTitle config) {
            config.onConfig(title);
            return this;
        }

        public Builder setTitle(String text) {
            title.text = text;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            negative.text = text;
            negative.listener = listener;
            return this;
        }

        public Builder configNegative(ConfigButton config) {
            config.onConfig(negative);
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            positive.text = text;
            positive.listener = listener;
            return this;
        }

        public Builder configPositive(ConfigButton config) {
            config.onConfig(positive);
            return this;
        }

        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setText(String text) {
            this.text.text = text;
            return this;
        }

        public Builder setTextColor(int color) {
            text.textColor = color;
            return this;
        }

        public Builder configText(ConfigText config) {
            config.onConfig(text);
            return this;
        }

        public BaseCircleDialog show(FragmentManager manager) {
            BaseCircleDialog dialog = new BaseCircleDialog();
            dialog.builder = this;
            dialog.show(manager, "circleDialog");
            return dialog;
        }
    }
}
