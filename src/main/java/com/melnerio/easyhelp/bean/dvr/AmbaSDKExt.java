/*
 * Wraps the AmbaSDK singleton to start and stop the camera connection, and keeps per-file caches
 * under AppFileManager's directories for the device WifiManagerUtil reports as connected. The info
 * and download calls go through the same AmbaSDK instance that initAmbaSDK starts. Video metadata
 * is cached as a 12-byte .info file that getAmbaFileInfoAndCached writes and getCacheFileInfo
 * reads back. Photo thumbnails (.jpg) and video thumbnails (.h264) are downloaded only when the
 * cached file is absent, while cached .jpg video thumbnails are only read. A stop-record flag is
 * kept for callers and cleared on each init.
 */
package com.melnerio.easyhelp.bean.dvr;

import android.content.Context;
import android.graphics.Bitmap;

import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.manager.AppFileManager;
import com.evvalia.ambasdk.AmbaFileInfo;
import com.evvalia.ambasdk.AmbaSDK;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AmbaSDKExt {
    
    /** Singleton instance */
    private static AmbaSDKExt sSDKExt = null;
    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AmbaSDKExt getInstance() {
        
        if (sSDKExt != null) {
            return sSDKExt;
        } else {
            sSDKExt = new AmbaSDKExt();
            return sSDKExt;
        }
        
    }
    
    private AmbaSDKExt() {
        
    }
    
    /**
     * Set by callers through setHasStopRecord and reset to false at the start of every initAmbaSDK
     * call.
     */
    private boolean mHasStopRecord;
    
    /**
     * Synchronized together with uninitAmbaSDK, so a start loop and a stop on this instance never
     * run at the same time.
     */
    public synchronized void initAmbaSDK(Context context) {
        
        mHasStopRecord = false;
        
        int nTry = 0;
        
        // Retries startWithIp until the SDK reports running, at most 10 times; if every attempt
        // fails the method returns without an error and isRunning stays false.
        while (nTry < 10 && !AmbaSDK.getInstance().isRunning()) {
            
            ConnectDevice device = WifiManagerUtil.getInstance().getConnectDevice();
            
            // The camera host comes from the easyhelp.dvr42.host system property or a built-in
            // default; the second argument is the phone's own address from the connected device,
            // formatted by ip2Str.
            AmbaSDK.getInstance().startWithIp(System.getProperty("easyhelp.dvr42.host", "192.168.42.1"),
                    ip2Str(device.ipAddress), 0L);
            
            nTry++;
        }
        
    }
    
    public synchronized void uninitAmbaSDK() {
        
        // Does not touch mHasStopRecord; the flag is only cleared by the next initAmbaSDK.
        AmbaSDK.getInstance().stop();
        
    }
    
    public boolean hasStopRecord() {
        
        return mHasStopRecord;
        
    }
    
    public void setHasStopRecord(boolean stop) {
        
        mHasStopRecord = stop;
        
    }
    
    private String ip2Str(int ip) {
        
        return String.format("%d.%d.%d.%d",
                
                (ip & 0xff),
                
                (ip >> 8 & 0xff),
                
                (ip >> 16 & 0xff),
                
                (ip >> 24 & 0xff));
    }
    
    public AmbaFileInfo getCacheFileInfo(ConnectDevice device, String fileName) {
        
        // Returns null when no .info file exists for fileName under the device's video cache root.
        File infoFile = new File(AppFileManager.getInstance().getDeviceVideoCacheRoot(device), fileName + ".info");
        if (!infoFile.exists()) {
            return null;
        }
        
        AmbaFileInfo info = new AmbaFileInfo();
        
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(new FileInputStream(infoFile));
            
            // Reads back the three big-endian ints in the order getAmbaFileInfoAndCached writes
            // them; a file that ends early throws, the error is logged, and the object is still
            // returned with only the fields read so far set.
            info.duration = dis.readInt();
            info.width = dis.readInt();
            info.height = dis.readInt();
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return info;
    }
    
    /**
     * Always queries the device first. When the SDK returns null, nothing is cached. An existing
     * cache file is never rewritten. If the write fails, the error is logged, the partial file is
     * removed and the device info is still returned. The write order must stay in step with getCacheFileInfo.
     */
    public AmbaFileInfo getAmbaFileInfoAndCached(ConnectDevice device, String fileName, String filePath) {
        
        AmbaFileInfo info = AmbaSDK.getInstance().getDeviceFileInfo(filePath);
        
        if (info == null) {
            return null;
        }
        
        File infoFile = new File(AppFileManager.getInstance().getDeviceVideoCacheRoot(device), fileName + ".info");
        
        if (infoFile.exists()) {
            return info;
        }
        
        DataOutputStream dos = null;
        
        try {
            dos = new DataOutputStream(new FileOutputStream(infoFile));
            
            // DataOutputStream writes 4 big-endian bytes per int, so a complete cache file is
            // exactly 12 bytes.
            dos.writeInt(info.duration);
            dos.writeInt(info.width);
            dos.writeInt(info.height);
            
            dos.flush();
            
        } catch (Exception e) {
            e.printStackTrace();
            infoFile.delete();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return info;
    }
    
    public Bitmap getCachedVideoThumb(int videoType, String fileName, int bestWidth) {
        
        File thumbFile;
        String imgRoot;
        
        // videoType 1 selects the event-video cache; every other value, including 0 or a negative
        // one, uses the normal-video cache.
        if (videoType == 1) {
            imgRoot = AppFileManager.getInstance().getDeviceEventVideoCacheRoot(WifiManagerUtil.getInstance().getConnectDevice()).getAbsolutePath();
        } else {
            imgRoot = AppFileManager.getInstance().getDeviceNormalVideoCacheRoot(WifiManagerUtil.getInstance().getConnectDevice()).getAbsolutePath();
        }
        
        thumbFile = new File(imgRoot, fileName + ".jpg");
        // Only reads the cache and never contacts the device; decoding and scaling toward
        // bestWidth are left to Utils.decodeBitmapFromFile.
        if (thumbFile.exists()) {
            return Utils.decodeBitmapFromFile(thumbFile.getAbsolutePath(), bestWidth);
        }
        
        return null;
    }
    
    public Bitmap getCachedPhotoThumb(String fileName, String filePath) {
        
        String imgRoot = AppFileManager.getInstance().getDevicePhotoCacheRoot(WifiManagerUtil.getInstance().getConnectDevice()).getAbsolutePath();
        
        File thumbFile = new File(imgRoot, fileName + ".jpg");
        
        // Like getCachedVideoThumb, this never downloads; a missing .jpg yields null.
        if (thumbFile.exists()) {
            return Utils.decodeFile(thumbFile.getAbsolutePath());
        }
        
        return null;
    }
    
    public Bitmap getPhotoThumbAndCache(String fileName, String filePath) {
        
        String imgRoot = AppFileManager.getInstance().getDevicePhotoCacheRoot(WifiManagerUtil.getInstance().getConnectDevice()).getAbsolutePath();
        
        File thumbFile = new File(imgRoot, fileName + ".jpg");
        
        if (!thumbFile.exists()) {
            
            // Device type 2 uses the photo-thumbnail download and any other type the generic
            // file-thumbnail one; a negative result returns null without decoding.
            if (AmbaSDK.getInstance().getDeviceType() == 2) {
                if (AmbaSDK.getInstance().downloadDevicePhotoThumb(filePath, thumbFile.getAbsolutePath()) < 0) {
                    return null;
                }
            } else {
                if (AmbaSDK.getInstance().downloadDeviceFileThumb(filePath, thumbFile.getAbsolutePath()) < 0) {
                    return null;
                }
            }
            
        }
        
        // Reached when the .jpg was already cached or the download just succeeded.
        return Utils.decodeFile(thumbFile.getAbsolutePath());
        
    }
    
    public File downloadDeviceVideoH264Thumb(int videoType, String fileName, String filePath) {
        
        File thumbFile;
        String imgRoot;
        
        if (videoType == 1) {
            imgRoot = AppFileManager.getInstance().getDeviceEventVideoCacheRoot(WifiManagerUtil.getInstance().getConnectDevice()).getAbsolutePath();
        } else {
            imgRoot = AppFileManager.getInstance().getDeviceNormalVideoCacheRoot(WifiManagerUtil.getInstance().getConnectDevice()).getAbsolutePath();
        }
        
        // Stored in the same event or normal cache directory as the .jpg video thumbnails, but
        // with a .h264 extension.
        thumbFile = new File(imgRoot, fileName + ".h264");
        
        if (!thumbFile.exists()) {
            
            if (AmbaSDK.getInstance().downloadDeviceFileThumb(filePath, thumbFile.getAbsolutePath()) < 0) {
                return null;
            }
        }
        
        // Returns the file itself, not a decoded image; an existing file is returned without
        // checking its content.
        return thumbFile;
        
    }
    
}
