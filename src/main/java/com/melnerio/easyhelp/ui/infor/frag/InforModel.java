/*
 * Supplies the banner and category lists for the information tab from the shared Api client, with
 * one Observable per call. Both methods have the same shape: a request by url string, an identity
 * map that returns the list unchanged, and the io_main transformer from RxSchedulers. As a result,
 * subscribers such as InforPresenter receive the list exactly as the Api produced it.
 */
package com.melnerio.easyhelp.ui.infor.frag;

import com.melnerio.easyhelp.api.Api;
import com.melnerio.easyhelp.base.baserx.RxSchedulers;
import com.melnerio.easyhelp.bean.BannerBean;
import com.melnerio.easyhelp.bean.CategoryBean;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class InforModel implements InforContract.Model {
    @Override
    public Observable<List<BannerBean>> getBanner(String url) {
        return Api.getDefault(1).getBanner(url)
                .map(new Func1<List<BannerBean>, List<BannerBean>>() {
                    @Override
                    public List<BannerBean> call(List<BannerBean> bean) {
                        return bean;
                    }
                })
                .compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<List<CategoryBean>> getCategory(String url) {
        return Api.getDefault(1).getCategory(url)
                .map(new Func1<List<CategoryBean>, List<CategoryBean>>() {
                    @Override
                    public List<CategoryBean> call(List<CategoryBean> bean) {
                        return bean;
                    }
                })
                .compose(RxSchedulers.io_main());
    }
}
