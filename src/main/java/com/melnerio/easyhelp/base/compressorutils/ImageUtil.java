package com.melnerio.easyhelp.base.compressorutils;

import android.graphics.Bitmap;

import com.melnerio.easyhelp.base.Utils;

/**
 * Bitmap decoding.
 */
public class ImageUtil {

    /**
     * Decodes path at about width pixels wide.
     */
    public static Bitmap decodeFile(String path, int width) {
        return Utils.decodeBitmapFromFile(path, width);
    }
}
