/*
 * Uploads a local file asynchronously to the "daily-cat" bucket through the given OSS client,
 * under a fresh key built from the time and a UUID. Progress, the resulting URL and failure are
 * each posted to the main thread before reaching the OssCallback, so its methods can touch the UI.
 * A null callback just skips them.
 */
package com.elraVan.yirimao.foundation.oss;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.elraVan.water.network.HttpClient;
import com.telrofen.cmnObject.util.LogUtil;

import java.io.File;
import java.util.Random;
import java.util.UUID;

public class OSSUtil {

    public void uploadImg(final OSS oss, String fileName, final OssCallback callback) {

        // Left empty, so no content type or other header is set.
        ObjectMetadata metadata = new ObjectMetadata();
        Random random = new Random(1000);
       String name;
        // Only the extension is kept; the object key is the current time in milliseconds plus a
        // random UUID, so uploads in the same millisecond get distinct keys.
        String stamp = System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
        // Only the suffix picks the extension, case-sensitively: "clip.mp4" becomes
        // "<millis>_<uuid>.mp4", while "photo.jpg" or "photo.GIF" get ".png".
        if (fileName.endsWith(".gif")) {
             name =stamp + ".gif";
        } else if (fileName.endsWith(".mp4")) {
            name =stamp + ".mp4";
        } else {
            name =stamp + ".png";
        }
        LogUtil.logD(name);
        // Arguments are the bucket, the object key and the local path to upload from.
        PutObjectRequest put = new PutObjectRequest("daily-cat", name,
                fileName);

        File file = new File(fileName);
        // The existence check only logs the size; the upload is requested either way.
        if (file.exists()) {
            LogUtil.logD(file.length() + "-----" + Environment.getExternalStorageState());

        }

        // 文件元信息的设置是可选的
        put.setMetadata(metadata);
        // 设置上传过程回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request,
                    final long currentSize, final long totalSize) {

                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    public void run() {


                                            if (null != callback) {
                                                // Multiplying in long before dividing keeps
                                                // precision: 512 of 2048 bytes gives 100*512/2048 =
                                                // 25.
                                                callback.process((int) ((100 * currentSize) / totalSize));
                                            }
                                        LogUtil.logD("currentSize: " + currentSize
                                                + " totalSize: " + totalSize);

                                    }
                                });



            }
        });
        // A final copy is needed because name is assigned in branches, and the anonymous callbacks
        // can only capture effectively final locals.
        final String finalName = name;
        // 调用异步上传
        oss.asyncPutObject(put,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    public void onSuccess(final PutObjectRequest request, PutObjectResult result) {

                        if (null != callback) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                public void run() {
                                    // The public URL joins a fixed prefix with the object key,
                                    // then passes through HttpClient.serverUrl.
                                    String url = HttpClient.serverUrl("http://cdn.example/" + finalName);

                                    callback.ossSuccess(url);
                                }
                            });
                        }

                    }

                    @Override
                    public void onFailure(final PutObjectRequest arg0,
                            ClientException clientExcepion,
                            ServiceException serviceException) {
                        // 请求异常
                        if (null != callback) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                public void run() {
                                    // Neither exception is passed on; the callback only learns
                                    // that the upload failed.
                                    callback.ossFail();
                                }
                            });
                        }
                    }
                });
    }
}
