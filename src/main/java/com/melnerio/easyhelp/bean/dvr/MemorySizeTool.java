/*
 * Reports storage sizes: total and free bytes of external storage, total megabytes and free bytes
 * of a given path, and the bytes used by a file tree. From API level 18 on, each StatFs-based
 * static method uses the long-valued calls. Below that level, it multiplies the block count by the
 * block size.
 */
package com.melnerio.easyhelp.bean.dvr;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class MemorySizeTool {	
	/**
	 * Set by the constructor only when external storage is mounted; otherwise they stay null and
	 * 0.
	 */
	private StatFs mSDStatFs = null;
	private long mBlockSize = 0;
	private float mSDKVersion = 0;
	
	public MemorySizeTool() {
		try {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File path = Environment.getExternalStorageDirectory();
				mSDStatFs = new StatFs(path.getAbsolutePath());
				// Build.VERSION.SDK is the API level as text, so "19" parses to 19.0.
				mSDKVersion = Float.valueOf(Build.VERSION.SDK);
				Log.e("MemoryTools", "version = " + mSDKVersion);
				mBlockSize = mSDStatFs.getBlockSize();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final long KB_TO_MB = 1024L;
    public static final long KB_TO_GB = 1024 * 1024L;
    public static final long BYTE_TO_KB = 1024L;
    public static final long BYTE_TO_MB = 1024 * 1024L;
    public static final long BYTE_TO_GB = 1024 * 1024 * 1024L;

    /**
     * API level 18 added the StatFs methods getTotalBytes, getAvailableBytes and the Long block
     * variants.
     */
    private static boolean isSupportNewApi() {
        return Float.valueOf(Build.VERSION.SDK) >= 18;
    }

	/**
	 * 获取sd卡的总大小
	 */
	public static long getSDTotalSize() {
		long sdTotalSize = 0;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            if (isSupportNewApi()) {
                sdTotalSize = stat.getTotalBytes();
            } else {
                // Casting to long before multiplying avoids int overflow: 2,000,000 blocks of 4096
                // bytes give 8,192,000,000.
                sdTotalSize = (long) stat.getBlockCount() * stat.getBlockSize();
            }
        }
		return sdTotalSize;
	}

	/**
	 * 获取sd卡的空闲大小
	 */
	public static long getSDFreeSize() {
		long sdFreeSize = 0;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            if (isSupportNewApi()) {
                sdFreeSize = stat.getAvailableBytes();
            } else {
                sdFreeSize = (long) stat.getAvailableBlocks() * stat.getBlockSize();
            }
        }
		return sdFreeSize;
	}

	/**
	 * 获取路径的总大小，单位MB
	 */
	public static long getFolderSize(String path) {
		StatFs statFs = new StatFs(path);

        if (isSupportNewApi()) {
            long blockSize = statFs.getBlockCountLong();
            long size = statFs.getBlockSizeLong();
            // Two divisions by 1024 give megabytes and drop the remainder: 1,000,000 blocks of
            // 4096 bytes make 4,096,000,000 bytes, then 4,000,000, then 3906.
            return blockSize * size / BYTE_TO_KB / BYTE_TO_KB;
        } else {
            int blockSize = statFs.getBlockCount();
            int size = statFs.getBlockSize();
            return  (long) blockSize * size / BYTE_TO_KB / BYTE_TO_KB;
        }
	}

	public static long getPathAvailCount(String path) {
		// A null path returns 0 and never reaches StatFs.
		if (path == null) {
			return 0;
		}
		
		StatFs statFs = new StatFs(path);
        if (isSupportNewApi()) {
            long blockSize = statFs.getBlockSizeLong();
            long count = statFs.getAvailableBlocksLong();
            return  blockSize * count;
        } else {
            int blockSize = statFs.getBlockSize();
            long count = statFs.getAvailableBlocks();
            // The int block size is widened to long when it is multiplied by count, so the product
            // stays in long.
            return  blockSize * count;
        }

	}

	/**
	 * 获取文件或文件夹的实际占用空间
	 */
	public static long getFileOrFolderSize(File file) {
		// A null file adds 0. Directories add only their children's lengths, and a directory whose
		// listFiles returns null counts as 0.
		if (file == null) {
			return 0;
		}

		long size = 0;
		
		if (file.isFile()) {
			size += file.length();
		}else {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					size += getFileOrFolderSize(child);
				}
			}
		}
		
		return size;
	}

}
