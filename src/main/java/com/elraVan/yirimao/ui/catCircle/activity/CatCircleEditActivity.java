package com.elraVan.yirimao.ui.catCircle.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mabeijianxi.smallvideorecord2.DeviceUtils;
import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.mabeijianxi.smallvideorecord2.LocalMediaCompress;
import com.mabeijianxi.smallvideorecord2.model.AutoVBRMode;
import com.mabeijianxi.smallvideorecord2.model.BaseMediaBitrateConfig;
import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean;
import com.orhanobut.logger.Logger;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.water.camera.CameraActivity;
import com.elraVan.water.videoPlayer.VideoPlayerActivity;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.base.CustomWebViewActivity;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.foundation.CatCircleWebView;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.ImageUtil;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.oss.OssCallback;
import com.elraVan.yirimao.network.HttpCallback;

import es.dmoral.toasty.Toasty;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 编辑猫圈界面
 */
public class CatCircleEditActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImMenu; // 质量菜单
    private TextView mTvQualityAnswer;
    private ImageView mSelectVideo; //选择视频
    private ImageView mImCamera; //照相
    private ImageView mImAlbum;  // 相册
    private CatCircleWebView mCatCircleWebView; // html5
    /**
     * Latest result list from the picture selector; replaced on each album (request 3) or video
     * (request 188) result.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Entries here and in mListData are removed together by the index returned with request code
     * 6, so both lists must stay aligned position by position.
     */
    private List<String> mListPath = new ArrayList<>(); // 视频/图片
    private List<String> mListData = new ArrayList<>();
    /**
     * An empty value marks an upload still running; ossSuccess stores the URL and ossFail removes
     * the entry. checkImageUpdateSuccess, checkVideoOrPhotoNumber and the content rewrite in
     * publishCricle all read this map.
     */
    private HashMap<String, String> mMapImage = new HashMap<>(); //本地路径 -> 上传后的地址

    private String mCategoryId;
    private String mId;
    private String mContent;

    /**
     * Local video path from the camera result or the selector; for selector videos the compressed
     * copy, not this file, is what gets uploaded.
     */
    private String mVideoUrl; // 路径
    /**
     * True once a video has been captured or picked; publishCricle then adds the video URL,
     * duration, cover and size fields.
     */
    private boolean pothoOrVider;
    /**
     * Drives allowReproduce: true sends "1", false sends "0". It starts true and is toggled by the
     * im_menu button.
     */
    private boolean mMenuIsSelect = true;
    private String mUpdateIconCameraPath;
    /**
     * Set for camera photos and cleared for album picks; while true, the upload and compression
     * callbacks delete the local file they handled.
     */
    private boolean isFromCamera;
    private boolean onlyPhotograph;
    private String firstVideoPicture;
    /**
     * Whole seconds read from the uploaded video URL, plus one.
     */
    private int videoTime;
    /**
     * Byte length of a camera video cast to int; in the shown code it is assigned only for camera
     * videos.
     */
    private int videoSize;
    private String firstVideoPictureWeb;
    private String videoWebUrl;

    /**
     * These counts are recomputed from the editor content on every text change by
     * checkVideoOrPhotoNumber and gate the attachment buttons in onClick.
     */
    private int numVideo;
    private int numPhoto;
    private int numGif;
    private int numPictureTotal;
    private String mCategoryTitle;
    private String mCategoryType;

    /**
     * Height of the web view recorded the first time it shrinks, taken as the height with the
     * keyboard open; zero until then.
     */
    private int mMenuOpenedHeight; // 键盘打开后的高度

    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on the UI thread; it is used to post, delay and remove runnables.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Reposted by publishCricle every two seconds while uploads are pending, and removed in
     * onDestroy so no publish runs after the screen is gone.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            publishCricle();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_cricle1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The load-finish callback registered in initView reads mContent only when the page has
        // loaded, so setting it later in initData is still in time.
        initView();
        initSmallVideo();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setVirtualKeyColor(R.color.white);
    }

    /**
     * Every extra is optional; a missing one leaves its field null. A non-empty id makes
     * publishCricle send catCircleId, and non-null content is preloaded into the editor and
     * reported as an edit in configStats.
     */
    private void initData() {
        Intent intent = getIntent();
        if(intent != null){
            if (intent.hasExtra("title")) {
                setTitle(intent.getStringExtra("title"),getResources().getColor(R.color.color_title_text));
            }
            if (intent.hasExtra("categoryId")) {
                mCategoryId = intent.getStringExtra("categoryId");
            }
            if (intent.hasExtra("id")) {
                mId = intent.getStringExtra("id");
            }
            if (intent.hasExtra("content")) {
                mContent = intent.getStringExtra("content");
            }
            if (intent.hasExtra("categoryTitle")) {
                mCategoryTitle = intent.getStringExtra("categoryTitle");
            }
            if (intent.hasExtra("categoryType")) {
                mCategoryType = intent.getStringExtra("categoryType");
            }
        }
    }

    private void initView() {
        setSystemBarColor(R.color.white, false, true);
        mImMenu = (ImageView) findViewById(R.id.im_menu);
        mSelectVideo = (ImageView) findViewById(R.id.im_select_video);
        mImCamera = (ImageView) findViewById(R.id.im_camera);
        mImAlbum = (ImageView) findViewById(R.id.im_album);
        mTvQualityAnswer = (TextView) findViewById(R.id.tv_quality_answer);
        setTvRight(getString(R.string.cricle_public), null);
        setTvLeft(R.color.color_50_484848);
        setTvLeft(R.color.color_8D5FA9);
        // With content in the editor the user must confirm leaving; an empty editor closes at once
        // with RESULT_OK.
        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mCatCircleWebView.getContent())) {
                    DialogUtil.showSimpleAlertDialog(CatCircleEditActivity.this, new DialogOnClick() {
                        @Override
                        public void onClick(Object object) {
                            finish();
                        }
                    }, "您确定要退出编辑？");
                }else{
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        mCatCircleWebView = (CatCircleWebView) findViewById(R.id.webviewCricle);
        // The editor is a local HTML page bundled with the app, and the calls below talk to the
        // script in that page.
        mCatCircleWebView.loadUrl("file:///android_asset/index.html");
        mCatCircleWebView.setFocusable(true);
        mCatCircleWebView.requestFocus();

        // Each text change first recounts attachments, then switches the right button between an
        // active publish action (non-empty text) and the default label. The button update is
        // posted to mHandler so it runs on the UI thread.
        mCatCircleWebView.setOnTextChangeListener(new CatCircleWebView.OnTextChangeListener() {
            @Override
            public void onTextChange(final String text) {
                checkVideoOrPhotoNumber();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(text)) {
                            setTvRight("发布", R.color.color_8D5FA9, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The label switches to the in-progress state first; the
                                    // publish callbacks and the empty-content check set it back to
                                    // "发布".
                                    setTvRight("发布中", false, R.color.color_50_484848);
                                    publishCricle();
                                }
                            });
                        } else {
                            setTvRight(getString(R.string.cricle_public), null);
                        }
                    }
                });
            }
        });

        // The second argument is the JavaScript object name the page uses to reach
        // EditorNativeCallBack.
        mCatCircleWebView.addJavascriptInterface(new EditorNativeCallBack(), "EditorNativeCallBack");
        mSelectVideo.setOnClickListener(this);
        mImCamera.setOnClickListener(this);
        mImAlbum.setOnClickListener(this);
        mImMenu.setOnClickListener(this);

        // Content passed in the intent is applied only once the page reports it finished loading.
        mCatCircleWebView.loadFinish(new CatCircleWebView.OnWebLoadFinish() {
            @Override
            public void loadFnish() {
                if (mContent != null) {
                    mCatCircleWebView.setContent(mContent);
                }
            }
        });

        // Only measures: the first shrink from a positive old height is stored as
        // mMenuOpenedHeight; the keyboard state is logged, not acted on.
        mCatCircleWebView.setOnResizeRelativeListener(new CatCircleWebView.OnResizeRelativeListener() {
            @Override
            public void OnResizeRelative(int w, int h, int oldw, int oldh) {
                LogUtil.logD("菜单高度 h = "+h+",oldh = "+oldh);
                if(h < oldh){
                    if(oldh > 0){
                        if(mMenuOpenedHeight == 0){ // 第一次打开
                            mMenuOpenedHeight = h;
                        }
                    }
                }
                Log.i("是否打开","软键盘  = "+(h < oldh || (h <= mMenuOpenedHeight && mMenuOpenedHeight != 0)));
            }
        });

        // Opens the rules page in CustomWebViewActivity with a fixed title.
        mTvQualityAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "精品回答计划");
                bundle.putString("url", "https://webapp.circle.example/#/regulations");
                startActivity(CustomWebViewActivity.class,bundle);
            }
        });
    }

    /**
     * Requires a logged-in user, then checks that no upload is pending. While any upload is
     * pending, it hides the right button and schedules itself again through mRunnable two seconds
     * later. This repeats until every upload has finished or failed.
     */
    private void publishCricle() {
        HashMap<String, String> params = new HashMap();
        mUser = app.getUser_2();
        if (mUser != null) {
            // An empty mMapImage also counts as complete, so a text-only post is sent at once.
            if(checkImageUpdateSuccess()){
                // 全部上传成功
                params.put("token", mUser.getToken());
                params.put("catCircleCategoryId", mCategoryId);
                String content = mCatCircleWebView.getContent();

                if(!TextUtils.isEmpty(mId)){
                    params.put("catCircleId", mId);
                }
                if (mMenuIsSelect) {
                    params.put("allowReproduce", "1");
                } else {
                    params.put("allowReproduce", "0");
                }

                if (!TextUtils.isEmpty(content.trim())) {
                    for (Map.Entry<String, String> entry : mMapImage.entrySet()) {
                        content = content.replace("file://" + entry.getKey(), entry.getValue());
                    }
                    params.put("content", content);
                } else{
                    ToastOpt.createToast(CatCircleEditActivity.this, "请添加内容");
                    setTvRight("发布", true, R.color.color_50_484848);
                    return;
                }

                // Video fields are sent only after a video was chosen; videoWebUrl and videoTime
                // are filled in by the video upload callback.
                if (pothoOrVider) {
                    params.put("videoUrl", videoWebUrl);
                    params.put("videoDuration", ("" + videoTime)); //视频时长
                    params.put("videoCover", firstVideoPictureWeb); //视频封面
                    params.put("videoSize", ("" + videoSize)); //视频大小
                }
                mManager.post("https://m.api.circle.example/v1/catCircle/cat-circle/create", new HttpCallback() {
                    @Override
                    public void onSuccess(int status, String data, String msg, String error) {
                        setTvRight("发布", true, R.color.color_50_484848);
                        // Only status 2000 counts as success; any other status shows the server
                        // message and keeps the screen open for another try.
                        if (status == 2000) {
                            setResult(RESULT_OK);
                            mCatCircleWebView.setContent("");
                            ToastOpt.createToast(CatCircleEditActivity.this, "发布成功");
                            configStats(true);
                            finish();
                        } else {
                            ToastOpt.createToast(CatCircleEditActivity.this, msg);
                            configStats(false);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        setTvRight("发布", true, R.color.color_50_484848);
                        ToastOpt.createToast(CatCircleEditActivity.this, msg);
                        DialogUtil.dismiss(CatCircleEditActivity.this);
                        configStats(false);
                    }
                }, params);

            }else{
                // 上传中
                hideTvRight();
                releaseLoading();
                // Because the whole publish is re-run after 2000 ms, edits made while waiting are
                // included in the post.
                mHandler.postDelayed(mRunnable, 2000);
            }
        } else {
            ToastOpt.createToast(CatCircleEditActivity.this, getString(R.string.toast_please_login));
        }
    }

    public void configStats(Boolean result) {
        // Reports category type and title, whether this was an edit of existing content (mContent
        // given), and the outcome.
        mStats.createCatCircle(mCategoryType,mCategoryTitle,mContent != null,result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes png files from the cache directory, then stops any pending publish retry before
        // the web view is destroyed.
        FileUtil.deleteFileByType(new File(Constants.Const_Cache_Dir), "png");
        mHandler.removeCallbacks(mRunnable);
        mCatCircleWebView.hideKeyboard();
        mCatCircleWebView.destroy();
    }

    @Override
    public void finish() {
        // showSoftInput followed by hideSoftInputFromWindow leaves the keyboard closed, and the
        // exit animation replaces the default transition.
        super.finish();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //显示或者隐藏输入法
        imm.showSoftInput(mCatCircleWebView, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(mCatCircleWebView.getWindowToken(), 0);
        overridePendingTransition(R.anim.anim_no, R.anim.push_top_out);
    }

    @Override
    public void onClick(View v) {
        // Attachment rules: one video per post and never a video together with pictures, using the
        // counts from checkVideoOrPhotoNumber.
        switch (v.getId()) {
            case R.id.im_menu:
                // 精品回答开关
                if (mMenuIsSelect) {
                    mMenuIsSelect = false;
                    mImMenu.setImageResource(R.drawable.ic_cricle_quality_answer_normal);
                } else {
                    mMenuIsSelect = true;
                    mImMenu.setImageResource(R.drawable.ic_cricle_quality_answer_selected);
                }
                break;
            case R.id.im_select_video:
                // 选择视频
                if (numVideo > 0) {
                    Toast.makeText(this, "一次只能上传一个视频哦", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (numPictureTotal > 0) {
                    Toast.makeText(this, "不能同时选择图片和视频哦", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Request 188 returns to onActivityResult, which compresses the single picked
                // video (at most 16 seconds) before upload.
                PictureSelector.create(CatCircleEditActivity.this)
                        .openGallery(PictureMimeType.ofVideo())  //ofAll()全部、ofImage()图片、ofVideo()视频、ofAudio()音频
                        .isCamera(false)
                        .previewVideo(false) //是否可预览视频 true OR false
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .videoMaxSecond(16)
                        .forResult(188);  //结果回调onActivityResult
                break;
            case R.id.im_camera:
                // 启动照相机
                if (numVideo > 0) {
                    Toast.makeText(this, "一次只能上传一个视频哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                //获取权限
                toCameraActivity();
                break;
            case R.id.im_album:
                // 启动相册
                if (numVideo > 0) {
                    Toast.makeText(this, "不能同时选择图片和视频哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                isFromCamera = false;
                // 进入相册
                PictureSelector.create(CatCircleEditActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .isGif(true)
                        .isCamera(false)
                        .previewImage(false)
                        .maxSelectNum(9)
                        .minSelectNum(1)
                        .forResult(3);
                break;
        }
    }

    /**
     * On Android M and later, all three permissions (storage, audio and camera) are requested
     * together with code 0x20 if any one is missing. onRequestPermissionsResult calls back here
     * once all are granted. onlyPhotograph is true when pictures are already in the post, so the
     * camera cannot add a video to them.
     */
    private void toCameraActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                        .PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this,
                                Manifest.permission.RECORD_AUDIO) != PackageManager
                                .PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this,
                                Manifest.permission.CAMERA) != PackageManager
                                .PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .WRITE_EXTERNAL_STORAGE, Manifest.permission
                    .RECORD_AUDIO, Manifest.permission.CAMERA}, 0x20);
        } else {
            if (numPictureTotal > 0) {
                onlyPhotograph = true;
            } else {
                onlyPhotograph = false;
            }
            startActivityForResult(new Intent(this, CameraActivity.class).putExtra("onlyPhotograph", onlyPhotograph), 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without data is ignored, camera results included.
        if (data == null) {
            return;
        }

        // 1. CameraActivity
        if (requestCode == 2) {
            if (resultCode == 101) {
                //返回照相机获取到的照片
                mUpdateIconCameraPath = data.getStringExtra("path");
                pothoOrVider = false;
            }
            if (resultCode == 102) {
                //视频
                pothoOrVider = true;
                firstVideoPicture = data.getStringExtra("path");
                mVideoUrl = data.getStringExtra("videoUrl");
                // Camera videos skip compressVideo; the cover is uploaded first and the video
                // follows from that upload's success callback.
                videoSize = (int) new File(mVideoUrl).length();
                Log.i("视频的大小1", videoSize + "");
                // 上传视频封面
                uploadVideoFirstImage(firstVideoPicture, mVideoUrl);
            }

            if(resultCode == 103){
                // 照片无权限
                Toast.makeText(CatCircleEditActivity.this, "请检查相机权限~", Toast.LENGTH_SHORT).show();
            }

            // 照片
            if (resultCode == 101) {
                isFromCamera = true;
                // Rotation and file I/O run on a worker thread; insertImage hands the result back
                // to the UI thread through mHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int degree = ImageUtil.readPictureDegree(mUpdateIconCameraPath);
                        // Only rotated photos are rewritten. They are decoded at half width and
                        // height (inSampleSize 2, a quarter of the pixels), rotated and saved
                        // under a timestamped name, and the original file is removed. An unrotated
                        // photo is used as it is.
                        if (degree != 0) {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inSampleSize = 2;
                            Bitmap bitmap = BitmapFactory.decodeFile(mUpdateIconCameraPath, opts);
                            Bitmap newBitmap = ImageUtil.rotaingImageView(degree, bitmap);
                            String path = Constants.Const_Cache + "/" + System.currentTimeMillis() + ".png";
                            BufferedOutputStream bos = null;
                            try {
                                bos = new BufferedOutputStream(
                                        new FileOutputStream(path));
                                // Quality 100 is the highest JPEG quality setting.
                                if (newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                                    bos.flush();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (bos != null) {
                                    try {
                                        bos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // 还需要将文件池的文件进行删除
                            File oriFile = new File(mUpdateIconCameraPath);
                            FileUtil.deleteFile(oriFile);
                            mUpdateIconCameraPath = path;
                        }
                        insertImage(mUpdateIconCameraPath);
                    }
                }).start();
            }
        }

        // Album, preview and video selector results count only when the user confirmed with
        // RESULT_OK.
        if (resultCode == RESULT_OK) {
            // 1.相册
            if (requestCode == 3) {
                isFromCamera = false;
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    for (int i = 0; i < selectList.size(); i++) {
                        // Paths that Util.imageIsExist rejects are skipped silently; an empty
                        // selection shows a toast instead.
                        boolean b = Util.imageIsExist(selectList.get(i).getPath());
                        if (b) {
                            insertImage(selectList.get(i).getPath());
                        }
                    }
                } else {
                    ToastOpt.createToast(CatCircleEditActivity.this, "图片有问题");
                }
            }

            // 2. 点击大图删除的图片
            if (requestCode == 6) {
                // -1 is the default when no index came back and leads to the toast instead of a
                // removal.
                int index = data.getIntExtra("index", -1);
                if (index >= 0) {
                    mListPath.remove(index);
                    mListData.remove(index);
                } else {
                    ToastOpt.createToast(CatCircleEditActivity.this, "选择的图片有问题");
                }
            }


            // 3.视频
            if (requestCode == 188) {
                pothoOrVider = true;
                selectList = PictureSelector.obtainMultipleResult(data);
                // The selector was opened with exactly one video allowed, so the first entry is
                // the chosen video.
                mVideoUrl = selectList.get(0).getPath();
                compressVideo(mVideoUrl);
            }
        }
    }

    // 设置拍摄视频缓存路径
    public static void initSmallVideo() {
        // Static and independent of activity state; it sets where the recording library caches
        // video. When DeviceUtils.isZte() is true and DCIM does not exist, "/sdcard/" in the path
        // is swapped for "/sdcard-ext/".
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (DeviceUtils.isZte()) {
            if (dcim.exists()) {
                JianXiCamera.setVideoCachePath(dcim + "/mabeijianxi/");
            } else {
                JianXiCamera.setVideoCachePath(dcim.getPath().replace("/sdcard/",
                        "/sdcard-ext/") + "/mabeijianxi/");
            }
        } else {
            JianXiCamera.setVideoCachePath(dcim + "/mabeijianxi/");
        }
    }

    // 压缩视频，显示等待框后上传
    public void compressVideo(String videoPath) {
        // Ultrafast H.264 at 30 fps, scale 1.0, with a thumbnail taken at second 1. Compression
        // blocks, so it runs on a new thread. The loading dialog is shown on the UI thread first
        // and closed by uploadVideoFirstImage's callbacks.
        BaseMediaBitrateConfig mode = new AutoVBRMode(30);
        mode.setVelocity("ultrafast"); // 压缩速度选择
        Logger.d("videoPath = " + videoPath);
        final LocalMediaConfig config = new LocalMediaConfig.Buidler()
                .setVideoPath(videoPath)
                .captureThumbnailsTime(1)
                .doH264Compress(mode)
                .setFramerate(30)
                .setScale(1.0f)
                .build();

        new Thread(new Runnable() {
            @Override
            public void run() {
                CatCircleEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showLoadDiadlogVideo(CatCircleEditActivity.this);
                    }
                });
                LocalMediaCompress localMediaCompress = new LocalMediaCompress(config);
                OnlyCompressOverBean onlyCompressOverBean = localMediaCompress.startCompress();
                // The compressed video and its thumbnail, not the original selection, are what get
                // uploaded.
                firstVideoPicture = onlyCompressOverBean.getPicPath();
                uploadVideoFirstImage(firstVideoPicture, onlyCompressOverBean.getVideoPath());
            }
        }).start();
    }


    /**
     * May be called from a worker thread because all work is posted to mHandler. Files over 8 MB
     * are dropped; the rest reach convertToJpg after a 500 ms delay.
     */
    private void insertImage(final String path) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (filterThenEightFile(path)) return;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        convertToJpg(path);
                    }
                }, 500);
            }
        });
    }

    /**
     * Filled by the editor's preUpload callbacks and read by uploadToOss callbacks to send
     * progress, success and failure to the right placeholder. Each entry is removed when its
     * upload ends.
     */
    Map<String, String> pathGuidMap = new HashMap<>(); // 本地路径 -> H5中的guid

    /**
     * On API 19 and later, the editor inserts a placeholder and reports a guid for the path. Below
     * 19, the local file URL is inserted directly and no guid is recorded, so later progress and
     * result calls pass a null guid.
     */
    private void showImgByVersion(String path, boolean isVideo) {
        CatCircleWebView.PreUploadGuidGenerate preUploadGuidGenerate = new CatCircleWebView.PreUploadGuidGenerate() {
            @Override
            public void onGuidGenerate(String guid, String path) {
                Logger.d(" ---- guid = " + guid + "; mUpdateIconCameraPath = " + path);
                pathGuidMap.put(path, guid); // 根据path可以找出相应的guid
            }
        };
        if (Build.VERSION.SDK_INT >= 19) {
            if (!isVideo) {
                mCatCircleWebView.preUpload(path, preUploadGuidGenerate);
            } else if (isVideo) {
                mCatCircleWebView.videoPreUpload(path, preUploadGuidGenerate);
            }
        } else {
            mCatCircleWebView.insertImage("file://" + path);
        }

    }


    // 检查图片是否全部上传成功
    private boolean checkImageUpdateSuccess() {

        // Any entry whose URL is still empty means an upload is in progress.
        for (Map.Entry<String, String> entry : mMapImage.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue()))
                return false;
        }
        return true;
    }


    /**
     * GIFs and files up to 300 KB (307200 bytes) are uploaded as they are; larger files are
     * compressed first. For example, a 500 KB photo is compressed and the compressed file's path
     * becomes the key in mMapImage, while a 200 KB photo keeps its own path.
     */
    public void convertToJpg(final String path) {
        File file = new File(path);
        // If reading the size fails, size stays 0 and the file is uploaded without compression.
        long size = 0;
        try {
            size = FileUtil.getFileSize(file);
            LogUtil.logD(size + "+ori" + path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // GIFs are never compressed, whatever their size.
        if (path.endsWith(".gif")) {
            showImgByVersion(path, false);
            uploadToOss(path, false);
            mMapImage.put(path, "");
        } else {
            if (size > 300 * 1024) {
                Luban.with(CatCircleEditActivity.this)
                        .load(file)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                if (isFromCamera) {
                                    FileUtil.deleteFile(new File(path));
                                }
                                // 调到H5进行添加
                                showImgByVersion(file.getAbsolutePath(), false);
                                uploadToOss(file.getAbsolutePath(), false);
                                mMapImage.put(file.getAbsolutePath(), "");
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (isFromCamera) {
                                    FileUtil.deleteFile(new File(path));
                                }
                            }
                        }).launch();
            } else {
                // 不需要压缩直接上传
                showImgByVersion(path, false);
                uploadToOss(path, false);
                mMapImage.put(path, "");
            }
        }
    }

    /**
     * Shared by images and videos; each callback looks up the guid for path in pathGuidMap to
     * update the matching placeholder.
     */
    private void uploadToOss(final String path, final boolean isVideo) {
        mOSSUtil.uploadImg(app.getOss(), path, new OssCallback() {
            @Override
            public void ossSuccess(String url) {
                if (isFromCamera) {
                    FileUtil.deleteFile(new File(path));
                }
                if (isVideo) {
                    // For videos the cover URL is already set, because uploadVideoFirstImage
                    // starts this upload only after the cover succeeded. The duration is read from
                    // the remote URL, truncated to whole seconds and increased by one, so 15800 ms
                    // gives 15 + 1 = 16.
                    mCatCircleWebView.videoUploadSuccess(pathGuidMap.get(path), url, firstVideoPictureWeb);
                    videoWebUrl = url;
                    videoTime = getVideoTime(videoWebUrl) + 1;
                }else {
                    mCatCircleWebView.uploadSuccess(pathGuidMap.get(path), url);
                }
                pathGuidMap.remove(path);
                // Storing the URL marks this path complete for checkImageUpdateSuccess and
                // supplies the replacement text used by publishCricle.
                mMapImage.put(path, url);
                LogUtil.logD(mMapImage.toString());
            }

            @Override
            public void ossFail() {
                if (isFromCamera) {
                    FileUtil.deleteFile(new File(path));
                }
                mCatCircleWebView.uploadFail(pathGuidMap.get(path));
                pathGuidMap.remove(path);
                // Removing the entry lets a waiting publish go ahead without this file instead of
                // waiting for it.
                mMapImage.remove(path);
                // Posted to mHandler so the toast is created on the UI thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastOpt.createToast(CatCircleEditActivity.this, "失败");
                    }
                });
            }

            @Override
            public void process(int progress) {
                // Camera and album stay disabled during an upload and are re-enabled one second
                // after progress reaches 100.
                mImCamera.setEnabled(false);
                mImAlbum.setEnabled(false);
                LogUtil.logD("progress = " + progress);
                mCatCircleWebView.updateProgress(pathGuidMap.get(path), progress + "%");
                if (progress == 100) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mImCamera.setEnabled(true);
                            mImAlbum.setEnabled(true);
                        }
                    }, 1000);
                }
            }
        });
    }

    //当用户点击视频时候使用的方法
    public class EditorNativeCallBack {
        /**
         * The page calls onClickVideo through this object. JavascriptInterface methods are invoked
         * off the UI thread, so the work is posted to the web view before the player starts.
         */
        @JavascriptInterface
        public void onClickVideo(final String url) {
            mCatCircleWebView.post(new Runnable() {
                @Override
                public void run() {
                    mCatCircleWebView.hideKeyboard();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("needVertical", true);
                    bundle.putString("videoUrl", url);
                    startActivity(VideoPlayerActivity.class, bundle);
                }
            });
        }
    }

    /**
     * 监听系统退出键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back with content asks for confirmation and consumes the key. An empty editor falls
        // through to the default handling, which, unlike the left button, sets no RESULT_OK.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (!TextUtils.isEmpty(mCatCircleWebView.getContent())) {
                DialogUtil.showSimpleAlertDialog(CatCircleEditActivity.this, new DialogOnClick() {
                    @Override
                    public void onClick(Object object) {
                        finish();
                    }
                }, "您确定要退出编辑？");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results come in the order requested in toCameraActivity: storage, audio, camera. The
        // non-short-circuit | evaluates all three; any denial shows a settings hint, and if all
        // are granted the camera launch is retried.
        if (requestCode == 0x20) {
            if (grantResults.length >= 1) {
                int writeResult = grantResults[0];
                //读写内存权限
                boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED;
                //录音权限
                int RecordResult = grantResults[1];
                boolean RecordGranted = RecordResult == PackageManager.PERMISSION_GRANTED;
                //相机权限
                int CameraResult = grantResults[2];
                boolean CameraGranted = CameraResult == PackageManager.PERMISSION_GRANTED;
                if (!writeGranted | !RecordGranted | !CameraGranted) {
                    Toast.makeText(CatCircleEditActivity.this, "请到设置-权限管理中开启", Toast.LENGTH_SHORT).show();
                } else {
                    toCameraActivity();
                }
            }
        }
    }

    /**
     * 大于8M的文件给出提示
     */
    private boolean filterThenEightFile(String path) {
        // For example, 8,400,000 bytes gives 8,400,001 / 1,048,576 ≈ 8.0109, rounded half up (mode
        // 4) to 8.01, which is over 8. Exactly 8,388,608 bytes gives about 8.000001, which rounds
        // to 8.00 and passes.
        File file = new File(path);
        long size = file.length();
        double fileSize = 1.0D * (size + 1) / 1024 / 1024;  // 转为M
        BigDecimal bg = new BigDecimal(fileSize); // 保留两位小数
        fileSize = bg.setScale(2, 4).doubleValue();
        // A larger file is left out with a notice; insertImage then stops before convertToJpg.
        if (fileSize > 8) {
            Toasty.info(CatCircleEditActivity.this, "已自动过滤大于8M的图片").show();
            return true;
        }
        return false;
    }

    // 在文件添加进来的时候，来检测视频和图片的数量
    private void checkVideoOrPhotoNumber() {
        // Pending uploads map to an empty string, so their local paths are deleted from this copy
        // of the content and are not counted yet. Finished ones are counted by the extension in
        // their URL. For example, two ".png" URLs and one ".mp4" URL give numPhoto 2, numVideo 1
        // and numPictureTotal 2.
        String content = mCatCircleWebView.getContent();
        for (Map.Entry<String, String> entry : mMapImage.entrySet()) {
            content = content.replace("file://" + entry.getKey(), entry.getValue());
        }

        numVideo = appearNumber(content, ".mp4");
        numPhoto = appearNumber(content, ".png");
        numGif = appearNumber(content, ".gif");
        numPictureTotal = numPhoto + numGif;
    }


    /**
     * 通过正则匹配,返回一个字符串中某个字符串出现的次数.
     *
     * @param searchText   大的字符串
     * @param keywordText  小的key
     */
    private int appearNumber(String searchText, String keywordText) {
        // Pattern.quote makes the dot literal, so ".png" is found twice in "a.png b.png" but not
        // in "apng"; matches do not overlap.
        int count = 0;
        Pattern pattern = Pattern.compile(Pattern.quote(keywordText));
        Matcher matcher = pattern.matcher(searchText);
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    //返回视频的长度（秒）
    private int getVideoTime(String path) {
        // prepare() loads the source synchronously before getDuration; here that source is the
        // uploaded video URL. Milliseconds are truncated to whole seconds, so 15,800 ms gives 15.
        // The player is released afterwards.
        MediaPlayer ediaPlayer = new MediaPlayer();
        try {
            ediaPlayer.setDataSource(path);
            ediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int i = ediaPlayer.getDuration() / 1000;
        ediaPlayer.release();
        return i;
    }

    /**
     * The cover image is uploaded first. Only when it succeeds is the video placeholder inserted
     * and the video uploaded, so videoUploadSuccess can receive the cover URL. Both outcomes
     * dismiss the loading dialog.
     */
    private void uploadVideoFirstImage(final String firstVideoPicture, final String videoPath) {
        mOSSUtil.uploadImg(app.getOss(), firstVideoPicture, new OssCallback() {
            @Override
            public void ossSuccess(String url) {
                firstVideoPictureWeb = url;
                if (isFromCamera) {
                    FileUtil.deleteFile(new File(firstVideoPicture));
                }
                // 添加到webview中
                showImgByVersion(videoPath, true);
                // 异步上传
                uploadToOss(videoPath, true);
                pathGuidMap.remove(firstVideoPicture);
                DialogUtil.dismiss(CatCircleEditActivity.this);
            }

            @Override
            public void ossFail() {
                // When the cover upload fails, nothing is inserted and the video is not uploaded.
                ToastOpt.createToast(CatCircleEditActivity.this, "上传失败");
                DialogUtil.dismiss(CatCircleEditActivity.this);
            }

            @Override
            public void process(int progress) {
            }
        });
    }
}
