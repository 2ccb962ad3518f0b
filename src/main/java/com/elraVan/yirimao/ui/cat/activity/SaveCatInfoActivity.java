/*
 * Edits one cat's profile. On creation it fetches the record with id 107, fills the form, and
 * keeps the cat id, breed id, gender, sterilization flag and birthday in fields. Taps change those
 * fields. A new avatar goes from the camera or gallery, through a square crop, to an OSS upload
 * whose URL lands in mAvatarPath. The breed can come back from CatTypeGridListActivity as a
 * result, or through app.dataTransmitBean on resume. Saving refuses while the breed id is 0.
 * Otherwise it sends every field: it creates a record when mCatId is 0 and modifies that id when
 * it is not.
 */
package com.elraVan.yirimao.ui.cat.activity;

import android.Manifest;
import android.app.DatePickerDialog;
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
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.water.bean.ResponseBean;
import com.elraVan.water.network.HttpClient;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.cat.CatInfoBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.ImageUtil;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.glide.GlideCircleTransform;
import com.elraVan.yirimao.foundation.oss.OssCallback;
import com.elraVan.yirimao.ui.cat.netWorkApi.NetWorkAPI;
import com.yalantis.ucrop.UCrop;

import es.dmoral.toasty.Toasty;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

//保存猫信息
public class SaveCatInfoActivity extends BaseActivity implements View.OnClickListener {
    //医猫API
    private NetWorkAPI mNetWorkAPI;

    //用户
    private UserBean mUser;

    //头像
    private SimpleDraweeView mCatAvatarIV;
    //猫昵称
    private EditText mCatNameET;
    //猫性别
    private TextView mCatSexWTV, mCatSexMTV;
    //猫品种选择
    private RelativeLayout mCatTypeRL;
    //猫生日选择
    private RelativeLayout mCatBirthdayRL;
    //猫品种
    private TextView mCatTypeTV;
    //猫生日
    private TextView mCatBirthdayTV;
    //是否绝育
    private TextView mSterilizationTV, mUnSterilizationTV;
    //猫签名
    private EditText mAutographET;

    //保存
    private TextView mSaveTV;

    /**
     * Last record fetched by getCatInfo; its values are copied into the form and the fields below.
     */
    private CatInfoBean catInfoBean;

    //重新上传 猫id
    private int mCatId;

    /**
     * Breed id sent on save; 0 means no breed chosen and blocks saving. It is set by the fetch, by
     * onResume from app.dataTransmitBean, or by the request-33 result.
     */
    private int catBreedId;
    //公母 默认为公
    private int sex = 1;


    /**
     * File URI of the crop destination; it points at the same file as mPath.
     */
    private Uri mImUri;
    /*OSS回传的头像地址*/
    private String mAvatarPath;
    /**
     * Local path of the cropped avatar file created in initCrope; after the crop returns it is
     * previewed and uploaded from here.
     */
    private String mPath;

    /*打开相机 写入相册存储的地址*/
    private String mUpdateIconCameraPath;

