/*
 * Turns the tab's two requests into view callbacks. Each getBanner or getCategory call subscribes
 * once to the matching model Observable and registers that subscription with mRxManage. The two
 * flows are independent but follow the same steps: showLoading at the start, then on success the
 * list goes to returnBanner or returnCategory followed by stopLoading, and on failure only
 * showErrorTip is called. A pull to refresh runs both flows again, so two subscriptions start and
 * finish in any order.
 */
package com.melnerio.easyhelp.ui.infor.frag;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.baserx.RxSubscriber;
import com.melnerio.easyhelp.bean.BannerBean;
import com.melnerio.easyhelp.bean.CategoryBean;

import java.util.List;

public class InforPresenter extends InforContract.Presenter {


    @Override
    public void getBanner(String url) {

        mRxManage.add(mModel.getBanner( url)
                .subscribe(new RxSubscriber<List<BannerBean>>(mContext,false) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoading(mContext.getString(R.string.loading));
                    }

                    @Override
                    protected void _onNext(List<BannerBean> bannerBean) {
                        // The view receives the list before stopLoading, so while it handles the
                        // data the loading state is still active.
                        mView.returnBanner(bannerBean);
                        mView.stopLoading();
                    }

                    @Override
                    protected void _onError(String message) {
                        // stopLoading is skipped on failure. InforFragment uses showErrorTip to
                        // end its refresh as failed.
                        mView.showErrorTip(message);
                    }
                }));
    }


    @Override
    public void getCategory(String url) {
        mRxManage.add(mModel.getCategory( url)
                .subscribe(new RxSubscriber<List<CategoryBean>>(mContext,false) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoading(mContext.getString(R.string.loading));
                    }

                    @Override
                    protected void _onNext(List<CategoryBean> categoryBean) {
                        mView.returnCategory(categoryBean);
                        mView.stopLoading();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showErrorTip(message);
                    }
                }));

    }


}
