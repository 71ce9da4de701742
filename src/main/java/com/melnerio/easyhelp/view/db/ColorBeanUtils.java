/*
 * Keeps a greenDAO table of ColorBean rows looked up by their color value; insertColor skips
 * colors already present. The constructor initialises the DaoManager with the Context before any
 * session call. Every method catches exceptions itself and reports them as false or null.
 */
package com.melnerio.easyhelp.view.db;

import android.content.Context;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.melnerio.easyhelp.bean.ColorBean;
import com.melnerio.easyhelp.greendao.ColorBeanDao;

import java.util.List;

public class ColorBeanUtils {

    private DaoManager mManager;

    public ColorBeanUtils(Context context) {
        mManager = DaoManager.getInstance();
        mManager.init(context);
    }

    /**
     * 插入一条记录，颜色已存在时不再插入
     *
     * @param colorBean
     * @return
     */
    public boolean insertColor(ColorBean colorBean) {
        boolean flag = false;
        try {
            // An existing row with the same color counts as success without writing, so callers
            // cannot tell a new insert from a skipped one.
            List<ColorBean> list = mManager.getDaoSession().queryBuilder(ColorBean.class)
                    .where(ColorBeanDao.Properties.Color.eq(colorBean.getColor())).list();
            if (CollUtil.isNotEmpty(list)) {
                flag = true;
            } else {
                long insert = mManager.getDaoSession().getColorBeanDao().insertOrReplace(colorBean);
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
     * @param colorBean
     * @return
     */
    public boolean updateColor(ColorBean colorBean) {
        boolean flag = false;
        try {
            mManager.getDaoSession().update(colorBean);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }


    /**
     * 按颜色删除单条记录
     *
     * @param devType
     * @return
     */
    public boolean deleteByColor(int devType) {
        boolean flag = true;
        try {
            // The devType argument is compared against the Color column. unique() returns null
            // when nothing matches, which is reported as true; if several rows match it throws,
            // and the method returns false without deleting.
            ColorBean unique = mManager.getDaoSession().queryBuilder(ColorBean.class)
                    .where(ColorBeanDao.Properties.Color.eq(devType)).unique();
            if(ObjectUtil.isEmpty(unique)){
                return flag;
            }
            mManager.getDaoSession().getColorBeanDao().delete(unique);
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * 查询所有
     */
    public List<ColorBean> queryAll() {
        try {
            return mManager.getDaoSession().queryBuilder(ColorBean.class).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null signals a failed query; a table with no rows gives an empty list.
        return null;
    }

    public ColorBean queryByColor(int color) {
        try {
            // Like deleteByColor, this relies on at most one row per color: a duplicate makes
            // unique() throw, and null comes back just as for no match.
            return mManager.getDaoSession().queryBuilder(ColorBean.class)
                    .where(ColorBeanDao.Properties.Color.eq(color)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean delete(ColorBean colorBean) {
        boolean flag = false;
        try {
            mManager.getDaoSession().delete(colorBean);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
