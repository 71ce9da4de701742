/*
 * Shows and edits the device settings held in the application-wide MirrorBean. initView reads the
 * bean and the BoutBean extra, sets the two switches, then attaches RxBus subscriptions and switch
 * listeners. reflashUI turns the bean's codes into row texts on every resume and on several bus
 * events. Row clicks open other settings screens with a source value in the Bundle, or ask before
 * clearing the cache on a background thread. The parking switch goes through setMovieParking,
 * which checks the SD card, sends the new value with HttpClient and writes the bean only when the
 * reply reports status 0; otherwise it puts the switch back to the bean's value.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.base.commonutils.EasySP;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.bean.MirrorBean;
import com.melnerio.easyhelp.http.HttpClient;
import com.melnerio.easyhelp.rx.RxBus;
import com.melnerio.easyhelp.view.CacheDataManager;
import com.melnerio.easyhelp.view.CommonDialog;
import com.melnerio.easyhelp.view.CustomSwitch;
import com.melnerio.easyhelp.view.ThreadUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class SetMirrorActivity extends BaseActivity {

    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;

    @BindView(R.id.switch_lock)
    CustomSwitch switchLock;

    @BindView(R.id.relative_wifi)
    RelativeLayout relativeWifi;

    @BindView(R.id.tv_length)
    TextView tvLength;

    @BindView(R.id.relative_length)
    RelativeLayout relativeLength;

    @BindView(R.id.relative_models)
    RelativeLayout relativeModels;

    @BindView(R.id.tv_ahead)
    TextView tvAhead;

    @BindView(R.id.relative_ahead)
    RelativeLayout relativeAhead;

    @BindView(R.id.tv_after)
    TextView tvAfter;

    @BindView(R.id.relative_after)
    RelativeLayout relativeAfter;

    @BindView(R.id.tv_sensi)
    TextView tvSensi;

    @BindView(R.id.relative_sensi)
    RelativeLayout relativeSensi;

    @BindView(R.id.switch_sense)
    CustomSwitch switchSense;

    @BindView(R.id.relative_advan)
    RelativeLayout relativeAdvan;

    @BindView(R.id.relative_clear)
    RelativeLayout relativeClear;

    @BindView(R.id.tv_model)
    TextView tvModel;

    /**
     * Same reference MonApplication holds, taken in initView, so reads and writes here act on that
     * single shared instance rather than a copy.
     */
    private MirrorBean mirrorBean;
    /**
     * Passed on unchanged to SetSSActivity and SetAdvanActivity; it is null when the starting
     * Intent carried no BoutBean extra.
     */
    private BoutBean boutBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_mirror_z;
    }

    /**
     * Left empty: the screen has no presenter and calls HttpClient and RxBus itself.
     */
    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        mirrorBean = MonApplication.getInstance().mirrorBean;
        boutBean = (BoutBean) getIntent().getSerializableExtra("BoutBean");

        QMUIStatusBarHelper.translucent(this);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        topBar.setTitle(getResources().getString(R.string.device_set)).setTextColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).
                setOnClickListener(view -> {
                    finish();
                });

        // Both switches are set from the bean before setListeners runs, so these initial values
        // cannot reach the listeners that persist preferences or send a device request.
        switchLock.setChecked(mirrorBean.isScreenAutoOffLight());
        Log.e("22","======mirrorBean.isMovieParking()===="+ mirrorBean.isMovieParking());
        switchSense.setChecked(mirrorBean.isMovieParking());

        initRxBus();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // reflashUI runs on every resume, so the row texts follow the bean's current values after
        // returning from any screen opened here.
        reflashUI();
    }

    private void setListeners() {
        // The screen-off switch only changes local state: it writes the bean and persists the
        // value under the key auto_screen, with no device request.
        switchLock.setOnCheckedChangeListener(checked -> {
            mirrorBean.setScreenAutoOffLight(checked);
            EasySP.init(SetMirrorActivity.this).putBoolean("auto_screen", checked);
        });

        // The parking switch position is not applied directly; setMovieParking decides whether it
        // stays or is reverted.
        switchSense.setOnCheckedChangeListener(checked -> {
            setMovieParking(checked);
        });
    }

    /**
     * One handler serves eight rows, chosen by view id. The relative_wifi and relative_advan rows
     * pass an int source plus the BoutBean, while the other rows start SetRLSActivity with only a
     * String source, one value per row.
     */
    @OnClick({R.id.relative_wifi, R.id.relative_length, R.id.relative_models, R.id.relative_ahead, R.id.relative_after,
            R.id.relative_sensi, R.id.relative_advan, R.id.relative_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.relative_wifi:
                Bundle bundle = new Bundle();
                bundle.putInt("source", 2);
                bundle.putSerializable("BoutBean", boutBean);
                startActivity(SetSSActivity.class, bundle);
                break;
            case R.id.relative_length:
                Bundle bundle2 = new Bundle();
                bundle2.putString("source", "7");
                startActivity(SetRLSActivity.class, bundle2);
                break;
            case R.id.relative_models:
                Bundle bundle3 = new Bundle();
                bundle3.putString("source", "6");
                startActivity(SetRLSActivity.class, bundle3);
                break;
            case R.id.relative_ahead:
                // This row opens only when isBehindCamera is true; otherwise a check_cnmera toast
                // is shown and no screen starts.
                if(mirrorBean.isBehindCamera()){
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("source", "8");
                    startActivity(SetRLSActivity.class, bundle4);
                }else{
                    ToastUitl.showShort(getString(R.string.check_cnmera));
                }
                break;
            case R.id.relative_after:
                Bundle bundle5 = new Bundle();
                bundle5.putString("source", "9");
                startActivity(SetRLSActivity.class, bundle5);
                break;
            case R.id.relative_sensi:
                Bundle bundle6 = new Bundle();
                bundle6.putString("source", "5");
                startActivity(SetRLSActivity.class, bundle6);
                break;
            case R.id.relative_advan:
                Bundle bundle7 = new Bundle();
                bundle7.putInt("source", 1);
                bundle7.putSerializable("BoutBean", boutBean);
                startActivity(SetAdvanActivity.class, bundle7);
                break;
            case R.id.relative_clear:
                setDialog(getResources().getString(R.string.dialog_clear));
                break;
        }
    }

    /**
     * Two-button dialog: only the positive button clears the cache, and both buttons dismiss it.
     */
    private void setDialog(String title) {
        CommonDialog commonDialog = new CommonDialog(SetMirrorActivity.this);
        commonDialog.setSingle(false).setTitle(title).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                clearMirror();
                commonDialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                commonDialog.dismiss();
            }
        }).show();
    }

    /**
     * The inherited dialog, when present, stays up while the cache is cleared off the main thread,
     * until the UI-thread callback dismisses it.
     */
    private void clearMirror() {
        if (dialog != null) {
            dialog.show();
        }
        ThreadUtil.runOnBackThread(() -> {
            CacheDataManager.clearAllCache(SetMirrorActivity.this);
            // Dismissing the dialog and showing the toast touch views, so they are posted back to
            // the UI thread.
            ThreadUtil.runOnUIThread(() -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUitl.showShort("清除缓存完成");
            });
        });

    }

    /**
     * Each subscription goes to addDisposable and is observed on the main thread, because every
     * handler finishes the activity or updates views. Event 2751 closes the screen
     * unconditionally, 267 closes it only when isCarSpeedOver is true, and 4289, 4306 and 4307
     * each rerun reflashUI.
     */
    private void initRxBus() {
        addDisposable(RxBus.getDefault().toObservable(2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                }));

        addDisposable(RxBus.getDefault().toObservable(267, Object.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if(mirrorBean.isCarSpeedOver()){
                            finish();
                        }
                    }
                }));

        addDisposable(RxBus.getDefault().toObservable(4289, Object.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        reflashUI();
                    }
                }));

        addDisposable(RxBus.getDefault().toObservable(4306, Object.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        reflashUI();
                    }
                }));

        addDisposable(RxBus.getDefault().toObservable(4307, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        reflashUI();
                    }
                }));
    }

    /**
     * Maps the bean's codes to row texts. Only the listed codes change a row: video time "1" to
     * "3", gear index 0 to 8 for each camera, and g-sensor "0" to "3". Any other value leaves that
     * row's previous text. The car model is the exception and clears tvModel outside 0 to 4. For
     * example, backCameraArea 3 selects four_gear and frontCameraArea 0 selects fr_one_gear.
     */
    private void reflashUI() {
        String videoCyclicTime = mirrorBean.getVideoCyclicTime();
        if ("1".equals(videoCyclicTime)) {
            tvLength.setText(getString(R.string.video_time_1));
        } else if ("2".equals(videoCyclicTime)) {
            tvLength.setText(getString(R.string.video_time_2));
        } else if ("3".equals(videoCyclicTime)) {
            tvLength.setText(getString(R.string.video_time_3));
        }

        if(mirrorBean.getCarModel() == 0){
            tvModel.setText(getString(R.string.car_type_1));
        }else if(mirrorBean.getCarModel() == 1){
            tvModel.setText(getString(R.string.car_type_2));
        }else if(mirrorBean.getCarModel() == 2){
            tvModel.setText(getString(R.string.car_type_3));
        }else if(mirrorBean.getCarModel() == 3){
            tvModel.setText(getString(R.string.car_type_4));
        }else if(mirrorBean.getCarModel() == 4){
            tvModel.setText(getString(R.string.car_type_5));
        }else{
            tvModel.setText("");
        }

        int backCameraArea = mirrorBean.getBackCameraArea();
        if (backCameraArea == 0) {
            tvAfter.setText(getString(R.string.one_gear));
        } else if (1 == backCameraArea) {
            tvAfter.setText(getString(R.string.two_gear));
        }  else if (2 == backCameraArea) {
            tvAfter.setText(getString(R.string.three_gear));
        }  else if (3 == backCameraArea) {
            tvAfter.setText(getString(R.string.four_gear));
        }  else if (4 == backCameraArea) {
            tvAfter.setText(getString(R.string.five_gear));
        }  else if (5 == backCameraArea) {
            tvAfter.setText(getString(R.string.six_gear));
        }  else if (6 == backCameraArea) {
            tvAfter.setText(getString(R.string.seven_gear));
        }  else if (7 == backCameraArea) {
            tvAfter.setText(getString(R.string.eight_gear));
        }  else if (8 == backCameraArea) {
            tvAfter.setText(getString(R.string.nine_gear));
        }

        int frontCameraArea = mirrorBean.getFrontCameraArea();
        if (frontCameraArea == 0) {
            tvAhead.setText(getString(R.string.fr_one_gear));
        } else if (1 == frontCameraArea) {
            tvAhead.setText(getString(R.string.fr_two_gear));
        }  else if (2 == frontCameraArea) {
            tvAhead.setText(getString(R.string.fr_three_gear));
        }  else if (3 == frontCameraArea) {
            tvAhead.setText(getString(R.string.fr_four_gear));
        }  else if (4 == frontCameraArea) {
            tvAhead.setText(getString(R.string.fr_five_gear));
        }  else if (5 == frontCameraArea) {
            tvAhead.setText(getString(R.string.fr_six_gear));
        }  else if (6 == frontCameraArea) {
            tvAhead.setText(getString(R.string.fr_seven_gear));
        }  else if (7 == frontCameraArea) {
            tvAhead.setText(getString(R.string.fr_eight_gear));
        }  else if (8 == frontCameraArea) {
            tvAhead.setText(getString(R.string.fr_nine_gear));
        }

        String s = mirrorBean.getgSensorValue();
        if ("0".equals(s)) {
            tvSensi.setText(getString(R.string.close));
        } else if ("1".equals(s)) {
            tvSensi.setText(getString(R.string.impact_setting_low));
        }  else if ("2".equals(s)) {
            tvSensi.setText(getString(R.string.impact_setting_middle));
        }  else if ("3".equals(s)) {
            tvSensi.setText(getString(R.string.impact_setting_heigh));
        }
    }

    /**
     * Created on the first parking request and reused for later ones.
     */
    private HttpClient mHttpClient;
    /**
     * select is the switch's new position. Without an SD card nothing is sent: a toast appears
     * only if the position differs from the bean, and the switch is set back to the bean's value.
     */
    private void setMovieParking(boolean select){
        Log.e("22", "=======select====="+select);
        if(!mirrorBean.isSDCardInsert()){
            if(mirrorBean.isMovieParking() != select){
                ToastUitl.showShort(getString(R.string.sd_mess));
                switchSense.setChecked(mirrorBean.isMovieParking());
            }
            return;
        }
        // Nothing is sent when the bean already matches. This also keeps a call triggered by
        // reverting the switch, if the switch reports it, from sending a request.
        if(mirrorBean.isMovieParking() == select){
            return;
        }
        // Set before the request goes out, so it stays true whether or not the device accepts the
        // change.
        mirrorBean.setSaveMenuInfo(true);
        if(mHttpClient == null){
            mHttpClient = new HttpClient();
        }
        String s = "";
        // The device receives a text flag: true sends "1" and false sends "0".
        if(!select){
            s = "0";
        }else{
            s = "1";
        }
        Log.e("22", "setMovieParking: "+s);
        mHttpClient.setMovieParking(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                // Success is judged by the reply text alone; the s here is the reply, shadowing
                // the outer flag. Example: turning the switch on sends "1". A reply containing
                // status 0 sets movieParking to true, while any other reply leaves it false and
                // flips the switch back off.
                if (s.contains("<Status>0</Status>")) {
                    mirrorBean.setMovieParking(select);
                    ToastUitl.showShort(getString(R.string.set_success));
                }else{
                    ToastUitl.showShort(getString(R.string.set_failure));
                    switchSense.setChecked(mirrorBean.isMovieParking());
                }
                // Event 4156 with false is posted after every reply, success or failure, but not
                // after a network error.
                RxBus.getDefault().post(4156, false);
            }

            @Override
            public void onError(Throwable e) {
                // A network error shows a toast and puts the switch back. The bean stays as it was
                // and no event is posted.
                ToastUitl.showShort(getString(R.string.net_no));
                switchSense.setChecked(mirrorBean.isMovieParking());
            }

            @Override
            public void onComplete() {

            }
        },s);
    }
}
