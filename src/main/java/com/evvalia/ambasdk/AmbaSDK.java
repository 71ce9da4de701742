/*
 * Wraps a native library behind one lazily created Java object that holds an opaque native handle
 * (mJni). Nearly every public method forwards to a private native method, passing that handle.
 * Callers are expected to call getInstance (which runs initNative), then startWithIp to connect,
 * then queries and commands, and finally clearInstance or destroy to release the handle. Device
 * info and the settings snapshot are cached in fields, and each connect resets them through clear.
 * Native code calls back into the private callback methods, which pass transfer progress and
 * notifications to listeners registered by the setters, while media and event file lists are built
 * by walking device directories recursively in Java.
 */
package com.evvalia.ambasdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

public class AmbaSDK
{
    /**
     * Device type codes: getDeviceType only ever returns AmbaDeviceTypeA12 or
     * AmbaDeviceTypeUnknown, and the value 1 is not assigned here.
     */
    final public static int AmbaDeviceTypeA7LA55 = 0;
    final public static int AmbaDeviceTypeA12 = 2;
    final public static int AmbaDeviceTypeUnknown = 3;

    /**
     * Masks for splitting a packed int: AND with 0xFFF keeps the low 12 bits and 0x1000 tests a
     * separate flag bit, e.g. 0x1050 gives 0x050 = 80 with the flag set.
     */
    final public static int AMBA_POWER_MASK = 0xFFF;
    final public static int AMBA_POWER_ADAPTER_FLAG = 0x1000;

    /**
     * Each path constant is its name under the same /tmp/SD0 directory, so a name and its path
     * must be changed together.
     */
    final public static String FW_UPGRADE_NAME = "AmbaSysFW.bin";
    final public static String FW_UPGRADE_PATH = "/tmp/SD0/AmbaSysFW.bin";
    final public static String MCU_UPGRADE_NAME = "Stm32FW.bin";
    final public static String MCU_UPGRADE_PATH = "/tmp/SD0/Stm32FW.bin";

    static {
        // Runs when the class is first initialized, before any native method below can be called;
        // if the library cannot be found, class initialization fails with an UnsatisfiedLinkError.
        System.loadLibrary("AmbaSDK");
    }

    /**
     * Kept until clearInstance, which destroys the native handle so that the next getInstance
     * builds a fresh object with a new handle.
     */
    static private AmbaSDK sSDK = null;
    static public AmbaSDK getInstance()
    {
        // The first call constructs the object, and construction also allocates the native handle.
        if (sSDK != null) {
            return sSDK;
        }
        sSDK = new AmbaSDK();
        return sSDK;
    }

    static public void clearInstance()
    {
        // The null check makes repeated clearInstance calls harmless.
        if (sSDK != null) {
            sSDK.destroy();
            sSDK = null;
        }
    }

    /**
     * Opaque value from initNative, passed as the first argument to every per-connection native
     * call; it is 0 after destroy.
     */
    private long mJni = 0L;
    private AmbaSDK()
    {
        clear();
        // The constructor is private, so a handle exists only for objects made by getInstance.
        mJni = initNative();
    }

    public void destroy()
    {
        // The handle is zeroed after release. If finalize later runs on an object already
        // destroyed through clearInstance, uninitNative receives 0.
        uninitNative(mJni);
        mJni = 0;
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        destroy();
    }

    /**
     * Device info is filled lazily by getAmbaDeviceInfo, getDeviceType and the listing methods,
     * while settings are filled only by getAllCurrentSetting; clear resets both.
     */
    private AmbaDeviceInfo mAmbaDeviceInfo = null;
    private AmbaSetting mAmbaSetting = null;
    private void clear()
    {
        mAmbaDeviceInfo = null;
        mAmbaSetting = null;
    }

    /**
     * The three logging calls pass no handle, so they act regardless of connection state.
     */
    public void enableSDKLog(boolean enable)
    {
        enableSDKLogNative(enable);
    }

    public void startSDKLogFile(String filepath)
    {
        startSDKLogFileNative(filepath);
    }

    public void stopSDKLogFile()
    {
        stopSDKLogFileNative();
    }

    /**
     * Read from the native side through the handle; compare the result with the constants in
     * ErrorCode.
     */
    public int getErrorCode()
    {
        return getErrorCodeNative(mJni);
    }

