/*
 * Application subclass that sets up process-wide services at start-up and holds the shared device
 * state in a MirrorBean. onCreate runs the fixed start-up steps: context, swipe-back, database,
 * job queue, BLE scanner, socket executor and crash handler. setMirror is a second, later step
 * that prepares files, Wi-Fi, the device database, the bean and a wake lock. createSocket connects
 * a command socket with this object as its listener, so socket events reach onChannelEvent, which
 * updates flags on the bean and posts RxBus event codes. The other methods keep the bean's local
 * media lists and firmware maps up to date.
 */
package com.melnerio.easyhelp.app;

import android.annotation.SuppressLint;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.multidex.MultiDex;

import cn.wandersnail.commons.poster.ThreadMode;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.melnerio.easyhelp.base.baseapp.BaseApplication;
import com.melnerio.easyhelp.bean.MirrorBean;
import com.melnerio.easyhelp.bean.dvr.WifiManagerUtil;
import com.melnerio.easyhelp.bean.dvr.database.Database;
import com.melnerio.easyhelp.bean.info.FwInfo;
import com.melnerio.easyhelp.bean.info.PhotoEntity;
import com.melnerio.easyhelp.bean.info.VideoEntity;
import com.melnerio.easyhelp.ble.EasyBLE;
import com.melnerio.easyhelp.ble.ScanConfiguration;
import com.melnerio.easyhelp.ble.ScannerType;
import com.melnerio.easyhelp.http.HttpClient;
import com.melnerio.easyhelp.http.HttpService;
import com.melnerio.easyhelp.http.WificamConstant;
import com.melnerio.easyhelp.manager.AppFileManager;
import com.melnerio.easyhelp.rx.RxBus;
import com.melnerio.easyhelp.socket.CmdSocketClient;
import com.melnerio.easyhelp.socket.IChannelListener;
import com.melnerio.easyhelp.socket.OwlEye;
import com.melnerio.easyhelp.socket.PostExecutor;
import com.melnerio.easyhelp.socket.center.Center;
import com.melnerio.easyhelp.view.CrashHandler;
import com.melnerio.easyhelp.view.WifiConnector;
import com.melnerio.easyhelp.view.db.DaoManager;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Implements IChannelListener so that createSocket can hand this object to the command socket as
 * its listener.
 */
public class MonApplication extends BaseApplication implements IChannelListener {

    private static final String TAG = "MonApplication";
    /**
     * Set from getApplicationContext in onCreate; getContext returns null until then.
     */
    private static Context context;

    /**
     * Assigned in onCreate only after initGreenDao runs, so getInstance returns null during
     * database setup.
     */
    private static MonApplication instance;
    private JobManager jobManager;
    private CrashHandler mCrashHandler;
    public static boolean openSkinMake = false;
    /**
     * Shared device state read and changed by reset, onChannelEvent and the media and firmware
     * methods; setMirror creates it only if it is still null.
     */
    public MirrorBean mirrorBean;
    private WifiConnector mWifiConnector;
    private CmdSocketClient mCmdSocketClient;
    private HttpClient mHttpClient;
    private WifiManager wifiManager;

    public static Context getContext() {
        return context;
    }

