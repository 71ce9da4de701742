/*
 * Shows a connected device's version number and date, using one of three ways chosen by the
 * integer "source" intent extra. Path 1 reads two setting items through the AmbaSDK singleton on a
 * background thread and posts them to the two text views. Path 2 reads one combined string and
 * splits it. Path 3 registers a listener on SettingCenter and asks it for the version. Paths 1 and
 * 2 also subscribe to EventBus so timeout or disconnect events close the screen, and onDestroy
 * undoes whichever registration initView made, so both must branch on the same source value.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.view.MotionEvent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.hutool.core.util.StrUtil;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.api.ApiConstants;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.socket.center.SettingCenter;
import com.melnerio.easyhelp.view.SimpleSettingChangedListener;
import com.melnerio.easyhelp.view.ThreadUtil;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.evvalia.ambasdk.AmbaSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 版本信息
 */
public class SetVersionActivity extends BaseActivity {


    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.tv_version_num)
    TextView tvVersionNum;
    @BindView(R.id.tv_version_date)
    TextView tvVersionDate;

    /**
     * A missing extra gives 0, which matches no branch, so the screen shows only its layout and
     * registers nothing.
     */
    private int source;
    /**
     * Assigned only on path 1; dispatchTouchEvent uses its non-null state as the marker for that
     * path.
     */
    private AmbaSDK mAmbaSDK;
    private SimpleSettingChangedListener settingChangedListener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_version_z;
    }

    @Override
    public void initView() {
        QMUIStatusBarHelper.translucent(this);        // 沉浸式状态栏
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0,0,0, R.color.app_color_transparent);
        topBar.setTitle(getResources().getString(R.string.set_version)).setTextColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(v -> finish());

        source = getIntent().getIntExtra("source", 0);
        if (source == 1) {
            mAmbaSDK = AmbaSDK.getInstance();
            AmbaCmdUtil.openStartRecordTimer();
            EventBus.getDefault().register(this);
            // The SDK reads run off the main thread, and the text views are set back on the UI
            // thread because views may only be touched there.
            ThreadUtil.runOnBackThread(new Runnable() {
                @Override
                public void run() {
                    final String fs = mAmbaSDK.getSettingItem("fw_version");
                    final String fd = mAmbaSDK.getSettingItem("fw_datetime");
                    mAmbaSDK.getSettingItem("hw_version");
                    ThreadUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            tvVersionNum.setText(fs);
                            tvVersionDate.setText(fd);
                        }
                    });
                }
            });
        } else if (source == 2) {
            // Unlike path 1, this read runs directly on the main thread inside initView.
            String camera_version = AmbaCmdUtil.getSettingItem(AmbaSDK.getInstance(), "camera_version");
            AmbaCmdUtil.openStartRecordTimer();
            EventBus.getDefault().register(this);
            if (StrUtil.isNotBlank(camera_version)) {
                // Splits on runs of whitespace: "A  B" gives ["A","B"], so A becomes the number
                // and B the date; a single token leaves the date view unchanged.
                String[] ver = camera_version.split("\\s+");
                tvVersionNum.setText(ver[0]);
                if (ver.length > 1) {
                    tvVersionDate.setText(ver[1]);
                }
            }
        } else if (source == 3) {
            settingChangedListener = new SimpleSettingChangedListener() {
                @Override
                public void onVersionChanged(String deviceCode, String deviceDate, String softCode, String softDate) {
                    super.onVersionChanged(deviceCode, deviceDate, softCode, softDate);
                    tvVersionNum.setText(deviceCode);
                    tvVersionDate.setText(deviceDate);
                }
            };
            // The listener is added before requestVersion so it is already in place when
            // onVersionChanged is delivered; onDestroy removes it.
            SettingCenter.getInstance().addOnSettingChangedListener(settingChangedListener);
            SettingCenter.getInstance().requestVersion();
        }
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors initView: paths 1 and 2 registered with EventBus, path 3 added a listener, and
        // any other source value registered nothing, so nothing is removed.
        if (source == 1
                || source == 2
        ) {
            EventBus.getDefault().unregister(this);
        } else if (source == 3) {
            SettingCenter.getInstance().removeOnSettingChangedListener(settingChangedListener);
        }
    }

    /**
     * Delivered on the main thread; any event type other than these two is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        int type = event.getType();
        if (type == ApiConstants.EVENT_TIMEOUT_RECORDING
                || type == ApiConstants.UN_NET_DISCONNECT) {
            finish();
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On path 1, each finger lift calls openStartRecordTimer again before the touch continues
        // to normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (mAmbaSDK != null) {
                AmbaCmdUtil.openStartRecordTimer();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
