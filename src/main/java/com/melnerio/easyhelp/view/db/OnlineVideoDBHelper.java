/*
 * Caches VideoAmbaFile records in a greenDAO table and reads them back grouped by FileType, newest
 * FileTime first. Unlike the other helpers, most methods here let exceptions reach the caller;
 * only the two delete methods catch them and turn them into false.
 */
package com.melnerio.easyhelp.view.db;

import android.content.Context;

import com.melnerio.easyhelp.bean.VideoAmbaFile;
import com.melnerio.easyhelp.greendao.VideoAmbaFileDao;

import java.util.List;

public class OnlineVideoDBHelper {

    private DaoManager mManager;

    public OnlineVideoDBHelper(Context context) {
        mManager = DaoManager.getInstance();
        mManager.init(context);
    }


    public boolean updateVideoDB(VideoAmbaFile video) {
        // Inserts the row when its key is new and overwrites it otherwise, so this also serves as
        // an insert.
        return mManager.getDaoSession().getVideoAmbaFileDao().insertOrReplace(video) != -1;
    }

    public void saveMoreVideoDB(List<VideoAmbaFile> mediaList) {
        // Saves the whole list in one transaction, inserting or replacing rows by file time.
        mManager.getDaoSession().getVideoAmbaFileDao().insertOrReplaceInTx(mediaList);
    }

    public boolean deleteVideoDB(VideoAmbaFile video) {
        boolean ret = true;
        try {
            mManager.getDaoSession().delete(video);
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * synchronized only serialises calls made on the same helper instance.
     */
    public synchronized boolean deleteAll() {
        boolean flag = false;
        try {
            mManager.getDaoSession().deleteAll(VideoAmbaFile.class);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public List<VideoAmbaFile> queryAllLocalDB() {
        // The three list queries differ only in the FileType value they match: 2 here, 0 and 1
        // below.
        return mManager.getDaoSession().queryBuilder(VideoAmbaFile.class)
                .where(VideoAmbaFileDao.Properties.FileType.eq(2)).orderDesc(VideoAmbaFileDao.Properties.FileTime).list();
    }

    public List<VideoAmbaFile> queryAllVideoDB() {
        return mManager.getDaoSession().queryBuilder(VideoAmbaFile.class)
                .where(VideoAmbaFileDao.Properties.FileType.eq(0)).orderDesc(VideoAmbaFileDao.Properties.FileTime).list();
    }

    public List<VideoAmbaFile> queryAllEventDB() {
        return mManager.getDaoSession().queryBuilder(VideoAmbaFile.class)
                .where(VideoAmbaFileDao.Properties.FileType.eq(1)).orderDesc(VideoAmbaFileDao.Properties.FileTime).list();
    }

    public VideoAmbaFile queryVideoDBById(Long id) {
        // Loads by primary key and returns null when no row has that id.
        return mManager.getDaoSession().load(VideoAmbaFile.class, id);
    }

}
