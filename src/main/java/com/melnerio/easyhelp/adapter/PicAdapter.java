/*
 * Binds VideoAmbaFile items in a device file grid and fills each thumbnail from whichever source
 * is ready: a bitmap from AsyncImageLoader, a local thumbnail file through Glide, or a DownloadJob
 * queued on the application's shared JobManager. Each queued job is paired with a callback
 * registered on that manager. When the job finishes, the callback draws only if the ImageView's
 * tag still holds the item's file path. For video items, MediaUtils.h264ToJpeg converts the file
 * at getDownloadh264File into a .lex file, which is then decoded. Image thumbnails are reloaded by
 * Glide from getLocationImageThumb.
 */
package com.melnerio.easyhelp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseAdapter;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.base.compressorutils.FileUtil;
import com.melnerio.easyhelp.base.compressorutils.ImageUtil;
import com.melnerio.easyhelp.bean.VideoAmbaFile;
import com.melnerio.easyhelp.view.UIHandler;
import com.melnerio.easyhelp.view.image.AsyncImageLoader;
import com.melnerio.easyhelp.view.job.DownloadJob;
import com.melnerio.easyhelp.ybs.utils.MediaUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.io.File;
import java.lang.ref.SoftReference;

public class PicAdapter extends BaseAdapter<VideoAmbaFile> {

    private static final String TAG = "PicAdapter";

    private Context context;

    /**
     * Shared by every bind and every FileVideoJobCallback; callbacks store decoded bitmaps in it
     * under the item's file path, the same key bind passes to loadImage.
     */
    private AsyncImageLoader imageLoader;

    private boolean scroll;

    /**
     * Zero hides the selection marker; any other value shows it with file_p or file_n depending on
     * isSelected.
     */
    private int type = 0;

    /**
     * Reassigned on every failed image load, so it refers only to the most recent JobCallback;
     * earlier ones stay registered until their own job finishes.
     */
    private JobCallback albumBack;

    /**
     * The application-wide manager; callbacks added to it are removed by the callbacks themselves
     * in onDone.
     */
    private JobManager jobManager;

    public PicAdapter(Context context, int layoutId, Object data) {
        super(context, layoutId, data);
        this.context = context;
        imageLoader = new AsyncImageLoader(mContext);
        jobManager = MonApplication.getInstance().getJobManager();
    }

