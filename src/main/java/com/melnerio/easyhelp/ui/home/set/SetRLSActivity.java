/*
 * Shows one device setting as a single-choice list and writes the user's pick back to the
 * connected camera. initView reads the "source" intent extra and uses it to decide which rows to
 * build, which stored or device value to pre-check, and which listeners to register. The same
 * string later picks the write path in the click handler and tells onDestroy what to unregister.
 * Sources 1, 2, 4, 13, 14 and 15 call the AmbaSDK instance on a background thread, sources 5 to 9
 * send HttpClient requests and check the XML reply for a zero status, and sources 10 to 12 go
 * through SettingCenter. A successful write shows a toast and, in most paths, closes the screen.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.adapter.SetRLSAdapter;
import com.melnerio.easyhelp.api.ApiConstants;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.bean.FeedbackBean;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.bean.MirrorBean;
import com.melnerio.easyhelp.bean.cmd.Cmd_02_01;
import com.melnerio.easyhelp.bean.cmd.Cmd_02_02;
import com.melnerio.easyhelp.bean.cmd.Cmd_02_04;
import com.melnerio.easyhelp.http.HttpClient;
import com.melnerio.easyhelp.rx.RxBus;
import com.melnerio.easyhelp.rx.StringObserver;
import com.melnerio.easyhelp.socket.center.SettingCenter;
import com.melnerio.easyhelp.view.GridItemDecoration;
import com.melnerio.easyhelp.view.SimpleSettingChangedListener;
import com.melnerio.easyhelp.view.ThreadUtil;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.evvalia.ambasdk.AmbaData;
import com.evvalia.ambasdk.AmbaSDK;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分辨率、录像时长、灵敏度等单项设置列表
 */

public class SetRLSActivity extends BaseActivity {

