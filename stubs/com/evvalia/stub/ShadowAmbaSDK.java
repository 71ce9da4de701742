// Stand-in for the native library libAmbaSDK behind com.evvalia.ambasdk.AmbaSDK, and for the dash
// cam it talks to. A Robolectric shadow of AmbaSDK's native methods only; the SDK's own Java runs
// as written, its static initializer included (its constants live there; Robolectric makes
// System.loadLibrary a no-op in instrumented classes). The camera lives in this process: it
// answers at one address (easyhelp.amba.camera, default 127.0.0.1) and keeps its storage in a
// folder (easyhelp.amba.storage, default <app files>/amba-storage): device path /tmp/SD0/x is
// <folder>/SD0/x; SD0 is an A12's card, on an A12E SD0 is the eMMC and SD1 the card. It keeps its
// settings in a map, its recording / view-finder state and its clock. Downloads copy and report
// through AmbaSDK's own onSDKFileDownloadCallback. Natives the app never reaches (upload, upgrade,
// Wi-Fi text, power, pwd/cd, ...) have no stand-in here.
package com.evvalia.stub;

import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.evvalia.ambasdk.AmbaData;
import com.evvalia.ambasdk.AmbaDeviceInfo;
import com.evvalia.ambasdk.AmbaFile;
import com.evvalia.ambasdk.AmbaFileInfo;
import com.evvalia.ambasdk.AmbaSDK;
import com.evvalia.ambasdk.ErrorCode;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

@Implements(value = AmbaSDK.class, isInAndroidSdk = false)
public class ShadowAmbaSDK {

    private static final String CLOCK_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String[] RESOLUTIONS = {null, null, "1280x720 30P 16:9", "HDR 1920x1080 30P 16:9", "1920x1080 30P 16:9"};
    private static final Object LOCK = new Object();

    // camera state
    private static String chip;
    private static final Map<String, String> settings = new LinkedHashMap<>();
    private static String appStatus;
    private static long recordStart;
    private static long clockOffset;
    private static String speed;
    // session state
    private static boolean running;
    private static int token;
    private static int errorCode;
    private static long handles;
    private static volatile boolean cancelDownload;

    static {
        reset();
    }

    @RealObject
    private AmbaSDK sdk;

    /** Powers the camera off and back to factory state: chip A12, default settings, no session. */
    public static void reset() {
        synchronized (LOCK) {
            chip = "A12";
            speed = "0";
            running = false;
            token = 0;
            errorCode = 0;
            restoreDefaults();
        }
    }

    /** The chip the camera reports, "A12" or "A12E". */
    public static void setChip(String c) {
        chip = c;
        settings.put("camera_ssid", ("A12E".equals(c) ? "Lexus_DVR_III_" : "Lexus_DVR_II_") + "0001");
    }

    /** The speed the camera's GPS reports (km/h, decimal text). */
    public static void setSpeed(String s) {
        speed = s;
    }

    /** The folder that holds the camera's storage (SD0, SD1). */
    public static File storage() {
        String dir = System.getProperty("easyhelp.amba.storage");
        if (dir != null) {
            return new File(dir);
        }
        return new File(ActivityThread.currentApplication().getFilesDir(), "amba-storage");
    }

    private static void restoreDefaults() {
        settings.clear();
        settings.put("audio_mic", "on");
        settings.put("video_resolution", "1920x1080 30P 16:9");
        settings.put("video_split", "1minute");
        settings.put("camera_ssid", "Lexus_DVR_II_0001");
        settings.put("camera_password", "1234567890");
        settings.put("gsensor_setting", "medium");
        settings.put("Parking_mode", "medium");
        settings.put("fw_version", "V1.0.0");
        settings.put("fw_datetime", "2023-01-01");
        settings.put("hw_version", "V1.0");
        settings.put("camera_version", "V1.0.0 2023-01-01");
        settings.put("video_cliptime", "1MIN");
        settings.put("gsensor_sensitive", "MIDDLE");
        settings.put("camera_volume", "MIDDLE");
        settings.put("camera_voice", "ALARM");
        settings.put("camera_mic", "ON");
        settings.put("car_vin", "unsetting");
        appStatus = "idle";
        clockOffset = 0;
    }

