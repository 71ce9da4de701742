package com.melnerio.easyhelp.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melnerio.easyhelp.view.GlobalImageMemoryCache;

/**
 * Thumbnail lookup for the file grids: a bitmap made once for a path is kept in the app-wide
 * memory cache, so the next bind of that path gets it back instead of null.
 */
public class AsyncImageLoader {
    public AsyncImageLoader(Context context) {
    }

    public Bitmap loadImage(ImageView imageView, String path) {
        return path == null ? null : GlobalImageMemoryCache.get(path);
    }

    public void putBitmapToMem(String path, Bitmap bitmap) {
        if (path != null && bitmap != null) GlobalImageMemoryCache.put(path, bitmap);
    }
}
