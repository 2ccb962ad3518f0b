/*
 * Downloads an APK from a URL on a background thread into a fixed file path while a progress
 * dialog is shown, then starts installation. The worker writes the percentage into a shared field
 * and posts messages to a Handler that updates the dialog on the thread that created this object.
 * Cancel sets interceptFlag, which the download loop checks after each chunk. isCancelable chooses
 * whether the cancel button shows and whether the dialog closes or stays with an install button
 * when the download ends. downloadApk shows the dialog before starting the thread, so its views
 * exist before any message arrives.
 */
package com.elraVan.yirimao.foundation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.elraVan.yirimao.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * <p>
 * Description: apk下载
 */
public class DownLoadApk {

    private Context mContext;

    private Dialog downLoadingDialog;

    private TextView mPercentageTV;

    private TextView mCancelTV;

    private TextView mTvInstall;

    /**
     * Written by the download thread and read by the handler on each DOWN_UPDATE.
     */
    private int progress;//当前下载的进度

    private static final int DOWN_UPDATE = 1;

    private static final int DOWN_OVER = 2;

    private Thread downLoadThread;

    private static final String savePath = "/sdcard/yirimao/download/";//apk的安装包保存的路径

    private static final String saveFileName = savePath + "一日猫.apk";

    private String apkUrl;//下载的地址

    private boolean isCancelable = true;//是否执行取消

    /**
     * Set by the cancel button, read by the download loop after each write.
     */
    private boolean interceptFlag = false;

    public DownLoadApk(Context context, String url) {
        this.mContext = context;
        this.apkUrl = url;
    }

    public void downloadApk(boolean isCancelable) {
        // Must be stored before showDownloadDialog, which reads it to show or hide the cancel
        // button.
        this.isCancelable = isCancelable;
        showDownloadDialog();
        downLoadThread = new Thread(downApkRunnable);
        downLoadThread.start();
    }

    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so the object must be
     * built on a thread with one, normally the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mPercentageTV.setText("正在下载：" + progress + "%");
                    break;

                case DOWN_OVER:
                    // A cancelable download closes the dialog and installs; a forced one keeps the
                    // dialog open with an install button so the user can retry.
                    if (isCancelable) {
                        downLoadingDialog.dismiss();
                    } else {
                        mTvInstall.setVisibility(View.VISIBLE);
                        mTvInstall.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.installApp(saveFileName, "com.elraVan.yirimao.provider");
                            }
                        });

                        // Back exits the app, and returning true consumes every other key too, so
                        // the dialog cannot be left.
                        downLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    AppUtils.exitApp();
                                }
                                return true;
                            }
                        });
                    }
                    // Installation starts in both branches as soon as the download ends.
                    AppUtils.installApp(saveFileName, "com.elraVan.yirimao.provider");
                    break;
            }
        }
    };

    //下载apk的线程执行体
    private Runnable downApkRunnable = new Runnable() {
        public void run() {
            URL url;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // getContentLength returns -1 when the server sends no length.
                int length = conn.getContentLength();
                is = conn.getInputStream();

                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File apkFile = new File(saveFileName);
                fos = new FileOutputStream(apkFile);
                int count = 0;
                byte[] buffer = new byte[1024];
                while (true) {
                    int numRead = is.read(buffer);
                    count += numRead;
                    // Float division keeps fractions: 512000 of 1024000 bytes gives 0.5 * 100 =
                    // 50, while integer division would give 0 until the end.
                    progress = (int) (((float) count / length) * 100);
                    //更新进度条，需要使用handler进行传递
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // read returns -1 at end of stream, which ends the loop and triggers install.
                    if (numRead <= 0) {
                        //下载完毕
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buffer, 0, numRead);
                    // Cancel is checked only after a write, so at most one more 1024-byte chunk
                    // lands; no DOWN_OVER is sent, so nothing is installed.
                    if (interceptFlag) {
                        break;
                    }
                }

                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                dismissOnFailure();
            } catch (IOException e) {
                e.printStackTrace();
                dismissOnFailure();
            } finally {
                // The finally block also closes the streams on the error paths.
                closeQuietly(fos);
                closeQuietly(is);
            }

        }
    };

    private void dismissOnFailure() {
        // Posted to the handler because the dialog must be dismissed on the thread that owns it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                downLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Skips null streams, which happens when an error occurs before they are opened.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //显示下载进度的dialog
    private void showDownloadDialog() {
        View downloadView = LayoutInflater.from(mContext).inflate(R.layout.update_apk_progress, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        mPercentageTV = (TextView) downloadView.findViewById(R.id.tv_percentage);
        mCancelTV = (TextView) downloadView.findViewById(R.id.id_cancel);
        mTvInstall = (TextView) downloadView.findViewById(R.id.tv_install);
        if (isCancelable) {
            mCancelTV.setVisibility(View.VISIBLE);
        } else {
            mCancelTV.setVisibility(View.GONE);
        }
        builder.setView(downloadView);
        mCancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first, then stops the loop at its next check.
                downLoadingDialog.dismiss();
                interceptFlag = true;
            }
        });
        downLoadingDialog = builder.create();
        // Back and outside touches cannot close it; only cancel or the end of the download does.
        downLoadingDialog.setCancelable(false);
        downLoadingDialog.show();
    }

}
