/*
 * Builds and caches one Retrofit service per host type, all with the same client settings.
 * getDefault looks up the host on every call and rebuilds the cached entry when that host differs
 * from the one the entry was built for, so a changed property takes effect on the next call.
 */
package com.melnerio.easyhelp.api;

import android.util.SparseArray;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit per host type, for the web API. The host is the setting easyhelp.api.host, by
 * default ApiConstants.getHost(hostType).
 */
public class Api {
    /**
     * Seconds, applied separately to connecting, reading and writing.
     */
    private static final int TIMEOUT = 10;

    private static final SparseArray<Api> sRetrofitManager = new SparseArray<>(HostType.TYPE_COUNT);

    private final String host;
    private final ApiService apiService;

    private Api(String host) {
        this.host = host;
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(host)
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Synchronized because the shared static cache is a SparseArray, which is not thread-safe;
     * without it two callers could build and store entries at the same time.
     */
    public static synchronized ApiService getDefault(int hostType) {
        String host = System.getProperty("easyhelp.api.host", ApiConstants.getHost(hostType));
        Api api = sRetrofitManager.get(hostType);
        if (api == null || !api.host.equals(host)) {
            api = new Api(host);
            sRetrofitManager.put(hostType, api);
        }
        return api.apiService;
    }
}