    private boolean isFromCamera;
    /**
     * Birthday in whole seconds since the epoch. A picked date is stored as the first day of its
     * month at local midnight.
     */
    private int birthdayUnix;
    /**
     * 1 means sterilized, 0 means not; it starts at 0 until the fetch or a tap sets it.
     */
    private int sterilization;
    private final int MY_REQUEST_PHONE_INFOR = 0xE1;
    /**
     * Request code passed to requestPermissions for the camera and matched in
     * onRequestPermissionsResult.
     */
    private final int MY_REQUEST_CAMERA = 0xE2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_save_cat_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first, because the fetched record is written into the views it looks
        // up.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Picks up a breed that VarietiesActivity stored on the shared app object. A null type
        // name means nothing was picked. The object is not cleared here, so the same choice is
        // applied again on every resume.
        if (app.dataTransmitBean != null && app.dataTransmitBean.getTypeName() != null) {
            mCatTypeTV.setText(app.dataTransmitBean.getTypeName());
            catBreedId = app.dataTransmitBean.getCatBreedId();
        }
    }

    private void initView() {
        // The user's token is sent with each save request.
        mUser = app.getUser_2();

        mNetWorkAPI = HttpClient.create(NetWorkAPI.class);

        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        setTitle(getString(R.string.cat_info_save), getResources().getColor(R.color.color_title_text));

        mCatAvatarIV = (SimpleDraweeView) findViewById(R.id.iv_my_cat_avatar);

        mCatNameET = (EditText) findViewById(R.id.et_my_cat_name);
        mCatSexWTV = (TextView) findViewById(R.id.tv_sex_w);
        mCatSexMTV = (TextView) findViewById(R.id.tv_sex_m);

        mCatTypeRL = (RelativeLayout) findViewById(R.id.rl_cat_type);
        mCatBirthdayRL = (RelativeLayout) findViewById(R.id.rl_cat_birthday);

        mCatTypeTV = (TextView) findViewById(R.id.tv_cat_type);
        mCatBirthdayTV = (TextView) findViewById(R.id.tv_cat_birthday);

        mSterilizationTV = (TextView) findViewById(R.id.tv_sterilization);
        mUnSterilizationTV = (TextView) findViewById(R.id.tv_un_sterilization);

        mAutographET = (EditText) findViewById(R.id.et_autograph);

        mSaveTV = (TextView) findViewById(R.id.tv_save);

        // Listeners can only be attached once every view above has been found.
        registerListener();
    }

    private void initData() {
        getCatInfo();
    }

    private void registerListener() {
        mCatAvatarIV.setOnClickListener(this);
        mCatNameET.setOnClickListener(this);
        mCatSexWTV.setOnClickListener(this);
        mCatSexMTV.setOnClickListener(this);
        mCatTypeRL.setOnClickListener(this);
        mCatBirthdayRL.setOnClickListener(this);

        mSterilizationTV.setOnClickListener(this);
        mUnSterilizationTV.setOnClickListener(this);

        mAutographET.setOnClickListener(this);

        mSaveTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Gender is 1 for male and 2 for female; sterilization is 1 or 0. Taps on the two
        // EditTexts match no case and do nothing.
        switch (v.getId()) {
            case R.id.iv_my_cat_avatar://猫头像
                pointAvatar();
                break;
            case R.id.tv_sex_w://猫性别--母
                // Each gender tap resets the other button to the normal style before highlighting
                // the tapped one, so only one looks selected.
                sex = 2;
                mCatSexMTV.setBackgroundResource(R.drawable.shape_save_cat_sex_normal);
                mCatSexMTV.setTextColor(getResources().getColor(R.color.color_929292));
                mCatSexWTV.setBackgroundResource(R.drawable.shape_save_cat_sex_w);
                mCatSexWTV.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.tv_sex_m://猫性别--公
                sex = 1;
                mCatSexWTV.setBackgroundResource(R.drawable.shape_save_cat_sex_normal);
                mCatSexWTV.setTextColor(getResources().getColor(R.color.color_929292));
                mCatSexMTV.setBackgroundResource(R.drawable.shape_save_cat_sex_m);
                mCatSexMTV.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.rl_cat_type://猫品种选择
                varietiesChoice();
                break;
            case R.id.rl_cat_birthday://猫生日选择
                timeChoice();
                break;
            case R.id.tv_sterilization://绝育--是
                // The yes and no sterilization buttons reuse the female and male gender highlight
                // drawables.
                sterilization = 1;
                mSterilizationTV.setBackgroundResource(R.drawable.shape_save_cat_sex_w);
                mUnSterilizationTV.setBackgroundResource(R.drawable.shape_save_cat_sex_normal);
                break;
            case R.id.tv_un_sterilization://绝育--否
                sterilization = 0;
                mUnSterilizationTV.setBackgroundResource(R.drawable.shape_save_cat_sex_m);
                mSterilizationTV.setBackgroundResource(R.drawable.shape_save_cat_sex_normal);
                break;
            case R.id.tv_save://提交保存
                saveCatInfo();
                break;
        }
    }

    //猫头像
    private void pointAvatar() {
        // The first callback opens the camera, asking for the CAMERA permission first when it is
        // not yet granted. The second opens the gallery picker.
        DialogUtil.showUploadFile(this, new DialogOnClick<String>() {
            @Override
            public void onClick(String data) {
                isFromCamera = true;
                if (ContextCompat.checkSelfPermission(SaveCatInfoActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SaveCatInfoActivity.this, new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CAMERA);
                } else {
                    // The returned path is remembered because the requestCode 2 branch of
                    // onActivityResult reads the photo from it.
                    mUpdateIconCameraPath = ImageUtil.getImageFromCamera(SaveCatInfoActivity.this);
                }
            }
        }, new DialogOnClick<String>() {
            @Override
            public void onClick(String data) {
                isFromCamera = false;
                // Minimum and maximum of 1 force exactly one image. The selection comes back to
                // onActivityResult with request code 3.
                PictureSelector.create(SaveCatInfoActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .isCamera(false)
                        .previewImage(false)
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .forResult(3);
            }
        });
    }

    /**
     * 获取修改猫的信息
     */
    private void getCatInfo() {
        // Always loads the record with id 107. Status 2000 is success; any other status leaves the
        // form untouched without a message. On success mCatId becomes nonzero, so a later save
        // modifies rather than creates.
        mNetWorkAPI.getCatInfo(107).enqueue(new retrofit2.Callback<ResponseBean<CatInfoBean>>() {
            @Override
            public void onResponse(Call<ResponseBean<CatInfoBean>> call, Response<ResponseBean<CatInfoBean>> response) {
                // A missing body, as on a non-2xx reply, is reported with the same toast as a
                // network failure.
                if (response == null || response.body() == null) {
                    Toasty.info(SaveCatInfoActivity.this, "请求失败").show();
                    return;
                }
                ResponseBean<CatInfoBean> responseBean = response.body();
                if (responseBean.getStatus() == 2000) {
                    catInfoBean = responseBean.getData();
                    mCatId = catInfoBean.getCatId();
                    catBreedId = catInfoBean.getCatBreedId();
                    Log.i("fe33d", "" + catBreedId + "/ " + mCatId);
                    showCatInfo(catInfoBean);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean<CatInfoBean>> call, Throwable t) {
                Toasty.info(SaveCatInfoActivity.this, "请求失败").show();
            }
        });
    }

    /**
     * @param catInfoBean 修改猫的信息 显示
     */
    private void showCatInfo(CatInfoBean catInfoBean) {
        // 70dp converted to pixels is used for both width and height of the resized image URL, so
        // the avatar is requested at display size.
        int avatarSize = DeviceUtil.dip2px(this, 70);
        mCatAvatarIV.setImageURI(OSSUtil.resizeImageUrl(catInfoBean.getAvatar(), avatarSize, avatarSize));
        mCatNameET.setText(catInfoBean.getNickname());
        sex = catInfoBean.getGender();
        // Gender 1 highlights the male button; any other value highlights the female one.
        if (sex == 1) {
            mCatSexMTV.setBackgroundResource(R.drawable.shape_save_cat_sex_m);
            mCatSexMTV.setTextColor(getResources().getColor(R.color.black));
        } else {
            mCatSexWTV.setBackgroundResource(R.drawable.shape_save_cat_sex_w);
            mCatSexWTV.setTextColor(getResources().getColor(R.color.black));
        }
        mCatTypeTV.setText(catInfoBean.getCatBreed().getName());
        sterilization = catInfoBean.getIsSterilized();
        // 0 highlights "not sterilized"; any other value highlights "sterilized".
        if (sterilization == 0) {
            mUnSterilizationTV.setBackgroundResource(R.drawable.shape_save_cat_sex_m);
        } else {
            mSterilizationTV.setBackgroundResource(R.drawable.shape_save_cat_sex_w);
        }
        mAutographET.setText(catInfoBean.getSignature());
        // Kept so that saving without opening the date picker sends the stored birthday back
        // unchanged.
        birthdayUnix = catInfoBean.getBirthday();
        mCatBirthdayTV.setText(timeIntToString(catInfoBean.getBirthday()));
    }


    /**
     * 提交保存猫信息
     */
    private void saveCatInfo() {
        Log.i("sdeefff", catBreedId + "");
        // With breed id 0 no request is sent; a toast asks the user to choose a breed instead.
        if (catBreedId != 0) {
            Call<ResponseBean<CatInfoBean>> call = null;
            // mAvatarPath stays null until an upload in this screen succeeds, and whatever it
            // holds is sent.
            if (mCatId == 0) { //mCatId为零 代表保存猫信息
                call = mNetWorkAPI.catSaveInfo(mAvatarPath, mCatNameET.getText().toString(), mAutographET.getText().toString(),
                        catBreedId, birthdayUnix, sterilization, sex, mUser.getToken());
            } else {//代表重新上传猫信息
                call = mNetWorkAPI.catModifyInfo(mCatId, mAvatarPath, mCatNameET.getText().toString(),
                        mAutographET.getText().toString(), catBreedId, birthdayUnix, sterilization, sex, mUser.getToken());
            }

            call.enqueue(new retrofit2.Callback<ResponseBean<CatInfoBean>>() {
                @Override
                public void onResponse(Call<ResponseBean<CatInfoBean>> call, Response<ResponseBean<CatInfoBean>> response) {
                    if (response == null || response.body() == null) {
                        Toasty.info(SaveCatInfoActivity.this, "保存失败").show();
                        return;
                    }
                    ResponseBean responseBean = response.body();
                    // On status 2000 the returned record is only shown in a toast and logged; no
                    // field of this activity is updated from it.
                    if (responseBean.getStatus() == 2000) {
                        CatInfoBean catInfoBean = ((CatInfoBean) responseBean.getData());
                        Toasty.info(SaveCatInfoActivity.this, "保存成功").show();
                        Log.i("fanhui", responseBean.getData().toString());
                        Log.i("查看ID", catInfoBean.getCatId() + "");

                    }
                }

                @Override
                public void onFailure(Call<ResponseBean<CatInfoBean>> call, Throwable t) {
                    Log.i("sdsdsdseeee", t.getMessage());
                    Toasty.info(SaveCatInfoActivity.this, t.getMessage()).show();
                }
            });
        } else {
            Toasty.info(this, "请选择猫咪种类").show();
        }

    }

    //选择生日
    private void timeChoice() {
        // The dialog opens on today's date.
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The day is dropped. For example monthOfYear 2 becomes the text "…年3月",
                        // which parses to the first of March at 00:00 local time, and that instant
                        // is stored in seconds.
                        String birthday = year + "年" + (monthOfYear + 1) + "月";
                        birthdayUnix = timeStringToInt(birthday, "yyyy年MM月");
                        mCatBirthdayTV.setText(timeIntToString(birthdayUnix));
                    }
                }
                , c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    //字符串日期转换Unix时间戳
    private int timeStringToInt(String datetime, String patternString) {
        //转换格式
        SimpleDateFormat format = new SimpleDateFormat(patternString);
        Date date = null;
        try {
            date = format.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Milliseconds are divided by 1000 and narrowed to int, matching the seconds form used by
        // birthdayUnix and the server fields.
        int time = (int) (date.getTime() / 1000);
        return time;
    }

    //int时间戳转时间类型
    private String timeIntToString(long time) {
        // Seconds are multiplied by 1000 as a long, so large int inputs cannot overflow. Only the
        // year and month are formatted.
        Date date = new Date(time * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        return sdf.format(date);
    }

    /**
     * 猫 品种选择
     */
    private void varietiesChoice() {
        // Request code 33 makes onActivityResult read the "typeName" and "catBreedId" extras from
        // the result.
        Intent intent = new Intent(this, CatTypeGridListActivity.class);
        startActivityForResult(intent, 33);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelled pickers, crops and breed choices change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // The EXIF rotation of the camera photo is checked. If it is nonzero, the photo is
                // decoded at half size and rotated, then written to a new cache file, and that
                // copy is cropped. If it is zero, the original file is cropped.
                int degree = ImageUtil.readPictureDegree(mUpdateIconCameraPath);
                LogUtil.logD("degree" + degree);
                if (degree != 0) {
                    Log.i("版本号，照片", "" + Build.VERSION.SDK_INT);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 halves each side, so for example 4000x3000 decodes as
                    // 2000x1500, a quarter of the pixels.
                    options.inSampleSize = 2;//图片长 宽压缩为原来的1/2
                    Bitmap bm = ImageUtil.rotaingImageView(degree, BitmapFactory.decodeFile(mUpdateIconCameraPath, options));
                    String strImgPath = Constants.Const_Cache + "/" + System.currentTimeMillis() + ".png";
                    BufferedOutputStream bos = null;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(strImgPath));
                        // The rotated bitmap is written as JPEG at quality 100, and the stream is
                        // flushed only if compression reports success.
                        if (bm.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                            bos.flush();
                        }
                    } catch (Exception fnfe) {
                        fnfe.printStackTrace();
                    } finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The path is switched so that the crop reads the upright copy instead of the
                    // original photo.
                    mUpdateIconCameraPath = strImgPath;
                    initCrope(Uri.fromFile(new File(mUpdateIconCameraPath)));
                    // The bitmap is recycled only after its pixels are on disk and the crop has
                    // been started from that file.
                    bm.recycle();
                } else {
                    initCrope(Uri.fromFile(new File(mUpdateIconCameraPath)));
                }
            } else if (requestCode == 3) {
                // An empty selection, or a path where Util.imageIsExist fails, only shows a toast
                // and starts no crop.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    String path = selectList.get(0).getPath();
                    if (Util.imageIsExist(path)) {
                        // Remote paths are parsed as URIs; local ones are wrapped as file URIs for
                        // UCrop.
                        initCrope(PictureMimeType.isHttp(path) ? Uri.parse(path) : Uri.fromFile(new File(path)));
                    } else {
                        ToastOpt.createToast(this, "图片有问题");
                    }
                } else {
                    ToastOpt.createToast(this, "图片有问题");
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                //加载图片
                RequestOptions options = new RequestOptions();
                options.transform(new GlideCircleTransform(this));
                // UCrop wrote its result to mPath, set in initCrope, so the circular preview and
                // the upload both read that file.
                Glide.with(this).load(mPath).apply(options).into(mCatAvatarIV);
                //上传OSS
                mOSSUtil.uploadImg(app.getOss(), mPath, new OssCallback() {
                    @Override
                    public void ossSuccess(String url) {
                        // Only a successful upload updates mAvatarPath. On failure or progress it
                        // keeps its earlier value, which is what save will send.
                        mAvatarPath = url;
                    }

                    @Override
                    public void ossFail() {

                    }

                    @Override
                    public void process(int process) {

                    }
                });
            } else if (requestCode == 33) {
                // If the "catBreedId" extra is missing it falls back to 0, and saving then
                // refuses.
                mCatTypeTV.setText(data.getStringExtra("typeName"));
                catBreedId = data.getIntExtra("catBreedId", 0);
            }
        }
    }

    /*裁剪*/
    private void initCrope(Uri path) {
        // Each crop gets a new timestamped file in the cache directory, created up front as the
        // output destination.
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
        // The crop is forced to a 1:1 square of at most 160x160 pixels. Its result returns to
        // onActivityResult as UCrop.REQUEST_CROP.
        UCrop.of(path, mImUri)
                .withAspectRatio(1,1)
                .withMaxResultSize(160, 160)
                .start(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //处理接收返回的数值
        if (requestCode == MY_REQUEST_CAMERA) {
            // A grant opens the camera just as pointAvatar would have; a denial or an empty result
            // only shows a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mUpdateIconCameraPath = ImageUtil.getImageFromCamera(SaveCatInfoActivity.this);
            } else {
                ToastOpt.createToast(this, getString(R.string.authority_camera));
            }
        }
    }
}