    /**
     * The order here matters for static access: context is set first, while instance and
     * jobManager stay null until their own steps run.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();

        MultiDex.install(this);
        // 侧滑返回协助类的初始化
        QMUISwipeBackActivityManager.init(this);

        initGreenDao();
        instance = this;
        configureJobManager();
        //蓝牙扫描配置
        ScanConfiguration configuration = new ScanConfiguration()
                .setScanSettings(new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                        .build())
                .setScanPeriodMillis(Integer.MAX_VALUE) //扫描周期
                .setAcceptSysConnectedDevice(true)      //接受获取到的已经连接到系统的设备
                .setOnlyAcceptBleDevice(true);          //是否只接受扫描到的BLE设备  true 是
        EasyBLE.getBuilder()
                .setScanConfiguration(configuration)
                .setScannerType(ScannerType.LE)
                .setObserveAnnotationRequired(false)
                .setMethodDefaultThreadMode(ThreadMode.MAIN) // 设置默认线程切换模式
                .build()
                .initialize(this);

        // The result is discarded, so this line matters only for what getInstance does when it is
        // called.
        PostExecutor.getInstance(Center.SCOCKET_TYPE);
        //添加app供上下文WIFI切换使用
        OwlEye.getInstance().setContext(this);
        mCrashHandler = CrashHandler.getInstance();
        mCrashHandler.init(getApplicationContext(), getClass());
    }

    /**
     * 设置数据库
     */
    private void initGreenDao() {
        DaoManager.getInstance().init(this);
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    public static MonApplication getInstance() {
        return instance;
    }

    /**
     * Builds the JobManager that getJobManager returns; it is created once in onCreate, and the
     * logger below sends debug and error text to logcat under the JOBS tag.
     */
    private void configureJobManager() {
        Configuration configuration = new Configuration.Builder(this)
                .customLogger(new CustomLogger() {
                    private static final String TAG = "JOBS";

                    @Override
                    public boolean isDebugEnabled() {
                        // Returning true makes the queue pass debug messages to d() in every
                        // build.
                        return true;
                    }

                    @Override
                    public void d(String text, Object... args) {
                        Log.d(TAG, String.format(text, args));
                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                        Log.e(TAG, String.format(text, args), t);
                    }

                    @Override
                    public void e(String text, Object... args) {
                        Log.e(TAG, String.format(text, args));
                    }

                    @Override
                    public void v(String text, Object... args) {
                    }
                })
                .minConsumerCount(1)// always keep at least one consumer alive
                .maxConsumerCount(3)// up to 3 consumers at a time
                .loadFactor(3)// 3 jobs per consumer
                .consumerKeepAlive(120)// wait 2 minute
                .build();
        jobManager = new JobManager(configuration);
    }

    /**
     * Must run before reset, the add*FwInfo methods, onChannelEvent or the getters. Until then
     * mWifiConnector and wifiManager are null, and mirrorBean too unless StartActivity made it.
     */
    public void setMirror() {
        // A failed file-manager init is only logged; the cache is cleared only when init succeeds,
        // and setup continues either way.
        if (!AppFileManager.initInstance(getApplicationContext())) {
            Log.d(TAG, "file init failed");
        } else {
            Log.d(TAG, "file init success");
            AppFileManager.getInstance().clearCacheAsync();//缓存清除
        }

        if (!WifiManagerUtil.initInstance(getApplicationContext())) {
            Log.d(TAG, "wifi init failed");
        } else {
            Log.d(TAG, "wifi init success");
        }
        Database.initInstance(this);

        // StartActivity has already made the bean and filled its local file index.
        if (mirrorBean == null) {
            mirrorBean = new MirrorBean();
        }
        mWifiConnector = new WifiConnector(this);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        // VERSION_CODES.M is API 23, so api22Above is true exactly when the device runs a level
        // above 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mirrorBean.setApi22Above(true);
        } else {
            mirrorBean.setApi22Above(false);
        }

        //保持屏幕常亮
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is only created and stored here, not acquired; holding it is left to
        // whatever reads it from the bean.
        PowerManager.WakeLock mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "lexus:myTag");
        mirrorBean.setmWakeLock(mWakeLock);

    }

    /**
     * Does nothing before setMirror has created the connector.
     */
    public void disConnectWifi() {
        if (mWifiConnector != null) {
            mWifiConnector.disConnectWifi();
        }
    }

    /**
     * Each call makes a new client from HttpService.Builder's IP and port and overwrites the
     * previous reference, so disConnectSocket reaches only the latest client.
     */
    public void createSocket() {
        mCmdSocketClient = new CmdSocketClient(HttpService.Builder.IP, HttpService.Builder.Port);
        mCmdSocketClient.connect();
        mCmdSocketClient.setListener(this);
    }

    /**
     * Returns the bean's session flags to their starting values, with the SD card taken as
     * inserted and no live URL. It needs setMirror, or an assigned bean, first, since mirrorBean
     * is read without a null check.
     */
    public void reset() {
        mirrorBean.setSaveMenuInfo(false);
        mirrorBean.setSDCardInsert(true);
        mirrorBean.setSdCardError(false);
        mirrorBean.setChangeMovieMode(false);
        mirrorBean.setLive_url(null);
        mirrorBean.setCarSpeedOver(false);
    }

    public void disConnectSocket() {
        if (mCmdSocketClient != null) {
            mCmdSocketClient.disConnect();
        }
    }

    /**
     * Skips an entry the list already contains by equals; otherwise it appends the entry and
     * re-sorts by the entity's natural order, so the list stays ordered and free of duplicates.
     */
    public void addLocalPhotosPath(PhotoEntity path) {
        List<PhotoEntity> paths = mirrorBean.getLocalPhotosPath();
        if (paths.contains(path)) {
            return;
        }
        paths.add(path);
        Collections.sort(paths);
    }

    /**
     * Same rule as addLocalPhotosPath, applied to videos.
     */
    public void addLocalVideosPath(VideoEntity path) {
        List<VideoEntity> paths = mirrorBean.getLocalVideosPath();
        if (paths.contains(path)) {
            return;
        }
        paths.add(path);
        Collections.sort(paths);
    }

    /**
     * Entries are equal by title, as in the add methods.
     */
    public void removeLocalPhotosPath(PhotoEntity path) {
        mirrorBean.getLocalPhotosPath().remove(path);
    }

    public void removeLocalVideosPath(VideoEntity path) {
        mirrorBean.getLocalVideosPath().remove(path);
    }

    /**
     * Creates and stores the map on first use. Entries are keyed by model, so adding a second
     * FwInfo with the same model replaces the first.
     */
    public void addPhoFwInfo(FwInfo fw) {
        Map<String, FwInfo> fws = mirrorBean.getPhoFwInfos();
        if (fws == null) {
            fws = new HashMap<>();
            mirrorBean.setPhoFwInfos(fws);
        }
        fws.put(fw.getModel(), fw);
    }

    /**
     * Same as addPhoFwInfo, but for the bean's separate HTTP firmware map.
     */
    public void addHttpFwInfo(FwInfo fw) {
        Map<String, FwInfo> fws = mirrorBean.getHttpFwInfos();
        if (fws == null) {
            fws = new HashMap<>();
            mirrorBean.setHttpFwInfos(fws);
        }
        fws.put(fw.getModel(), fw);
    }

    /**
     * The delete result is ignored, and any exception, such as a SecurityException, is printed
     * rather than thrown.
     */
    public void deleteLogFile() {
        try {
            File dbpFile = new File(WificamConstant.ROOT_PATH + "/log.txt");
            if (dbpFile.exists()) {
                dbpFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WifiConnector getWifiConnector() {
        return mWifiConnector;
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    /**
     * Tests each status tag in turn and acts on the first one found. The tags include the closing
     * tag, so "<Status>13</Status>" matches socketStatus(13) but not socketStatus(1), which is
     * "<Status>1</Status>".
     */
    @Override
    public void onChannelEvent(String event) {
        //事件录制
        if (event.contains(socketStatus(13))) {
            mirrorBean.setEventRecordStauts(true);
            RxBus.getDefault().post(259, true);
        } else if (event.contains(socketStatus(14))) {
            mirrorBean.setEventRecordStauts(false);
            RxBus.getDefault().post(259, false);
        } else if (event.contains(socketStatus(8))) {
            // The old value is read before the flip, and that old value is what gets posted: if
            // isBehindCamera was false, the bean becomes true and 260 is posted with false.
            boolean status = mirrorBean.isBehindCamera();
            mirrorBean.setBehindCamera(!status);
            RxBus.getDefault().post(260, status);
        } else if (event.contains(socketStatus(1))) {//录制

            mirrorBean.setRecordStatus(true);
        } else if (event.contains(socketStatus(2))) {//停止录制

            // The record refresh code 257 is posted both before and after the flag is cleared.
            reflashRecordUI();
            mirrorBean.setRecordStatus(false);
            reflashRecordUI();
        } else if (event.contains(socketStatus(11))) {
            mirrorBean.setCarSpeedOver(true);
            reflashCarUI();
        } else if (event.contains(socketStatus(12))) {
            mirrorBean.setCarSpeedOver(false);
            reflashCarUI();
            /*刷新摄像头*/
        } else if (event.contains(socketStatus(8076))) {
            mirrorBean.setLiveShowStatus("7");
            reflashCameraUI();
        } else if (event.contains(socketStatus(8077))) {
            mirrorBean.setLiveShowStatus("6");
            reflashCameraUI();
        } else if (event.contains(socketStatus(17))) {
            // An empty value leaves the bean unchanged; a non-numeric one makes parseInt throw
            // NumberFormatException out of this method.
            String result = socketValue(event);
            if (!"".equals(result)) {
                int type = Integer.parseInt(result);
                mirrorBean.setFrontCameraArea(type);
                reflashFrontCameraUI();
            }
        } else if (event.contains(socketStatus(18))) {
            String result = socketValue(event);
            Log.e(TAG, "onChannelEvent value: " + result);
            if (!"".equals(result)) {
                int type = Integer.parseInt(result);
                mirrorBean.setBackCameraArea(type);
                reflashBehindCameraUI();
            }
        }
    }

    /**
     * Each reflash method posts one fixed RxBus code with the payload false, so subscribers tell
     * them apart by the code alone.
     */
    public void reflashRecordUI() {
        RxBus.getDefault().post(257, false);
    }

    public void reflashCarUI() {
        RxBus.getDefault().post(267, false);
    }

    public void reflashCameraUI() {
        RxBus.getDefault().post(4157, false);
    }

    public void reflashFrontCameraUI() {
        RxBus.getDefault().post(4289, false);
    }

    public void reflashBehindCameraUI() {
        RxBus.getDefault().post(4306, false);
    }

    public void reflashMicrophoneUI() {
        RxBus.getDefault().post(258, false);
    }

    public void reflashParkMoveUI() {
        RxBus.getDefault().post(4156, false);
    }

    /**
     * For status 8 this builds "<Status>8</Status>", the text onChannelEvent searches for.
     */
    public String socketStatus(int status) {
        return "<Status>" + status + "</Status>";
    }

    /**
     * Parses the whole event as XML and returns the text of the first child of the first Value
     * element. It returns an empty string for null input, a parse or I/O failure, or a Value
     * element with no children.
     */
    public String socketValue(String evnt) {
        Log.e(TAG, "socketValue: " + evnt);
        if (evnt != null) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // 不解析外部实体
                factory.setExpandEntityReferences(false);
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                InputStream is = new ByteArrayInputStream(evnt.getBytes());
                // With the DOCTYPE feature on, an event carrying a DOCTYPE makes parse throw
                // SAXException, which is caught below and gives an empty result.
                Document doc = builder.parse(is);
                Node value = doc.getElementsByTagName("Value").item(0).getFirstChild();
                return value == null ? "" : value.getNodeValue();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
