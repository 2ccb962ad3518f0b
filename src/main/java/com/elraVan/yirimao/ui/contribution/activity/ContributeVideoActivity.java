/*
 * Lets a signed-in user build a card submission and post it to the server. The "type" extra
 * chooses the kind of card: "2" and "3" take a link and allow cropped covers, and "4" takes an
 * uncropped, possibly animated, image with a caption. initView sizes a square cover box from the
 * screen height, and initData then adapts the hints and visible rows to the type. Cover images
 * come back to onActivityResult from the camera, the gallery or the cropper, are uploaded through
 * mOSSUtil, and the returned URL is kept in mCover for the submit request. mUpdateIconCameraPath,
 * mPath and isFromCamera carry state across these separate callbacks, so the capture, crop and
 * cleanup steps depend on one another.
 */
package com.elraVan.yirimao.ui.contribution.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.ImageUtil;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.foundation.VariousModels;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.oss.OssCallback;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ContributeVideoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLlAuthor, mLlVideo, mLlContain;
    private RelativeLayout mLlImage;
    private TextView mTvVideoTitle, mTvSubmit, mTvContent, mTvTitle, mTvSubTitle, mGifSummayTV;
    /**
     * mType holds the category id from the intent and drives every branch below; it is also sent
     * as cardCategoryId. mCover is the uploaded image URL and stays empty until an upload callback
     * succeeds.
     */
    private String mType, mCover;
    private EditText mEtVideo, mEtAuthor, mEtContact;
    private ImageView mImContributionImage;
    /**
     * Output Uri handed to UCrop; it points at the file named by mPath.
     */
    private Uri mImUri;
    /**
     * Local file that receives the cropped image; initCrope assigns a fresh name on every crop.
     */
    private String mPath;
    /**
     * Path of the photo taken with the camera; after a rotation it is replaced by the path of the
     * rotated copy.
     */
    private String mUpdateIconCameraPath;
    /**
     * Set by the dialog choice so the crop result knows whether a camera shot must be deleted
     * afterwards.
     */
    private boolean isFromCamera;
    private String mTitle;
    /**
     * Side length in pixels of the square cover, used for both the outer box and the image view.
     */
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mUpdateIconCameraPath = savedInstanceState.getString("cameraPath");
        }

        // initView must run first, because initData changes visibility and hints on the views it
        // looks up.
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", mUpdateIconCameraPath);
    }

    /**
     * 初始化视图
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        mLlAuthor = (LinearLayout) findViewById(R.id.ll_author);
        mTvVideoTitle = (TextView) findViewById(R.id.tv_video_title);
        mEtVideo = (EditText) findViewById(R.id.et_video);
        mLlVideo = (LinearLayout) findViewById(R.id.ll_video);
        mEtAuthor = (EditText) findViewById(R.id.et_author);
        mEtContact = (EditText) findViewById(R.id.et_contact);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvContent = (TextView) findViewById(R.id.content);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvSubTitle = (TextView) findViewById(R.id.subtitle);


        mLlImage = (RelativeLayout) findViewById(R.id.ll_image);
        mImContributionImage = (ImageView) findViewById(R.id.im_contribution_image);

        mLlContain = (LinearLayout) findViewById(R.id.ll_contain);

        mGifSummayTV = (TextView) findViewById(R.id.tv_gif_summary);


        // Usable height is the screen height minus 50dp; the ratio branches below subtract another
        // 50dp before scaling.
        int height = DeviceUtil.getHeight(this) - DeviceUtil.dip2px(this, 50);

        // 封面边长按机型取可用高度的不同比例
        double wid = 0;
        if (Build.MODEL.equals("MIX 2")) {


            wid = (height - DeviceUtil.dip2px(this, 50)) * 0.55;

        } else if (VariousModels.ThreeStarNoteEight(Build.MODEL)) {

            wid = (height - DeviceUtil.dip2px(this, 50)) * 0.5;

        } else if (VariousModels.JianGuoProTwo(Build.MODEL)) {
            wid = (height - DeviceUtil.dip2px(this, 50)) * 0.53;

        } else {
            // Example: with a 2000px screen at density 3, 50dp is 150px, so height = 1850, then
            // (1850 - 150) * 0.6 = 1020px for the cover side.
            wid = (height - DeviceUtil.dip2px(this, 50)) * 0.6;
        }


        // The cast truncates, so 1020.9 becomes 1020.
        width = (int) wid;


        // Both dimensions take the same width, so the cover box is square, with 8dp margins on the
        // left, top and right and none at the bottom.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.setMargins((int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), 0);
        mLlImage.setLayoutParams(params);


        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(width, width);

        mImContributionImage.setLayoutParams(l);
        mImContributionImage.setScaleType(ImageView.ScaleType.CENTER_CROP);


        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mLlContain.getLayoutParams();

        // Horizontal margin that centres the container: (screen width - cover width - 2 × 8dp -
        // 2dp) / 2. Example at density 3 on a 1080px screen with width 1020: (1080 - 1020 - 48 -
        // 6) / 2 = 3px.
        int padding = (DeviceUtil.getWidth(this) - width - (int) getResources().getDimension(R.dimen.value_8dp) * 2 - (int) getResources().getDimension(R.dimen.value_2dp)) / 2;

        params1.setMargins(padding, (int) getResources().getDimension(R.dimen.value_10dp), padding, DeviceUtil.dip2px(this, 12f));

        mLlContain.setLayoutParams(params1);


        mImContributionImage.setOnClickListener(this);
        mTvContent.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);


        // On touch the field is made focusable and given focus; returning false lets the EditText
        // still handle the event itself, placing the cursor and opening the keyboard.
        mEtVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEtVideo.setFocusable(true);
                mEtVideo.setFocusableInTouchMode(true);
                mEtVideo.requestFocus();
                return false;
            }
        });

        // Same focus handling as the video field, for the contact field.
        mEtContact.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEtContact.setFocusable(true);
                mEtContact.setFocusableInTouchMode(true);
                mEtContact.requestFocus();
                return false;
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("title")) {
            mTitle = intent.getStringExtra("title");
        }
        if (intent != null && intent.hasExtra("type")) {
            mType = intent.getStringExtra("type");
        }
        // Type "2" shows the link row with video hints. Type "4" hides the author row, and type
        // "3" hides it too and relabels the link row for a product address. Any other value leaves
        // the layout's defaults.
        if (mType.equals("2")) {
            mGifSummayTV.setVisibility(View.GONE);
            mLlVideo.setVisibility(View.VISIBLE);
            mImContributionImage.setImageResource(R.drawable.ic_contribute_video_cover);
            mTvTitle.setHint("请输入猫片标题");
            mTvContent.setHint("请输入猫片介绍");
            mEtVideo.setHint("请输入猫片网址");
            mEtAuthor.setHint("填写猫片的原作者");
        } else if (mType.equals("4")) {
            // On models matched by ThreeStarNoteEight, type "4" keeps the title and summary text
            // visible with empty hints; elsewhere the title row is hidden and only the caption
            // hint is set.
            if (VariousModels.ThreeStarNoteEight(Build.MODEL)) {
                mImContributionImage.setImageResource(R.drawable.ic_contribute_gif_cover);
                mTvTitle.setVisibility(View.VISIBLE);
                mGifSummayTV.setVisibility(View.VISIBLE);
                mTvContent.setHint("");
                mTvTitle.setHint("");
            } else {
                mImContributionImage.setImageResource(R.drawable.ic_contribute_gif_cover);
                mTvTitle.setVisibility(View.GONE);
                mTvContent.setHint("给动图配一段有趣的文字");
            }


            mLlAuthor.setVisibility(View.GONE);
        } else if (mType.equals("3")) {
            mGifSummayTV.setVisibility(View.GONE);
            mImContributionImage.setImageResource(R.drawable.ic_contribute_thing_cover);
            mLlAuthor.setVisibility(View.GONE);
            mLlVideo.setVisibility(View.VISIBLE);
            mTvVideoTitle.setText("商品地址（必填）");
            mEtVideo.setHint("请输入商品购买链接");
            mTvTitle.setHint("请输入商品名称");
            mTvContent.setHint("请输入商品介绍");
        }
        // The toolbar title comes from the "title" extra and is null if the extra was absent.
        setTitle(mTitle, getResources().getColor(R.color.color_title_text));
    }


    /**
     * 获取LayoutID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_contribute_video;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_contribution_image:
                //封面 选择图片 显示图片
                if (mType.equals("4")) {
                    // Type "4" opens the gallery with GIFs allowed and exactly one pick, under
                    // request code 3. That branch of onActivityResult uploads the file directly
                    // without cropping, so animation is kept.
                    PictureSelector.create(ContributeVideoActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .isGif(true)
                            .isCamera(false)
                            .previewImage(false)
                            .maxSelectNum(1)
                            .minSelectNum(1)
                            .forResult(3);
                } else {
                    // The dialog takes two callbacks: the first starts the camera, the second
                    // opens the gallery.
                    DialogUtil.showUploadFile(this, new DialogOnClick<String>() {
                                @Override
                                public void onClick(String id) {
                                    // Set before the permission check, so it already holds if the
                                    // camera is launched later from onRequestPermissionsResult.
                                    isFromCamera = true;
                                    if (ContextCompat.checkSelfPermission(ContributeVideoActivity.this, Manifest.permission.CAMERA)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        // Request code 32 is matched in
                                        // onRequestPermissionsResult, which opens the camera once
                                        // access is granted.
                                        ActivityCompat.requestPermissions(ContributeVideoActivity.this,
                                                new String[]{Manifest.permission.CAMERA}, 32);
                                    } else {
                                        // Keeps the path where the shot is expected;
                                        // onActivityResult treats request code 2 as the camera
                                        // result and reads this path.
                                        mUpdateIconCameraPath = ImageUtil.getImageFromCamera(ContributeVideoActivity.this);
                                    }
                                }
                            }

                            , new DialogOnClick<String>() {
                                @Override
                                public void onClick(String id) {
                                    isFromCamera = false;
                                    // Gallery pick without GIFs, one image, request code 3;
                                    // because the type is not "4", the result is sent on to
                                    // cropping.
                                    PictureSelector.create(ContributeVideoActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .isCamera(false)
                                            .previewImage(false)
                                            .maxSelectNum(1)
                                            .minSelectNum(1)
                                            .forResult(3);
                                }
                            });
                }
                break;
            case R.id.tv_submit:
                // The user is re-read on every submit; with no user the login screen opens instead
                // of posting.
                mUser = app.getUser_2();
                if (mUser != null) {
                    String realUrl = mEtVideo.getText().toString();

                    // Only type "4" demands an uploaded cover; the other types may be submitted
                    // without an image.
                    if (TextUtils.isEmpty(mCover) && mType.equals("4")) {
                        ToastOpt.createToast(this, "图片还没有上传");
                        return;
                    }

                    // An empty link blocks types "2" and "3" with their own message; type "4"
                    // passes this check.
                    if (TextUtils.isEmpty(realUrl)) {
                        if (mType.equals("2")) {
                            ToastOpt.createToast(this, "请填写视频信息");
                            return;
                        } else if (mType.equals("3")) {
                            ToastOpt.createToast(this, "请填写商品信息");
                            return;
                        }
                    }
                    // Content text is required for every type.
                    if (TextUtils.isEmpty(mTvContent.getText().toString())) {
                        ToastOpt.createToast(this, "请输入投稿内容");
                        return;
                    }
                    //创建提交卡片记录

                    HashMap<String, String> entity = new HashMap<>();

                    // Optional values are added only when non-empty, so the request never carries
                    // blank author, contact, link, title or image keys.
                    entity.put("token", mUser.getToken());
                    if (!TextUtils.isEmpty(mTvContent.getText().toString())) {
                        entity.put("overview", mTvContent.getText().toString());
                    }
                    if (!TextUtils.isEmpty(mCover)) {
                        entity.put("imageUrl", mCover);
                    }
                    // Current time in whole seconds, e.g. 1234567890123 ms becomes "1234567890".
                    entity.put("solarTermDate", (System.currentTimeMillis() / 1000) + "");


                    String mAuthor = mEtAuthor.getText().toString().trim();
                    String mContact = mEtContact.getText().toString();
                    String mShortTitle = mTvTitle.getText().toString().trim();

                    entity.put("cardCategoryId", mType);
                    if (!TextUtils.isEmpty(mAuthor)) {
                        entity.put("author", mAuthor);
                    }

                    if (!TextUtils.isEmpty(mContact)) {
                        entity.put("contacts", mContact);
                    }

                    if (!TextUtils.isEmpty(realUrl)) {
                        // The link is sent as productUrl for type "3" and as videoUrl for every
                        // other type.
                        if (mType.equals("3")) {
                            entity.put("productUrl", realUrl);
                        } else {
                            entity.put("videoUrl", realUrl);
                        }
                    }

                    if (!TextUtils.isEmpty(mShortTitle)) {
                        entity.put("title", mShortTitle);
                    }

                    // The loading dialog is dismissed in both onSuccess and onFailure.
                    DialogUtil.showLoadDiadlog(this);

                    mManager.post("https://m.api.catcards.example/v1/card/user-submit-card/create", new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String result, String content, String action) {
                            DialogUtil.dismiss(ContributeVideoActivity.this);
                            // Code 2000 is success: it shows a toast, records success in stats and
                            // closes the screen. Any other code shows the server's content text,
                            // records failure and leaves the form filled for another try.
                            if (code == 2000) {
                                ToastOpt.createToast(ContributeVideoActivity.this, "已提交申请，请等待");
                                mStats.submitUserSubmitCard(cardType(), true);
                                finish();
                            } else {
                                ToastOpt.createToast(ContributeVideoActivity.this, content);
                                mStats.submitUserSubmitCard(cardType(), false);
                            }
                        }

                        @Override
                        public void onFailure(String errmsg) {
                            mStats.submitUserSubmitCard(cardType(), false);
                            ToastOpt.createToast(ContributeVideoActivity.this, "请求失败");
                            DialogUtil.dismiss(ContributeVideoActivity.this);
                        }
                    }, entity);
                } else {
                    startActivity(LoginActivity.class, null);
                }
                break;
            case R.id.content:
                // The content is edited in ContributeMsgActivity, which starts with the current
                // text and a type-specific hint; the result returns under request code 8 and is
                // written back to mTvContent.
                Bundle bundle1 = new Bundle();
                bundle1.putString("content", mTvContent.getText().toString());
                bundle1.putString("title", "");

                if (mType.equals("2")) {
                    bundle1.putString("hint", "请输入猫片介绍");
                } else if (mType.equals("3")) {
                    bundle1.putString("hint", "请输入商品介绍");
                } else {
                    bundle1.putString("hint", "给动图配一段文字");
                }

                startActivityForResult(ContributeMsgActivity.class, bundle1, 8);

                break;
            case R.id.tv_title:

                // Title editing returns under request code 23; type "4" sends no hint.
                Bundle bundle = new Bundle();
                if (mType.equals("2")) {
                    bundle.putString("hint", "请输入猫片标题");
                } else if (mType.equals("3")) {
                    bundle.putString("hint", "请输入商品标题");
                }

                bundle.putString("title", "");
                bundle.putString("content", mTvTitle.getText().toString());
                startActivityForResult(ContributeMsgActivity.class, bundle, 23);

                break;
        }
    }


    /**
     * Maps mType to a stats label; any value other than "3" or "4" falls back to the type "2"
     * label.
     */
    private String cardType() {
        return mType.equals("2") ? "猫片卡" : mType.equals("3") ? "猫市卡" : mType.equals("4") ? "猫趣卡" : "猫片卡";
    }

    /**
     * 图片 回调处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled pick, shot or crop leaves the
        // previous cover and mCover unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                //拍照回调：按拍摄角度旋转后再裁剪
                int degree = ImageUtil.readPictureDegree(mUpdateIconCameraPath);
                LogUtil.logD("degree" + degree);

                Uri sourceUri;
                if (degree != 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 halves each side before rotation, e.g. 4000×3000 is decoded
                    // as 2000×1500, a quarter of the pixels.
                    options.inSampleSize = 2;
                    Bitmap bp = BitmapFactory.decodeFile(mUpdateIconCameraPath, options);
                    Bitmap bp_new = ImageUtil.rotaingImageView(degree, bp);
                    // The rotated copy goes to Const_Cache under a millisecond timestamp name and
                    // is written at quality 100.
                    String newCameraPath = Constants.Const_Cache + "/" + System.currentTimeMillis() + ".png";

                    boolean written = false;
                    BufferedOutputStream bos = null;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(newCameraPath));
                        if (bp_new.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                            bos.flush();
                            written = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException e) {
                                written = false;
                                e.printStackTrace();
                            }
                        }
                    }

                    // Once the rotated copy is written, the unrotated shot is deleted and the path
                    // is repointed, so the later cleanup after cropping deletes the rotated copy
                    // instead. Otherwise the original shot is kept and cropped.
                    if (written) {
                        FileUtil.deleteFile(new File(mUpdateIconCameraPath));
                        mUpdateIconCameraPath = newCameraPath;
                    }

                    sourceUri = Uri.fromFile(new File(mUpdateIconCameraPath));
                    bp_new.recycle();
                } else {
                    // With no rotation, the cropper reads the original shot directly.
                    sourceUri = Uri.fromFile(new File(mUpdateIconCameraPath));
                }

                initCrope(sourceUri);

            } else if (requestCode == 3) {
                // With maxSelectNum 1 the list holds at most one item, and only the first is used.
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                if (result.size() > 0) {
                    Log.i("图片选择数量", result.size() + "");
                    String path = result.get(0).getPath();
                    Log.i("图片选择路径", path);
                    //判断Url是否存在
                    if (Util.imageIsExist(path)) {
                        // Remote paths are parsed as Uris; local ones are wrapped as file Uris
                        // before cropping.
                        boolean isHttp = PictureMimeType.isHttp(path);

                        if (mType.equals("4")) {
                            // The image is shown locally right away, but mCover is set only when
                            // the upload succeeds, so a type "4" submit is refused until then.
                            Glide.with(this).load(path).into(mImContributionImage);
                            mOSSUtil.uploadImg(app.getOss(), path, new OssCallback() {
                                @Override
                                public void ossSuccess(String imgUrl) {
                                    mCover = imgUrl;
                                    mStats.uploadUserSubmitCardImage(cardType(), true);
                                }

                                @Override
                                public void ossFail() {
                                    mStats.uploadUserSubmitCardImage(cardType(), false);
                                    ToastOpt.createToast(ContributeVideoActivity.this, "图片上传失败");
                                }

                                @Override
                                public void process(int progress) {
                                    LogUtil.logD(progress + "progress");
                                }
                            });

                        } else {
                            initCrope(isHttp ? Uri.parse(path) : Uri.fromFile(new File(path)));
                        }


                    } else {
                        ToastOpt.createToast(this, "图片有问题");
                    }
                } else {
                    ToastOpt.createToast(this, "图片有问题");
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // After a camera-based crop the source shot is no longer needed and is removed.
                if (isFromCamera) {
                    FileUtil.deleteFile(new File(mUpdateIconCameraPath));
                }

                // mPath was set by initCrope when this crop started, so it names the cropped
                // output.
                Glide.with(this).load(mPath).into(mImContributionImage);

                if (resultCode == Activity.RESULT_OK) {
                    mOSSUtil.uploadImg(app.getOss(), mPath, new OssCallback() {
                        @Override
                        public void ossSuccess(String imgUrl) {
                            // The local crop file is deleted only after a successful upload; if
                            // the upload fails, mCover keeps its earlier value.
                            FileUtil.deleteFile(new File(mPath));
                            mCover = imgUrl;
                        }

                        @Override
                        public void ossFail() {
                            ToastOpt.createToast(ContributeVideoActivity.this, "图片上传失败");
                        }

                        @Override
                        public void process(int progress) {
                            LogUtil.logD(progress + "progress");
                        }
                    });
                }

            } else if (requestCode == 8) {
                // Both text editors return their text in the "content" extra.
                String content = data.getStringExtra("content");
                mTvContent.setText(content);

            } else if (requestCode == 23) {
                String content = data.getStringExtra("content");
                mTvTitle.setText(content);

            }
        }
    }


    /**
     * Creates an empty output file in Const_Cache_Dir named by the current milliseconds and starts
     * UCrop with a 1:1 ratio. The result arrives as UCrop.REQUEST_CROP and is read from mPath.
     */
    private void initCrope(Uri sourceUri) {
        mPath = Constants.Const_Cache_Dir + "/" + System.currentTimeMillis() + ".png";
        File file = new File(mPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mImUri = Uri.fromFile(file);

        UCrop.of(sourceUri, mImUri)
                .withAspectRatio(1, 1)
                .start(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 32 matches the camera request from the upload dialog; a grant starts the camera,
        // and a denial or empty result only shows a toast.
        if (requestCode == 32) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                mUpdateIconCameraPath = ImageUtil.getImageFromCamera(this);

            } else {
                ToastOpt.createToast(this, getString(R.string.authority_camera));
            }
        }
    }


}
