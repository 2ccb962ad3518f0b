/*
 * Holds one process-wide Retrofit instance that config builds and that create then uses to make
 * API interfaces. config must run first, because create reads sRetrofit, which stays null until
 * then. serverUrl lets a system property redirect requests to another server, and config applies
 * it to the base URL.
 */
package com.elraVan.water.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 客户端：先 config(baseUrl, context)，再 create(接口类)
 */
public class HttpClient {

    /** 系统属性：设置后所有请求的协议和域名换成它，如 http://127.0.0.1:8765 */
    public static final String SERVER_PROPERTY = "yirimao.server";

    /**
     * The base URL after serverUrl; null until config runs.
     */
    public static String sBaseUrl;
    private static Retrofit sRetrofit;
    /** 回调回到主线程（Retrofit 只在 Dalvik 上自己这样做） */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            // A Handler on the main looper is made for each callback, and posting to it runs the
            // callback on the UI thread.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * Each call rebuilds the client and replaces sRetrofit, with 20 s connect and read timeouts
     * and HttpInterceptor on every request; services created earlier stay bound to the old
     * instance.
     */
    public static void config(String baseUrl, Context context) {
        sBaseUrl = serverUrl(baseUrl);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new HttpInterceptor(context))
                .build();
        sRetrofit = new Retrofit.Builder()
                .baseUrl(sBaseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build();
    }

    public static <T> T create(Class<T> service) {
        return sRetrofit.create(service);
    }

    /**
     * 设置了系统属性 yirimao.server 时，把 url 的协议和域名换成它；否则原样返回
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        // path is everything from the first slash after the host, e.g. /v1/ for a base URL ending
        // in /v1/, and the property with its trailing slashes stripped is put in front of it; a
        // URL with nothing after the host yields the property alone.
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        String path = pathStart < 0 ? "" : url.substring(pathStart);
        return server.replaceAll("/+$", "") + path;
    }
}