    private static boolean isA12E() {
        return "A12E".equals(chip);
    }

    /** The card's folder: SD0 on an A12, SD1 on an A12E. */
    private static File card() {
        return new File(storage(), isA12E() ? "SD1" : "SD0");
    }

    private static File emmc() {
        return isA12E() ? new File(storage(), "SD0") : null;
    }

    private static String cardPath() {
        return isA12E() ? "/tmp/SD1" : "/tmp/SD0";
    }

    /** Device path to local file; null outside /tmp. */
    private static File local(String path) {
        if (path == null || !path.startsWith("/tmp/")) {
            return null;
        }
        return new File(storage(), path.substring("/tmp/".length()));
    }

    private static String clock(long millis) {
        return new SimpleDateFormat(CLOCK_FORMAT, Locale.US).format(new Date(millis + clockOffset));
    }

    private static int fail(int code) {
        errorCode = code;
        return code;
    }

    private static boolean offline() {
        if (!running) {
            errorCode = ErrorCode.ERROR_CODE_SOCKET_ERROR;
        }
        return !running;
    }

    // ---- session ----

    @Implementation
    protected long initNative() {
        return ++handles;
    }

    @Implementation
    protected void uninitNative(long jni) {
    }

    @Implementation
    protected void enableSDKLogNative(boolean enable) {
    }

    @Implementation
    protected void stopSDKLogFileNative() {
    }

    @Implementation
    protected int getErrorCodeNative(long jni) {
        return errorCode;
    }

    @Implementation
    protected int startWithIpNative(long jni, String remoteIP, String localIP, long delay) {
        synchronized (LOCK) {
            if (!System.getProperty("easyhelp.amba.camera", "127.0.0.1").equals(remoteIP)) {
                running = false;
                return fail(ErrorCode.ERROR_CODE_SOCKET_CONNECT_FAILED);
            }
            card().mkdirs();
            if (emmc() != null) {
                emmc().mkdirs();
            }
            running = true;
            token++;
            errorCode = 0;
            return 0;
        }
    }

    @Implementation
    protected int stopNative(long jni) {
        synchronized (LOCK) {
            running = false;
            return 0;
        }
    }

    @Implementation
    protected boolean isRunningNative(long jni) {
        return running;
    }

    @Implementation
    protected int getTokenNative(long jni) {
        return running ? token : 0;
    }

    @Implementation
    protected AmbaDeviceInfo getAmbaDeviceInfoNative(long jni) {
        if (offline()) {
            return null;
        }
        AmbaDeviceInfo info = new AmbaDeviceInfo();
        info.chip = chip;
        info.mediaFolder = cardPath() + "/AMBA";
        info.eventFolder = cardPath() + "/EVENT";
        return info;
    }

    // ---- files ----

