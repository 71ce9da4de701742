/*
 * Hosts two tabs over a ViewPager and links them with IndicatorViewPager, using a BoutAdapter
 * built on the child fragment manager. Each tab comes from a CategoryBean whose name is a string
 * resource and whose type is "autonews" or "lifenews".
 */
package com.melnerio.easyhelp.ui.bout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.adapter.BoutAdapter;
import com.melnerio.easyhelp.base.base.BaseFragment;
import com.melnerio.easyhelp.bean.CategoryBean;
import com.melnerio.easyhelp.tabHost.view.indicator.IndicatorViewPager;
import com.melnerio.easyhelp.tabHost.view.indicator.ScrollIndicatorView;
import com.melnerio.easyhelp.tabHost.view.indicator.slidebar.TextWidthColorBar;
import com.melnerio.easyhelp.tabHost.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

public class BoutFragment extends BaseFragment {
    @BindView(R.id.bout_indicator)
    ScrollIndicatorView boutIndicator;
    @BindView(R.id.bout_viewPager)
    ViewPager boutViewPager;

    private IndicatorViewPager indicatorViewPager;

    /**
     * Passes no arguments; the per-type data is supplied through the CategoryBean list in
     * initView.
     */
    public static BoutFragment newInstance() {
        return new BoutFragment();
    }

    /**
     * No presenter is set up because the raw BaseFragment type here carries no presenter or model.
     */
    @Override
    public void initPresenter() {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.frag_bout_z;
    }

    @Override
    protected void initView() {
        //设置滚动监听动画
        boutIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.white), getResources().getColor(R.color.gray_BFB)).setSize(18, 18));
        // Adds a white bar drawn under the selected tab and sized by its text width.
        boutIndicator.setScrollBar(new TextWidthColorBar(getContext(), boutIndicator, ContextCompat.getColor(getContext(), R.color.white), 4));
        boutIndicator.setSplitAuto(true);//平分Tab
        boutIndicator.setCurrentItem(0);

        // The order of this list is the tab order, so index 0, selected above, is the "autonews"
        // tab.
        List<CategoryBean> list = new ArrayList<>();
        CategoryBean bean = new CategoryBean();
        bean.setName(getString(R.string.bout_car));
        bean.setType("autonews");//车圈
        CategoryBean bean2 = new CategoryBean();
        bean2.setName(getString(R.string.bout_life));
        bean2.setType("lifenews");//户外生活圈
        list.add(bean);
        list.add(bean2);
        //绑定
        indicatorViewPager = new IndicatorViewPager(boutIndicator, boutViewPager);
        // getChildFragmentManager is used because the pages are fragments nested inside this
        // fragment.
        indicatorViewPager.setAdapter(new BoutAdapter(getChildFragmentManager(), getContext(), list));
    }

}
