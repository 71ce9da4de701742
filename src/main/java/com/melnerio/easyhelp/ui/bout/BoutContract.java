/*
 * Declares the roles of a list screen. The model returns an RxJava Observable of InforBean lists
 * for a type string, the presenter requests that list, and the view receives it through
 * returnBoutList.
 */
package com.melnerio.easyhelp.ui.bout;

import com.melnerio.easyhelp.base.base.BaseModel;
import com.melnerio.easyhelp.base.base.BasePresenter;
import com.melnerio.easyhelp.base.base.BaseView;
import com.melnerio.easyhelp.bean.InforBean;

import java.util.List;

import rx.Observable;

public interface BoutContract {

    interface Model extends BaseModel {
        Observable<List<InforBean>> getBoutList(String type);
    }

    interface View extends BaseView {
        void returnBoutList(List<InforBean> info);
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getBoutList(String type);
    }
}
