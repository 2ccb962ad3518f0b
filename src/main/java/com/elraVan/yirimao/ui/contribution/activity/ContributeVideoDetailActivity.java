/*
 * Lets the user review a contribution draft passed in through Intent extras, then replace its
 * cover image and upload it to OSS. onCreate lays out the square cover and centers its container,
 * then fills the views from the extras. The "type" extra decides which rows show and whether a
 * picked picture is cropped. onActivityResult chains the image steps: a camera photo is rotated
 * upright if needed, a camera or gallery picture goes through initCrope to a square crop, and the
 * crop result is shown and uploaded. The returned object key is stored in mCover.
 */
package com.elraVan.yirimao.ui.contribution.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import com.elraVan.yirimao.foundation.ImageUtil;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.foundation.VariousModels;
import com.elraVan.yirimao.foundation.oss.OssCallback;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 投搞  视频投稿
 */

public class ContributeVideoDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Square cover image; its size is computed in initView from the screen size and device model.
     */
    private ImageView mImContributionImage;
    private LinearLayout mLlAuthor;
    private LinearLayout mLlVideo;
    private String mTitle;
    private String mOverview;
    private String mAuthor;
    private String mContacts;
    private String mSubTitle;
    /**
     * Starts as the cover URL from the "cover" extra; a successful upload overwrites it with the
     * OSS object key.
     */
    private String mCover;
    private boolean isFromCamera;
    /**
     * Type code from the "type" extra; initData and the gallery branch of onActivityResult both
     * compare it to string literals.
     */
    private String mType;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mEtAuthor;
    private TextView mEtContact;
    private TextView mEtVideo;
    private TextView mTvSubmit;
    private TextView mTvVideoTitle;
    private TextView mTvSubTitle;
    private LinearLayout mLlContain;
    private String mVideoUrl;
    /**
     * mVideoUrl and mProductUrl share the mEtVideo field; when both are set, the product URL is
     * written last and wins.
     */
    private String mProductUrl;
    /**
     * Output file of the current crop, set by initCrope and read when the crop result arrives.
     */
    private String mPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contribute_video_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because initData writes into the views it looks up.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setSystemBarColor(R.color.white, false, true);
        mLlAuthor = (LinearLayout) findViewById(R.id.ll_author);
        mTvVideoTitle = (TextView) findViewById(R.id.tv_video_title);
        mEtVideo = (TextView) findViewById(R.id.et_video);
        mLlVideo = (LinearLayout) findViewById(R.id.ll_video);
        mEtAuthor = (TextView) findViewById(R.id.et_author);
        mEtContact = (TextView) findViewById(R.id.et_contact);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvContent = (TextView) findViewById(R.id.content);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvSubTitle = (TextView) findViewById(R.id.subtitle);

        mImContributionImage = (ImageView) findViewById(R.id.im_contribution_image);
        mLlContain = (LinearLayout) findViewById(R.id.ll_contain);

        // The base length comes from the screen height less 50dp. For example, with a 1920px
        // height and a density of 2, height = 1920 - 100 = 1820.
        int height = DeviceUtil.getHeight(this) - DeviceUtil.dip2px(this, 50);
        int imWidth = 0;
        // The scale factor depends on the device model. Continuing the example on another model,
        // imWidth = (1820 - 100) * 0.6 = 1032px.
        if (android.os.Build.MODEL.equals("MIX 2")) {
            imWidth = (int) ((height - DeviceUtil.dip2px(this, 50)) * 0.55);
        } else if (VariousModels.JianGuoProTwo((android.os.Build.MODEL))) {
            imWidth = (int) ((height - DeviceUtil.dip2px(this, 50)) * 0.53);
        } else {
            imWidth = (int) ((height - DeviceUtil.dip2px(this, 50)) * 0.6);
        }

        // Width and height are both imWidth, so the cover stays square, with 8dp margins on the
        // left, top and right.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(imWidth, imWidth);
        linearParams.setMargins((int) getResources().getDimension(R.dimen.value_8dp),
                (int) getResources().getDimension(R.dimen.value_8dp),
                (int) getResources().getDimension(R.dimen.value_8dp), 0);
        mImContributionImage.setLayoutParams(linearParams);
        mImContributionImage.setScaleType(ImageView.ScaleType.FIT_XY);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlContain.getLayoutParams();
        // Centers the container by splitting the unused screen width between both sides. For
        // example, on a 1080px-wide screen with 8dp = 16px and 2dp = 4px, (1080 - 1032 - 32 - 4) /
        // 2 = 6px a side.
        int marginPx = (DeviceUtil.getWidth(this) - imWidth - (int) getResources().getDimension(R.dimen.value_8dp) * 2 - (int) getResources().getDimension(R.dimen.value_2dp)) / 2;
        layoutParams.setMargins(marginPx, (int) getResources().getDimension(R.dimen.value_10dp), marginPx, DeviceUtil.dip2px(this, 12));
        mLlContain.setLayoutParams(layoutParams);

        mImContributionImage.setOnClickListener(this);
        mTvContent.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);

    }

    private void initData() {
        Intent intent = getIntent();
        // Each extra is read only when present, so a missing one leaves its field null.
        if (intent != null && intent.hasExtra("title")) {
            mTitle = intent.getStringExtra("title");
        }
        if (intent != null && intent.hasExtra("type")) {
            mType = intent.getStringExtra("type");
        }
        //类型 （1文章 2视频  3商品评测 4摄影图集）
        if (mType.equals("2")) {
            mLlVideo.setVisibility(View.VISIBLE);
        } else if (mType.equals("4")) {
            mLlAuthor.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
        } else if (mType.equals("3")) {
            mLlAuthor.setVisibility(View.GONE);
            mLlVideo.setVisibility(View.VISIBLE);
            mTvVideoTitle.setText("商品地址（必填）");
            mEtVideo.setHint("请输入淘宝地址");
        }
        if (intent != null && intent.hasExtra("overview")) {
            mOverview = intent.getStringExtra("overview");
        }
        if (intent != null && intent.hasExtra("cover")) {
            mCover = intent.getStringExtra("cover");
        }
        if (intent != null && intent.hasExtra("author")) {
            mAuthor = intent.getStringExtra("author");
        }
        if (intent != null && intent.hasExtra("contacts")) {
            mContacts = intent.getStringExtra("contacts");
        }
        if (intent != null && intent.hasExtra("subTitle")) {
            mSubTitle = intent.getStringExtra("subTitle");
        }
        if (intent != null && intent.hasExtra("video")) {
            mVideoUrl = intent.getStringExtra("video");
        }
        if (intent != null && intent.hasExtra("productUrl")) {
            mProductUrl = intent.getStringExtra("productUrl");
        }

        // Empty or missing values leave the field's own hint text in place.
        if (!TextUtils.isEmpty(mAuthor)) {
            mEtAuthor.setText(mAuthor);

        }
        if (!TextUtils.isEmpty(mContacts)) {
            mEtContact.setText(mContacts);

        }
        if (!TextUtils.isEmpty(mVideoUrl)) {
            mEtVideo.setText(mVideoUrl);

        }
        if (!TextUtils.isEmpty(mProductUrl)) {
            mEtVideo.setText(mProductUrl);

        }

        // The title view shows the subtitle, while the main title goes to the screen title on the
        // last line.
        mTvTitle.setText(mSubTitle);
        mTvContent.setText(mOverview);
        // The placeholder shows while the cover loads, and also when mCover is null.
        RequestOptions myOptions = new RequestOptions();
        myOptions.placeholder(R.drawable.ic_default_img);
        Glide.with(this).load(mCover).apply(myOptions).into(mImContributionImage);
        setTitle(mTitle, getResources().getColor(R.color.color_title_text));
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private Uri mImUri;  //裁剪保存的地址
    private String mUpdateIconCameraPath;  //照相获取的图片路径

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a canceled pick, crop or edit leaves the current
        // state untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // Result code 2 reads the photo at mUpdateIconCameraPath. Its orientation angle
                // decides whether a rotated copy is needed before cropping.
                int degree = ImageUtil.readPictureDegree(mUpdateIconCameraPath);
                LogUtil.logD("degree" + degree);
                Uri uri;
                if (degree != 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 halves each dimension, so a 4000x3000 photo decodes as
                    // 2000x1500 with a quarter of the pixels.
                    options.inSampleSize = 2;//二倍压缩
                    Bitmap bitmap = ImageUtil.rotaingImageView(degree, BitmapFactory.decodeFile(mUpdateIconCameraPath, options));
                    // The rotated copy gets a new timestamp-named file in the cache folder, so it
                    // never overwrites an earlier one.
                    String cameraImg = Constants.Const_Cache + "/" + System.currentTimeMillis() + ".png";
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cameraImg));// 选择路径
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                            bos.flush();
                        }
                        bos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The unrotated original is deleted and the path now points to the rotated
                    // copy, so later cleanup targets the copy.
                    FileUtil.deleteFile(new File(mUpdateIconCameraPath));
                    mUpdateIconCameraPath = cameraImg;
                    uri = Uri.fromFile(new File(mUpdateIconCameraPath));
                    // The bitmap is released only after it has been written out.
                    bitmap.recycle();
                } else {
                    uri = Uri.fromFile(new File(mUpdateIconCameraPath));
                }
                // Rotated or not, the photo goes through the same square crop.
                initCrope(uri);
            } else if (requestCode == 3) {// 图库回调
                // Result code 3 is the gallery pick; only the first selected item is used.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    String iconPath = selectList.get(0).getPath();
                    if (Util.imageIsExist(iconPath)) {
                        // An http path is passed to the cropper as a parsed URI, and a local path
                        // as a file URI.
                        boolean onLine = PictureMimeType.isHttp(iconPath);
                        // Type 4 skips cropping: the picture is shown and uploaded as picked.
                        if (mType.equals("4")) {
                            Glide.with(this).load(iconPath).into(mImContributionImage);
                            mOSSUtil.uploadImg(app.getOss(), iconPath, new OssCallback() {
                                @Override
                                public void ossSuccess(String objectKey) {
                                    // Only a successful upload changes mCover. On failure it keeps
                                    // its previous value.
                                    mCover = objectKey;
                                }

                                @Override
                                public void ossFail() {
                                    ToastOpt.createToast(ContributeVideoDetailActivity.this, "头像上传失败");

                                }

                                @Override
                                public void process(int precent) {
                                    LogUtil.logD(precent + "progress");
                                }
                            });
                        } else {
                            initCrope(onLine ? Uri.parse(iconPath) : Uri.fromFile(new File(iconPath)));
                        }

                    } else {
                        ToastOpt.createToast(this, "图片有问题");

                    }
                } else {
                    ToastOpt.createToast(this, "图片有问题");

                }

            } else if (requestCode == UCrop.REQUEST_CROP) {
                //回调裁剪图片
                if (isFromCamera) {
                    FileUtil.deleteFile(new File(mUpdateIconCameraPath));
                }
                // The local crop is shown at once, before the upload finishes.
                Glide.with(this).load(mPath).into(mImContributionImage);
                if (resultCode == RESULT_OK) {
                    mOSSUtil.uploadImg(app.getOss(), mPath, new OssCallback() {
                        @Override
                        public void ossSuccess(final String objectKey) {
                            // The cropped file is deleted only after a successful upload, so a
                            // failed upload leaves it in the cache.
                            FileUtil.deleteFile(new File(mPath));
                            mCover = objectKey;
                        }

                        @Override
                        public void ossFail() {
                            ToastOpt.createToast(ContributeVideoDetailActivity.this, "头像上传失败");

                        }

                        @Override
                        public void process(int precent) {
                            LogUtil.logD(precent + "progress");
                        }
                    });
                }
            } else if (requestCode == 8) {
                // Codes 8 and 23 return edited text in the "content" extra: 8 replaces the
                // overview text and 23 replaces the title view.
                String content = data.getStringExtra("content");
                mTvContent.setText(content);
            } else if (requestCode == 23) {
                String content = data.getStringExtra("content");
                mTvTitle.setText(content);
            }
        }
    }

    private void initCrope(Uri uri) {
        // Each crop gets a fresh timestamp-named file, created empty first so the cropper has a
        // file URI to write into.
        mPath = Constants.Const_Cache_Dir + "/" + System.currentTimeMillis() + ".png";
        File erWeiMaImgFile = new File(mPath);
        if (!erWeiMaImgFile.exists()) {
            try {
                erWeiMaImgFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mImUri = Uri.fromFile(erWeiMaImgFile);
        // The 1:1 ratio forces a square crop to match the square cover view. The result returns
        // with UCrop.REQUEST_CROP.
        UCrop.of(uri, mImUri).withAspectRatio(1, 1).start(this);
    }
}
