/*
 * Shows a contribution card preview built from launch-intent extras: cover image, author, image
 * author, contact, overview text and today's day, month and weekday. initView finds the views,
 * sets an asset font and sizes a square cover from the screen height, and it must run before
 * initData, which fills those views. onActivityResult takes a camera photo (request 2) or a
 * gallery pick (request 3) through initCrope into a 1:1 UCrop. On the crop result
 * (UCrop.REQUEST_CROP) it shows the cropped file at mPath, uploads it, and puts the returned URL
 * in mCover.
 */
package com.elraVan.yirimao.ui.contribution.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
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
import com.telrofen.cmnObject.util.DateUtil;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Describe:猫历投稿
 */
public class ContributeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Type code from the "type" extra; initData shows the video row only when it is "2" or "3".
     */
    private String mType;
    private LinearLayout mLlVideo;
    private TextView mEtAuthor;
    private TextView mEtContact;
    private TextView mTvSubmit;
    private String mTitle;
    /**
     * Cover URL from the "cover" extra, loaded by Glide in initData; a successful upload replaces
     * it with the returned image URL.
     */
    private String mCover;
    private String mAuthor;
    private String mContacts;
    private String mOverview;
    private TextView mTvContent;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private TextView mMonthTV;
    private ImageView mImContributionImage;
    private LinearLayout mLlContain;
    private TextView mImageAuthorTV;
    private String mImageAuthor;
    /**
     * Indexed by Calendar.MONTH (0 to 11); initData replaces this empty array with the
     * R.array.month resource before showDate reads it.
     */
    private String[] arrayMonth = new String[12];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs first because initData writes into the views it looks up.
        initView();
        initData();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contribute_detail;
    }

    private void initView() {
        setSystemBarColor(R.color.white,false, true);
        setVirtualKeyColor(R.color.white);
        // This asset font is set on the day number, month and weekday views only.
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/foursquare.ttf");
        mLlVideo = (LinearLayout) findViewById(R.id.ll_video);
        mEtAuthor = (TextView) findViewById(R.id.et_author);
        mImageAuthorTV = (TextView) findViewById(R.id.tv_image_author);
        mEtContact = (TextView) findViewById(R.id.et_contact);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvContent = (TextView) findViewById(R.id.content);
        mTvTitle = (TextView) findViewById(R.id.title);
        mMonthTV = (TextView) findViewById(R.id.tv_month);
        mTvSubTitle= (TextView) findViewById(R.id.tv_week_calendar);
        mTvTitle.setTypeface(mTypeface);

        mMonthTV.setTypeface(mTypeface);
        mTvSubTitle.setTypeface(mTypeface);
        mImContributionImage = (ImageView) findViewById(R.id.im_contribution_image);
        mLlContain = (LinearLayout) findViewById(R.id.ll_contain);
        //设置图片
        int height = DeviceUtil.getHeight(ContributeDetailActivity.this) - DeviceUtil.dip2px(ContributeDetailActivity.this, 50);
        double usableHeight;
        int imageHeight;
        // Only the scale differs by device model: 0.55 for "MIX 2", 0.53 where
        // VariousModels.JianGuoProTwo matches, and 0.6 otherwise. Every branch removes another
        // 50dp from height.
        if (Build.MODEL.equals("MIX 2")){
            usableHeight = (height - DeviceUtil.dip2px(ContributeDetailActivity.this, 50));
            double scale = 0.55;
            imageHeight = (int) (usableHeight * scale);
        }else if (VariousModels.JianGuoProTwo(Build.MODEL)){
            usableHeight = (height - DeviceUtil.dip2px(ContributeDetailActivity.this, 50));
            double scale = 0.53;
            imageHeight = (int) (usableHeight * scale);
        }else {
            usableHeight = (height - DeviceUtil.dip2px(ContributeDetailActivity.this, 50));
            double scale = 0.6;
            imageHeight = (int) (usableHeight * scale);
        }

        // Width equals height, so the view is square like the 1:1 crop, and FIT_XY stretches any
        // loaded image to fill it.
        int imageWidth = imageHeight;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);

        layoutParams.setMargins((int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), 0);
        mImContributionImage.setLayoutParams(layoutParams);
        mImContributionImage.setScaleType(ImageView.ScaleType.FIT_XY);

        RelativeLayout.LayoutParams containLl = (RelativeLayout.LayoutParams) mLlContain.getLayoutParams();
        // Centers the container around the image plus its two 8dp side margins and 2dp. The
        // subtraction and division are done in int, so an odd remainder is dropped. Example:
        // screen 1080, image 900, 8dp = 24, 2dp = 6 gives (1080 - 900 - 48 - 6) / 2 = 63.
        double margin = (DeviceUtil.getWidth(ContributeDetailActivity.this) - imageWidth-(int) getResources().getDimension(R.dimen.value_8dp)*2 - (int) getResources().getDimension(R.dimen.value_2dp))/2;
        containLl.setMargins((int) margin, (int) getResources().getDimension(R.dimen.value_10dp), (int) margin, DeviceUtil.dip2px(ContributeDetailActivity.this, 12));
        mLlContain.setLayoutParams(containLl);

        mImContributionImage.setOnClickListener(this);
        mTvContent.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // Each extra is read only if present, so a missing one leaves its field null.
        if (intent!=null&&intent.hasExtra("title")) {
            mTitle = intent.getStringExtra("title");
        }
        if (intent!=null&&intent.hasExtra("type")) {
            mType = intent.getStringExtra("type");
        }
        if (intent!=null&&intent.hasExtra("cover")) {
            mCover = intent.getStringExtra("cover");
        }
        if (intent!=null&&intent.hasExtra("author")) {
            mAuthor = intent.getStringExtra("author");
        }
        if (intent!=null&&intent.hasExtra("imageAuthor")) {
            mImageAuthor = intent.getStringExtra("imageAuthor");
        }
        if (intent!=null&&intent.hasExtra("contacts")) {
            mContacts = intent.getStringExtra("contacts");
        }
        if (intent!=null&&intent.hasExtra("overview")) {
            mOverview = intent.getStringExtra("overview");
        }

        //自动填充用户名和联系方式
        if (!TextUtils.isEmpty(mAuthor)) {
            mEtAuthor.setText(mAuthor);
        }
        if (!TextUtils.isEmpty(mImageAuthor)) {
            mImageAuthorTV.setText(mImageAuthor);
        }
        if (!TextUtils.isEmpty(mContacts)) {
            mEtContact.setText(mContacts);
        }

        mTvContent.setText(mOverview);

        RequestOptions mRequestOptions = new RequestOptions();
        mRequestOptions.placeholder(R.drawable.ic_default_img);
        // The placeholder shows while mCover loads.
        Glide.with(this).load(mCover).apply(mRequestOptions).into(mImContributionImage);

        // For any other type the video row keeps its visibility from the layout.
        if (mType.equals("2")||mType.equals("3")){
            mLlVideo.setVisibility(View.VISIBLE);
        }

        setTitle(mTitle,getResources().getColor(R.color.color_title_text));
        arrayMonth = getResources().getStringArray(R.array.month);
        // Always the current time; no date comes from the intent.
        showDate(System.currentTimeMillis());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            // When the photo's EXIF rotation is nonzero, it is decoded at half width and height
            // (inSampleSize 2) and rotated. It is saved as JPEG quality 100 under a
            // millisecond-timestamp ".png" name in Constants.Const_Cache. The original is deleted,
            // and mUpdateIconCameraPath is moved to the new file.
            if (requestCode == 2) {//拍照
                Uri mImagUri = null;
                int degree = ImageUtil.readPictureDegree(mUpdateIconCameraPath);
                LogUtil.logD("degree" + degree);
                if (degree != 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    Bitmap tempBitmap = ImageUtil.rotaingImageView(degree, BitmapFactory.decodeFile(mUpdateIconCameraPath, options));
                    String str = Constants.Const_Cache + "/" + System.currentTimeMillis() + ".png";
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(str));
                        // The stream is flushed only when compress reports success.
                        if (tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                            bos.flush();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    File file = new File(mUpdateIconCameraPath);//删除原始路径的照片
                    FileUtil.deleteFile(file);

                    mUpdateIconCameraPath = str;
                    mImagUri = Uri.fromFile(new File(mUpdateIconCameraPath));
                    // The rotated bitmap is not used after this, so its pixels are freed here.
                    tempBitmap.recycle();

                } else {
                    mImagUri = Uri.fromFile(new File(mUpdateIconCameraPath));
                }

                // Rotated or not, the photo URI goes to the cropper.
                initCrope(mImagUri);

            } else if (requestCode == 3) {

                // Only the first selected item is used. An http path is parsed as a URI and a
                // local path is wrapped as a file URI. If the list is empty or Util.imageIsExist
                // fails, a toast is shown instead.
                List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                if (images.size() > 0) {
                    String pathImg = images.get(0).getPath();
                    if (Util.imageIsExist(pathImg)) {
                        Uri imgUri = PictureMimeType.isHttp(pathImg) ? Uri.parse(pathImg) : Uri.fromFile(new File(pathImg));
                        initCrope(imgUri);

                    } else {
                        ToastOpt.createToast(this, "图片有问题");
                    }

                } else {
                    ToastOpt.createToast(this, "图片有问题");
                }

            } else if (requestCode == UCrop.REQUEST_CROP) {
                // The cropped result is already in mPath, set by initCrope. If isFromCamera is
                // set, the camera source file is deleted.
                if (isFromCamera) {
                    //删除剪切原始文件
                    File file = new File(mUpdateIconCameraPath);
                    FileUtil.deleteFile(file);
                }

                Glide.with(ContributeDetailActivity.this).load(mPath).into(mImContributionImage);

                if (resultCode == RESULT_OK) {
                    //上传到oss
                    mOSSUtil.uploadImg(app.getOss(), mPath, new OssCallback() {
                        @Override
                        public void ossSuccess(String imgUrl) {
                            FileUtil.deleteFile(new File(mPath));
                            mCover = imgUrl;

                        }

                        @Override
                        public void ossFail() {
                            ToastOpt.createToast(ContributeDetailActivity.this, "头像上传失败");
                        }

                        @Override
                        public void process(int currentSize) {
                            LogUtil.logD(currentSize + "progress");
                        }
                    });

                }
            } else if (requestCode == 8){//内容投稿

                // Request 8 puts the "content" extra from the returned intent into the content
                // view.
                String content = data.getStringExtra("content");
                mTvContent.setText(content);
            }
        }
    }


    // 剪切
    private void initCrope(Uri mUri) {
        // Each call picks a new millisecond-timestamp file in Const_Cache_Dir and creates it
        // empty. It becomes both mPath and the crop destination. If creation throws IOException,
        // it is only logged.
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


        // UCrop returns to onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(mUri, mImUri)
                .withAspectRatio(1, 1)
                .start(ContributeDetailActivity.this);

    }



    /**
     * Written by initCrope and read when the crop result arrives, so the two calls share this
     * path.
     */
    private String mPath;

    private Uri mImUri;
    /**
     * Camera photo path, which the rotation branch repoints to its rotated copy.
     */
    private String  mUpdateIconCameraPath;
    /**
     * Read only by the crop-result branch, to decide whether to delete the camera photo.
     */
    private boolean isFromCamera;
    /**
     * Uses the default Calendar for the current locale and zone. The weekday comes from DateUtil
     * and the month name from arrayMonth[month]. The day is padded to two digits, so 7 becomes
     * "07" and 23 stays "23".
     */
    private void showDate(long date) {
        Date day = new Date(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);

        int month = calendar.get(Calendar.MONTH);
        int dom = calendar.get(Calendar.DAY_OF_MONTH);

        mTvSubTitle.setText(DateUtil.getWeekOfDate(day));
        mMonthTV.setText(arrayMonth[month]);
        if (dom < 10)
            mTvTitle.setText("0" + dom);
        else
            mTvTitle.setText("" + dom);

    }
}
