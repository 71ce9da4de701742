/*
 * Storage locations under the external storage root, computed once when the class loads.
 */
package com.melnerio.easyhelp.socket.center;

import android.os.Environment;

public class SocketConstant {

    /**
     * Folder constants end with a separator so callers append a bare file name, as the downloaders
     * do. The .obj constants are complete file paths.
     */
    public static final String DOCUMENT_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() +  "/LEXUS I";
    public static final String DOCUMENT_VIDEO = DOCUMENT_ROOT + "/video/";
    public static final String DOCUMENT_THUMB = DOCUMENT_ROOT + "/thumb/";
    public static final String DOCUMENT_PICTURE = DOCUMENT_ROOT + "/picture/";
    public static final String DOCUMENT_CACHE = DOCUMENT_ROOT + "/cache.obj";
    public static final String DOCUMENT_PICTURE_CACHE = DOCUMENT_ROOT + "/picture.obj";
    public static final String DOCUMENT_VIDEO_CACHE = DOCUMENT_ROOT + "/video.obj";
    public static final String DOCUMENT_SAVE_VIDEO = DOCUMENT_ROOT + "/savevideo.obj";
    public static final String DOCUMENT_SAVE_EMERGENCIES_VIDEO = DOCUMENT_ROOT + "/emergenciesvideo.obj";
    public static final String DOCUMENT_EMERGENCIES_CACHE = DOCUMENT_ROOT + "/emergencies.obj";
    public static final String DOCUMENT_LOCAL_VIDEO = DOCUMENT_ROOT + "/localvideo.obj";

    /**
     * A second root with its own thumb and video folders, separate from DOCUMENT_ROOT.
     */
    public static final String DOCUMENT_ROOT_II = Environment.getExternalStorageDirectory().getAbsolutePath() +  "/LEXUS II/Download";
    public static final String thumb = DOCUMENT_ROOT_II + "/thumb/";
    public static final String video_pic = DOCUMENT_ROOT_II + "/video/";

}
