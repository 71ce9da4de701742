/*
 * Builds JSON commands that carry the SDK token and a numeric msg_id, sends them through
 * sendSDKCustomMsg, and reads "rval" or "param" from the reply. The start and stop sequences poll
 * the "app_status" setting and issue SDK calls until the device reaches the wanted state. Both
 * sequences take the shared write lock so they do not interleave. A two-minute timer posts a
 * recording-timeout event, and the start sequence cancels it once the status leaves idle and vf. A
 * 10-second chip cache and a one-entry connection flag are also kept here.
 */
package com.melnerio.easyhelp.ybs.utils;

import android.util.Log;

import cn.hutool.cache.Cache;
import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.TimedCache;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.thread.lock.LockUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.melnerio.easyhelp.api.ApiConstants;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.evvalia.ambasdk.AmbaData;
import com.evvalia.ambasdk.AmbaSDK;

import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.StampedLock;

import org.greenrobot.eventbus.EventBus;

public class AmbaCmdUtil {

    private static final String TAG = "AmbaCmdUtil";
    /**
     * 开始录像的定时任务
     */
    private static final ScheduledExecutorService SERVICE = ThreadUtil.createScheduledExecutor(1);
    /**
     * Handle of the pending timeout task. It is read and written only inside the synchronized
     * timer methods.
     */
    private static ScheduledFuture<?> mScheduledFuture;
    static TimerTask timerTask;
    /**
     * Serializes the start and stop sequences and the background status poller. Every user here
     * takes the write lock.
     */
    public static final StampedLock STAMP_LOCK = LockUtil.createStampLock();
    /**
     * Entries expire 10 seconds after they are put.
     */
    private static final TimedCache<String, String> CHIP_TIMED_CACHE = CacheUtil.newTimedCache(10 * 1000L);
    public static final String DVR_CONN_KEY = "dvr_conn";
    /**
     * A FIFO cache with capacity 1 holding only DVR_CONN_KEY, so it acts as a single shared flag.
     */
    public static final Cache<String, Boolean> DVR_CONN_CACHE = CacheUtil.newFIFOCache(1);

    static {
        // Removes expired entries every 20 seconds. Otherwise expiry is only checked when an entry
        // is read.
        CHIP_TIMED_CACHE.schedulePrune(20 * 1000);
    }

    /**
     * 获取Dvr所有设置
     *
     * @param ambaSDK sdk
     * @return {@link AmbaData}
     */
    public static AmbaData getAllSettingJsonFromDvr2(AmbaSDK ambaSDK) {
        // The msg_id 3 goes both into the JSON and as the call's second argument. The reply is
        // returned without checking "rval".
        AmbaData data = ambaSDK.sendSDKCustomMsg(JSONUtil.createObj()
                                                       .set("token", ambaSDK.getToken())
                                                       .set("msg_id", 3)
                                                       .toString(), 3);
        return data;
    }

    /**
     * Sends msg_id 2 with the setting name and its new value, and returns the device's "rval".
     */
    public static int setSettingItem(AmbaSDK ambaSDK, String type, String param) {
        AmbaData data = ambaSDK.sendSDKCustomMsg(JSONUtil.createObj()
                                                         .set("token", ambaSDK.getToken())
                                                         .set("msg_id", 2)
                                                         .set("type", type)
                                                         .set("param", param)
                                                         .toString(), 2);
        return data.getInt("rval");
    }

    /**
     * Sends msg_id 1 with the setting name and returns the reply's "param" value.
     */
    public static String getSettingItem(AmbaSDK ambaSDK, String type) {
        AmbaData data = ambaSDK.sendSDKCustomMsg(JSONUtil.createObj()
                                                         .set("token", ambaSDK.getToken())
                                                         .set("type", type)
                                                         .set("msg_id", 1)
                                                         .toString(), 1);
        String s = data.get("param");
        // A null, empty or whitespace-only param becomes "", so callers can compare the result
        // with equals and never get null.
        if (!StrUtil.isNotBlank(s)) {
            s = "";
        }
        return s;
    }

    /**
     * 发送自定义消息
     *
     * @param ambaSDK sdk
     * @param msgId   消息id
     * @param others  其他项目
     * @return status
     */
    public static int sendCustomMsg(AmbaSDK ambaSDK, int msgId, JSONObject others) {
        JSONObject jsonObject = JSONUtil.createObj().set("token", ambaSDK.getToken()).set("msg_id", msgId);
        // CollUtil.isNotEmpty treats a null map as empty, so null or empty others sends only the
        // token and msg_id. Keys in others are copied last, so a "token" or "msg_id" entry
        // overrides those fields.
        if (CollUtil.isNotEmpty((Map<String, Object>) others)) {
            for (Map.Entry<String, Object> entry : others.entrySet()) {
                jsonObject.set(entry.getKey(), entry.getValue());
            }
        }
        AmbaData data = ambaSDK.sendSDKCustomMsg(jsonObject.toString(), msgId);
        return data.getInt("rval");
    }

