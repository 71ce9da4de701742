/*
 * Loads photo thumbnails into DevicePhotoViewHolder rows in two passes. The cache pass asks
 * AmbaSDKExt for a locally cached thumbnail and, when there is none, queues the same holder for
 * the load pass, which fetches the thumbnail and caches it. A result carries the bitmap and holder
 * to onLoadFinish, which sets the image, while a failed pass shows the default picture resource.
 */
package com.melnerio.easyhelp.bean.dvr.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.bean.dvr.AmbaSDKExt;
import com.melnerio.easyhelp.bean.dvr.DevicePhotoNode;

import java.io.File;

public class DevicePhotoInfoLoadThread
        extends CacheLoadThread<DevicePhotoViewHolder, DevicePhotoInfoLoadThread.DevicePhotoLoadResult> {

    private File mCacheRoot = null;
    private int mThumbWidth = -1;
    private int mThumbHeight = -1;
    private Context context;

    public DevicePhotoInfoLoadThread(Context context, int width, int height) {
        mThumbWidth = width;
        mThumbHeight = height;
        this.context = context;
    }


    public void setCacheRoot(File root) {
        mCacheRoot = root;
    }

    @Override
    protected DevicePhotoLoadResult loadCache(DevicePhotoViewHolder task) {
        final String fileName = task.photoNode.photo.fileName;
        final String filePath = task.photoNode.photo.filePath;
        final DevicePhotoNode current = task.photoNode;

        Bitmap thumb = AmbaSDKExt.getInstance().getCachedPhotoThumb(fileName, filePath);
        if (thumb == null) {
            // Returning null also makes the base class report MSG_LOAD_CACHE_FAILED, so
            // onLoadFailed shows the default picture until the load pass delivers a thumbnail.
            addLoadItem(task);
            return null;
        }

        DevicePhotoLoadResult result = new DevicePhotoLoadResult();
        result.thumb = thumb;
        result.holder = task;
        // If the holder was bound to a different photo while the thumbnail loaded, the holder is
        // dropped, isAvailable becomes false and the base class discards the result instead of
        // showing the wrong image.
        if (task.photoNode != current) {
            result.holder = null;
        }
        return result;
    }

    @Override
    protected void onLoadFinish(int type, DevicePhotoLoadResult result) {
        // Covers results whose holder was dropped because the row moved on to another photo.
        if (result == null || result.holder == null) {
            return;
        }
        result.holder.thumbImageView.setImageBitmap(result.thumb);
    }

    @Override
    protected DevicePhotoLoadResult loadTask(DevicePhotoViewHolder task) {
        final String fileName = task.photoNode.photo.fileName;
        final String filePath = task.photoNode.photo.filePath;
        final DevicePhotoNode current = task.photoNode;

        Bitmap thumb = AmbaSDKExt.getInstance().getPhotoThumbAndCache(fileName, filePath);
        if (thumb == null) {
            return null;
        }

        DevicePhotoLoadResult result = new DevicePhotoLoadResult();
        result.thumb = thumb;
        result.holder = task;
        if (task.photoNode != current) {
            result.holder = null;
        }
        return result;
    }

    @Override
    protected void onLoadFailed(int type, DevicePhotoViewHolder task) {
        if (task == null) {
            return;
        }
        task.thumbImageView.setImageResource(R.mipmap.pic_item);
    }

    /**
     * Pairs a thumbnail with the row it belongs to; availability depends only on the row still
     * being set.
     */
    public static class DevicePhotoLoadResult implements CacheLoadResult {

        public Bitmap thumb = null;
        public DevicePhotoViewHolder holder;

        @Override
        public boolean isAvailable() {
            return holder != null;
        }

    }
}
