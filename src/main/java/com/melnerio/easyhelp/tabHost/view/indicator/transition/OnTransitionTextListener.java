/*
 * Both setters record a pair of target values and return this, so they can be chained.
 * onTransition applies only the pairs whose setter was called, interpolating each between the
 * unselected and selected value by selectPercent. Views that are not TextViews are left unchanged.
 */
package com.melnerio.easyhelp.tabHost.view.indicator.transition;

import android.animation.ArgbEvaluator;
import android.view.View;
import android.widget.TextView;

import com.melnerio.easyhelp.tabHost.view.indicator.Indicator;

/**
 * Styles a text tab by how selected it is: its colour and size (in sp) move from the unselected
 * to the selected value.
 */
public class OnTransitionTextListener implements Indicator.OnTransitionListener {
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private boolean hasColor;
    private int selectColor;
    private int unSelectColor;
    private boolean hasSize;
    private float selectSize;
    private float unSelectSize;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.hasColor = true;
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.hasSize = true;
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        if (!(view instanceof TextView)) return;
        TextView textView = (TextView) view;
        if (hasColor) {
            // ArgbEvaluator blends each ARGB channel. A percent of 0 gives unSelectColor and 1
            // gives selectColor.
            textView.setTextColor((Integer) argbEvaluator.evaluate(selectPercent, unSelectColor, selectColor));
        }
        if (hasSize) {
            // setTextSize(float) takes sp. Sizes 14 and 18 at percent 0.5 give 16.
            textView.setTextSize(unSelectSize + (selectSize - unSelectSize) * selectPercent);
        }
    }
}