    /**
     * 获取DVR的处理器型号，该方法有缓存，缓存10秒
     *
     * @param ambaSDK sdk
     * @return chip
     */
    public static String getDvrChip(AmbaSDK ambaSDK) {
        // The false argument reads the entry without extending its lifetime, so it expires 10
        // seconds after the put even when read often.
        String chip = CHIP_TIMED_CACHE.get("chip", false);
        if (StrUtil.isBlank(chip)) {
            // On a miss or a blank cached value, the device is queried and the result is cached.
            chip = ambaSDK.getAmbaDeviceInfo().chip;
            CHIP_TIMED_CACHE.put("chip", chip);
        }
        return chip;
    }

    /**
     * 清除chip缓存
     */
    public static void clearChipCache() {
        CHIP_TIMED_CACHE.remove("chip");
    }

    /**
     * 设置VIN
     *
     * @param ambaSDK sdk
     * @param vin     vin
     * @return status
     */
    public static int setVin(AmbaSDK ambaSDK, String vin) {
        // Same request that setSettingItem(ambaSDK, "car_vin", vin) would send.
        return sendCustomMsg(ambaSDK, 2, JSONUtil.createObj().set("param", vin).set("type", "car_vin"));
    }

    /**
     * 获取卡的状态信息
     *
     * @param ambaSDK sdk
     * @return {@link AmbaData}
     */
    public static AmbaData getA12ECardStatus(AmbaSDK ambaSDK) {
        // The msg_id value goes both into the JSON and as the call's second argument. The raw
        // reply is returned.
        return ambaSDK.sendSDKCustomMsg(JSONUtil.createObj().set("token", ambaSDK.getToken()).set("msg_id", 0x10000001).toString(), 0x10000001);
    }

    /**
     * 停止录像以及取景
     *
     * @param ambaSDK sdk
     */
    public static void stopDvrRecordVF(AmbaSDK ambaSDK) {
        StampedLock stampedLock = AmbaCmdUtil.STAMP_LOCK;
        long stamp = stampedLock.writeLock();
        // Tracks whether this call still holds the stamp, so the finally block releases it only
        // once after the retry path has unlocked early.
        boolean locked = true;
        try {
            Log.i(TAG, "stopDvrRecordVF: 停止录像");
            // 判断设备是否有连接
            if (!ambaSDK.isRunning()) {
                return;
            }
            // A disconnected SDK or an "idle" status ends the call with nothing sent. Any status
            // other than record or vf sends no stop command.
            String appStatus = AmbaCmdUtil.getSettingItem(ambaSDK, "app_status");

            // 模组处于空闲
            if ("idle".equals(appStatus)) {
                return;
            }

            // 模组处于录像
            if ("record".equalsIgnoreCase(appStatus)) {
                ambaSDK.stopDeviceRecord();
            } else if ("vf".equalsIgnoreCase(appStatus)) {
                // 模组处于取景
                ambaSDK.stopDeviceVF();
            }

            // The status is read again after the stop command. While it still reads "record", the
            // method retries every 100 ms with no retry limit.
            if ("record".equals(AmbaCmdUtil.getSettingItem(ambaSDK, "app_status"))) {
                // 释放写锁后重试，递归调用会重新加锁
                stampedLock.unlock(stamp);
                locked = false;
                // 重试前等待设备处理停止命令
                ThreadUtil.sleep(100L);
                stopDvrRecordVF(ambaSDK);
            } else {
                // Runs on another thread and takes the write lock once the caller releases it. It
                // keeps stopping the viewfinder while the status reads "vf", and stops polling on
                // "idle" or on any other state.
                ThreadUtil.execAsync(() -> {
                    long pollStamp = STAMP_LOCK.writeLock();
                    try {
                    String s = getSettingItem(ambaSDK, "app_status");
                    while (!"idle".equals(s)) {
                        Log.i(TAG, "stopDvrRecordVF: 进入循环");
                        if ("vf".equalsIgnoreCase(s)) {
                            Log.i(TAG, "stopDvrRecordVF: 停止取景器");
                            ambaSDK.stopDeviceVF();
                        } else {
                            break;
                        }
                        s = getSettingItem(ambaSDK, "app_status");
                    }
                    } finally {
                        STAMP_LOCK.unlock(pollStamp);
                    }
                });
            }
        } finally {
            // False only on the retry path, where the stamp was already released before the
            // recursive call.
            if (locked) {
                stampedLock.unlock(stamp);
            }
        }
    }

