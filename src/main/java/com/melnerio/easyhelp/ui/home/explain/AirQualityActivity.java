/*
 * Shows the air quality explanation screen. The base activity takes the layout from getLayoutId(),
 * and initView() only styles the top bar: translucent status bar, primary background, white title,
 * and a back button that finishes the activity. No presenter is used, so initPresenter() stays
 * empty.
 */
package com.melnerio.easyhelp.ui.home.explain;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class AirQualityActivity extends BaseActivity {

    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;


    @BindView(R.id.nested_scroll)
    NestedScrollView nestedScroll;

    @Override
    public int getLayoutId() {
        return R.layout.activity_air_quality_z;
    }

    @Override
    public void initView() {
        QMUIStatusBarHelper.translucent(this);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // The zero thickness means the top bar shows no bottom divider line.
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        topBar.setTitle(getResources().getString(R.string.air_quality_state)).setTextColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(v -> finish());
    }

    @Override
    public void initPresenter() {

    }
}
