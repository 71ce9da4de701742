/*
 * Shows the About screen. It gives the top bar the primary color, a transparent divider and a
 * white title, adds a back button that closes the activity, and writes the app's version name into
 * the version label.
 */
package com.melnerio.easyhelp.ui.mine;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        QMUIStatusBarHelper.translucent(this);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        topBar.setTitle(R.string.mine_about).setTextColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(view -> {
            finish();
        });
        // The label is the fixed prefix followed directly by whatever Utils.getVersionName
        // returns, with no separator between them.
        String versionName = Utils.getVersionName(this);
        tvVersion.setText("当前版本" + versionName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_z;
    }
}
