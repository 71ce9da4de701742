/*
 * Drives the information tab: a top bar placed below the status bar, a pull-to-refresh banner
 * carousel, and a tab indicator over a ViewPager of category pages. initView styles the views and
 * creates indicatorViewPager, then requests banners and categories, and only after that registers
 * listeners, because setListeners needs indicatorViewPager to exist. Each callback ends the
 * refresh, and when its list is not empty it replaces the banner images or rebuilds the category
 * adapter. The last selected tab is remembered so a reload goes back to it.
 */
package com.melnerio.easyhelp.ui.infor.frag;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.adapter.InforAdapter;
import com.melnerio.easyhelp.base.base.BaseFragment;
import com.melnerio.easyhelp.bean.BannerBean;
import com.melnerio.easyhelp.bean.CategoryBean;
import com.melnerio.easyhelp.tabHost.view.indicator.IndicatorViewPager;
import com.melnerio.easyhelp.tabHost.view.indicator.ScrollIndicatorView;
import com.melnerio.easyhelp.tabHost.view.indicator.slidebar.TextWidthColorBar;
import com.melnerio.easyhelp.tabHost.view.indicator.transition.OnTransitionTextListener;
import com.melnerio.easyhelp.ui.infor.detail.DetailActivity;
import com.melnerio.easyhelp.view.GlideImageLoader;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * =============================================
 * function:信息Tab
 * =============================================
 */

public class InforFragment extends BaseFragment<InforPresenter, InforModel> implements InforContract.View {
    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.infor_viewPager)
    ViewPager  inforViewPager;
    @BindView(R.id.infor_indicator)
    ScrollIndicatorView inforIndicator;
    @BindView(R.id.Linear)
    LinearLayout Linear;
    @BindView(R.id.banner)
    Banner banner;
    private IndicatorViewPager indicatorViewPager;
    /**
     * Holds the list the banner is currently showing, so a tapped position can be mapped to its
     * link. It starts out empty.
     */
    private List<BannerBean> bannerList = new ArrayList<>();
    /**
     * Index of the selected category tab. It is updated by the page-change listener and selected
     * again after each category reload. It is 0 until the user switches tabs.
     */
    private int current = 0;


    public static InforFragment newInstance() {
        return new InforFragment();
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        topBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        topBar.setTitle(R.string.icon_infor).setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        int statusBarHeight = QMUIDisplayHelper.getStatusBarHeight(getActivity());
        // The top bar's top margin equals the status bar height, so with a 24px status bar the bar
        // starts 24px down.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, statusBarHeight, 0, 0);
        topBar.setLayoutParams(params1);
        // The content starts below both bars: for example, a 24px status bar plus a 56px action
        // bar gives an 80px top margin for Linear.
        int height = statusBarHeight + QMUIDisplayHelper.getActionBarHeight(getActivity());
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params2.setMargins(0, height, 0, 0);
        Linear.setLayoutParams(params2);

        // The selected tab's text is white and the other tabs are gray. Both sizes are 14, so
        // switching tabs changes only the colour.
        inforIndicator.setOnTransitionListener(
                new OnTransitionTextListener()
                        .setColor(getResources().getColor(R.color.white), getResources().getColor(R.color.gray_798))
                        .setSize(14, 14));
        inforIndicator.setScrollBar(new TextWidthColorBar(getContext(), inforIndicator, ContextCompat.getColor(getContext(), R.color.white), 4));
        inforIndicator.setSplitAuto(true);
        indicatorViewPager = new IndicatorViewPager(inforIndicator, inforViewPager);
        // The two requests run independently and can finish in either order. Each callback calls
        // finishRefresh on its own.
        mPresenter.getBanner("banner");
        mPresenter.getCategory("category");
        setListeners();
    }
    private void setListeners() {
        this.banner.setOnBannerListener(position -> {
                    // position indexes bannerList, and bannerList is the same list that was handed
                    // to the banner, so the indices match.
                    String linkUrl = bannerList.get(position).getLinkUrl();
                    Bundle bundle = new Bundle();
                    // These extras keys and the value 3 must match what DetailActivity reads from
                    // its bundle.
                    bundle.putInt("scouceType", 3);
                    bundle.putString("LinkUrl", linkUrl);
                    startActivity(DetailActivity.class, bundle);

                });
        // Pull to refresh sends both requests again. The log line only traces the event.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            mPresenter.getBanner("banner");
            mPresenter.getCategory("category");
            Log.e("====", "==========onRefresh===========");
        });
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                current = currentItem;
            }
        });
    }
    @Override
    protected int getLayoutResource() {
        return R.layout.frag_infor_z;
    }

    @Override
    public void returnBanner(List<BannerBean> filmList) {
        // The refresh is finished before the list is checked, so an empty or null result still
        // stops the spinner.
        refreshLayout.finishRefresh();
        if (filmList != null && filmList.size() > 0) {
            // clear empties the previous list object, and then bannerList points at filmList
            // itself rather than at a copy. A null or empty result leaves the old banner and the
            // old list in place.
            bannerList.clear();
            bannerList = filmList;
            banner.setImages(filmList)
                    .setImageLoader(new GlideImageLoader())
                    .start();
        }

    }

    @Override
    public void returnCategory(List<CategoryBean> list) {
        refreshLayout.finishRefresh();
        Log.e("22", "===========returnCategory==========" + (list == null ? 0 : list.size()));
        if (list != null && list.size() > 0) {
            // A new adapter is built on each load. The tab stored in current is then selected
            // again with a smooth scroll.
            indicatorViewPager.setAdapter(new InforAdapter(getChildFragmentManager(), getContext(), list));
            indicatorViewPager.setCurrentItem(current,true);
        }
    }


    /**
     * Loading state is not shown on this tab; an error only ends the refresh as failed.
     */
    @Override
    public void showErrorTip(String msg) {
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }
}
