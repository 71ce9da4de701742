/*
 * Shows a static screen from its layout with a primary-colored top bar, a transparent divider and
 * a back button that closes the activity; unlike the About screen, it sets no title.
 */
package com.melnerio.easyhelp.ui.mine;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FeedSuccessActivity extends BaseActivity {
    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        QMUIStatusBarHelper.translucent(this);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        // The back button is the only control wired up here.
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_success_z;
    }
}
