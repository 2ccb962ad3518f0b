/*
 * Builds a user-submitted calendar card. Today's day, month and weekday are drawn in a custom font
 * beside a square image slot. The user shoots or picks a photo, UCrop crops it square, and the
 * crop is uploaded through mOSSUtil so that its URL lands in mCover, while the card text comes
 * back from ContributeMsgActivity. onClick starts each step, and onActivityResult routes the
 * results by request code, with mUpdateIconCameraPath carrying the camera file between steps.
 * Submitting posts the text, mCover, the Intent's type and any optional author or contact fields.
 */
package com.elraVan.yirimao.ui.contribution.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContributeActivity extends BaseActivity implements View.OnClickListener{

    private TextView mTvSubTitle;
    private TextView mTvContent,mMonthTV;
    private TextView mTvTitle,mTvSubmit;
    private ImageView mImContributionImage;
    private LinearLayout mLlContain,mLlVideo;
    /**
     * Replaced in initData by the month string array before showDate runs; showDate indexes it
     * with the zero-based Calendar.MONTH, so the resource needs at least 12 entries.
     */
    private String[] arrayMonth = new String[12];
    private String mTitle;
    /**
     * Comes from the Intent extra "type"; the values "2" and "3" reveal the video field, and the
     * value is sent as cardCategoryId.
     */
    private String mType;
    /**
     * Remote URL of the uploaded crop, set only in ossSuccess; submission stops with a toast while
     * it is empty.
     */
    private String mCover;
    /**
     * Local file that UCrop writes the square crop to: created in initCrope, shown and uploaded on
     * the crop result, and deleted after a successful upload.
     */
    private String mPath;
    private Uri mImUri;
    /**
     * True from the crop result until either upload callback fires; while it is set, submit only
     * shows a toast, even if mCover still holds an earlier URL.
     */
    private boolean mImLoading=false;
    private EditText mEtAuthor,mEtVideo,mEtContact,mImageAuthorET;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contribute;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Camera capture puts this activity in the background, where it may be destroyed;
        // restoring the path here lets the later camera result still find the photo file.
        if (savedInstanceState != null) {
            mUpdateIconCameraPath = savedInstanceState.getString("cameraPath");
        }
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", mUpdateIconCameraPath);
    }

    private void initView(){
        setSystemBarColor(R.color.white,false,true);
        setVirtualKeyColor(R.color.white);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/foursquare.ttf");
        mEtVideo = findViewById(R.id.et_video);
        mLlVideo = findViewById(R.id.ll_video);
        mEtAuthor = findViewById(R.id.et_author);
        mImageAuthorET = findViewById(R.id.et_image_author);
        mEtContact = findViewById(R.id.et_contact);
        mTvSubmit = findViewById(R.id.tv_submit);
        mTvContent = findViewById(R.id.content);
        mTvTitle = findViewById(R.id.title);
        mMonthTV = findViewById(R.id.tv_month);
        mTvSubTitle = findViewById(R.id.tv_week_calendar);
        mTvTitle.setTypeface(font);
        mMonthTV.setTypeface(font);
        mTvSubTitle.setTypeface(font);
        mImContributionImage = findViewById(R.id.im_contribution_image);
        mLlContain = findViewById(R.id.ll_contain);
        // Free height is the screen height minus 50dp, and the image side is a model-specific
        // share of that height after a further 50dp is removed. With a 2000px screen and 50dp
        // equal to 150px, the default branch gives (1850-150)*0.6 = 1020px, used for both width
        // and height.
        int height = DeviceUtil.getHeight(this)- DeviceUtil.dip2px(this,50);
        // image size as a share of the free height, tuned per device model
        double imHeight;
        if(Build.MODEL.equals("MIX 2")){
            imHeight = (height- DeviceUtil.dip2px(this,50))*0.55;
        }else if(VariousModels.ThreeStarNoteEight(Build.MODEL)){
            imHeight = (height- DeviceUtil.dip2px(this,50))*0.5;
        }else if(VariousModels.JianGuoProTwo(Build.MODEL)){
            imHeight = (height- DeviceUtil.dip2px(this,50))*0.53;
        }else{
            imHeight = (height- DeviceUtil.dip2px(this,50))*0.6;
        }
        int imHeightBySee = (int) imHeight;
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(imHeightBySee,
                imHeightBySee);
        ll.setMargins((int) getResources().getDimension(R.dimen.value_8dp),(int)
                getResources().getDimension(R.dimen.value_8dp),(int)
                getResources().getDimension(R.dimen.value_8dp),0);
        mImContributionImage.setLayoutParams(ll);
        mImContributionImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams ll1 = (RelativeLayout.LayoutParams) mLlContain.getLayoutParams();
        // mLlContain gets equal side margins of half the width that remains beside the image after
        // two 8dp gaps and one 2dp gap. With a 1080px-wide screen, a 1020px image, 8dp = 24px and
        // 2dp = 6px, widthL = (60-48-6)/2 = 3px.
        int width = (DeviceUtil.getWidth(this)-imHeightBySee);
        int ha  =  (int) getResources().getDimension(R.dimen.value_8dp);
        int widthL = (width-ha*2 - (int) getResources().getDimension(R.dimen.value_2dp))/2;
        ll1.setMargins(widthL,(int) getResources().getDimension(R.dimen.value_10dp), widthL, DeviceUtil.dip2px(this,12));
        mLlContain.setLayoutParams(ll1);
        mImContributionImage.setOnClickListener(this);
        mTvContent.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);

        // Touching the field makes it focusable and focused; returning false lets the EditText
        // still handle the touch, so cursor placement and the keyboard behave normally.
        mEtAuthor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mEtAuthor.setFocusable(true);
                mEtAuthor.setFocusableInTouchMode(true);
                mEtAuthor.requestFocus();
                return false;
            }
        });

        mImageAuthorET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mImageAuthorET.setFocusable(true);
                mImageAuthorET.setFocusableInTouchMode(true);
                mImageAuthorET.requestFocus();
                return false;
            }
        });
    }

    private void initData(){
        Intent t  = getIntent();

        // The launching Intent must carry "type", because mType is read with equals just below.
        if(t!=null&&t.hasExtra("title")){
            mTitle = t.getStringExtra("title");
        }
        if(t!=null&&t.hasExtra("type")){
            mType = t.getStringExtra("type");
        }
        if(mType.equals("2")||mType.equals("3")){
            mLlVideo.setVisibility(View.VISIBLE);
        }
        setTitle(mTitle,getResources().getColor(R.color.color_title_text));
        arrayMonth = getResources().getStringArray(R.array.month);
        showDate(System.currentTimeMillis());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the text editor with the current text prefilled and request code 8;
            // onActivityResult writes the returned "content" back into mTvContent.
            case R.id.content:
                //填写文字内容
                Bundle bundle = new Bundle();
                bundle.putString("content",mTvContent.getText().toString());
                bundle.putString("title","");
                bundle.putString("hint","给图片配一段文字…");
                startActivityForResult(ContributeMsgActivity.class,bundle,8);
                break;
            case R.id.im_contribution_image:
                //上传图片
                DialogUtil.showUploadFile(this, new DialogOnClick<String>() {

                    @Override
                    public void onClick(String integer) {
                        isFromCamera = true;
                        int cameraPermission = ContextCompat.checkSelfPermission(ContributeActivity.this,
                                Manifest.permission.CAMERA);
                        // Without CAMERA permission, a request goes out with code 32 and the
                        // capture starts from onRequestPermissionsResult once permission is
                        // granted; otherwise the camera starts now and its output path is kept.
                        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(ContributeActivity.this, new String[]{Manifest.permission.CAMERA},
                                    32);
                        } else {
                            mUpdateIconCameraPath =  ImageUtil.getImageFromCamera(ContributeActivity.this);
                        }
                    }
                }, new DialogOnClick<String>() {

                    @Override
                    public void onClick(String integer) {
                        isFromCamera = false;
                        // The picker allows exactly one image, hides its own camera entry and
                        // returns with request code 3.
                        PictureSelector.create(ContributeActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .isCamera(false)
                                .previewImage(false)
                                .maxSelectNum(1)
                                .minSelectNum(1)
                                .forResult(3);
                    }
                });
                break;
            case R.id.tv_submit://确认提交
                if(mImLoading){
                    ToastOpt.createToast(this, "图片正在上传");
                }else{
                    // A null user is sent to the login screen; otherwise the cover and then the
                    // text are checked before any request is made.
                    mUser = app.getUser_2();

                    if(mUser!=null) {
                        if(TextUtils.isEmpty(mCover)){
                            ToastOpt.createToast(this, "图片还没有上传");
                        }else if(TextUtils.isEmpty(mTvContent.getText().toString())){
                            ToastOpt.createToast(this, "请填写猫历信息");
                        }else{
                            Map<String, String> params = new HashMap<>();
                            params.put("token", mUser.getToken());
                            params.put("overview",mTvContent.getText().toString());
                            params.put("imageUrl",mCover);
                            // Current time in whole seconds: 5500 ms becomes "5".
                            params.put("solarTermDate",System.currentTimeMillis()/1000+"");
                            // Author and image author are trimmed before the emptiness test, but
                            // the contact text is not; each optional field goes into params only
                            // when it is non-empty.
                            String author = mEtAuthor.getText().toString().trim();
                            String imageAuthor = mImageAuthorET.getText().toString().trim();
                            String contract = mEtContact.getText().toString();
                            params.put("cardCategoryId",mType);
                            if(!TextUtils.isEmpty(author)){
                                params.put("author",author);
                            }
                            if(!TextUtils.isEmpty(imageAuthor)){
                                params.put("imageAuthor",imageAuthor);
                            }
                            if(!TextUtils.isEmpty(contract)){
                                params.put("contacts",contract);
                            }
                            // Both callbacks dismiss this dialog. A status of 2000 records a
                            // successful submit, shows a toast and closes the screen; any other
                            // status, or a failure, records a failed submit and keeps the form
                            // open.
                            DialogUtil.showLoadDiadlog(this);
                            mManager.post("https://m.api.maker.example/v1/card/user-submit-card/create", new HttpCallback() {
                                @Override
                                public void onSuccess(int status, String data, String message, String page) {

                                    DialogUtil.dismiss(ContributeActivity.this);
                                    if(status==2000){
                                        mStats.submitUserSubmitCard("猫历卡", true);
                                        Toast.makeText(ContributeActivity.this,"已提交申请，请等待",Toast.LENGTH_SHORT).show();
                                        finish();
                                    }else{
                                        ToastOpt.createToast(ContributeActivity.this, message);
                                        mStats.submitUserSubmitCard("猫历卡", false);
                                    }
                                }
                                @Override
                                public void onFailure(String response) {
                                    mStats.submitUserSubmitCard("猫历卡", false);
                                    ToastOpt.createToast(ContributeActivity.this, "请求失败");
                                    DialogUtil.dismiss(ContributeActivity.this);

                                }
                            }, params);
                        }
                    }else{
                        startActivity(LoginActivity.class,null);
                    }
                }
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if(resultCode==RESULT_OK){
            Uri uri;
            // Camera result with the photo at mUpdateIconCameraPath. A non-zero orientation degree
            // triggers a decode at inSampleSize 2 (a 4000x3000 photo becomes 2000x1500), a
            // rotation upright and a rewrite before cropping.
            if (requestCode==2){
                int degree = ImageUtil.readPictureDegree(mUpdateIconCameraPath);
                LogUtil.logD("degree" + degree);
                if (degree != 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeFile(mUpdateIconCameraPath, options);
                    bitmap = ImageUtil.rotaingImageView(degree, bitmap);
                    // The rotated copy goes to a new timestamped file in Const_Cache and is
                    // JPEG-encoded at quality 100.
                    String path = Constants.Const_Cache + "/" + System.currentTimeMillis() + ".png";
                    boolean saved = false;
                    BufferedOutputStream bos = null;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(path));
                        boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        if (compressed) {
                            bos.flush();
                            saved = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException e) {
                                saved = false;
                                e.printStackTrace();
                            }
                        }
                    }
                    // The copy replaces the original only when both compress and close succeed:
                    // the original camera file is deleted and the path moves to the copy.
                    // Otherwise the partial copy is removed and the unrotated original is cropped.
                    if (saved) {
                        FileUtil.deleteFile(new File(mUpdateIconCameraPath));
                        mUpdateIconCameraPath = path;
                    } else {
                        new File(path).delete();
                    }
                    uri = Uri.fromFile(new File(mUpdateIconCameraPath));
                    bitmap.recycle();
                } else {
                    uri = Uri.fromFile(new File(mUpdateIconCameraPath));
                }
                initCrope(uri);
            }else if(requestCode==3){//图库
                // Only the first selected entry is used: an http path is parsed as a URI, and a
                // local path is wrapped as a file URI. An empty result, or a path that
                // Util.imageIsExist rejects, ends with a toast and no crop.
                List<LocalMedia> resultList = PictureSelector.obtainMultipleResult(data);
                if (resultList.size() > 0) {
                    String cv = resultList.get(0).getPath();
                    if(Util.imageIsExist(cv)){
                        if(PictureMimeType.isHttp(cv)){
                            uri = Uri.parse(cv);
                        }else{
                            uri = Uri.fromFile(new File(cv));
                        }
                        initCrope(uri);
                    }else {
                        ToastOpt.createToast(this, "图片有问题");
                    }
                } else {
                    ToastOpt.createToast(this, "图片有问题");
                }
            }else if (requestCode == UCrop.REQUEST_CROP) {
                // Once the crop exists, the raw camera file is deleted, but only for camera
                // captures; a gallery original is left in place.
                if (isFromCamera) {
                    FileUtil.deleteFile(new File(mUpdateIconCameraPath));
                }
                // The local crop is shown immediately, before its upload finishes.
                Glide.with(this).load(mPath).into(this.mImContributionImage);
                mImLoading = true;

                if(resultCode==RESULT_OK){
                    mOSSUtil.uploadImg(app.getOss(), mPath, new OssCallback() {
                        @Override
                        public void ossSuccess(String url) {
                            mImLoading = false;
                            FileUtil.deleteFile(new File(mPath));
                            mCover = url;
                            mStats.uploadUserSubmitCardImage("猫历卡", true);
                        }

                        @Override
                        public void ossFail() {
                            mImLoading = false;
                            LogUtil.logD("头像上传失败");
                            ToastOpt.createToast(ContributeActivity.this, "头像上传失败");
                            mStats.uploadUserSubmitCardImage("猫历卡", false);
                        }

                        @Override
                        public void process(int progress) {
                            LogUtil.logD(progress + "progress");
                        }
                    });

                }
            }else if(requestCode == 8){
                //回调内容对应更改
                String content = data.getStringExtra("content");
                mTvContent.setText(content);
            }
        }
    }

    private String mUpdateIconCameraPath;
    private boolean isFromCamera;
    /**
     * Creates an empty destination file in Const_Cache_Dir, named by the current millisecond, and
     * stores its path in mPath for the crop result. It then starts UCrop at a fixed 1:1 ratio,
     * which returns with UCrop.REQUEST_CROP. If createNewFile fails, the crop still starts with
     * the same target URI.
     */
    private void initCrope(Uri cameraPath) {
        mPath = Constants.Const_Cache_Dir +"/"+ System.currentTimeMillis() +".png";
        File file = new File(mPath);

        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        mImUri = Uri.fromFile(file);
        UCrop.of(cameraPath, mImUri)
                .withAspectRatio(1, 1)
                .start(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 32 matches the camera permission request in onClick. A grant starts the capture
        // here; a denial or an empty result array shows the camera-permission toast.
        if (requestCode == 32) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mUpdateIconCameraPath =  ImageUtil.getImageFromCamera(this);
            } else {
                ToastOpt.createToast(this, getString(R.string.authority_camera));
            }
        }
    }

    /**
     * Shows the weekday, a two-digit day and the month name for the given time: the 5th shows "05"
     * and the 12th shows "12".
     */
    private void showDate(long time) {
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH);
        int itemDay = calendar.get(Calendar.DAY_OF_MONTH);
        mTvSubTitle.setText(DateUtil.getWeekOfDate(date));
        if (itemDay<10){
            mTvTitle.setText("0"+itemDay);
        }else {
            mTvTitle.setText(itemDay+"");
        }
        mMonthTV.setText(arrayMonth[month]);
    }
}
