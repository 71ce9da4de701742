/*
 * Extracts the first frame of an H.264 file into a JPEG image by running an FFmpeg command line
 * through FFmpegKit.
 */
package com.melnerio.easyhelp.ybs.utils;

import android.util.Log;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import com.arthenica.ffmpegkit.FFmpegKit;

public class MediaUtils {
    private static final String TAG = "MediaUtils";

    private MediaUtils() {
    }

    /**
     * h264文件转 jpg
     *
     * @param srcFile      h264 路径
     * @param targetImgFile jpg 路径
     */
    public static void h264ToJpeg(String srcFile, String targetImgFile) {
        // Creates the target file and its parent folders before the conversion, so the file exists
        // after the call even if FFmpeg writes nothing.
        FileUtil.touch(targetImgFile);
        String command = buildFFmpegCommand(srcFile, targetImgFile);
        Log.e(TAG, StrUtil.format(
                "开始转码\n" + "源文件:{}\n" + "目标文件:{}\n" + "执行命令:{}",
                srcFile, targetImgFile, command));
        try {
            // Runs synchronously. Any exception is printed and not rethrown, so callers get no
            // failure signal.
            FFmpegKit.execute(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建ffmpeg参数
     *
     * @param h264FilePath    h264FilePath
     * @param outputImagePath outputImagePath
     * @return ffmpeg参数
     */
    private static String buildFFmpegCommand(String h264FilePath, String outputImagePath) {
        // Paths are quoted. -y overwrites the touched file, and -vframes 1 keeps one frame.
        return StrUtil.format("-i \"{}\" -y -f image2 -vframes 1 \"{}\"", h264FilePath, outputImagePath);
    }
}
