/*
 * Holds mutable state for the app's link to a DVR: current and main page names, local photo and
 * video lists, app and firmware version info, the connected Wi-Fi credentials and live URL, SD
 * card flags, and recorder status and setting fields. Nearly every member is a plain getter/setter
 * pair over one field. The getters hand back the stored references, so any list or map returned
 * here is shared with the caller. setScreenAutoOffLight is the one member with behaviour: it
 * drives the wake lock stored through setmWakeLock, so that lock must be set before the screen
 * flag is changed.
 */
package com.melnerio.easyhelp.bean;

import android.os.PowerManager;

import com.melnerio.easyhelp.bean.info.AppInfo;
import com.melnerio.easyhelp.bean.info.DvrInfo;
import com.melnerio.easyhelp.bean.info.FwInfo;
import com.melnerio.easyhelp.bean.info.PhotoEntity;
import com.melnerio.easyhelp.bean.info.VideoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * No constructor is declared, so each field starts at its initializer. Fields without one start at
 * the Java defaults: null for objects, 0 for ints and false for booleans.
 */
public class MirrorBean {
    /**
     * Supplied from outside through setmWakeLock and null until then. setScreenAutoOffLight calls
     * methods on it directly, so setmWakeLock has to run first or that setter throws a
     * NullPointerException after it has already stored its flag.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Starts as "unknown" until a page reports itself through setCurPage. mainPage instead starts
     * at a fixed page key.
     */
    private String curPage = "unknown";
    private String mainPage = "my_dvr_page";
    /**
     * Both lists start empty rather than null, so callers can iterate them before any scan has
     * run. The setters replace the list object outright, while the getters return the live list,
     * so adding through a getter changes this bean's contents.
     */
    private List<PhotoEntity> localPhotosPath = new ArrayList<>();
    private List<VideoEntity> localVideosPath = new ArrayList<>();
    /**
     * Both AppInfo objects start as placeholders, built with null, empty strings and -1, so their
     * getters return an object rather than null until a setter replaces it.
     */
    private AppInfo appInfo = new AppInfo(null,"",-1,"","");
    private AppInfo appHttpInfo = new AppInfo(null,"",-1,"","");
    private int appCode;
    private String appVersion;
    /**
     * Unlike the lists, both firmware maps and dvrInfo start null and nothing here creates them,
     * so readers must check for null before using them.
     */
    private Map<String, FwInfo> phoFwInfos;
    private Map<String, FwInfo> httpFwInfos;
    private DvrInfo dvrInfo;
    private boolean sessionState = false;
    /**
     * SSID and password start as empty strings, while live_url has no initializer and stays null
     * until setLive_url runs, so the two need different emptiness checks.
     */
    private String conWifiSSID = "";
    private String conWifiPW = "";
    private String live_url ;

    /**
     * These flags and every later boolean without an initializer start false. api22Above,
     * isAppNeetUpdata and isUpdata are set to false explicitly, which gives the same value.
     */
    private boolean isSDCardInsert;
    private boolean sdCardError;
    private boolean api22Above = false;

    private boolean isAppNeetUpdata = false;

    private boolean isUpdata = false;
    /*
    *   记录连接dvr时刻的录制状态，电源模式
     */
    private int modeStatus;
    private String liveShowStatus;//live的状态
    private boolean recordStatus;//录制状态
    private boolean eventRecordStauts;//事件录制状态
    private boolean microphoneStatus;//麦克风状态
    private String videoResolution;//视频分辨率
    private String videoCyclicTime;//循环录制时间
    private String gSensorValue;//G-Sensor值
    private boolean movieParking;//移动停车检测
    private boolean saveMenuInfo;//是否保存了设置的信息

    private boolean behindCamera;//前后摄像 front back
    private boolean changeMovieMode;
    private boolean voiceTipsStatus;
    private boolean isCarSpeedOver;//超速检测
    /**
     * Camera area values and the car front, back and model ints all start at 0 until the matching
     * setter is called.
     */
    private int backCameraArea;
    private int frontCameraArea;
    private boolean isScreenAutoOffLight; //是否自动关闭背光
    private boolean isLookPassWord; //是否查看密码
    private boolean repeatNetworkState;
    private boolean isFirstRun;
    private int carFront;
    private int carBack;
    private int carModel;

