package com.melnerio.easyhelp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.bean.CategoryBean;
import com.melnerio.easyhelp.tabHost.view.indicator.IndicatorViewPager;
import com.melnerio.easyhelp.ui.mine.CollectDetailFragment;

import java.util.List;

/**
 * Supplies an indicator pager with one tab label and one CollectDetailFragment per CategoryBean.
 * The count, the tab text and the fragment are all read by position from the same list.
 */
public class CollectAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private Context context;
    /**
     * The list is kept by reference, not copied, so changes the caller makes to it change getCount
     * and the pages.
     */
    private List<CategoryBean> sList;

    public CollectAdapter(FragmentManager fragmentManager, Context context, List<CategoryBean> sList) {
        super(fragmentManager);
        this.context = context;
        this.sList = sList;
    }

    @Override
    public int getCount() {
        return sList.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A convertView handed back by the indicator is reused, and inflation happens only for a
        // new tab. The cast requires infor_tab_top's root view to be a TextView.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(context).inflate(R.layout.infor_tab_top, container, false);
        }
        textView.setText(sList.get(position).getName());
        return textView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // A new fragment is created on each call. The only per-page data it receives is the
        // category's type string, under the key "source".
        CollectDetailFragment fragment = new CollectDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("source", sList.get(position).getType());
        fragment.setArguments(bundle);
        return fragment;
    }
}
