/*
 * Connects to a remote device through the AmbaSDK singleton and turns its photo, normal video and
 * event video listings into VideoAmbaFile records, merged with the rows OnlineVideoDBHelper
 * already holds. init must succeed first, because every listing path returns an empty list unless
 * the SDK reports isRunning(). Each listing branches on the chip string from AmbaCmdUtil and tags
 * records with a type code: 2 for photos, 0 for videos, 1 for event videos. The download methods
 * fetch one device file to local storage, store the local path on the record and, for images and
 * mp4s, write the record back to the database.
 */
package com.melnerio.easyhelp.view.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.ListUtil;

import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.commonutils.TimeUtil;
import com.melnerio.easyhelp.base.compressorutils.FileUtil;
import com.melnerio.easyhelp.bean.VideoAmbaFile;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;
import com.evvalia.ambasdk.AmbaData;
import com.evvalia.ambasdk.AmbaFile;
import com.evvalia.ambasdk.AmbaSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * ********************************************************************
 *
 * @概要: 爱卡 Sdk 相关
 * *********************************************************************
 */

public class AmbaSdkHelpe {
    private static final String TAG = "AmbaSdkHelpe";


    /**
     * Hands the shared SDK instance to initSDKIfNeed, so the result is true when the SDK was
     * already running or started with a non-negative code.
     */
    public static boolean init(Context mContext, int sourceType) {
        return initSDKIfNeed(mContext, AmbaSDK.getInstance(), sourceType);
    }