    public void setSocketTimeout(int timeout)
    {
        setSocketTimeoutNative(mJni, timeout);
    }

    /** 连接控制端 */
    public int startWithIp(String remoteIP, String localIP)
    {
        // Drops cached device info and settings before connecting, so values from a previously
        // connected device are not reused.
        clear();
        // This overload connects with a delay of 0; the three-argument overload passes the
        // caller's delay through unchanged.
        return startWithIpNative(mJni, remoteIP, localIP, 0);
    }

    /** 连接控制端 */
    public int startWithIp(String remoteIP, String localIP, long delay)
    {
        clear();
        return startWithIpNative(mJni, remoteIP, localIP, delay);
    }
    /** 关闭连接 */
    public int stop()
    {
        return stopNative(mJni);
    }

    /** 检查是否已连接上 */
    public boolean isRunning()
    {
        return isRunningNative(mJni);
    }

    /** 获取机器信息 */
    public AmbaDeviceInfo getAmbaDeviceInfo()
    {
        // Only a non-null result is kept, so after a failed fetch the next call asks the native
        // side again.
        if (mAmbaDeviceInfo != null) {
            return mAmbaDeviceInfo;
        }

        mAmbaDeviceInfo = getAmbaDeviceInfoNative(mJni);
        return mAmbaDeviceInfo;
    }

    /**
     * Forces the next getAmbaDeviceInfo or getDeviceType call to query the device again.
     */
    public void clearAmbaDeviceInfo()
    {
        mAmbaDeviceInfo = null;
    }

    public int getDeviceType()
    {
        // Fills the same cache as getAmbaDeviceInfo.
        if (mAmbaDeviceInfo == null)
            mAmbaDeviceInfo = getAmbaDeviceInfoNative(mJni);

        // The chip is compared case-insensitively, so "a12" also yields AmbaDeviceTypeA12; a null
        // info, null chip or any other chip yields Unknown.
        if (mAmbaDeviceInfo != null && "A12".equalsIgnoreCase(mAmbaDeviceInfo.chip))
            return AmbaDeviceTypeA12;
        return AmbaDeviceTypeUnknown;
    }

    /** 当前路径 */
    public String pwd()
    {
        return pwdNative(mJni);
    }
    /** 设置当前路径 cd path */
    public int cdToPath(String path)
    {
        return cdToPathNative(mJni, path);
    }

    /** 当前路径下的文件列表 */
    public ArrayList<AmbaFile> listFiles()
    {
        return listFilesNative(mJni);
    }

    /** 列出指定路径下的文件 */
    public ArrayList<AmbaFile> listFilesInPath(String path)
    {
        // Strips one trailing slash, so "/tmp/SD0/" becomes "/tmp/SD0" while "dir//" loses only
        // the last one; a null path throws NullPointerException here.
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return listFilesInPathNative(mJni, path);
    }


    /**
     * Flattens a directory tree into a list of files only; directories themselves are never added.
     * now is the current level and depth the limit, and a depth of 0 or less means no limit. With
     * depth 5 starting at now 0, folders at levels 0 to 4 are listed, and the call at level 5
     * returns null.
     */
    public ArrayList<AmbaFile> listSubFiles(String path, int now, int depth)
    {
        if (depth > 0 && now >= depth)
            return null;

        // Writes at error priority on every level visited.
        Log.e("list", "now = " + now + ", depth = " + depth);
        ArrayList<AmbaFile> files = new ArrayList<AmbaFile>();
        ArrayList<AmbaFile> allFiles = listFilesInPath(path);
        for (AmbaFile f : allFiles) {
            if (f.isDirectory()) {
                // Each child is walked through its filepath, one level deeper; a null result
                // (limit reached) or an empty one adds nothing.
                ArrayList<AmbaFile> subFiles = listSubFiles(f.filepath, now + 1, depth);
                if (subFiles != null && subFiles.size() > 0) {
                    files.addAll(subFiles);
                }
            } else {
                files.add(f);
            }
        }

        return files;
    }

