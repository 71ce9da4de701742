/*
 * Defines the contract for the list screen: the model returns an Observable of InforBean lists,
 * and the presenter calls it and hands the result to the view's returnInforList.
 */
package com.melnerio.easyhelp.ui.infor.infordetail;

import com.melnerio.easyhelp.base.base.BaseModel;
import com.melnerio.easyhelp.base.base.BasePresenter;
import com.melnerio.easyhelp.base.base.BaseView;
import com.melnerio.easyhelp.bean.InforBean;

import java.util.List;

import rx.Observable;

public interface InforDetailContract {

    interface Model extends BaseModel {
        /**
         * The int argument is passed straight through to the API call as the list key.
         */
        Observable<List<InforBean>> getInforList(String channelName, int announcestype);
    }

    interface View extends BaseView {
        void returnInforList(List<InforBean> list);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getInforList(String channelName, int announcestype);
    }
}
