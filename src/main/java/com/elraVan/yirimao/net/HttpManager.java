/*
 * Process-wide OkHttp wrapper for form POST calls and file downloads, with results delivered to
 * caller callbacks on the main thread. post adds the app's version fields to every form and sends
 * it asynchronously. It then parses the JSON envelope (status, data, message, page) on the main
 * looper and routes by status, opening the login screen on 2001. downLoad streams a URL into a
 * file only when that file is absent, reporting progress from the network thread and finish or
 * failure on the main thread, and it deletes a partial file on error. getParams builds the
 * query-style string that post logs.
 */
package com.elraVan.yirimao.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.telrofen.cmnObject.util.AppUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HttpManager {
    private String TAG = "http";
    private Context mContext;
    /**
     * Seconds; applied once in the constructor, so a change here only affects the first instance.
     */
    private int CONNECT_TIME_OUT = 12;
    private int READ_TIME_OUT = 30;
    private OkHttpClient mOkHttpClient;
    private static Handler mHandler = null;
    /**
     * Single shared instance; the Context passed on first creation is kept for every later call.
     */
    private static HttpManager mHttpManager;
    private Activity activity;

    private HttpManager(Context context) {
        mContext = context;
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setConnectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(READ_TIME_OUT, TimeUnit.SECONDS);
        // A failed connection is reported through onFailure rather than retried.
        mOkHttpClient.setRetryOnConnectionFailure(false);
    }

    /**
     * Later calls ignore their context argument and return the existing instance; the null check
     * is not synchronized.
     */
    public static HttpManager getInstance(Context context) {
        if (mHttpManager == null) {
            mHttpManager = new HttpManager(context);
        }
        return mHttpManager;
    }

    public static HttpManager getInstance(Context context, Handler handler) {
        if (mHttpManager == null) {
            mHttpManager = new HttpManager(context);
        }
        // Replaces the static handler on every call, even when the instance already exists.
        mHandler = handler;
        return mHttpManager;
    }


    /**
     * post请求
     *
     * @param url
     * @param httpCallback
     * @param params
     */
    public void post(final String url, final HttpCallback httpCallback, HashMap<String, String> params) {

        // Built from the stored context's main looper, so every callback method runs on the UI
        // thread whatever thread OkHttp uses.
        final Handler handler = new Handler(mContext.getMainLooper());
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        // params must be non-null; both this iterator and getParams dereference it.
        Iterator it = params.keySet().iterator();
        LogUtil.logI(getParams(url, params));
        if (it.hasNext()) {
            while (it.hasNext()) {
                String key = it.next().toString();
                formEncodingBuilder.add(key, params.get(key));
            }
        } else {
            // An empty map still gets one field, so the form body is never empty.
            formEncodingBuilder.add("test", "test");
        }
        // Added after the caller's fields, so a caller key named version or androidVersion is sent
        // twice.
        formEncodingBuilder.add("version", "" + AppUtil.getVersionName(mContext));
        formEncodingBuilder.add("androidVersion", "" + AppUtil.getVersionCode(mContext));
        Request request = new Request.Builder()
                .url(url)
                .post(formEncodingBuilder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        httpCallback.onFailure("");
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read on the OkHttp thread, since reading it does network I/O; only
                // the parsing is posted to the main thread.
                final String string = response.body().string();
                LogUtil.logI(string);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            int status = 0;
                            String data = "";
                            String message = "";
                            String page = "";
                            // Missing keys keep their defaults: {"status":2000} yields
                            // onSuccess(2000, "", "", ""). A body without status yields status 0,
                            // which falls to the default branch and is also passed to onSuccess.
                            if (jsonObject.has("status")) {
                                status = jsonObject.getInt("status");
                            }
                            if (jsonObject.has("data")) {
                                data = jsonObject.getString("data");
                            }
                            if (jsonObject.has("message")) {
                                message = jsonObject.getString("message");
                            }
                            if (jsonObject.has("page")) {
                                page = jsonObject.getString("page");
                            }
                            //回调success
                            switch (status) {
                                case 2000:
                                    httpCallback.onSuccess(status, data, message, page);
                                    break;
                                // Opens the login screen with the stored context, then reports a
                                // failure with an empty message instead of onSuccess.
                                case 2001:
                                    //未登录
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                    httpCallback.onFailure("");
                                    break;
                                default:
                                    httpCallback.onSuccess(status, data, message, page);
                                    break;
                            }
                        } catch (Exception e) {
                            // A body that is not a JSON object, or a status that is not an int,
                            // ends here with the parser's message.
                            httpCallback.onFailure(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    public void downLoad(String url, String path, final IDownLoad downLoad) {
        final Handler handler = new Handler(mContext.getMainLooper());
        final File file = new File(path);
        // An existing file counts as already downloaded: nothing is requested and no callback
        // fires.
        if (!file.exists()) {
            // One buffer, used by the single response handler of this call.
            final byte[] buffer = new byte[4096];
            OkHttpClient client = new OkHttpClient();
            try {
                Request request = new Request.Builder().url(url).build();
                // Exceptions while building the request, such as a malformed URL, are only printed
                // below and reach no callback.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                downLoad.failure();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response){
                        // An error answer (e.g. 404 for an image that is gone) is a failure, not the
                        // file.
                        if (!response.isSuccessful()) {
                            // Calls this Callback's own onFailure, so the caller's failure() is
                            // still posted to the main thread.
                            onFailure(response.request(), new IOException(response.message()));
                            return;
                        }
                        int len;
                        int total = 0;
                        InputStream is = response.body().byteStream();  //获取下载输入流
                        FileOutputStream fileOutputStream = null;  //输出流
                        try {
                            // Opened in append mode; a partial file left after an error is deleted
                            // so the next call downloads it again.
                            fileOutputStream = new FileOutputStream(file, true);

                            while ((len = is.read(buffer)) != -1) {
                                total += len;
                                fileOutputStream.write(buffer, 0, len);
                                // Runs on the network thread, not through the handler. pro is the
                                // bytes written so far; max is the stream's available() count, the
                                // bytes readable without blocking, not the file's total length.
                                downLoad.progress(total, is.available());
                            }
                            // finish is posted before the stream is flushed and closed on this
                            // thread, so the main thread may run it before those calls complete.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    downLoad.finish();
                                }
                            });
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Both streams are closed before the delete so the file handle is
                            // released; errors while closing are swallowed.
                            closeQuietly(fileOutputStream);
                            closeQuietly(is);
                            file.delete();
                            onFailure(response.request(), new IOException(e));
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Closes a stream, ignoring null and IOException, so a close error on a cleanup path does not
     * replace the error being handled.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * get请求参数
     *
     * @param url
     * @param params
     * @return
     */
    public static String getParams(String url, HashMap<String, String> params) {
        // Example: url "U" with {a=1, b=2} gives "U?a=1&b=2" in HashMap iteration order, and an
        // empty map gives "U?". Values are not URL-encoded.
        String param = "";
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        for (Map.Entry<String, String> entie : entrys) {
            param += entie.getKey() + "=" + entie.getValue() + "&";
        }
        // Every entry adds at least "=&", so any non-empty map leaves a trailing & to drop.
        if (param.length() > 1) {
            param = param.substring(0, param.length() - 1);//去除最后一个&
        }
        param = url + "?" + param;
        LogUtil.logI("url:" + param);
        return param;
    }


}