    /** 录像与照片文件 */
    public ArrayList<AmbaFile> listAllMediaFiles()
    {
        // Makes sure the device info cache is filled. The check below turns a failed fetch, or a
        // device that reports no media folder, into a null result rather than an empty list.
        if (mAmbaDeviceInfo == null)
            getAmbaDeviceInfo();

        if (mAmbaDeviceInfo ==null || mAmbaDeviceInfo.mediaFolder == null)
            return null;

        ArrayList<AmbaFile> files = new ArrayList<AmbaFile>();
        // The literal 5 lists folders up to four levels below the media folder, as traced in
        // listSubFiles.
        ArrayList<AmbaFile> allFiles = listSubFiles(mAmbaDeviceInfo.mediaFolder, 0, 5/*5层文件夹*/);
        for (AmbaFile f : allFiles) {
            // Entries without a filename are dropped before sorting.
            if (f.filename == null)
                continue;

            files.add(f);
        }
        // Sorting works on the filtered copy only, after all levels have been gathered.
        Collections.sort(files, AmbaFile.fileTimeDescComparator);
        return files;
    }

    /** 事件文件 */
    public ArrayList<AmbaFile> listAllEventFiles()
    {
        // Same lazy fill and null handling as listAllMediaFiles, but using the event folder.
        if (mAmbaDeviceInfo == null)
            getAmbaDeviceInfo();

        if (mAmbaDeviceInfo ==null || mAmbaDeviceInfo.eventFolder == null)
            return null;

        ArrayList<AmbaFile> files = new ArrayList<AmbaFile>();
        ArrayList<AmbaFile> allFiles = listSubFiles(mAmbaDeviceInfo.eventFolder, 0, 5/*5层文件夹*/);
        for (AmbaFile f : allFiles) {
            if (f.filename == null)
                continue;

            // Keeps only names ending in "MP4" or "mp4", so mixed case such as "Mp4" is dropped.
            if (!f.filename.endsWith("MP4") && !f.filename.endsWith("mp4")) {
                continue;
            }
            files.add(f);
        }
        Collections.sort(files, AmbaFile.fileTimeDescComparator);
        return files;
    }
    /** 获取文件信息 */
    public AmbaFileInfo getDeviceFileInfo(String filePath)
    {
        return getDeviceFileInfoNative(mJni, filePath);
    }
    /** 下载文件 */
    public int downloadDeviceFile(String filePath, String destPath)
    {
        return downloadDeviceFileNative(mJni, filePath, destPath);
    }
    /** 下载视频文件缩略图 */
    public int downloadDeviceFileThumb(String filePath, String destPath)
    {
        return downloadDeviceFileThumbNative(mJni, filePath, destPath);
    }
    /** 下载照片缩略图 */
    public int downloadDevicePhotoThumb(String filePath, String destPath)
    {
        return downloadDevicePhotoThumbNative(mJni, filePath, destPath);
    }
    /** 删除文件 */
    public int deleteDeviceFile(String filePath)
    {
        return deleteDeviceFileNative(mJni, filePath);
    }
    /** 中断下载 */
    public void cancelDownloadFile()
    {
        cancelDownloadFileNative(mJni);
    }

    /** 实时预览路径 */
    public String liveRtspPath()
    {
        // The host comes from the system property easyhelp.dvr42.host, with the literal as
        // fallback; setting that property changes both RTSP paths without reconnecting.
        return "rtsp://" + System.getProperty("easyhelp.dvr42.host", "192.168.42.1") + "/live";
    }
    /** 文件回放路径 */
    public String fileRtspPath(AmbaFile f, boolean transcoder)
    {
        return "rtsp://" + System.getProperty("easyhelp.dvr42.host", "192.168.42.1") + f.filepath;
    }

    /** 开始设备录像 */
    public int startDeviceRecord()
    {
        return startDeviceRecordNative(mJni);
    }
    public int stopDeviceRecord()
    {
        return stopDeviceRecordNative(mJni);
    }
    public int stopDeviceVF()
    {
        return stopDeviceVFNative(mJni);
    }

    /** 拍照, 返回照片文件名 */
    public String deviceTakePhoto()
    {
        return deviceTakePhotoNative(mJni);
    }

    /* 获取当前所有配置 */
    public AmbaSetting getAllCurrentSetting()
    {
        // Every call fetches again and overwrites the cache, even when the native side returns
        // null.
        mAmbaSetting = getAllCurrentSettingNative(mJni);
        return mAmbaSetting;
    }

