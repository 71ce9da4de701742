/*
 * Stores and queries InforBean rows through greenDAO, treating the ID and OrderID pair as the
 * record's identity for insert, lookup and query-based delete. The constructor runs DaoManager
 * init with the Context first, and each method then works on the session it returns. Errors are
 * caught and printed, so callers receive false or null. deleteInfor removes by the bean's primary
 * key, while deleteInforT first looks the row up by ID and OrderID.
 */
package com.melnerio.easyhelp.view.db;

import android.content.Context;

import com.melnerio.easyhelp.bean.InforBean;
import com.melnerio.easyhelp.greendao.InforBeanDao;

import java.util.List;

public class DaoUtils {
    private static final String TAG = "DaoUtils";

    private DaoManager mManager;

    public DaoUtils(Context context) {
        mManager = DaoManager.getInstance();
        mManager.init(context);
    }

    /**
     * 插入一条记录
     *
     * @param inforBean
     * @return
     */
    public boolean insertInfor(InforBean inforBean) {
        boolean flag = false;
        try {
            // A match on both ID and OrderID makes the call return true without writing; a bean
            // sharing only one of the two is still inserted.
            List<InforBean> list = mManager.getDaoSession().queryBuilder(InforBean.class)
                    .where(InforBeanDao.Properties.ID.eq(inforBean.getID()),
                            InforBeanDao.Properties.OrderID.eq(inforBean.getOrderID())).list();
            if (list.size() > 0) {
                flag = true;
            } else {
                long insert = mManager.getDaoSession().getInforBeanDao().insertOrReplace(inforBean);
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
     * 在一个事务中插入多条数据
     *
     * @param list
     * @return
     */
    public boolean insertMultInfor(final List<InforBean> list) {
        boolean flag = false;
        try {
            // runInTx wraps all writes in one transaction: if any insertOrReplace throws, none of
            // the list is kept and the method returns false. An empty list commits nothing and
            // returns true.
            mManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (InforBean userBean : list) {
                        // Unlike insertInfor, there is no ID and OrderID check here, so each bean
                        // is written whether or not a matching row exists.
                        mManager.getDaoSession().insertOrReplace(userBean);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 修改一条数据
     *
     * @param inforBean
     * @return
     */
    public boolean updateInfor(InforBean inforBean) {
        boolean flag = false;
        try {
            mManager.getDaoSession().update(inforBean);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 删除单条记录
     *
     * @param inforBean
     * @return
     */
    public boolean deleteInfor(InforBean inforBean) {
        boolean flag = false;
        try {
            //按照id删除
            mManager.getDaoSession().delete(inforBean);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    //根据查询删除
    public boolean deleteInforT(InforBean infor) {
        boolean flag = true;
        try {
            //按照ID和OrderID查询后删除
            InforBean unique = mManager.getDaoSession().queryBuilder(InforBean.class)
                    .where(InforBeanDao.Properties.ID.eq(infor.getID()),
                            InforBeanDao.Properties.OrderID.eq(infor.getOrderID())).unique();
            if (unique != null) {
                mManager.getDaoSession().delete(unique);
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * 删除所有记录
     *
     * @return
     */
    public boolean deleteAll() {
        boolean flag = false;
        try {
            // Clears the whole InforBean table, not only the rows of one Source.
            mManager.getDaoSession().deleteAll(InforBean.class);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 根据ID和OrderID查询记录
     */
    public List<InforBean> queryInfor(InforBean inforBean) {
        try {
            return mManager.getDaoSession().queryBuilder(InforBean.class)
                    .where(InforBeanDao.Properties.ID.eq(inforBean.getID()),
                            InforBeanDao.Properties.OrderID.eq(inforBean.getOrderID())).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据来源查询
     *
     * @param Source
     * @return
     */
    public List<InforBean> queryInfor(String Source) {
        try {
            // Matches Source exactly; null from either queryInfor overload means the query failed,
            // not that nothing matched.
            return mManager.getDaoSession().queryBuilder(InforBean.class)
                    .where(InforBeanDao.Properties.Source.eq(Source)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
