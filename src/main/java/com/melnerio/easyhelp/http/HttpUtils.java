/*
 * Process-wide holder of the recorder's address and of one Retrofit instance built for it.
 * getInstance creates the single instance lazily under a lock. The constructor reads the host and
 * both ports from system properties, falls back to built-in defaults, and builds Retrofit with
 * 10-second connect and read timeouts. HttpClient reads the address from here, and
 * getCommandServer creates service interfaces bound to it.
 */
package com.melnerio.easyhelp.http;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import java.util.concurrent.TimeUnit;

/**
 * The recorder's address: commands go over HTTP to ip:httpPort, events come over TCP on ip:port.
 */
public class HttpUtils {
    private static HttpUtils instance;
    /**
     * Read once, when the singleton is built; setting the property later has no effect.
     */
    private final String ip = System.getProperty("easyhelp.mirror.host", "192.168.1.254");
    /**
     * Integer.getInteger also falls back to the default when the property is not a valid integer.
     */
    private final int port = Integer.getInteger("easyhelp.mirror.port", 3333);
    private final int httpPort = Integer.getInteger("easyhelp.mirror.httpPort", 80);
    private final Retrofit retrofit;

    private HttpUtils() {
        // Each timeout applies per connect or per read, so a reply that keeps trickling in can
        // take longer than 10 seconds in total.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        // Scalars first: String replies stay plain text, the Xml* types go to SimpleXML.
        retrofit = new Retrofit.Builder()
                .baseUrl("http://" + ip + ":" + httpPort + "/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized HttpUtils getInstance() {
        // synchronized makes concurrent first calls share one instance.
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getHttpPort() {
        return httpPort;
    }

    /**
     * Each call builds a new proxy; clazz must be an interface carrying Retrofit annotations.
     */
    public <T> T getCommandServer(Class<T> clazz) {
        return retrofit.create(clazz);
    }
}