    /**
     * Does not contact the device; returns null until getAllCurrentSetting has run since the last
     * connect or clear.
     */
    public AmbaSetting getCachedAllCurrentSetting()
    {
        return mAmbaSetting;
    }
    public void clearCachedAllCurrentSetting()
    {
        mAmbaSetting = null;
    }

    /** 获取设备状态 */
    public int getDeviceStatus()
    {
        return getDeviceStatusNative(mJni);
    }

    /** 录像时长 */
    public int getDeviceRecordTime()
    {
        return getDeviceRecordTimeNative(mJni);
    }


    /** 获取sd卡总空间 */
    public int getSDCardTotalSpace()
    {
        return getSDCardTotalSpaceNative(mJni);
    }

    /** 获取sd卡可用空间 */
    public int getSDCardFreeSpace()
    {
        return getSDCardFreeSpaceNative(mJni);
    }

    /** 格式化SD卡 */
    public int formatSDCard()
    {
        return formatSDCardNative(mJni);
    }

    /** 恢复出厂设置 */
    public int restoreDevice()
    {
        return restoreDeviceNative(mJni);
    }
    /** 重启机器 */
    public int rebootDevice()
    {
        return rebootDeviceNative(mJni);
    }

    /** 设置时间 */
    public int settingDeviceTime(String time)
    {
        return settingDeviceTimeNative(mJni, time);
    }

    /** 设置视频模式 [视频模式]*/
    public int settingDeviceVideoResolution(int res)
    {
        return settingDeviceVideoResolutionNative(mJni, res);
    }
    /** 设置麦克风 */
    public int settingDeviceMicrophone(boolean enable)
    {
        return settingDeviceMicrophoneNative(mJni, enable);
    }
    /** 设置拍照音效 */
    public int settingDeviceSpeaker(boolean enable)
    {
        return settingDeviceSpeakerNative(mJni, enable);
    }

    /** 设置属性 */
    public int settingDeviceItem(String item, String string)
    {
        return settingDeviceItemNative(mJni, item, string);
    }

    /** 设置单个属性 */
    public int settingSingleItem(String item, String string)
    {
        return settingSingleItemNative(mJni, item, string);
    }

    /** 获取属性 */
    public String getSettingItem(String item)
    {
        return getSettingItemNative(mJni, item);
    }

    /** 获取单个属性 */
    public String getSettingSingleItem(String item)
    {
        return getSettingSingleItemNative(mJni, item);
    }

    /** 获取电量 */
    public int getPower()
    {
        return getPowerNative(mJni);
    }

    public int settingA12TcpType()
    {
        return settingA12TcpTypeNative(mJni);
    }

    /** 重置VF流 */
    public int resetDeviceVF()
    {
        return resetDeviceVFNative(mJni);
    }

    /** SSID, PASS */
    public String getWiFiSetting()
    {
        return getWiFiSettingNative(mJni);
    }

    /** 设置wifi ssid */
    public int settingWiFiSSID(String ssid)
    {
        return settingWiFiSSIDNative(mJni, ssid);
    }
    /** 设置wifi 密码 */
    public int settingWiFiPassword(String password)
    {
        return settingWiFiPasswordNative(mJni, password);
    }

    /** 上传文件 */
    public int uploadFile(String src, String dst)
    {
        return uploadFileNative(mJni, src, dst);
    }
    /** 取消上传 */
    public void cancelUpload()
    {
        cancelUploadNative(mJni);
    }

    /** 升级 */
    public int upgrade(String filePath)
    {
        return upgradeNative(mJni, filePath);
    }


    /** 获取GPS信息 */
    public AmbaData getGPSInfo()
    {
        return getGPSInfoNative(mJni);
    }

    public interface OnAmbaSDKFileDownloadListener
    {
        public void onFileDownloadBegan(String filepath);
        public void onFileDownloading(String filepath, int totalSize, int size, float speed);
        public void onFileDownloadFailed(String filepath);
        public void onFileDownloadEnded(String filepath);
        public void onFileDownloadCancel(String filepath);
    }