    public String getCurPage() {
        return curPage;
    }

    public void setCurPage(String curPage) {
        this.curPage = curPage;
    }

    public String getMainPage() {
        return mainPage;
    }

    public void setMainPage(String mainPage) {
        this.mainPage = mainPage;
    }

    public List<PhotoEntity> getLocalPhotosPath() {
        return localPhotosPath;
    }

    public void setLocalPhotosPath(List<PhotoEntity> localPhotosPath) {
        this.localPhotosPath = localPhotosPath;
    }

    public List<VideoEntity> getLocalVideosPath() {
        return localVideosPath;
    }

    public void setLocalVideosPath(List<VideoEntity> localVideosPath) {
        this.localVideosPath = localVideosPath;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public AppInfo getAppHttpInfo() {
        return appHttpInfo;
    }

    public void setAppHttpInfo(AppInfo appHttpInfo) {
        this.appHttpInfo = appHttpInfo;
    }

    public int getAppCode() {
        return appCode;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Map<String, FwInfo> getPhoFwInfos() {
        return phoFwInfos;
    }

    public void setPhoFwInfos(Map<String, FwInfo> phoFwInfos) {
        this.phoFwInfos = phoFwInfos;
    }

    public Map<String, FwInfo> getHttpFwInfos() {
        return httpFwInfos;
    }

    public void setHttpFwInfos(Map<String, FwInfo> httpFwInfos) {
        this.httpFwInfos = httpFwInfos;
    }

    public DvrInfo getDvrInfo() {
        return dvrInfo;
    }

    public void setDvrInfo(DvrInfo dvrInfo) {
        this.dvrInfo = dvrInfo;
    }

    public boolean isSessionState() {
        return sessionState;
    }

    public void setSessionState(boolean sessionState) {
        this.sessionState = sessionState;
    }

    public String getConWifiSSID() {
        return conWifiSSID;
    }

    public void setConWifiSSID(String conWifiSSID) {
        this.conWifiSSID = conWifiSSID;
    }

    public String getConWifiPW() {
        return conWifiPW;
    }

    public void setConWifiPW(String conWifiPW) {
        this.conWifiPW = conWifiPW;
    }

    public String getLive_url() {
        return live_url;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public boolean isSDCardInsert() {
        return isSDCardInsert;
    }

    public void setSDCardInsert(boolean SDCardInsert) {
        isSDCardInsert = SDCardInsert;
    }

    public boolean isSdCardError() {
        return sdCardError;
    }

    public void setSdCardError(boolean sdCardError) {
        this.sdCardError = sdCardError;
    }

    public boolean isApi22Above() {
        return api22Above;
    }

    public void setApi22Above(boolean api22Above) {
        this.api22Above = api22Above;
    }

    public boolean isAppNeetUpdata() {
        return isAppNeetUpdata;
    }

    public void setAppNeetUpdata(boolean appNeetUpdata) {
        isAppNeetUpdata = appNeetUpdata;
    }

    public boolean isUpdata() {
        return isUpdata;
    }

    public void setUpdata(boolean updata) {
        isUpdata = updata;
    }

    public int getModeStatus() {
        return modeStatus;
    }

    public void setModeStatus(int modeStatus) {
        this.modeStatus = modeStatus;
    }

    public String getLiveShowStatus() {
        return liveShowStatus;
    }

    public void setLiveShowStatus(String liveShowStatus) {
        this.liveShowStatus = liveShowStatus;
    }

    public boolean isRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(boolean recordStatus) {
        this.recordStatus = recordStatus;
    }

    public boolean isEventRecordStauts() {
        return eventRecordStauts;
    }

    public void setEventRecordStauts(boolean eventRecordStauts) {
        this.eventRecordStauts = eventRecordStauts;
    }

    public boolean isMicrophoneStatus() {
        return microphoneStatus;
    }

    public void setMicrophoneStatus(boolean microphoneStatus) {
        this.microphoneStatus = microphoneStatus;
    }

    public String getVideoResolution() {
        return videoResolution;
    }

    public void setVideoResolution(String videoResolution) {
        this.videoResolution = videoResolution;
    }

    public String getVideoCyclicTime() {
        return videoCyclicTime;
    }

    public void setVideoCyclicTime(String videoCyclicTime) {
        this.videoCyclicTime = videoCyclicTime;
    }

    public String getgSensorValue() {
        return gSensorValue;
    }

    public void setgSensorValue(String gSensorValue) {
        this.gSensorValue = gSensorValue;
    }

    public boolean isMovieParking() {
        return movieParking;
    }

    public void setMovieParking(boolean movieParking) {
        this.movieParking = movieParking;
    }

    public boolean isSaveMenuInfo() {
        return saveMenuInfo;
    }

    public void setSaveMenuInfo(boolean saveMenuInfo) {
        this.saveMenuInfo = saveMenuInfo;
    }

    public boolean isBehindCamera() {
        return behindCamera;
    }

    public void setBehindCamera(boolean behindCamera) {
        this.behindCamera = behindCamera;
    }

    public boolean isChangeMovieMode() {
        return changeMovieMode;
    }

    public void setChangeMovieMode(boolean changeMovieMode) {
        this.changeMovieMode = changeMovieMode;
    }

    public boolean isVoiceTipsStatus() {
        return voiceTipsStatus;
    }

    public void setVoiceTipsStatus(boolean voiceTipsStatus) {
        this.voiceTipsStatus = voiceTipsStatus;
    }

    public boolean isCarSpeedOver() {
        return isCarSpeedOver;
    }

    public void setCarSpeedOver(boolean carSpeedOver) {
        isCarSpeedOver = carSpeedOver;
    }

    public int getBackCameraArea() {
        return backCameraArea;
    }

    public void setBackCameraArea(int backCameraArea) {
        this.backCameraArea = backCameraArea;
    }

    public int getFrontCameraArea() {
        return frontCameraArea;
    }

    public void setFrontCameraArea(int frontCameraArea) {
        this.frontCameraArea = frontCameraArea;
    }

    public boolean isScreenAutoOffLight() {
        return isScreenAutoOffLight;
    }

    /**
     * Stores the flag first and then brings the wake lock into line with it. false means the
     * backlight should stay on, so the lock is acquired. true lets the lock go.
     */
    public void setScreenAutoOffLight(boolean screenAutoOffLight) {
        isScreenAutoOffLight = screenAutoOffLight;
        if (!screenAutoOffLight){
            // This branch calls acquire() on every false call, with no isHeld check.
            mWakeLock.acquire();
        }else {
            // release() on a reference-counted lock that is not held throws a RuntimeException, so
            // the isHeld guard lets a true call go through when no earlier false call acquired the
            // lock.
            if (mWakeLock.isHeld()){
                mWakeLock.release();
            }
        }
    }

    public PowerManager.WakeLock getmWakeLock() {
        return mWakeLock;
    }

    /**
     * Only stores the reference. It does not acquire or release the lock, so the lock's held state
     * is unchanged until setScreenAutoOffLight is called.
     */
    public void setmWakeLock(PowerManager.WakeLock mWakeLock) {
        this.mWakeLock = mWakeLock;
    }

    public boolean isLookPassWord() {
        return isLookPassWord;
    }

    public void setLookPassWord(boolean lookPassWord) {
        isLookPassWord = lookPassWord;
    }

    public boolean isRepeatNetworkState() {
        return repeatNetworkState;
    }

    public void setRepeatNetworkState(boolean repeatNetworkState) {
        this.repeatNetworkState = repeatNetworkState;
    }

    public boolean isFirstRun() {
        return isFirstRun;
    }

    public void setFirstRun(boolean firstRun) {
        isFirstRun = firstRun;
    }

    public int getCarFront() {
        return carFront;
    }

    public void setCarFront(int carFront) {
        this.carFront = carFront;
    }

    public int getCarBack() {
        return carBack;
    }

    public void setCarBack(int carBack) {
        this.carBack = carBack;
    }

    public int getCarModel() {
        return carModel;
    }

    public void setCarModel(int carModel) {
        this.carModel = carModel;
    }
}
