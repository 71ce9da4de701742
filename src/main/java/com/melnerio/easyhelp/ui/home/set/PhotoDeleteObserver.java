/*
 * Handles the reply to one photo delete request sent for a FileDetailFragment. Several instances
 * can run at once and share the fragment's mSize counter, and each reply, success or error, lowers
 * it by one. The reply that brings it to zero or below clears the fragment's photo lists, resets
 * current to 1 and calls stopRecord(false, 0). For example, with mSize at 3 for three requests,
 * the count goes 2, 1, 0, and only the last finish() resets.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.util.Log;

import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.base.compressorutils.FileUtil;
import com.melnerio.easyhelp.bean.info.PhotoEntity;
import com.melnerio.easyhelp.rx.StringObserver;

import io.reactivex.disposables.Disposable;

class PhotoDeleteObserver extends StringObserver {
    final FileDetailFragment fragment;

    final PhotoEntity photoEntity;

    PhotoDeleteObserver(final FileDetailFragment fragment, final PhotoEntity photoEntity) {
        this.fragment = fragment;
        this.photoEntity = photoEntity;
    }

    @Override
    public void prepare(Disposable d) {
        Log.e("22", "===2222=====prepare==========");
        fragment.addDisposable(d);
    }

    @Override
    public void response(String response) {
        Log.e("22", "===2222=====response==========");
        Log.e("22", "response:删除图片 " + response);
        // Decremented on every reply, success or not. error() decrements it as well, so a failed
        // request still counts toward the reset.
        fragment.mSize--;
        // Success is a plain substring test for a Status element of 0 anywhere in the reply. Any
        // other reply, including an empty one, counts as a failure and shows a toast.
        if (response.contains("<Status>0</Status>")) {
            Log.e("22", "====ddddd====isSelected=========" + photoEntity.isSelected());
            // Only a selected photo also loses its local record, its file at the thumbnail path
            // and its media store entry. A failure while removing the media store entry is only
            // printed.
            if (photoEntity.isSelected()) {
                Log.e("22", "========getFilepath_M=========" + photoEntity.getFilepath_M());
                //----------删除图片--------
                MonApplication.getInstance().removeLocalPhotosPath(photoEntity);
                //删除源型路径图片
                FileUtil.deleteFile(photoEntity.getThunbPath());
                try {
                    Utils.deleteMediaStore(fragment.getContext(), false, photoEntity.getFilepath_M());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            ToastUitl.showShort("删除失败");
        }
    }

    @Override
    public void error(Throwable e) {
        Log.e("22", "===2222=====error==========");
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
        Log.e("22", "===2222=====finish==========");
        // The test uses <= rather than ==, so the reset still happens if more replies arrive than
        // the count expected.
        if (fragment.mSize <= 0) {
            fragment.current = 1;
            fragment.allPhotoList.clear();
            fragment.photoList.clear();
            fragment.stopRecord(false, 0);
        }
    }
}
