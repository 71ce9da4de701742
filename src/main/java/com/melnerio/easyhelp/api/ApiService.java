/*
 * Declares the Retrofit calls to the server. Every method goes to the same handler path, and the
 * type query parameter picks the action. Results arrive as RxJava 1 Observables: the list calls
 * are converted into bean types, while upload and feedback return the raw ResponseBody.
 */
package com.melnerio.easyhelp.api;

import com.melnerio.easyhelp.bean.BannerBean;
import com.melnerio.easyhelp.bean.CategoryBean;
import com.melnerio.easyhelp.bean.DetailBean;
import com.melnerio.easyhelp.bean.FeedbackBean;
import com.melnerio.easyhelp.bean.InforBean;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {

    @POST("/Ajax/LexusApp.ashx")
    Observable<List<BannerBean>> getBanner(@Query("type") String type);

    @POST("/Ajax/LexusApp.ashx")
    Observable<List<CategoryBean>> getCategory(@Query("type") String type);

    @POST("/Ajax/LexusApp.ashx")
    Observable<List<InforBean>> getBoutList(@Query("type") String type);

    @POST("/Ajax/LexusApp.ashx")
    Observable<List<InforBean>> getInforList(@Query("type") String type, @Query("nid") int nid);

    @POST("/Ajax/LexusApp.ashx")
    Observable<List<DetailBean>> getDetail(@Query("type") String type, @Query("nid") int nid);

    /**
     * Only this call uses GET; it still uses the same path and type parameter as the POST calls.
     */
    @GET("/Ajax/LexusApp.ashx")
    Observable<List<FeedbackBean>> getFeedbackType(@Query("type") String type);

    /**
     * Sends the file as one multipart part, while type still travels in the query string.
     */
    @Multipart
    @POST("/Ajax/LexusApp.ashx")
    Observable<ResponseBody> upLoadFile(@Query("type") String type, @Part MultipartBody.Part file);

    /**
     * All feedback fields, including the message text, go in the query string rather than the
     * body, so Retrofit URL-encodes them into the request line.
     */
    @POST("/Ajax/LexusApp.ashx")
    Observable<ResponseBody> feedback(@Query("type") String type,
                                      @Query("parID") String parID,
                                      @Query("mobilePhone") String mobilePhone,
                                      @Query("conts") String conts,
                                      @Query("images") String images);
}
