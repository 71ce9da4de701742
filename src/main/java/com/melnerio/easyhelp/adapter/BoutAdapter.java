/*
 * Feeds a tab indicator with one text tab and one BoutDetailFragment per category. The list is
 * held as passed, not copied, so the tab and page count follow its current size. Each position
 * reads the category's name for its tab and its type for its page.
 */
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
import com.melnerio.easyhelp.ui.bout.BoutDetailFragment;

import java.util.List;

/**
 * Bout tabs: one tab and one BoutDetailFragment per CategoryBean, the page getting the category
 * type under "type".
 */
public class BoutAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private Context context;
    private List<CategoryBean> sList;

    public BoutAdapter(FragmentManager fragmentManager, Context context, List<CategoryBean> sList) {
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
        // A recycled tab view is reused and only its text is replaced; a new one is inflated from
        // infor_tab_top, whose root must be a TextView for the cast to hold.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(context).inflate(R.layout.infor_tab_top, container, false);
        }
        textView.setText(sList.get(position).getName());
        return textView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // A new fragment is built on every call, so no page instance is kept by this adapter.
        BoutDetailFragment fragment = new BoutDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", sList.get(position).getType());
        fragment.setArguments(bundle);
        return fragment;
    }
}
