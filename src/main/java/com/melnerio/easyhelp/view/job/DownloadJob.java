/*
 * Queues one camera-file download as a persisted background job and, when it runs, picks the
 * transfer routine from the file's download type. The priority passed in orders the jobs, and
 * every instance shares one group, so the queue runs these downloads one at a time, highest first:
 * thumbnails (600), then images (500), then videos (400). Any exception during a run cancels the
 * job instead of retrying it.
 */
package com.melnerio.easyhelp.view.job;

import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.bean.VideoAmbaFile;
import com.melnerio.easyhelp.view.db.AmbaSdkHelpe;
import com.evvalia.ambasdk.AmbaSDK;

import java.io.File;

/**
 * 下载任务
 *
 */

public class DownloadJob extends Job {
    // 下载tag
    public static final String DOWNLOAD_TAG = "download_tag";
    //图片下载优先级
    public static final int DOWNLOAD_PRIORITY_IMAGE = 500;
    //视频下载优先级
    public static final int DOWNLOAD_PRIORITY_VIDEO = 400;
    //视频缩略图下载优先级
    public static final int DOWNLOAD_PRIORITY_VIDEO_THUMB = 600;
    // group tag
    private static final String GROUP_TAG = "downloadTask";

    /**
     * Every callback reads this, so it must be set before the job is added, and persist() stores
     * it together with the job.
     */
    private VideoAmbaFile videoAmbaFile = null;

    /**
     * 构造函数
     *
     * @param priority_high 下载优先级
     */
    public DownloadJob(VideoAmbaFile videoAmbaFile, int priority_high) {
        super(new Params(priority_high).persist().groupBy(GROUP_TAG));
        this.videoAmbaFile = videoAmbaFile;
        Log.d("22","下载job初始化");
    }


        public DownloadJob(VideoAmbaFile videoAmbaFile, String param, int priority_low) {

          // The extra tag lets callers find or cancel this job by that string, such as
          // DOWNLOAD_TAG, on top of the shared group.
          super(new Params(priority_low).persist().addTags(param).groupBy(GROUP_TAG));
            this.videoAmbaFile = videoAmbaFile;
            Log.d("22","下载job初始化");
        }


    @Override
    public void onAdded() {
        Log.d("22", "下载job添加任务" + videoAmbaFile.getFilePath());
    }

    @Override
    public void onRun() throws Throwable {
        // 102/104: 视频缩略图, 101: 视频, 103: 图片
        if (videoAmbaFile.getDownloadType()==VideoAmbaFile.DOWNLOAD_TYPE_VIDEO_THUMB_FLAG || videoAmbaFile.getDownloadType()== VideoAmbaFile.DOWNLOAD_TYPE_VIDEO_BIG_THUMB_FLAG){
            Log.d("22","下载视频图片开始" + videoAmbaFile.getFilePath());
            AmbaSdkHelpe.videoH264File(getApplicationContext(), AmbaSDK.getInstance(), videoAmbaFile);


        }else if (videoAmbaFile.getDownloadType() == VideoAmbaFile.DOWNLOAD_TYPE_VIDEO_FLAG) {
            Log.d("22", "下载视频开始" + videoAmbaFile.getFilePath());
            // Only this branch registers its saved file in the media store, with a timestamp
            // argument of 0.
            String path = AmbaSdkHelpe.downloadDeviceFile(getApplicationContext(), AmbaSDK.getInstance(), videoAmbaFile);
            Utils.insertIntoMediaStore(getApplicationContext(), true, new File(path), 0L);
        } else if (videoAmbaFile.getDownloadType() == VideoAmbaFile.DOWNLOAD_TYPE_IMAGE_FLAG) {
            Log.d("22", "下载图片开始" + videoAmbaFile.getFilePath());
            // The image path is only logged. A type that matches no branch ends the run with no
            // work, and the run counts as done.
            String path = AmbaSdkHelpe.LoadFileImage(getApplicationContext(),AmbaSDK.getInstance(),videoAmbaFile);
            Log.e("22","===DownloadJob=下载图片==path====="+path);

        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Log.e("22", "下载job取消..." + videoAmbaFile.getFilePath());
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // The first failing run is final: the job is cancelled and onCancel logs it.
        return RetryConstraint.CANCEL;
    }

    public VideoAmbaFile getVideoAmbaFile() {
        return videoAmbaFile;
    }


    @Override
    public String toString() {
        return "DownloadJob{" +
                "videoAmbaFile=" + videoAmbaFile +
                '}';
    }
}
