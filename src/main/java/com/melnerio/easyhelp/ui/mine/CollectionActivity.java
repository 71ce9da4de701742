/*
 * Hosts the collection pages in a ViewPager with a scrolling indicator and owns the edit/done
 * button in the top bar. type holds the mode, 0 for browsing and 1 for editing. sendType flips the
 * mode, updates the button text and posts a MessageEvent that CollectDetailFragment applies. Edit
 * mode starts only when the current page has rows, ends on a page change, and is ended by the
 * fragment through SendBundle after a delete.
 */
package com.melnerio.easyhelp.ui.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.adapter.CollectAdapter;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.bean.CategoryBean;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.tabHost.view.indicator.IndicatorViewPager;
import com.melnerio.easyhelp.tabHost.view.indicator.ScrollIndicatorView;
import com.melnerio.easyhelp.tabHost.view.indicator.slidebar.TextWidthColorBar;
import com.melnerio.easyhelp.tabHost.view.indicator.transition.OnTransitionTextListener;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectionActivity extends BaseActivity implements CollectDetailFragment.CallBackValue {
    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.infor_indicator)
    ScrollIndicatorView inforIndicator;
    @BindView(R.id.infor_viewPager)
    ViewPager inforViewPager;
    private IndicatorViewPager indicatorViewPager;
    private CollectAdapter collectAdapter;
    private Button button;
    /**
     * Current mode, 0 for browsing and 1 for editing; only sendType and SendBundle change it.
     */
    private int type = 0;
    private List<CategoryBean> list = new ArrayList<>();


    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        QMUIStatusBarHelper.translucent(this);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        topBar.setTitle(R.string.mine_collection).setTextColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(view -> {
            finish();
        });
        // The right button starts with the edit label, and sendType swaps the label on each mode
        // change.
        button = topBar.addRightTextButton(R.string.collect_editor, R.color.white);
        button.setTextColor(ContextCompat.getColor(this, R.color.white));
        button.setOnClickListener(myOnClick);
        inforIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.white), getResources()
                .getColor(R.color.gray_798)).setSize(14, 14));
        //设置滑动的下划线
        inforIndicator.setScrollBar(new TextWidthColorBar(this, inforIndicator, ContextCompat.getColor(this, R.color.blue_149), 4));
        //设置文本自动居中
        inforIndicator.setSplitAuto(true);
        // Only one category is added to the list handed to CollectAdapter.
        CategoryBean bean = new CategoryBean();
        bean.setName(getString(R.string.icon_bout));
        bean.setType("1");
        list.add(bean);

        // Keeps up to two pages on each side of the current one alive in the pager.
        inforViewPager.setOffscreenPageLimit(2);
        indicatorViewPager = new IndicatorViewPager(inforIndicator, inforViewPager);
        collectAdapter = new CollectAdapter(getSupportFragmentManager(), this, list);
        indicatorViewPager.setAdapter(collectAdapter);
        //设置监听
        setListeners();
    }

    private View.OnClickListener myOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Log.e("11", "==========topBar====type======" + type);
            int currentItem = indicatorViewPager.getCurrentItem();
            // The cast assumes the page CollectAdapter returns is a CollectDetailFragment.
            CollectDetailFragment fragment = (CollectDetailFragment) collectAdapter.getExitFragment(currentItem);
            int size = fragment.getListSize();
            Log.e("11", "==========topBar====size======" + size);
            // With no rows, the mode stays unchanged and a toast is shown instead.
            if (size > 0) {
                sendType();
            } else {
                ToastUitl.showShort("没有收藏数据");
            }
        }
    };

    private void setListeners() {
        indicatorViewPager.setOnIndicatorPageChangeListener((preItem, currentItem) -> {
            Log.e("22", "========preItem==========" + preItem);
            // Changing page while editing toggles back to browsing and posts type 0, so the
            // fragments leave edit mode.
            if (type == 1) {
                sendType();
            }
        });
    }

    private void sendType() {
        // Toggles the mode: 0 becomes 1 with the done label, and 1 becomes 0 with the edit label;
        // any other value stays as it is but is still posted.
        if (type == 0) {
            type = 1;
            button.setText(R.string.collect_comp);
        } else if (type == 1) {
            type = 0;
            button.setText(R.string.collect_editor);
        }
        MessageEvent event = new MessageEvent();
        event.setType(type);
        // Posted to every registered subscriber, including each started CollectDetailFragment.
        EventBus.getDefault().post(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect_z;
    }

    @Override
    public void SendBundle(Bundle bundle) {
        // The fragment sends 1, so type becomes 1 and the toggle below turns it to 0, ending edit
        // mode. A bundle without the key yields 0, which would enter edit mode instead.
        type = bundle.getInt("typeEvent");
        sendType();
    }
}
