/*
 * Advanced device settings screen that offers TF/SD formatting, EMMC formatting, restoring
 * defaults and editing the vehicle VIN, and routes each action through one of three device
 * channels chosen by the integer "source" intent extra. Sources 2 and 4 call the AmbaSDK directly
 * on a background thread. Source 1 goes over HTTP in a fixed chain: stop recording, format or
 * reset, then restart recording. Source 3 posts socket commands and waits for their replies
 * through EventBus. In each channel the inherited progress `dialog` is shown before the work
 * starts, and the outcome handlers close it through dismiss().
 */
package com.melnerio.easyhelp.ui.home.set;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.util.ReUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.melnerio.easyhelp.MainActivity;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.api.ApiConstants;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.bean.MirrorBean;
import com.melnerio.easyhelp.bean.cmd.Cmd_02_07;
import com.melnerio.easyhelp.bean.cmd.Cmd_02_08;
import com.melnerio.easyhelp.http.HttpClient;
import com.melnerio.easyhelp.rx.RxBus;
import com.melnerio.easyhelp.rx.StringObserver;
import com.melnerio.easyhelp.socket.PostExecutor;
import com.melnerio.easyhelp.socket.center.Center;
import com.melnerio.easyhelp.socket.center.DocumentCenter;
import com.melnerio.easyhelp.view.CommonDialog;
import com.melnerio.easyhelp.view.ThreadUtil;
import com.melnerio.easyhelp.view.VinDialog;
import com.melnerio.easyhelp.view.db.BountUtils;
import com.melnerio.easyhelp.view.db.OnlineVideoDBHelper;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.evvalia.ambasdk.AmbaSDK;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 高级设置
 */
public class SetAdvanActivity extends BaseActivity {
    @BindView(R.id.top_bar)
    QMUITopBarLayout mTopBar;

    /**
     * Created lazily by whichever HTTP method runs first. Only the source 1 chain uses it.
     */
    private HttpClient mHttpClient;
    /**
     * Channel selector read from the intent, 0 when absent. It picks the branch in initView, in
     * the confirm handler of setDialog and in onDestroy.
     */
    private int source;
    /**
     * Set only for sources 2 and 4 and left null otherwise, which dispatchTouchEvent relies on to
     * skip the record timer.
     */
    private AmbaSDK mAmbaSDK;
    private static final String TAG = "SetAdvanActivity";
    @BindView(R.id.relative_default)
    RelativeLayout relativeDefault;
    @BindView(R.id.relative_tf)
    RelativeLayout relativeTf;
    @BindView(R.id.relative_emmc)
    RelativeLayout relativeEmmc;
    @BindView(R.id.relative_vin)
    RelativeLayout relativeVin;
    /**
     * Shared application state used only by source 1. The speed check and the recording and
     * parking flags in stopRecord read or write it.
     */
    private MirrorBean mirrorBean;

    @Override
    public void initPresenter() {

    }


    /**
     * Builds the visible rows and subscriptions per source. An absent or unlisted source registers
     * for nothing and shows the layout defaults. For example, source 2 with chip "A12E" shows the
     * default, EMMC and VIN rows, while source 4 hides the default row.
     */
    @Override
    public void initView() {
        source = getIntent().getIntExtra("source", 0);
        boutBean = (BoutBean) getIntent().getSerializableExtra("BoutBean");
        if (source == 2 || source == 4) {
            mAmbaSDK = AmbaSDK.getInstance();
            if (source == 2) {
                relativeDefault.setVisibility(View.VISIBLE);
                String chip = AmbaCmdUtil.getDvrChip(mAmbaSDK);
                AmbaCmdUtil.openStartRecordTimer();
                // The EventBus registrations for sources 2, 3 and 4 pair with the unregister in
                // onDestroy. A source that registers here must also be covered there.
                EventBus.getDefault().register(this);
                if ("A12E".equals(chip)) {
                    relativeEmmc.setVisibility(View.VISIBLE);
                    relativeVin.setVisibility(View.VISIBLE);
                } else {
                    relativeEmmc.setVisibility(View.GONE);
                    relativeVin.setVisibility(View.GONE);
                }
            } else if (source == 4) {
                relativeDefault.setVisibility(View.GONE);
                EventBus.getDefault().register(this);
            }
        } else if (source == 1) {
            // Source 1 uses RxBus instead of EventBus, so onDestroy does not unregister it. Its
            // subscriptions are handed to addDisposable.
            mirrorBean = MonApplication.getInstance().mirrorBean;
            initRxBus();
        } else if (source == 3) {
            EventBus.getDefault().register(this);
        }
        QMUIStatusBarHelper.translucent(this);
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        mTopBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        mTopBar.setTitle(getResources().getString(R.string.set_advan)).setTextColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(view -> finish());
    }


