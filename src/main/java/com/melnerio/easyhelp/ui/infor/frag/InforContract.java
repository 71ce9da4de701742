/*
 * Declares the MVP roles for the information tab, which loads two lists on their own: banners and
 * categories, each requested by a url string. The presenter starts the requests, the model
 * supplies the Observables, and the view gets each list through its own callback.
 */
package com.melnerio.easyhelp.ui.infor.frag;

import com.melnerio.easyhelp.base.base.BaseModel;
import com.melnerio.easyhelp.base.base.BasePresenter;
import com.melnerio.easyhelp.base.base.BaseView;
import com.melnerio.easyhelp.bean.BannerBean;
import com.melnerio.easyhelp.bean.CategoryBean;

import java.util.List;

import rx.Observable;

public interface InforContract {
    interface Model extends BaseModel {
        Observable<List<BannerBean>> getBanner(String url);
        Observable<List<CategoryBean>> getCategory(String url);
    }

    interface View extends BaseView {
        void returnBanner(List<BannerBean> filmList);

        void returnCategory(List<CategoryBean> list);
    }

    abstract class Presenter extends BasePresenter<InforContract.View, InforContract.Model> {

        public abstract void getBanner(String url);

        public abstract void getCategory(String url);


    }
}
