package com.melnerio.easyhelp.ui.home.set;

import android.util.Log;

import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.base.compressorutils.FileUtil;
import com.melnerio.easyhelp.bean.info.VideoEntity;
import com.melnerio.easyhelp.rx.StringObserver;

import io.reactivex.disposables.Disposable;

/**
 * Handles the reply to one video delete request. fragment.mSize counts replies still awaited.
 */
class VideoDeleteObserver extends StringObserver {
    final FileDetailFragment fragment;

    final VideoEntity videoEntity;

    VideoDeleteObserver(final FileDetailFragment fragment, final VideoEntity videoEntity) {
        this.fragment = fragment;
        this.videoEntity = videoEntity;
    }

    @Override
    public void prepare(Disposable d) {
        fragment.addDisposable(d);
    }

    @Override
    public void response(String response) {
        Log.e("22", "response:删除视频 " + response);
        // Decremented on every reply, success or not. error() decrements it as well, so a failed
        // request still counts as answered.
        fragment.mSize--;
        // Success is detected by substring, so only an exact "<Status>0</Status>" tag counts.
        if (response.contains("<Status>0</Status>")) {
            //----------删除视频--------
            Log.e("22", "====ddddd==1111==videoEntity=========" + videoEntity);
            Log.e("22", "====ddddd==1111==isSelected=========" + videoEntity.isSelected());
            // isSelected marks a video held on the phone: its local record, copy and media store
            // entry go with it. A failure there is only printed and does not affect the count.
            if (videoEntity.isSelected()) {
                MonApplication.getInstance().removeLocalVideosPath(videoEntity);
                //删除源型路径图片
                FileUtil.deleteFile(videoEntity.getThunbPath());
                try {
                    Utils.deleteMediaStore(fragment.getContext(), true, videoEntity.getFilepath_M());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.e("22", "=============删除视频======222======");
        } else {
            ToastUitl.showShort("删除失败");
        }
    }

    @Override
    public void error(Throwable e) {
        Log.e("22", "error: ");
        fragment.mSize--;
        // Closes the loading dialog the delete confirmation opened.
        if (fragment.dialog != null) {
            fragment.dialog.cancel();
        }
        // A failed reply gets no finish() call of its own, so the last one to arrive resets here.
        finish();
    }

    @Override
    public void finish() {
        // Once the last reply is in, the page counter goes back to 1, both video lists are
        // emptied, and stopRecord(false, 0) runs.
        if (fragment.mSize <= 0) {
            fragment.current = 1;
            fragment.allVideosList.clear();
            fragment.videosList.clear();
            fragment.stopRecord(false, 0);
        }
    }
}
