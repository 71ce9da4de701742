/*
 * Shows one news or product item, either as a plain link in a web view or as content fetched by id
 * through DetailPresenter. initView reads scouceType from the intent: 3 loads LinkUrl directly,
 * while other values take the serialized InforBean, request "newsdetail" for its ID, and query the
 * local DaoUtils store on a background thread. It also picks a collect control by scouceType and
 * typeStr. The isSave flag, set by that query and flipped by each successful insert or delete,
 * decides whether a tap saves or removes the item. returnDetailBean fills the title, time and HTML
 * body.
 */
package com.melnerio.easyhelp.ui.infor.detail;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.bean.DetailBean;
import com.melnerio.easyhelp.bean.InforBean;
import com.melnerio.easyhelp.view.db.DaoUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.webview.QMUIWebView;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient;

import java.util.List;

public class DetailActivity extends BaseActivity<DetailPresenter, DetailModel> implements DetailContract.View {

    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.tv_query)
    TextView tvQuery;
    @BindView(R.id.web_view)
    QMUIWebView webView;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.relative_collect)
    RelativeLayout relativeCollect;
    @BindView(R.id.tv_detail_title)
    TextView tvDetailTitle;
    @BindView(R.id.tv_detail_time)
    TextView tvDetailTime;
    @BindView(R.id.tv_detail_collect)
    TextView tvDetailCollect;
    @BindView(R.id.relative_time_c)
    RelativeLayout relativeTimeC;
    @BindView(R.id.linear_collect)
    LinearLayout linearCollect;

    /**
     * First entry of the presenter's reply; it stays null until returnDetailBean runs, and the
     * purchase button checks it before building its link.
     */
    private DetailBean detailBean;
    private int nid;
    /**
     * True when the item is known to be in the local store; every collect path branches on it and
     * updates it only to match the result of its insert or delete.
     */
    private boolean isSave = false;
    /**
     * Right-hand bar button, created only when scouceType is 1 and typeStr is "lifenews"; getList
     * and its own click handler set its icon.
     */
    private ImageButton button;
    private DaoUtils daoUtils;
    private InforBean inforBean;
    /**
     * Intent extra: 3 means a plain link, 1 an item with a purchase bar, and 2 an article with
     * title, time and inline collect. A missing extra gives 0, which takes the non-link path.
     */
    private int scouceType;
    /**
     * Read only when scouceType is 1; compared with "autonews" and "lifenews" to pick the collect
     * control.
     */
    private String typeStr;


    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_z;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        QMUIStatusBarHelper.translucent(this);        // 沉浸式状态栏
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        topBar.setTitle(getResources().getString(R.string.detail_title)).setTextColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(v -> finish());
        webView.setBackgroundColor(Color.TRANSPARENT);

        WebSettings settings = webView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        settings.setJavaScriptEnabled(true);
        //禁止缩放
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        //隐藏缩放按钮
        settings.setDisplayZoomControls(false);
        // Pages in the web view are denied file and content access, including pages loaded from
        // file URLs.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);// 5.0以上允许http和https混合的页面加载图片等内容(5.0以下默认允许，5.0+默认禁止)
        }
        webView.setOnTouchListener((v, event) -> {
            // 请求父视图不拦截触摸事件
            ((WebView) v).requestDisallowInterceptTouchEvent(true);
            // 继续传递事件
            return false;
        });

        // Created before getList so the background query has a store to read.
        daoUtils = new DaoUtils(this);

        Intent intent = getIntent();
        if (intent != null) {
            scouceType = intent.getIntExtra("scouceType", 0);
            if (scouceType == 3) {
                linearCollect.setVisibility(View.GONE);
                relativeTimeC.setVisibility(View.GONE);
                tvDetailTitle.setVisibility(View.GONE);
                String linkUrl = intent.getStringExtra("LinkUrl");
                // The link path makes no presenter call and no store query, so detailBean and
                // isSave are not filled on this path.
                webView.loadUrl(linkUrl);
            } else {
                // The non-link path needs an InforBean extra; its ID keys the detail request, and
                // the bean itself is what the store queries, inserts and deletes.
                inforBean = (InforBean) intent.getSerializableExtra("inforBean");
                nid = inforBean.getID();
                Log.e("22", "=====detail====nid========" + nid);
                Log.e("22", "=====detail====inforBean========" + inforBean.toString());
                // Requests the item's detail by ID; returnDetailBean is the view method that
                // receives DetailBean lists and fills the page.
                mPresenter.getDetail("newsdetail", nid);
                // Called before typeStr and button are assigned below. This works because getList
                // posts its UI work with runOnUiThread from another thread, which queues it to run
                // after initView returns.
                getList(inforBean);

                if (scouceType == 1) {
                    typeStr = intent.getStringExtra("typeStr");
                    linearCollect.setVisibility(View.VISIBLE);
                    if (typeStr.equals("autonews")) {
                        relativeCollect.setVisibility(View.VISIBLE);
                        tvQuery.setText("去购买");
                    } else if (typeStr.equals("lifenews")) {
                        relativeCollect.setVisibility(View.GONE);
                        tvQuery.setText("去购买");
                        button = topBar.addRightImageButton(R.mipmap.detail_cell, R.mipmap.detail_cell);
                        // With isSave true it deletes the item and shows the plain icon. Otherwise
                        // it tags the bean with source "1" and sourceType "2", inserts it and
                        // shows the filled icon. A failed call leaves isSave as it was.
                        button.setOnClickListener(v -> {
                            if (isSave) {
                                if (daoUtils.deleteInforT(inforBean)) {
                                    button.setImageResource(R.mipmap.detail_cell);
                                    ToastUitl.showShort("取消收藏成功");
                                    isSave = false;
                                } else {
                                    ToastUitl.showShort("取消收藏失败");
                                    isSave = true;
                                }
                            } else {
                                inforBean.setSource("1");
                                inforBean.setSourceType("2");
                                if (daoUtils.insertInfor(inforBean)) {
                                    button.setImageResource(R.mipmap.detail_cell_p);
                                    ToastUitl.showShort("收藏成功");
                                    isSave = true;
                                } else {
                                    ToastUitl.showShort("收藏失败");
                                    isSave = false;
                                }
                            }

                        });


                    }
                    // On scouceType 1 the article title and time row are hidden whatever typeStr
                    // is.
                    relativeTimeC.setVisibility(View.GONE);
                    tvDetailTitle.setVisibility(View.GONE);
                } else if (scouceType == 2) {
                    linearCollect.setVisibility(View.GONE);
                    relativeTimeC.setVisibility(View.VISIBLE);
                    tvDetailTitle.setVisibility(View.VISIBLE);
                }
            }
        }
        setListeners();
    }

    /**
     * Runs queryInfor on a new thread so the store is not read on the main thread, then applies
     * the result on the UI thread. A non-empty result sets isSave and shows the filled icon on the
     * control that initView made visible: tvCollect for autonews, the bar button for lifenews, or
     * tvDetailCollect for scouceType 2. An empty list only clears isSave.
     */
    private void getList(InforBean inforBean) {
        new Thread(() -> {
            List<InforBean> beans = daoUtils.queryInfor(inforBean);
            runOnUiThread(() -> {
                if (beans.size() > 0) {
                    isSave = true;
                    if (scouceType == 1) {
                        if (typeStr.equals("autonews")) {
                            Drawable drawable = getResources().getDrawable(R.mipmap.detail_cell_p);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); //这一步必须要做，否则不会显示
                            tvCollect.setCompoundDrawables(drawable, null, null, null);  //左边
                            tvCollect.setText("已收藏");
                        } else if (typeStr.equals("lifenews")) {
                            button.setImageResource(R.mipmap.detail_cell_p);
                        }
                    } else if (scouceType == 2) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.detail_cell_p);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); //这一步必须要做，否则不会显示
                        tvDetailCollect.setCompoundDrawables(drawable, null, null, null);  //左边
                        tvDetailCollect.setText("已收藏");

                    }
                } else {
                    isSave = false;
                }
            });
        }
        ).start();
    }

    /**
     * One handler serves three views, switching on the view id; each case ends in break.
     */
    @OnClick({R.id.relative_collect, R.id.tv_query, R.id.tv_detail_collect})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.relative_collect:
                // Collect row shown for autonews: removing restores the plain icon and label, and
                // saving tags the bean with source "1" and sourceType "1". A failed call shows a
                // toast and leaves isSave unchanged.
                if (isSave) {
                    if (daoUtils.deleteInforT(inforBean)) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.detail_cell);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); //这一步必须要做，否则不会显示
                        tvCollect.setCompoundDrawables(drawable, null, null, null);  //左边
                        tvCollect.setText("收藏");
                        ToastUitl.showShort("取消收藏成功");
                        isSave = false;
                    } else {
                        ToastUitl.showShort("取消收藏失败");
                        isSave = true;
                    }
                } else {
                    inforBean.setSource("1");
                    inforBean.setSourceType("1");
                    if (daoUtils.insertInfor(inforBean)) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.detail_cell_p);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); //这一步必须要做，否则不会显示
                        tvCollect.setCompoundDrawables(drawable, null, null, null);  //左边
                        tvCollect.setText("已收藏");
                        ToastUitl.showShort("收藏成功");
                        isSave = true;
                    } else {
                        ToastUitl.showShort("收藏失败");
                        isSave = false;
                    }
                }
                break;
            case R.id.tv_query:
                // Both typeStr branches build the same launch, and both need the external app
                // installed and the detail already loaded.
                if (typeStr.equals("autonews")) {
                    if (Utils.isAvilible(this, "com.taobao.taobao") && detailBean != null) {
                        // Example: link "ab/item.x?id=7" gives itemIndex 3, and the tail
                        // "item.x?id=7" is appended to the fixed scheme prefix. A link without
                        // "item." shows the invalid-link toast, and break leaves the switch.
                        int itemIndex = detailBean.getLinkUrl().indexOf("item.");
                        if (itemIndex < 0) {
                            ToastUitl.showShort("商品链接无效");
                            break;
                        }
                        String sUrl = "taobao://" + "shop.m.taobao.com/" + detailBean.getLinkUrl().substring(itemIndex);
                        PackageManager packageManager = getPackageManager();
                        // Starts from the package's launch intent, then turns it into a VIEW
                        // intent aimed at a named activity in that package, with the built URI as
                        // its data.
                        Intent intent = packageManager.getLaunchIntentForPackage("com.taobao.taobao");
                        intent.setAction("android.intent.action.VIEW");
                        intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                        Uri uri = Uri.parse(sUrl);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        ToastUitl.showShort("手机没有安装淘宝");
                    }
                } else if (typeStr.equals("lifenews")) {
                    // Same steps as the autonews branch above.
                    if (Utils.isAvilible(this, "com.taobao.taobao") && detailBean != null) {
                        int itemIndex = detailBean.getLinkUrl().indexOf("item.");
                        if (itemIndex < 0) {
                            ToastUitl.showShort("商品链接无效");
                            break;
                        }
                        String sUrl = "taobao://" + "shop.m.taobao.com/" + detailBean.getLinkUrl().substring(itemIndex);
                        PackageManager packageManager = getPackageManager();
                        Intent intent = packageManager.getLaunchIntentForPackage("com.taobao.taobao");
                        intent.setAction("android.intent.action.VIEW");
                        intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                        Uri uri = Uri.parse(sUrl);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        ToastUitl.showShort("手机没有安装淘宝");
                    }
                }

                break;
            case R.id.tv_detail_collect:
                // Inline collect for scouceType 2; saving sets source to "0" and leaves sourceType
                // as the bean already has it.
                if (isSave) {
                    if (daoUtils.deleteInforT(inforBean)) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.detail_cell);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); //这一步必须要做，否则不会显示
                        tvDetailCollect.setCompoundDrawables(drawable, null, null, null);  //左边
                        tvDetailCollect.setText("收藏");
                        ToastUitl.showShort("取消收藏成功");
                        isSave = false;
                    } else {
                        ToastUitl.showShort("取消收藏失败");
                        isSave = true;
                    }
                } else {
                    inforBean.setSource("0");
                    if (daoUtils.insertInfor(inforBean)) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.detail_cell_p);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); //这一步必须要做，否则不会显示
                        tvDetailCollect.setCompoundDrawables(drawable, null, null, null);  //左边
                        tvDetailCollect.setText("已收藏");
                        ToastUitl.showShort("收藏成功");
                        isSave = true;
                    } else {
                        ToastUitl.showShort("收藏失败");
                        isSave = false;
                    }
                }
                break;
        }
    }


    /**
     * When the dialog field is set, the client shows it as a page starts loading if it is hidden,
     * and dismisses it when loading ends.
     */
    protected class ExplorerWebViewClient extends QMUIWebViewClient {

        public ExplorerWebViewClient(boolean needDispatchSafeAreaInset) {
            // Passes the safe-area flag through and fixes the second constructor argument to true.
            super(needDispatchSafeAreaInset, true);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (dialog != null) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Called at the end of initView, so the client covers the URL and HTML loads this screen
     * starts.
     */
    private void setListeners() {
        webView.setWebViewClient(new ExplorerWebViewClient(false));
    }


    /**
     * The contract's loading and error hooks do nothing on this screen.
     */
    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }

    @Override
    public void returnDetailBean(List<DetailBean> detailBeans) {
        // A null or empty list leaves the page unchanged and detailBean null.
        if (detailBeans != null && detailBeans.size() > 0) {
            detailBean = detailBeans.get(0);
            Log.e("22", "=========returnDetailBean========" + detailBean.toString());
            tvDetailTitle.setText(detailBean.getName());
            tvDetailTime.setText(detailBean.getAddTime());
            String conts = detailBean.getConts();
            // Adds a full-width, auto-height style to every image tag: "<img src=a>" becomes "<img
            // style='width:100%;height:auto;' src=a>", so images scale to the web view's width.
            String replace = conts.replace("<img", "<img style='width:100%;height:auto;'");
            // No base URL is given, so relative links in the HTML have no page origin to resolve
            // against.
            webView.loadDataWithBaseURL(null, replace, "text/html", "utf-8", null);
        }
    }
}
