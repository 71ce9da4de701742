/*
 * Declares the device command API for Retrofit. Each method becomes an HTTP GET whose query string
 * carries custom and cmd, and sometimes par or str. It returns an RxJava Observable that sends the
 * request once subscribed and emits the reply. The methods differ only in the declared result
 * type, either a plain String or an XML bean, and the Retrofit instance's converter turns the
 * reply into that type. The nested Builder hands out the implementation from HttpUtils, along with
 * the address and port read from it.
 */
package com.melnerio.easyhelp.http;

import com.melnerio.easyhelp.bean.xml.XMLSettingStatus;
import com.melnerio.easyhelp.bean.xml.XmlDvrInfo;
import com.melnerio.easyhelp.bean.xml.XmlFileListInfo;
import com.melnerio.easyhelp.bean.xml.XmlLiveYInfo;
import com.melnerio.easyhelp.bean.xml.XmlMCUVersion;
import com.melnerio.easyhelp.bean.xml.XmlPassWord;
import com.melnerio.easyhelp.bean.xml.XmlRecordingTime;
import com.melnerio.easyhelp.bean.xml.XmlReturnValue;
import com.melnerio.easyhelp.bean.xml.XmlSDCardInfo;
import com.melnerio.easyhelp.bean.xml.XmlSerialNum;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HttpService {

    /**
     * encoded = true inserts path as given, so slashes and already-escaped characters are not
     * percent-encoded again. For example, path "a/b" with custom "1" and cmd "2001" requests
     * a/b?custom=1&cmd=2001 relative to the base URL.
     */
    @GET("{path}")
    Observable<String> postPathCustomCmd(@Path(value = "path", encoded = true) String path, @Query("custom") String paramsCustom, @Query("cmd") String paramsCmd);

    /**
     * Retrofit leaves out a query parameter whose argument is null, so passing null for custom
     * sends only cmd.
     */
    @GET("/")
    Observable<String> postCustomCmd(@Query("custom") String paramsCustom, @Query("cmd") String paramsCmd);

    /**
     * For example, ("1", "2001", "1") requests /?custom=1&cmd=2001&par=1.
     */
    @GET("/")
    Observable<String> postCustomCmdPar(@Query("custom") String paramsCustom, @Query("cmd") String paramsCmd, @Query("par") String paramsPar);

    /**
     * encoded is not set here, so Retrofit percent-encodes the str value, and characters such as
     * spaces or '&' inside it are escaped.
     */
    @GET("/")
    Observable<String> postCustomCmdStr(@Query("custom") String paramsCustom, @Query("cmd") String paramsCmd, @Query("str") String paramsStr);

    /**
     * From here on, each method sends only custom and cmd. A reply that cannot be converted to the
     * declared type makes the Observable end with onError instead of emitting.
     */
    @GET("/")
    Observable<XMLSettingStatus> getSettingStatus(@Query("custom") String paramsCustom, @Query("cmd") String paramsCmd);

    @GET("/")
    Observable<XmlMCUVersion> getMCUVersion(@Query("custom") String paramsCustom, @Query("cmd") String paramsCmd);

    @GET("/")
    Observable<XmlPassWord> getPassword(@Query("custom") String paramsCustom, @Query("cmd") String paramsCmd);

    @GET("/")
    Observable<XmlSDCardInfo> getSDCardInfo(@Query("custom") String paramsCustom, @Query("cmd") String paramsCmd);

    @GET("/")
    Observable<XmlLiveYInfo> getLiveYInfo(@Query("custom") String paramsCustom, @Query("cmd") String paramsCmd);

    @GET("/")
    Observable<XmlRecordingTime> getRecordingTime(@Query("custom") String paramsCustom, @Query("cmd") String paramsCmd);

    @GET("/")
    Observable<XmlDvrInfo> getDvrInfo(@Query("custom") String paramsCustom, @Query("cmd") String paramsCmd);

    @GET("/")
    Observable<XmlReturnValue> getReturnValue(@Query("custom") String paramsCustom, @Query("cmd") String paramsCmd);

    @GET("/")
    Observable<XmlSerialNum> getSerialNum(@Query("custom") String paramsCustom, @Query("cmd") String paramsCmd);

    @GET("/")
    Observable<XmlFileListInfo> getFileListCustomCmd(@Query("custom") String paramsCustom, @Query("cmd") String paramsCmd);

    /**
     * As a member of an interface, this class is implicitly public and static.
     */
    class Builder {
        /**
         * IP and Port are read from HttpUtils once, when Builder is first initialized. They are
         * plain static fields, and this code never refreshes them.
         */
        public static String IP = HttpUtils.getInstance().getIp();
        public static int Port = HttpUtils.getInstance().getPort();

        /**
         * Calls HttpUtils again on every call instead of caching the service in a field here.
         */
        public static HttpService getCommandService() {
            return HttpUtils.getInstance().getCommandServer(HttpService.class);
        }
    }
}
