/*
 * Sets up a detail screen with a coloured top bar that carries a back button, which finishes the
 * activity, and a right-hand icon button. The layout also supplies a scalable image view bound as
 * ivBanner.
 */
package com.melnerio.easyhelp.ui.infor;

import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class BannerDetailActivity extends BaseActivity {


    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.iv_banner)
    SubsamplingScaleImageView ivBanner;

    @Override
    public int getLayoutId() {
        return R.layout.activity_banner_detail_z;
    }

    @Override
    public void initView() {
        // Makes the status bar translucent; the bar's colour, divider, title and buttons are then
        // set explicitly.
        QMUIStatusBarHelper.translucent(this);        // 沉浸式状态栏
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // Passes the transparent colour resource for the bar's bottom divider.
        topBar.updateBottomDivider(0,0,0, R.color.app_color_transparent);
        topBar.setTitle(getResources().getString(R.string.detail_title)).setTextColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(v -> finish());
        topBar.addRightImageButton(R.mipmap.detail_cell, R.mipmap.detail_cell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Left empty because this screen loads nothing through a presenter.
     */
    @Override
    public void initPresenter() {
    }
}
