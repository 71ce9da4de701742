/*
 * Subscribes to the model's list for a type and passes the result to the view. On success the list
 * goes to returnBoutList, followed by stopLoading; on error the message goes to showErrorTip. The
 * subscription is added to mRxManage.
 */
package com.melnerio.easyhelp.ui.bout;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.baserx.RxSubscriber;
import com.melnerio.easyhelp.bean.InforBean;

import java.util.List;

public class BoutPresenter extends BoutContract.Presenter {

    @Override
    public void getBoutList(String type) {
        mRxManage.add(mModel.getBoutList(type)
                .subscribe(new RxSubscriber<List<InforBean>>(mContext, false) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // showLoading fires when the subscription starts, before any data arrives.
                        mView.showLoading(mContext.getString(R.string.loading));
                    }

                    @Override
                    protected void _onNext(List<InforBean> info) {
                        ((BoutContract.View) mView).returnBoutList(info);
                        // stopLoading runs only after the list has been delivered; the error path
                        // does not call it.
                        mView.stopLoading();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showErrorTip(message);
                    }
                }));
    }
}
