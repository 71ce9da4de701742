/*
 * Fetches detail records for a url and id through the shared Api client. The list passes through
 * unchanged, and the stream gets the io_main transformer from RxSchedulers before it is returned
 * to the caller.
 */
package com.melnerio.easyhelp.ui.infor.detail;

import com.melnerio.easyhelp.api.Api;
import com.melnerio.easyhelp.base.baserx.RxSchedulers;
import com.melnerio.easyhelp.bean.DetailBean;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class DetailModel implements DetailContract.Model {


    @Override
    public Observable<List<DetailBean>> getDetail(String url,int id) {
        return Api.getDefault(1)
                .getDetail(url,id)
                .map(new Func1<List<DetailBean>, List<DetailBean>>() {
                    @Override
                    public List<DetailBean> call(List<DetailBean> bean) {
                        return bean;
                    }
                })
                .compose(RxSchedulers.io_main());
    }
}
