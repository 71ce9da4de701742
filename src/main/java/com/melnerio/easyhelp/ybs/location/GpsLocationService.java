/*
 * Builds a one-off upload about the phone and a connected device: a singleton keeps one shared
 * BoutiqueDevMsgAO, fills its identity fields once, and stores a DevBean row per device type
 * holding the last upload date. getInstance is the entry point; when no upload is running and the
 * current type's last upload is missing or at least five days old, it clears the message and
 * starts sendRequest. The background thread asks for one location fix while device code calls
 * setBoutiqueDevMsgAOData; onLocationChanged and that method each raise one readiness flag, and
 * once both are set the message is posted as JSON and the date saved.
 */
package com.melnerio.easyhelp.ybs.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.Method;

import com.google.gson.Gson;
import com.melnerio.easyhelp.bean.DevBean;
import com.melnerio.easyhelp.view.db.DevInfoUtil;
import com.melnerio.easyhelp.ybs.ao.BoutiqueDevMsgAO;
import com.melnerio.easyhelp.ybs.ble.LightBleService;
import com.melnerio.easyhelp.ybs.enums.DevRequestRecordEnum;
import com.melnerio.easyhelp.ybs.utils.RequestUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import pub.devrel.easypermissions.EasyPermissions;

public class GpsLocationService extends DevInfoUtil implements TencentLocationListener {

    private static final String TAG = "GpsLocationService";

    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Stored row for the current devType. saveOrSetDevInfo replaces it on every getInstance call,
     * and getRequestStatus reads it, so it must be set before that check.
     */
    private DevBean devBean;

    private Integer devType;

    TencentLocationManager tencentLocationManager;

    TencentLocationRequest locationRequest;
    /**
     * Context 对象
     */
    private final Context context;
    /**
     * Process-wide instance, built lazily by getInstance.
     */
    private static GpsLocationService gpsLocationService;

    private BoutiqueDevMsgAO boutiqueDevMsgAO;

    /**
     * Set by the first setBoutiqueDevMsgAOData call after a reset, so later device reports in the
     * same cycle are ignored.
     */
    private boolean devDataGot;

    /**
     * True while sendRequest's thread runs, so another device type does not reset the shared
     * message under it.
     */
    private volatile boolean sending;

    /**
     * Minimum whole days between uploads for one device type; see getRequestStatus.
     */
    private static final int REQUEST_INTERVAL_DAYS = 5;

    /**
     * On first use this builds the singleton, and the outer null check skips the lock once it
     * exists; that first devType also decides which row gets the shared app UUID when the table is
     * empty. Every call then switches to the given type, makes sure its row exists, and starts an
     * upload only if none is running and the interval has passed.
     */
    public static GpsLocationService getInstance(Context context,Integer devType) {
        if (gpsLocationService == null) {
            synchronized (LightBleService.class) {
                if (gpsLocationService == null) {
                    gpsLocationService = new GpsLocationService(context);
                    gpsLocationService.initManager();
                    gpsLocationService.initRequestData(devType);
                }
            }
        }
        gpsLocationService.setDevType(devType);
        gpsLocationService.saveOrSetDevInfo();
        if (!gpsLocationService.sending && gpsLocationService.getRequestStatus()) {
            gpsLocationService.resetRequestData();
            gpsLocationService.sendRequest();
        }
        return gpsLocationService;
    }

    /**
     * The null guard makes repeat calls no-ops. Identity fields set here survive resetRequestData,
     * which clears only per-upload fields.
     */
    private synchronized void initRequestData(Integer devType) {
        if (boutiqueDevMsgAO != null) {
            return;
        }
        String androidId =  Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String appUuid = getAppUuid(devType);
        boutiqueDevMsgAO = new BoutiqueDevMsgAO();
        boutiqueDevMsgAO.setOsId(androidId);
        boutiqueDevMsgAO.setAppUuid(appUuid);
        boutiqueDevMsgAO.setPlatformType(0);
        boutiqueDevMsgAO.setPhoneBrand("android");
        boutiqueDevMsgAO.setAppVer("2.2.1");
        boutiqueDevMsgAO.setLocation(false);
        boutiqueDevMsgAO.setDevData(false);
    }