    /**
     * Only one listener is held: setting a new one replaces the old, and null silences download
     * events.
     */
    private OnAmbaSDKFileDownloadListener mOnAmbaSDKFileDownloadListener = null;
    public void setOnAmbaSDKFileDownloadListener(OnAmbaSDKFileDownloadListener listener)
    {
        mOnAmbaSDKFileDownloadListener = listener;
    }

    /**
     * Values of the what argument sent by native code: 0 began, 1 ended, 2 progress, 3 failed, 4
     * cancelled. The upload codes below use the same numbers.
     */
    private static int SDK_FILE_DOWNLOADING = 2;
    private static int SDK_FILE_DOWNLOAD_BEGAN = 0;
    private static int SDK_FILE_DOWNLOAD_CANCEL = 4;
    private static int SDK_FILE_DOWNLOAD_ENDED = 1;
    private static int SDK_FILE_DOWNLOAD_FAILED = 3;

    /** native invoke */
    private void onSDKFileDownloadCallback(int what, String filepath, int totalSize, int size, float speed)
    {
        // Called from native code, which finds JNI methods by name and signature, so renaming this
        // method or changing its parameters breaks the lookup; a what outside 0 to 4 is ignored.
        if (mOnAmbaSDKFileDownloadListener == null)
            return;

        // Only the progress event passes total size, current size and speed; the other events pass
        // the path alone.
        if (what == SDK_FILE_DOWNLOADING) {
            mOnAmbaSDKFileDownloadListener.onFileDownloading(filepath, totalSize, size, speed);
        } else if (what == SDK_FILE_DOWNLOAD_BEGAN) {
            mOnAmbaSDKFileDownloadListener.onFileDownloadBegan(filepath);
        } else if (what == SDK_FILE_DOWNLOAD_ENDED) {
            mOnAmbaSDKFileDownloadListener.onFileDownloadEnded(filepath);
        } else if (what == SDK_FILE_DOWNLOAD_FAILED) {
            mOnAmbaSDKFileDownloadListener.onFileDownloadFailed(filepath);
        } else if (what == SDK_FILE_DOWNLOAD_CANCEL) {
            mOnAmbaSDKFileDownloadListener.onFileDownloadCancel(filepath);
        }
    }

    public interface OnAmbaSDKFileUploadListener
    {
        public void onFileUploadBegan(String filepath);
        public void onFileUploading(String filepath, int totalSize, int size, float speed);
        public void onFileUploadFailed(String filepath);
        public void onFileUploadEnded(String filepath);
        public void onFileUploadCancel(String filepath);
    }
    private OnAmbaSDKFileUploadListener mOnAmbaSDKFileUploadListener = null;
    public void setOnAmbaSDKFileUploadListener(OnAmbaSDKFileUploadListener listener)
    {
        mOnAmbaSDKFileUploadListener = listener;
    }

    private static int SDK_FILE_UPLOADING = 2;
    private static int SDK_FILE_UPLOAD_BEGAN = 0;
    private static int SDK_FILE_UPLOAD_CANCEL = 4;
    private static int SDK_FILE_UPLOAD_ENDED = 1;
    private static int SDK_FILE_UPLOAD_FAILED = 3;
    private void onSDKFileUploadCallback(int what, String filepath, int totalSize, int size, float speed)
    {
        // Same dispatch as the download callback, with the same code numbers and the same handling
        // of unknown codes.
        if (mOnAmbaSDKFileUploadListener == null)
            return;

        if (what == SDK_FILE_UPLOADING) {
            mOnAmbaSDKFileUploadListener.onFileUploading(filepath, totalSize, size, speed);
        } else if (what == SDK_FILE_UPLOAD_BEGAN) {
            mOnAmbaSDKFileUploadListener.onFileUploadBegan(filepath);
        } else if (what == SDK_FILE_UPLOAD_ENDED) {
            mOnAmbaSDKFileUploadListener.onFileUploadEnded(filepath);
        } else if (what == SDK_FILE_UPLOAD_FAILED) {
            mOnAmbaSDKFileUploadListener.onFileUploadFailed(filepath);
        } else if (what == SDK_FILE_UPLOAD_CANCEL) {
            mOnAmbaSDKFileUploadListener.onFileUploadCancel(filepath);
        }
    }