    @Implementation
    protected ArrayList<AmbaFile> listFilesInPathNative(long jni, String path) {
        ArrayList<AmbaFile> list = new ArrayList<>();
        File dir = local(path);
        if (offline()) {
            return list;
        }
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            fail(ErrorCode.ERROR_CODE_INVALID_PATH);
            return list;
        }
        Arrays.sort(files);
        for (File f : files) {
            AmbaFile af = new AmbaFile();
            af.filepath = path + "/" + f.getName();
            af.filename = f.getName();
            af.filetime = f.lastModified() / 1000;
            af.filesize = f.isFile() ? f.length() : 0;
            list.add(af);
        }
        return list;
    }

    @Implementation
    protected int deleteDeviceFileNative(long jni, String filePath) {
        File f = local(filePath);
        if (offline()) {
            return errorCode;
        }
        if (f == null || !f.isFile() || !f.delete()) {
            return fail(ErrorCode.ERROR_CODE_INVALID_PATH);
        }
        return 0;
    }

    @Implementation
    protected AmbaFileInfo getDeviceFileInfoNative(long jni, String filePath) {
        File f = local(filePath);
        if (offline() || f == null || !f.isFile()) {
            return null;
        }
        AmbaFileInfo info = new AmbaFileInfo();
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            return readBoxes(in, 0, in.length(), info) ? info : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Walks MP4 boxes, into moov and trak: duration from mvhd, frame size from the first tkhd with one. */
    private static boolean readBoxes(RandomAccessFile in, long pos, long end, AmbaFileInfo info) throws IOException {
        boolean found = false;
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            byte[] type = new byte[4];
            in.readFully(type);
            String name = new String(type, "ISO-8859-1");
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) {
                break;
            }
            if (name.equals("moov") || name.equals("trak")) {
                found |= readBoxes(in, pos + header, pos + size, info);
            } else if (name.equals("mvhd")) {
                int version = in.readInt() >>> 24;
                in.skipBytes(version == 1 ? 16 : 8);
                long scale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                info.duration = scale > 0 ? (int) (duration / scale) : 0;
                found = true;
            } else if (name.equals("tkhd") && info.width == 0) {
                in.seek(pos + size - 8);
                info.width = in.readInt() >>> 16;
                info.height = in.readInt() >>> 16;
            }
            pos += size;
        }
        return found;
    }

    @Implementation
    protected void cancelDownloadFileNative(long jni) {
        cancelDownload = true;
    }

    /**
     * Copies the device file to destPath through destPath + "-tmp". Reports began, progress
     * (bytes so far, total bytes, KB/s: the order both listening screens read), then ended, or
     * failed / cancel; a failed or cancelled copy leaves nothing behind.
     */
    @Implementation
    protected int downloadDeviceFileNative(long jni, String filePath, String destPath) {
        cancelDownload = false;
        File src = local(filePath);
        if (!offline() && (src == null || !src.isFile())) {
            fail(ErrorCode.ERROR_CODE_INVALID_PATH);
        }
        if (!running || src == null || !src.isFile()) {
            callback(3, filePath, 0, 0, 0f);
            return errorCode;
        }
        File tmp = new File(destPath + "-tmp");
        int total = (int) src.length();
        int done = 0;
        long begin = System.nanoTime();
        callback(0, filePath, 0, total, 0f);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                if (cancelDownload || !running) {
                    break;
                }
                out.write(buf, 0, n);
                done += n;
                float seconds = Math.max(System.nanoTime() - begin, 1) / 1e9f;
                callback(2, filePath, done, total, done / 1024f / seconds);
            }
        } catch (IOException e) {
            done = -1;
        }
        if (done == total && tmp.renameTo(new File(destPath))) {
            callback(1, filePath, 0, 0, 0f);
            return 0;
        }
        tmp.delete();
        boolean cancelled = cancelDownload;
        callback(cancelled ? 4 : 3, filePath, 0, 0, 0f);
        return fail(cancelled ? ErrorCode.ERROR_CODE_UNKNOWN : ErrorCode.ERROR_CODE_SOCKET_ERROR);
    }

    private void callback(int what, String filepath, int a, int b, float speed) {
        try {
            Method m = AmbaSDK.class.getDeclaredMethod("onSDKFileDownloadCallback",
                    int.class, String.class, int.class, int.class, float.class);
            m.setAccessible(true);
            m.invoke(sdk, what, filepath, a, b, speed);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A video's thumbnail is its first 64 KiB (the stream start); a photo's is the photo. */
    @Implementation
    protected int downloadDeviceFileThumbNative(long jni, String filePath, String destPath) {
        File src = local(filePath);
        if (offline()) {
            return errorCode;
        }
        if (src == null || !src.isFile()) {
            return fail(ErrorCode.ERROR_CODE_INVALID_PATH);
        }
        boolean photo = filePath.toLowerCase(Locale.US).endsWith(".jpg");
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                if (!photo) {
                    break;
                }
            }
            return 0;
        } catch (IOException e) {
            new File(destPath).delete();
            return fail(ErrorCode.ERROR_CODE_SOCKET_ERROR);
        }
    }

    @Implementation
    protected int downloadDevicePhotoThumbNative(long jni, String filePath, String destPath) {
        return downloadDeviceFileThumbNative(jni, filePath, destPath);
    }

    // ---- recording, view finder, photo ----

    @Implementation
    protected int resetDeviceVFNative(long jni) {
        synchronized (LOCK) {
            if (offline()) {
                return errorCode;
            }
            if ("record".equals(appStatus)) {
                return fail(ErrorCode.ERROR_CODE_INVALID_OPERATION);
            }
            appStatus = "vf";
            return 0;
        }
    }

    @Implementation
    protected int stopDeviceVFNative(long jni) {
        synchronized (LOCK) {
            if (offline()) {
                return errorCode;
            }
            if (!"vf".equals(appStatus)) {
                return fail(ErrorCode.ERROR_CODE_INVALID_OPERATION);
            }
            appStatus = "idle";
            return 0;
        }
    }

    /** Starts a clip AMBA/yyMMdd/HHmmss.MP4 on the card. */
    @Implementation
    protected int startDeviceRecordNative(long jni) {
        synchronized (LOCK) {
            if (offline()) {
                return errorCode;
            }
            if ("record".equals(appStatus)) {
                return fail(ErrorCode.ERROR_CODE_INVALID_OPERATION);
            }
            recordStart = System.currentTimeMillis();
            String[] now = clock(recordStart).replaceAll("[-:]", "").substring(2).split(" ");
            File clip = new File(card(), "AMBA/" + now[0] + "/" + now[1] + ".MP4");
            try {
                if (!card().isDirectory() || !(clip.getParentFile().isDirectory() || clip.getParentFile().mkdirs())) {
                    return fail(ErrorCode.ERROR_CODE_NO_MORE_SPACE);
                }
                clip.createNewFile();
            } catch (IOException e) {
                return fail(ErrorCode.ERROR_CODE_NO_MORE_SPACE);
            }
            appStatus = "record";
            return 0;
        }
    }

    @Implementation
    protected int stopDeviceRecordNative(long jni) {
        synchronized (LOCK) {
            if (offline()) {
                return errorCode;
            }
            if (!"record".equals(appStatus)) {
                return fail(ErrorCode.ERROR_CODE_INVALID_OPERATION);
            }
            appStatus = "vf";
            return 0;
        }
    }

    /** 3 recording, 2 view finder, 1 idle. */
    @Implementation
    protected int getDeviceStatusNative(long jni) {
        if (offline()) {
            return errorCode;
        }
        return "record".equals(appStatus) ? 3 : "vf".equals(appStatus) ? 2 : 1;
    }

    @Implementation
    protected int getDeviceRecordTimeNative(long jni) {
        if (offline()) {
            return errorCode;
        }
        return "record".equals(appStatus) ? (int) ((System.currentTimeMillis() - recordStart) / 1000) : 0;
    }

    /** Saves a frame as a JPEG: PICTURE/ on an A12E's eMMC, AMBA/yyMMdd/ on an A12's card. Returns its device path. */
    @Implementation
    protected String deviceTakePhotoNative(long jni) {
        synchronized (LOCK) {
            if (offline()) {
                return null;
            }
            String[] now = clock(System.currentTimeMillis()).replaceAll("[-:]", "").substring(2).split(" ");
            String path = isA12E() ? "/tmp/SD0/PICTURE/" + now[0] + now[1] + ".JPG"
                    : cardPath() + "/AMBA/" + now[0] + "/" + now[1] + ".JPG";
            File file = local(path);
            file.getParentFile().mkdirs();
            Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
            try (OutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                return path;
            } catch (IOException e) {
                fail(ErrorCode.ERROR_CODE_NO_MORE_SPACE);
                return "";
            }
        }
    }

    @Implementation
    protected AmbaData getGPSInfoNative(long jni) {
        if (offline()) {
            return null;
        }
        AmbaData data = new AmbaData();
        data.put("speed", speed);
        return data;
    }

    // ---- settings ----

    @Implementation
    protected String getSettingItemNative(long jni, String item) {
        synchronized (LOCK) {
            if (offline()) {
                return null;
            }
            switch (item) {
                case "camera_clock":
                    return clock(System.currentTimeMillis());
                case "app_status":
                    return appStatus;
                case "camera_cardstatus":
                    return card().isDirectory() ? "card_ok" : "no_card";
                default:
                    if (!settings.containsKey(item)) {
                        fail(ErrorCode.ERROR_CODE_INVALID_TYPE);
                    }
                    return settings.get(item);
            }
        }
    }

    @Implementation
    protected int settingDeviceItemNative(long jni, String item, String value) {
        synchronized (LOCK) {
            if (offline()) {
                return errorCode;
            }
            if ("camera_clock".equals(item)) {
                try {
                    long set = new SimpleDateFormat(CLOCK_FORMAT, Locale.US).parse(value).getTime();
                    clockOffset = set - System.currentTimeMillis();
                    return 0;
                } catch (ParseException | NullPointerException e) {
                    return fail(ErrorCode.ERROR_CODE_INVALID_OPTION_VALUE);
                }
            }
            if (!settings.containsKey(item)) {
                return fail(ErrorCode.ERROR_CODE_INVALID_TYPE);
            }
            if (value == null) {
                return fail(ErrorCode.ERROR_CODE_INVALID_OPTION_VALUE);
            }
            settings.put(item, value);
            return 0;
        }
    }

    @Implementation
    protected int settingDeviceVideoResolutionNative(long jni, int index) {
        if (index < 0 || index >= RESOLUTIONS.length || RESOLUTIONS[index] == null) {
            return fail(ErrorCode.ERROR_CODE_INVALID_OPTION_VALUE);
        }
        return settingDeviceItemNative(jni, "video_resolution", RESOLUTIONS[index]);
    }

    /** Empties the card (the A12's format). */
    @Implementation
    protected int formatSDCardNative(long jni) {
        return format(card());
    }

    private static int format(File drive) {
        synchronized (LOCK) {
            if (offline()) {
                return errorCode;
            }
            if (drive == null || !drive.isDirectory()) {
                return fail(ErrorCode.ERROR_CODE_INVALID_PATH);
            }
            if ("record".equals(appStatus)) {
                return fail(ErrorCode.ERROR_CODE_SYSTEM_BUSY);
            }
            for (File f : drive.listFiles()) {
                delete(f);
            }
            return 0;
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** Factory settings, then the camera reboots, which ends the session. */
    @Implementation
    protected int restoreDeviceNative(long jni) {
        synchronized (LOCK) {
            if (offline()) {
                return errorCode;
            }
            restoreDefaults();
            running = false;
            return 0;
        }
    }

    // ---- JSON custom messages ----

    /**
     * Answers msg_id 1 get (param), 2 set, 3 all settings (flattened into the reply), 4 format
     * ("C:" eMMC, "D:" card) and 0x10000001 card states (A12E). Every reply carries rval; with no
     * session the reply is empty.
     */
    @Implementation
    protected AmbaData sendSDKCustomMsgNative(long jni, String msg, int timeout) {
        AmbaData reply = new AmbaData();
        if (offline()) {
            return reply;
        }
        int rval;
        try {
            JSONObject json = new JSONObject(msg);
            int msgId = json.optInt("msg_id");
            String type = json.optString("type");
            reply.put("msg_id", String.valueOf(msgId));
            if (json.optInt("token") != token) {
                rval = ErrorCode.ERROR_CODE_INVALID_TOKEN;
            } else if (msgId == 1) {
                String value = getSettingItemNative(jni, type);
                rval = value == null ? ErrorCode.ERROR_CODE_INVALID_TYPE : 0;
                if (value != null) {
                    reply.put("type", type);
                    reply.put("param", value);
                }
            } else if (msgId == 2) {
                rval = settingDeviceItemNative(jni, type, json.has("param") ? json.getString("param") : null);
            } else if (msgId == 3) {
                synchronized (LOCK) {
                    reply.putAll(settings);
                }
                rval = 0;
            } else if (msgId == 4) {
                String drive = json.optString("param");
                rval = format("C:".equals(drive) ? emmc() : "D:".equals(drive) ? card() : null);
            } else if (msgId == 0x10000001 && isA12E()) {
                reply.put("sdcard_status", card().isDirectory() ? "card_ok" : "no_card");
                reply.put("emmc_status", emmc().isDirectory() ? "emmc_ok" : "no_emmc");
                rval = 0;
            } else {
                rval = ErrorCode.ERROR_CODE_OPERATION_UNSUPPORTED;
            }
        } catch (Exception e) {
            rval = ErrorCode.ERROR_CODE_JSON_SYNTAX_ERROR;
        }
        reply.put("rval", String.valueOf(rval));
        return reply;
    }
}
