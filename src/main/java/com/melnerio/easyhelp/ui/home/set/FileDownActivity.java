/*
 * Downloads one or more videos from a connected device and shows each file's progress as a row in
 * a list, with the intent extra "type" choosing the source path and, for a batch (type 5),
 * "deviceType" choosing the device. Each path first builds FileDownBean rows on a background
 * thread, then refreshes the adapter and starts the first download on the UI thread. The rows in
 * list and the matching source list are consumed from index 0, so the head is always the file in
 * progress, and each finish or failure drops the head and may start the next. isBack stays false
 * until the queue empties, and finishing posts EventBus events carrying key.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.hutool.core.collection.CollUtil;
import cn.wandersnail.commons.util.ToastUtils;

import com.birbit.android.jobqueue.JobManager;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.adapter.FileDownAdapter;
import com.melnerio.easyhelp.api.ApiConstants;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.base.compressorutils.FileUtil;
import com.melnerio.easyhelp.bean.DVRVideoBean;
import com.melnerio.easyhelp.bean.FileDownBean;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.bean.VideoAmbaFile;
import com.melnerio.easyhelp.bean.cmd.Cmd_03_01;
import com.melnerio.easyhelp.bean.info.VideoEntity;
import com.melnerio.easyhelp.manager.AppFileManager;
import com.melnerio.easyhelp.socket.center.FileDownload;
import com.melnerio.easyhelp.socket.center.FileInfoSerializer;
import com.melnerio.easyhelp.socket.center.SocketConstant;
import com.melnerio.easyhelp.socket.center.VideoDownloader;
import com.melnerio.easyhelp.view.DownloadUtil;
import com.melnerio.easyhelp.view.ThreadUtil;
import com.melnerio.easyhelp.view.job.DownloadJob;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.evvalia.ambasdk.AmbaSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileDownActivity extends BaseActivity {

    /**
     * Display rows for the queue; index 0 is the file currently downloading, and its num and speed
     * are what the progress callbacks update.
     */
    private List<FileDownBean> list = new ArrayList<>();
    /**
     * Source queues, one per device path; only the one matching the chosen path is filled, and in
     * a batch it is kept aligned with list so that index 0 of both is the same file.
     */
    private ArrayList<VideoAmbaFile> listAmba = new ArrayList<>();
    private ArrayList<VideoEntity> listEntity = new ArrayList<>();
    private ArrayList<DVRVideoBean> listVideo = new ArrayList<>();
    private ArrayList<Cmd_03_01.FileInfo> listInfos = new ArrayList<>();
    private FileDownAdapter fileAdapter;
    @BindView(R.id.recycler_down)
    RecyclerView recyclerDown;
    /**
     * Set only on the paths that talk to AmbaSDK (type 0, type 4, and type 5 with deviceType 0 or
     * 3); setListeners and onDestroy do nothing with it while it is null.
     */
    private AmbaSDK mAmbaSDK;
    private JobManager jobManager;
    private static final String TAG = "FileDownActivity";
    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    private MonApplication monApplication;
    /**
     * type picks the single or batch path, deviceType picks the batch source, and key is copied
     * into every posted MessageEvent.
     */
    private int type, key, deviceType;
    /**
     * Absolute save path of the last DVR file started by downDvrVideo; sent as the params of the
     * 1282 event and left null on the other paths.
     */
    private String dvrVideoPath;
    /**
     * Guards leaving the screen through the top-bar button and the back key; it becomes true once
     * the queue has been emptied by success, failure or cancel.
     */
    private boolean isBack = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_down_z;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        // Registered before any download starts, so a timeout or disconnect event arriving during
        // setup still closes the screen.
        EventBus.getDefault().register(this);
        QMUIStatusBarHelper.translucent(FileDownActivity.this);// 沉浸式状态栏

        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        topBar.setTitle(getResources().getString(R.string.pic_down)).setTextColor(ContextCompat.getColor(this, R.color.white));
        QMUIAlphaImageButton leftBackImageButton = topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left);
        // Mirrors onKeyUp: while downloads are pending the click only shows a toast asking the
        // user to wait.
        leftBackImageButton.setOnClickListener(view -> {
            if (isBack) {
                finish();
            } else {
                ToastUtils.showShort("还未下载完成，请稍后退出");
            }

        });
        fileAdapter = new FileDownAdapter(FileDownActivity.this, R.layout.file_down_item_z, 2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerDown.setLayoutManager(layoutManager);
        recyclerDown.setAdapter(fileAdapter);

        // type and key default to 0 when the extras are missing, so a launch without "type" takes
        // the single VideoAmbaFile path.
        type = getIntent().getIntExtra("type", 0);
        key = getIntent().getIntExtra("key", 0);
        if (type == 0) {// 单个 Amba 视频
            VideoAmbaFile videoAmbaFile = (VideoAmbaFile) getIntent().getSerializableExtra("VideoAmbaFile");
            mAmbaSDK = AmbaSDK.getInstance();
            jobManager = MonApplication.getInstance().getJobManager();
            // The row is built off the UI thread, but the adapter refresh and the first download
            // are posted back to it; setListeners must run before downloadVideo so the AmbaSDK
            // callbacks are in place when the job starts.
            ThreadUtil.runOnBackThread(() -> {
                FileDownBean fileDownBean = new FileDownBean();
                fileDownBean.setEnd(false);
                fileDownBean.setNum(0);
                fileDownBean.setName(videoAmbaFile.getFileName());
                fileDownBean.setPath(videoAmbaFile.getLocationFileThumb());
                fileDownBean.setfSize(Formatter.formatFileSize(FileDownActivity.this, videoAmbaFile.getFileSize()));
                list.add(fileDownBean);
                listAmba.add(videoAmbaFile);
                ThreadUtil.runOnUIThread(() -> {
                    fileAdapter.refreshAdapter(list);
                    setListeners();
                    downloadVideo();
                });
            });
        } else if (type == 1) { // 单个 LEXUS 视频
            Cmd_03_01.FileInfo fileInfo = (Cmd_03_01.FileInfo) getIntent().getSerializableExtra("FileInfo");
            // The VideoDownloader listener is added before downLexus runs, so the first progress
            // callback already reaches this screen; onDestroy removes it again.
            VideoDownloader.getInstance().addOnDownloadListener(downloadListener);
            ThreadUtil.runOnBackThread(() -> {
                FileDownBean fileDownBean = new FileDownBean();
                fileDownBean.setEnd(false);
                fileDownBean.setNum(0);
                fileDownBean.setName(fileInfo.getName());
                fileDownBean.setPath(fileInfo.getName());
                fileDownBean.setfSize(fileInfo.getSizeStr());
                list.add(fileDownBean);
                listInfos.add(fileInfo);
                ThreadUtil.runOnUIThread(() -> {
                    fileAdapter.refreshAdapter(list);
                    downLexus();
                });
            });
        } else if (type == 2) {// 单个 VideoEntity 视频
            // Needed by downHLoadVideo, whose success callback adds the saved video to the
            // application's local video list.
            monApplication = MonApplication.getInstance();
            VideoEntity videoEntity = (VideoEntity) getIntent().getSerializableExtra("VideoEntity");
            ThreadUtil.runOnBackThread(() -> {
                FileDownBean fileDownBean = new FileDownBean();
                fileDownBean.setEnd(false);
                fileDownBean.setNum(0);
                fileDownBean.setName(videoEntity.getTitle());
                fileDownBean.setPath(videoEntity.getFilepath_M());
                fileDownBean.setfSize(Formatter.formatFileSize(FileDownActivity.this, videoEntity.getSize()));
                list.add(fileDownBean);
                ThreadUtil.runOnUIThread(() -> {
                    fileAdapter.refreshAdapter(list);
                    // Added on the UI thread just before downHLoadVideo reads index 0, so the
                    // entity is present when the download begins.
                    listEntity.add(videoEntity);
                    downHLoadVideo();
                });
            });
        } else if (type == 4) {// DVR 单个视频下载
            // A single DVR file uses the same AmbaSDK listener as the Amba path, but the transfer
            // itself is started by downDvrVideo.
            DVRVideoBean dvrVideoBean = (DVRVideoBean) getIntent().getSerializableExtra("DVRVideoBean");
            mAmbaSDK = AmbaSDK.getInstance();
            ThreadUtil.runOnBackThread(() -> {
                FileDownBean fileDownBean = new FileDownBean();
                fileDownBean.setEnd(false);
                fileDownBean.setNum(0);
                fileDownBean.setName(dvrVideoBean.getVideoName());
                fileDownBean.setPath(dvrVideoBean.getVideoPath());
                fileDownBean.setfSize(Formatter.formatFileSize(FileDownActivity.this, dvrVideoBean.getVideoSize()));
                list.add(fileDownBean);
                listVideo.add(dvrVideoBean);
                ThreadUtil.runOnUIThread(() -> {
                    fileAdapter.refreshAdapter(list);
                    setListeners();
                    downDvrVideo();
                });
            });
        } else if (type == 5) {// 视频批量下载
            // deviceType defaults to 0, so a batch launched without it is treated as a list of
            // VideoAmbaFile items.
            deviceType = getIntent().getIntExtra("deviceType", 0);
            switch (deviceType) {
                case 0:// Amba 视频
                    // Replaces the empty field list with the one passed in the intent;
                    // dropHeadFile later removes its head after each file so downloadVideo always
                    // reads the next one at index 0.
                    listAmba = getIntent().getParcelableArrayListExtra("AmbaFileList");
                    mAmbaSDK = AmbaSDK.getInstance();
                    jobManager = MonApplication.getInstance().getJobManager();
                    ThreadUtil.runOnBackThread(() -> {
                        for (VideoAmbaFile videoAmbaFile : listAmba) {
                            FileDownBean fileDownBean = new FileDownBean();
                            fileDownBean.setEnd(false);
                            fileDownBean.setNum(0);
                            fileDownBean.setName(videoAmbaFile.getFileName());
                            fileDownBean.setPath(videoAmbaFile.getLocationFileThumb());
                            fileDownBean.setfSize(Formatter.formatFileSize(FileDownActivity.this, videoAmbaFile.getFileSize()));
                            list.add(fileDownBean);
                        }
                        ThreadUtil.runOnUIThread(() -> {
                            fileAdapter.refreshAdapter(list);
                            setListeners();
                            downloadVideo();
                        });
                    });
                    break;
                case 3:// DVR 视频
                    // Same pattern for DVR files: the rows are built from listVideo, which
                    // dropHeadFile trims in step with list.
                    listVideo = getIntent().getParcelableArrayListExtra("DVRVideoBean");
                    mAmbaSDK = AmbaSDK.getInstance();
                    ThreadUtil.runOnBackThread(() -> {
                        for (DVRVideoBean videoBean : listVideo) {
                            FileDownBean fileDownBean = new FileDownBean();
                            fileDownBean.setEnd(false);
                            fileDownBean.setNum(0);
                            fileDownBean.setName(videoBean.getVideoName());
                            fileDownBean.setPath(videoBean.getVideoPath());
                            fileDownBean.setfSize(Formatter.formatFileSize(FileDownActivity.this, videoBean.getVideoSize()));
                            list.add(fileDownBean);

                        }
                        ThreadUtil.runOnUIThread(() -> {
                            fileAdapter.refreshAdapter(list);
                            setListeners();
                            downDvrVideo();
                        });
                    });
                    break;
                case 2:// LEXUS 视频
                    // The received list becomes the queue that downloadListener and downLexus read
                    // from index 0.
                    listInfos = getIntent().getParcelableArrayListExtra("FileInfoList");
                    VideoDownloader.getInstance().addOnDownloadListener(downloadListener);
                    ThreadUtil.runOnBackThread(() -> {
                        for (Cmd_03_01.FileInfo fileInfo : listInfos) {
                            FileDownBean fileDownBean = new FileDownBean();
                            fileDownBean.setEnd(false);
                            fileDownBean.setNum(0);
                            fileDownBean.setName(fileInfo.getName());
                            fileDownBean.setPath(fileInfo.getName());
                            fileDownBean.setfSize(fileInfo.getSizeStr());
                            list.add(fileDownBean);
                        }
                        ThreadUtil.runOnUIThread(() -> {
                            fileAdapter.refreshAdapter(list);
                            downLexus();
                        });
                    });
                    break;
                case 1:// VideoEntity 视频


                    monApplication = MonApplication.getInstance();
                    // Only keys 0 and 1 load the list; for any other key no rows are built and no
                    // download starts, so isBack stays false.
                    if (key == 0 || key == 1) {
                        listEntity = getIntent().getParcelableArrayListExtra("VideoEntityList");
                        Log.e("22", "====list===2222====" + list.toString());
                        ThreadUtil.runOnBackThread(() -> {
                            for (VideoEntity videoEntity : listEntity) {
                                FileDownBean fileDownBean = new FileDownBean();
                                fileDownBean.setEnd(false);
                                fileDownBean.setNum(0);
                                fileDownBean.setName(videoEntity.getTitle());
                                fileDownBean.setPath(videoEntity.getFilepath_M());
                                fileDownBean.setfSize(Formatter.formatFileSize(FileDownActivity.this, videoEntity.getSize()));
                                list.add(fileDownBean);
                            }
                            ThreadUtil.runOnUIThread(() -> {
                                fileAdapter.refreshAdapter(list);
                                downHLoadVideo();
                            });
                        });
                    }
                    break;
            }
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the release of the back key is checked here; the key event is still passed on to
        // the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (isBack) {
                finish();
            } else {
                ToastUtils.showShort("还未下载完成，请稍后退出");
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    private void downloadVideo() {
        // An empty queue means every selected file has already been handled, so nothing is
        // started.
        if (CollUtil.isEmpty(listAmba)) {
            ToastUitl.showShort("所选文件已下载");
            return;
        }
        VideoAmbaFile videoAmbaFile = listAmba.get(0);
        Log.e("22", "======getLocationFileThumb========" + videoAmbaFile.getLocationFileThumb());
        // getLocationFileThumb is used as the local target path; if a file already exists there it
        // is copied instead of downloaded again.
        final File downloadFile = new File((videoAmbaFile.getLocationFileThumb()));
        boolean fileExists = FileUtil.fileIsExists(downloadFile);
        Log.e("22", "======FileUtil.fileIsExists(downloadFile)========" + fileExists);
        // A missing local file becomes a DownloadJob in the job manager; its progress and result
        // come back through the AmbaSDK listener set in setListeners.
        if (!fileExists) {
            videoAmbaFile.setDownloadType(VideoAmbaFile.DOWNLOAD_TYPE_VIDEO_FLAG);
            DownloadJob downloadJob = new DownloadJob(videoAmbaFile, DownloadJob.DOWNLOAD_TAG, DownloadJob.DOWNLOAD_PRIORITY_VIDEO);
            jobManager.addJobInBackground(downloadJob);
        } else {
            ThreadUtil.runOnBackThread(() -> {
                try {
                    String str = videoAmbaFile.getLocationFileThumb();
                    // The new name keeps the part after "video/" and prefixes a random UUID, so
                    // repeated copies of one file do not collide; for example ".../video/a.mp4"
                    // becomes video_pic + uuid + "_a.mp4".
                    String[] spOld = str.split("video/");
                    String newFilePath = SocketConstant.video_pic + Utils.randomUUID() + "_" + spOld[1];
                    copyFiles(videoAmbaFile.getLocationFileThumb(), newFilePath);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUitl.showShort("下载失败");
                    skipHeadFile();
                }
            });
        }
    }

    /**
     * 复制文件
     *
     * @param oldPath String 源文件路径 如：/sdcard/text.txt
     * @param newPath String 复制后路径 如：/sdcard/text1.txt
     */
    public void copyFiles(String oldPath, String newPath) throws IOException {
        File oldFile = new File(oldPath);
        Log.e("22", "=====oldFilePath=====" + oldPath);
        Log.e("22", "=====newFilePath=====" + newPath);
        File newFile = new File(newPath);
        // The target is created empty first; copyFileContent then overwrites it through a
        // FileOutputStream.
        if (!newFile.exists()) {
            newFile.createNewFile();
        }
        copyFileContent(oldFile, newFile, newPath);
    }

    public void copyFileContent(File inputFileName, File outputFileName, String newFilePath) throws IOException {
        FileInputStream fis = new FileInputStream(inputFileName);
        FileOutputStream fos = new FileOutputStream(outputFileName);
        int n = 0;
        byte[] buffer = new byte[1024];
        // The source length is read once up front and used as the denominator for every progress
        // update.
        long total = inputFileName.length();
        long totalRead = 0;
        while ((n = fis.read(buffer)) != -1) {
            fos.write(buffer, 0, n);
            totalRead += n;
            // Progress is the share of bytes copied so far; for example 512 of 2048 bytes gives
            // 25. One UI update is posted per 1024-byte chunk.
            int percentage = (int) ((totalRead * 1.0f / total) * 100);
            ThreadUtil.runOnUIThread(() -> {
                if (isFinishing()) {
                    return;
                }
                if (list.size() > 0) {
                    list.get(0).setNum(percentage);
                    fileAdapter.refreshAdapter(0);
                }
            });
        }
        fis.close();
        fos.close();
        Log.e("22", "=====close=====");
        // In a batch the copy path moves on to the next file; once none is left it ends the
        // screen itself; it does not pass through the queue handling in setListeners, set isBack
        // or post the completion events.
        ThreadUtil.runOnUIThread(() -> {
            Utils.insertIntoMediaStore(getApplicationContext(), true, new File(newFilePath), 0L);
            ToastUitl.showShort("下载成功");
            // Only Amba files are copied, so a batch here is deviceType 0.
            if (type == 5 && !isFinishing() && list.size() > 1) {
                dropHeadFile();
            } else {
                finish();
            }
        });

    }


    private void setListeners() {
        // Only the AmbaSDK paths get these callbacks; the VideoDownloader and DownloadUtil paths
        // report through their own listeners.
        if (mAmbaSDK != null) {
            mAmbaSDK.setOnAmbaSDKFileDownloadListener(new AmbaSDK.OnAmbaSDKFileDownloadListener() {
                @Override
                public void onFileDownloadBegan(String file) {
                    Log.e("22", "===视频开始下载===" + file);
                    // The record timer is stopped while a transfer runs and reopened once the
                    // queue empties or a file fails or is cancelled.
                    AmbaCmdUtil.closeStartRecordTimer();
                }

                @Override
                public void onFileDownloadEnded(String file) {
                    Log.e("22", "===视频下载结束===" + file);
                    ThreadUtil.runOnUIThread(() -> {
                        ToastUitl.showShort("下载成功");
                        // Drops the finished head and, in a batch, starts the next file; the
                        // events below are posted only after the last row is gone.
                        dropHeadFile();

                        if (list.size() == 0) {
                            isBack = true;
                            MessageEvent messageInfo = new MessageEvent();
                            messageInfo.setType(ApiConstants.EVENT_REFRESH);
                            messageInfo.setKey(key);
                            EventBus.getDefault().post(messageInfo);
                            MessageEvent overInfo = new MessageEvent();
                            overInfo.setType(1282);
                            overInfo.setKey(key);
                            // Carries dvrVideoPath, which holds the last DVR save path, or null
                            // when only VideoAmbaFile items were downloaded.
                            overInfo.setParams(dvrVideoPath);
                            EventBus.getDefault().post(overInfo);
                            AmbaCmdUtil.openStartRecordTimer();
                        }

                    });
                }

                // Failure and cancel post 1286 and 1033, drop the head, start the next file and
                // set isBack once the queue is empty. The toast goes through the UI thread while
                // the events are posted from the calling thread.
                @Override
                public void onFileDownloadFailed(String file) {
                    Log.e("22", "===视频下载失败===" + file);
                    ThreadUtil.runOnUIThread(() -> ToastUitl.showShort("下载失败"));
                    skipHeadFile();
                    MessageEvent failInfo = new MessageEvent();
                    failInfo.setType(ApiConstants.EVENT_DOWN_FAIL);
                    failInfo.setKey(key);
                    EventBus.getDefault().post(failInfo);
                    MessageEvent messageInfo = new MessageEvent();
                    messageInfo.setType(ApiConstants.EVENT_REFRESH);
                    messageInfo.setKey(key);
                    EventBus.getDefault().post(messageInfo);
                    AmbaCmdUtil.openStartRecordTimer();

                }

                @Override
                public void onFileDownloadCancel(String file) {
                    Log.e("22", "===视频下载取消===" + file);
                    ThreadUtil.runOnUIThread(() -> ToastUitl.showShort("下载取消"));
                    skipHeadFile();
                    MessageEvent failInfo = new MessageEvent();
                    failInfo.setType(ApiConstants.EVENT_DOWN_FAIL);
                    failInfo.setKey(key);
                    EventBus.getDefault().post(failInfo);
                    MessageEvent messageInfo = new MessageEvent();
                    messageInfo.setType(ApiConstants.EVENT_REFRESH);
                    messageInfo.setKey(key);
                    EventBus.getDefault().post(messageInfo);
                    AmbaCmdUtil.openStartRecordTimer();

                }

                @Override
                public void onFileDownloading(String file, int downloaded, int total, float speed) {
                    Log.e("22", "===视频下载中=s==" + file);
                    int process;
                    // Percentage of bytes received; for example 300 of 1200 gives 25.
                    process = (int) ((downloaded * 1.0f / total) * 100);
                    Log.e("22", "===视频下载中=process==" + process);
                    String s;
                    // Speeds above 1024 are divided by 1024 and rounded half-up to one decimal, so
                    // 2560 shows as "2.5 MB/s"; smaller values print as they are, such as "512.0
                    // KB/s".
                    if (speed > 1024) {
                        BigDecimal bigDecimal = BigDecimal.valueOf(speed);
                        BigDecimal divide = bigDecimal.divide(BigDecimal.valueOf(1024), 1, RoundingMode.HALF_UP);
                        s = divide.toString() + " MB/s";
                    } else {
                        s = speed + " KB/s";
                    }
                    String finalS = s;
                    int finalProcess = process;
                    ThreadUtil.runOnUIThread(() -> {
                        // Callbacks can still arrive after the screen starts closing; they are
                        // dropped so no finished adapter is touched.
                        if (isFinishing()) {
                            return;
                        }
                        if (list.size() > 0) {
                            list.get(0).setNum(finalProcess);
                            list.get(0).setSpeed(finalS);
                            fileAdapter.refreshAdapter(0);
                        }

                    });
                }
            });
        }
    }


    /**
     * Posts the completion events: 1033 refreshes the file lists and 1282 marks the downloads
     * done.
     */
    private void postDownloadDone() {
        MessageEvent messageInfo = new MessageEvent();
        messageInfo.setType(ApiConstants.EVENT_REFRESH);
        messageInfo.setKey(key);
        EventBus.getDefault().post(messageInfo);
        MessageEvent overInfo = new MessageEvent();
        overInfo.setType(1282);
        overInfo.setKey(key);
        EventBus.getDefault().post(overInfo);
    }

    /**
     * Called for a head file that failed or was cancelled: it leaves the queue as a finished one
     * does, and the screen may be left once the queue is empty.
     */
    private void skipHeadFile() {
        ThreadUtil.runOnUIThread(() -> {
            dropHeadFile();
            if (list.size() == 0) {
                isBack = true;
            }
        });
    }

    /**
     * Removes the head row. In a batch (type 5) the head also leaves the matching source list and
     * the next download starts. Runs on the UI thread.
     */
    private void dropHeadFile() {
        // Both checks protect against a late callback after the screen closed or after the queue
        // was already emptied, which would otherwise make remove(0) throw.
        if (!isFinishing() && list.size() > 0) {
            list.remove(0);
            fileAdapter.refreshAdapter(list);
            // Single-file paths keep their source lists untouched, so only the display row is
            // removed and nothing further starts.
            if (type == 5 && deviceType == 0) {
                listAmba.remove(0);
                // The size is checked after the removal, so the next download starts only if
                // another row remains.
                if (list.size() > 0) {
                    downloadVideo();
                }
            } else if (type == 5 && deviceType == 3) {
                listVideo.remove(0);
                if (list.size() > 0) {
                    downDvrVideo();
                }
            }
        }
    }

    private void downHLoadVideo() {
        VideoEntity videoEntityT;
        // Reads the head without a check, so it must only run while listEntity has an entry.
        videoEntityT = listEntity.get(0);
        DownloadUtil.getInstance().download(videoEntityT.getFilepath_M(), videoEntityT.getSavePath(), new DownloadUtil.OnDownloadListener() {

            @Override
            public void onDownloadSuccess(String msg) {
                ToastUitl.showShort("下载成功");
                // A copy is changed so the queued entity keeps its device path; the copy points
                // both its file and thumbnail paths at the saved file.
                VideoEntity vTemp = videoEntityT.copy();
                vTemp.setFilepath_M(vTemp.getSavePath());
                vTemp.setThunbPath(vTemp.getFilepath_M());
                // A saved path containing "EVT" marks the copy as an event video.
                if (vTemp.getFilepath_M().contains("EVT")) {
                    vTemp.setEventVideo(true);
                }
                vTemp.setSelected(true);
                // Registering the copy with the application makes it part of the local video list
                // that other screens read.
                monApplication.addLocalVideosPath(vTemp);
                Utils.insertIntoMediaStore(mContext, true, new File(vTemp.getFilepath_M()), 0L);
                list.remove(0);
                fileAdapter.refreshAdapter(list);
                listEntity.remove(0);
                // Only a VideoEntity batch continues from here; a single download ends after one
                // file.
                if (type == 5 && deviceType == 1 && list.size() > 0) {
                    downHLoadVideo();
                }
                // The last success releases the back guard and posts the refresh and completion
                // events.
                if (list.size() == 0) {
                    isBack = true;
                    postDownloadDone();
                }


            }

            @Override
            public void onDownloading(int progress) {
                Log.e("22", "======progress=========" + progress);
                if (list.size() > 0) {
                    list.get(0).setNum(progress);
                    fileAdapter.refreshAdapter(0);
                }
            }

            @Override
            public void onDownloadFailed() {
                ToastUitl.showShort("下载失败");
                // A failed file is dropped like a finished one, so the queue keeps moving and ends
                // in the same completion events.
                list.remove(0);
                fileAdapter.refreshAdapter(list);
                listEntity.remove(0);
                if (list.size() > 0) {
                    downHLoadVideo();
                } else {
                    isBack = true;
                    postDownloadDone();
                }
            }
        });
    }

    private void downDvrVideo() {
        // Reads the head of listVideo; the DVR queue must not be empty when this runs.
        DVRVideoBean videoBean = listVideo.get(0);
        ThreadUtil.runOnBackThread(() -> {
            File saveFile = new File(AppFileManager.getInstance().getLocalVideoRoot(), videoBean.getVideoName());
            // Stored before the transfer so that the completion event can name this file's target
            // path.
            dvrVideoPath = saveFile.getAbsolutePath();
            Log.e("22", "====videoBean.getVideoPath=====" + videoBean.getVideoPath());
            Log.e("22", "==== saveFile.getAbsolutePath=====" + saveFile.getAbsolutePath());
            // downloadDeviceFile is called on a background thread and returns a status code; a
            // value of 0 or more is treated as success.
            int ret = AmbaSDK.getInstance().downloadDeviceFile(videoBean.getVideoPath(), saveFile.getAbsolutePath());
            Log.e("22", "==11111=ret=====" + ret);
            // On success the saved file is added to the MediaStore from the UI thread; a negative
            // result is only logged here.
            if (ret >= 0) {//视频下载成功
                ThreadUtil.runOnUIThread(() -> Utils.insertIntoMediaStore(getApplicationContext(), true, saveFile, 0L));
            }
        });

    }

    private VideoDownloader.OnDownloadListener downloadListener = (downloadIndex, maxIndex, curIndex, fileInfo) -> {
        // Downloads from VideoDownloader report chunk indexes, and a file counts as complete when
        // curIndex reaches maxIndex.
        File saveDir = new File(SocketConstant.DOCUMENT_LOCAL_VIDEO);
        if (maxIndex == curIndex) {
            // The completed file is taken from the head of listInfos rather than from the
            // callback's fileInfo, so both queues must stay in the same order.
            Cmd_03_01.FileInfo downFileInfo = listInfos.get(0);
            downFileInfo.setInLocal(true);
            saveVideo(saveDir, downFileInfo);
            list.remove(0);
            fileAdapter.refreshAdapter(list);
            listInfos.remove(0);
            if (list.size() > 0) {
                downLexus();
            } else {
                // saveVideo posts 1033 and 1282 once the file's info is saved: the list is read
                // again only then.
                isBack = true;
            }
        } else {
            if (list.size() > 0) {
                // Integer progress from chunk counts; for example 3 of 12 chunks gives 25.
                int process = (int) ((curIndex * 100) / maxIndex);
                list.get(0).setNum(process);
                fileAdapter.refreshAdapter(0);
            }
        }
        Log.e("VideoListFragment", "download " + downloadIndex + " maxIndex " + maxIndex + " curIndex " + curIndex);
    };

    private void downLexus() {
        // Reads the head of listInfos; the queue must not be empty.
        Cmd_03_01.FileInfo fileInfo = listInfos.get(0);
        VideoDownloader downloader = VideoDownloader.getInstance();
        // When the head is already downloading, calling this cancels it instead of starting it
        // again.
        if (downloader.isInDownload(fileInfo.getName())) {
            downloader.cancelDownload(fileInfo.getName());
        } else {
            // If another file is still downloading nothing is started and only a toast is shown,
            // so the head stays queued.
            if (downloader.isDownloading()) {
                ToastUitl.showShort("一次只能下载一个文件");
            } else {
                // The chunk index comes from the downloader itself, so a file it already knows is
                // continued from its recorded position.
                downloader.download(new FileDownload(fileInfo.getName(), fileInfo.getSize(), 307200,
                        downloader.getIndex(fileInfo.getName()), fileInfo));
            }
        }
    }

    /**
     * 保存视频到本地
     */
    private void saveVideo(final File folder, final Cmd_03_01.FileInfo fileInfo) {
        // The file info is written to disk off the UI thread; the toast, MediaStore entry and
        // completion events follow on the UI thread only after the write succeeds.
        ThreadUtil.runOnBackThread(() -> {
            try {
                FileInfoSerializer.saveToLocal(folder, fileInfo);
                Log.e("VideoListFragment", "saveVideoTOLocal" + fileInfo.getName());
                ThreadUtil.runOnUIThread(() -> {
                    ToastUitl.showShort("下载成功");
                    Utils.insertIntoMediaStore(mContext, true, new File(SocketConstant.DOCUMENT_VIDEO + fileInfo.getName()), 0L);
                    // downloadListener has already removed this file's row, so an empty list here
                    // means it was the last one and the completion events can be posted.
                    if (list.size() == 0) {
                        postDownloadDone();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("VideoListFragment", "saveVideoTOLocalFalied");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // A recording timeout or network disconnect closes the screen whether or not the downloads
        // have finished.
        switch (event.getType()) {
            case ApiConstants.EVENT_TIMEOUT_RECORDING:
            case ApiConstants.UN_NET_DISCONNECT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events and route downloads from reaching a destroyed activity.
        // Cancelling the Amba download runs on its own thread, off the main thread.
        EventBus.getDefault().unregister(this);
        VideoDownloader.getInstance().removeOnDownloadListener(downloadListener);
        new Thread(() -> {
            if (mAmbaSDK != null) {
                mAmbaSDK.cancelDownloadFile();
            }

        }).start();
        super.onDestroy();
    }
}
