/*
 * Fetches the list for a type from the Api client chosen by argument 1, then applies the
 * RxSchedulers.io_main transformer to the stream.
 */
package com.melnerio.easyhelp.ui.bout;

import com.melnerio.easyhelp.api.Api;
import com.melnerio.easyhelp.base.baserx.RxSchedulers;
import com.melnerio.easyhelp.bean.InforBean;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class BoutModel implements BoutContract.Model {

    @Override
    public Observable<List<InforBean>> getBoutList(String type) {
        return Api.getDefault(1).getBoutList(type)
                .map(new Func1<List<InforBean>, List<InforBean>>() {
                    @Override
                    public List<InforBean> call(List<InforBean> inforResponse) {
                        return inforResponse;
                    }
                }).compose(RxSchedulers.io_main());
    }
}
