/*
 * Each getDetail call runs one detail request and sends its outcome to the view. Loading is shown
 * when the subscription starts. On success the list is delivered and loading is stopped, and on
 * failure the message goes to showErrorTip. Every subscription is registered with mRxManage.
 */
package com.melnerio.easyhelp.ui.infor.detail;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.baserx.RxSubscriber;
import com.melnerio.easyhelp.bean.DetailBean;

import java.util.List;

public class DetailPresenter extends DetailContract.Presenter {


    @Override
    public void getDetail(String url, int id) {

        mRxManage.add(mModel.getDetail(url,id).subscribe(new RxSubscriber<List<DetailBean>>(mContext,false) {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoading(mContext.getString(R.string.loading));
            }
            @Override
            protected void _onNext(List<DetailBean> detailBean) {
                mView.returnDetailBean(detailBean);
                mView.stopLoading();
            }
            @Override
            protected void _onError(String message) {
                // On failure only showErrorTip is called and stopLoading is not, so the view has
                // to clear its loading state inside showErrorTip.
                mView.showErrorTip(message);
            }
        }));

    }

}
