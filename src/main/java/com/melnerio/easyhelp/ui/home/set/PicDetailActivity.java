/*
 * Shows one video or photo passed in through the launching Intent and lets the user play it, save
 * a local copy, or delete it. The integer "source" extra picks which bean is read and which path
 * every action takes: Amba SDK device files (0, 4, 5), entities deleted through HttpClient (1, 2),
 * and LAN FileInfo entries (3). initView fills the labels, builds the progress dialog and player,
 * and prepareVideo chooses the stream or local URL. Download results come back through EventBus
 * MessageEvents, the Amba SDK download listener, the job-manager callback or the VideoDownloader
 * listener. Each successful save or delete posts EVENT_REFRESH carrying key, and onDestroy undoes
 * the registrations made in initView and setListeners.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;
import cn.wandersnail.commons.util.ToastUtils;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
import com.bumptech.glide.Glide;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.api.ApiConstants;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.base.commonutils.NetWorkUtils;
import com.melnerio.easyhelp.base.commonutils.TimeUtil;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.base.compressorutils.ImageUtil;
import com.melnerio.easyhelp.bean.DVRPhotoBean;
import com.melnerio.easyhelp.bean.DVRVideoBean;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.bean.VideoAmbaFile;
import com.melnerio.easyhelp.bean.cmd.Cmd_03_01;
import com.melnerio.easyhelp.bean.dvr.AmbaSDKExt;
import com.melnerio.easyhelp.bean.info.PhotoEntity;
import com.melnerio.easyhelp.bean.info.VideoEntity;
import com.melnerio.easyhelp.http.HttpClient;
import com.melnerio.easyhelp.manager.AppFileManager;
import com.melnerio.easyhelp.rx.StringObserver;
import com.melnerio.easyhelp.socket.center.DocumentCenter;
import com.melnerio.easyhelp.socket.center.FileDownload;
import com.melnerio.easyhelp.socket.center.FileInfoSerializer;
import com.melnerio.easyhelp.socket.center.SocketConstant;
import com.melnerio.easyhelp.socket.center.VideoDownloader;
import com.melnerio.easyhelp.view.CommonDialog;
import com.melnerio.easyhelp.view.DownloadUtil;
import com.melnerio.easyhelp.view.ThreadUtil;
import com.melnerio.easyhelp.view.UIHandler;
import com.melnerio.easyhelp.view.db.OnlineVideoDBHelper;
import com.melnerio.easyhelp.view.job.DownloadJob;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;
import com.melnerio.easyhelp.ybs.utils.MediaUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.evvalia.ambasdk.AmbaFile;
import com.evvalia.ambasdk.AmbaSDK;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PicDetailActivity extends BaseActivity {
    private static final int PROGRESS_CHANGED = 1000;
    private static final String TAG = "PicDetailActivity";

    @BindView(R.id.linear_all)
    LinearLayout linearAll;
    @BindView(R.id.mVideoView)
    StandardGSYVideoPlayer mPlayer;
    @BindView(R.id.linear_bottom)
    LinearLayout linearBottom;
    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.relative_main)
    RelativeLayout relativeMain;
    @BindView(R.id.tv_file_name)
    TextView tvFileName;
    @BindView(R.id.tv_file_volu)
    TextView tvFileVolu;
    @BindView(R.id.tv_pic_load)
    TextView tvPicLoad;
    @BindView(R.id.relative_pic_down)
    RelativeLayout relativePicDown;
    @BindView(R.id.relative_pic_clear)
    RelativeLayout relativePicClear;
    @BindView(R.id.img_pic_detail)
    QMUIRadiusImageView imgPicDetail;
    @BindView(R.id.iv_pic_video)
    ImageView ivPicVideo;

    /**
     * Formatted file date shown as the top-bar title; kept in a field so backToVerticalScreen can
     * set the same title again after leaving full screen.
     */
    private String time = "";
    private OrientationUtils orientationUtils;
    AmbaSDK mAmbaSDK;
    /**
     * initView fills only the bean matching source (0 fileBean, 3 fileInfo, 4 videoBean, 5
     * photoBean, 1 videoEntity, 2 photoEntity); the rest stay null, so every use below sits behind
     * the matching source check.
     */
    VideoAmbaFile fileBean;
    Cmd_03_01.FileInfo fileInfo;
    DVRVideoBean videoBean;
    DVRPhotoBean photoBean;
    /**
     * Set only for source 0; setImageBack and onDestroy rely on it being non-null only in that
     * case.
     */
    private JobManager jobManager;
    private FileVideoJobCallback jobCallback;
    OnlineVideoDBHelper mDBHelper;
    /**
     * source picks the data path (0 to 5) and defaults to 0 when the extra is absent; key is
     * passed on unchanged to FileDownActivity, to every EVENT_REFRESH event and to the source 4
     * thumbnail cache lookup.
     */
    int source, key;
    private int dropCount = 35;
    private ProgressDialog progressDialog;
    /**
     * True while the player fills the screen; the fullscreen button flips it, and the player's
     * back button resets it to false.
     */
    private boolean isFull = false;
    /**
     * Set to true only when a source 4 download is handed to FileDownActivity; the SDK listener
     * shows the dialog and reports success only while it is true, and clears it when a download
     * ends, fails or is cancelled.
     */
    private boolean isLoad = false;
    /**
     * Created for every source, but read only by onMessageEvent to reload the source 0 row by its
     * file time.
     */
    private OnlineVideoDBHelper videoDBHelper;
    private Handler mHandler = new Handler((Message msg) -> {
        int what = msg.what;
        return true;
    });

    private MonApplication monApplication;
    VideoEntity videoEntity;
    private PhotoEntity photoEntity;

    /**
     * Receives the events posted while this screen is registered (from initView to onDestroy);
     * ThreadMode.MAIN means the view updates below always run on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            // Recording timeout and disconnect both close the screen at once, with no cleanup
            // beyond onDestroy.
            case ApiConstants.EVENT_TIMEOUT_RECORDING:
            case ApiConstants.UN_NET_DISCONNECT: {
                finish();
                break;
            }
            // Marks the current item as held locally in whichever bean source selected, relabels
            // the button as "downloaded again" and disables it unconditionally, since
            // setDownBtnStatus(false) skips the file-existence check.
            case 1282: {
                tvPicLoad.setText(getString(R.string.file_down_again));
                setDownBtnStatus(false);
                // For source 0 the bean is replaced by the stored row (looked up by file time) so
                // later checks such as getDownload and getLocationFileThumb see what the download
                // wrote; other sources just flip a flag on the object in memory.
                if (source == 0) {
                    //更新DownLoadState
                    fileBean = videoDBHelper.queryVideoDBById(fileBean.getFileTime());
                } else if (source == 1) {
                    videoEntity.setSelected(true);
                } else if (source == 3) {
                    fileInfo.setInLocal(true);
                } else if (source == 4) {
                    videoBean.setDown(true);
                    videoBean.setLocalPath(messageEvent.getParams());
                }
                break;
            }
            // A failed download only relabels the button as "continue"; source 0 reloads its row
            // so any partial local path is picked up, and source 4 clears its down flag so
            // prepareVideo would stream again.
            case ApiConstants.EVENT_DOWN_FAIL: {
                tvPicLoad.setText(getString(R.string.pic_continue_down));
                if (source == 0) {
                    fileBean = videoDBHelper.queryVideoDBById(fileBean.getFileTime());
                } else if (source == 4) {
                    videoBean.setDown(false);
                }
                break;
            }

        }
    }

    /**
     * Routes the play icon, the download button and the delete button; the delete branch only
     * opens a confirmation, and the actual removal runs in setDialog's positive handler.
     */
    @OnClick({R.id.iv_pic_video, R.id.relative_pic_down, R.id.relative_pic_clear})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_pic_video:
                // If playback throws, the exception lands in the catch, which keeps the preview
                // visible.
                try {
                    mPlayer.startPlayLogic();
                    ivPicVideo.setVisibility(View.GONE);
                    imgPicDetail.setVisibility(View.GONE);
                    AmbaCmdUtil.closeStartRecordTimer();
                } catch (Exception e) {
                    Log.d(TAG, "onViewClicked: 视频播放失败");
                    ivPicVideo.setVisibility(View.VISIBLE);
                    imgPicDetail.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.relative_pic_down:
                startDownLoadFiles();
                break;
            case R.id.relative_pic_clear:
                // Videos are paused before the dialog opens, pictures are not; source 0 treats
                // file type 2 as a picture, and source 3 treats type 1 as a video.
                if (source == 0) {
                    if (fileBean.getFileType() != 2) {
                        stopPlayer();
                        setDialog("确认要删除该视频吗？");
                    } else {
                        setDialog("确认要删除该图片吗？");

                    }

                } else if (source == 1) {
                    stopPlayer();
                    setDialog("确认要删除该视频吗？");
                } else if (source == 2) {
                    setDialog("确认要删除该图片吗？");
                } else if (source == 3) {
                    if (fileInfo.getType() == 1) {
                        stopPlayer();
                        setDialog("确认要删除该视频吗？");
                    } else {
                        setDialog("确认要删除该图片吗？");
                    }
                } else if (source == 4) {
                    stopPlayer();
                    setDialog("确认要删除该视频吗？");
                } else if (source == 5) {
                    setDialog("确认要删除该图片吗？");
                }
                break;
        }
    }

    /**
     * Starts a save according to source: device videos (0, 1, 3 video, 4) open FileDownActivity
     * with a "type" extra and the bean, while pictures are saved right here. Source 0 also needs a
     * running Amba SDK; otherwise it only toasts and returns.
     */
    private void startDownLoadFiles() {
        if (source == 0) {
            // This check guards only source 0; the other branches go ahead without it.
            if (!AmbaSDK.getInstance().isRunning()) {
                ToastUitl.showShort("设备未连接");
                return;
            }
            if (fileBean.getFileType() != 2) {
                // The "type" extra tells FileDownActivity which bean key to read: 0 VideoAmbaFile
                // here, 2 VideoEntity, 1 FileInfo and 4 DVRVideoBean below.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                bundle.putInt("key", key);
                bundle.putSerializable("VideoAmbaFile", fileBean);
                startActivity(FileDownActivity.class, bundle);
            } else {
                //这里是图片下载
                try {
                    OnlineVideoDBHelper onlineVideoDBHelper = new OnlineVideoDBHelper(mContext);
                    // The picture is "downloaded" by copying the cached thumbnail to a .jpg name,
                    // e.g. "/cache/12_A.lex" becomes "/cache/12_A.jpg"; StrUtil.replace swaps
                    // every ".lex" occurrence, not only the extension.
                    String s = StrUtil.replace(fileBean.getLocationImageThumb(), ".lex", ".jpg");
                    // Overwrite is true, so pressing download again replaces the earlier copy; if
                    // the source file is missing the copy throws and the catch reports failure
                    // before any bean or database change.
                    File copy = FileUtil.copy(fileBean.getLocationImageThumb(), s, true);
                    Utils.addMediaStore(mContext, copy, copy.getAbsolutePath());
                    fileBean.setDownload(true);
                    fileBean.setSelected(false);
                    fileBean.setLocationFileThumb(s);
                    Log.d(TAG, "startDownLoadFiles: 点击图片详情的下载按钮进入Helper");
                    onlineVideoDBHelper.updateVideoDB(fileBean);
                    ToastUitl.showShort("下载成功");
                } catch (Exception e) {
                    Log.e(TAG, "startDownLoadFiles: 出现异常", e);
                    ToastUitl.showShort("下载失败");
                    return;
                }
                // The label change and the refresh event after 500 ms happen only after the copy
                // succeeded.
                tvPicLoad.setText(getString(R.string.file_down_again));
                // Posts the refresh event 500 ms later on the main looper, so list screens reload
                // after the database update above.
                new Handler().postDelayed(() -> {
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setType(ApiConstants.EVENT_REFRESH);
                    messageEvent.setKey(key);
                    EventBus.getDefault().post(messageEvent);
                }, 500);
            }

        } else if (source == 1) {
            // Paused first so playback does not continue behind FileDownActivity.
            stopPlayer();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putInt("key", key);
            bundle.putSerializable("VideoEntity", videoEntity);
            startActivity(FileDownActivity.class, bundle);
        } else if (source == 2) {
            //下载图片
            downLoadImage(photoEntity);
        } else if (source == 3) {
            // Type 1 is handled as a video through FileDownActivity; any other type goes to
            // downPic, which only marks the already-cached picture as local.
            if (fileInfo.getType() == 1) {
                stopPlayer();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putInt("key", key);
                bundle.putSerializable("FileInfo", fileInfo);
                startActivity(FileDownActivity.class, bundle);
            } else {
                downPic();
            }
        } else if (source == 4) {
            //实时视频下载
            stopPlayer();
            // Set before starting FileDownActivity so the SDK download listener in setListeners
            // treats the coming transfer as this screen's.
            isLoad = true;
            Bundle bundle = new Bundle();
            bundle.putInt("type", 4);
            bundle.putInt("key", key);
            bundle.putSerializable("DVRVideoBean", videoBean);
            startActivity(FileDownActivity.class, bundle);

        } else if (source == 5) {
            //实时拍照下载
            ThreadUtil.runOnBackThread(() -> {
                String filesname = Utils.getFileNameFromPath(photoBean.getPhotoPath());
                // The local name is the last part of the device path, placed under the app's local
                // photo root.
                final File file = new File(AppFileManager.getInstance().getLocalPhotoRoot(), filesname);
                //下载到指定路径
                int ret = AmbaSDK.getInstance().downloadDeviceFile(photoBean.getPhotoPath(), file.getAbsolutePath());
                Log.e("22", "==222222=ret=====" + ret);
                if (ret >= 0) {
                    ThreadUtil.runOnUIThread(() -> {
                        photoBean.setDown(true);
                        photoBean.setLocalPath(file.getAbsolutePath());
                        tvPicLoad.setText(getString(R.string.file_down_again));
                        Log.e("22", "========getAbsolutePath=========" + file.getAbsolutePath());
                        Glide.with(this).load(file.getAbsolutePath()).placeholder(R.mipmap.pic_detail_back).into(imgPicDetail);
                        Utils.addMediaStore(mContext, file, file.getAbsolutePath());
                        ToastUitl.showShort("下载成功");
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.setType(ApiConstants.EVENT_REFRESH);
                        messageEvent.setKey(key);
                        EventBus.getDefault().post(messageEvent);
                    });

                }
            });

        }
    }

    @Override
    public void initView() {
        // Order matters: EventBus is registered first so events posted while the screen builds are
        // delivered, and the progress dialog must exist before setListeners adds its cancel
        // button.
        videoDBHelper = new OnlineVideoDBHelper(mContext);
        EventBus.getDefault().register(this);
        // Both extras default to 0, so a missing "source" takes the source 0 path and expects a
        // VideoAmbaFile extra.
        source = getIntent().getIntExtra("source", 0);
        key = getIntent().getIntExtra("key", 0);
        String fileName = "";
        String fileSize = "";
        if (source == 0) {
            fileBean = (VideoAmbaFile) getIntent().getSerializableExtra("VideoAmbaFile");
            // fileTime is scaled by 1000 before formatting, while the other sources pass their
            // times as they are, e.g. 12345 becomes 12345000.
            time = TimeUtil.getStringByFormat(fileBean.getFileTime() * 1000, TimeUtil.dateFormatYMDHMofChinese);
            fileSize = Formatter.formatFileSize(this, fileBean.getFileSize());
            fileName = fileBean.getFileName();
            mAmbaSDK = AmbaSDK.getInstance();
            AmbaCmdUtil.openStartRecordTimer();
            jobManager = MonApplication.getInstance().getJobManager();
            mDBHelper = new OnlineVideoDBHelper(this);
            if (fileBean.getFileType() != 2) {//视频
                ivPicVideo.setVisibility(View.VISIBLE);
                mPlayer.setVisibility(View.VISIBLE);
                // A downloaded video gets its button disabled only if the local file still exists,
                // and its preview from the local thumbnail; an undownloaded one queues a thumbnail
                // job instead.
                if (fileBean.getDownload()) {
                    //本地有副本（locationThumbFile）
                    tvPicLoad.setText(getString(R.string.file_down_again));
                    setDownBtnStatus(true);
                    setImageBackD();
                } else {
                    // A non-blank local path on an undownloaded file means a partial transfer, so
                    // the label reads "continue" instead of "download".
                    if (StrUtil.isNotBlank(fileBean.getLocationFileThumb())) {
                        tvPicLoad.setText(getString(R.string.pic_continue_down));
                    } else {
                        tvPicLoad.setText(getString(R.string.pic_down));
                    }
                    setImageBack();
                }
            } else { //图片
                ivPicVideo.setVisibility(View.GONE);
                mPlayer.setVisibility(View.GONE);
                imgPicDetail.setVisibility(View.VISIBLE);
                if (fileBean.getDownload()) {
                    tvPicLoad.setText(getString(R.string.file_down_again));
                } else {
                    tvPicLoad.setText(getString(R.string.pic_down));
                }
                // Pictures load the cached thumbnail path directly; for source 0 no player or play
                // icon is shown.
                Glide.with(this).load(fileBean.getLocationImageThumb()).placeholder(R.mipmap.pic_detail_back).into(imgPicDetail);
            }

        } else if (source == 1) {
            monApplication = MonApplication.getInstance();
            videoEntity = (VideoEntity) getIntent().getSerializableExtra("VideoEntity");
            time = TimeUtil.getStringByFormat(videoEntity.getFileTime(), TimeUtil.dateFormatYMDHMofChinese);
            fileSize = Formatter.formatFileSize(this, videoEntity.getSize());
            fileName = videoEntity.getTitle();

            ivPicVideo.setVisibility(View.VISIBLE);
            mPlayer.setVisibility(View.VISIBLE);
            // For source 1, isSelected stands for "a local copy exists"; onMessageEvent and
            // deleDvrFileVideo read it the same way.
            if (videoEntity.isSelected()) {
                tvPicLoad.setText(getString(R.string.file_down_again));
            } else {
                tvPicLoad.setText(getString(R.string.pic_down));
            }
            Glide.with(this).load(videoEntity.getThunbPath()).placeholder(R.mipmap.pic_detail_back).into(imgPicDetail);

        } else if (source == 2) {
            monApplication = MonApplication.getInstance();
            photoEntity = (PhotoEntity) getIntent().getSerializableExtra("PhotoEntity");
            time = TimeUtil.getStringByFormat(photoEntity.getFileTime(), TimeUtil.dateFormatYMDHMofChinese);
            fileSize = Formatter.formatFileSize(this, photoEntity.getSize());
            fileName = photoEntity.getTitle();

            ivPicVideo.setVisibility(View.GONE);
            mPlayer.setVisibility(View.GONE);
            imgPicDetail.setVisibility(View.VISIBLE);
            if (photoEntity.isSelected()) {
                tvPicLoad.setText(getString(R.string.file_down_again));
            } else {
                tvPicLoad.setText(getString(R.string.pic_down));
            }
            Glide.with(this).load(photoEntity.getFilepath_M()).placeholder(R.mipmap.pic_detail_back).into(imgPicDetail);
            Log.e("22", "========photoEntity==========" + photoEntity);

        } else if (source == 3) {
            //局域网数据下载
            fileInfo = (Cmd_03_01.FileInfo) getIntent().getSerializableExtra("FileInfo");
            time = fileInfo.getTimeStr();
            fileSize = fileInfo.getSizeStr();
            fileName = fileInfo.getName();
            Log.e("22", "========fileInfo==========" + fileInfo.toString());
            // The label follows isInLocal for both types; only videos later get a listener that
            // can change it.
            if (fileInfo.isInLocal()) {
                tvPicLoad.setText(getString(R.string.file_down_again));
            } else {
                tvPicLoad.setText(getString(R.string.pic_down));
            }
            if (fileInfo.getType() == 1) {//video
                ivPicVideo.setVisibility(View.VISIBLE);
                mPlayer.setVisibility(View.VISIBLE);
                imgPicDetail.setVisibility(View.VISIBLE);
                Glide.with(this).load("").placeholder(R.mipmap.pic_detail_back).into(imgPicDetail);
                // The VideoDownloader listener is added only for videos not yet local, so its
                // progress and completion reach this screen's dialog and label.
                if (!fileInfo.isInLocal()) {
                    VideoDownloader.getInstance().addOnDownloadListener(downloadListener);
                }
            } else {
                mPlayer.setVisibility(View.GONE);
                imgPicDetail.setVisibility(View.VISIBLE);
                Log.e("22", "======DOCUMENT_PICTURE=====" + SocketConstant.DOCUMENT_PICTURE + fileInfo.getName());
                // Local pictures are expected at the shared picture folder joined with the file
                // name; Glide shows the placeholder if the file is absent.
                File tarFile = new File(SocketConstant.DOCUMENT_PICTURE + fileInfo.getName());
                Glide.with(this).load(tarFile).placeholder(R.mipmap.pic_detail_back).into(imgPicDetail);
            }
        } else if (source == 4) {
            //dvr实时视频
            mAmbaSDK = AmbaSDK.getInstance();
            videoBean = (DVRVideoBean) getIntent().getSerializableExtra("DVRVideoBean");
            time = TimeUtil.getStringByFormat(videoBean.getVideoTime(), TimeUtil.dateFormatYMDHMofChinese);
            fileSize = Formatter.formatFileSize(this, videoBean.getVideoSize());
            fileName = videoBean.getVideoName();
            mPlayer.setVisibility(View.VISIBLE);
            imgPicDetail.setVisibility(View.VISIBLE);

            if (videoBean.isDown()) {
                tvPicLoad.setText(getString(R.string.file_down_again));
            } else {
                tvPicLoad.setText(getString(R.string.pic_down));
            }
            int screenW = Utils.getScreenW(this);
            // The preview comes from the SDK extension's thumbnail cache, keyed by key and file
            // name and sized to the screen width.
            Bitmap cachedVideoThumb = AmbaSDKExt.getInstance().getCachedVideoThumb(key, videoBean.getVideoName(), screenW);
            Glide.with(this).load(cachedVideoThumb).placeholder(R.mipmap.pic_detail_back).into(imgPicDetail);
        } else if (source == 5) {
            //dvr实时图片
            mAmbaSDK = AmbaSDK.getInstance();
            photoBean = (DVRPhotoBean) getIntent().getSerializableExtra("DVRPhotoBean");
            time = TimeUtil.getStringByFormat(photoBean.getPhotoTime(), TimeUtil.dateFormatYMDHMofChinese);
            fileSize = Formatter.formatFileSize(this, photoBean.getPhotoSize());
            fileName = photoBean.getPhotoName();

            ivPicVideo.setVisibility(View.GONE);
            mPlayer.setVisibility(View.GONE);
            imgPicDetail.setVisibility(View.VISIBLE);
            // A downloaded photo is shown from its local path; otherwise from the cached device
            // thumbnail.
            if (photoBean.isDown()) {
                tvPicLoad.setText(getString(R.string.file_down_again));
                Glide.with(this).load(photoBean.getLocalPath()).placeholder(R.mipmap.pic_detail_back).into(imgPicDetail);
            } else {
                tvPicLoad.setText(getString(R.string.pic_down));
                Bitmap cachedPhotoThumb = AmbaSDKExt.getInstance().getCachedPhotoThumb(photoBean.getPhotoName(), photoBean.getPhotoPath());
                Glide.with(this).load(cachedPhotoThumb).placeholder(R.mipmap.pic_detail_back).into(imgPicDetail);
            }

        }
        // Runs after the per-source branch because the title needs the time string that branch
        // computed.
        QMUIStatusBarHelper.translucent(this);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);

        // 不需要传入文字资源
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left)
                .setOnClickListener(v -> {
                    finish();
                });
        topBar.setTitle(time).setTextColor(ContextCompat.getColor(this, R.color.white));
        tvFileName.setText(fileName);
        tvFileVolu.setText("文件大小：" + fileSize);
        // Sources 2 and 5 get no progress dialog and no SDK listener, so their downloads show no
        // progress, and downLoadImage's null checks skip the dialog.
        if (source == 0 || source == 1 || source == 3 || source == 4) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("下载中...");
            progressDialog.setMax(100);
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCanceledOnTouchOutside(false);
            setListeners();
        }
        // createPlayer must run before prepareVideo, which needs the configured player; for
        // picture sources the player stays hidden and prepareVideo finds no URL.
        createPlayer();
        prepareVideo();
    }

    /**
     * With searchFile true the button is disabled only when the local file at getLocationFileThumb
     * exists; with false it is disabled whatever is on disk. Both paths read fileBean, so callers
     * other than source 0 must pass false.
     */
    private void setDownBtnStatus(boolean searchFile) {
        if (searchFile) {
            if (FileUtil.exist(fileBean.getLocationFileThumb())) {
                setDownBtnDisable();
            }
        } else {
            setDownBtnDisable();
        }
    }

    private void setDownBtnDisable() {
        tvPicLoad.setTextColor(Color.parseColor("#798AAF"));
        Drawable nav_up = ContextCompat.getDrawable(this, R.mipmap.icon_down_off);
        // setCompoundDrawables draws a drawable with its own bounds, so they are set to the
        // intrinsic minimum size first; without this the icon would have zero size.
        Optional.ofNullable(nav_up).ifPresent(drawable -> drawable.setBounds(0, 0, nav_up.getMinimumWidth(),
                nav_up.getMinimumHeight()));
        tvPicLoad.setCompoundDrawables(nav_up, null, null, null);
        relativePicDown.setOnClickListener(null);
    }

    /**
     * Configures the GSY player once: silent IJK logging, hidden back button, and a fullscreen
     * toggle that resizes this screen's own layout instead of opening a separate window.
     */
    private void createPlayer() {
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        mPlayer.getBackButton().setVisibility(View.GONE);
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, mPlayer);
        //这个imageView是全屏要显示的
        mPlayer.setEnlargeImageRes(R.mipmap.ic_fullscreen);
        mPlayer.setShrinkImageRes(R.mipmap.ic_unfullscreen);
        mPlayer.getFullscreenButton().setOnClickListener(view -> {
            if (!isFull) {
                // The casts assume relativeMain sits in a LinearLayout and linearAll in a
                // FrameLayout; a change of parent type in the layout throws ClassCastException
                // here and in backToVerticalScreen.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) relativeMain.getLayoutParams(); //取控件当前的布局参数
                FrameLayout.LayoutParams framParams = (FrameLayout.LayoutParams) linearAll.getLayoutParams(); //取控件当前的布局参数
                topBar.setVisibility(View.GONE);
                linearBottom.setVisibility(View.GONE);
                linearParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                framParams.setMargins(0, 0, 0, 0);
                mPlayer.getBackButton().setVisibility(View.VISIBLE);
                linearAll.setLayoutParams(framParams);
                relativeMain.setLayoutParams(linearParams);

                // Rotates the screen through OrientationUtils after the layout was stretched;
                // backToVerticalScreen calls it again to rotate back.
                orientationUtils.resolveByClick();
                // The player's back button is shown only in full screen and brings the layout back
                // to normal, like a second press on the fullscreen button.
                mPlayer.getBackButton().setOnClickListener(v -> {
                    backToVerticalScreen();
                    isFull = false;
                });

                isFull = true;
            } else {
                backToVerticalScreen();
                isFull = false;
            }
        });

    }

    /**
     * Undoes the fullscreen layout: top bar and bottom area visible again, the media area back to
     * a fixed height, and the orientation toggled back.
     */
    public void backToVerticalScreen() {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) relativeMain.getLayoutParams(); //取控件当前的布局参数
        topBar.setVisibility(View.VISIBLE);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left)
                .setOnClickListener(v -> {
                    finish();
                });
        topBar.setTitle(time).setTextColor(ContextCompat.getColor(this, R.color.white));
        linearBottom.setVisibility(View.VISIBLE);
        // Restores the normal media area height of 210 dp converted to pixels, e.g. about 630 px
        // at density 3.
        linearParams.height = Utils.dip2px(this, 210);
        linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mPlayer.getBackButton().setVisibility(View.GONE);
        relativeMain.setLayoutParams(linearParams);
        orientationUtils.resolveByClick();
    }

    /**
     * Nulls the field after release so the mPlayer != null guards in stopPlayer, onRestart and
     * prepareVideo skip the released player.
     */
    private void destroyPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_pic_detail_z;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Maps the stored device path to the path the HTTP stream serves, by chip type from
     * AmbaCmdUtil; e.g. on "A12" "/tmp/SD0/NORMAL/A.MP4" becomes "/DCIM/NORMAL/A.MP4", and on
     * "A12E" SD0 maps to "EMMC" and SD1 to "SD".
     */
    private String getVideoFilePath() {
        String path = fileBean.getFilePath();
        String dvrChip = AmbaCmdUtil.getDvrChip(mAmbaSDK);
        switch (dvrChip) {
            case "A12":
                return path.replace("tmp/SD0", "DCIM");
            case "A12E":
                if (path.contains("SD0")) {
                    return path.replace("tmp/SD0", "EMMC");
                }
                if (path.contains("SD1")) {
                    return path.replace("tmp/SD1", "SD");
                }
                break;
        }
        // Any other chip, or an A12E path with neither SD0 nor SD1, yields an empty path.
        return "";
    }

    /**
     * Picks the playback URL by source and hands it to the player: a local file when a copy
     * exists, else a device stream; sources 2 and 5 leave url null, so the blank check skips
     * setUp.
     */
    private void prepareVideo() {
        if (mPlayer != null) {
            // dialog belongs to BaseActivity; it is shown for the duration of URL selection and
            // closed by dismiss() at the end.
            if (dialog != null) {
                dialog.show();
            }
            String url = null;
            if (source == 0) {
                if (null == fileBean) {
                    ToastUitl.showShort("视频" + "不存在");
                    return;
                }
                // A stored "downloaded" flag is trusted only if the file is still on disk;
                // otherwise the flag and local path are cleared in the database and playback falls
                // back to the device stream.
                if (fileBean.getDownload()) {
                    File file = FileUtil.file(fileBean.getLocationFileThumb());
                    url = fileBean.getLocationFileThumb();
                    if (!FileUtil.exist(file)) {
                        ToastUtils.showShort("请重新下载视频");
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        fileBean.setDownload(false);
                        fileBean.setLocationFileThumb(null);
                        Log.d(TAG, "playVideo: 请重新下载视频处进入Helper");
                        new OnlineVideoDBHelper(this).updateVideoDB(fileBean);

                        AmbaFile ambaFile = new AmbaFile();
                        ambaFile.filepath = getVideoFilePath();
                        ambaFile.filetime = fileBean.getFileTime();
                        ambaFile.filename = fileBean.getFileName();
                        ambaFile.filesize = fileBean.getFileSize();
                        String videoUrl = "rtsp://" + System.getProperty("easyhelp.dvr40.host", "192.168.40.1") + ambaFile.filepath;
                        url = videoUrl.replace("rtsp", "http");
                    }
                } else {
                    AmbaFile ambaFile = new AmbaFile();
                    ambaFile.filepath = getVideoFilePath();
                    ambaFile.filetime = fileBean.getFileTime();
                    ambaFile.filename = fileBean.getFileName();
                    ambaFile.filesize = fileBean.getFileSize();
                    String videoUrl = "rtsp://" + System.getProperty("easyhelp.dvr40.host", "192.168.40.1") + ambaFile.filepath;
                    url = videoUrl.replace("rtsp", "http");
                }
            } else if (source == 1) {
                // Source 1 plays getFilepath_M as it is; after a download that field points to the
                // local copy.
                url = videoEntity.getFilepath_M();
            } else if (source == 3) {
                // LAN videos stream over RTSP on port 8854, unlike the other sources, which are
                // rewritten to HTTP; a local copy replaces the stream with the shared video folder
                // path.
                String videoUrl = "rtsp://" + System.getProperty("easyhelp.dvr42.host", "192.168.42.1") + ":8854/" + fileInfo.getName();
                if (fileInfo.isInLocal()) {
                    videoUrl = SocketConstant.DOCUMENT_VIDEO + fileInfo.getName();
                }
                url = videoUrl;
            } else if (source == 4) {
                if (videoBean.isDown()) {
                    String videoUrl = videoBean.getLocalPath();
                    url = videoUrl;
                } else {
                    AmbaFile file = new AmbaFile();
                    file.filename = videoBean.getVideoName();
                    file.filepath = videoBean.getVideoPath();
                    file.filesize = videoBean.getVideoSize();
                    // videoTime is formatted without scaling in initView, while VideoAmbaFile
                    // times are multiplied by 1000, so dividing by 1000 puts it in the same unit
                    // as the filetime taken from fileBean above.
                    file.filetime = videoBean.getVideoTime() / 1000;
                    String path = AmbaSDK.getInstance().fileRtspPath(file, true);
                    String videoUrl = StrUtil.removeAll(path, "/tmp").replace("rtsp://", "http://").replace("/SD0", "/DCIM");
                    url = videoUrl;
                }
            }
            // onPrepared is called right after setUp; the player still waits for startPlayLogic
            // from the play icon before streaming.
            if (StrUtil.isNotBlank(url)) {
                mPlayer.setUp(url, true, null);
                mPlayer.onPrepared();
            }
            dismiss();
        }
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The player is paused whenever the screen stops, including when FileDownActivity opens on
     * top. It is released in onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopPlayer();
    }

    /**
     * Resumes the paused player when the screen returns, e.g. after FileDownActivity closes;
     * onStop paused it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mPlayer != null) {
            mPlayer.onVideoResume();
        }
    }


    private void downLoadVideo(VideoEntity videoEntity) {
        if (progressDialog != null) {
            progressDialog.show();
        }
        DownloadUtil.getInstance().download(videoEntity.getFilepath_M(), videoEntity.getSavePath(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String s) {
                ToastUitl.showShort("下载成功");
                VideoEntity videoEntity1 = videoEntity.copy();
                tvPicLoad.setText(getString(R.string.file_down_again));
                videoEntity1.setFilepath_M(videoEntity1.getSavePath());
                videoEntity1.setThunbPath(videoEntity1.getFilepath_M());
                //监测是不是紧急录影文件
                if (videoEntity1.getFilepath_M().contains("EVT")) {
                    videoEntity1.setEventVideo(true);
                }
                videoEntity1.setSelected(true);
                monApplication.addLocalVideosPath(videoEntity1);
                Utils.insertIntoMediaStore(mContext, true, new File(videoEntity1.getFilepath_M()), 0);
                if (progressDialog != null) {
                    Log.e("22", "===========dismiss======22====");
                    progressDialog.dismiss();
                }
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setType(ApiConstants.EVENT_REFRESH);
                messageEvent.setKey(key);
                EventBus.getDefault().post(messageEvent);

            }

            @Override
            public void onDownloading(int progress) {
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }
            }

            @Override
            public void onDownloadFailed() {
                ToastUitl.showShort("下载失败");
                if (progressDialog != null) {
                    Log.e("22", "===========dismiss======33====");
                    progressDialog.dismiss();
                }
            }
        });
    }

    //拍照图片详情页下载图片
    private void downLoadImage(PhotoEntity photoEntity) {
        if (progressDialog != null) {
            progressDialog.show();
        }
        DownloadUtil.getInstance().download(photoEntity.getFilepath_M(), photoEntity.getSavePath(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String savePath) {
                ToastUitl.showShort("下载成功");
                PhotoEntity photoEntity1 = photoEntity.copy();
                tvPicLoad.setText(getString(R.string.file_down_again));
                photoEntity1.setFilepath_M(photoEntity1.getSavePath());
                photoEntity1.setThunbPath(photoEntity1.getFilepath_M());
                monApplication.addLocalPhotosPath(photoEntity1);
                Utils.addMediaStore(mContext, new File(photoEntity1.getSavePath()), photoEntity1.getSavePath());
                if (progressDialog != null) {
                    Log.e("22", "===========dismiss======44====");
                    progressDialog.dismiss();
                }
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setType(ApiConstants.EVENT_REFRESH);
                messageEvent.setKey(key);
                EventBus.getDefault().post(messageEvent);
            }

            @Override
            public void onDownloading(int progress) {
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }
            }

            @Override
            public void onDownloadFailed() {
                ToastUitl.showShort("下载失败");
                if (progressDialog != null) {
                    Log.e("22", "===========dismiss======55====");
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void downloadVideo() {
        File locationFileThumb = new File(fileBean.getLocationFileThumb());
        if (!com.melnerio.easyhelp.base.compressorutils.FileUtil.fileIsExists(locationFileThumb)) {
            fileBean.setDownloadType(VideoAmbaFile.DOWNLOAD_TYPE_VIDEO_FLAG);
            jobManager.addJobInBackground(new DownloadJob(fileBean, DownloadJob.DOWNLOAD_TAG, DownloadJob.DOWNLOAD_PRIORITY_VIDEO));
        } else {
            ToastUitl.showShort("该视频已经下载");
        }

    }

    /**
     * Builds a two-button confirmation; the positive handler deletes the current item by source,
     * and the dialog is dismissed right after the handler starts, even for sources 4 and 5, whose
     * deletion is still running in the background.
     */
    private void setDialog(String text) {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setSingle(false).setTitle(text).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // Any running device download is cancelled before deletion, then device removal
                // comes first: the database row, the thumbnail and the media store entry go only
                // if deleteDeviceFile returns 0 or more.
                if (source == 0) {
                    mAmbaSDK.cancelDownloadFile();
                    try {
                        int retFile = mAmbaSDK.deleteDeviceFile(fileBean.getFilePath());
                        Log.e("22", "=======sss=========" + retFile);
                        if (retFile >= 0) {
                            mDBHelper.deleteVideoDB(fileBean);
                            try {
                                com.melnerio.easyhelp.base.compressorutils.FileUtil.deleteFile(fileBean.getLocationImageThumb());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A video's media store entry is removed only if it was downloaded; a
                            // picture's is always removed using getLocationFileThumb.
                            if (fileBean.getFileType() != 2) {
                                if (fileBean.getDownload()) {
                                    //DVR视频文件在相册也要删除
                                    try {
                                        Utils.deleteMediaStore(mContext, true, fileBean.getLocationFileThumb());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    Utils.deleteMediaStore(mContext, false, fileBean.getLocationFileThumb());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.setType(ApiConstants.EVENT_REFRESH);
                            messageEvent.setKey(key);
                            EventBus.getDefault().post(messageEvent);
                            ToastUitl.showShort("删除成功");
                            // Closes the screen 500 ms after the success toast and refresh event.
                            new Handler().postDelayed(() -> finish(), 500);
                        } else {
                            // 视频/图片预览无法删除（-1）
                            if (retFile == -1) {
                                ToastUitl.showShort("视频预览中，无法删除");
                            } else {
                                // 通用删除失败
                                ToastUitl.showShort("删除失败");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (source == 1) {
                    //如果视频名有EVT就不删除
                    if (videoEntity.getFilepath_Dvr().contains("EVT")) {
                        ToastUitl.showShort("紧急录像不可删除");
                    } else {
                        deleDvrFileVideo();
                    }
                } else if (source == 2) {
                    deleDvrFilePhoto();
                } else if (source == 3) {
                    // The delete calls return no result here, so success is toasted and the
                    // refresh posted right after they are issued, whether the item is a video or a
                    // picture.
                    if (fileInfo.getType() == 1) {
                        clearVideo();
                    } else {
                        DocumentCenter.getInstance().delPicture(fileInfo.getName());
                        if (fileInfo.isInLocal()) {
                            Utils.deleteMediaStore(mContext, false, SocketConstant.DOCUMENT_PICTURE + fileInfo.getName());
                        }
                    }
                    ToastUitl.showShort("删除成功");
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setType(ApiConstants.EVENT_REFRESH);
                    messageEvent.setKey(key);
                    EventBus.getDefault().post(messageEvent);
                    new Handler().postDelayed(() -> finish(), 500);
                } else if (source == 4) {
                    // Device deletion runs off the main thread. The local copy, the refresh event
                    // and the success toast follow only on retFile >= 0.
                    ThreadUtil.runOnBackThread(() -> {
                        try {
                            Log.e("22", "=====videoBean.getVideoPath()==111===" + videoBean.getVideoPath());
                            int retFile = mAmbaSDK.deleteDeviceFile(videoBean.getVideoPath());
                            Log.e("22", "=====sss==111===" + retFile);
                            if (retFile >= 0) {
                                if (videoBean.isDown()) {
                                    try {
                                        com.melnerio.easyhelp.base.compressorutils.FileUtil.deleteFile(videoBean.getLocalPath());
                                        Utils.deleteMediaStore(mContext, true, videoBean.getLocalPath());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                ToastUitl.showShort("删除失败");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUitl.showShort("删除失败");
                            return;
                        }
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.setType(ApiConstants.EVENT_REFRESH);
                        messageEvent.setKey(key);
                        EventBus.getDefault().post(messageEvent);
                        ToastUitl.showShort("删除成功");
                        ThreadUtil.runOnUIThread(() -> {
                            new Handler().postDelayed(() -> finish(), 500);
                        });
                    });

                } else if (source == 5) {
                    // Same flow as source 4, for a photo: device deletion off the main thread,
                    // local copy and media store entry removed only if it was downloaded, then
                    // refresh and a delayed finish on the UI thread.
                    ThreadUtil.runOnBackThread(() -> {
                        try {
                            Log.e("22", "=====photoBean.getPhotoPath()==222===" + photoBean.getPhotoPath());
                            int retFile = mAmbaSDK.deleteDeviceFile(photoBean.getPhotoPath());
                            Log.e("22", "=====sss==222===" + retFile);
                            if (retFile >= 0) {
                                if (photoBean.isDown()) {
                                    try {
                                        com.melnerio.easyhelp.base.compressorutils.FileUtil.deleteFile(photoBean.getLocalPath());
                                        Utils.deleteMediaStore(mContext, false, photoBean.getLocalPath());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                ToastUitl.showShort("删除失败");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUitl.showShort("删除失败");
                            return;
                        }
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.setType(ApiConstants.EVENT_REFRESH);
                        messageEvent.setKey(key);
                        EventBus.getDefault().post(messageEvent);
                        ToastUitl.showShort("删除成功");
                        ThreadUtil.runOnUIThread(() -> {
                            new Handler().postDelayed(() -> finish(), 500);
                        });
                    });
                }
                Log.e("22", "======删除l========");
                commonDialog.dismiss();

            }

            @Override
            public void onNegtiveClick() {
                commonDialog.dismiss();

            }

        }).show();
    }

    /**
     * Created on first use by either delete method and then reused.
     */
    private HttpClient mHttpClient;

    //删除Dvr文件--视频
    void deleDvrFileVideo() {
        // Sends the delete request for the Dvr path; the reply counts as success only if it
        // contains the literal "<Status>0</Status>", and any other body reports failure and keeps
        // the screen open.
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.e("22", "========videoEntity.getFilepath_Dvr()=========" + videoEntity.getFilepath_Dvr());
        mHttpClient.deleteUrlFile(new StringObserver() {
            @Override
            public void prepare(Disposable d) {
                // Registers the request's Disposable with BaseActivity through addDisposable.
                addDisposable(d);
            }

            @Override
            public void response(String response) {
                Log.e("22", "response:删除视频 " + response);
                if (response.contains("<Status>0</Status>")) {
                    Log.e("22", "====ddddd==1111==videoEntity=========" + videoEntity);
                    Log.e("22", "====ddddd==1111==isSelected=========" + videoEntity.isSelected());
                    // isSelected marks a local copy, whose media store entry is removed; the
                    // device file itself is deleted by the request.
                    if (videoEntity.isSelected()) {
                        try {
                            Utils.deleteMediaStore(mContext, true, videoEntity.getFilepath_M());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ToastUitl.showShort("删除成功");
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setType(ApiConstants.EVENT_REFRESH);
                    messageEvent.setKey(key);
                    EventBus.getDefault().post(messageEvent);
                    Log.e("22", "=============删除视频======111======");
                    // Qualified with PicDetailActivity.this because inside this StringObserver a
                    // plain finish() resolves to the observer's own empty finish method below,
                    // which would leave the screen open.
                    new Handler().postDelayed(() -> PicDetailActivity.this.finish(), 500);
                    Log.e("22", "=============删除视频======222======");

                } else {
                    ToastUitl.showShort("删除失败");
                }
            }

            @Override
            public void error(Throwable e) {
                // Errors are logged and reported, and the screen stays open.
                Log.e("22", "error: ");
                ToastUitl.showShort("删除失败");
            }

            @Override
            public void finish() {
            }
        }, videoEntity.getFilepath_Dvr());
    }

    //删除Dvr文件--图片
    void deleDvrFilePhoto() {
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.e("22", "========photoEntity.getFilepath_Dvr()=========" + photoEntity.getFilepath_Dvr());
        // Same request and "<Status>0</Status>" check as deleDvrFileVideo, for a photo; a local
        // copy, marked by isSelected, is removed from the media store as a picture.
        mHttpClient.deleteUrlFile(new StringObserver() {
            @Override
            public void prepare(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void response(String response) {
                Log.e("22", "response:删除图片 " + response);
                if (response.contains("<Status>0</Status>")) {
                    Log.e("22", "====ddddd====isSelected=========" + photoEntity.isSelected());
                    if (photoEntity.isSelected()) {
                        Log.e("22", "========getFilepath_M=========" + photoEntity.getFilepath_M());
                        try {
                            Utils.deleteMediaStore(mContext, false, photoEntity.getFilepath_M());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    ToastUitl.showShort("删除成功");
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setType(ApiConstants.EVENT_REFRESH);
                    messageEvent.setKey(key);
                    EventBus.getDefault().post(messageEvent);
                    // As in deleDvrFileVideo, the qualifier keeps this call on the activity
                    // instead of the observer's own finish method.
                    new Handler().postDelayed(() -> PicDetailActivity.this.finish(), 500);

                } else {
                    ToastUitl.showShort("删除失败");
                }
            }

            @Override
            public void error(Throwable e) {
                Log.e("22", "error: ");
                ToastUitl.showShort("删除失败");
            }

            @Override
            public void finish() {

            }
        }, photoEntity.getFilepath_Dvr());
    }


    private void stopPlayer() {
        if (mPlayer != null) {
            mPlayer.onVideoPause();
        }
    }


    /**
     * Static nested class holding the image view through a SoftReference, so a queued thumbnail
     * job keeps neither the activity nor the view alive; setImageBack registers it and onDestroy
     * removes it.
     */
    private static class FileVideoJobCallback extends JobManagerCallbackAdapter {

        private SoftReference<QMUIRadiusImageView> iv;

        public FileVideoJobCallback(QMUIRadiusImageView iv, File thumbFile) {
            super();
            this.iv = new SoftReference<>(iv);
        }

        @Override
        public void onDone(Job job) {
            // Cancelled jobs leave the preview as it is.
            if (job.isCancelled()) {
                return;
            }

            DownloadJob downloadJob = (DownloadJob) job;
            String url = downloadJob.getVideoAmbaFile().getFilePath();
            Log.e("22", "====iv.get()====" + String.valueOf(iv.get()));
            Log.e("22", "====iv.get().getTag()====" + (iv.get() != null ? iv.get().getTag() : null));
            Log.e("22", "====url====" + url);
            // The view's tag, set to the file path in setImageBack, must equal the job's file
            // path, so only the job for the file on screen updates it; a cleared reference or a
            // different tag skips the update.
            if (iv.get() != null && url.equals(iv.get().getTag())) {
                String h264File = downloadJob.getVideoAmbaFile().getDownloadh264File();
                if (com.melnerio.easyhelp.base.compressorutils.FileUtil.fileIsExists(h264File)) {
                    // The thumbnail name is the file time and the base name joined with an
                    // underscore and ".lex", e.g. time 12345 and "A.MP4" give "12345_A.lex"; it is
                    // made from the downloaded h264 only once and reused after that.
                    File thumbFile = new File(com.melnerio.easyhelp.base.compressorutils.FileUtil.getDiskDownloadDir(iv.get().getContext(), 2), String.format("%d_%s.lex", downloadJob.getVideoAmbaFile().getFileTime(), com.melnerio.easyhelp.base.compressorutils.FileUtil.getFileNameNoEx(downloadJob.getVideoAmbaFile().getFileName())));
                    Log.e("22", "====thumbFile====" + thumbFile);
                    if (!com.melnerio.easyhelp.base.compressorutils.FileUtil.fileIsExists(thumbFile)) {
                        MediaUtils.h264ToJpeg(downloadJob.getVideoAmbaFile().getDownloadh264File(), thumbFile.getAbsolutePath());
                    }
                    final Bitmap bitmap = ImageUtil.decodeFile(thumbFile.getAbsolutePath(), 240);
                    Log.e("22", "====bitmap====" + bitmap);
                    // The bitmap is decoded here, but the view is set through UIHandler; the
                    // reference is checked again there because it may have been cleared in the
                    // meantime, and a failed decode shows the placeholder.
                    UIHandler.get().post(() -> {
                        if (iv.get() != null) {
                            if (bitmap != null) {
                                iv.get().setImageBitmap(bitmap);
                            } else {
                                iv.get().setImageResource(R.mipmap.pic_detail_back);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Preview for a downloaded source 0 video, built on the UI thread: reuse "<time>_<name>.jpg"
     * if it exists, e.g. "12345_A.jpg", otherwise convert the downloaded h264 into it first. With
     * neither file nor h264 path, the image view keeps what initView gave it.
     */
    private void setImageBackD() {
        File thumbFile = new File(com.melnerio.easyhelp.base.compressorutils.FileUtil.getDiskDownloadDir(mContext, 2), String.format("%d_%s.jpg", fileBean.getFileTime(), com.melnerio.easyhelp.base.compressorutils.FileUtil.getFileNameNoEx(fileBean.getFileName())));
        Log.e("22", "======thumbFile=======" + thumbFile);
        if (!com.melnerio.easyhelp.base.compressorutils.FileUtil.fileIsExists(thumbFile)) {
            String h264File = fileBean.getDownloadh264File();
            Log.e("22", "======h264file=======" + h264File);
            if (!TextUtils.isEmpty(h264File)) {
                MediaUtils.h264ToJpeg(h264File, thumbFile.getAbsolutePath());
                final Bitmap bitmap = ImageUtil.decodeFile(thumbFile.getAbsolutePath(), 240);
                imgPicDetail.setImageBitmap(bitmap);
            }
        } else {
            final Bitmap bitmap = ImageUtil.decodeFile(thumbFile.getAbsolutePath(), 240);
            imgPicDetail.setImageBitmap(bitmap);
        }
    }

    /**
     * The tag must be set before the job is queued, since FileVideoJobCallback matches on it; the
     * callback is added before the job for the same reason, so a quick completion is not missed.
     * The download type flag is written on fileBean itself, which the job also receives.
     */
    private void setImageBack() {
        imgPicDetail.setTag(fileBean.getFilePath());
        fileBean.setDownloadType(VideoAmbaFile.DOWNLOAD_TYPE_VIDEO_THUMB_FLAG);
        File thumbFile = new File(com.melnerio.easyhelp.base.compressorutils.FileUtil.getDiskDownloadDir(mContext, 2), String.format("%d_%s.jpg", fileBean.getFileTime(), com.melnerio.easyhelp.base.compressorutils.FileUtil.getFileNameNoEx(fileBean.getFileName())));
        jobCallback = new FileVideoJobCallback(imgPicDetail, thumbFile);
        jobManager.addCallback(jobCallback);
        jobManager.addJobInBackground(new DownloadJob(fileBean, DownloadJob.DOWNLOAD_PRIORITY_VIDEO_THUMB));
    }


    /**
     * Undoes initView and setListeners: releases the player, unregisters from EventBus, removes
     * the job callback and clears the SDK download listener for sources 0 and 4, the only
     * listener-setting sources that hold an SDK instance.
     */
    @Override
    protected void onDestroy() {
        // The player is released here; onStop only pauses it.
        destroyPlayer();
        EventBus.getDefault().unregister(this);
        if (jobManager != null && jobCallback != null) {
            jobManager.removeCallback(jobCallback);
        }
        if (mAmbaSDK != null && (source == 0 || source == 4)) {
            mAmbaSDK.setOnAmbaSDKFileDownloadListener(null);
        }
        // The cancel call runs on a new thread rather than the main thread; it is started without
        // waiting, so it may complete after the activity is gone.
        new Thread(() -> {
            if (mAmbaSDK != null) {
                mAmbaSDK.cancelDownloadFile();
            }
        }).start();
        // fileInfo is set for every source 3 screen, so this check is only reached with a non-null
        // bean; only video screens use VideoDownloader.
        if (source == 3 && fileInfo.getType() == 1) {
            VideoDownloader.getInstance().exit();
        }
        super.onDestroy();
    }

    /**
     * Every finger-up restarts the record timer whenever an SDK instance is held (sources 0, 4,
     * 5). The call comes before super.dispatchTouchEvent, so a click from the same ACTION_UP, such
     * as the play icon's closeStartRecordTimer, runs after it and wins.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (mAmbaSDK != null) {
                AmbaCmdUtil.openStartRecordTimer();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called only when progressDialog exists (sources 0, 1, 3, 4). The SDK listener is attached
     * only where mAmbaSDK is set, which among these is sources 0 and 4, but the dialog's cancel
     * button is added for all of them.
     */
    private void setListeners() {
        if (mAmbaSDK != null) {
            mAmbaSDK.setOnAmbaSDKFileDownloadListener(new AmbaSDK.OnAmbaSDKFileDownloadListener() {
                @Override
                public void onFileDownloadBegan(String filepath) {
                    Log.e("22", "===视频开始下载===" + filepath);
                    // The SDK reports from its own thread, so each callback switches to the UI
                    // thread before touching the dialog or labels.
                    runOnUiThread(() -> {
                        if (progressDialog != null && !isFinishing() && isLoad) {
                            Log.e("22", "===视频开始下载==fffffff=");
                            progressDialog.show();
                        }
                    });
                }

                @Override
                public void onFileDownloadEnded(final String filepath) {
                    Log.e("22", "===视频下载结束===" + filepath);
                    // As in onFileDownloadBegan, only a download started from this screen is
                    // reported; other device downloads, such as the thumbnail job, are not.
                    runOnUiThread(() -> {
                        // Checked again on the UI thread because isLoad can be cleared between the
                        // SDK callback and this runnable.
                        if (!isLoad) {
                            return;
                        }
                        //视频下载成功，通知更改视频的下载状态
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.setType(ApiConstants.EVENT_REFRESH);
                        messageEvent.setKey(key);
                        EventBus.getDefault().post(messageEvent);
                        ToastUitl.showShort("下载成功");
                        tvPicLoad.setText(getString(R.string.file_down_again));
                        if (progressDialog != null && !isFinishing()) {
                            progressDialog.dismiss();
                            isLoad = false;
                        }
                    });
                }

                @Override
                public void onFileDownloadFailed(String filepath) {
                    Log.e("22", "===视频下载失败===" + filepath);
                    ThreadUtil.runOnUIThread(() -> {
                        if (progressDialog != null && !isFinishing()) {
                            progressDialog.dismiss();
                            isLoad = false;
                        }
                    });
                }

                @Override
                public void onFileDownloadCancel(String filepath) {
                    Log.e("22", "===视频下载取消===" + filepath);
                    ThreadUtil.runOnUIThread(() -> {
                        if (progressDialog != null && !isFinishing()) {
                            progressDialog.dismiss();
                            isLoad = false;
                        }
                    });
                }

                @Override
                public void onFileDownloading(String filepath, int downloadSize, final int totalSize, float speed) {
                    // The float cast avoids integer division rounding everything below the total
                    // to 0, e.g. 512 of 2048 bytes gives 0.25 × 100 = 25.
                    final int process = (int) (((float) downloadSize / totalSize) * 100);
                    ThreadUtil.runOnUIThread(() -> {
                        if (progressDialog != null && !isFinishing()) {
                            progressDialog.setProgress(process);
                        }
                    });
                }
            });
        }
        // The cancel button stops a device transfer when an SDK instance is held, and for source 1
        // also stops the DownloadUtil transfer.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialogInterface, i) -> {
            if (mAmbaSDK != null) {
                mAmbaSDK.cancelDownloadFile();
            }
            if (source == 1) {
                DownloadUtil.getInstance().cancel();
            }
        });
    }

    /**
     * Source 3 pictures: the file already sits in the shared picture folder, so "downloading" only
     * marks every cached FileInfo with the same name as local, saves the list through
     * DocumentCenter and registers the picture in the media store.
     */
    private void downPic() {
        File dirFile = new File(SocketConstant.DOCUMENT_PICTURE_CACHE);
        File targetFile = new File(SocketConstant.DOCUMENT_PICTURE);
        // Runs only when both the cache file and the picture folder exist and the folder's length
        // is positive; otherwise the button press does nothing, and exceptions are only printed.
        if (dirFile.exists() && targetFile.exists() && targetFile.length() > 0) {
            try {
                List<Cmd_03_01.FileInfo> fileInfos = FileInfoSerializer.unserializeFromFile(dirFile);
                for (Cmd_03_01.FileInfo s : fileInfos) {
                    if (s.getName().equals(fileInfo.getName())) {
                        s.setInLocal(true);
                    }
                }
                DocumentCenter.getInstance().updateImageInfo(fileInfos);
                ToastUitl.showShort("下载成功");
                tvPicLoad.setText(getString(R.string.file_down_again));
                //下载成功，通知更改下载状态
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setType(ApiConstants.EVENT_REFRESH);
                messageEvent.setKey(key);
                EventBus.getDefault().post(messageEvent);
                String picPath = SocketConstant.DOCUMENT_PICTURE + fileInfo.getName();
                Utils.addMediaStore(mContext, new File(picPath), picPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without Wi-Fi only the local copy is deleted through delVideoLocal; with Wi-Fi delVideoAll
     * is called. A local copy's media store entry is removed in both cases.
     */
    final void clearVideo() {
        if (!NetWorkUtils.isWifiConnected(this)) {
            DocumentCenter.getInstance().delVideoLocal(fileInfo.getName());
        } else {
            DocumentCenter.getInstance().delVideoAll(fileInfo.getName());
        }
        if (fileInfo.isInLocal()) {
            try {
                Utils.deleteMediaStore(mContext, true, SocketConstant.DOCUMENT_VIDEO + fileInfo.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void downLexus() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        VideoDownloader downloader = VideoDownloader.getInstance();
        if (downloader.isInDownload(fileInfo.getName())) {
            downloader.cancelDownload(fileInfo.getName());
        } else if (downloader.isDownloading()) {
            ToastUitl.showShort("一次只能下载一个文件");
        } else {
            downloader.download(new FileDownload(fileInfo.getName(), fileInfo.getSize(),
                    307200, downloader.getIndex(fileInfo.getName()), fileInfo));
        }
    }


    /**
     * Records the completed FileInfo in the local video index on a background thread; only after
     * the save succeeds does it switch to the UI thread to relabel, post the refresh and add the
     * video to the media store. A failed save is only logged.
     */
    private void saveVideo(final File file, final Cmd_03_01.FileInfo fileInfo) {
        ThreadUtil.runOnBackThread(() -> {
            try {
                FileInfoSerializer.saveToLocal(file, fileInfo);
                Log.e("VideoListFragment", "saveVideoTOLocal" + fileInfo.getName());
                ThreadUtil.runOnUIThread(() -> {
                    ToastUitl.showShort("下载成功");
                    tvPicLoad.setText(getString(R.string.file_down_again));
                    //视频下载成功，通知更改视频的下载状态
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setType(ApiConstants.EVENT_REFRESH);
                    messageEvent.setKey(key);
                    EventBus.getDefault().post(messageEvent);
                    Utils.insertIntoMediaStore(mContext, true, new File(SocketConstant.DOCUMENT_VIDEO + fileInfo.getName()), 0);
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("VideoListFragment", "saveVideoTOLocalFalied");
            }
        });
    }

    /**
     * Reports each finished piece of a LAN video download: progress until curIndex reaches
     * maxIndex, then marks the file local and saves it through saveVideo.
     */
    private final VideoDownloader.OnDownloadListener downloadListener = new VideoDownloader.OnDownloadListener() {

        @Override
        public void onDownloadSucceed(String filepath, int maxIndex, int curIndex, Cmd_03_01.FileInfo baseFileInfo) {
            File f = new File(SocketConstant.DOCUMENT_LOCAL_VIDEO);
            // Checked before the progress division, so maxIndex 0 with curIndex 0 is treated as
            // complete and never divides by zero.
            if (maxIndex == curIndex) {
                fileInfo.setInLocal(true);
                saveVideo(f, fileInfo);
                if (progressDialog != null) {
                    Log.e("22", "===========dismiss======11====");
                    progressDialog.dismiss();
                }
            } else {
                if (progressDialog != null) {
                    // Integer percentage, e.g. piece 3 of 8 gives 300 / 8 = 37.
                    int progress = (curIndex * 100) / maxIndex;
                    progressDialog.setProgress(progress);
                }
            }
            Log.e("VideoListFragment", "download " + filepath + " maxIndex " + maxIndex + " curIndex " + curIndex);
        }
    };
}
