/*
 * Sends form POST requests to the app's server and downloads files with OkHttp, delivering results
 * on the main thread. post adds the caller's fields plus the app version name and code, puts a
 * signature of the request path in a sign header, and enqueues the request. The response body is
 * read on OkHttp's thread and then parsed on the main looper. Status 2000 goes to onSuccess; other
 * statuses and parse errors go to onFailure, after any status-specific side effect such as
 * clearing the stored user, sending a broadcast, or refetching the public key through post itself.
 * downLoad writes a response to a path and reports progress, completion and failure through
 * IDownLoad.
 */
package com.elraVan.yirimao.network;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.telrofen.cmnObject.util.AppUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.SPUtil;
import com.elraVan.foundation.util.Signature;
import com.elraVan.water.network.HttpClient;
import com.elraVan.yirimao.foundation.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * One instance holds a single OkHttpClient that post and get share, while downLoad builds its own
 * client for each call.
 */
public class HttpManager {
    /**
     * Supplies the main looper, the app version lookups, SPUtil and the sender for the broadcasts
     * that post emits.
     */
    private Context mContext;
    private OkHttpClient mOkHttpClient;

    public HttpManager(Context context) {
        mContext = context;
        // These 20-second connect and read timeouts apply to post and get only; downLoad uses a
        // separate client with OkHttp's default timeouts.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
                .build();
    }

    /**
     * 发送post请求
     * @param url url
     * @param httpCallback 请求返回数据的接口回调
     * @param map form请求数据
     */
    public void post(final String url, final HttpCallback httpCallback, Map<String, String> map) {
        // Created for each call on the context's main looper, so both HttpCallback methods run on
        // the main thread whichever OkHttp thread delivers the response.
        Handler handler = new Handler(mContext.getMainLooper());
        final FormBody.Builder builder = new FormBody.Builder();
        Iterator<String> iterator = map.keySet().iterator();
        // Logs the url plus the fields as a query string through getParams; the request itself
        // sends them as a form body, not as this query.
        LogUtil.logI(getParams(url, map));

        // An empty map still yields a form with one placeholder pair, so the body always holds
        // either that pair or the caller's fields, followed by the two version fields.
        if (iterator.hasNext()) {
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                // FormBody.Builder.add appends, so a caller key equal to androidAppVersion or
                // androidAppCode is sent twice.
                builder.add(key, map.get(key));
            }
        } else {
            builder.add("test", "test");
        }

        builder.add("androidAppVersion", "" + AppUtil.getVersionName(mContext));
        builder.add("androidAppCode", "" + AppUtil.getVersionCode(mContext));

        // The request goes to HttpClient.serverUrl(url), while the signature below is computed
        // from url itself.
        String baseUrl = HttpClient.serverUrl(url);
        // In debug builds a debugger query parameter is appended to every url that does not
        // contain cat.example; release builds send baseUrl unchanged.
        if (Util.isApkInDebug(mContext)) {
            if (!url.contains("cat.example")) {
                baseUrl += "?XDEBUG_SESSION_START=13070";
            }
        }

        // 签名使用去掉协议与域名后的路径
        String sign = Signature.create(url.substring(26));
        // The sign header travels with the form body; any debug query added to baseUrl is not part
        // of the signed text.
        Request request = new Request.Builder()
                .addHeader("sign", sign)
                .url(baseUrl)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Network errors and timeouts arrive here on an OkHttp thread; the message, which
                // may be null, is forwarded to onFailure on the main thread.
                e.printStackTrace();
                LogUtil.logD(e.getMessage());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        httpCallback.onFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() blocks while the body downloads, so it runs here on the OkHttp thread;
                // only the parsing and the callbacks move to the main thread.
                final String body = response.body().string();
                LogUtil.logI(body);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A body that is not a JSON object throws here and reaches onFailure
                            // through the catch below, carrying the parser's message.
                            JSONObject jsonObject = new JSONObject(body);
                            // Absent keys keep their defaults: status 0, and empty strings for
                            // data, message and page. A body of {} therefore ends in onFailure
                            // with an empty message.
                            int status = 0;
                            if (jsonObject.has("status")) {
                                status = jsonObject.getInt("status");
                            }

                            String data = "";
                            if (jsonObject.has("data")) {
                                // Android's getString coerces the stored value to text, so a
                                // nested object or array arrives in data as JSON text that the
                                // caller parses again.
                                data = jsonObject.getString("data");
                            }

                            String message = "";
                            if (jsonObject.has("message")) {
                                message = jsonObject.getString("message");
                            }

                            String page = "";
                            if (jsonObject.has("page")) {
                                page = jsonObject.getString("page");
                            }

