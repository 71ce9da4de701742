/*
 * Shows the usage explanation screen. The layout comes from getLayoutId(), and initView() styles
 * the top bar: translucent status bar, primary background, white title, and a back button that
 * closes the screen. Nothing else is set up, and initPresenter() is left empty.
 */
package com.melnerio.easyhelp.ui.home.explain;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class UseExplainActivity extends BaseActivity {

    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;


    @Override
    public int getLayoutId() {
        return R.layout.activity_use_explain_z;
    }

    @Override
    public void initView() {
        QMUIStatusBarHelper.translucent(this);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // The zero thickness hides the divider line under the bar.
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        topBar.setTitle(getResources().getString(R.string.pur_pop_spec)).setTextColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(v -> finish());
    }

    @Override
    public void initPresenter() {

    }
}
