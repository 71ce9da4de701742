/*
 * Keeps the app's copy of the device settings and passes every change to the registered listeners.
 * The resolution, duration, G-Sensor, audio and WiFi setters store the value, call each listener
 * and, when sync is on, post the matching Cmd_02 command. The Cmd_04 reply handlers call the same
 * setters with sync off, so values read from the device are not sent back. The request methods ask
 * the device only for what is still ILLEGAL_NUM or ILLEGAL_TEXT. Replies arrive only between
 * register and unregister.
 */
package com.melnerio.easyhelp.socket.center;

import android.util.Log;

import com.melnerio.easyhelp.bean.cmd.Cmd_02_01;
import com.melnerio.easyhelp.bean.cmd.Cmd_02_02;
import com.melnerio.easyhelp.bean.cmd.Cmd_02_03;
import com.melnerio.easyhelp.bean.cmd.Cmd_02_04;
import com.melnerio.easyhelp.bean.cmd.Cmd_02_05;
import com.melnerio.easyhelp.bean.cmd.Cmd_04_01;
import com.melnerio.easyhelp.bean.cmd.Cmd_04_02;
import com.melnerio.easyhelp.bean.cmd.Cmd_04_03;
import com.melnerio.easyhelp.bean.cmd.Cmd_04_04;
import com.melnerio.easyhelp.bean.cmd.Cmd_04_05;
import com.melnerio.easyhelp.bean.cmd.Cmd_04_06;
import com.melnerio.easyhelp.socket.PostExecutor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingCenter {

    private static SettingCenter cache;

    /**
     * Marks a number not yet received. A setting really equal to Integer.MIN_VALUE would read as
     * unknown to isSettingEmpty and to the listener replay.
     */
    private final int ILLEGAL_NUM = Integer.MIN_VALUE;// 无效值

    /**
     * A received ssid or version string equal to this is treated as unknown, so the
     * request methods would ask again.
     */
    private final String ILLEGAL_TEXT = "";

    private int resolution = ILLEGAL_NUM;	// 分辨率
    private int duration = ILLEGAL_NUM;		// 视频时长
    private int gsensor = ILLEGAL_NUM;		// G-Sensor
    private int audio = ILLEGAL_NUM;    	// 是否录音
    private int sd = ILLEGAL_NUM;

    private String ssid = ILLEGAL_TEXT;
    private String password = ILLEGAL_TEXT;

    private String deviceCode = ILLEGAL_TEXT;	// 设备型号
    private String deviceDate = ILLEGAL_TEXT;	// 设备版本更新时间
    private String softCode = ILLEGAL_TEXT;		// 软件版本号
    private String softDate = ILLEGAL_TEXT;		// 软件版本更新时间

    private List<OnSettingChangedListener> listeners = new ArrayList<>();

    private SettingCenter() {}

    /**
     * Created lazily and never cleared here, so cached values outlive unregister and are still
     * replayed later.
     */
    public static SettingCenter getInstance() {
        if (cache == null) {
            cache = new SettingCenter();
        }
        return cache;
    }

    /**
     * An exception from EventBus registration, such as one for a repeat call, is printed rather
     * than passed to the caller.
     */
    public void register() {
        try{
            EventBus.getDefault().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every method has an empty default, so a listener overrides only the changes it cares about.
     */
    public interface OnSettingChangedListener {

        default void onSuccess() {}

        default void onResolutionChanged(int resolution) {}

        default void onDurationChanged(int duration) {}

        default void onGSensorChanged(int gSensor) {}

        default void onAudioChanged(int open) {}

        default void onWiFiChanged(String ssid, String password) {}

        default void onVersionChanged(String deviceCode, String deviceDate, String softCode, String softDate) {}

        default void onSDChanged(int sd) {}
    }

    /**
     * The new listener is called at once with each value already known. SD status is not replayed
     * and reaches it only through a later setSD.
     */
    public void addOnSettingChangedListener(OnSettingChangedListener listener) {
        listeners.add(listener);
        // 初始化
        if (resolution != ILLEGAL_NUM) listener.onResolutionChanged(resolution);
        if (duration != ILLEGAL_NUM) listener.onDurationChanged(duration);
        if (gsensor != ILLEGAL_NUM) listener.onGSensorChanged(gsensor);
        if (audio != ILLEGAL_NUM) listener.onAudioChanged(audio);

        // WiFi is replayed once the ssid is known (an open network has an empty password), and the
        // version only when all four are.
        if (!ILLEGAL_TEXT.equals(ssid)) listener.onWiFiChanged(ssid, password);
        if (!ILLEGAL_TEXT.equals(deviceCode) && !ILLEGAL_TEXT.equals(deviceDate)
                && !ILLEGAL_TEXT.equals(softCode) && !ILLEGAL_TEXT.equals(softDate))
            listener.onVersionChanged(deviceCode, deviceDate, softCode, softDate);
    }

    public void removeOnSettingChangedListener(OnSettingChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * The one-argument setters always send the new value to the device; listeners are told before
     * the command is posted.
     */
    public void setResolution(int resolution) {
        setResolution(resolution, true);
    }

    /**
     * With sync false, only the cache and the listeners are updated. The Cmd_04_04 handler relies
     * on this so a value read from the device is not written back.
     */
    public void setResolution(int resolution, boolean sync) {
        this.resolution = resolution;
        for (OnSettingChangedListener listener : listeners) listener.onResolutionChanged(resolution);
        Log.e("setResolution","sync:"+sync);
        if (sync) {
            Log.e("setResolution","resolution:"+resolution);
            PostExecutor.getInstance(Center.SCOCKET_TYPE).post(new Cmd_02_01().setResolution(resolution));
        }
    }

    public void setDuration(int duration) {
        setDuration(duration, true);
    }

    public void setDuration(int duration, boolean sync) {
        this.duration = duration;
        for (OnSettingChangedListener listener : listeners) listener.onDurationChanged(duration);
        if (sync) PostExecutor.getInstance(Center.SCOCKET_TYPE).post(new Cmd_02_04().setDuration(duration));
    }

    public void setGSensor(int sensor) {
        setGSensor(sensor, true);
    }

    public void setGSensor(int gSensor, boolean sync) {
        this.gsensor = gSensor;
        for (OnSettingChangedListener listener : listeners) listener.onGSensorChanged(gSensor);
        if (sync) PostExecutor.getInstance(Center.SCOCKET_TYPE).post(new Cmd_02_02().setGSensor(gSensor));
    }

    public void setAudio(int open) {
        setAudio(open, true);
    }

    public void setAudio(int open, boolean sync) {
        this.audio = open;
        for (OnSettingChangedListener listener : listeners) listener.onAudioChanged(open);
        if (sync) PostExecutor.getInstance(Center.SCOCKET_TYPE).post(new Cmd_02_05().setAudio(open));
    }

    /**
     * Always sends the pair to the device. The private variant without sync is used only for the
     * Cmd_04_05 reply.
     */
    public void setWiFi(String ssid, String password) {
        setWiFi(ssid, password, true);
    }

    private void setWiFi(String ssid, String password, boolean sync) {
        this.ssid = ssid;
        this.password = password;
        for (OnSettingChangedListener listener : listeners) listener.onWiFiChanged(ssid, password);
        if (sync) PostExecutor.getInstance(Center.SCOCKET_TYPE).post(new Cmd_02_03().setWifi(ssid, password));
    }

    /**
     * Replays the cached ssid and password rather than anything in the reply, so listeners see the
     * values from the last setWiFi.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Cmd_02_03 cmd_02_03){
        for (OnSettingChangedListener listener : listeners) listener.onWiFiChanged(ssid, password);

    }

    /**
     * Stores and broadcasts without posting anything: the version is only read from the device,
     * through requestVersion and the Cmd_04_01 reply.
     */
    public void setVersion(String deviceCode, String deviceDate, String softCode, String softDate) {
        this.deviceCode = deviceCode;
        this.deviceDate = deviceDate;
        this.softCode = softCode;
        this.softDate = softDate;
        for (OnSettingChangedListener listener : listeners) listener.onVersionChanged(deviceCode, deviceDate, softCode, softDate);
    }

    public void setSD(int sd) {
        this.sd = sd;
        for (OnSettingChangedListener listener : listeners) listener.onSDChanged(this.sd);
    }

    public void requestWiFi() {
        // Asks the device only while the ssid is unknown. Once it is known, this call does
        // nothing.
        if (ILLEGAL_TEXT.equals(ssid)) PostExecutor.getInstance(Center.SCOCKET_TYPE).post(new Cmd_04_05());
    }

    /**
     * Any one of the four strings still unknown sends a single Cmd_04_01, whose reply fills in all
     * four.
     */
    public void requestVersion() {
        if (ILLEGAL_TEXT.equals(deviceCode) || ILLEGAL_TEXT.equals(deviceDate)
                || ILLEGAL_TEXT.equals(softCode) || ILLEGAL_TEXT.equals(softDate))
            PostExecutor.getInstance(Center.SCOCKET_TYPE).post(new Cmd_04_01());
    }

    /**
     * One Cmd_04_04 covers all four numbers. Example: if only audio is unknown, the request still
     * goes out and the reply overwrites all four.
     */
    public void requestSettings() {
        if (isSettingEmpty()) PostExecutor.getInstance(Center.SCOCKET_TYPE).post(new Cmd_04_04());
    }

    public boolean isSDEmpty(){
        return ILLEGAL_NUM == sd;
    }

    /**
     * True while any of the four numbers is still ILLEGAL_NUM; SD status is checked separately by
     * isSDEmpty.
     */
    public boolean isSettingEmpty() {
        return ILLEGAL_NUM == resolution || ILLEGAL_NUM == duration || ILLEGAL_NUM == gsensor || ILLEGAL_NUM == audio;
    }

    public void requestSD() {
        if (isSDEmpty()) {
            PostExecutor.getInstance(Center.SCOCKET_TYPE).post(new Cmd_04_03());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Cmd_04_04 cmd_04_04){
        Log.e("22","=======Cmd_04_04=========");
        Log.e("22","=======cmd0404========="+cmd_04_04.resolution);
        // Each setter notifies every listener, so one reply gives four separate callbacks, in this
        // order.
        setResolution(cmd_04_04.resolution, false);
        setDuration(cmd_04_04.duration, false);
        setGSensor(cmd_04_04.gsensor, false);
        setAudio(cmd_04_04.audio, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Cmd_04_03 cmd_04_03){
        Log.e("22","=======Cmd_04_03=========");
        Log.e("22","=======cmd0403========="+cmd_04_03.sdStatus);

        setSD(cmd_04_03.sdStatus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Cmd_04_01 cmd_04_01){
        Log.e("22","=======Cmd_04_01=========");
        Log.e("22","=======cmd0401========="+cmd_04_01.deviceVersion);
        setVersion(cmd_04_01.deviceVersion, cmd_04_01.deviceDate,
                cmd_04_01.softVersion, cmd_04_01.softDate);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Cmd_04_05 cmd_04_05){
        Log.e("22","=======Cmd_04_05=========");
        Log.e("22","=======cmd0405========="+cmd_04_05.ssid);
        setWiFi(cmd_04_05.ssid, cmd_04_05.password, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Cmd_04_02 cmd_04_02){
        Log.e("22","=======Cmd_04_02=========");
        // The reply is only logged; nothing is cached or passed on.
        Log.e("22","=======cmd0402========="+cmd_04_02.lng);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Cmd_04_06 cmd_04_06){
        Log.e("22","=======Cmd_04_06=========");
        Log.e("22","=======cmd0406========="+cmd_04_06.status);
        // Every listener's onSuccess runs for this reply, whatever its status value.
        for (OnSettingChangedListener listener : listeners) listener.onSuccess();
    }

}
