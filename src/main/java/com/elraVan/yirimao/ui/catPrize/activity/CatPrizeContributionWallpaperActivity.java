/*
 * Lets the user choose a wallpaper photo from the camera or the gallery, uploads it to OSS, and
 * submits it with an author name and a contact as a wallpaper-type contribution. When the intent
 * carries an existing contribution, the screen instead shows that contribution read-only. A
 * picture's path runs from actionForIndex to the camera or the picture selector, then to
 * onActivityResult. There a camera shot is turned upright if needed, previewed and passed to
 * uploadImageToOSS. The upload callback sets mImageUrl, which submitContribution requires before
 * it posts. The camera output path lives in mUpdateIconCameraPath and is saved in the instance
 * state, so the result can still find its file if the activity is recreated while the camera is
 * open.
 */
package com.elraVan.yirimao.ui.catPrize.activity;

import android.Manifest;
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baoyz.actionsheet.ActionSheet;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.water.bean.ResponseBean;
import com.elraVan.water.navigationBar.NavigationBar;
import com.elraVan.water.network.HttpClient;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.catPrize.CatPrizeContributitionBean;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.ImageUtil;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.foundation.oss.OssCallback;
import com.elraVan.yirimao.ui.catPrize.config.NetworkAPI;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import es.dmoral.toasty.Toasty;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ARouter path by which other screens open this activity.
 */
@Route(path = "/catPrize/contributionWallpaper")
public class CatPrizeContributionWallpaperActivity extends BaseActivity {

    private EditText mImageAuthorET, mContactET;
    private SimpleDraweeView mImageViewSDV;
    private TextView mSubmitTV;
    private String mImageUrl;
    /**
     * Non-null only when the intent carries the "catPrizeContribution" extra; in that case the
     * screen switches to read-only mode.
     */
    private CatPrizeContributitionBean mCatPrizeContributitionBean;

    private ImmersionBar mImmersionBar;
    private NetworkAPI mNetworkApi;

