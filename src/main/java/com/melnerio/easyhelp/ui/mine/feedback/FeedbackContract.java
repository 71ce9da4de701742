/*
 * Declares the three-way contract for the feedback screen. Each Presenter method runs the Model's
 * matching Observable method, and the result returns to the View through returnFeedbackList,
 * returnUpLoadFile or returnFeedback.
 */
package com.melnerio.easyhelp.ui.mine.feedback;

import com.melnerio.easyhelp.base.base.BaseModel;
import com.melnerio.easyhelp.base.base.BasePresenter;
import com.melnerio.easyhelp.base.base.BaseView;
import com.melnerio.easyhelp.bean.FeedbackBean;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import rx.Observable;

public interface FeedbackContract {
    //对于经常使用的关于UI的方法可以定义到BaseView中,如显示隐藏进度条,和显示文字消息
    interface View extends BaseView {
        void returnFeedbackList(List<FeedbackBean> list);

        void returnUpLoadFile(ResponseBody bean);

        void returnFeedback(ResponseBody bean);
    }

    //Model层定义接口,外部只需关心model返回的数据
    interface Model extends BaseModel {
        /**
         * type names the server action; the activity passes feedbackcategory, uploadfiles and
         * message for the three calls.
         */
        Observable<List<FeedbackBean>> getFeedbackType(String type);

        Observable<ResponseBody> upLoadFile(String type, MultipartBody.Part body);

        /**
         * images carries the comma-joined upload replies collected by the activity.
         */
        Observable<ResponseBody> feedback(String type, String parID, String mobilePhone, String conts, String images);
    }

    //    该类继承特定的BasePresenter,用来控制View和model层的数据交互
    abstract class Presenter extends BasePresenter<FeedbackContract.View, FeedbackContract.Model> {
        public abstract void getFeedbackType(String type);

        public abstract void upLoadFile(String type, MultipartBody.Part body);

        public abstract void feedback(String type, String parID, String mobilePhone, String conts, String images);
    }
}
