/*
 * Screen that loads a server page in a WebView and bridges it to native features. onCreate reads
 * title and url from the Intent, then initView styles the bars, loads the page through
 * HttpClient.serverUrl, and wires settings, progress, file choosing and link handling. Pages call
 * the methods of NativeCallBack under the name native to copy text, open login, close the screen
 * or preview images. Both the navbar arrow and the hardware back key walk the page history before
 * closing. When the title is 加入我们, a share image appears and shareCatOscar fills the shared
 * ShareDialog with a randomly chosen title.
 */
package com.elraVan.yirimao.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telrofen.cmnObject.util.AppUtil;
import com.elraVan.water.network.HttpClient;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.share.ShareActivity;
import com.elraVan.yirimao.foundation.share.ShareDialog;
import com.elraVan.yirimao.ui.mine.activity.FeedbackPhotoGalleryActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * webView显示的activity
 */
public class CustomWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that links the chooser started in openFileChooserImplForAndroid5 to its result
     * in onActivityResult.
     */
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * Holds the WebView's pending file callback from the chooser launch until onActivityResult
     * answers it.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    private final String APP_CACAHE_DIRNAME = "webview";
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private String mTitle;
    private String mUrl;
    private TextView mTvTitle;
    private ImageView mImBack, mRightImageIV;
    private int randomNum;
    /**
     * Replaced in initView by the join_us_title array; shareCatOscar indexes it with randomNum -
     * 1, up to 8, so the array needs at least nine entries.
     */
    private String[] joinUsTitles = new String[9];
    /**
     * Local path of the downloaded app icon, set by the Glide callback in shareCatOscar and reused
     * by later shares.
     */
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntent runs before initView because initView reads mTitle and mUrl.
        initIntent();
        initView();
        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("title")) {
                mTitle = intent.getStringExtra("title");
                setTitle(mTitle, getResources().getColor(R.color.color_title_text));
            }
            if (intent.hasExtra("url")) {
                mUrl = intent.getStringExtra("url");

            }

        }
    }

    private void initView() {
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        joinUsTitles = getResources().getStringArray(R.array.join_us_title);
        mRightImageIV = (ImageView) findViewById(R.id.im_right);
        mRightImageIV.setOnClickListener(this);
        // mTitle must be non-null here, so this screen expects a title extra; only the 加入我们 page
        // shows the share image.
        if (mTitle.equals("加入我们")) {
            mRightImageIV.setVisibility(View.VISIBLE);
            mRightImageIV.setImageResource(R.drawable.ic_cat_article_share);
        }
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mWebView = (WebView) findViewById(R.id.webview);
        if (!TextUtils.isEmpty(mUrl)) {
            // The url extra passes through HttpClient.serverUrl before loading; with an empty or
            // missing url nothing is loaded.
            mWebView.loadUrl(HttpClient.serverUrl(mUrl));
            Log.i("第一次加载", mUrl);
        }

        mProgressBar.setMax(100);
        initWebViewSetting();
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                openFileChooserImplForAndroid5(filePathCallback);
                return true;
            }

        });
        mWebView.addJavascriptInterface(new NativeCallBack(), "native");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation stays in this WebView except tel: links, which open the dialer
                // with the number filled in; returning true marks each URL as handled here.
                if (!url.startsWith("tel:")) {  //用于判断是否是拨打电话。
                    view.loadUrl(url);

                } else {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });


    }

    @SuppressLint("JavascriptInterface")
    private void initWebViewSetting() {
        WebSettings webSettings = mWebView.getSettings();
        // 如果访问的页面中有JavaScript，则webView必须设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);  // 提高渲染的优先级

        // 默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webSettings.setDatabaseEnabled(true);//开启 database storage API 功能
        //设置Application Caches 缓存目录
        final String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        // One directory, the app files path with webview appended, backs both database and app
        // cache storage.
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);// 开启 Application Caches 功能
        webSettings.setAllowFileAccess(true); // 启用或禁止WebView访问文件数据
        //app版本号
        String version = AppUtil.getVersionName(this);
        // Pages can read the app version from the user agent: for a version name V the string ends
        // with appVersion/V.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " appVersion/" + version);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            //允许http和https混合使用

        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.im_right) {
            // Math.random() * 9 lies in [0, 9), so the cast gives 0 to 8 and randomNum is 1 to 9;
            // for 0.5 it is 4.5, then 4, then 5, selecting joinUsTitles[4].
            randomNum = (int) (Math.random() * 9) + 1;//随机九个分享文案
            shareCatOscar(mUrl);
        }
    }

    /**
     * Calls from page JavaScript arrive on a WebView background thread, not the UI thread.
     */
    public class NativeCallBack {
        @JavascriptInterface
        public void copyWxNumber(String orderNo) {
            Util.copyClipboard(CustomWebViewActivity.this, orderNo);

        }

        @JavascriptInterface
        public void login() {
            startActivityForResult(LoginActivity.class, null, 21);
        }

        @JavascriptInterface
        public void goBack() {
            finish();
        }

        @JavascriptInterface
        public void previewImage(String url, String[] imgList) {
            // The gallery gets the full list under sArray and the start position under index; url
            // b with list [a, b, c] gives 1, and a url absent from the list gives -1.
            Bundle bd2 = new Bundle();
            bd2.putStringArray("sArray", imgList);
            List<String> array = new ArrayList<>();
            for (int i = 0; i < imgList.length; i++) {
                array.add(imgList[i]);
            }
            bd2.putInt("index", array.indexOf(url));
            startActivity(FeedbackPhotoGalleryActivity.class, bd2);
        }

    }


