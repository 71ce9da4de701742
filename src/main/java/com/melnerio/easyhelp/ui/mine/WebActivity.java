/*
 * Shows one of three pages chosen by the sourceType intent extra. Two of them load into an in-app
 * web view with JavaScript on and zoom off. The third passes a web address to another app through
 * ACTION_VIEW and closes this screen. initView reads the extra, styles the top bar and then
 * branches.
 */
package com.melnerio.easyhelp.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.webview.QMUIWebView;

public class WebActivity extends BaseActivity {

    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.web_view)
    QMUIWebView webView;

    //1-用户隐私；2-用户协议；3-网点查询
    private String sourceType;

    @Override
    public void initView() {
        // The caller must supply this extra, because the branches below call equals on it
        // directly.
        sourceType = getIntent().getStringExtra("sourceType");
        QMUIStatusBarHelper.translucent(this);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);

        // Settings are applied before any loadUrl, so the first page already loads with JavaScript
        // on and no zoom controls.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        // A value other than "1", "2" or "3" matches no branch: the title stays unset and nothing
        // is loaded.
        if (sourceType.equals("1")) {
            topBar.setTitle(R.string.mine_privacy).setTextColor(ContextCompat.getColor(this, R.color.white));
            webView.loadUrl("https://docs.example/JoinShop/UserControls/Base.aspx?id=73");
        }else  if (sourceType.equals("2")) {
            topBar .setTitle(R.string.mine_agree).setTextColor(ContextCompat.getColor(this, R.color.white));
            webView.loadUrl("https://docs.example/JoinShop/UserControls/Base.aspx?id=13");
        }else  if (sourceType.equals("3")) {
            topBar .setTitle(R.string.detail_title).setTextColor(ContextCompat.getColor(this, R.color.white));
            Uri uri = Uri.parse("http://www.dealers.example/dealer");
            // This implicit intent lets the system choose an app to open the address. finish()
            // then removes this screen, so backing out of that app returns to the previous screen.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
            finish();
        }

        // The back arrow just finishes this activity.
        topBar .addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(v -> {
                finish();
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_z;
    }

    @Override
    public void initPresenter() {

    }
}
