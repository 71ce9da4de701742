/*
 * Fetches the InforBean list for a channel and key from the API client obtained with index 1. It
 * passes the response through unchanged and applies the RxSchedulers io_main transformer before
 * handing the Observable to the presenter.
 */
package com.melnerio.easyhelp.ui.infor.infordetail;

import com.melnerio.easyhelp.api.Api;
import com.melnerio.easyhelp.base.baserx.RxSchedulers;
import com.melnerio.easyhelp.bean.InforBean;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class InforDetailModel implements InforDetailContract.Model {


    @Override
    public Observable<List<InforBean>> getInforList(String channelName, int key) {
        return Api.getDefault(1)
                .getInforList(channelName, key)
                .map(new Func1<List<InforBean>, List<InforBean>>() {
                    @Override
                    public List<InforBean> call(List<InforBean> responseBody) {
                        return responseBody;
                    }
                }).compose(RxSchedulers.<List<InforBean>>io_main());
    }
}
