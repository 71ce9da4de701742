/*
 * Lists a device's stored files in swipeable tabs and lets the user toggle select mode for the
 * current tab. initView() reads the integer extra source, builds one FileTypeBean per tab and
 * hands them to FileAdapter behind an IndicatorViewPager. The right top bar button and any tab
 * switch call sendType(), which flips type and posts it on EventBus. For sources 0 and 3 the
 * activity registers on EventBus and closes on a recording timeout or disconnect event. For source
 * 2 it stays registered with Center for its lifetime.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.hutool.core.thread.ThreadUtil;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.adapter.FileAdapter;
import com.melnerio.easyhelp.api.ApiConstants;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.bean.FileTypeBean;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.socket.center.Center;
import com.melnerio.easyhelp.tabHost.view.indicator.IndicatorViewPager;
import com.melnerio.easyhelp.tabHost.view.indicator.ScrollIndicatorView;
import com.melnerio.easyhelp.tabHost.view.indicator.slidebar.TextWidthColorBar;
import com.melnerio.easyhelp.tabHost.view.indicator.transition.OnTransitionTextListener;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.evvalia.ambasdk.AmbaSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileActivity extends BaseActivity {

    private static final String TAG = "FileActivity";

    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;

    @BindView(R.id.file_indicator)
    ScrollIndicatorView fileIndicator;

    @BindView(R.id.file_viewPager)
    ViewPager fileViewPager;


    private IndicatorViewPager indicatorViewPager;

    private FileAdapter fileAdapter;

    /**
     * Read once from the intent extra source, defaulting to 0. It decides which tabs exist and
     * which device hooks are started and released.
     */
    private int source;

    private Button button;

    /**
     * Set only for sources 0 and 3. The touch and event handlers reach the recorder only while it
     * is non-null.
     */
    private AmbaSDK ambaSDK;

    //1284为全选 1285为取消
    private int type = 1284;

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_z;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        QMUIStatusBarHelper.translucent(this);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        topBar.setTitle(getResources().getString(R.string.device_set_file)).setTextColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(v -> finish());
        button = topBar.addRightTextButton(R.string.file_sele, R.color.white);
        button.setTextColor(ContextCompat.getColor(this, R.color.white));
        button.setOnClickListener(myOnClick);
        fileIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.white), getResources().getColor(R.color.gray_798)).setSize(14, 14));
        fileIndicator.setScrollBar(new TextWidthColorBar(this, fileIndicator, ContextCompat.getColor(this, R.color.blue_149), 4));
        fileIndicator.setSplitAuto(true);

        // The registrations made here are undone in onDestroy() under the same source checks, so
        // the two sets of conditions must stay in step.
        source = getIntent().getIntExtra("source", 0);
        if (source == 0 || source == 3) {
            ambaSDK = AmbaSDK.getInstance();
            AmbaCmdUtil.openStartRecordTimer();
            EventBus.getDefault().register(this);
        }
        List<FileTypeBean> mLists = new ArrayList<>();
        FileTypeBean fileTypeBean = new FileTypeBean();
        fileTypeBean.setTitle(getResources().getString(R.string.file_video));
        fileTypeBean.setFileType(0);
        fileTypeBean.setDeviceType(source);
        mLists.add(fileTypeBean);
        // The emergency tab exists only for sources 0 to 3. For example, source 4 gives two tabs,
        // with photo at index 1, while source 1 gives three, with photo at index 2.
        if (source == 0 || source == 1 || source == 2 || source == 3) {
            FileTypeBean fileTypeBean1 = new FileTypeBean();
            fileTypeBean1.setTitle(getResources().getString(R.string.file_emer));
            fileTypeBean1.setFileType(1);
            fileTypeBean1.setDeviceType(source);
            mLists.add(fileTypeBean1);
        }

        FileTypeBean fileTypeBean2 = new FileTypeBean();
        fileTypeBean2.setTitle(getResources().getString(R.string.file_photo));
        fileTypeBean2.setFileType(2);
        fileTypeBean2.setDeviceType(source);
        mLists.add(fileTypeBean2);

        if (source == 2) {
            Center.getInstance().register();
        }

        // At most three tabs exist, so a limit of 3 keeps every tab's page attached while the user
        // swipes.
        fileViewPager.setOffscreenPageLimit(3);
        indicatorViewPager = new IndicatorViewPager(fileIndicator, fileViewPager);
        fileAdapter = new FileAdapter(getSupportFragmentManager(), this, mLists);
        indicatorViewPager.setAdapter(fileAdapter);
        // Switching tabs while type is 1285 makes sendType() set it back to 1284 and post that, so
        // select mode does not carry over to the next tab.
        indicatorViewPager.setOnIndicatorPageChangeListener((preItem, currentItem) -> {
            Log.e("22", "========preItem==========" + preItem);
            if (type == 1285) sendType();
        });
    }

    /**
     * Assigned when the activity is constructed, before initView() attaches it. It casts the
     * current page to FileDetailFragment and toggles only when that page lists at least one file;
     * otherwise it shows a toast.
     */
    private View.OnClickListener myOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("11", "==========topBar====type======" + type);
            int currentItem = indicatorViewPager.getCurrentItem();
            int size = ((FileDetailFragment) fileAdapter.getExitFragment(currentItem)).getListSize();
            Log.e("11", "==========topBar====size======" + size);
            if (size > 0) sendType();
            else ToastUitl.showShort("没有数据");
        }
    };

    /**
     * Flips type, sets the button label to match, then posts the new value as the MessageEvent
     * type. For example, at 1284 a press sets 1285, shows the cancel label and posts 1285. Any
     * other value is left unchanged but still posted.
     */
    private void sendType() {
        if (type == 1284) {
            type = 1285;
            button.setText(R.string.dialog_cancel);
        } else if (type == 1285) {
            type = 1284;
            button.setText(R.string.file_sele);
        }
        MessageEvent<String> event = new MessageEvent<>();
        event.setType(type);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Document mode is set again each time the screen comes back to the foreground, not only
        // on first start.
        if (source == 2) {
            Center.getInstance().set2DocumentMode();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (source == 2) {
            Center.getInstance().unregister();
        }
        if (source == 0 || source == 3) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives every posted MessageEvent, including those sendType() posts, but acts only on the
     * timeout and disconnect types. The local type shadows the field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        int type = event.getType();
        if (type == ApiConstants.EVENT_TIMEOUT_RECORDING || type == ApiConstants.UN_NET_DISCONNECT) {
            if (ambaSDK != null) {
                // Recording restarts on a background thread while finish() runs at once on the
                // main thread.
                ThreadUtil.execAsync(() -> AmbaCmdUtil.startDvrRecordVF(ambaSDK));
            }
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the recorder is set up, each finger release calls openStartRecordTimer again, the
        // same call initView() makes. The event is then passed on unchanged.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (ambaSDK != null) {
                AmbaCmdUtil.openStartRecordTimer();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
