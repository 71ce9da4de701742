/*
 * Gives ScrollIndicatorView a fixed-height view in one colour, drawn at the bottom. Its width
 * comes from the measured text of the indicator's TextView tabs. onPageScrolled stores the pager
 * position and offset, and getWidth, called while the strip draws, blends the current tab's text
 * width toward the next one's.
 */
package com.melnerio.easyhelp.tabHost.view.indicator.slidebar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melnerio.easyhelp.tabHost.view.indicator.ScrollIndicatorView;

/**
 * A line of one colour under the tab, as wide as the tab's text; while the pager slides its width
 * moves from one tab's text width to the next one's.
 */
public class TextWidthColorBar implements ScrollBar {
    private final ScrollIndicatorView indicatorView;
    private final View view;
    private final int height;
    private int position;
    private float positionOffset;

    public TextWidthColorBar(Context context, ScrollIndicatorView indicatorView, int color, int height) {
        this.indicatorView = indicatorView;
        this.height = height;
        view = new View(context);
        view.setBackgroundColor(color);
    }

    @Override
    public int getHeight(int tabHeight) {
        return height;
    }

    @Override
    public int getWidth(int tabWidth) {
        int from = textWidth(position);
        int to = textWidth(position + 1);
        // When the next tab is missing or not a TextView, the width stays at the current tab's
        // text width.
        if (to == 0) to = from;
        // For example, text widths 80 and 120 at offset 0.25 give 90.
        int width = (int) (from + (to - from) * positionOffset);
        // The result is capped at the tab width. With no text width at all, the bar spans the
        // whole tab.
        return width > 0 ? Math.min(width, tabWidth) : tabWidth;
    }

    private int textWidth(int item) {
        View tab = indicatorView.getItemView(item);
        // instanceof is false for null, so an index past the last tab also gives 0.
        if (!(tab instanceof TextView)) return 0;
        TextView textView = (TextView) tab;
        // Measured with the tab's own Paint, so its current text size counts.
        return (int) textView.getPaint().measureText(textView.getText().toString());
    }

    @Override
    public View getSlideView() {
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
    }

    @Override
    public Gravity getGravity() {
        return Gravity.BOTTOM;
    }
}
