/*
 * Shows a modal dialog with a positive and a negative button and a title built from five string
 * resources, and turns parts of that title into touchable spans. onCreate sets the layout, looks
 * up the views and then attaches the button handlers, in that order. generateSp styles every
 * occurrence of each piece, and only the second and fourth pieces forward taps to the listener.
 * Clicks reach the caller only through OnClickBottomListener, which is read at click time and
 * skipped when null. The dialog never dismisses itself and ignores touches outside it.
 */
package com.melnerio.easyhelp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.span.QMUITouchableSpan;

public class PromptDialog extends Dialog {

    /**
     * Public, and also set through setOnClickBottomListener. Handlers read it when a click
     * happens, so it may be assigned before or after the dialog is shown.
     */
    public OnClickBottomListener onClickBottomListener;
    private Button positiveBn;
    private Button negtiveBn;
    private TextView titleTv;

    public PromptDialog(Context context) {
        // Applies the CustomDialog theme. The views are looked up only later, in onCreate.
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, whose findViewById calls search it.
        // initView must run before initEvent, which attaches listeners to the buttons initView
        // assigns; reversing either step leaves a null button.
        setContentView(R.layout.prompt_dialog_layout);
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    private void initView() {
        // These ids must exist in prompt_dialog_layout; a missing one yields null, and the setText
        // calls below then throw.
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        titleTv = findViewById(R.id.title);

        positiveBn.setText(getContext().getResources().getString(R.string.dialog_ye));
        negtiveBn.setText(getContext().getResources().getString(R.string.dialog_re));
        // LinkMovementMethod passes taps on the title text to the spans from generateSp, which is
        // how the agreement and privacy callbacks get triggered.
        titleTv.setMovementMethod(LinkMovementMethod.getInstance());
        // The title is the five pieces joined in order. generateSp searches the joined text for
        // each piece again rather than receiving offsets.
        titleTv.setText(generateSp(titleTv, getContext().getString(R.string.login_mess_s) + getContext().getString(R.string.login_user) + getContext().getString(R.string.login_mess_t) + getContext().getString(R.string.login_privacy) + getContext().getString(R.string.login_mess_d)));
    }

    /**
     * 将TextView中的指定字符串设置成可点击状态
     */
    private SpannableString generateSp(TextView tv, String text) {
        // Runs five scans of the same shape, one per piece. indexOf finds the next occurrence from
        // start, a span covers [startFlag, endFlag), and the search resumes at endFlag so matches
        // never overlap. For example, a piece of length 4 found at index 10 gets a span over
        // 10..13, and the next search starts at 14. Each scan covers the whole text, so a piece
        // that also appears inside another piece is styled there too.
        String sign1 = getContext().getString(R.string.login_mess_s);
        String sign2 = getContext().getString(R.string.login_user);
        String sign3 = getContext().getString(R.string.login_mess_t);
        String sign4 = getContext().getString(R.string.login_privacy);
        String sign5 = getContext().getString(R.string.login_mess_d);
        SpannableString sp = new SpannableString(text);
        int start = 0;
        // start only grows from 0, so the loop ends through the break once indexOf finds no
        // further match.
        while (start > -1) {
            int startFlag = text.indexOf(sign1, start);
            if (startFlag > -1) {
                Log.e("5555", "generateSp: >>>>>>>>>>>>>>");
                int endFlag = startFlag + sign1.length();
                start = endFlag;
                // Pieces one, three and five use the _l text colors and an empty click handler, so
                // they are styled but do nothing when tapped.
                QMUITouchableSpan span = new QMUITouchableSpan(tv, R.attr.app_skin_span_normal_text_color_l, R.attr.app_skin_span_pressed_text_color_l, R.attr.app_skin_span_normal_bg_color, R.attr.app_skin_span_pressed_bg_color) {
                    @Override
                    public void onSpanClick(View widget) {
                    }
                };
                sp.setSpan(span, startFlag, endFlag, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                break;
            }
        }

        start = 0;
        while (start > -1) {
            int startFlag = text.indexOf(sign2, start);
            if (startFlag > -1) {
                int endFlag = startFlag + sign2.length();
                start = endFlag;
                // Tapping the second piece calls onAgreementClick.
                QMUITouchableSpan span = new QMUITouchableSpan(tv, R.attr.app_skin_span_normal_text_color, R.attr.app_skin_span_pressed_text_color, R.attr.app_skin_span_normal_bg_color, R.attr.app_skin_span_pressed_bg_color) {
                    @Override
                    public void onSpanClick(View widget) {
                        if (onClickBottomListener != null) {
                            onClickBottomListener.onAgreementClick();
                        }
                    }
                };
                sp.setSpan(span, startFlag, endFlag, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                break;
            }
        }

        start = 0;
        while (start > -1) {
            int startFlag = text.indexOf(sign3, start);
            if (startFlag > -1) {
                int endFlag = startFlag + sign3.length();
                start = endFlag;
                // Pressed and normal text color are the same attribute here, so this piece keeps
                // its color while pressed.
                QMUITouchableSpan span = new QMUITouchableSpan(tv, R.attr.app_skin_span_normal_text_color_l, R.attr.app_skin_span_normal_text_color_l, R.attr.app_skin_span_normal_bg_color, R.attr.app_skin_span_pressed_bg_color) {
                    @Override
                    public void onSpanClick(View widget) {
                    }
                };
                sp.setSpan(span, startFlag, endFlag, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                break;
            }
        }

        start = 0;
        while (start > -1) {
            int startFlag = text.indexOf(sign4, start);
            if (startFlag > -1) {
                int endFlag = startFlag + sign4.length();
                start = endFlag;
                // Tapping the fourth piece calls onPrivacyClick.
                QMUITouchableSpan span = new QMUITouchableSpan(tv, R.attr.app_skin_span_normal_text_color, R.attr.app_skin_span_pressed_text_color, R.attr.app_skin_span_normal_bg_color, R.attr.app_skin_span_pressed_bg_color) {
                    @Override
                    public void onSpanClick(View widget) {
                        if (onClickBottomListener != null) {
                            onClickBottomListener.onPrivacyClick();
                        }
                    }
                };
                sp.setSpan(span, startFlag, endFlag, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                break;
            }
        }

        start = 0;
        while (start > -1) {
            int startFlag = text.indexOf(sign5, start);
            if (startFlag > -1) {
                int endFlag = startFlag + sign5.length();
                start = endFlag;
                QMUITouchableSpan span = new QMUITouchableSpan(tv, R.attr.app_skin_span_normal_text_color_l, R.attr.app_skin_span_normal_text_color_l, R.attr.app_skin_span_normal_bg_color, R.attr.app_skin_span_pressed_bg_color) {
                    @Override
                    public void onSpanClick(View widget) {
                    }
                };
                sp.setSpan(span, startFlag, endFlag, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                break;
            }
        }
        return sp;
    }


    /**
     * Returns this so setup can chain, for example new
     * PromptDialog(context).setOnClickBottomListener(listener).show().
     */
    public PromptDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * The buttons call the first two methods and the title spans call the last two. Implementers
     * decide whether to dismiss the dialog.
     */
    public interface OnClickBottomListener {
        /**
         * 积极的
         */
        void onPositiveClick();

        /**
         * 消极的
         */
        void onNegtiveClick();

        void onAgreementClick();

        void onPrivacyClick();

    }
}