                            // Only 2000 counts as success, so onSuccess always receives status
                            // 2000.
                            if (status == 2000) {
                                httpCallback.onSuccess(status, data, message, page);
                                return;
                            } else {
                                if (status == 2001) {
                                    // 登录已失效
                                    SPUtil.getInstance(mContext.getApplicationContext()).putString("user", "");
                                    // The stored user is cleared before the needLogin broadcast
                                    // goes out; AppReceiver handles this action, and the action
                                    // names sent here must match the strings it compares.
                                    Intent intent = new Intent();
                                    intent.setAction("needLogin");
                                    mContext.sendBroadcast(intent);
                                } else if (status == 2007) {
                                    // 重新获取公钥
                                    getPublicKey();
                                } else if (status == 4001) {
                                    // 时间校准
                                    Intent intent = new Intent();
                                    intent.setAction("needUpdateSignTime");
                                    mContext.sendBroadcast(intent);
                                } else if (status == 5001) {
                                    // 系统维护中...
                                    Intent intent = new Intent();
                                    intent.setAction("serverMaintain");
                                    mContext.sendBroadcast(intent);
                                }
                                // The caller's onFailure still runs for the statuses handled
                                // above, with the server message as its text.
                                httpCallback.onFailure(message);
                            }
                        } catch (Exception e) {
                            // Exceptions from JSON parsing, and also exceptions thrown by the
                            // caller's own onSuccess, are reported through onFailure, so onFailure
                            // can follow an onSuccess that has already run.
                            httpCallback.onFailure(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取公钥
     */
    private void getPublicKey() {
        // Posts an empty map, so the form carries only the placeholder and version fields; on
        // success the data string is stored as RSAPublicKey, and failures are dropped.
        HashMap<String, String> map = new HashMap<>();
        post("https://m.api.cat.example/v1/config/config/public-key", new HttpCallback() {
            @Override
            public void onSuccess(int status, String data, String message, String page) {
                if (status == 2000) {
                    SPUtil.getInstance(mContext.getApplicationContext()).putString("RSAPublicKey", data);
                }
            }

            @Override
            public void onFailure(String message) {

            }
        }, map);
    }

    /**
     * 以get方法请求地址
     * @param url 请求地址
     * @param httpCallback callback
     */
    public void get(String url, final HttpCallback httpCallback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    /**
     * 下载文件
     * @param url 下载地址
     * @param path 保存路径
     * @param listener 下载回调
     */
    public void downLoad(String url, final String path, final IDownLoad listener) {
        // finish and failure are posted to this main-looper handler; progress is not, so it runs
        // on OkHttp's thread.
        final Handler handler = new Handler(mContext.getMainLooper()); // 线程通信

        final int BUFFER_SIZE = 4096;
        final File file = new File(path);
        // An existing file at path ends the call without calling any listener method, so a caller
        // waiting for finish or failure gets neither.
        if (file.exists()) {
            return;
        }

        // The buffer is allocated once per call and used only by this call's response thread.
        final byte[] buffer = new byte[BUFFER_SIZE];
        OkHttpClient okHttpClient = new OkHttpClient();
        try {
            Request request = new Request.Builder().url(url).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.failure();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // An error answer (e.g. 404 for an image that is gone) is a failure, not the
                    // file.
                    if (!response.isSuccessful()) {
                        response.close();
                        // Calling onFailure directly reuses the path that posts listener.failure
                        // to the main thread.
                        onFailure(call, new IOException(response.message()));
                        return;
                    }
                    InputStream in = response.body().byteStream();
                    FileOutputStream outputStream = null;
                    try {
                        // Opened for appending, so bytes are added after any content the file
                        // already holds when the response arrives.
                        outputStream = new FileOutputStream(file, true);
                        int total = 0;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            total += len;
                            outputStream.write(buffer, 0, len);
                            final int progress = total;
                            // progress receives the running byte count and in.available(), which
                            // counts the bytes readable without blocking, not the bytes left. If
                            // each read fills the buffer, the third call reports 12288.
                            listener.progress(progress, in.available());
                        }
                        outputStream.flush();
                        outputStream.close();
                        in.close();
                        // finish is posted to the main thread once the stream is flushed and
                        // closed, so the file is complete when finish runs.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.finish();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Deleting the partial file keeps a later downLoad to the same path from
                        // being skipped by the exists check; failure is then reported.
                        file.delete();
                        onFailure(call, new IOException(e));
                    } finally {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        // Once a success status is seen, the response is closed on every path,
                        // including after the catch has called onFailure.
                        response.close();
                    }

                }
            });
        } catch (Exception e) {
            // Catches errors raised while building or enqueueing the request, such as an invalid
            // url; the listener is not told.
            e.printStackTrace();
        }
    }

    /**
     * 从hashmap获取参数
     * @param url url
     * @param params params
     * @return url
     */
    public static String getParams(String url, Map<String, String> params) {
        // Joins each entry as key=value& in the map's iteration order, without URL-encoding, then
        // drops the last &. For example, {a=1, b=2} in that order gives a=1&b=2&, trimmed to
        // url?a=1&b=2.
        String query = "";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            query += entry.getKey() + "=" + entry.getValue() + "&";
        }
        // An empty map leaves query empty, so the result is url followed by a bare ?.
        if (query.length() > 1) {
            query = query.substring(0, query.length() - 1);
        }
        url = url + "?" + query;
        LogUtil.logI("url:" + url);
        return url;
    }
}
