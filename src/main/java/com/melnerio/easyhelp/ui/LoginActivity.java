/*
 * Login screen that opens a prompt dialog on its first resume; accepting it saves isLogin as true
 * and moves to MainActivity, while declining just closes the screen. Taps on the agreement and
 * privacy texts, in the screen or the dialog, open WebActivity with sourceType "2" or "1". A tick
 * text toggles between two icons, and initView makes the status bar translucent and tints the top
 * bar.
 */
package com.melnerio.easyhelp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.melnerio.easyhelp.MainActivity;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.base.commonutils.EasySP;
import com.melnerio.easyhelp.ui.mine.WebActivity;
import com.melnerio.easyhelp.view.PromptDialog;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_login_user)
    TextView tvLoginUser;
    @BindView(R.id.tv_login_privacy)
    TextView tvLoginPrivacy;
    @BindView(R.id.tv_login_sele)
    TextView tvLoginSele;

    /**
     * Flipped on each tap of tvLoginSele; true pairs with the collect_p icon, false with
     * collect_n.
     */
    private boolean isSele = false;
    /**
     * Set before the dialog is built, so onResume shows it only once; coming back from WebActivity
     * resumes the screen without a second dialog.
     */
    private boolean priShow = false;

    @Override
    public void initView() {
        QMUIStatusBarHelper.translucent(this);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0,0,0, R.color.app_color_transparent);
    }

    @OnClick({R.id.tv_submit, R.id.tv_login_user, R.id.tv_login_privacy, R.id.tv_login_sele})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                setPrompt();
                break;
            case R.id.tv_login_user:
                Bundle bundle = new Bundle();
                // The same codes are used by the dialog's callbacks: "2" for the user agreement
                // text, "1" for privacy.
                bundle.putString("sourceType", "2");
                startActivity(WebActivity.class, bundle);
                break;
            case R.id.tv_login_privacy:
                Bundle bundle1 = new Bundle();
                bundle1.putString("sourceType", "1");
                startActivity(WebActivity.class, bundle1);
                break;
            case R.id.tv_login_sele:
                if (isSele) {
                    isSele = false;
                    tvLoginSele.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.collect_n, 0, 0, 0);
                } else {
                    isSele = true;
                    tvLoginSele.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.collect_p, 0, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    private void setPrompt() {
        priShow = true;
        PromptDialog pDialog = new PromptDialog(LoginActivity.this);
        pDialog.setOnClickBottomListener(new PromptDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // StartActivity reads this flag on the next launch and skips this screen when it
                // is true.
                EasySP.init(LoginActivity.this).putBoolean("isLogin", true);
                startActivity(MainActivity.class);
                pDialog.dismiss();
                // Finishing removes the login screen from the back stack, so Back from
                // MainActivity does not return here.
                finish();
            }

            @Override
            public void onNegtiveClick() {
                pDialog.dismiss();
                finish();
            }

            @Override
            public void onPrivacyClick() {
                Bundle bundle = new Bundle();
                bundle.putString("sourceType", "1");
                // The dialog is not dismissed here, so it is still showing when the user comes
                // back from the web page.
                startActivity(WebActivity.class, bundle);
            }

            @Override
            public void onAgreementClick() {
                Bundle bundle = new Bundle();
                bundle.putString("sourceType", "2");
                startActivity(WebActivity.class, bundle);
            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!priShow) {
            setPrompt();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_z;
    }

    @Override
    public void initPresenter() {

    }
}
