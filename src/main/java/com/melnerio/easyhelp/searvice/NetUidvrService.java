/*
 * Runs a heartbeat every ten seconds while the ssid_conne preference is true. Each tick asks the
 * camera for its clock setting and posts event 263 with the device time when that differs from the
 * phone clock by more than a minute. Once the SDK is no longer running, the schedule is cancelled
 * and event 515 is posted, and nothing restarts the heartbeat in this service instance. The
 * single-thread scheduled executor runs the task; onDestroy cancels it and shuts the executor
 * down.
 */
package com.melnerio.easyhelp.searvice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.StrUtil;

import com.melnerio.easyhelp.base.commonutils.EasySP;
import com.melnerio.easyhelp.base.commonutils.TimeUtil;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;
import com.evvalia.ambasdk.AmbaSDK;

import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：设备连接后，定时发送心跳包并判断时间同步
 */
public class NetUidvrService extends Service {

    /**
     * One worker thread means ticks never overlap; a slow tick delays the next start rather than
     * running beside it.
     */
    private final ScheduledExecutorService service = ThreadUtil.createScheduledExecutor(1);
    private ScheduledFuture<?> mScheduledFuture;
    private static final String TAG = "NetUidvrService";
    TimerTask timerTask;

    @Override
    public void onCreate() {
        super.onCreate();
        stopScheduled();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                EasySP easySP = EasySP.init(NetUidvrService.this);
                // Read on every tick, so clearing the flag pauses the heartbeat without cancelling
                // the schedule.
                boolean aBoolean = easySP.getBoolean("ssid_conne");
                if (aBoolean) work();
            }
        };
        // An initial delay of 0 runs the first check at once, then every 10 seconds.
        mScheduledFuture = service.scheduleAtFixedRate(timerTask,
                0, 10L, TimeUnit.SECONDS);
    }

    private void work() {
        AmbaSDK sdk = AmbaSDK.getInstance();
        if (sdk.isRunning()) {
            Log.e(TAG, "已连接，发送心跳包");
            String json = AmbaCmdUtil.getSettingItem(sdk, "camera_clock");
            if (StrUtil.isBlank(json)) {
                Log.e(TAG, "心跳包回复的设备时间为空");
                return;
            }
            Date date = TimeUtil.parseServerTime(json, "yyyy-MM-dd HH:mm:ss");
            // A positive value means the phone is ahead. For example, phone 12:00:00 and camera
            // 11:58:30 give 90000 ms, which is above 60000, so 263 is posted; a 59-second gap in
            // either direction posts nothing.
            long timeDiff = System.currentTimeMillis() - date.getTime();
            if (Math.abs(timeDiff) > 60 * 1000L) {
                MessageEvent event = new MessageEvent(263);
                Log.e(TAG, "开始对时_时间差:" + timeDiff);
                event.setDeviceTime(json);
                EventBus.getDefault().post(event);
            }
        } else {
            // The running task cancels its own future here, so no further ticks are scheduled
            // after the SDK stops.
            stopScheduled();
            EventBus.getDefault().post(new MessageEvent(515));
        }
    }

    private void stopScheduled() {
        if (mScheduledFuture != null) {
            mScheduledFuture.cancel(true);
            mScheduledFuture = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        stopScheduled();
        // Called after stopScheduled, so no new tick starts once the service is destroyed.
        service.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind; the service only runs when started, as
        // DeviceInitService does.
        return null;
    }
}
