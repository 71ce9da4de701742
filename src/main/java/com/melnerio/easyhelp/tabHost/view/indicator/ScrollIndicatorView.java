/*
 * Keeps a sideways-scrolling row of tabs built from an IndicatorAdapter, plus a selected index,
 * the index selected before it, and a scroll position and offset. Tab clicks and setCurrentItem
 * move the selection. The pager's onPageScrolled moves the position and offset. Both paths update
 * the ScrollBar, send each tab a selection percent through the transition listener, and invalidate
 * the strip. TabStrip.dispatchDraw then paints the bar from the stored position and offset.
 */
package com.melnerio.easyhelp.tabHost.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.melnerio.easyhelp.tabHost.view.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Indicator whose tabs sit in a row that scrolls sideways; with setSplitAuto(true) tabs that fit
 * share the width equally. A tap on a tab selects it.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {
    private final TabStrip tabStrip;
    private IndicatorAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private OnTransitionListener onTransitionListener;
    private ScrollBar scrollBar;
    private boolean splitAuto;
    /**
     * Selected tab index. preSelectItem only changes when this value actually changes.
     */
    private int currentItem;
    private int preSelectItem;
    /**
     * Read by TabStrip.dispatchDraw. setCurrentItem resets these to the item with offset 0.
     */
    private int scrollPosition;
    private float scrollOffset;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns off HorizontalScrollView's own scroll bar, so only the slide bar is shown.
        setHorizontalScrollBarEnabled(false);
        tabStrip = new TabStrip(context);
        // With wrap-content width the strip can grow wider than the viewport, which lets the row
        // scroll.
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        // The old tabs are collected before removeAllViews so the adapter can reuse them as
        // convert views by position. Extras beyond the new count are dropped.
        List<View> old = new ArrayList<>();
        for (int i = 0; i < tabStrip.getChildCount(); i++) old.add(tabStrip.getChildAt(i));
        tabStrip.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getView(i, i < old.size() ? old.get(i) : null, tabStrip);
            final int position = i;
            // The click compares against currentItem at click time, so tapping the selected tab
            // does nothing. The listener receives the previous tab, which setCurrentItem has just
            // stored in preSelectItem.
            tab.setOnClickListener(v -> {
                if (position != currentItem) {
                    setCurrentItem(position);
                    if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(v, position, preSelectItem);
                }
            });
            tabStrip.addView(tab, tabParams());
        }
        // Keeps the selection in range when the new adapter has fewer items. For example,
        // currentItem 4 with 3 items becomes 0.
        if (currentItem >= adapter.getCount()) currentItem = 0;
        setCurrentItem(currentItem);
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        onTransitionListener = listener;
        // Styles the existing tabs at once, without waiting for the next scroll.
        updateTransitions();
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        tabStrip.invalidate();
    }

    public void setSplitAuto(boolean splitAuto) {
        this.splitAuto = splitAuto;
        // fillViewport makes the strip at least as wide as the scroll view, so the zero-width,
        // weight-1 tabs share that width.
        setFillViewport(splitAuto);
        // Tabs added later get the same params from tabParams in setAdapter.
        for (int i = 0; i < tabStrip.getChildCount(); i++) tabStrip.getChildAt(i).setLayoutParams(tabParams());
    }

    private LinearLayout.LayoutParams tabParams() {
        return splitAuto ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setCurrentItem(int item) {
        if (item != currentItem) {
            preSelectItem = currentItem;
            currentItem = item;
        }
        // Setting the offset to 0 and passing it to the bar puts the bar fully under the item,
        // even mid-drag.
        scrollPosition = item;
        scrollOffset = 0;
        if (scrollBar != null) scrollBar.onPageScrolled(item, 0, 0);
        updateTransitions();
        View tab = tabStrip.getChildAt(item);
        // Posted so the tab's left edge and the widths are read after layout. The target x centres
        // the tab: left 300, tab width 100, view width 400 gives 300 - 150 = 150.
        if (tab != null) post(() -> smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0));
        tabStrip.invalidate();
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public int getPreSelectItem() {
        return preSelectItem;
    }

    @Override
    public View getItemView(int item) {
        // ViewGroup.getChildAt returns null for an index out of range.
        return tabStrip.getChildAt(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (scrollBar != null) scrollBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (onTransitionListener != null) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                // Only the two tabs the pager is between get a non-zero share. For example,
                // position 2 at offset 0.3 gives tab 2 0.7 and tab 3 0.3.
                float percent = i == position ? 1 - positionOffset : i == position + 1 ? positionOffset : 0;
                onTransitionListener.onTransition(tabStrip.getChildAt(i), i, percent);
            }
        }
        tabStrip.invalidate();
    }

    private void updateTransitions() {
        if (onTransitionListener == null) return;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            onTransitionListener.onTransition(tabStrip.getChildAt(i), i, i == currentItem ? 1 : 0);
        }
    }

    /**
     * The row of tabs; draws the slide bar under the tab at the scroll position, moving it
     * toward the next tab as the pager slides.
     */
    private class TabStrip extends LinearLayout {
        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            int count = getChildCount();
            if (scrollBar == null || count == 0) return;
            // Clamped so a stale scrollPosition past the last tab still draws under the last tab.
            int position = Math.min(scrollPosition, count - 1);
            View from = getChildAt(position);
            // On the last tab, from and to are the same view, so the bar does not move.
            View to = position + 1 < count ? getChildAt(position + 1) : from;
            // Left edge and width are interpolated by the offset. From left 0 and width 100 to
            // left 100 and width 160 at offset 0.5 gives left 50 and width 130.
            float left = from.getLeft() + (to.getLeft() - from.getLeft()) * scrollOffset;
            int tabWidth = (int) (from.getWidth() + (to.getWidth() - from.getWidth()) * scrollOffset);
            int width = scrollBar.getWidth(tabWidth);
            int height = scrollBar.getHeight(getHeight());
            float top;
            // TOP and TOP_FLOAT draw at the top, CENTENT and CENTENT_BACKGROUND centre vertically,
            // and every other gravity sits on the bottom edge.
            switch (scrollBar.getGravity()) {
                case TOP:
                case TOP_FLOAT:
                    top = 0;
                    break;
                case CENTENT:
                case CENTENT_BACKGROUND:
                    top = (getHeight() - height) / 2f;
                    break;
                default:
                    top = getHeight() - height;
            }
            View bar = scrollBar.getSlideView();
            // The slide view is not a child of the strip, so it is measured and laid out here on
            // each draw at the exact bar size.
            bar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            bar.layout(0, 0, width, height);
            canvas.save();
            // Centres the bar inside the interpolated tab width. save and restore keep the
            // translation from reaching later drawing.
            canvas.translate(left + (tabWidth - width) / 2f, top);
            bar.draw(canvas);
            canvas.restore();
        }
    }
}
