/*
 * Subscribes to the model's list request and relays its progress to the view: showLoading on
 * start, then on success the list followed by stopLoading, or on failure an error tip.
 */
package com.melnerio.easyhelp.ui.infor.infordetail;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.baserx.RxSubscriber;
import com.melnerio.easyhelp.bean.InforBean;

import java.util.List;

public class InforDetailPresenter extends InforDetailContract.Presenter {

    @Override
    public void getInforList(String channelName, int key) {
        // The subscription is registered with mRxManage, which holds it from here on, instead of
        // being left unreferenced.
        mRxManage.add(mModel.getInforList(channelName, key).subscribe(new RxSubscriber<List<InforBean>>(mContext, false) {

            @Override
            public void onStart() {
                super.onStart();
                mView.showLoading(mContext.getString(R.string.loading));
            }

            @Override
            protected void _onNext(List<InforBean> newsBeans) {
                mView.returnInforList(newsBeans);
                mView.stopLoading();
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }
}
