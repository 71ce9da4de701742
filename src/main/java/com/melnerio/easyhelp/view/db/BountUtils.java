/*
 * Wraps greenDAO reads and writes of BoutBean rows, using the name and address pair as the
 * practical identity of a record. The constructor gets a DaoManager and calls init with the
 * Context before any method runs, and every method then goes through getDaoSession(). Failures are
 * caught and printed, so callers see false or null instead of an exception. The three
 * name-and-address lookups run the same query and differ only in what they return.
 */
package com.melnerio.easyhelp.view.db;

import android.content.Context;

import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.greendao.BoutBeanDao;

import java.util.List;

public class BountUtils {

    /**
     * Source of the session for every query; set once in the constructor.
     */
    private DaoManager mManager;

    public BountUtils(Context context) {
        mManager = DaoManager.getInstance();
        mManager.init(context);
    }

    /**
     * 插入一条记录，名称和地址已存在时不再插入
     *
     * @param bount
     * @return
     */
    public boolean insertBount(BoutBean bount) {
        boolean flag = false;
        try {
            // Returns true when a row with the same name and address already exists, without
            // writing: inserting a second bean with an existing name and address leaves the table
            // unchanged yet still reports success.
            List<BoutBean> list = mManager.getDaoSession().queryBuilder(BoutBean.class)
                    .where(BoutBeanDao.Properties.Name.eq(bount.getName()),
                            BoutBeanDao.Properties.Address.eq(bount.getAddress())).list();
            if (list.size() > 0) {
                flag = true;
            } else {
                // insertOrReplace overwrites an existing row on a key conflict, so a bean that
                // reuses another row's key under a new name and address replaces that row.
                long insert = mManager.getDaoSession().getBoutBeanDao().insertOrReplace(bount);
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
     * @param bount
     * @return
     */
    public boolean updateBount(BoutBean bount) {
        boolean flag = false;
        try {
            // update matches the row by primary key, so the bean must carry the key of a stored
            // row.
            mManager.getDaoSession().update(bount);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }


    /**
     * 删除单条记录
     *
     * @param bount
     * @return
     */
    public boolean deleteBount(BoutBean bount) {
        boolean flag = false;
        try {
            //按照id删除
            mManager.getDaoSession().delete(bount);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 按 isAcc 查询所有
     */
    public List<BoutBean> queryAll(boolean isAcc) {
        try {
            return mManager.getDaoSession().queryBuilder(BoutBean.class)
                    .where(BoutBeanDao.Properties.IsAcc.eq(isAcc)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null means the query failed, while an empty list means no row matched; callers must
        // handle both.
        return null;
    }

    /**
     * 查询所有类型
     */
    public List<BoutBean> queryType(int type) {
        try {
            return mManager.getDaoSession().queryBuilder(BoutBean.class)
                    .where(BoutBeanDao.Properties.Type.eq(type)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据名称和地址查询
     *
     * @param bount
     * @return
     */

    public List<BoutBean> queryBout(BoutBean bount) {
        try {
            return mManager.getDaoSession().queryBuilder(BoutBean.class)
                    .where(BoutBeanDao.Properties.Name.eq(bount.getName()),
                            BoutBeanDao.Properties.Address.eq(bount.getAddress()))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    //查询某条数据是否存在
    public boolean queryInfor(BoutBean bount) {
        boolean flag = false;
        try {
            List<BoutBean> list = mManager.getDaoSession().queryBuilder(BoutBean.class)
                    .where(BoutBeanDao.Properties.Name.eq(bount.getName()),
                            BoutBeanDao.Properties.Address.eq(bount.getAddress())).list();
            if (list.size() > 0) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    //查询信息
    public BoutBean queryInfoBout (BoutBean bount) {
        try {
            List<BoutBean> list = mManager.getDaoSession().queryBuilder(BoutBean.class)
                    .where(BoutBeanDao.Properties.Name.eq(bount.getName()),
                            BoutBeanDao.Properties.Address.eq(bount.getAddress())).list();
            // When several rows share the name and address, the first one in the list is returned;
            // null covers both no match and a failed query.
            if (list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