    public void setScroll(boolean isScroll) {
        this.scroll = isScroll;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void bind(BaseViewHolder holder, VideoAmbaFile item, int positon) {
        QMUIRadiusImageView icon = holder.getView(R.id.img_file_item);
        TextView down = holder.getView(R.id.tv_file_down);
        ImageView video = holder.getView(R.id.img_file_video);
        ImageView sele = holder.getView(R.id.img_file_sele);
        // The cell is half the screen width less 10 dp, at 4:3; with 1080 px and 10 dp as 30 px,
        // that gives 525 by 393.
        int sWidth = Utils.getScreenW(context) - Utils.dip2px(context, 10);
        ViewGroup.LayoutParams linearParams = icon.getLayoutParams();
        linearParams.width = sWidth / 2;
        linearParams.height = (int) (linearParams.width * 0.75);
        icon.setLayoutParams(linearParams);

        holder.setText(R.id.tv_file_time, item.getFileDirTime());

        if (type == 0) {
            sele.setVisibility(View.GONE);
        } else {
            sele.setVisibility(View.VISIBLE);
            if (item.isSelected()) {
                sele.setImageResource(R.mipmap.file_p);
            } else {
                sele.setImageResource(R.mipmap.file_n);
            }
        }

        // Any file type other than 2 takes the video path with the badge shown; type 2 takes the
        // image path.
        if (item.getFileType() != 2) {
            if (item.getDownload()) {
                down.setVisibility(View.VISIBLE);
            } else {
                down.setVisibility(View.GONE);
            }
            video.setVisibility(View.VISIBLE);

            // The tag is set before any load starts so the job callbacks can compare it with the
            // finished item's path.
            icon.setTag(item.getFilePath());
            // A non-null result means the thumbnail is already available, and no download is
            // queued.
            Bitmap bitmap = imageLoader.loadImage(icon, item.getFilePath());
            if (bitmap != null) {
                Glide.with(context).load(bitmap).into(icon);
            } else {
                item.setDownloadType(VideoAmbaFile.DOWNLOAD_TYPE_VIDEO_THUMB_FLAG);
                // The name is the file time, an underscore, getFileNameNoEx of the file name and
                // .lex; FileVideoJobCallback builds the same name to recognise its own job.
                File thumFile = new File(FileUtil.getDiskDownloadDir(mContext, 2), String.format("%d_%s.lex", item.getFileTime(), FileUtil.getFileNameNoEx(item.getFileName())));
                // The callback is registered before the job is queued, so it is already listening
                // when the job completes.
                jobManager.addCallback(new FileVideoJobCallback(icon, thumFile, imageLoader));
                jobManager.addJobInBackground(new DownloadJob(item, DownloadJob.DOWNLOAD_PRIORITY_VIDEO_THUMB));
            }
        } else {
            video.setVisibility(View.GONE);
            icon.setTag(item.getFilePath());
            if (item.getDownload()) {
                down.setVisibility(View.VISIBLE);
            } else {
                down.setVisibility(View.GONE);
            }
            // For mp4 names, the thumbnail is read from download dir 1 under the same
            // time_name.lex scheme.
            if (Utils.equalsIgnoreCase(Utils.getFileNameSuffix(item.getFileName()), "mp4")) {
                File thumbPath = new File(FileUtil.getDiskDownloadDir(context, 1), String.format("%d_%s.lex", item.getFileTime(), FileUtil.getFileNameNoEx(item.getFileName())));
                Glide.with(context)
                        .load(thumbPath.getAbsolutePath()).into(icon);
            } else {
                Log.e("22", "====1111=========getLocationImageThumb=======" + item.getLocationImageThumb());

                // Glide's listener chooses the fallback: a failed local load queues the download,
                // and a successful one sets the drawable.
                Glide.with(context)
                        .load(item.getLocationImageThumb()).placeholder(R.mipmap.pic_item).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // No local thumbnail yet: download it and load it when done
                        item.setDownloadType(VideoAmbaFile.DOWNLOAD_TYPE_IMAGE_FLAG);
                        albumBack = new JobCallback(icon, item.getFilePath());
                        jobManager.addCallback(albumBack);
                        jobManager.addJobInBackground(new DownloadJob(item, DownloadJob.DOWNLOAD_PRIORITY_IMAGE));
                        // Returning false lets Glide still apply its own failure handling to the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        icon.setImageDrawable(resource);
                        // Returning false also lets Glide set the resource on the target itself
                        // after the drawable was set directly above.
                        return false;
                    }
                }).into(icon);
            }
        }


    }


    /**
     * Handles completion of a video thumbnail download for one ImageView, held through a
     * SoftReference so the pending callback does not hold the view strongly.
     */
    private static class FileVideoJobCallback extends JobManagerCallbackAdapter {

        private SoftReference<QMUIRadiusImageView> iv;
        private AsyncImageLoader imageLoader;
        private File thumbFile;

        public FileVideoJobCallback(QMUIRadiusImageView ivThumb, File file, AsyncImageLoader imageLoader) {
            this.iv = new SoftReference<>(ivThumb);
            this.imageLoader = imageLoader;
            this.thumbFile = file;
        }

        @Override
        public void onDone(Job job) {
            // Unregisters only when the finished job's item rebuilds this callback's thumbnail
            // file name; completions of other jobs leave it registered but still run the code
            // below.
            if (job instanceof DownloadJob && thumbFile.getName().equals(String.format("%d_%s.lex", ((DownloadJob) job).getVideoAmbaFile().getFileTime(), FileUtil.getFileNameNoEx(((DownloadJob) job).getVideoAmbaFile().getFileName())))) {
                MonApplication.getInstance().getJobManager().removeCallback(this);
            }
            // Cancelled jobs draw nothing, after the unregister step above has already run.
            if (job.isCancelled()) return;
            DownloadJob j = (DownloadJob) job;
            String path = j.getVideoAmbaFile().getFilePath();
            File file;
            if (iv.get() != null) {
                // The view must still be tagged with the finished item's path; otherwise nothing
                // is drawn.
                boolean is = path.equals(iv.get().getTag());
                String thumFile = j.getVideoAmbaFile().getDownloadh264File();
                if (is && FileUtil.fileIsExists(thumFile)) {
                    file = new File(FileUtil.getDiskDownloadDir(iv.get().getContext(), 2), String.format("%d_%s.lex", j.getVideoAmbaFile().getFileTime(), FileUtil.getFileNameNoEx(j.getVideoAmbaFile().getFileName())));
                    // An existing .lex file is reused instead of being converted again.
                    if (!FileUtil.fileIsExists(file)) {
                        MediaUtils.h264ToJpeg(thumFile, file.getAbsolutePath());
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
            // Decoding happens before the post, so only the cache write and the view updates run
            // through UIHandler.
            Bitmap bitmap = ImageUtil.decodeFile(file.getAbsolutePath(), 240);
            Log.e("22", "====bitmap====" + bitmap);
            UIHandler.get().post(() -> {
                if (iv.get() != null) {
                    if (bitmap != null) {
                        imageLoader.putBitmapToMem(path, bitmap);
                        iv.get().setImageBitmap(bitmap);
                    } else {
                        // A null decode falls back to the pic_item placeholder.
                        iv.get().setImageResource(R.mipmap.pic_item);
                    }
                }

            });
        }
    }

    /**
     * Handles completion of an image thumbnail download for one view and file path; unlike
     * FileVideoJobCallback, it keeps a strong reference to the ImageView until it unregisters.
     */
    private static class JobCallback extends JobManagerCallbackAdapter {
        private QMUIRadiusImageView iv;
        private String tagUrl;

        public JobCallback(QMUIRadiusImageView iv, String tagUrl) {
            this.iv = iv;
            this.tagUrl = tagUrl;
        }

        @Override
        public void onDone(Job job) {
            // Unregisters when its own file's job finishes, whether or not that job was cancelled.
            if (job instanceof DownloadJob && tagUrl.equals(((DownloadJob) job).getVideoAmbaFile().getFilePath())) {
                MonApplication.getInstance().getJobManager().removeCallback(this);
            }
            if (job.isCancelled()) return;
            DownloadJob j = (DownloadJob) job;
            String filePath = j.getVideoAmbaFile().getFilePath();
            UIHandler.get().post(() -> {
                // Draws only when the thumbnail now exists on disk and the job belongs to this
                // callback's file path.
                if (FileUtil.fileIsExists(j.getVideoAmbaFile().getLocationImageThumb()) && tagUrl.equals(filePath)) {
                    // Skips the load if the view has been retagged for another item since the
                    // download was queued.
                    if (iv == null || iv.getContext() == null || !tagUrl.equals(iv.getTag())) {
                        return;
                    }
                    String thumFile = j.getVideoAmbaFile().getLocationImageThumb();
                    Log.e(TAG, "加载图片：" + thumFile);
                    try {
                        // Using the application context means the Glide request is not tied to the
                        // lifecycle of the view's activity.
                        Glide.with(iv.getContext().getApplicationContext())
                                .load(thumFile)
                                .into(iv);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

}