    /**
     * Starts the SDK only when it is not running. A sourceType other than 1 or 2 leaves code at -1
     * and returns false, and any exception also yields false.
     */
    private static boolean initSDKIfNeed(Context mContext, AmbaSDK mAmbaSDK, int sourceType) {
        boolean isSuccess = false;
        try {
            if (!mAmbaSDK.isRunning()) {
                String clientIp = Utils.getIp(mContext, sourceType);
                mAmbaSDK.enableSDKLog(false);
                mAmbaSDK.stopSDKLogFile();
                int code = -1;
                // sourceType picks the device host: 1 uses the easyhelp.dvr40.host system property
                // and 2 uses easyhelp.dvr42.host, each with its shown default, and the local
                // address from Utils.getIp is passed as the client.
                if (sourceType == 1) {
                    code = mAmbaSDK.startWithIp(System.getProperty("easyhelp.dvr40.host", "192.168.40.1"), clientIp);
                } else if (sourceType == 2) {
                    code = mAmbaSDK.startWithIp(System.getProperty("easyhelp.dvr42.host", "192.168.42.1"), clientIp);
                }
                Log.e("22", "初始化code：" + code);
                // Any non-negative start code counts as success, so 0 gives true and -1 gives
                // false.
                isSuccess = (code >= 0);
            } else {
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }


    /**
     * 获取照片
     */
    private static List<VideoAmbaFile> getPhoto() {
        // Stays empty when the SDK is not running, so callers always get a list, never null.
        List<VideoAmbaFile> listPhotoAmbaFile = new ArrayList<>();
        AmbaSDK mAmbaSDK = AmbaSDK.getInstance();
        if (mAmbaSDK.isRunning()) {
            String ambaChip = AmbaCmdUtil.getDvrChip(mAmbaSDK);
            // Only "A12E" and "A12" are handled; any other chip string leaves the photo list
            // empty.
            switch (ambaChip) {
                case "A12E":
                    getPhotoFromDVR3(listPhotoAmbaFile, mAmbaSDK);
                    break;
                case "A12":
                    getPhotoFromDVR2(listPhotoAmbaFile, mAmbaSDK);
                    break;
                default:
                    break;
            }
        }

        return listPhotoAmbaFile;
    }


    private static void getPhotoFromDVR3(List<VideoAmbaFile> listPhotoAmbaFile, AmbaSDK mAmbaSDK) {
        Log.i(TAG, "getPhotoFromDVR3: 获取照片文件集合");
        // On A12E, photos are read from one flat folder, with no card-status check first.
        ArrayList<AmbaFile> ambaFileList = mAmbaSDK.listFilesInPath("/tmp/SD0/PICTURE");
        setPhotoList(listPhotoAmbaFile, ambaFileList);
    }

    private static void getPhotoFromDVR2(List<VideoAmbaFile> listPhotoAmbaFile, AmbaSDK mAmbaSDK) {
        // On A12, the card-status setting must equal card_ok, ignoring case, before anything is
        // listed; otherwise the list stays empty.
        String card_status = mAmbaSDK.getSettingItem("camera_cardstatus");
        boolean sdEnable = Utils.equalsIgnoreCase(card_status, "card_ok");

        if (sdEnable) {
            ArrayList<AmbaFile> listYM = mAmbaSDK.listFilesInPath("/tmp/SD0/AMBA");
            ArrayList<AmbaFile> ambaFileList = new ArrayList<>();
            // Treats each entry of the top folder as a subfolder and joins the listings of all
            // subfolders into one list, two levels deep.
            for (AmbaFile fileYM : listYM) {
                ArrayList<AmbaFile> ambaFileList1 = mAmbaSDK.listFilesInPath("/tmp/SD0/AMBA" + File.separator + fileYM.filename);
                ambaFileList.addAll(ambaFileList1);
            }
            Log.e("22", "======ambaFileList=======" + ambaFileList.size());
            setPhotoList(listPhotoAmbaFile, ambaFileList);
        }
    }

    /**
     * Keeps only names with a jpg or jpeg suffix, ignoring case, and drops everything else. Each
     * kept file becomes a type-2 record whose path, name, size and time are copied from the device
     * entry.
     */
    private static void setPhotoList(List<VideoAmbaFile> listPhotoAmbaFile, ArrayList<AmbaFile> ambaFileList) {
        if (CollUtil.isNotEmpty(ambaFileList)) {
            for (AmbaFile file : ambaFileList) {
                VideoAmbaFile videoAmbaFile = new VideoAmbaFile();
                Log.e("22", "======Utils.equalsIgnoreCase()=======" + Utils.equalsIgnoreCase(Utils.getFileNameSuffix(file.filename), "jpg"));
                if (Utils.equalsIgnoreCase(Utils.getFileNameSuffix(file.filename), "jpg")||
                        Utils.equalsIgnoreCase(Utils.getFileNameSuffix(file.filename), "jpeg")) {
                    videoAmbaFile.setFileType(2);
                    videoAmbaFile.setFileTime(file.filetime);
                    videoAmbaFile.setFileName(file.filename);
                    videoAmbaFile.setFileSize(file.filesize);
                    videoAmbaFile.setFilePath(file.filepath);
                    // The device file time is multiplied by 1000 before being formatted with the
                    // year-to-second pattern, so a filetime of 5 is passed as 5000.
                    videoAmbaFile.setFileDirTime(TimeUtil.getStringByFormat(file.filetime * 1000, TimeUtil.dateFormatYMDHMS));
                    listPhotoAmbaFile.add(videoAmbaFile);
                }
            }
        }
    }

    /**
     * 获取本地和设备的照片
     */
    public static List<VideoAmbaFile> getLocalPhotoData(OnlineVideoDBHelper mDBHelper) {
        // Merges device photos into the database photo list, updating the database as it goes,
        // then filters the result by which local files exist.
        List<VideoAmbaFile> listAmbaFileDevice = getPhoto();
        Log.e("22", "设备上图片数据：" + listAmbaFileDevice.size());
        List<VideoAmbaFile> listAmbaFileLocal = mDBHelper.queryAllLocalDB();//图片数据
        Log.e("22", "本地数据库相册数据：" + listAmbaFileLocal.size());
        if (!listAmbaFileDevice.isEmpty()) {
            if (!listAmbaFileLocal.isEmpty()) {
                List<VideoAmbaFile> mergerList = new ArrayList<>(listAmbaFileDevice.size() + listAmbaFileLocal.size());
                mergerList.addAll(listAmbaFileDevice);
                mergerList.addAll(listAmbaFileLocal);
                // Groups device and local records by file path. A group of size one holds a path
                // seen in just one source. For device {a,b} and local {b,c}: a and c are written
                // via updateVideoDB, a is appended and c is already present, while b, seen twice,
                // keeps its local record untouched. The result is {b,c,a}.
                Map<String, List<VideoAmbaFile>> listMap = mergerList.stream().collect(Collectors.groupingBy(VideoAmbaFile::getFilePath));
                Set<Map.Entry<String, List<VideoAmbaFile>>> entries = listMap.entrySet();
                for (Map.Entry<String, List<VideoAmbaFile>> entry : entries) {
                    if (entry.getValue().size() == 1) {
                        VideoAmbaFile fileData = entry.getValue().get(0);
                        mDBHelper.updateVideoDB(fileData);
                        // Compares object identity rather than equality, so only records that came
                        // from the device are appended.
                        if (listAmbaFileLocal.stream().noneMatch(f -> f == fileData)) {
                            listAmbaFileLocal.add(fileData);
                        }
                    }
                }

            } else {
                // With an empty database, every device photo is saved in one call and becomes the
                // result.
                mDBHelper.saveMoreVideoDB(listAmbaFileDevice);
                listAmbaFileLocal.addAll(listAmbaFileDevice);
            }
        }

        // Filter pass. While the SDK runs, only mp4 records whose local file is missing are
        // removed, and photos all stay. When it is not running, mp4s without a local file and any
        // other record without a local image are removed, so only downloaded items remain.
        Iterator<VideoAmbaFile> iterator = listAmbaFileLocal.iterator();
        while (iterator.hasNext()) {
            VideoAmbaFile videoAmbaFile = iterator.next();
            if (AmbaSDK.getInstance().isRunning()) {
                if (Utils.equalsIgnoreCase(Utils.getFileNameSuffix(videoAmbaFile.getFileName()), "mp4")) {
                    if (!FileUtil.fileIsExists(videoAmbaFile.getLocationFileThumb())) {
                        iterator.remove();
                    }
                }
            } else {
                //如果图片不存在
                if (Utils.equalsIgnoreCase(Utils.getFileNameSuffix(videoAmbaFile.getFileName()), "mp4")) {
                    if (!FileUtil.fileIsExists(videoAmbaFile.getLocationFileThumb())) {
                        iterator.remove();
                    }
                } else {
                    if (!FileUtil.fileIsExists(videoAmbaFile.getLocationImageThumb())) {
                        iterator.remove();
                    }

                }
            }
        }
        return listAmbaFileLocal;
    }

    //============================== 视频 ===================================
    private static List<VideoAmbaFile> getVideo() {
        // Returns an empty list when the SDK is not running, the same as the photo listing.
        AmbaSDK mAmbaSDK = AmbaSDK.getInstance();
        List<VideoAmbaFile> listAmbaFile = new ArrayList<VideoAmbaFile>();
        if (mAmbaSDK.isRunning()) {
            String ambaChip = AmbaCmdUtil.getDvrChip(mAmbaSDK);
            // The same chip dispatch as for photos; an unknown chip gives no videos.
            switch (ambaChip) {
                case "A12E":
                    getVideoFromDVR3(mAmbaSDK, listAmbaFile);
                    break;
                case "A12":
                    getVideoFromDVR2(mAmbaSDK, listAmbaFile);
                    break;
                default:
                    break;
            }
        }
        return listAmbaFile;
    }

    /**
     * 获取A12E芯片的视频（SD卡和EMMC）
     */
    private static void getVideoFromDVR3(AmbaSDK mAmbaSDK, List<VideoAmbaFile> listAmbaFile) {
        // A12E can hold media on an SD card and on EMMC, each enabled by its own status key in one
        // status reply. Both sources are converted into the same output list.
        Log.i(TAG, "getVideoFromDVR3: 获取视频集合");
        AmbaData card_status_resp = AmbaCmdUtil.getA12ECardStatus(mAmbaSDK);
        String sdcard_status = card_status_resp.get("sdcard_status");
        String emmc_status = card_status_resp.get("emmc_status");
        ArrayList<AmbaFile> ambaFileList_sdcard = null;
        ArrayList<AmbaFile> ambaFileList_emmc = null;
        final boolean sdEnable = "card_ok".equalsIgnoreCase(sdcard_status);
        if (sdEnable) {
            // The SD card uses the SDK's full media listing, while EMMC is walked folder by folder
            // below.
            ambaFileList_sdcard = mAmbaSDK.listAllMediaFiles();
        }
        final boolean emmcEnable = "emmc_ok".equalsIgnoreCase(emmc_status);
        if (emmcEnable) {
            ArrayList<AmbaFile> ambaFileVideoList = mAmbaSDK.listFilesInPath("/tmp/SD0/AMBA");
            if (CollUtil.isNotEmpty(ambaFileVideoList)) {
                ambaFileList_emmc = new ArrayList<>();
                for (AmbaFile fileTemp : ambaFileVideoList) {
                    // Unlike the photo walk, the subfolder path comes from each entry's own
                    // filepath instead of being built from the folder name.
                    ArrayList<AmbaFile> tempAmbaFileList = mAmbaSDK.listFilesInPath(fileTemp.filepath);
                    ambaFileList_emmc.addAll(tempAmbaFileList);
                }
            }
        }

        if (CollUtil.isNotEmpty(ambaFileList_sdcard)) {
            setVideoList(listAmbaFile, ambaFileList_sdcard);
        }

        if (CollUtil.isNotEmpty(ambaFileList_emmc)) {
            setVideoList(listAmbaFile, ambaFileList_emmc);
        }

        //倒叙
        ListUtil.sort(listAmbaFile, (o1, o2) -> Long.compare(o2.getFileTime(), o1.getFileTime()));
    }

    /**
     * 获取A12芯片的视频
     */
    private static void getVideoFromDVR2(AmbaSDK mAmbaSDK, List<VideoAmbaFile> listAmbaFile) {
        // A12 lists videos only when the card-status setting reads card_ok, ignoring case.
        String card_status = mAmbaSDK.getSettingItem("camera_cardstatus");
        boolean sdEnable = Utils.equalsIgnoreCase(card_status, "card_ok");
        if (sdEnable) {
            ArrayList<AmbaFile> ambaFileVideoList = mAmbaSDK.listAllMediaFiles();
            Log.e("22", "设备上数据：" + ambaFileVideoList.size());
            setVideoList(listAmbaFile, ambaFileVideoList);
            Log.e("22", "设备上视频数据：" + listAmbaFile.size());

        }
    }

    /**
     * Keeps only mp4 names and tags them type 0, with the same field copying and time scaling as
     * photos.
     */
    private static void setVideoList(List<VideoAmbaFile> listAmbaFile, ArrayList<AmbaFile> ambaFileList) {
        if (CollUtil.isNotEmpty(ambaFileList)) {
            for (AmbaFile file : ambaFileList) {
                VideoAmbaFile videoAmbaFile = new VideoAmbaFile();
                if (Utils.equalsIgnoreCase("mp4", Utils.getFileNameSuffix(file.filename))) {
                    videoAmbaFile.setFileType(0);
                    videoAmbaFile.setFileTime(file.filetime);
                    videoAmbaFile.setFileName(file.filename);
                    videoAmbaFile.setFileSize(file.filesize);
                    videoAmbaFile.setFilePath(file.filepath);
                    videoAmbaFile.setFileDirTime(TimeUtil.getStringByFormat(file.filetime * 1000, TimeUtil.dateFormatYMDHMS));
                    listAmbaFile.add(videoAmbaFile);
                }
            }
        }
    }

    /**
     * Unlike the photo merge, this writes nothing to the database. Device videos are appended to
     * the database video list unless a local record already has the same file time and the same
     * path.
     */
    public static List<VideoAmbaFile> getDeviceList(OnlineVideoDBHelper mDBHelper) {
        List<VideoAmbaFile> listAmbaFileDevice = getVideo();
        Log.e("22", "设备上视频数据：" + listAmbaFileDevice.size());
        List<VideoAmbaFile> listAmbaFileLocal = mDBHelper.queryAllVideoDB();//视频数据
        Log.e("22", "本地数据库视频数据：" + listAmbaFileLocal.size());
        if (!listAmbaFileDevice.isEmpty()) {
            if (!listAmbaFileLocal.isEmpty()) {
                for (VideoAmbaFile videoAmbaFile : listAmbaFileDevice) {
                    boolean isExist = true;
                    for (VideoAmbaFile localFile2 : listAmbaFileLocal) {
                        // A match needs both fields: device (time 5, path p) is skipped against
                        // local (5, p) but appended against local (6, p).
                        if (videoAmbaFile.getFileTime().longValue() == localFile2.getFileTime().longValue() &&
                                videoAmbaFile.getFilePath().equals(localFile2.getFilePath())) {
                            isExist = false;
                            break;//结束内部循环
                        }
                    }
                    if (isExist) {
                        listAmbaFileLocal.add(videoAmbaFile);
                    }
                }
            } else {
                // With an empty database the device list is returned as is, still unsaved.
                listAmbaFileLocal.addAll(listAmbaFileDevice);
            }
        }
        return listAmbaFileLocal;
    }


    //============================== 事件视频 ===================================
    private static List<VideoAmbaFile> getEvent() {
        // Empty whenever the SDK is not running.
        AmbaSDK mAmbaSDK = AmbaSDK.getInstance();
        List<VideoAmbaFile> listAmbaFile = new ArrayList<VideoAmbaFile>();
        if (mAmbaSDK.isRunning()) {
            String ambaChip = AmbaCmdUtil.getDvrChip(mAmbaSDK);
            // Unknown chips yield no events.
            switch (ambaChip) {
                case "A12E":
                    getEventFromDVR3(mAmbaSDK, listAmbaFile);
                    break;
                case "A12":
                    getEventFromDVR2(mAmbaSDK, listAmbaFile);
                    break;
                default:
                    break;
            }
        }
        return listAmbaFile;
    }

    private static void getEventFromDVR3(AmbaSDK mAmbaSDK, List<VideoAmbaFile> listAmbaFile) {
        // On A12E, event files are listed with no card-status check.
        ArrayList<AmbaFile> ambaFileList = mAmbaSDK.listAllEventFiles();
        setEventList(listAmbaFile, ambaFileList);
    }

    private static void getEventFromDVR2(AmbaSDK mAmbaSDK, List<VideoAmbaFile> listAmbaFile) {

        // On A12, events are listed only when the card status reads card_ok.
        String card_status = mAmbaSDK.getSettingItem("camera_cardstatus");
        boolean sdEnable = Utils.equalsIgnoreCase(card_status, "card_ok");
        if (sdEnable) {
            ArrayList<AmbaFile> ambaFileEventList = mAmbaSDK.listAllEventFiles();
            Log.e("22", "设备上数据：" + ambaFileEventList.size());
            setEventList(listAmbaFile, ambaFileEventList);
        }
    }

    /**
     * Keeps only mp4 event files, tagged type 1.
     */
    private static void setEventList(List<VideoAmbaFile> listAmbaFile, ArrayList<AmbaFile> eventAmbaFileList) {
        if (CollUtil.isNotEmpty(eventAmbaFileList)) {
            Log.e("22", "设备上event数据：" + eventAmbaFileList.size());
            for (AmbaFile file : eventAmbaFileList) {
                VideoAmbaFile videoAmbaFile = new VideoAmbaFile();
                if (Utils.equalsIgnoreCase(Utils.getFileNameSuffix(file.filename), "mp4")) {
                    videoAmbaFile.setFileType(1);
                    videoAmbaFile.setFileTime(file.filetime);
                    videoAmbaFile.setFileName(file.filename);
                    videoAmbaFile.setFileSize(file.filesize);
                    videoAmbaFile.setFilePath(file.filepath);
                    videoAmbaFile.setFileDirTime(TimeUtil.getStringByFormat(file.filetime * 1000, TimeUtil.dateFormatYMDHMS));
                    listAmbaFile.add(videoAmbaFile);
                }
            }
        }
    }

    /**
     * Merges device events into the database event list using the same time-plus-path match as
     * getDeviceList, also without saving.
     */
    public static List<VideoAmbaFile> getEventList(OnlineVideoDBHelper mDBHelper) {
        List<VideoAmbaFile> listAmbaFileDevice = getEvent();
        Log.e("22", "设备上event视频数据：" + listAmbaFileDevice.size());
        List<VideoAmbaFile> listAmbaFileLocal = mDBHelper.queryAllEventDB();//视频数据
        Log.e("22", "本地数据库event视频数据：" + listAmbaFileLocal.size());
        if (!listAmbaFileDevice.isEmpty()) {
            if (!listAmbaFileLocal.isEmpty()) {
                for (VideoAmbaFile videoAmbaFile : listAmbaFileDevice) {
                    boolean isExist = true;
                    for (VideoAmbaFile localFile2 : listAmbaFileLocal) {
                        if (videoAmbaFile.getFileTime().longValue() == localFile2.getFileTime().longValue() &&
                                videoAmbaFile.getFilePath().equals(localFile2.getFilePath())) {
                            isExist = false;
                            break;//结束内部循环
                        }
                    }
                    if (isExist) {
                        listAmbaFileLocal.add(videoAmbaFile);
                    }
                }
            } else {
                listAmbaFileLocal.addAll(listAmbaFileDevice);
            }
        }
        return listAmbaFileLocal;
    }


    /**
     * Synchronized on the class, so two image downloads never run at once. Only jpg or jpeg
     * records are handled; anything else returns an empty string.
     */
    public static synchronized String LoadFileImage(Context mContext, AmbaSDK mAmbaSDK, VideoAmbaFile videoAmbaFile) {
        if (Utils.equalsIgnoreCase(Utils.getFileNameSuffix(videoAmbaFile.getFileName()), "jpg")||
                Utils.equalsIgnoreCase(Utils.getFileNameSuffix(videoAmbaFile.getFileName()), "jpeg")) {
            //下载到本地
            File localFile = null;
            if (TextUtils.isEmpty(videoAmbaFile.getLocationImageThumb())) {
                // Reuses the stored image path if there is one; otherwise it builds a .lex name in
                // download directory 1 from the file time and getFileNameNoEx, so time 1700 gives
                // "1700_<name>.lex".
                localFile = new File(FileUtil.getDiskDownloadDir(mContext, 1), String.format("%d_%s.lex", videoAmbaFile.getFileTime(),
                        FileUtil.getFileNameNoEx(videoAmbaFile.getFileName())));
            } else {
                localFile = new File(videoAmbaFile.getLocationImageThumb());
            }

            // Downloads only when the target file is missing, so a file already on disk is reused
            // without contacting the device.
            if (!FileUtil.fileIsExists(localFile)) {
                int ret = mAmbaSDK.downloadDeviceFile(videoAmbaFile.getFilePath(), localFile.getAbsolutePath());
                Log.d("22", "下载本地图片：code" + ret);
                // A negative code counts as failure: the partial file is deleted, the stored path
                // is cleared, and it returns "" before any database write.
                if (ret < 0) {
                    FileUtil.deleteFile(localFile.getAbsolutePath());
                    videoAmbaFile.setLocationImageThumb("");
                    return "";
                } else {
                    Log.e("22", "====文件下载成功===getAbsolutePath=======" + localFile.getAbsolutePath());
                    videoAmbaFile.setLocationImageThumb(localFile.getAbsolutePath());
                }
            }
            Log.e("22", "====下载文件的存储路径===getAbsolutePath=======" + localFile.getAbsolutePath());
            // Reached both after a successful download and when the file already existed, so the
            // stored path is always the target path here.
            videoAmbaFile.setLocationImageThumb(localFile.getAbsolutePath());
            Log.d("22", "下载保存图片数据库：" + videoAmbaFile.toString());

            Log.d(TAG, "LoadFileImage: 下载文件处进入Helper");
            // A new helper is built on each call to persist the updated path.
            OnlineVideoDBHelper mDBHelper = new OnlineVideoDBHelper(mContext);
            mDBHelper.updateVideoDB(videoAmbaFile);
            return localFile.getAbsolutePath();
        } else {
            Log.d("22", "下载的不是jpg格式");
        }
        return "";
    }

    //视频本地保存
    public static String videoH264File(Context mContext, AmbaSDK mAmbaSDK, VideoAmbaFile videoAmbaFile) {
        // Handles only mp4 records and returns "" otherwise. Nothing is written to the database
        // here; the updated field lives only on the passed record.
        if (Utils.equalsIgnoreCase(Utils.getFileNameSuffix(videoAmbaFile.getFileName()), "mp4")) {
            //下载到本地
            File localFile = null;
            if (TextUtils.isEmpty(videoAmbaFile.getDownloadh264File())) {
                // Reuses the stored h264 path or builds "<fileTime>_<name>.h264" in download
                // directory 2.
                localFile = new File(FileUtil.getDiskDownloadDir(mContext, 2), String.format("%d_%s.h264", videoAmbaFile.getFileTime(),
                        FileUtil.getFileNameNoEx(videoAmbaFile.getFileName())));
            } else {
                localFile = new File(videoAmbaFile.getDownloadh264File());
            }

            if (!FileUtil.fileIsExists(localFile)) {
                Log.d("22", "下载h264:" + videoAmbaFile.getFilePath() + "," + localFile.getAbsolutePath());
                // Uses the SDK's thumb download call, not the full-file download used for images
                // and mp4s.
                int ret = mAmbaSDK.downloadDeviceFileThumb(videoAmbaFile.getFilePath(), localFile.getAbsolutePath());
                // On a negative code the field is cleared but no file is deleted, and the computed
                // path is still returned below, so a non-empty result does not prove the file
                // exists.
                if (ret < 0) {
                    Log.d("22", "下载h264code" + ret + "----" + videoAmbaFile.getFilePath() + "," + localFile.getAbsolutePath());
                    videoAmbaFile.setDownloadh264File("");
                } else {
                    videoAmbaFile.setDownloadh264File(localFile.getAbsolutePath());
                }
            } else {
                videoAmbaFile.setDownloadh264File(localFile.getAbsolutePath());
            }
            Log.d("22", "下载h264文件存在：" + localFile.getAbsolutePath());
            return localFile.getAbsolutePath();
        } else {
            Log.d("22", "不是视频文件");
        }
        return "";
    }


    public static String downloadDeviceFile(Context mContext, AmbaSDK mAmbaSDK, VideoAmbaFile videoAmbaFile) {
        // Handles only mp4 records and returns "" otherwise. The target is the stored local path,
        // or "<fileTime>_<name>.mp4" in download directory 1.
        if (Utils.equalsIgnoreCase(Utils.getFileNameSuffix(videoAmbaFile.getFileName()), "mp4")) {
            //下载到本地
            File localFile = null;
            if (TextUtils.isEmpty(videoAmbaFile.getLocationFileThumb())) {
                localFile = new File(FileUtil.getDiskDownloadDir(mContext, 1), String.format("%d_%s.mp4",
                        videoAmbaFile.getFileTime(), FileUtil.getFileNameNoEx(videoAmbaFile.getFileName())));

            } else {
                localFile = new File(videoAmbaFile.getLocationFileThumb());
            }

            // Downloads only when the file is missing, and the download flag changes only when a
            // download was tried, so an existing file leaves it as it was.
            if (!FileUtil.fileIsExists(localFile)) {
                Log.d("22", "下载Mp4路径：" + localFile.getAbsolutePath());
                int ret = mAmbaSDK.downloadDeviceFile(videoAmbaFile.getFilePath(), localFile.getAbsolutePath());
                Log.d("22", "下载Mp4 code--->" + ret);
                if (ret < 0) {
                    // A failed download deletes the partial file. The getLocalPhotoData filter
                    // later drops the record because its local file does not exist.
                    FileUtil.deleteFile(localFile.getAbsolutePath());
                    videoAmbaFile.setDownload(false);
                } else {
                    videoAmbaFile.setDownload(true);
                }
            }
            // The path is stored even after a failure, and the record's selection is cleared
            // before the database update.
            videoAmbaFile.setLocationFileThumb(localFile.getAbsolutePath());
            Log.d("22", "下载Mp4文件数据库：" + videoAmbaFile.toString());
            videoAmbaFile.setSelected(false);

            Log.d(TAG, "downloadDeviceFile: 下载MP4文件处进入Helper");
            OnlineVideoDBHelper mDBHelper = new OnlineVideoDBHelper(mContext);
            mDBHelper.updateVideoDB(videoAmbaFile);
            return localFile.getAbsolutePath();
        } else {
            return "";
        }
    }
}
