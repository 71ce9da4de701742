/*
 * Declares the model, view and presenter roles for loading one detail record. The presenter's
 * getDetail(url, id) asks the model for an Observable list of DetailBean, and the result goes to
 * the view's returnDetailBean.
 */
package com.melnerio.easyhelp.ui.infor.detail;

import com.melnerio.easyhelp.base.base.BaseModel;
import com.melnerio.easyhelp.base.base.BasePresenter;
import com.melnerio.easyhelp.base.base.BaseView;
import com.melnerio.easyhelp.bean.DetailBean;

import java.util.List;

import rx.Observable;

public interface DetailContract {
    interface Model extends BaseModel {
        Observable<List<DetailBean>> getDetail(String url,int id);
    }

    interface View extends BaseView {
        void returnDetailBean(List<DetailBean> detailBeans);
    }

    abstract class Presenter extends BasePresenter<DetailContract.View, DetailContract.Model> {
        public abstract void getDetail(String url,int id);
    }
}
