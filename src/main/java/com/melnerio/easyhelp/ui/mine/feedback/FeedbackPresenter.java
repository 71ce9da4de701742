/*
 * Runs each contract call by subscribing to the model's Observable with an RxSubscriber and adding
 * the subscription to mRxManage. Each subscriber shows loading on start, hands the result to the
 * matching View return method and then stops loading. Any error goes through showErrorTip, which
 * the activity uses to clear its submitting flag.
 */
package com.melnerio.easyhelp.ui.mine.feedback;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.baserx.RxSubscriber;
import com.melnerio.easyhelp.bean.FeedbackBean;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public class FeedbackPresenter extends FeedbackContract.Presenter {

    @Override
    public void getFeedbackType(String type) {
        // Only getFeedbackType passes false as the second RxSubscriber argument; the upload and
        // feedback calls pass true.
        mRxManage.add(mModel.getFeedbackType(type).subscribe(new RxSubscriber<List<FeedbackBean>>(mContext, false) {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoading(mContext.getString(R.string.loading));
            }

            @Override
            protected void _onNext(List<FeedbackBean> list) {
                ((FeedbackContract.View) mView).returnFeedbackList(list);
                // Called after the view has the result, so stopLoading still follows even when
                // returnFeedback finishes the activity.
                mView.stopLoading();
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void upLoadFile(String type,MultipartBody.Part body) {
        // Each upload reply makes the activity start the next upload, so a multi-image submit
        // calls this once per image, one after another.
        mRxManage.add(mModel.upLoadFile(type,body).subscribe(new RxSubscriber<ResponseBody>(mContext, true) {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoading(mContext.getString(R.string.loading));
            }

            @Override
            protected void _onNext(ResponseBody str) {
                ((FeedbackContract.View) mView).returnUpLoadFile(str);
                mView.stopLoading();
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void feedback(String type, String parID, String mobilePhone, String conts, String images) {
        mRxManage.add(mModel.feedback(type,parID, mobilePhone, conts, images).subscribe(new RxSubscriber<ResponseBody>(mContext, true) {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoading(mContext.getString(R.string.loading));
            }

            @Override
            protected void _onNext(ResponseBody bean) {
                ((FeedbackContract.View) mView).returnFeedback(bean);
                mView.stopLoading();
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }
}