    /**
     * 开启行车记录仪录像
     *
     * @param ambaSDK sdk
     */
    public static void startDvrRecordVF(AmbaSDK ambaSDK) {
        StampedLock stampedLock = AmbaCmdUtil.STAMP_LOCK;
        // Held for the whole retry loop, so the stop sequence and the poller wait until it
        // finishes.
        long stamp = stampedLock.writeLock();
        try {
            Log.i(TAG, "startDvrRecordVF: 开启录像");
            //DVR设备状态
            if (!ambaSDK.isRunning()) {
                return;
            }

            // 最多重试次数
            int lockTimes = 5;

            // 退出循环的标志
            boolean flag = true;
            // At most five status reads. Example: idle, then vf, then record stops after three
            // reads.
            while (lockTimes-- > 0 && flag) {
                String dvrRecordStatus = AmbaCmdUtil.getSettingItem(ambaSDK, "app_status");
                // 判断 dvr 是否为空
                if (StrUtil.isBlank(dvrRecordStatus)) {
                    // A blank status still uses one of the five attempts, because the counter is
                    // decremented in the loop condition.
                    continue;
                }
                switch (dvrRecordStatus) {
                    // 空闲时重置取景
                    case "idle":
                        ambaSDK.resetDeviceVF();

                        // 重置之后延迟一定时间再继续
                        ThreadUtil.sleep(100L);
                        break;
                    // 取景时开始录像
                    case "vf":
                        ambaSDK.startDeviceRecord();
                        break;
                    case "":
                        startDvrRecordVF(ambaSDK);
                        break;
                    // Any status other than idle or vf, for example "record" or "event", counts as
                    // started. It ends the loop and cancels the two-minute timeout. If five
                    // attempts pass without this, the timer stays armed.
                    default:
                        //其它不需要判断
                        flag = false;
                        // 关闭超时录像定时任务
                        closeStartRecordTimer();

                }
            }


        } finally {
            stampedLock.unlock(stamp);
        }
    }

    /**
     * 判断DVR是否处于event状态
     *
     * @param dvr sdk
     * @return boolean
     */
    public static boolean isEvent(AmbaSDK dvr) {
        String dvrRecordStatus = getSettingItem(dvr, "app_status");
        // The status is compared ignoring case.
        return "event".equalsIgnoreCase(dvrRecordStatus);
    }

    /**
     * 打开 定时任务
     */
    public static synchronized void openStartRecordTimer() {
        Log.i(TAG, "openStartRecordTimer: 打开超时录像定时任务");
        // Cancels any earlier task first, so at most one timeout is pending.
        stopScheduled();
        // 2分钟内，必须要开启录像
        timerTask = new TimerTask() {
            @Override
            public void run() {
                MessageEvent event = new MessageEvent();
                event.setType(ApiConstants.EVENT_TIMEOUT_RECORDING);
                EventBus.getDefault().post(event);
            }
        };
        // Runs once after two minutes on the single scheduler thread, posting the timeout event to
        // the default EventBus.
        mScheduledFuture = SERVICE.schedule(timerTask, 2, TimeUnit.MINUTES);
    }

    /**
     * 关闭 定时任务
     */
    public static synchronized void closeStartRecordTimer() {
        Log.i(TAG, "closeStartRecordTimer: 关闭超时录像定时任务");
        // Returns early when no task is scheduled.
        if (mScheduledFuture == null) {
            return;
        }
        stopScheduled();
    }

    /**
     * Not synchronized itself, and called only from the two synchronized timer methods.
     * cancel(true) also interrupts the task if it is already running.
     */
    private static void stopScheduled() {
        if (mScheduledFuture != null) {
            mScheduledFuture.cancel(true);
            mScheduledFuture = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 判断行车记录仪是否连接
     *
     * @return boolean
     */
    public static boolean isConnDvr() {
        Boolean aBoolean = DVR_CONN_CACHE.get(DVR_CONN_KEY);
        // An unset or null flag reads as not connected.
        return aBoolean != null && aBoolean;
    }

    /**
     * 设置行车记录仪是否连接
     */
    public static void setConnDvr(Boolean flag) {
        DVR_CONN_CACHE.put(DVR_CONN_KEY, flag);
    }
}
