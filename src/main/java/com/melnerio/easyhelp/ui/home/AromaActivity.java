/*
 * Sets up a screen with a top bar. initView reads the titleName and BoutBean extras from the
 * starting intent, makes the status bar translucent, colours the bar with the primary colour and
 * white title text, and adds a back button that finishes the activity.
 */
package com.melnerio.easyhelp.ui.home;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.bean.BoutBean;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Screen of a saved aroma device (type 5), opened from the home list with its titleName and
 * BoutBean.
 */
public class AromaActivity extends BaseActivity {

    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;

    private BoutBean boutBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_aroma_z;
    }

    @Override
    public void initView() {
        String titleName = getIntent().getStringExtra("titleName");
        // If the intent carries no BoutBean extra, boutBean stays null.
        boutBean = (BoutBean) getIntent().getSerializableExtra("BoutBean");
        QMUIStatusBarHelper.translucent(this);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // A zero-size divider in a transparent colour leaves no visible line under the bar.
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        topBar.setTitle(titleName).setTextColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(v -> finish());
    }

    @Override
    public void initPresenter() {

    }
}
