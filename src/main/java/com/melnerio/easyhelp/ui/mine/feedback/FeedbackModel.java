/*
 * Backs each contract call with the matching method on the service returned by Api.getDefault(1),
 * passing the arguments unchanged. Each map step returns its input as it is, and each stream is
 * composed with RxSchedulers.io_main() before it is handed to the presenter to subscribe.
 */
package com.melnerio.easyhelp.ui.mine.feedback;

import com.melnerio.easyhelp.api.Api;
import com.melnerio.easyhelp.base.baserx.RxSchedulers;
import com.melnerio.easyhelp.bean.FeedbackBean;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Func1;

public class FeedbackModel implements FeedbackContract.Model {
    @Override
    public Observable<List<FeedbackBean>> getFeedbackType(String type) {
        // The server's category list reaches the presenter unchanged; handling of a null or empty
        // list is left to returnFeedbackList.
        return Api.getDefault(1).getFeedbackType(type)
                .map(new Func1<List<FeedbackBean>, List<FeedbackBean>>() {
                    @Override
                    public List<FeedbackBean> call(List<FeedbackBean> bean) {
                        return bean;
                    }
                })
                .compose(RxSchedulers.<List<FeedbackBean>>io_main());
    }

    @Override
    public Observable<ResponseBody> upLoadFile(String type, MultipartBody.Part body) {
        // Nothing runs until the presenter subscribes, so one call here performs one upload.
        return Api.getDefault(1).upLoadFile(type, body)
                .map(new Func1<ResponseBody, ResponseBody>() {
                    @Override
                    public ResponseBody call(ResponseBody bean) {
                        return bean;
                    }
                })
                .compose(RxSchedulers.<ResponseBody>io_main());
    }

    @Override
    public Observable<ResponseBody> feedback(String type, String parID, String mobilePhone, String conts, String images) {
        // The raw ResponseBody is passed on unread; the activity reads it once with string().
        return Api.getDefault(1).feedback(type, parID, mobilePhone, conts, images)
                .map(new Func1<ResponseBody, ResponseBody>() {
                    @Override
                    public ResponseBody call(ResponseBody bean) {
                        return bean;
                    }
                })
                .compose(RxSchedulers.<ResponseBody>io_main());
    }
}
