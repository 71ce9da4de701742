/*
 * Keeps a tab Indicator and a ViewPager in step in both directions. The constructor links a tab
 * tap to a smooth page change and a page change back to the indicator's selection. It also
 * forwards scroll offsets so the slide bar can follow a drag. Each page selection reports the
 * previous and new item to an optional listener. setAdapter installs both halves of one
 * IndicatorFragmentPagerAdapter, so tabs and pages share a count.
 */
package com.melnerio.easyhelp.tabHost.view.indicator;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Binds an Indicator to a ViewPager: a tapped tab turns the pager, a turned page selects its tab,
 * and the slide between pages is passed on to the indicator.
 */
public class IndicatorViewPager {
    private final Indicator indicatorView;
    private final ViewPager viewPager;
    private OnIndicatorPageChangeListener onIndicatorPageChangeListener;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicatorView = indicator;
        this.viewPager = viewPager;
        // A tap only moves the pager; the pager's onPageSelected then sets the indicator.
        indicator.setOnItemSelectListener((selectItemView, select, preSelect) -> viewPager.setCurrentItem(select, true));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called on every frame of a drag or animation; e.g. halfway from page 1 to page 2
                // gives position 1 and offset 0.5.
                indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // The listener runs after the indicator is updated and gets whatever
                // getPreSelectItem returns at that point.
                indicatorView.setCurrentItem(position);
                if (onIndicatorPageChangeListener != null) {
                    onIndicatorPageChangeListener.onIndicatorPageChange(indicatorView.getPreSelectItem(), position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        // Pager first, then indicator, then the indicator is moved to the pager's current page so
        // both start on the same item.
        viewPager.setAdapter(adapter.pagerAdapter);
        indicatorView.setAdapter(adapter.indicatorAdapter);
        indicatorView.setCurrentItem(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item, boolean anim) {
        // ViewPager fires onPageSelected only when the item changes, so the indicator is also set
        // directly here.
        viewPager.setCurrentItem(item, anim);
        indicatorView.setCurrentItem(item);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        onIndicatorPageChangeListener = listener;
    }

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /**
     * One tab view and one fragment per position. getExitFragment returns the fragment the pager
     * made (or found again) for a position, or null if that page was never shown.
     */
    public static abstract class IndicatorFragmentPagerAdapter {
        /**
         * Filled by instantiateItem and never cleared here, so each position keeps the last
         * fragment the pager attached to it.
         */
        private final SparseArray<Fragment> fragments = new SparseArray<>();
        private final FragmentPagerAdapter pagerAdapter;
        private final Indicator.IndicatorAdapter indicatorAdapter = new Indicator.IndicatorAdapter() {
            @Override
            public int getCount() {
                // Both adapters count through the same abstract getCount, so tab count and page
                // count stay equal.
                return IndicatorFragmentPagerAdapter.this.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getViewForTab(position, convertView, parent);
            }
        };

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment
            // for that position yet.
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @NonNull
                @Override
                public Fragment getItem(int position) {
                    // Must not return null, since getItem is declared @NonNull.
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    // super returns either a fragment restored by the FragmentManager or a new one
                    // from getItem. Recording it here keeps getExitFragment pointing at the
                    // fragment actually shown, even after recreation.
                    Fragment fragment = (Fragment) super.instantiateItem(container, position);
                    fragments.put(position, fragment);
                    return fragment;
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        public Fragment getExitFragment(int position) {
            return fragments.get(position);
        }
    }
}
