/*
 * Hosts an HTML editor page in a WebView and drives it with JavaScript calls. Setters push
 * content, images and upload status into the page, and the page reports edits back through an
 * object registered as "native". On API 19 and up, scripts run through evaluateJavascript so their
 * return value can be read; preUpload and videoPreUpload use this to take a page-generated guid,
 * strip its quotes and pass it, with the caller's guid, to the PreUploadGuidGenerate callback kept
 * in a shared field. Below API 19, scripts run through loadUrl and no result comes back.
 * Load-finish, text-change and resize listeners sit in fields and are called only when set.
 */
package com.elraVan.yirimao.foundation;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.just.library.AgentWebView;
import com.telrofen.cmnObject.util.LogUtil;

import org.json.JSONObject;

/**
 * <p>
 * Description: 富管理编辑器
 */
public class CatCircleWebView extends AgentWebView {

    private String mContent;

    private OnTextChangeListener mOnTextChangeListener;

    private OnWebLoadFinish mOnWebLoadFinish;

    private OnResizeRelativeListener mListener;

    private PreUploadGuidGenerate preUploadGuidGenerate;

    public CatCircleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript must be on for every javascript: call below and for the "native" bridge to
        // reach Java.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowContentAccess(true);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The listener is read when the page finishes, so loadFinish must be called before
                // then or the event is missed.
                if (mOnWebLoadFinish != null) {
                    mOnWebLoadFinish.loadFnish();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }
        });

        setVerticalScrollBarEnabled(false);

        // Page script can then call native.onTextChange(text) to reach NativeCallBack.
        addJavascriptInterface(new NativeCallBack(), "native");
    }

    public void setContent(String content) {
        // Stored before the script runs, so getContent returns the new text even if the page has
        // not loaded yet.
        mContent = content;
        LogUtil.logI(getUrl());
        try {
            // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
            // control characters, so a"b becomes "a\"b", a valid JavaScript string literal.
            load("javascript:setValue(" + JSONObject.quote(content) + ");");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pram is handed back untouched as the second argument of onGuidGenerate; isVideo picks which
     * exact script string counts as a guid request.
     */
    private void load(final String preUpload, final String pram, final boolean isVideo) {
        if (Build.VERSION.SDK_INT >= 19) {
            evaluateJavascript(preUpload, new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    // The result arrives as JSON text; a script returning null or undefined yields
                    // "null", which is skipped so no callback fires.
                    if (value != null && !"null".equals(value.toString())) {
                        handlerValue(value, pram);
                    }
                }

                private void handlerValue(Object object, String pram) {
                    if (isVideo) {
                        // Only the exact preUpload scripts deliver a guid; results of any other
                        // script run through this path are ignored.
                        if ("javascript:videoPreUpload();".equals(preUpload)) {
                            if (preUploadGuidGenerate != null) {
                                String value = object.toString();
                                // A string result comes back JSON-quoted, so its first and last
                                // characters are dropped: "abc" (5 chars) gives substring(1, 4),
                                // which is abc.
                                if (value.indexOf("\"") != -1) {
                                    value = value.substring(1, value.length() - 1);
                                }
                                preUploadGuidGenerate.onGuidGenerate(value, pram);
                            }
                        }

                    } else {
                        if ("javascript:preUpload();".equals(preUpload)) {
                            if (preUploadGuidGenerate != null) {
                                String value = object.toString();
                                if (value.indexOf("\"") != -1) {
                                    value = value.substring(1, value.length() - 1);
                                }
                                preUploadGuidGenerate.onGuidGenerate(value, pram);
                            }
                        }
                    }
                }
            });
        } else {
            // Here the result cannot be read, so the guid callback never fires on these devices.
            loadUrl(preUpload);
        }
    }

    private void load(String preUpload) {
        load(preUpload, null, false);
    }

    private void load(String preUpload, boolean isVideo) {
        load(preUpload, null, isVideo);
    }

    public String getContent() {
        return mContent;
    }

    public void insertImage(String url) {
        try {
            this.load("javascript:insertImage('" + url + "');");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void preUpload(String guid, PreUploadGuidGenerate preUploadGuidGenerate) {
        // The field is shared with videoPreUpload; a later call replaces it, and a result arriving
        // afterwards goes to the newer callback.
        this.preUploadGuidGenerate = preUploadGuidGenerate;
        try {
            this.load("javascript:preUpload();", guid, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void videoPreUpload(String guid, PreUploadGuidGenerate preUploadGuidGenerate) {
        this.preUploadGuidGenerate = preUploadGuidGenerate;
        try {
            this.load("javascript:videoPreUpload();", guid, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateProgress(String guid, String progress) {
        try {
            // No pram and isVideo false, so whatever this script returns is ignored.
            this.load("javascript:updateProgress('" + guid + "','" + progress + "');");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void uploadSuccess(String guid, String url) {
        try {
            this.load("javascript:uploadSuccess('" + guid + "','" + url + "');");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void videoUploadSuccess(String guid, String url, String videoUrl) {
        try {
            // isVideo is true but the script is not videoPreUpload, so its result is ignored as
            // well.
            this.load("javascript:videoUploadSuccess('" + guid + "','" + url + "','" + videoUrl + "');", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadFail(String guid) {
        try {
            this.load("javascript:uploadFail('" + guid + "');");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnTextChangeListener {
        void onTextChange(String value);
    }

    public interface OnWebLoadFinish {
        void loadFnish();
    }

    /**
     * 预上传guid回调
     */
    public interface PreUploadGuidGenerate {
        void onGuidGenerate(String guid, String pram);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.mOnTextChangeListener = listener;
    }

    public void loadFinish(OnWebLoadFinish onWebLoadFinish) {
        this.mOnWebLoadFinish = onWebLoadFinish;
    }

    /**
     * Inner class so it can write mContent and read the listener field of the enclosing view.
     */
    public class NativeCallBack {


        @JavascriptInterface
        public void onTextChange(String value) {
            // mContent is updated only while a text-change listener is registered; without one,
            // page edits are not reflected in getContent.
            if (mOnTextChangeListener != null) {
                mContent = value;
                mOnTextChangeListener.onTextChange(value);
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forwards every size change, including the first layout where oldw and oldh are 0.
        if (null != mListener) {
            mListener.OnResizeRelative(w, h, oldw, oldh);
        }
    }

    public interface OnResizeRelativeListener {
        void OnResizeRelative(int w, int h, int oldw, int oldh);
    }

    public void setOnResizeRelativeListener(OnResizeRelativeListener listener) {
        mListener = listener;
    }

    public void hideKeyboard() {
        // Runs through the same script path as the setters; its result is ignored.
        this.load("javascript:hideKeyBorder()");
    }

}
