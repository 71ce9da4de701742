/*
 * Drives the device session from the main thread. A heartbeat command goes out every 3 seconds and
 * the command for the current screen mode every 5 seconds, both through the PostExecutor chosen by
 * SCOCKET_TYPE. The mode setters change state and send the matching mode command at once, which
 * restarts the 5-second cycle. EventBus replies then fan out: the first time reply is answered
 * once with the local clock, a Cmd_05_01 reply asks SettingCenter for settings and SD data, and a
 * Cmd_05_02 reply requests the file list only after a switch into document mode.
 */
package com.melnerio.easyhelp.socket.center;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.melnerio.easyhelp.bean.cmd.Cmd;
import com.melnerio.easyhelp.bean.cmd.Cmd_02_09;
import com.melnerio.easyhelp.bean.cmd.Cmd_04_07;
import com.melnerio.easyhelp.bean.cmd.Cmd_05_01;
import com.melnerio.easyhelp.bean.cmd.Cmd_05_02;
import com.melnerio.easyhelp.bean.cmd.Cmd_05_03;
import com.melnerio.easyhelp.socket.PostExecutor;

import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Center {
    public static final int STATE_VIDEO = 0;
    public static final int STATE_DOCUMENT = 1;
    public static final int STATE_SETTING = 2;

    public static final int SCOCKET_TYPE = 0;
    public static final int SCOCKET_TYPE_L = 1;
    private static Center center = null;
    /**
     * Chooses which command the mode poll sends. Only the three mode setters set it, and it starts
     * at STATE_VIDEO (0).
     */
    private int state;
    /**
     * Set by set2DocumentMode and consumed by the first Cmd_05_02 reply. This way the file list is
     * requested once per switch into document mode, not on every 5-second poll.
     */
    private boolean needFiles;
    /**
     * Set to true after the first Cmd_02_09 reply is answered and never cleared here, so the time
     * is sent once for this instance.
     */
    private boolean checkTime;

    public static synchronized Center getInstance() {
        if (null == center) {
            center = new Center();
        }

        return center;
    }

    private Center() {
    }

    public void register() {
        EventBus.getDefault().register(this);
    }

    /**
     * Both handlers survive here, so a later loop() restarts mode polling and the heartbeat.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);

        if (null != heartHandler) {
            heartHandler.removeMessages(0);
        }

        if (null != modeHandler) {
            modeHandler.removeMessages(0);
        }
    }

    public void clear() {
        if (null != modeHandler) {
            modeHandler.removeMessages(0);
        }

        if (null != heartHandler) {
            heartHandler.removeMessages(0);
        }
    }

    /**
     * The mode poll starts after 5 seconds while the heartbeat goes out at once. Calling loop
     * again without clear queues a second chain for each handler.
     */
    public void loop() {
        if (null != modeHandler) {
            modeHandler.sendEmptyMessageDelayed(0, 5000);
        }

        if (null != heartHandler) {
            heartHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Any state other than the three constants falls back to the video command.
     */
    private Cmd getCurrentModeCmd() {
        switch (state) {
            case STATE_VIDEO:
                return new Cmd_05_01();
            case STATE_DOCUMENT:
                return new Cmd_05_02();
            case STATE_SETTING:
                return new Cmd_05_03();
            default:
                return new Cmd_05_01();
        }
    }

    private Handler modeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("22", "--------getCurrentModeCmd-------" + getCurrentModeCmd());
            PostExecutor.getInstance(Center.SCOCKET_TYPE).post(getCurrentModeCmd());
            // Re-posting from inside the handler keeps the poll going. removeMessages(0) in clear,
            // unregister or a mode setter breaks the chain.
            modeHandler.sendEmptyMessageDelayed(0, 5000);
        }
    };

    private Handler heartHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PostExecutor.getInstance(Center.SCOCKET_TYPE).post(new Cmd_04_07());
            heartHandler.sendEmptyMessageDelayed(0, 3000);
        }
    };

    public void set2VideoMode() {
        Log.e("22", "---------------------video mode----------------------");
        state = STATE_VIDEO;
        if (null != modeHandler) {
            // The pending message is dropped before a new one is sent. This keeps a single polling
            // chain and sends the new mode command without waiting out the 5-second delay.
            modeHandler.removeMessages(0);
            modeHandler.sendEmptyMessage(0);
        }
    }

    public void set2DocumentMode() {
        Log.e("22", "---------------------document mode----------------------");
        state = STATE_DOCUMENT;
        needFiles = true;
        Log.e("22", "---------------------document mode-------modeHandler---------------" + modeHandler);
        if (null != modeHandler) {
            modeHandler.removeMessages(0);
            modeHandler.sendEmptyMessage(0);
        }
    }

    public void setSettingMode() {
        Log.e("22", "---------------------setting mode----------------------");
        state = STATE_SETTING;
        if (null != modeHandler) {
            modeHandler.removeMessages(0);
            modeHandler.sendEmptyMessage(0);
        }
    }

    public int getState() {
        return state;
    }

    public void onEventMainThread(Cmd cmd) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Cmd_02_09 cmd) {
        if (!checkTime) {
            TimeZone tz = TimeZone.getDefault();
            // The value sent is UTC milliseconds plus the zone's raw offset. For example, a zone
            // at +08:00 adds 28,800,000 ms; getRawOffset leaves daylight saving out.
            PostExecutor.getInstance(Center.SCOCKET_TYPE).post(new Cmd_02_09().setTime(System.currentTimeMillis() + tz.getRawOffset()));
            checkTime = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Cmd_05_01 cmd) {
        SettingCenter.getInstance().requestSettings();
        SettingCenter.getInstance().requestSD();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Cmd_05_02 cmd) {
        Log.e("22", "========Cmd_05_02==========");
        if (needFiles) {
            DocumentCenter.getInstance().requestFiles();
            needFiles = false;
        }
    }
}
