/*
 * Runs each recorder command as a Retrofit call. Every method picks one of four request shapes: a
 * bare command, a command with a par argument, a command with a str argument, or a command whose
 * XML reply is parsed into a typed object. execute then subscribes the caller's Observer, with the
 * network work on the IO scheduler and the results on the main thread. Nothing orders separate
 * calls: each request goes out as soon as it is subscribed, and the method returns at once.
 */
package com.melnerio.easyhelp.http;

import com.melnerio.easyhelp.bean.xml.XMLSettingStatus;
import com.melnerio.easyhelp.bean.xml.XmlDvrInfo;
import com.melnerio.easyhelp.bean.xml.XmlFileListInfo;
import com.melnerio.easyhelp.bean.xml.XmlLiveYInfo;
import com.melnerio.easyhelp.bean.xml.XmlPassWord;
import com.melnerio.easyhelp.bean.xml.XmlRecordingTime;
import com.melnerio.easyhelp.bean.xml.XmlReturnValue;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The recorder's commands: each sends custom=1 and its cmd code, and delivers the reply on the
 * main thread.
 */
public class HttpClient {
    /**
     * Created once per HttpClient; every command below goes through this service.
     */
    private final HttpService mService = HttpService.Builder.getCommandService();

    /**
     * subscribeOn moves the network call to an IO thread and observeOn delivers onNext, onError
     * and onComplete on the main thread, so observers may update views; subscribing is what sends
     * the request.
     */
    private <T> void execute(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Bare command: only custom and cmd are sent, and the reply stays plain text.
     */
    private Observable<String> cmd(String cmd) {
        return mService.postCustomCmd(HttpConstant.CUSTOM_VALUE_ONE, cmd);
    }

    /**
     * Command plus a par argument, used by the mode and settings methods below.
     */
    private Observable<String> par(String cmd, String par) {
        return mService.postCustomCmdPar(HttpConstant.CUSTOM_VALUE_ONE, cmd, par);
    }

    /**
     * Command plus a str argument, used below for date, time, passphrase and file path text.
     */
    private Observable<String> str(String cmd, String str) {
        return mService.postCustomCmdStr(HttpConstant.CUSTOM_VALUE_ONE, cmd, str);
    }

    /**
     * Command whose XML reply is parsed into XmlReturnValue rather than kept as text.
     */
    private Observable<XmlReturnValue> value(String cmd) {
        return mService.getReturnValue(HttpConstant.CUSTOM_VALUE_ONE, cmd);
    }

    /**
     * Host and HTTP port of the recorder, e.g. 192.168.1.254:80; file paths are appended to it.
     */
    public String getIpAddress() {
        // Read from the HttpUtils singleton, so it is fixed once that instance exists; no scheme
        // is prepended.
        return HttpUtils.getInstance().getIp() + ":" + HttpUtils.getInstance().getHttpPort();
    }

    public void startSession(Observer<XmlReturnValue> observer) {
        execute(value(HttpConstant.CMD_START_SESSION), observer);
    }

    public void setDate(Observer<String> observer, String date) {
        execute(str(HttpConstant.CMD_SET_DATE, date), observer);
    }

    public void setTime(Observer<String> observer, String time) {
        execute(str(HttpConstant.CMD_SET_TIME, time), observer);
    }

    public void getDvrInfo(Observer<XmlDvrInfo> observer) {
        // The reply to CMD_FIRMWARE_VERSION is parsed into XmlDvrInfo.
        execute(mService.getDvrInfo(HttpConstant.CUSTOM_VALUE_ONE, HttpConstant.CMD_FIRMWARE_VERSION), observer);
    }

    public void getSettingStatus(Observer<XMLSettingStatus> observer) {
        execute(mService.getSettingStatus(HttpConstant.CUSTOM_VALUE_ONE, HttpConstant.CMD_SETTING_STATUS), observer);
    }

    public void getSDCardStatus(Observer<XmlReturnValue> observer) {
        execute(value(HttpConstant.CMD_SD_CARD_STATUS), observer);
    }

    public void getCameraStatus(Observer<XmlReturnValue> observer) {
        execute(value(HttpConstant.CMD_GET_FRONT_STATUS), observer);
    }

    public void getEventRecordStatus(Observer<XmlReturnValue> observer) {
        execute(value(HttpConstant.CMD_GET_EVENT_RECORD_STATUS), observer);
    }

    public void getLiveYInfo(Observer<XmlLiveYInfo> observer) {
        execute(mService.getLiveYInfo(HttpConstant.CUSTOM_VALUE_ONE, HttpConstant.CMD_GET_LIVE_BACK_Y_STATUS), observer);
    }

    public void getRecordingTime(Observer<XmlRecordingTime> observer) {
        execute(mService.getRecordingTime(HttpConstant.CUSTOM_VALUE_ONE, HttpConstant.CMD_MOVIE_RECORDING_TIME), observer);
    }

    public void getPassword(Observer<XmlPassWord> observer) {
        execute(mService.getPassword(HttpConstant.CUSTOM_VALUE_ONE, HttpConstant.CMD_GET_PASSPHRASE), observer);
    }

    public void getFileListInfo(Observer<XmlFileListInfo> observer) {
        execute(mService.getFileListCustomCmd(HttpConstant.CUSTOM_VALUE_ONE, HttpConstant.CMD_FILE_LIST), observer);
    }

    public void enterMovieMode(Observer<String> observer) {
        // Same command as changeSystemMode, with the mode fixed to PAR_VALUE_ONE.
        execute(par(HttpConstant.CMD_MODE_CHANGE, HttpConstant.PAR_VALUE_ONE), observer);
    }

    public void changeSystemMode(Observer<String> observer, String mode) {
        // mode is sent unchanged as the par value.
        execute(par(HttpConstant.CMD_MODE_CHANGE, mode), observer);
    }

    public void changeRecordStatus(Observer<String> observer, String status) {
        execute(par(HttpConstant.CMD_RECORD_STAUTS, status), observer);
    }

    public void setAudioRecording(Observer<String> observer, String status) {
        execute(par(HttpConstant.CMD_AUDIO_RECORDING, status), observer);
    }

    public void setCyclicRecordTime(Observer<String> observer, String time) {
        execute(par(HttpConstant.CMD_CYCLIC_RECORD_TIME, time), observer);
    }

    public void setGSensorSensitivity(Observer<String> observer, String level) {
        execute(par(HttpConstant.CMD_G_SENSOR, level), observer);
    }

    public void setPIPStyle(Observer<String> observer, String style) {
        execute(par(HttpConstant.CMD_SET_PIP_STYLE, style), observer);
    }

    public void setMovieParking(Observer<String> observer, String status) {
        execute(par(HttpConstant.CMD_PARKING_SETECT, status), observer);
    }

    public void setBackLiveYInfo(Observer<String> observer, int height) {
        // height is sent as its decimal text, e.g. 480 becomes "480".
        execute(par(HttpConstant.CMD_SET_LIVE_BACK_Y_STATUS, String.valueOf(height)), observer);
    }

    public void setFrontLiveYInfo(Observer<String> observer, int height) {
        // Same as setBackLiveYInfo, with the front command code.
        execute(par(HttpConstant.CMD_SET_LIVE_FRONT_Y_STATUS, String.valueOf(height)), observer);
    }

    public void captureOneFrame(Observer<String> observer) {
        execute(cmd(HttpConstant.CMD_CAPTURE_ONE_FRAME), observer);
    }

    public void enterEventRecord(Observer<String> observer) {
        execute(cmd(HttpConstant.CMD_ENTER_EVENT_RECORD), observer);
    }

    public void setHearbeat(Observer<String> observer) {
        // Sends one bare command per call; nothing here repeats it.
        execute(cmd(HttpConstant.CMD_HEART_BEAT), observer);
    }

    public void formatSDCard(Observer<String> observer) {
        // Sent as a par command with PAR_VALUE_ONE, unlike systemReset, which sends no argument.
        execute(par(HttpConstant.CMD_FORMAT_STORAGE, HttpConstant.PAR_VALUE_ONE), observer);
    }

    public void systemReset(Observer<String> observer) {
        execute(cmd(HttpConstant.CMD_SYSTEM_RESET), observer);
    }

    public void setWifiPassphrase(Observer<String> observer, String passphrase) {
        execute(str(HttpConstant.CMD_SET_PASSPHRASE, passphrase), observer);
    }

    public void resetWifi(Observer<String> observer) {
        execute(cmd(HttpConstant.CMD_RECONNECT_WIFI), observer);
    }

    /**
     * path is the device path from the listing, e.g. A:\DRF\F1.MP4.
     */
    public void deleteUrlFile(Observer<String> observer, String path) {
        // path is sent unchanged as the str value.
        execute(str(HttpConstant.CMD_DELETE_ONE_FILE, path), observer);
    }
}