    /**
     * All rows share one app UUID. The first stored row's value is reused, and only on an empty
     * table is a new row for devType saved with a fresh random UUID.
     */
    private String getAppUuid(Integer devType) {
        List<DevBean> list = this.queryAll();
        return CollUtil.isNotEmpty(list) ? list.get(0).getAppUuid() : this.saveDevInfo(devType);

    }

    private void saveOrSetDevInfo() {
        DevRequestRecordEnum drre = DevRequestRecordEnum.find(devType);
        // requireNonNull throws NullPointerException for a code with no constant, such as 5. Code
        // 1 resolves to the first constant with that code, so that constant's device name is
        // looked up.
        devBean = this.queryByDevInfo(Objects.requireNonNull(drre).getDevName());
        if (devBean == null) {
            DevBean bean = new DevBean();
            bean.setDevName(drre.getDevName());
            bean.setDevType(drre.getCode());
            bean.setAppUuid(getAppUuid(devType));
            this.insertDevInfo(bean);
            devBean = bean;
        }
    }

    /**
     * Inserts a row for devType with a new random UUID and returns that UUID. Only getAppUuid
     * calls it, and only when no rows exist.
     */
    private String saveDevInfo(Integer devType) {
        DevRequestRecordEnum drre = DevRequestRecordEnum.find(devType);
        String appUuid = UUID.randomUUID().toString();
        DevBean bean = new DevBean();
        bean.setDevName(Objects.requireNonNull(drre).getDevName());
        bean.setDevType(drre.getCode());
        bean.setAppUuid(appUuid);
        this.insertDevInfo(bean);
        return appUuid;
    }

    /**
     * Clears per-upload fields and both readiness flags and re-opens setBoutiqueDevMsgAOData. This
     * keeps a new cycle from sending stale location or device data.
     */
    public synchronized void resetRequestData() {
        devDataGot = false;
        boutiqueDevMsgAO.setProvince("");
        boutiqueDevMsgAO.setCity("");
        boutiqueDevMsgAO.setIpAddress("");
        boutiqueDevMsgAO.setDevMac("");
        boutiqueDevMsgAO.setDevType(0);
        boutiqueDevMsgAO.setMaterialType1(null);
        boutiqueDevMsgAO.setMaterialPer1(null);
        boutiqueDevMsgAO.setMaterialType2(null);
        boutiqueDevMsgAO.setMaterialPer2(null);
        boutiqueDevMsgAO.setManufacturer("");
        boutiqueDevMsgAO.setLinkMode(0);
        boutiqueDevMsgAO.setLocation(false);
        boutiqueDevMsgAO.setDevData(false);
    }


    private void initManager() {
        tencentLocationManager = TencentLocationManager.getInstance(context);
        //行政区级别   仅需要请求一次
        locationRequest = TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
    }

    private GpsLocationService(Context context) {
        super(context);
        //防止外部activity销毁，Context也随之失效，而Application的Context则不存在这个问题，因为它的生命周期跟随这整个App
        this.context = context.getApplicationContext();
    }


    /**
     * 检测定位权限
     */
    public static boolean getPermissions(Activity activity) {
        // Returns false right after showing the prompt for both location permissions with request
        // code 1, so the user's answer is not reflected in this return value.
        if (!EasyPermissions.hasPermissions(activity, PERMISSIONS)) {
            EasyPermissions.requestPermissions(activity, "为了提供更好的服务，我们需要您的定位权限", 1, PERMISSIONS);
            return false;
        }
        return true;
    }

    public boolean getRequestStatus() {
        // Relies on devBean having been set by saveOrSetDevInfo.
        Date lastRequestDate = devBean.getLastRequestDate();
        if (lastRequestDate == null) {
            return true;
        }
        // Both dates are reset to the start of the day, so calendar days are compared. A last
        // upload 4 days ago gives 4 < 5 and returns false; 5 days ago returns true.
        long days = DateUtil.betweenDay(lastRequestDate, new Date(), true);
        return !(days < REQUEST_INTERVAL_DAYS);
    }