    public interface OnAmbaSDKNotificationListener
    {
        public void onSDKNotification(int msgType, String msgContent);
    }
    private OnAmbaSDKNotificationListener mOnAmbaSDKNotificationListener = null;
    public void setOnAmbaSDKNotificationListener(OnAmbaSDKNotificationListener listener)
    {
        mOnAmbaSDKNotificationListener = listener;
    }
    private void onSDKNotificationCallback(int msgType, String msgContent)
    {
        // Notifications are passed on unchanged, or dropped when no listener is set.
        if (mOnAmbaSDKNotificationListener == null) {
            return;
        }
        mOnAmbaSDKNotificationListener.onSDKNotification(msgType, msgContent);
    }

    /** 发送自定义消息  */
    public AmbaData sendSDKCustomMsg(String msg, int timeout)
    {
        // The timeout goes to the native side unchanged; no unit is applied here.
        return sendSDKCustomMsgNative(mJni, msg, timeout);
    }

    public int getToken()
    {
        return getTokenNative(mJni);
    }


    // native
    private native void enableSDKLogNative(boolean enable);
    private native void startSDKLogFileNative(String filepath);
    private native void stopSDKLogFileNative();

    /**
     * Every native method with a long jni parameter expects the handle from initNative held in
     * mJni.
     */
    private native int getErrorCodeNative(long jni);
    private native void setSocketTimeoutNative(long jni, int timeout);

    /**
     * initNative returns the handle stored by the constructor, and uninitNative releases it in
     * destroy.
     */
    private native long initNative();
    private native void uninitNative(long jni);

    private native AmbaDeviceInfo getAmbaDeviceInfoNative(long jni);
    private native int startWithIpNative(long jni, String remoteIP, String localIP, long delay);
    private native int stopNative(long jni);
    private native boolean isRunningNative(long jni);

    private native String pwdNative(long jni);
    private native int cdToPathNative(long jni, String path);
    private native ArrayList<AmbaFile> listFilesNative(long jni);
    private native ArrayList<AmbaFile> listFilesInPathNative(long jni, String path);

    private native AmbaFileInfo getDeviceFileInfoNative(long jni, String filePath);
    private native int downloadDeviceFileNative(long jni, String filePath, String destPath);
    private native int downloadDeviceFileThumbNative(long jni, String filePath, String destPath);
    private native int downloadDevicePhotoThumbNative(long jni, String filePath, String destPath);
    private native int deleteDeviceFileNative(long jni, String filePath);
    private native void cancelDownloadFileNative(long jni);

    private native int startDeviceRecordNative(long jni);
    private native int stopDeviceRecordNative(long jni);
    private native int stopDeviceVFNative(long jni);
    private native String deviceTakePhotoNative(long jni);
    private native AmbaSetting getAllCurrentSettingNative(long jni);
    private native int getDeviceStatusNative(long jni);
    private native int getDeviceRecordTimeNative(long jni);
    private native int getSDCardTotalSpaceNative(long jni);
    private native int getSDCardFreeSpaceNative(long jni);
    private native int formatSDCardNative(long jni);
    private native int getPowerNative(long jni);
    private native int restoreDeviceNative(long jni);
    private native int rebootDeviceNative(long jni);
    private native int settingDeviceTimeNative(long jni, String time);
    private native int settingA12TcpTypeNative(long jni);
    private native int settingDeviceVideoResolutionNative(long jni, int index);
    private native int settingDeviceMicrophoneNative(long jni, boolean enable);
    private native int settingDeviceSpeakerNative(long jni, boolean enable);
    private native int settingDeviceItemNative(long jni, String item, String reportString);
    private native int settingSingleItemNative(long jni, String item, String reportString);
    private native int resetDeviceVFNative(long jni);
    private native String getWiFiSettingNative(long jni);
    private native int settingWiFiSSIDNative(long jni, String ssid);
    private native int settingWiFiPasswordNative(long jni, String passwd);

    private native int uploadFileNative(long jni, String path, String filename);
    private native void cancelUploadNative(long jni);
    private native int upgradeNative(long jni, String filePath);

    private native AmbaData sendSDKCustomMsgNative(long jni, String msg, int timeout);

    private native int getTokenNative(long jni);
    private native String getSettingItemNative(long jni, String item);
    private native String getSettingSingleItemNative(long jni, String item);

    private native AmbaData getGPSInfoNative(long jni);
}
