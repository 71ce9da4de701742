/*
 * Manages DevBean rows through greenDAO, with the device name as the lookup key: insertDevInfo
 * skips names already stored and queryByDevInfo fetches one row by name. The constructor
 * initialises the DaoManager with the Context before the session is used. All methods catch
 * exceptions and turn them into false or null.
 */
package com.melnerio.easyhelp.view.db;

import android.content.Context;

import cn.hutool.core.collection.CollUtil;

import com.melnerio.easyhelp.bean.DevBean;
import com.melnerio.easyhelp.greendao.DevBeanDao;

import java.util.List;

public class DevInfoUtil {

    private DaoManager mManager;

    public DevInfoUtil(Context context) {
        mManager = DaoManager.getInstance();
        mManager.init(context);
    }

    /**
     * 插入一条记录，设备名已存在时不再插入
     *
     * @param devBean
     * @return
     */
    public boolean insertDevInfo(DevBean devBean) {
        boolean flag = false;
        try {
            // If the name is already stored, the bean is not written but true is returned, so
            // changed fields of an existing device are dropped here; updateDevInfo writes them.
            List<DevBean> list = mManager.getDaoSession().queryBuilder(DevBean.class)
                    .where(DevBeanDao.Properties.DevName.eq(devBean.getDevName())).list();
            if (CollUtil.isNotEmpty(list)) {
                flag = true;
            } else {
                long insert = mManager.getDaoSession().getDevBeanDao().insertOrReplace(devBean);
                if (insert != -1) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 修改一条数据
     *
     * @param devBean
     * @return
     */
    public boolean updateDevInfo(DevBean devBean) {
        boolean flag = false;
        try {
            mManager.getDaoSession().update(devBean);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }



    /**
     * 查询所有
     */
    public List<DevBean> queryAll() {
        try {
            return mManager.getDaoSession().queryBuilder(DevBean.class).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public DevBean queryByDevInfo(String DevName) {
        try {
            // unique() gives null for an unknown name and throws when two rows share the name,
            // which is caught and also ends in null.
            return mManager.getDaoSession().queryBuilder(DevBean.class)
                    .where(DevBeanDao.Properties.DevName.eq(DevName)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean delete(DevBean devBean) {
        boolean flag = false;
        try {
            mManager.getDaoSession().delete(devBean);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