    private final int MY_REQUEST_PHONE_INFOR = 223;
    /**
     * Request code for the camera permission, matched in onRequestPermissionsResult.
     */
    private final int MY_REQUEST_CAMERA = 224;
    private String mPath;
    /**
     * Path of the file the camera writes to. It is set when the camera is launched and replaced by
     * the rotated copy when a rotation is written.
     */
    private String mUpdateIconCameraPath;
    private Uri mImUri;
    private boolean isFromCamera;
    private boolean needRelease = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera path. Without it, a result arriving after the activity was recreated
        // would read a null path.
        if (savedInstanceState != null) {
            mUpdateIconCameraPath = savedInstanceState.getString("cameraPath");
        }
        setSystemBarColor(R.color.white,false,true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
        NavigationBar navigationBar = findViewById(R.id.nb_contribution_wallpaper);
        navigationBar.setTitleColor(getResources().getColor(R.color.color_title_text));
        navigationBar.setLeftItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(mImageAuthorET);
                hideKeyboard(mContactET);
                finish();
            }
        });
        mNetworkApi = HttpClient.create(NetworkAPI.class);
        // The cast yields null when the extra is absent.
        mCatPrizeContributitionBean = (CatPrizeContributitionBean) getIntent().getSerializableExtra("catPrizeContribution");
        mImageAuthorET = findViewById(R.id.et_cat_prize_contribution_image_author);
        mImageViewSDV = findViewById(R.id.sdv_cat_prize_contribution_image);
        mContactET = findViewById(R.id.et_cat_prize_contribution_contacts);
        mSubmitTV = findViewById(R.id.tv_cat_prize_contribution_submit);

        // The placeholder shows until a picture is chosen and is put back when an upload fails.
        mImageViewSDV.setImageResource(R.drawable.cat_prize_contribution_placeholder);
        mSubmitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read at click time, so a login completed in LoginActivity is picked
                // up on the next tap.
                mUser = app.getUser_2();
                if (null == mUser)
                    startActivity(new Intent(CatPrizeContributionWallpaperActivity.this, LoginActivity.class));
                else
                    submitContribution(mUser.getToken());
            }
        });

        mImageViewSDV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet's buttons map to indexes 0 (camera) and 1 (album), which are passed to
                // actionForIndex; cancel does nothing.
                ActionSheet.createBuilder(CatPrizeContributionWallpaperActivity.this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("拍照", "相册")
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                actionForIndex(index);
                            }
                        })
                        .show();
            }
        });

        if (null != mUser && null != mUser.getContacts()) {
            mContactET.setText(mUser.getContacts());
        }

        // viewing an existing contribution: show it read-only
        if (null != mCatPrizeContributitionBean) {
            // The intent bean overrides any prefilled contact. All inputs are disabled, the image
            // stops opening the picker and submit is hidden, so an existing entry cannot be edited
            // or sent again.
            mContactET.setText(mCatPrizeContributitionBean.getContacts());
            mImageAuthorET.setText(mCatPrizeContributitionBean.getImageAuthor());
            mImageViewSDV.setImageURI(mCatPrizeContributitionBean.getImageUrl());

            mImageAuthorET.setEnabled(false);
            mImageViewSDV.setEnabled(false);
            mContactET.setEnabled(false);
            mSubmitTV.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path across recreation; it is read back in onCreate.
        outState.putString("cameraPath", mUpdateIconCameraPath);
    }

    private void submitContribution(String token) {
        // Author and contact are neither trimmed nor required; only the uploaded image is
        // mandatory, so empty text fields are still submitted.
        String imageAuthor = mImageAuthorET.getText().toString();
        String contacts = mContactET.getText().toString();
        // mImageUrl is empty until an upload succeeds and is cleared again when an upload fails.
        if (TextUtils.isEmpty(mImageUrl)) {
            Toasty.warning(CatPrizeContributionWallpaperActivity.this, "请上传壁纸图片！").show();
            return;
        }

        DialogUtil.showLoadDiadlog(CatPrizeContributionWallpaperActivity.this);

        // Sends the wallpaper type with the uploaded URL, author and contact, and null for cat
        // master and breed.
        mNetworkApi.catPrizeContributeSave(token,
                CatPrizeContributitionBean.TYPE_WALLPAPER,
                mImageUrl,
                imageAuthor,
                contacts,
                null,
                null).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                // Dismissing first closes the dialog on every response path.
                DialogUtil.dismiss(CatPrizeContributionWallpaperActivity.this);

                ResponseBean body = response.body();
                // status 2000 means the submission was accepted
                if (body != null && 2000 == body.getStatus()) {
                    Toast.makeText(CatPrizeContributionWallpaperActivity.this, "已提交申请，请等待", Toast.LENGTH_SHORT).show();
                    mStats.submitUserSubmitCard("美喵奖", true);
                    finish();
                } else {
                    mStats.submitUserSubmitCard("美喵奖", false);
                    Toasty.error(CatPrizeContributionWallpaperActivity.this, "投稿失败！").show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                // A network failure records a false stat and shows the same toast as a rejected
                // response.
                mStats.submitUserSubmitCard("美喵奖", false);
                Toasty.error(CatPrizeContributionWallpaperActivity.this, "投稿失败！").show();
                DialogUtil.dismiss(CatPrizeContributionWallpaperActivity.this);
            }
        });
    }

    /**
     * Index 0 takes a photo. Without the camera permission it only requests it and returns, and
     * onRequestPermissionsResult launches the camera once the permission is granted. Index 1 opens
     * the gallery for a single image with request code 3. Any other index does nothing.
     */
    private void actionForIndex(int index) {
        if (index == 0) {
            isFromCamera = true;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CAMERA);
                return;
            } else {
                // The returned path is where the camera will write the photo; onActivityResult
                // reads it back.
                mUpdateIconCameraPath = ImageUtil.getImageFromCamera(CatPrizeContributionWallpaperActivity.this);

            }
        } else if (index == 1) {
            isFromCamera = false;
            // Limits the selection to exactly one image, with the picker's own camera disabled;
            // request code 3 is handled in onActivityResult.
            PictureSelector.create(CatPrizeContributionWallpaperActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .isCamera(false)
                    .previewImage(false)
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .forResult(3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera or gallery results are ignored and leave the current image unchanged.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            List<LocalMedia> selectList;
            String path = "";
            // Request code 2 is treated as the camera result. The photo's stored rotation is read
            // from the captured file to decide whether it needs turning.
            if (requestCode == 2) {
                int degree = ImageUtil.readPictureDegree(mUpdateIconCameraPath);
                LogUtil.logD("degree" + degree);
                if (degree != 0) {
                    // rotate the camera photo upright and save it as a new cache file
                    Log.i("版本号，照片", Build.VERSION.SDK_INT + "");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 decodes at half width and half height before rotating. For
                    // example, 4000x3000 becomes 2000x1500, a quarter of the pixels.
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeFile(mUpdateIconCameraPath, options);
                    bitmap = ImageUtil.rotaingImageView(degree, bitmap);
                    // The rotated copy goes to the cache directory, named by the current time in
                    // milliseconds.
                    String path0 = Constants.Const_Cache + "/" + System.currentTimeMillis() + ".png";
                    BufferedOutputStream bos;
                    // written becomes true only when compress reports success and the flush
                    // completes; a failed compress or any exception leaves it false.
                    boolean written = false;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(
                                path0));
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                            bos.flush();
                            written = true;
                        }
                        bos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Once the rotated copy is written, the original camera file is deleted and the
                    // path is pointed at the copy, so the preview and the upload both use the
                    // upright image; otherwise the original shot is kept and used.
                    if (written) {
                        FileUtil.deleteFile(new File(mUpdateIconCameraPath));
                        mUpdateIconCameraPath = path0;
                    }
                    // The URI is built from whichever path is final: the rotated copy or the
                    // original shot.
                    uri = Uri.fromFile(new File(mUpdateIconCameraPath));
                    // The decoded pixels are freed once they are written; the bitmap is not used
                    // after this.
                    bitmap.recycle();
                } else {
                    uri = Uri.fromFile(new File(mUpdateIconCameraPath));
                }

                mImageViewSDV.setImageURI("file://" + mUpdateIconCameraPath);
                uploadImageToOSS(uri.getPath());
            } else if (requestCode == 3) {
                // Request code 3 is the gallery result from the picture selector.
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    path = selectList.get(0).getPath();
                    // A path that fails the existence check only shows a toast, leaving mImageUrl
                    // and the preview as they were.
                    if (Util.imageIsExist(path)) {
                        // An http path is parsed as a URI and a local path is wrapped as a file
                        // URI; either way uri.getPath() is what gets uploaded.
                        if (PictureMimeType.isHttp(path)) {
                            uri = Uri.parse(path);
                        } else {
                            uri = Uri.fromFile(new File(path));
                        }
                        mImageViewSDV.setImageURI("file://" + path);
                        uploadImageToOSS(uri.getPath());
                    } else {
                        ToastOpt.createToast(CatPrizeContributionWallpaperActivity.this, "图片有问题");
                    }
                } else {
                    // An empty selection gets the same toast as a missing file.
                    ToastOpt.createToast(CatPrizeContributionWallpaperActivity.this, "图片有问题");
                }
            }
        }
    }

    /**
     * Shows a loading dialog and uploads the file through mOSSUtil with the app's OSS client;
     * success and failure both dismiss the dialog. Success stores the returned URL for
     * submitContribution. Failure clears the URL and puts the placeholder back, so the screen
     * never shows an image it cannot submit.
     */
    private void uploadImageToOSS(String path) {
        DialogUtil.showLoadDiadlog(CatPrizeContributionWallpaperActivity.this);
        OssCallback callback = new OssCallback() {
            @Override
            public void ossSuccess(String url) {
                // mImageUrl holds a URL only after a successful upload, and submitContribution
                // refuses to send while it is empty.
                mImageUrl = url;
                mStats.uploadUserSubmitCardImage("美喵奖", true);
                DialogUtil.dismiss(CatPrizeContributionWallpaperActivity.this);
            }

            @Override
            public void ossFail() {
                ToastOpt.createToast(CatPrizeContributionWallpaperActivity.this, "图片上传失败，请重新上传！");
                mImageUrl = null;
                mImageViewSDV.setImageResource(R.drawable.cat_prize_contribution_placeholder);
                mStats.uploadUserSubmitCardImage("美喵奖", false);
                DialogUtil.dismiss(CatPrizeContributionWallpaperActivity.this);
            }

            @Override
            public void process(int pro) {
                // Upload progress is only logged; the dialog shows no percentage.
                LogUtil.logD(pro + "progress");
            }
        };
        mOSSUtil.uploadImg(app.getOss(), path, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the camera request is handled. A grant launches the camera just as actionForIndex
        // does, while an empty result array, as from a cancelled request, is treated as a denial.
        if (requestCode == MY_REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mUpdateIconCameraPath = ImageUtil.getImageFromCamera(CatPrizeContributionWallpaperActivity.this);
            } else {
                ToastOpt.createToast(CatPrizeContributionWallpaperActivity.this, getString(R.string.authority_camera));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cat_prize_contribution_wallpaper;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception thrown while destroying the bar is swallowed, so teardown continues.
        if (needRelease){
            try {
                mImmersionBar.destroy();
            }catch (Exception e){
            }
        }
    }
}