    /**
     * Log tag used only when parsing the volume value in initView fails.
     */
    private static final String TAG = "SetRLSActivity";

    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.recycler_rls)
    RecyclerView recyclerRls;
    /**
     * Created in initView once the rows are built; setListeners must run after it exists because
     * it attaches the click listener to it.
     */
    private SetRLSAdapter adapter;
    /**
     * Value of the "source" intent extra that selects the setting. It is compared with equals
     * throughout, so it must be non-null.
     */
    private String source;
    /**
     * Rows backing the adapter. Each FeedbackBean's click flag marks its row as checked, and the
     * click handler leaves exactly one flag set.
     */
    private List<FeedbackBean> list = new ArrayList<>();
    /**
     * Set only for sources 1, 2, 4, 13, 14 and 15. dispatchTouchEvent uses it being non-null to
     * decide whether to re-arm the SDK record timer.
     */
    private AmbaSDK mAmbaSDK;
    /**
     * Registered with SettingCenter for sources 10, 11 and 12 and kept so onDestroy can remove
     * that same instance.
     */
    private SimpleSettingChangedListener settingChangedListener;

    /**
     * Value the device currently holds: a row ID for sources 5 and 7, an area index for sources 8
     * and 9. stopRecord and setPIPStyle compare the tapped value with it to skip a write that
     * would change nothing, and successful replies update it.
     */
    private int swithSelected;
    /**
     * Application-wide device state taken from MonApplication for sources 5 to 9. This screen
     * reads current values from it and writes confirmed values back into it.
     */
    private MirrorBean mirrorBean;
    /**
     * One-shot timer that calls startRecord after 15 seconds. At most one is pending, because
     * starRecordTimer cancels the old one before scheduling a new one.
     */
    private Timer recordTimer;
    /**
     * Created lazily by whichever HTTP helper runs first; the later helpers reuse it.
     */
    private HttpClient mHttpClient;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rls_z;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Builds the rows for the chosen source, checks the one that matches the stored or device
     * value, and registers the listeners that source needs. It then sets up the top bar and the
     * RecyclerView and attaches the click handler. All rows are added before refreshAdapter, so
     * the adapter receives the complete list in one call.
     */
    @Override
    public void initView() {
        QMUIStatusBarHelper.translucent(this);
        // getStringExtra returns null when the extra is absent, and the equals calls below would
        // then throw, so every caller must pass "source".
        source = getIntent().getStringExtra("source");
        String title = "";
        // Source 1 covers resolution through the SDK. The rows and their device strings depend on
        // the chip that getDvrChip reports.
        if (source.equals("1")) {
            title = getResources().getString(R.string.set_tatio);
            mAmbaSDK = AmbaSDK.getInstance();
            // dispatchTouchEvent calls the same AmbaCmdUtil method again on every touch release
            // while mAmbaSDK is set.
            AmbaCmdUtil.openStartRecordTimer();
            // onDestroy undoes this registration, so its unregister list must name every source
            // that registers here.
            EventBus.getDefault().register(this);
            String chip = AmbaCmdUtil.getDvrChip(mAmbaSDK);//A12  A12E
            // Only "A12" and "A12E" build rows. Any other chip string leaves the list empty and
            // the screen shows no options.
            switch (chip) {
                case "A12":
                    setTatioByDvr2();
                    break;
                case "A12E":
                    setTatioByDvr3();
                    break;
            }
        } else if (source.equals("2")) {
            // Source 2 covers the video_split length through the SDK. Each row's E_name holds the
            // device string that the click handler sends.
            title = getResources().getString(R.string.set_long);
            mAmbaSDK = AmbaSDK.getInstance();
            AmbaCmdUtil.openStartRecordTimer();
            EventBus.getDefault().register(this);
            // DEVICE_VIDEO_TIME is filled only here, so its indexes 0, 1 and 2 line up with the
            // three rows built below.
            DEVICE_VIDEO_TIME.add("1minute");
            DEVICE_VIDEO_TIME.add("2minute");
            DEVICE_VIDEO_TIME.add("3minute");
            FeedbackBean feedbackBean = new FeedbackBean();
            feedbackBean.setName(getString(R.string.video_time_1));
            feedbackBean.setE_name(DEVICE_VIDEO_TIME.get(0));
            feedbackBean.setClick(false);
            FeedbackBean feedbackBean2 = new FeedbackBean();
            feedbackBean2.setName(getString(R.string.video_time_2));
            feedbackBean2.setE_name(DEVICE_VIDEO_TIME.get(1));
            feedbackBean2.setClick(false);
            FeedbackBean feedbackBean3 = new FeedbackBean();
            feedbackBean3.setName(getString(R.string.video_time_3));
            feedbackBean3.setE_name(DEVICE_VIDEO_TIME.get(2));
            feedbackBean3.setClick(false);
            list.add(feedbackBean);
            list.add(feedbackBean2);
            list.add(feedbackBean3);
            // Checks the row whose device string equals the current video_split value. Calling
            // equals on the constant means a null reading matches nothing and checks no row.
            String split = mAmbaSDK.getSettingItem("video_split");
            if (DEVICE_VIDEO_TIME.get(0).equals(split)) {
                list.get(0).setClick(true);
            } else if (DEVICE_VIDEO_TIME.get(1).equals(split)) {
                list.get(1).setClick(true);
            } else if (DEVICE_VIDEO_TIME.get(2).equals(split)) {
                list.get(2).setClick(true);
            }
        } else if (source.equals("3")) {
            // Source 3 builds three rows but reads no stored value, so no row starts checked.
            title = getResources().getString(R.string.set_sensor);
            FeedbackBean feedbackBean = new FeedbackBean();
            feedbackBean.setName(getString(R.string.impact_setting_heigh));
            feedbackBean.setClick(false);
            FeedbackBean feedbackBean2 = new FeedbackBean();
            feedbackBean2.setName(getString(R.string.impact_setting_middle));
            feedbackBean2.setClick(false);
            FeedbackBean feedbackBean3 = new FeedbackBean();
            feedbackBean3.setName(getString(R.string.impact_setting_low));
            feedbackBean3.setClick(false);
            list.add(feedbackBean);
            list.add(feedbackBean2);
            list.add(feedbackBean3);
        } else if (source.equals("5")) {//米家设备，碰撞灵敏度 3，2，1，0
            mirrorBean = MonApplication.getInstance().mirrorBean;
            title = getResources().getString(R.string.set_mi_crash);
            FeedbackBean feedbackBean = new FeedbackBean();
            feedbackBean.setName(getString(R.string.impact_setting_heigh));
            feedbackBean.setID(3);
            feedbackBean.setClick(false);
            FeedbackBean feedbackBean2 = new FeedbackBean();
            feedbackBean2.setName(getString(R.string.impact_setting_middle));
            feedbackBean2.setID(2);
            feedbackBean2.setClick(false);
            FeedbackBean feedbackBean3 = new FeedbackBean();
            feedbackBean3.setName(getString(R.string.impact_setting_low));
            feedbackBean3.setID(1);
            feedbackBean3.setClick(false);

            FeedbackBean feedbackBean4 = new FeedbackBean();
            feedbackBean4.setName(getString(R.string.close));
            feedbackBean4.setID(0);
            feedbackBean4.setClick(false);
            list.add(feedbackBean);
            list.add(feedbackBean2);
            list.add(feedbackBean3);
            list.add(feedbackBean4);
            String gSensorValue = mirrorBean.getgSensorValue();//0		关闭	1		低	2		中	3		高
            // If the stored value is empty, no row is checked and swithSelected keeps its default
            // of 0. Tapping the ID 0 row is then treated as no change by stopRecord.
            if (!TextUtils.isEmpty(gSensorValue)) {
                for (FeedbackBean item : list) {
                    // Integer.valueOf is unboxed for the == comparison, so the values are compared
                    // by number. A non-numeric string throws NumberFormatException at this point.
                    if (Integer.valueOf(gSensorValue) == item.getID()) {
                        item.setClick(true);
                        swithSelected = item.getID();
                    }
                }
            }
            // Subscribes to the RxBus codes that can close this screen; see initRxBus.
            initRxBus();
        } else if (source.equals("6")) {
            // Source 6 covers car model. Each row carries a pair of front and back area values,
            // and the row's list position is the car model index passed to setFrontLiveYInfo.
            mirrorBean = MonApplication.getInstance().mirrorBean;
            title = getResources().getString(R.string.set_mi_models);
            FeedbackBean feedbackBean1 = new FeedbackBean();
            feedbackBean1.setName(getString(R.string.car_type_1));
            feedbackBean1.setFrontCarmeraArea(5);
            feedbackBean1.setBackCarmeraArea(4);
            feedbackBean1.setClick(false);
            FeedbackBean feedbackBean2 = new FeedbackBean();
            feedbackBean2.setName(getString(R.string.car_type_2));
            feedbackBean2.setFrontCarmeraArea(5);
            feedbackBean2.setBackCarmeraArea(2);
            feedbackBean2.setClick(false);
            FeedbackBean feedbackBean3 = new FeedbackBean();
            feedbackBean3.setName(getString(R.string.car_type_3));
            feedbackBean3.setFrontCarmeraArea(5);
            feedbackBean3.setBackCarmeraArea(4);
            feedbackBean3.setClick(false);
            FeedbackBean feedbackBean4 = new FeedbackBean();
            feedbackBean4.setName(getString(R.string.car_type_4));
            feedbackBean4.setFrontCarmeraArea(5);
            feedbackBean4.setBackCarmeraArea(4);
            feedbackBean4.setClick(false);
            FeedbackBean feedbackBean5 = new FeedbackBean();
            feedbackBean5.setName(getString(R.string.car_type_5));
            feedbackBean5.setFrontCarmeraArea(5);
            feedbackBean5.setBackCarmeraArea(2);
            feedbackBean5.setClick(false);
            list.add(feedbackBean1);
            list.add(feedbackBean2);
            list.add(feedbackBean3);
            list.add(feedbackBean4);
            list.add(feedbackBean5);
            int carModel = mirrorBean.getCarModel();
            // carModel is used directly as a row index. A value of 5 or more (there are five rows)
            // leaves every row unchecked.
            if (carModel < list.size()) {
                list.get(carModel).setClick(true);
            }
            initRxBus();
        } else if (source.equals("7")) {
            // Source 7 covers loop length. Row IDs 1 to 3 match the strings that
            // setCyclicRecordTime sends and stores.
            mirrorBean = MonApplication.getInstance().mirrorBean;
            title = getResources().getString(R.string.set_mi_length);
            FeedbackBean feedbackBean = new FeedbackBean();
            feedbackBean.setName(getString(R.string.video_time_1));
            feedbackBean.setID(1);
            feedbackBean.setClick(false);
            FeedbackBean feedbackBean2 = new FeedbackBean();
            feedbackBean2.setName(getString(R.string.video_time_2));
            feedbackBean2.setID(2);
            feedbackBean2.setClick(false);
            FeedbackBean feedbackBean3 = new FeedbackBean();
            feedbackBean3.setName(getString(R.string.video_time_3));
            feedbackBean3.setID(3);
            feedbackBean3.setClick(false);
            list.add(feedbackBean);
            list.add(feedbackBean2);
            list.add(feedbackBean3);
            // The stored cyclic time is matched by numeric value. For example, "2" checks the
            // second row and sets swithSelected to 2.
            String videoCyclicTime = mirrorBean.getVideoCyclicTime();
            if (!TextUtils.isEmpty(videoCyclicTime)) {
                for (FeedbackBean item : list) {
                    if (Integer.valueOf(videoCyclicTime) == item.getID()) {
                        item.setClick(true);
                        swithSelected = item.getID();
                    }
                }
            }
            initRxBus();
        } else if (source.equals("8")) {
            // Source 8 covers the front camera area. It has nine rows with IDs 0 to 8, and each ID
            // equals its list position, so the stored area can be used directly as an index.
            mirrorBean = MonApplication.getInstance().mirrorBean;
            title = getResources().getString(R.string.set_mi_ahead);
            FeedbackBean feedbackBean = new FeedbackBean();
            feedbackBean.setName(getString(R.string.fr_one_gear));
            feedbackBean.setID(0);
            feedbackBean.setClick(false);
            FeedbackBean feedbackBean2 = new FeedbackBean();
            feedbackBean2.setName(getString(R.string.fr_two_gear));
            feedbackBean2.setID(1);
            feedbackBean2.setClick(false);
            FeedbackBean feedbackBean3 = new FeedbackBean();
            feedbackBean3.setName(getString(R.string.fr_three_gear));
            feedbackBean3.setID(2);
            feedbackBean3.setClick(false);
            FeedbackBean feedbackBean4 = new FeedbackBean();
            feedbackBean4.setName(getString(R.string.fr_four_gear));
            feedbackBean4.setID(3);
            feedbackBean4.setClick(false);
            FeedbackBean feedbackBean5 = new FeedbackBean();
            feedbackBean5.setName(getString(R.string.fr_five_gear));
            feedbackBean5.setID(4);
            feedbackBean5.setClick(false);
            FeedbackBean feedbackBean6 = new FeedbackBean();
            feedbackBean6.setName(getString(R.string.fr_six_gear));
            feedbackBean6.setID(5);
            feedbackBean6.setClick(false);
            FeedbackBean feedbackBean7 = new FeedbackBean();
            feedbackBean7.setName(getString(R.string.fr_seven_gear));
            feedbackBean7.setID(6);
            feedbackBean7.setClick(false);
            FeedbackBean feedbackBean8 = new FeedbackBean();
            feedbackBean8.setName(getString(R.string.fr_eight_gear));
            feedbackBean8.setID(7);
            feedbackBean8.setClick(false);
            FeedbackBean feedbackBean9 = new FeedbackBean();
            feedbackBean9.setName(getString(R.string.fr_nine_gear));
            feedbackBean9.setID(8);
            feedbackBean9.setClick(false);
            list.add(feedbackBean);
            list.add(feedbackBean2);
            list.add(feedbackBean3);
            list.add(feedbackBean4);
            list.add(feedbackBean5);
            list.add(feedbackBean6);
            list.add(feedbackBean7);
            list.add(feedbackBean8);
            list.add(feedbackBean9);
            // The stored front area must lie between 0 and 8, because it is used directly as a row
            // index.
            int index = mirrorBean.getFrontCameraArea();
            swithSelected = index;
            list.get(index).setClick(true);
            initRxBus();
        } else if (source.equals("9")) {
            // Source 9 matches source 8 but for the back camera area. Its clicks pass live style
            // "6" instead of "7".
            mirrorBean = MonApplication.getInstance().mirrorBean;
            title = getResources().getString(R.string.set_mi_after);
            FeedbackBean feedbackBean = new FeedbackBean();
            feedbackBean.setName(getString(R.string.one_gear));
            feedbackBean.setID(0);
            feedbackBean.setClick(false);
            FeedbackBean feedbackBean2 = new FeedbackBean();
            feedbackBean2.setName(getString(R.string.two_gear));
            feedbackBean2.setID(1);
            feedbackBean2.setClick(false);
            FeedbackBean feedbackBean3 = new FeedbackBean();
            feedbackBean3.setName(getString(R.string.three_gear));
            feedbackBean3.setID(2);
            feedbackBean3.setClick(false);
            FeedbackBean feedbackBean4 = new FeedbackBean();
            feedbackBean4.setName(getString(R.string.four_gear));
            feedbackBean4.setID(3);
            feedbackBean4.setClick(false);
            FeedbackBean feedbackBean5 = new FeedbackBean();
            feedbackBean5.setName(getString(R.string.five_gear));
            feedbackBean5.setID(4);
            feedbackBean5.setClick(false);
            FeedbackBean feedbackBean6 = new FeedbackBean();
            feedbackBean6.setName(getString(R.string.six_gear));
            feedbackBean6.setID(5);
            feedbackBean6.setClick(false);
            FeedbackBean feedbackBean7 = new FeedbackBean();
            feedbackBean7.setName(getString(R.string.seven_gear));
            feedbackBean7.setID(6);
            feedbackBean7.setClick(false);
            FeedbackBean feedbackBean8 = new FeedbackBean();
            feedbackBean8.setName(getString(R.string.eight_gear));
            feedbackBean8.setID(7);
            feedbackBean8.setClick(false);
            FeedbackBean feedbackBean9 = new FeedbackBean();
            feedbackBean9.setName(getString(R.string.nine_gear));
            feedbackBean9.setID(8);
            feedbackBean9.setClick(false);
            list.add(feedbackBean);
            list.add(feedbackBean2);
            list.add(feedbackBean3);
            list.add(feedbackBean4);
            list.add(feedbackBean5);
            list.add(feedbackBean6);
            list.add(feedbackBean7);
            list.add(feedbackBean8);
            list.add(feedbackBean9);
            // Like the front area, the stored back area must lie between 0 and 8 to be a valid row
            // index.
            int index = mirrorBean.getBackCameraArea();
            swithSelected = index;
            list.get(index).setClick(true);
            initRxBus();
        } else if (source.equals("10")) {
            // Source 10 builds rows from Cmd_02_01's resolution labels, so row positions are what
            // Cmd_02_01 converts to and from command values. No row is checked until SettingCenter
            // reports a resolution to the listener below.
            String[] resolutions = Cmd_02_01.getResolutions(this);
            for (String t : resolutions) {
                FeedbackBean bean = new FeedbackBean();
                bean.setName(t);
                bean.setClick(false);
                list.add(bean);
            }
            settingChangedListener = new SimpleSettingChangedListener() {
                @Override
                public void onResolutionChanged(int settingCmd) {
                    super.onResolutionChanged(settingCmd);
                    // Converts the reported command value to its row position through Cmd_02_01
                    // and checks that row.
                    list.get(Cmd_02_01.getPositionByCmd(settingCmd)).setClick(true);
                }
            };
            // Removed in onDestroy using the same listener reference.
            SettingCenter.getInstance().addOnSettingChangedListener(settingChangedListener);
        } else if (source.equals("11")) {
            // Source 11 works like source 10 for recording duration, with positions defined by
            // Cmd_02_04.
            String[] durations = Cmd_02_04.getDurations(this);
            for (String t : durations) {
                FeedbackBean bean = new FeedbackBean();
                bean.setName(t);
                bean.setClick(false);
                list.add(bean);
            }
            settingChangedListener = new SimpleSettingChangedListener() {
                @Override
                public void onDurationChanged(int settingCmd) {
                    super.onDurationChanged(settingCmd);
                    list.get(Cmd_02_04.getPositionByDuration(settingCmd)).setClick(true);
                }
            };
            SettingCenter.getInstance().addOnSettingChangedListener(settingChangedListener);
        } else if (source.equals("12")) {
            // Source 12 works like source 10 for G-sensor sensitivity, with positions defined by
            // Cmd_02_02.
            String[] gSensors = Cmd_02_02.getGSensors(this);
            for (String t : gSensors) {
                FeedbackBean bean = new FeedbackBean();
                bean.setName(t);
                bean.setClick(false);
                list.add(bean);
            }
            settingChangedListener = new SimpleSettingChangedListener() {
                @Override
                public void onGSensorChanged(int settingCmd) {
                    super.onGSensorChanged(settingCmd);
                    list.get(Cmd_02_02.getPositionByGSensor(settingCmd)).setClick(true);
                }
            };
            SettingCenter.getInstance().addOnSettingChangedListener(settingChangedListener);
        } else if (source.equals("13")) {
            // Source 13 sets resolution from a full settings snapshot. Each row's resolution field
            // holds the numeric code (4, 3 or 2) that the click handler passes to
            // settingDeviceVideoResolution.
            mAmbaSDK = AmbaSDK.getInstance();
            AmbaCmdUtil.openStartRecordTimer();
            EventBus.getDefault().register(this);
            ambaSettingData = AmbaCmdUtil.getAllSettingJsonFromDvr2(mAmbaSDK);

            title = getResources().getString(R.string.set_tatio);
            FeedbackBean bean1 = new FeedbackBean();
            bean1.setName("1920x1080");
            bean1.setResolution(4);
            bean1.setClick(false);
            FeedbackBean bean2 = new FeedbackBean();
            bean2.setName("1920x1080 HDR");
            bean2.setResolution(3);
            bean2.setClick(false);
            FeedbackBean bean3 = new FeedbackBean();
            bean3.setName("1280x720");
            bean3.setResolution(2);
            bean3.setClick(false);
            list.add(bean1);
            list.add(bean2);
            list.add(bean3);
            // isNotEmpty covers a null or empty snapshot. The video_resolution string must match
            // exactly, so an unrecognised value checks no row.
            if (CollUtil.isNotEmpty(ambaSettingData)) {
                String value = ambaSettingData.get("video_resolution");
                if ("1920x1080 30P 16:9".equals(value)) {
                    list.get(0).setClick(true);
                } else if ("HDR 1920x1080 30P 16:9".equals(value)) {
                    list.get(1).setClick(true);
                } else if ("1280x720 30P 16:9".equals(value)) {
                    list.get(2).setClick(true);
                }
            }
        } else if (source.equals("14")) {
            // Source 14 covers clip length. The resolution field holds minutes (1, 3 or 5), which
            // the click handler turns into a value such as "5MIN".
            mAmbaSDK = AmbaSDK.getInstance();
            AmbaCmdUtil.openStartRecordTimer();
            EventBus.getDefault().register(this);
            ambaSettingData = AmbaCmdUtil.getAllSettingJsonFromDvr2(mAmbaSDK);

            title = getResources().getString(R.string.set_long);
            FeedbackBean feedbackBean = new FeedbackBean();
            feedbackBean.setName(getString(R.string.video_time_1));
            feedbackBean.setResolution(1);
            feedbackBean.setClick(false);
            FeedbackBean feedbackBean2 = new FeedbackBean();
            feedbackBean2.setName(getString(R.string.video_time_3));
            feedbackBean2.setResolution(3);
            feedbackBean2.setClick(false);
            FeedbackBean feedbackBean3 = new FeedbackBean();
            feedbackBean3.setName(getString(R.string.video_time_5));
            feedbackBean3.setResolution(5);
            feedbackBean3.setClick(false);
            list.add(feedbackBean);
            list.add(feedbackBean2);
            list.add(feedbackBean3);
            // 取时长值的首位数字（如 "3MIN" -> 3）
            String cliptime = CollUtil.isNotEmpty(ambaSettingData) ? StrUtil.sub(ambaSettingData.get("video_cliptime"), 0, 1) : null;
            // For example, "5MIN" gives "5", which parses to 5 and checks the third row. A missing
            // entry gives 0, which the check below rejects, so no row is checked.
            int videoCliptime = StrUtil.isEmpty(cliptime) ? 0 : Integer.parseInt(cliptime);
            if (videoCliptime > 0) {
                for (FeedbackBean feedBack : list) {
                    if (feedBack.getResolution() == videoCliptime) {
                        feedBack.setClick(true);
                    }
                }
            }
        } else if (source.equals("15")) {
            // Source 15 covers sensitivity. The resolution codes 1, 2 and 3 stand for high, middle
            // and low, and the click handler maps them to the strings HIGH, MIDDLE and LOW.
            mAmbaSDK = AmbaSDK.getInstance();
            AmbaCmdUtil.openStartRecordTimer();
            EventBus.getDefault().register(this);
            ambaSettingData = AmbaCmdUtil.getAllSettingJsonFromDvr2(mAmbaSDK);

            title = getResources().getString(R.string.set_sensor);
            FeedbackBean feedbackBean = new FeedbackBean();
            feedbackBean.setName(getString(R.string.impact_setting_heigh));
            feedbackBean.setResolution(1);
            feedbackBean.setClick(false);
            FeedbackBean feedbackBean2 = new FeedbackBean();
            feedbackBean2.setName(getString(R.string.impact_setting_middle));
            feedbackBean2.setResolution(2);
            feedbackBean2.setClick(false);
            FeedbackBean feedbackBean3 = new FeedbackBean();
            feedbackBean3.setName(getString(R.string.impact_setting_low));
            feedbackBean3.setResolution(3);
            feedbackBean3.setClick(false);
            list.add(feedbackBean);
            list.add(feedbackBean2);
            list.add(feedbackBean3);
            String value = ambaSettingData.get("gsensor_sensitive");
            // nullToEmpty is needed because switching on a null String throws. With it, a missing
            // entry simply falls through and checks no row.
            switch (StrUtil.nullToEmpty(value)) {
                case "HIGH":
                    list.get(0).setClick(true);
                    break;
                case "MIDDLE":
                    list.get(1).setClick(true);
                    break;
                case "LOW":
                    list.get(2).setClick(true);
                    break;
            }
        } else if (source.equals("4")) {
            // Source 4 covers volume. Rows are ordered low to high with resolution codes 0, 1 and
            // 2, which the click handler maps to LOW, MIDDLE and HIGH.
            mAmbaSDK = AmbaSDK.getInstance();
            AmbaCmdUtil.openStartRecordTimer();
            EventBus.getDefault().register(this);
            ambaSettingData = AmbaCmdUtil.getAllSettingJsonFromDvr2(mAmbaSDK);

            title = getResources().getString(R.string.set_volume);
            FeedbackBean feedbackBean = new FeedbackBean();
            feedbackBean.setName(getString(R.string.impact_setting_low));
            feedbackBean.setResolution(0);
            feedbackBean.setClick(false);
            FeedbackBean feedbackBean2 = new FeedbackBean();
            feedbackBean2.setName(getString(R.string.impact_setting_middle));
            feedbackBean2.setResolution(1);
            feedbackBean2.setClick(false);
            FeedbackBean feedbackBean3 = new FeedbackBean();
            feedbackBean3.setName(getString(R.string.impact_setting_heigh));
            feedbackBean3.setResolution(2);
            feedbackBean3.setClick(false);
            list.add(feedbackBean);
            list.add(feedbackBean2);
            list.add(feedbackBean3);
            String value = ambaSettingData.get("camera_volume");
            try {
                // requireNonNull turns a missing entry into an exception, which the catch below
                // logs, leaving no row checked. Any other non-null string, LOW included, reaches
                // default and checks the low row.
                switch (Objects.requireNonNull(value)) {
                    case "HIGH":
                        list.get(2).setClick(true);
                        break;
                    case "MIDDLE":
                        list.get(1).setClick(true);
                        break;
                    default:
                        list.get(0).setClick(true);
                }
            } catch (Exception e) {
                Log.e(TAG, "initView: 出现异常，信息：" + e.getMessage(), e);
            }
        }
        // The top bar and list setup below is shared by all sources. It runs after the branches so
        // that title holds the chosen string; a source that matches no branch keeps an empty title
        // and an empty list.
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        topBar.setTitle(title).setTextColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(view -> finish());

        adapter = new SetRLSAdapter(this, R.layout.set_item_z, 1);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerRls.setLayoutManager(manager);
        recyclerRls.setAdapter(adapter);
        GridItemDecoration decoration = new GridItemDecoration(this, LinearLayoutManager.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.black_line));
        recyclerRls.addItemDecoration(decoration);
        Log.e("22", "========source=======" + source);
        Log.e("22", "========list=======" + list.size());
        // The click handler later changes the click flags on these same beans and then asks the
        // adapter to redraw.
        adapter.refreshAdapter(list);

        // Must run after adapter is assigned, because it attaches the item click listener to it.
        setListeners();
    }

    /**
     * Device strings for the three video_split options, filled only for source 2. As an instance
     * field it is initialised before initView runs, even though it is declared after it.
     */
    private final ArrayList<String> DEVICE_VIDEO_TIME = new ArrayList<>();

    /**
     * Builds the two resolution rows for the A12E chip. E_name holds the exact device string that
     * is sent as video_resolution and compared with the current reading.
     */
    private void setTatioByDvr3() {
        FeedbackBean feedbackBean = new FeedbackBean();
        feedbackBean.setName("1080P30");
        feedbackBean.setE_name("1920x1080 30P 16:9");
        feedbackBean.setClick(false);
        FeedbackBean feedbackBean2 = new FeedbackBean();
        feedbackBean2.setName("720P30");
        feedbackBean2.setE_name("1280x720 30P 16:9");
        feedbackBean2.setClick(false);

        list.add(feedbackBean);
        list.add(feedbackBean2);
        String index_resolution = mAmbaSDK.getSettingItem("video_resolution");
        Log.e("22", "=======视频质量=======" + index_resolution);
        // nullToEmpty prevents a NullPointerException when switching on a null reading. A value
        // that matches no case checks no row.
        switch (StrUtil.nullToEmpty(index_resolution)) {
            case "1920x1080 30P 16:9":
                list.get(0).setClick(true);
                break;
            case "1280x720 30P 16:9":
                list.get(1).setClick(true);
                break;
        }

    }

    /**
     * Same as setTatioByDvr3 but for the A12 chip, with an extra 720P60 row in the middle. As a
     * result, the 720P30 row sits at position 2 here instead of position 1.
     */
    private void setTatioByDvr2() {
        FeedbackBean feedbackBean = new FeedbackBean();
        feedbackBean.setName("1080P30");
        feedbackBean.setE_name("1920x1080 30P 16:9");
        feedbackBean.setClick(false);
        FeedbackBean feedbackBean2 = new FeedbackBean();
        feedbackBean2.setName("720P60");
        feedbackBean2.setE_name("1280x720 60P 16:9");
        feedbackBean2.setClick(false);
        FeedbackBean feedbackBean3 = new FeedbackBean();
        feedbackBean3.setName("720P30");
        feedbackBean3.setE_name("1280x720 30P 16:9");
        feedbackBean3.setClick(false);
        list.add(feedbackBean);
        list.add(feedbackBean2);
        list.add(feedbackBean3);
        String index_resolution = mAmbaSDK.getSettingItem("video_resolution");
        Log.e("22", "=======视频质量=======" + index_resolution);
        switch (StrUtil.nullToEmpty(index_resolution)) {
            case "1920x1080 30P 16:9":
                list.get(0).setClick(true);
                break;
            case "1280x720 60P 16:9":
                list.get(1).setClick(true);
                break;
            case "1280x720 30P 16:9":
                list.get(2).setClick(true);
                break;
        }
    }

    /**
     * Used by sources 5 to 9. It subscribes to two RxBus codes, delivered on the main thread: code
     * 2751 always closes the screen, while code 267 closes it only if mirrorBean reports
     * isCarSpeedOver. Both subscriptions are passed to addDisposable.
     */
    private void initRxBus() {
        addDisposable(RxBus.getDefault().toObservable(2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                }));
        addDisposable(RxBus.getDefault().toObservable(267, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (mirrorBean.isCarSpeedOver()) {
                            finish();
                        }
                    }
                }));
    }

    /**
     * Installs one click handler shared by all sources. It shows the progress dialog, moves the
     * check to the tapped row, and then runs the write path for the current source.
     */
    private void setListeners() {
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<FeedbackBean>() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder, final int position, final FeedbackBean itemData, Object object) {
                // dialog is inherited and may be null; stopAnim uses the same check.
                if (dialog != null) {
                    dialog.show();
                }
                // The tapped row is checked immediately, before the device has answered.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position) {
                        list.get(i).setClick(true);
                    } else {
                        list.get(i).setClick(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // Sources 1 and 2 make blocking SDK calls. They therefore run on a background
                // thread and switch back to the UI thread for the toast, the result and finish.
                if (source.equals("1") || source.equals("2")) {
                    ThreadUtil.runOnBackThread(() -> {
                        int code = -1;
                        if (source.equals("1")) {
                            // Recording is stopped through stopDvrRecordVF before a resolution
                            // change. The split length for source 2 is written without this step.
                            AmbaCmdUtil.stopDvrRecordVF(mAmbaSDK);
                            Log.e("22", "=========getE_name=========" + itemData.getE_name());
                            code = mAmbaSDK.settingDeviceItem("video_resolution", itemData.getE_name());
                        } else if (source.equals("2")) {
                            code = mAmbaSDK.settingDeviceItem("video_split", itemData.getE_name());
                        }
                        Log.e("22", "=======code===111=====" + code);
                        // A lambda can capture only effectively final locals, and code is
                        // reassigned above, so its value is copied into a new local here.
                        int finalCode = code;
                        ThreadUtil.runOnUIThread(() -> {
                            stopAnim();
                            // Any non-negative code counts as success on this path, while sources
                            // 13, 14, 15 and 4 require exactly 0.
                            if (finalCode >= 0) {
                                ToastUitl.showShort(getString(R.string.set_success));
                                MessageEvent event = new MessageEvent();
                                // The handler posts EventBus event type 1281 and returns the
                                // chosen label under "result" with result code 99.
                                event.setType(1281);
                                EventBus.getDefault().post(event);
                                Intent intent = new Intent();
                                intent.putExtra("result", itemData.getName());
                                setResult(99, intent);
                                finish();
                            } else {
                                ToastUitl.showShort(getString(R.string.set_failure));
                            }
                        });
                    });
                } else {
                    // The remaining sources: 5 to 9 use the HTTP helpers, 10 to 12 use
                    // SettingCenter, and 13, 14, 15 and 4 use the SDK.
                    if (source.equals("6")) {
                        // position also serves as the car model index, because the rows were built
                        // in car model order.
                        setFrontLiveYInfo(itemData.getFrontCarmeraArea(), itemData.getBackCarmeraArea(), position);
                    } else if (source.equals("7")) {
                        // Sources 7 and 5 both go through stopRecord, which pauses recording and
                        // then chooses the setting request based on source.
                        stopRecord(itemData.getID());
                    } else if (source.equals("5")) {
                        stopRecord(itemData.getID());
                    } else if (source.equals("8")) {
                        // The second argument is the live style string that setPIPStyle switches
                        // to. It also selects the front ("7") or back ("6") area request.
                        setPIPStyle(itemData.getID(), "7");
                    } else if (source.equals("9")) {
                        setPIPStyle(itemData.getID(), "6");
                    } else if (source.equals("10")) {
                        // 分辨率
                        SettingCenter.getInstance().setResolution(Cmd_02_01.getResolutionByPosition(position));
                        // SettingCenter receives the command for this position, and the screen
                        // closes after a fixed 500 ms, whether or not a change is reported back.
                        new Handler().postDelayed(SetRLSActivity.this::finish, 500);
                    } else if (source.equals("11")) {
                        // 时长
                        SettingCenter.getInstance().setDuration(Cmd_02_04.getDurationByPosition(position));
                        new Handler().postDelayed(SetRLSActivity.this::finish, 500);
                    } else if (source.equals("12")) {
                        // G-sensor灵敏度
                        SettingCenter.getInstance().setGSensor(Cmd_02_02.getGSensorByPosition(position));
                        new Handler().postDelayed(SetRLSActivity.this::finish, 500);
                    } else if (source.equals("13")) {
                        // 视频质量设置
                        ThreadUtil.runOnBackThread(() -> {
                            AmbaCmdUtil.stopDvrRecordVF(mAmbaSDK);
                            // settingDeviceVideoResolution receives the row's numeric code, for
                            // example 4 for the first row.
                            int code = mAmbaSDK.settingDeviceVideoResolution(itemData.getResolution());
                            ThreadUtil.runOnUIThread(() -> {
                                stopAnim();
                                if (code == 0) {
                                    // On success, the SDK's cached setting values are cleared
                                    // before the result is reported.
                                    mAmbaSDK.clearCachedAllCurrentSetting();
                                    ToastUitl.showShort(getString(R.string.set_success));
                                    MessageEvent event = new MessageEvent();
                                    event.setType(1281);
                                    EventBus.getDefault().post(event);
                                    Intent intent = new Intent();
                                    intent.putExtra("result", itemData.getName());
                                    setResult(99, intent);
                                    finish();
                                } else {
                                    ToastUitl.showShort(getString(R.string.set_failure));
                                }
                            });
                        });
                    } else if (source.equals("14")) {
                        // 录像时长设置
                        ThreadUtil.runOnBackThread(() -> {
                            // For example, the 3-minute row has resolution 3 and sends "3MIN";
                            // initView reads the first character of that same string back.
                            String value = itemData.getResolution() + "MIN";
                            int code = AmbaCmdUtil.setSettingItem(mAmbaSDK, "video_cliptime", value);
                            ThreadUtil.runOnUIThread(() -> {
                                stopAnim();
                                if (code == 0) {
                                    mAmbaSDK.clearCachedAllCurrentSetting();
                                    ToastUitl.showShort(getString(R.string.set_success));
                                    MessageEvent event = new MessageEvent();
                                    event.setType(1281);
                                    EventBus.getDefault().post(event);
                                    Intent intent = new Intent();
                                    intent.putExtra("result", itemData.getName());
                                    setResult(99, intent);
                                    finish();
                                } else {
                                    ToastUitl.showShort(getString(R.string.set_failure));
                                }
                            });
                        });
                    } else if (source.equals("15")) {
                        // G_sensor灵敏度设置
                        ThreadUtil.runOnBackThread(() -> {
                            // Converts the row code back into the device string that initView
                            // matched on. The rows carry only the codes 1 to 3.
                            String value = "";
                            switch (itemData.getResolution()) {
                                case 1:
                                    value = "HIGH";
                                    break;
                                case 2:
                                    value = "MIDDLE";
                                    break;
                                case 3:
                                    value = "LOW";
                                    break;
                            }
                            int code = AmbaCmdUtil.setSettingItem(mAmbaSDK, "gsensor_sensitive", value);
                            ThreadUtil.runOnUIThread(() -> {
                                stopAnim();
                                if (code == 0) {
                                    mAmbaSDK.clearCachedAllCurrentSetting();
                                    ToastUitl.showShort(getString(R.string.set_success));
                                    MessageEvent event = new MessageEvent();
                                    event.setType(1281);
                                    EventBus.getDefault().post(event);
                                    Intent intent = new Intent();
                                    intent.putExtra("result", itemData.getName());
                                    setResult(99, intent);
                                    finish();
                                } else {
                                    ToastUitl.showShort(getString(R.string.set_failure));
                                }
                            });
                        });
                    } else if (source.equals("4")) {
                        // 音量设置
                        ThreadUtil.runOnBackThread(() -> {
                            // Converts the volume code back into the device string. The rows carry
                            // only the codes 0 to 2, in low-to-high order.
                            String value = "";
                            switch (itemData.getResolution()) {
                                case 0:
                                    value = "LOW";
                                    break;
                                case 1:
                                    value = "MIDDLE";
                                    break;
                                case 2:
                                    value = "HIGH";
                                    break;
                            }
                            int code = AmbaCmdUtil.setSettingItem(mAmbaSDK, "camera_volume", value);
                            ThreadUtil.runOnUIThread(() -> {
                                stopAnim();
                                if (code == 0) {
                                    mAmbaSDK.clearCachedAllCurrentSetting();
                                    ToastUitl.showShort(getString(R.string.set_success));
                                    MessageEvent event = new MessageEvent();
                                    event.setType(1281);
                                    EventBus.getDefault().post(event);
                                    Intent intent = new Intent();
                                    intent.putExtra("result", itemData.getName());
                                    setResult(99, intent);
                                    finish();
                                } else {
                                    ToastUitl.showShort(getString(R.string.set_failure));
                                }
                            });
                        });
                    }
                }
            }

            @Override
            public void onItemLongClick(BaseViewHolder viewHolder, int position, FeedbackBean itemData, Object object) {

            }
        });
    }

    /**
     * Two-step chain: the front area is sent first, and the back area is sent only after the front
     * reply contains status 0. The car model is stored once the front reply contains status 0.
     */
    private void setFrontLiveYInfo(final int frontCarmeraArea, final int backCarmeraArea, final int carModel) {
        // stopRecord and setPIPStyle set the same flag before their requests.
        mirrorBean.setSaveMenuInfo(true);
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.e("22", "setFrontLiveYInfo: ");
        mHttpClient.setFrontLiveYInfo(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                // Success means the raw reply contains the substring <Status>0</Status>. Any other
                // reply ends the chain and shows the network message.
                if (s.contains("<Status>0</Status>")) {
                    mirrorBean.setCarModel(carModel);
                    mirrorBean.setCarFront(frontCarmeraArea);
                    setBackLiveYInfo(backCarmeraArea);
                } else {
                    stopAnim();
                    ToastUitl.showShort(getString(R.string.net_no));
                }
            }

            @Override
            public void onError(Throwable e) {
                stopAnim();
                ToastUitl.showShort(getString(R.string.net_no));
            }

            @Override
            public void onComplete() {

            }
        }, frontCarmeraArea);
    }

    /**
     * Second step of the car model chain. On status 0 it stores the back area, clears the
     * first-run flag and closes the screen; otherwise it hides the dialog and leaves the screen
     * open.
     */
    private void setBackLiveYInfo(final int backCarmeraArea) {
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        mHttpClient.setBackLiveYInfo(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                stopAnim();
                if (s.contains("<Status>0</Status>")) {
                    ToastUitl.showShort(getString(R.string.set_success));
                    mirrorBean.setCarBack(backCarmeraArea);
                    if (mirrorBean.isFirstRun()) {
                        mirrorBean.setFirstRun(false);
                    }
                    finish();
                } else {
                    ToastUitl.showShort(getString(R.string.net_no));
                }
            }

            @Override
            public void onError(Throwable e) {
                stopAnim();
                ToastUitl.showShort(getString(R.string.net_no));
            }

            @Override
            public void onComplete() {

            }
        }, backCarmeraArea);
    }

    /**
     * Used by sources 5 and 7. It sends recording status "0" before the setting request, and the
     * setting helpers then send "1" through startRecord, whose reply closes the screen. A missing
     * SD card or an unchanged value ends the method here without any request.
     */
    private void stopRecord(final int videoTime) {
        if (!mirrorBean.isSDCardInsert()) {
            ToastUitl.showShort(getString(R.string.sd_mess));
            stopAnim();
            return;
        }
        // For example, with swithSelected at 2 (a two-minute loop stored), tapping the two-minute
        // row returns here and only hides the dialog.
        if (swithSelected == videoTime) {
            stopAnim();
            return;
        }
        mirrorBean.setSaveMenuInfo(true);
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "stopRecord: ");
        mHttpClient.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                // The setting request is sent after any reply to the stop request; the reply's
                // status is not checked.
                if (source.equals("7")) {
                    setCyclicRecordTime(videoTime);
                } else if (source.equals("5")) {
                    setGSensor(videoTime);
                }
                // Once the stop reply arrives, the event record status is cleared and RxBus code
                // 259 is posted with false.
                mirrorBean.setEventRecordStauts(false);
                RxBus.getDefault().post(259, false);
            }

            @Override
            public void onError(Throwable e) {
                // If the stop request fails, the setting is never sent and recording is asked to
                // start again.
                ToastUitl.showShort(getString(R.string.net_no));
                startRecord();
            }

            @Override
            public void onComplete() {
            }
        }, "0");

    }

    /**
     * Sends the loop length as "1", "2" or "3"; any other value returns without a request and
     * without calling startRecord. Both the reply and the error paths call startRecord.
     */
    private void setCyclicRecordTime(final int videoTime) {
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        String tiemType = null;
        if (videoTime == 1) {
            tiemType = "1";
        } else if (videoTime == 2) {
            tiemType = "2";
        } else if (videoTime == 3) {
            tiemType = "3";
        }
        if (tiemType == null) {
            return;
        }
        Log.e("22", "setCyclicRecordTime: " + tiemType);
        mHttpClient.setCyclicRecordTime(new StringObserver() {
            @Override
            public void prepare(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void response(String s) {
                Log.e("22", "response: " + s);
                if (s.contains("<Status>0</Status>")) {
                    // swithSelected and mirrorBean are updated only on status 0, and the stored
                    // string equals the ID. For example, ID 3 stores "3".
                    swithSelected = videoTime;
                    ToastUitl.showShort(getString(R.string.set_success));
                    if (videoTime == 1) {
                        mirrorBean.setVideoCyclicTime("1");
                    } else if (videoTime == 2) {
                        mirrorBean.setVideoCyclicTime("2");
                    } else if (videoTime == 3) {
                        mirrorBean.setVideoCyclicTime("3");
                    }
                } else {
                    ToastUitl.showShort(getString(R.string.set_failure));
                }
                startRecord();
            }

            @Override
            public void error(Throwable e) {
                ToastUitl.showShort(getString(R.string.net_no));
                stopAnim();
                startRecord();
            }

            // This finish belongs to StringObserver and does nothing. Inside this anonymous class,
            // an unqualified finish() call would resolve to it rather than to the activity's
            // finish.
            @Override
            public void finish() {

            }
        }, tiemType);
    }

    /**
     * Same flow as setCyclicRecordTime but for sensitivity. videoTime holds the row ID from 0 to
     * 3, and any other value returns without a request.
     */
    private void setGSensor(final int videoTime) {
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        String tiemType = null;
        if (videoTime == 0) {
            tiemType = "0";
        } else if (videoTime == 1) {
            tiemType = "1";
        } else if (videoTime == 2) {
            tiemType = "2";
        } else if (videoTime == 3) {
            tiemType = "3";
        }
        if (tiemType == null) {
            return;
        }
        mHttpClient.setGSensorSensitivity(new StringObserver() {
            @Override
            public void prepare(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void response(String s) {
                Log.e("22", "response: " + s);
                if (s.contains("<Status>0</Status>")) {
                    // On status 0, the ID is stored as its digit string, so ID 0 stores "0" and a
                    // later visit checks the close row.
                    swithSelected = videoTime;
                    ToastUitl.showShort(getString(R.string.set_success));
                    if (videoTime == 0) {
                        mirrorBean.setgSensorValue("0");
                    } else if (videoTime == 1) {
                        mirrorBean.setgSensorValue("1");
                    } else if (videoTime == 2) {
                        mirrorBean.setgSensorValue("2");
                    } else if (videoTime == 3) {
                        mirrorBean.setgSensorValue("3");
                    }
                } else {
                    ToastUitl.showShort(getString(R.string.set_failure));
                }
                startRecord();
            }

            @Override
            public void error(Throwable e) {
                // The error path still sends startRecord, whose reply closes the screen.
                ToastUitl.showShort(getString(R.string.net_no));
                startRecord();
            }

            @Override
            public void finish() {

            }
        }, tiemType);
    }

    /**
     * Sends recording status "1". Any reply closes the screen, while an error is ignored and the
     * screen stays open. The record timer also calls this method from its Timer thread.
     */
    private void startRecord() {
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "startRecord: ");
        mHttpClient.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                finish();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        }, "1");
    }

    /**
     * Used by sources 8 and 9. If the stored value is unchanged it only hides the dialog.
     * Otherwise it cancels the pending record timer and, when mirrorBean shows a different live
     * style, switches the style before sending the area.
     */
    private void setPIPStyle(int id, final String live_style) {
        if (swithSelected == id) {
            stopAnim();
            return;
        }
        mirrorBean.setSaveMenuInfo(true);
        stopRecordTimer();
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        final int changeEvent = id;
        // For example, source 8 passes "7". If getLiveShowStatus already returns "7", the PIP
        // request is skipped and setFLiveYInfo runs immediately.
        if (live_style.equals(mirrorBean.getLiveShowStatus())) {
            if (live_style.equals("7")) {
                setFLiveYInfo(id);
            } else if (live_style.equals("6")) {
                setBLiveYInfo(id);
            }
            return;
        }
        mHttpClient.setPIPStyle(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                Log.e("22", "onNext: " + s);
                if (s.contains("<Status>0</Status>")) {
                    if (live_style.equals("7")) {
                        setFLiveYInfo(changeEvent);
                    } else if (live_style.equals("6")) {
                        setBLiveYInfo(changeEvent);
                    }
                    // The new style is stored as soon as the area request is started, before that
                    // request succeeds.
                    mirrorBean.setLiveShowStatus(live_style);
                } else {
                    // On a non-zero status the record timer is re-armed, so startRecord still runs
                    // 15 seconds later.
                    starRecordTimer();
                    stopAnim();
                    ToastUitl.showShort(getString(R.string.switch_failure));
                }
            }

            @Override
            public void onError(Throwable e) {
                // The error path re-arms the timer in the same way as the failed-status branch.
                starRecordTimer();
                ToastUitl.showShort(getString(R.string.net_no));
            }

            @Override
            public void onComplete() {

            }
        }, live_style);
    }

    /**
     * Sends the front camera area. Every reply or error re-arms the 15-second record timer, and
     * status 0 also stores the area and closes the screen after 500 ms.
     */
    private void setFLiveYInfo(final int carmeraArea) {
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.e("22", "setFLiveYInfo: ");
        mHttpClient.setFrontLiveYInfo(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(final String s) {
                starRecordTimer();
                Log.e("22", "setFLiveYInfo s: " + s);
                if (s.contains("<Status>0</Status>")) {
                    swithSelected = carmeraArea;
                    ToastUitl.showShort(getString(R.string.set_success));
                    mirrorBean.setFrontCameraArea(carmeraArea);
                    // The no-argument Handler binds to the calling thread's Looper, so this
                    // callback must run on a thread that has one.
                    new Handler().postDelayed(SetRLSActivity.this::finish, 500);
                } else {
                    ToastUitl.showShort(SetRLSActivity.this.getString(R.string.set_failure));
                }
            }

            @Override
            public void onError(Throwable e) {
                starRecordTimer();
                ToastUitl.showShort(getString(R.string.net_no));
            }

            @Override
            public void onComplete() {

            }
        }, carmeraArea);
    }

    /**
     * Back camera counterpart of setFLiveYInfo, which stores the value with setBackCameraArea.
     */
    private void setBLiveYInfo(final int carmeraArea) {
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.e("22", "setBLiveYInfo: ");
        mHttpClient.setBackLiveYInfo(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(final String s) {
                starRecordTimer();
                Log.e("22", "setBackLiveYInfo s: " + s);
                if (s.contains("<Status>0</Status>")) {
                    swithSelected = carmeraArea;
                    ToastUitl.showShort(getString(R.string.set_success));
                    mirrorBean.setBackCameraArea(carmeraArea);
                    new Handler().postDelayed(SetRLSActivity.this::finish, 500);
                } else {
                    ToastUitl.showShort(SetRLSActivity.this.getString(R.string.set_failure));
                }
            }

            @Override
            public void onError(Throwable e) {
                starRecordTimer();
                ToastUitl.showShort(getString(R.string.net_no));
            }

            @Override
            public void onComplete() {
            }
        }, carmeraArea);
    }

    /**
     * Cancels any pending timer and clears the field. Calling it with no timer, or twice in a row,
     * has no effect.
     */
    private void stopRecordTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        recordTimer = null;
    }

    /**
     * Replaces any pending timer with one that calls startRecord once after 15 * 1000 ms, which is
     * 15 seconds. The call runs on the Timer's own thread, not the main thread.
     */
    private void starRecordTimer() {
        stopRecordTimer();
        recordTimer = new Timer();
        recordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                startRecord();
            }
        }, 15 * 1000);
    }

    /**
     * Hides the progress dialog whenever the screen leaves view, which also covers write paths
     * that leave the dialog showing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopAnim();
    }

    /**
     * Cancels the inherited progress dialog, if any, that the click handler showed.
     */
    private void stopAnim() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Snapshot of all device settings, read once in initView for sources 4, 13, 14 and 15. It is
     * not read again after a write.
     */
    private AmbaData ambaSettingData;

    /**
     * Cancels the record timer first so it cannot call startRecord after the screen is gone. It
     * then undoes the EventBus registration that initView made for the same six sources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRecordTimer();
        if (StrUtil.equalsAny(source, "1", "2", "13", "14", "15", "4")) {
            EventBus.getDefault().unregister(this);
        }
        // Sources "10", "11" and "12" added a SettingCenter listener in initView.
        if (StrUtil.equalsAny(source, "10", "11", "12")) {
            SettingCenter.getInstance().removeOnSettingChangedListener(settingChangedListener);
        }
    }

    /**
     * Receives EventBus events on the main thread for the SDK-backed sources. The two ApiConstants
     * types close the screen, and any other type is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case ApiConstants.EVENT_TIMEOUT_RECORDING:
            case ApiConstants.UN_NET_DISCONNECT:
                finish();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every finger release anywhere on the screen, re-arms the SDK record timer for the
        // SDK-backed sources. Returning the superclass result leaves normal touch handling
        // unchanged.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (mAmbaSDK != null) {
                AmbaCmdUtil.openStartRecordTimer();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
