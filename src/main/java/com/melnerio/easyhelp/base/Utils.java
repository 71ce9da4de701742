package com.melnerio.easyhelp.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;

import com.melnerio.easyhelp.base.baseapp.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * App-wide helpers: screen and unit sizes, packages, Wi-Fi, file names, media store, bitmaps and
 * the byte conversions of the route dash cam frames.
 * Byte order: getInt(byte[]), getLong, getLongByByte4 and intToByteArray4 are big-endian (the
 * frame code reverses the little-endian wire bytes around them); getDouble and long2Bytes are
 * used on the wire bytes as they are, so they work little-endian.
 */
public class Utils {

    private static final int FAST_CLICK_TIME = 1000;
    private static long lastClickTime;
    private static long lastSetTime;

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 判断手机是否安装了某个应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 压缩图片的保存目录
     */
    public static String getImagesPath() {
        Context context = BaseApplication.getAppContext();
        File dir = context.getExternalFilesDir("images");
        if (dir == null) dir = new File(context.getFilesDir(), "images");
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * "a.mp4" gives "mp4"; "" when there is no dot.
     */
    public static String getFileNameSuffix(String fileName) {
        return getFileNameSuffix(fileName, false);
    }

    /**
     * withDot true: "a.mp4" gives ".mp4".
     */
    public static String getFileNameSuffix(String fileName, boolean withDot) {
        if (fileName == null) return "";
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) return "";
        return fileName.substring(withDot ? dot : dot + 1);
    }

    public static String getFileNameFromPath(String path) {
        if (path == null) return null;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isFileNameEqualWithOutSuffix(String name1, String name2) {
        if (name1 == null || name2 == null) return false;
        return nameWithoutSuffix(name1).equals(nameWithoutSuffix(name2));
    }

    private static String nameWithoutSuffix(String name) {
        name = getFileNameFromPath(name);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * 通知媒体库扫描新文件
     */
    public static void addMediaStore(Context context, File file, String path) {
        if (file == null || !file.exists()) return;
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void deleteMediaStore(Context context, boolean isVideo, String path) {
        Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
    }

    /**
     * The media store refuses writes of _data since Android 10, so the scanner indexes the file
     * with its own size and dates; createTime is not used.
     */
    public static void insertIntoMediaStore(Context context, boolean isVideo, File saveFile, long createTime) {
        MediaScannerConnection.scanFile(context, new String[]{saveFile.getAbsolutePath()},
                new String[]{isVideo ? "video/mp4" : "image/jpeg"}, null);
    }

    /**
     * The SSID as the system reports it, in double quotes.
     */
    public static String getWifiSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || wifiManager.getConnectionInfo() == null) return null;
        return wifiManager.getConnectionInfo().getSSID();
    }

    /**
     * true when called again within FAST_CLICK_TIME.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < FAST_CLICK_TIME;
        lastClickTime = time;
        return fast;
    }

    /**
     * true when at least FAST_CLICK_TIME has passed since it last returned true.
     */
    public static boolean setFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastSetTime >= FAST_CLICK_TIME) {
            lastSetTime = time;
            return true;
        }
        return false;
    }

    /**
     * 定位服务是否打开
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * The phone's own address on the current Wi-Fi, e.g. "192.168.42.2".
     */
    public static String getIp(Context context, int sourceType) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public static String randomUUID() {
        return UUID.randomUUID().toString();
    }

    public static String removeStringPrefixAndSufixx(String str, String prefix, String suffix) {
        if (str == null) return null;
        if (str.startsWith(prefix)) str = str.substring(prefix.length());
        if (str.endsWith(suffix)) str = str.substring(0, str.length() - suffix.length());
        return str;
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes at about reqWidth pixels wide (power-of-two sampling).
     */
    public static Bitmap decodeBitmapFromFile(String path, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        if (reqWidth > 0) {
            while (options.outWidth / (inSampleSize * 2) >= reqWidth) inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static boolean saveBitmapAsFile(Bitmap bitmap, String path) {
        if (bitmap == null) return false;
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from an hour on.
     */
    public static String getDurationFormat(int duration) {
        int h = duration / 3600;
        int m = duration % 3600 / 60;
        int s = duration % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * Seconds as "HH:mm:ss", e.g. 125 gives "00:02:05".
     */
    public static String formatSecond2(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * One byte as 0..255.
     */
    public static int getInt(byte b) {
        return b & 0xFF;
    }

    /**
     * Four bytes, big-endian.
     */
    public static int getInt(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

    /**
     * Eight bytes, big-endian.
     */
    public static long getLong(byte[] bytes) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * Four bytes, big-endian, unsigned.
     */
    public static long getLongByByte4(byte[] bytes) {
        return getInt(bytes) & 0xFFFFFFFFL;
    }

    /**
     * Eight bytes of an IEEE double, little-endian (wire order).
     */
    public static double getDouble(byte[] bytes) {
        long value = 0;
        for (int i = 7; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return Double.longBitsToDouble(value);
    }

    /**
     * Eight bytes, little-endian (wire order).
     */
    public static byte[] long2Bytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /**
     * Four bytes, big-endian.
     */
    public static byte[] intToByteArray4(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
