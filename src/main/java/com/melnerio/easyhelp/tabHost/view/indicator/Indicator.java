package com.melnerio.easyhelp.tabHost.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.melnerio.easyhelp.tabHost.view.indicator.slidebar.ScrollBar;

/**
 * A row of tabs: one view per adapter item, one of them selected, with a slide bar under it and
 * a transition listener that styles each tab by how selected it is.
 */
public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setOnTransitionListener(OnTransitionListener listener);

    void setScrollBar(ScrollBar scrollBar);

    void setCurrentItem(int item);

    int getCurrentItem();

    int getPreSelectItem();

    View getItemView(int item);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    abstract class IndicatorAdapter {
        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /**
     * selectPercent runs from 0 (not selected) to 1 (selected) while the pager slides.
     */
    interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }
}
