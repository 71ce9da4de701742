/*
 * Initialises the camera SDK for the requested device kind on the IntentService worker thread and
 * announces the result. The sourceType extra goes to AmbaSdkHelpe.init. On success, the service
 * starts recording and stores the ssid_conne flag that the NetUidvrService heartbeat checks. It
 * then starts that service, posts a BoutBean describing the connected device and event 258, and
 * shows a toast. On failure, it logs the SDK error code and posts event 515, the same code
 * NetUidvrService posts when the SDK stops running.
 */
package com.melnerio.easyhelp.searvice;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.hutool.core.util.StrUtil;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.commonutils.EasySP;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.view.ThreadUtil;
import com.melnerio.easyhelp.view.db.AmbaSdkHelpe;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;
import com.evvalia.ambasdk.AmbaSDK;

import org.greenrobot.eventbus.EventBus;

public class DeviceInitService extends IntentService {

    public DeviceInitService(String name) {
        super(name);
    }

    /**
     * The system instantiates an IntentService through this public no-argument constructor; the
     * name labels its worker thread.
     */
    public DeviceInitService() {
        super("DeviceInitService");
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing sourceType defaults to 0, which matches neither branch below, so if init still
        // succeeds the BoutBean keeps its default type, image and ssid.
        int sourceType = intent.getIntExtra("sourceType", 0);
        String ssid = intent.getStringExtra("nowSSID");

        Log.e("22", "=======onHandleIntent====sourceType======" + sourceType);

        // 根据SourceType的值判断设备切换是左后视还是乐享
        if (AmbaSdkHelpe.init(DeviceInitService.this, sourceType)) {
            AmbaCmdUtil.startDvrRecordVF(AmbaSDK.getInstance());
            // Set before NetUidvrService starts, since its periodic task does nothing until this
            // flag is true.
            EasySP.init(this).putBoolean("ssid_conne", true);
            Log.e("22", "设备初始化成功");


            Intent netUidvrService = new Intent(DeviceInitService.this, NetUidvrService.class);
            startService(netUidvrService);

            String nowSSid = Utils.getWifiSSID(DeviceInitService.this);
            // The SSID may come back quoted; the quotes are stripped so name and e_name hold the
            // bare network name.
            if (!TextUtils.isEmpty(nowSSid) && nowSSid.indexOf("\"") > -1) {
                nowSSid = nowSSid.replace("\"", "");
            }
            BoutBean boutBean = new BoutBean();
            boutBean.setName(nowSSid);
            boutBean.setE_name(nowSSid);
            if (sourceType == 1) {//左右后视
                boutBean.setType(0);
                boutBean.setImage(R.mipmap.device_left);
                // The prefix comes from the nowSSID extra, not the SSID read above: only an extra
                // containing the prefix ending II_ keeps that prefix, and anything else, including
                // a missing extra, gets the one ending III_.
                boolean b = StrUtil.contains(ssid, "Lexus_DVR_II_");
                boutBean.setSsid(!b ? "Lexus_DVR_III_" : "Lexus_DVR_II_");
            } else if (sourceType == 2) {//乐享
                boutBean.setType(4);
                boutBean.setImage(R.mipmap.device_lexus);
                boutBean.setSsid("LEXUS-DVR:");
            }
            boutBean.setIsSele(true);
            boutBean.setIsAcc(true);
            boutBean.setAddress("");

            EventBus.getDefault().post(boutBean);
            EventBus.getDefault().post(new MessageEvent(258));
            // onHandleIntent runs on a worker thread, so the toast is handed to the UI thread.
            ThreadUtil.runOnUIThread(() -> ToastUitl.showShort("设备连接成功"));
        } else {
            Log.e("22", "设备初始化失败" + AmbaSDK.getInstance().getErrorCode());
            EventBus.getDefault().post(new MessageEvent(515));
        }
    }
}
