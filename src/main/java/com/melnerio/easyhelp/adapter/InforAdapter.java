/*
 * Feeds the indicator view pager one tab and one InforDetailFragment page for each CategoryBean.
 * Each tab is a text view from infor_tab_top, sized to fit the category name as measured with the
 * view's own Paint. Each page receives the category ID under "key".
 */
package com.melnerio.easyhelp.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.commonutils.TUtil;
import com.melnerio.easyhelp.bean.CategoryBean;
import com.melnerio.easyhelp.tabHost.view.indicator.IndicatorViewPager;
import com.melnerio.easyhelp.ui.infor.infordetail.InforDetailFragment;

import java.util.List;

public class InforAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private Context context;
    private List<CategoryBean> sList;

    public InforAdapter(FragmentManager fragmentManager, Context context, List<CategoryBean> sList) {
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
        // The width is the measured text width plus 1dp, measured whenever a tab is bound.
        // A recycled tab gets new text and a width measured again for that title.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.infor_tab_top, container, false);
            // The view tags itself, so getTag below returns the same view, which is then cast to
            // TextView. A recycled convertView must carry that tag.
            convertView.setTag(convertView);
        }
        TextView textView = (TextView) convertView.getTag();
        textView.setText(sList.get(position).getName());
        // Multiplying by 1f leaves the value unchanged. For example, 120px of text on a density-3
        // screen gives 120 + 3 = 123px.
        textView.setWidth((int) (getTextWidth(textView) * 1f) + TUtil.dp2px(context, 1));
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        InforDetailFragment inforDetailFragment = new InforDetailFragment();
        Bundle bundle = new Bundle();
        // A new fragment and bundle are built on each call.
        bundle.putInt("key", sList.get(position).getID());
        inforDetailFragment.setArguments(bundle);
        return inforDetailFragment;
    }

    /**
     * Returns 0 for a null view. left + width equals bounds.right, the right edge of the drawn
     * glyphs measured from the text origin; for example, left 2 and width 100 give 102.
     */
    private int getTextWidth(TextView textView) {
        if (textView == null) return 0;
        Rect bounds = new Rect();
        String text = textView.getText().toString();
        Paint paint = textView.getPaint();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.left + bounds.width();
    }

}
