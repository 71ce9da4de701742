/*
 * Feeds the indicator view pager one tab and one page for each FileTypeBean in the supplied list.
 * Each tab is a text view inflated from infor_tab_top and titled from the bean. Each page is a new
 * FileDetailFragment that gets the bean's device type and file type through its arguments bundle.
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
import com.melnerio.easyhelp.bean.FileTypeBean;
import com.melnerio.easyhelp.tabHost.view.indicator.IndicatorViewPager;
import com.melnerio.easyhelp.ui.home.set.FileDetailFragment;

import java.util.List;

public class FileAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private Context context;
    /**
     * Kept by reference, so later changes to the caller's list affect what is shown. Its size sets
     * the page count, so it must not be null.
     */
    private List<FileTypeBean> sList;

    public FileAdapter(FragmentManager fragmentManager, Context context, List<FileTypeBean> sList) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.infor_tab_top, container, false);
        }
        // The root of infor_tab_top must be a TextView, or this cast throws.
        TextView textView = (TextView) convertView;
        textView.setText(sList.get(position).getTitle());
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        FileDetailFragment inforDetailFragment = new FileDetailFragment();
        Bundle bundle = new Bundle();
        // The keys "DeviceType" and "key" carry the bean's device type and file type, and every
        // call builds a new fragment.
        bundle.putInt("DeviceType", sList.get(position).getDeviceType());
        bundle.putInt("key", sList.get(position).getFileType());
        inforDetailFragment.setArguments(bundle);
        return inforDetailFragment;
    }



}
