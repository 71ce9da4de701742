/*
 * Builds the main screen: a bottom tab bar with four items and a list of four fragments, handed to
 * a pager adapter and linked so that tabs and pages stay in step. All setup happens in initView,
 * which dereferences the bound tab and viewPager directly, so both must already be injected when
 * it runs. The index given to each tab item equals its fragment's position in fragmentList, so the
 * two sequences must keep the same order. The tab selection listener is left empty; switching
 * pages relies entirely on setupWithViewPager.
 */
package com.melnerio.easyhelp;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.melnerio.easyhelp.adapter.MyViewPagerAdapter;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.ui.bout.BoutFragment;
import com.melnerio.easyhelp.ui.home.HomeFragment;
import com.melnerio.easyhelp.ui.infor.frag.InforFragment;
import com.melnerio.easyhelp.ui.mine.MineFragment;
import com.melnerio.easyhelp.view.NoTouchViewPager;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    @BindView(R.id.viewPager)
    NoTouchViewPager viewPager;

    @BindView(R.id.tab)
    PageNavigationView tab;

    /**
     * Filled in initView in tab order: home, infor, bout, mine.
     */
    private List<Fragment> fragmentList;

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        MonApplication.getInstance().setMirror();
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        fragmentList = new ArrayList<>();

        // Items are added in index order 0 to 3. setupWithViewPager maps tab position to page
        // position, so this order must match the fragmentList order below.
        NavigationController navigationController = tab.custom()
                .addItem(newItem(R.mipmap.home_nomal, R.mipmap.home_press, getResources().getString(R.string.icon_home), 0))
                .addItem(newItem(R.mipmap.infor_nomal, R.mipmap.infor_press, getResources().getString(R.string.icon_infor), 1))
                .addItem(newItem(R.mipmap.bout_nomal, R.mipmap.bout_press, getResources().getString(R.string.icon_bout), 2))
                .addItem(newItem(R.mipmap.mine_nomal, R.mipmap.mine_press, getResources().getString(R.string.icon_mine), 3))
                .build();

        fragmentList.add(HomeFragment.newInstance());
        fragmentList.add(InforFragment.newInstance());
        fragmentList.add(BoutFragment.newInstance());
        fragmentList.add(MineFragment.newInstance());

        // The tab item count (4 here) is passed alongside the list, so the adapter's page count
        // comes from the tab bar.
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragmentList, navigationController.getItemCount());
        viewPager.setAdapter(adapter);
        // A limit of 4 with only 4 pages keeps every fragment alive once it is created, so
        // changing tabs never rebuilds a page.
        viewPager.setOffscreenPageLimit(4);
        // After this call, tapping a tab changes the page and swiping a page updates the checked
        // tab.
        navigationController.setupWithViewPager(viewPager);
        navigationController.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {
            }

            @Override
            public void onRepeat(int index) {
            }
        });

    }

    /**
     * Builds one tab with a normal icon and a checked icon, a label, and a text colour for each
     * state. The index records the tab's position in the bar.
     */
    private BaseTabItem newItem(int drawable, int checkedDrawable, String text, int index){
        NormalItemView normalItemView = new NormalItemView(this);
        normalItemView.initialize(drawable, checkedDrawable, text);
        normalItemView.setTextDefaultColor(ContextCompat.getColor(this, R.color.icon_nomal));
        normalItemView.setTextCheckedColor(ContextCompat.getColor(this, R.color.icon_press));
        normalItemView.setIndex(index);
       return  normalItemView;
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }



}
