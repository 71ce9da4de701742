/*
 * Splash screen: it shows a start image, reads the saved isLogin flag, resets the application's
 * mirrorBean and starts a background task. That task scans three local folders, adds a video or
 * photo entity for each file to the application object, then sleeps two seconds. When the task
 * finishes, MainActivity opens if isLogin was true and LoginActivity opens otherwise, and the
 * splash closes.
 */
package com.melnerio.easyhelp.ui;

import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.melnerio.easyhelp.MainActivity;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.base.base.BaseAsyncTask;
import com.melnerio.easyhelp.base.commonutils.EasySP;
import com.melnerio.easyhelp.base.compressorutils.FileUtil;
import com.melnerio.easyhelp.bean.MirrorBean;
import com.melnerio.easyhelp.bean.info.PhotoEntity;
import com.melnerio.easyhelp.bean.info.VideoEntity;
import com.melnerio.easyhelp.http.WificamConstant;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.io.File;
import java.util.List;

public class StartActivity extends BaseActivity {
    @BindView(R.id.iv_start)
    ImageView ivStart;
    private boolean isLogin;
    private MonApplication application;

    @Override
    public void initView() {
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        Glide.with(this).load(R.mipmap.start_back).into(ivStart);
        // Read here, before the task starts, so onPostExecute branches on the value saved at
        // launch; LoginActivity sets it when its prompt is accepted.
        isLogin = EasySP.init(this).getBoolean("isLogin");
        application = MonApplication.getInstance();
        // The index below is kept in a fresh bean, which MainActivity's setMirror() then keeps.
        application.mirrorBean = new MirrorBean();
        LoadDataAscyTask loadDataAscyTask = new LoadDataAscyTask(this);
        loadDataAscyTask.execute();

    }


    /**
     * 加载本地文件列表
     */
    private void loadLocalData() {
        // Files from the LOCAL_DRF_VIDEO folder are added with isEventLock false, those from
        // LOCAL_EVT_VIDEO with true.
        List<String> nrfVideosPath = FileUtil.getLocalFileList(WificamConstant.LOCAL_DRF_VIDEO);
        List<String> evtVideosPath = FileUtil.getLocalFileList(WificamConstant.LOCAL_EVT_VIDEO);
        List<String> photosPath = FileUtil.getLocalFileList(WificamConstant.LOCAL_PHOTO);
        loadLocalVideo(nrfVideosPath, false);
        loadLocalVideo(evtVideosPath, true);
        loadLocalPhoto(photosPath);
    }

    private void loadLocalVideo(List<String> path, boolean isEventLock) {
        for (String s : path) {
            // "/a/b/clip.mp4" gives the title "clip". With no dot in the name, the whole name is the title.
            // Any throw here is caught in doInBackground, which skips the remaining files and the wait.
            int wc = s.lastIndexOf('.');
            if (wc < s.lastIndexOf('/') + 1) wc = s.length();
            String title = s.substring(s.lastIndexOf('/') + 1, wc);
            // A path that no longer exists still gets an entity, with size 0.
            long size = 0;
            File file = new File(s);
            if (file.exists()) {
                Log.e("22", "path size: " + file.length());
                size = file.length();
            }
            VideoEntity videoEntity = new VideoEntity(title, true, isEventLock, null, s, s, "", size, false, "", 0);
            application.addLocalVideosPath(videoEntity);
        }
    }

    /**
     * 加载本地图片
     */
    private void loadLocalPhoto(List<String> photosPath) {
        for (String s : photosPath) {
            // Same title rule as for videos: in "/a/b.c/img" the last dot comes before the last
            // slash, so the title is "img"; a name starting with a dot, like "/a/.x", gives an
            // empty title.
            int wc = s.lastIndexOf('.');
            if (wc < s.lastIndexOf('/') + 1) wc = s.length();
            String title = s.substring(s.lastIndexOf('/') + 1, wc);
            long size = 0;
            File file = new File(s);
            if (file.exists()) {
                Log.e("22", "path size: " + file.length());
                size = file.length();
            }
            PhotoEntity photoEntity = new PhotoEntity(title, true, s, s, "", size, "", 0);
            application.addLocalPhotosPath(photoEntity);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start_z;
    }

    @Override
    public void initPresenter() {

    }

    private class LoadDataAscyTask extends BaseAsyncTask<Void, Void, Integer, StartActivity> {

        public LoadDataAscyTask(StartActivity context) {
            super(context);
        }

        @Override
        protected Integer doInBackground(StartActivity mContext, Void... voids) {
            try {
                loadLocalData();
                // The two-second wait keeps the splash visible after scanning; an exception while
                // loading skips it, so the next screen opens sooner.
                Thread.sleep(2000);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is unused; onPostExecute only checks isLogin.
            return null;
        }


        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (isLogin) {
                startActivity(MainActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }
    }


}
