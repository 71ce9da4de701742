/*
 * Turns system broadcasts into bus events: each onReceive reads the shared MirrorBean from
 * MonApplication, runs a disconnect step whenever the network class is not 4, then maps the
 * home-key, screen and Wi-Fi state actions to fixed RxBus codes. getInstance lazily creates one
 * process-wide instance, and destroy drops it. startTimer checks, five seconds after it is called,
 * whether the active network still matches the camera's stored SSID. If it does, it may reopen the
 * socket; if not, it posts the disconnect code that onReceive also uses. The check depends on
 * onReceive having already set mContext, application and wificam.
 */
package com.melnerio.easyhelp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.melnerio.easyhelp.api.ApiConstants;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.commonutils.NetWorkUtils;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.bean.MirrorBean;
import com.melnerio.easyhelp.rx.RxBus;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * wifi状态广播监听器
 */
public class WifiStatusReceiver extends BroadcastReceiver {

    private static final String TAG = "WifiStatusReceiver";
    /**
     * Held statically so getInstance hands back one receiver; destroy only clears this reference,
     * so a later getInstance builds a fresh object whose fields are empty until its first
     * broadcast.
     */
    private static WifiStatusReceiver mInstance;

    /**
     * Refreshed on every onReceive; the timer task reads it, so a check scheduled before any
     * broadcast has arrived would have no context to use.
     */
    private Context mContext;
    private WifiManager wifiManager;
    private MirrorBean wificam;
    private MonApplication application;
    private Timer timer;
    private int netWorkType = 0;

    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    public static WifiStatusReceiver getInstance() {
        // Double-checked: the outer test skips locking once the instance exists, and the inner
        // test stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (WifiStatusReceiver.class) {
                if (mInstance == null) {
                    mInstance = new WifiStatusReceiver();
                }
            }
        }
        return mInstance;
    }

    public void destroy() {
        mInstance = null;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        mContext = context;
        application = MonApplication.getInstance();
        wificam = application.mirrorBean;
        String action = intent.getAction();
        // This runs for every action handled here, not only connectivity changes, so a screen-on
        // broadcast while the class is not 4 also clears the update flag and posts both disconnect
        // events.
        if (NetWorkUtils.getNetworkClass(context) == 4) {
            Log.i(TAG, "连接网络");
        } else {
            Log.i(TAG, "断开网络");
            wificam.setAppNeetUpdata(false);
            RxBus.getDefault().post(2751, mContext);

            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setType(ApiConstants.UN_NET_DISCONNECT);
            EventBus.getDefault().post(messageEvent);
        }
        // Each recognised action posts one fixed RxBus code with true; CONNECTIVITY_ACTION does
        // nothing in this switch and relies on the network check above.
        switch (action) {
            case Intent.ACTION_CLOSE_SYSTEM_DIALOGS: // HOME
                String reason = intent.getStringExtra("reason");
                // TextUtils.equals accepts a missing reason extra, so a null reason simply posts
                // nothing.
                if (TextUtils.equals(reason, "homekey")) {
                    RxBus.getDefault().post(2753, true);
                }
                break;
            case Intent.ACTION_SCREEN_ON:
                Log.i(TAG, "ACTION_SCREEN_ON.");
                RxBus.getDefault().post(43529, true);
                break;
            case Intent.ACTION_SCREEN_OFF:
                Log.i(TAG, "ACTION_SCREEN_OFF.");
                RxBus.getDefault().post(43530, true);
                break;
            case Intent.ACTION_USER_PRESENT:
                Log.i(TAG, "ACTION_USER_PRESENT.");
                RxBus.getDefault().post(43531, true);
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:

                break;
            default:
                break;
        }

        // A missing state extra defaults to DISABLING, which, like ENABLING and UNKNOWN, falls
        // through the inner switch without posting.
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_DISABLING);
            switch (wifistate) {
                case WifiManager.WIFI_STATE_DISABLED:
                    RxBus.getDefault().post(264, true);
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    RxBus.getDefault().post(262, true);
                    break;
            }
        }
    }

    /**
     * Nulling after cancel lets the next startTimer tell that no check is pending.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startTimer() {
        // Cancels any earlier pending check first, so repeated calls leave only the latest one,
        // due five seconds after that call.
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ConnectivityManager connectivityManager = (ConnectivityManager) (mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                String wifiName = null;
                if (networkInfo != null) {
                    wifiName = networkInfo.getExtraInfo();
                    if (wifiName != null) {
                        // getExtraInfo reports a Wi-Fi SSID wrapped in quotes, so "Cam01" with
                        // quotes becomes Cam01 and can be compared with the stored SSID.
                        wifiName = wifiName.replace("\"", "");
                    }
                }

                // A null wifiName fails equals and counts as lost. On a match, createSocket runs
                // only if the session flag is also set; otherwise nothing happens.
                if (networkInfo != null && networkInfo.isConnected() && wificam.getConWifiSSID().equals(wifiName)) {
                    if (wificam.isSessionState()) //wifi重连已经成功
                        application.createSocket();
                } else {
                    RxBus.getDefault().post(2751, mContext);
                }
            }
        }, 5000);
    }
}