    /**
     * Two RxBus subscriptions, both delivered on the main thread. Code 2751 closes the screen on
     * any payload. Code 267 closes it only when mirrorBean reports the car speed as over, so
     * mirrorBean must already be set before this runs.
     */
    private void initRxBus() {
        addDisposable(RxBus.getDefault().toObservable(2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        finish();
                    }
                }));
        addDisposable(RxBus.getDefault().toObservable(267, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        if (mirrorBean.isCarSpeedOver()) {
                            finish();
                        }
                    }
                }));
    }


    /**
     * Maps each row to the type code that setDialog and setRecord share: 0 is TF/SD format, 1 is
     * restore defaults, 2 is EMMC format. The VIN row opens its own dialog instead.
     */
    @OnClick({R.id.relative_tf, R.id.relative_emmc, R.id.relative_default, R.id.relative_vin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.relative_default: //默认设置
                setDialog(getResources().getString(R.string.dialog_default), 1);
                break;
            case R.id.relative_emmc: //格式化EMMC
                setDialog(getResources().getString(R.string.dialog_emmc), 2);
                break;
            case R.id.relative_tf: //格式化TF卡
                setDialog(getResources().getString(R.string.dialog_tf), 0);
                break;
            case R.id.relative_vin: //车辆识别码
                setCarVinDialog();
                break;
            default:
                break;
        }
    }

    private void setCarVinDialog() {
        // The device returns "unsetting" when no VIN is stored, and it is shown as an empty field
        // so the counter starts at 0/17.
        String vin = AmbaCmdUtil.getSettingItem(mAmbaSDK, "car_vin");
        vin = "unsetting".equals(vin) ? "" : vin;
        AmbaCmdUtil.openStartRecordTimer();
        VinDialog vinDialog = new VinDialog(SetAdvanActivity.this);
        vinDialog.setTitle(getResources().getString(R.string.advan_vin))
                .setPositive("保存").setMessage(vin)
                .setOnClickBottomListener(new VinDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String vin) {
                        Log.i(TAG, "setCarVinDialog - onPositiveClick: " + vin);
                        if (StrUtil.isBlank(vin)) {
                            ToastUitl.showShort("请填写车辆识别码");
                        } else if (ReUtil.isMatch("[A-Z0-9]{17}", vin)) {
                            // A return of 0 from setVin counts as success. Any other value is
                            // reported as failure.
                            int resValue = AmbaCmdUtil.setVin(mAmbaSDK, vin);
                            ToastUitl.showShort(resValue == 0 ? "设置车辆识别码成功" : "设置车辆识别码失败");
                            AmbaCmdUtil.openStartRecordTimer();
                        } else {
                            ToastUitl.showShort("请输入正确的车辆码（大写字母+数字 共17位）");
                            AmbaCmdUtil.openStartRecordTimer();
                        }
                        vinDialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        vinDialog.dismiss();
                        AmbaCmdUtil.openStartRecordTimer();
                    }
                }).show();

        // The edit field and counter are fetched after show() and wired below, so the counter
        // first reflects the stored VIN length.
        EditText vinEdit = vinDialog.getVinEdit();
        TextView num = vinDialog.getNum();
        num.setText(StrUtil.format("{}/17", vin.length()));
        vinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke restarts the record timer, like touches in dispatchTouchEvent.
                AmbaCmdUtil.openStartRecordTimer();
                // setText fires onTextChanged again. Detaching the watcher first and reattaching
                // it afterwards stops that from recursing forever.
                vinEdit.removeTextChangedListener(this);
                vinEdit.setText(s.toString().toUpperCase());
                // Places the cursor at the end of the new text. Uppercasing ASCII letters and
                // digits keeps the length unchanged.
                vinEdit.setSelection(s.toString().length());
                vinEdit.addTextChangedListener(this);
                // The counter shows the current length against the 17 required, for example "5/17"
                // after five characters.
                String str = StrUtil.format("{}/17", s.length());
                num.setText(str);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Confirmation dialog shared by the three destructive actions. Only restore defaults (type 1)
     * carries a warning message, and the positive button dispatches on source before the dialog
     * closes.
     */
    private void setDialog(String title, int type) {
        CommonDialog commonDialog = new CommonDialog(SetAdvanActivity.this);
        String msg = type == 1 ? "恢复默认设置后需要重新添加设备！" : "";
        commonDialog.setSingle(false).setTitle(title)
                .setMessage(msg)
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        if (source == 2 || source == 4) {
                            setRecord(type);
                        } else if (source == 1) {
                            stopRecord(type);
                        } else if (source == 3) {
                            // Source 3 is asynchronous: the progress dialog stays open until one
                            // of the Cmd_02_07 or Cmd_02_08 handlers below dismisses it.
                            if (dialog != null) {
                                dialog.show();
                            }
                            if (type == 0) {
                                // The 5-second retry is armed before the first format command is
                                // sent. If no Cmd_02_07 reply arrives, formatHandler keeps
                                // resending it.
                                formatHandler.sendEmptyMessageDelayed(0, 5000);
                                PostExecutor.getInstance(Center.SCOCKET_TYPE).post(new Cmd_02_07());
                            } else if (type == 1) {
                                // Restore is sent once with no retry, so it depends on a single
                                // Cmd_02_08 reply to close the progress dialog.
                                PostExecutor.getInstance(Center.SCOCKET_TYPE).post(new Cmd_02_08());
                            }
                        }
                        commonDialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        commonDialog.dismiss();
                    }
                }).show();
    }

    /**
     * Entry point for sources 2 and 4. The SDK work runs on a background thread, which
     * doRestoreDevice needs because it sleeps in a polling loop. Each do* method posts its UI
     * changes back with runOnUIThread.
     */
    private void setRecord(int type) {
        if (dialog != null) {
            dialog.show();
        }
        AmbaCmdUtil.openStartRecordTimer();
        ThreadUtil.runOnBackThread(() -> {
            // Clears the application's job queue before any SDK command is sent for the chosen
            // action.
            MonApplication.getInstance().getJobManager().clear();
            switch (type) {
                case 0: //格式化TF卡
                    doFormatSD();
                    break;
                case 1: //恢复出厂设置
                    doRestoreDevice();
                    break;
                case 2: //格式化EMMC
                    doFormatEMMC();
                    break;
                default:
                    break;
            }
        });
    }


    /**
     * 格式化EMMC
     */
    private void doFormatEMMC() {
        // Recording is stopped before formatting. Custom message 4 with param "C:" asks for the
        // EMMC format, and a negative result counts as failure.
        AmbaCmdUtil.stopDvrRecordVF(mAmbaSDK);
        JSONObject jsonObject = JSONUtil.createObj().set("param", "C:");
        int result = AmbaCmdUtil.sendCustomMsg(mAmbaSDK, 4, jsonObject);
        if (result < 0) {
            ThreadUtil.runOnUIThread(() -> {
                dismiss();
                ToastUitl.showShort("格式化EMMC失败");
            });
        } else {
            // On success the local online-video records are deleted and a type 1281 MessageEvent
            // is posted so that other subscribers can react. This screen's own MessageEvent
            // handler ignores 1281.
            OnlineVideoDBHelper onlineVideoDBHelper = new OnlineVideoDBHelper(this);
            onlineVideoDBHelper.deleteAll();
            ThreadUtil.runOnUIThread(() -> {
                MessageEvent messageEvent2 = new MessageEvent();
                messageEvent2.setType(1281);
                EventBus.getDefault().post(messageEvent2);
                dismiss();
                ToastUitl.showShort("格式化EMMC成功");
            });
        }
        // The record timer is restarted after both success and failure.
        AmbaCmdUtil.openStartRecordTimer();
    }

    /**
     * 恢复出厂设置
     */
    private void doRestoreDevice() {
        // A negative status from restoreDevice counts as failure. On success the stored BoutBean
        // record is removed only if queryInfor finds it.
        AmbaCmdUtil.stopDvrRecordVF(mAmbaSDK);
        int status = mAmbaSDK.restoreDevice();
        if (status < 0) {
            ThreadUtil.runOnUIThread(() -> {
                dismiss();
                ToastUitl.showShort("恢复默认设置失败");
            });
        } else {
            BountUtils bountUtils = new BountUtils(SetAdvanActivity.this);
            if (bountUtils.queryInfor(boutBean)) {
                bountUtils.deleteBount(boutBean);
            }
            //等待设备停止运行
            do {
                // The do-while always sleeps 500 ms at least once, then keeps polling every 500 ms
                // while isRunning() is true. MainActivity is opened only after the device reports
                // it has stopped.
                cn.hutool.core.thread.ThreadUtil.sleep(500L);
            } while (mAmbaSDK.isRunning());
            ThreadUtil.runOnUIThread(() -> {
                dismiss();
                ToastUitl.showShort("恢复默认设置成功");
                startActivity(MainActivity.class);
            });
        }
        // Unlike the format paths, restore closes the record timer instead of reopening it.
        AmbaCmdUtil.closeStartRecordTimer();
    }

    /**
     * 格式化SD卡 分情况
     */
    private void doFormatSD() {
        // Picks the SD format method by chip string. A null chip makes the String switch throw
        // NullPointerException, which lands in the catch below and reports failure. A chip other
        // than "A12" or "A12E" matches neither case and runs neither method.
        try {
            String chip = AmbaCmdUtil.getDvrChip(mAmbaSDK);
            switch (chip) {
                case "A12":
                    DVR2FormatSD();
                    break;
                case "A12E":
                    DVR3FormatSD();
            }
        } catch (Exception e) {
            Log.e(TAG, "doFormatSD: " + e.getMessage(), e);
            ThreadUtil.runOnUIThread(() -> {
                dismiss();
                ToastUitl.showShort("格式化SD卡失败");
            });
            // The catch reopens the record timer along with reporting failure.
            AmbaCmdUtil.openStartRecordTimer();
        }

    }

    /**
     * 格式化SD卡（A12E）
     */
    private void DVR3FormatSD() {
        // Same sequence as doFormatEMMC but with param "D:". It stops recording, sends custom
        // message 4, and on success clears local video records and posts type 1281.
        AmbaCmdUtil.stopDvrRecordVF(mAmbaSDK);
        JSONObject jsonObject = JSONUtil.createObj().set("param", "D:");
        int result = AmbaCmdUtil.sendCustomMsg(mAmbaSDK, 4, jsonObject);
        if (result < 0) {
            ThreadUtil.runOnUIThread(() -> {
                dismiss();
                ToastUitl.showShort("格式化SD卡失败");
            });
        } else {
            OnlineVideoDBHelper onlineVideoDBHelper = new OnlineVideoDBHelper(this);
            onlineVideoDBHelper.deleteAll();
            ThreadUtil.runOnUIThread(() -> {
                MessageEvent messageEvent2 = new MessageEvent();
                messageEvent2.setType(1281);
                EventBus.getDefault().post(messageEvent2);
                dismiss();
                ToastUitl.showShort("格式化SD卡成功");
            });
        }
        AmbaCmdUtil.openStartRecordTimer();
    }

    /**
     * 格式化SD卡（A12）
     */
    private void DVR2FormatSD() {
        // The A12 chip uses the SDK's own formatSDCard. No stop-recording or record-timer call
        // surrounds it here, and a negative status counts as failure.
        int status = mAmbaSDK.formatSDCard();
        if (status < 0) {
            ThreadUtil.runOnUIThread(() -> {
                dismiss();
                ToastUitl.showShort("格式化SD卡失败");
            });
        } else {
            OnlineVideoDBHelper onlineVideoDBHelper = new OnlineVideoDBHelper(this);
            onlineVideoDBHelper.deleteAll();
            ThreadUtil.runOnUIThread(() -> {
                dismiss();
                MessageEvent messageEvent2 = new MessageEvent();
                messageEvent2.setType(1281);
                EventBus.getDefault().post(messageEvent2);
                ToastUitl.showShort("格式化SD卡成功");
            });
        }
    }

    /**
     * `dialog` comes from BaseActivity and may be null, so every outcome path closes it through
     * this null check.
     */
    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending Cmd_02_07 retry so the handler stops resending after the screen is
        // gone.
        formatHandler.removeCallbacksAndMessages(null);
        // The EventBus registration in initView happens only for sources 2, 3 and 4.
        if (source == 2 || source == 3 || source == 4) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Self-rescheduling retry. Each message queues the next one 5 s later and resends Cmd_02_07,
     * so it repeats until removeMessages(0) in the Cmd_02_07 reply handler or the cleanup in
     * onDestroy. It is built during construction with no explicit Looper, so it uses the thread
     * that creates the activity.
     */
    private Handler formatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sendEmptyMessageDelayed(0, 5000);
            PostExecutor.getInstance(Center.SCOCKET_TYPE).post(new Cmd_02_07());
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Cmd_02_07 bean) {
        Log.e("22", "=======Cmd_02_07======" + bean.toString());
        // A reply stops the retry loop before the result is shown, so a late duplicate reply only
        // repeats the dismiss and toast.
        formatHandler.removeMessages(0);
        dismiss();
        if (bean.isSucceed) {
            // On success the cached document list in DocumentCenter is cleared.
            DocumentCenter.getInstance().clearAll();
            ToastUitl.showShort("格式化成功");
        } else {
            ToastUitl.showShort("格式化失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Cmd_02_08 bean) {
        Log.e("22", "=======Cmd_02_08======" + bean.toString());
        dismiss();
        if (bean.isSucceed) {
            DocumentCenter.getInstance().clearAll();
            ToastUitl.showShort("恢复默认设置成功");
        } else {
            ToastUitl.showShort("恢复出厂设置失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // The recording timeout and network disconnect codes both close the screen. Every other
        // type, including the 1281 this class posts, is ignored.
        switch (messageEvent.getType()) {
            case ApiConstants.EVENT_TIMEOUT_RECORDING:
            case ApiConstants.UN_NET_DISCONNECT:
                finish();
                break;

        }
    }

    /**
     * Read from the intent in initView. Both restore paths use it to find and delete the matching
     * stored record.
     */
    private BoutBean boutBean;

    /**
     * Source 1 chain, step 1: changeRecordStatus with "0" stops recording. Only a response moves
     * on to formatSD or systemReset. On error the progress dialog closes and recording is not
     * restarted.
     */
    private void stopRecord(int type) {
        if (dialog != null) {
            dialog.show();
        }
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.e("22", "stopRecord: ");
        mHttpClient.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                SetAdvanActivity.this.addDisposable(d);
            }

            @Override
            public void onNext(String response) {
                // Mirrors the stopped state locally and broadcasts it on RxBus code 259 before the
                // next request.
                mirrorBean.setEventRecordStauts(false);
                RxBus.getDefault().post(259, false);
                // Type 0 formats. Any non-zero type goes to systemReset, which also clears the
                // parking-mode flag and posts code 4307 with false.
                if (type == 0) {
                    formatSD();
                } else {
                    systemReset();
                    mirrorBean.setMovieParking(false);
                    RxBus.getDefault().post(4307, false);
                }
            }

            @Override
            public void onError(Throwable e) {
                SetAdvanActivity.this.dismiss();
            }

            @Override
            public void onComplete() {

            }
        }, "0");
    }

    private void formatSD() {
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        mHttpClient.formatSDCard(new StringObserver() {
            @Override
            public void prepare(Disposable d) {
                SetAdvanActivity.this.addDisposable(d);
            }

            @Override
            public void response(String response) {
                Log.e("22", "response: " + response);
                // Success is detected only by the substring "<Status>0</Status>" in the raw
                // response. Anything else, including a different status value, is reported as
                // failure.
                if (response.contains("<Status>0</Status>")) {
                    ToastUitl.showShort("格式化成功");
                } else {
                    ToastUitl.showShort("格式化失败");
                }
                // Recording is restarted after both success and network error. startRecord's
                // callbacks then close the progress dialog.
                startRecord();
            }

            @Override
            public void error(Throwable e) {
                ToastUitl.showShort("网络异常");
                SetAdvanActivity.this.dismiss();
                startRecord();
            }

            @Override
            public void finish() {

            }
        });
    }

    private void systemReset() {
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        mHttpClient.systemReset(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                SetAdvanActivity.this.addDisposable(d);
            }

            @Override
            public void onNext(String response) {
                Log.e("22", "response: " + response);
                // Uses the same status substring test as formatSD. On success the stored bout
                // record is removed and MainActivity is opened on the UI thread.
                if (response.contains("<Status>0</Status>")) {
                    ToastUitl.showShort("恢复出厂设置成功");
                    BountUtils bountUtils = new BountUtils(SetAdvanActivity.this);
                    if (bountUtils.queryInfor(boutBean)) {
                        bountUtils.deleteBount(boutBean);
                    }
                    ThreadUtil.runOnUIThread(() -> {
                        SetAdvanActivity.this.dismiss();
                        ToastUitl.showShort("恢复默认设置成功");
                        SetAdvanActivity.this.startActivity(MainActivity.class);
                    });
                } else {
                    ToastUitl.showShort("恢复出厂设置失败");
                }
                // The chain always ends in startRecord, including on error, so the progress dialog
                // closes only when that last request answers.
                startRecord();
            }

            @Override
            public void onError(Throwable e) {
                ToastUitl.showShort("网络异常");
                startRecord();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Last step of the source 1 chain: changeRecordStatus with "1". Both a response and an error
     * close the progress dialog.
     */
    private void startRecord() {
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.e("22", "startRecord: ");
        mHttpClient.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                SetAdvanActivity.this.addDisposable(d);
            }

            @Override
            public void onNext(String response) {
                SetAdvanActivity.this.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                SetAdvanActivity.this.dismiss();
            }

            @Override
            public void onComplete() {

            }
        }, "1");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_advan_z;
    }

    /**
     * Every finger lift restarts the record timer, but only when mAmbaSDK is set (sources 2 and
     * 4). The event is still passed on to super, so views receive it normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP && mAmbaSDK != null) {
            AmbaCmdUtil.openStartRecordTimer();
        }
        return super.dispatchTouchEvent(ev);
    }
}