    private void requestGpsInfo() {
        // The result is delivered to onLocationChanged on the main looper, not on the background
        // thread that asked.
        int code = tencentLocationManager.requestSingleFreshLocation(locationRequest, this, Looper.getMainLooper());
        Log.d(TAG, StrUtil.format("requestGpsInfo: 发起定位，状态码：{}", code));

    }

    public void sendRequest() {
        // Captured so the upload date lands on the row that was due, even if a later getInstance
        // call switches devBean to another type meanwhile.
        final DevBean requestBean = devBean;
        sending = true;
        com.melnerio.easyhelp.view.ThreadUtil.runOnBackThread(() -> {
            try {
                requestGpsInfo();
                int time = 3;
                // With time starting at 3, the loop sleeps at most three times, about nine
                // seconds, and returns without posting on the fourth failed check.
                while (!boutiqueDevMsgAO.isLocation() || !boutiqueDevMsgAO.isDevData()) {
                    if (time-- <= 0) {
                        Log.e(TAG, "sendRequest: 消息发送失败，结束子线程");
                        return;
                    }
                    ThreadUtil.sleep(3000L);
                    // After each wait in which device data is present, the location request is
                    // repeated, so a failed fix gets another try.
                    if (boutiqueDevMsgAO.isDevData()) {
                        requestGpsInfo();
                    }
                }
                Gson gson = new Gson();
                String uploadMsg = gson.toJson(boutiqueDevMsgAO);
                Log.d(TAG, StrUtil.format("sendRequest: 开始发送...\n发送的数据为\n{}", uploadMsg));

                // Only a 200 result code stores the date. Any other outcome leaves lastRequestDate
                // unchanged, so the next due getInstance call tries again.
                if (RequestUtils.request("/ybsBoutiqueDataServer/dev/devData", uploadMsg, Method.POST).getCode() == 200) {
                    requestBean.setLastRequestDate(new Date());
                    updateDevInfo(requestBean);
                }
            } finally {
                // Cleared on every exit, including the timeout return, so later getInstance calls
                // can start a new upload.
                sending = false;
            }
        });
    }


    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int errorCode, String reason) {
        Log.d(TAG, StrUtil.format("\nonLocationChanged: \n地址：{}\n经度：{}\n纬度：{}", tencentLocation.getProvince() + tencentLocation.getCity(), tencentLocation.getLongitude(), tencentLocation.getLatitude()));
        // Place and coordinates are stored even for a failed fix; only the flag below decides
        // whether sendRequest treats location as ready.
        boutiqueDevMsgAO.setProvince(tencentLocation.getProvince());
        boutiqueDevMsgAO.setCity(tencentLocation.getCity());
        boutiqueDevMsgAO.setLon(tencentLocation.getLongitude());
        boutiqueDevMsgAO.setLat(tencentLocation.getLatitude());
        // A zero longitude counts as no fix even when errorCode is 0.
        if (errorCode == 0 && tencentLocation.getLongitude() != 0) {
            boutiqueDevMsgAO.setLocation(true);
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {
    }

    public void setBoutiqueDevMsgAOData(String mac,
                                        Integer materialType1, Integer materialPer1, Integer materialType2, Integer materialPer2,
                                        Integer linkMode, Integer devType) {
        // Only the first report after resetRequestData is kept, and devDataGot stays set until the
        // next reset.
        if (devDataGot) {
            return;
        }
        devDataGot = true;

        boutiqueDevMsgAO.setDevMac(mac);
        boutiqueDevMsgAO.setDevType(devType);
        boutiqueDevMsgAO.setMaterialType1(materialType1);
        boutiqueDevMsgAO.setMaterialPer1(materialPer1);
        boutiqueDevMsgAO.setMaterialType2(materialType2);
        boutiqueDevMsgAO.setMaterialPer2(materialPer2);
        boutiqueDevMsgAO.setManufacturer("Lexus");
        boutiqueDevMsgAO.setLinkMode(linkMode);
        boutiqueDevMsgAO.setDevData(true);
    }

    /**
     * Only records the type. devBean is refreshed by saveOrSetDevInfo, which getInstance calls
     * right after.
     */
    public void setDevType(Integer devType) {
        this.devType = devType;
    }
}