//    获取返回按钮的监听事件，当用户按下的键为back键并且当前Webview有上一个页面的历史记录时返回当前的Webview的上一个页面，并消耗该事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key-down is consumed while history exists; with no history the default
        // handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
            mWebView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //=====================处理文件选择api兼容安卓5.0以上======================================
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        // Only image content is offered, through a system chooser; the callback is kept until the
        // result comes back.
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5)
                return;
            // A cancelled pick or missing data yields null, and the WebView then gets an empty
            // array, which still completes the request so the page can open the chooser again.
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
            }
            // Cleared so a later result with this code is ignored by the null check above.
            mUploadMessageForAndroid5 = null;
        }


    }

    private void shareCatOscar(String url) {
        // Appends the title number to the page URL: a url ending in ?id=3 with randomNum 5 becomes
        // ?id=3&title=5.
        final String webUrl = url + "&title=" + randomNum;
        // When the icon file is ready, the callback records its path and refills the dialog so the
        // share carries an image.
        Glide.with(this).load(R.drawable.ic_app).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                path = resource.getAbsolutePath();
                ShareDialog.getInstance().updateData(joinUsTitles[randomNum - 1],
                        "一日猫 - 东半球最大的吸猫社区", webUrl, path, 0);
            }
        });
        // The dialog is filled and shown at once with the current path, which is null on the first
        // share until the download above completes.
        ShareDialog.getInstance().shareSocialMedia(this, getString(R.string.dialog_share_to), 0);
        ShareDialog.getInstance().updateData(joinUsTitles[randomNum - 1],
                "一日猫 - 东半球最大的吸猫社区", webUrl, path, 0);
        ShareDialog.getInstance().setOnClick(new DialogOnClick<Integer>() {
            @Override
            public void onClick(Integer obj) {
                // Option 4 opens ShareActivity with the same title, url and icon path.
                if (obj == 4) {
                    //点击了ShareActivity
                    Bundle bundle = new Bundle();
                    bundle.putString("title", joinUsTitles[randomNum - 1]);
                    bundle.putString("url", webUrl);
                    bundle.putString("path", path);
                    startActivity(ShareActivity.class, bundle);

                }

            }
        });
        ShareDialog.getInstance().show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_webview;
    }


}
