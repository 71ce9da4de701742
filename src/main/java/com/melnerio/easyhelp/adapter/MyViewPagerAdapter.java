package com.melnerio.easyhelp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Main pages: one fragment per bottom tab. The page count is given by the caller (the tab count).
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;
    private int count;

    public MyViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, int count) {
        super(fm);
        this.fragmentList = fragmentList;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return count;
    }
}
