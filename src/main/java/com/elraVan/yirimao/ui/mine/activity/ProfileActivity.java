/*
 * Shows the signed-in user's avatar and nickname and lets the user change both. On start it
 * fetches the profile from the server, caches it as JSON under "user" in spUtil and fills the
 * views. A new avatar comes from the camera or the gallery and passes through a square crop. The
 * cropped file goes to OSS storage, and the returned URL is sent to the profile update endpoint. A
 * nickname change is delegated to UpdateUserInfoActivity and read back from its result extras.
 * mUpdateIconCameraPath, mPath and isFromCamera carry state across the activity-result round
 * trips, so every step reads what an earlier step stored.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.Manifest;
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.ImageUtil;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.glide.GlideCircleTransform;
import com.elraVan.yirimao.foundation.oss.OssCallback;
import com.elraVan.yirimao.network.HttpCallback;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImAvatar;
    private TextView mTvNickName;
    private RelativeLayout mRlAvatar, mRlNickName;
    /**
     * Request code passed to ActivityCompat.requestPermissions when the camera permission is
     * missing; onRequestPermissionsResult matches on it.
     */
    private final int MY_REQUEST_PHONE_INFOR = 223, MY_REQUEST_CAMERA = 224;
    /**
     * mUpdateIconCameraPath is the file the camera writes to, and a rotated copy may replace it.
     * mPath is the crop output that is later uploaded and then deleted.
     */
    private String mUpdateIconCameraPath, mPath;
    /**
     * Records which source the current image came from, so the crop result knows whether a
     * temporary camera file must be removed.
     */
    private boolean isFromCamera;
    private Uri mImUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera path is restored here so that a photo result arriving after the activity was
        // recreated still finds its file.
        if (savedInstanceState != null) {
            mUpdateIconCameraPath = savedInstanceState.getString("cameraPath");
        }
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; without it mUpdateIconCameraPath would be null when
        // the camera result is handled after recreation.
        outState.putString("cameraPath", mUpdateIconCameraPath);
    }

    private void initView() {
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        setTitle(getString(R.string.mine_profile_title), getResources().getColor(R.color.color_title_text));
        mImAvatar = findViewById(R.id.im_avatar);
        mTvNickName = findViewById(R.id.tv_nickName);
        mRlAvatar = findViewById(R.id.rl_avatar);
        mRlNickName = findViewById(R.id.rl_nickName);
        mRlNickName.setOnClickListener(this);
        mRlAvatar.setOnClickListener(this);
    }

    private void initData() {
        //请求用户信息
        HashMap<String, String> map = new HashMap<>();
        // The profile request authenticates with only the current token.
        map.put("token", mUser.getToken());
        mManager.post("https://m.api.app.example/v1/user/user/info", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String key) {
                // Only code 2000 counts as success; any other code leaves the views as laid out.
                if (code == 2000) {
                    UserBean user = GsonUtil.toBean(data, UserBean.class);
                    // The parsed bean gets the current token before it is cached, so the stored
                    // "user" JSON still holds a usable token.
                    user.setToken(mUser.getToken());
                    spUtil.putString("user", GsonUtil.toString(user));
                    app.setUser(user);
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.ic_default_avatar);
                    // The avatar is drawn round through GlideCircleTransform, and the placeholder
                    // shows while loading or when no avatar URL exists.
                    options.transform(new GlideCircleTransform(ProfileActivity.this));
                    Glide.with(ProfileActivity.this).load(user.getAvatar()).apply(options).into(mImAvatar);
                    mTvNickName.setText(user.getNickname());
                }
            }

            @Override
            public void onFailure(String err) {

            }
        }, map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_avatar:
                mStats.mineEvent("修改头像");
                // The first callback handles the camera choice and the second handles the gallery
                // choice.
                DialogUtil.showUploadFile(this, new DialogOnClick<String>() {
                    @Override
                    public void onClick(String value) {
                        isFromCamera = true;
                        // If the permission is missing, capture is postponed until
                        // onRequestPermissionsResult grants it.
                        if (ContextCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CAMERA);
                        } else
                            mUpdateIconCameraPath = ImageUtil.getImageFromCamera(ProfileActivity.this);
                    }
                }, new DialogOnClick<String>() {
                    @Override
                    public void onClick(String value) {
                        isFromCamera = false;
                        // Opens a gallery picker for exactly one image, with no in-picker camera
                        // and no preview; the result returns with request code 3.
                        PictureSelector.create(ProfileActivity.this).openGallery(PictureMimeType.ofImage()).isCamera(false).previewImage(false).minSelectNum(1).maxSelectNum(1).forResult(3);
                    }
                });
                break;
            case R.id.rl_nickName:
                mStats.mineEvent("修改昵称");
                // Request code 9 routes the returned nickname to the first branch of
                // onActivityResult.
                startActivityForResult(UpdateUserInfoActivity.class, null, 9);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results fall through every branch, so nothing is changed or
        // uploaded.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9) {
                if (data != null) {
                    String nickName = data.getStringExtra("nickName");
                    // The nickname is written into mUser and the cached JSON, so the server is not
                    // queried again.
                    mUser.setNickname(nickName);
                    spUtil.putString("user", GsonUtil.toString(mUser));
                    mTvNickName.setText(nickName);
                }
            } else if (requestCode == 2) { //相机
                // The EXIF orientation decides whether the photo must be rotated before it is
                // cropped.
                int degree = ImageUtil.readPictureDegree(mUpdateIconCameraPath);
                LogUtil.logD("degree" + degree);
                Uri uri;
                if (degree != 0) {
                    Log.i("版本号，照片", Build.VERSION.SDK_INT + "");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // An inSampleSize of 2 halves each dimension; for example, a 4000x3000 photo
                    // decodes to 2000x1500, a quarter of the pixels, which limits memory before
                    // the rotation.
                    options.inSampleSize = 2;
                    Bitmap b = ImageUtil.rotaingImageView(degree, BitmapFactory.decodeFile(mUpdateIconCameraPath, options));
                    // The unrotated original is deleted and mUpdateIconCameraPath moves to a new
                    // timestamped cache file, so the later cleanup in the crop branch deletes the
                    // rotated copy.
                    FileUtil.deleteFile(new File(mUpdateIconCameraPath));
                    mUpdateIconCameraPath = Constants.Const_Cache + "/" + System.currentTimeMillis() + ".png";
                    BufferedOutputStream bos = null;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(mUpdateIconCameraPath));
                        // The stream is flushed only when compress reports success, and the
                        // finally block closes it either way.
                        if (b.compress(Bitmap.CompressFormat.JPEG, 100, bos))
                            bos.flush();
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
                    uri = Uri.fromFile(new File(mUpdateIconCameraPath));
                    // The bitmap is recycled only after it has been written, since the crop step
                    // reads the saved file and not the bitmap.
                    b.recycle();
                } else
                    uri = Uri.fromFile(new File(mUpdateIconCameraPath));
                initCrope(uri);
            } else if (requestCode == 3) { //相册
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Only the first selection is used, matching maxSelectNum(1); an empty list or a
                // missing file shows an error toast instead of cropping.
                if (selectList.size() > 0) {
                    String path = selectList.get(0).getPath();
                    if (Util.imageIsExist(path)) {
                        Uri uri;
                        // Remote paths are parsed as URIs directly, while local paths are wrapped
                        // as file URIs.
                        if (PictureMimeType.isHttp(path)) {
                            uri = Uri.parse(path);
                        } else
                            uri = Uri.fromFile(new File(path));
                        initCrope(uri);
                    } else
                        ToastOpt.createToast(ProfileActivity.this, "图片有问题");
                } else
                    ToastOpt.createToast(ProfileActivity.this, "图片有问题");
            } else if (requestCode == 188) {
                // This branch only logs the returned selection count and changes no state.
                Log.i("进入哪里", "进入相机拍照");
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                Log.i("isss", selectList.size() + "");
            } else if (com.yalantis.ucrop.UCrop.REQUEST_CROP == requestCode) { //截取
                // The camera file is no longer needed once the crop has written its own copy to
                // mPath.
                if (isFromCamera) //如果是拍照的方式
                    FileUtil.deleteFile(new File(mUpdateIconCameraPath));
                if (resultCode == Activity.RESULT_OK) {
                    // mPath is the file initCrope created and UCrop filled, so it must not change
                    // between the start of the crop and this result.
                    mOSSUtil.uploadImg(app.getOss(), mPath, new OssCallback() {
                        @Override
                        public void ossSuccess(String path) {
                            // The local crop file is deleted as soon as the storage upload
                            // succeeds, before the profile update is sent.
                            FileUtil.deleteFile(new File(mPath));
                            HashMap<String, String> map = new HashMap<>();
                            map.put("token", mUser.getToken());
                            // The value sent as "avatar" is the path string returned by
                            // ossSuccess.
                            map.put("avatar", path);
                            mManager.post("https://m.api.app.example/v1/user/user/update", new HttpCallback() {
                                @Override
                                public void onSuccess(int code, String data, String msg, String key) {
                                    if (code == 2000) {
                                        // mUser and the cached JSON are updated only after the
                                        // server accepts the new avatar.
                                        mUser.setAvatar(path);
                                        spUtil.putString("user", GsonUtil.toString(mUser));
                                        ToastOpt.createToast(ProfileActivity.this, "头像上传成功");
                                        RequestOptions options = new RequestOptions();
                                        options.transform(new GlideCircleTransform(ProfileActivity.this));
                                        Glide.with(ProfileActivity.this).load(path).apply(options).into(mImAvatar);
                                    } else
                                        ToastOpt.createToast(ProfileActivity.this, "头像上传失败");
                                }

                                @Override
                                public void onFailure(String err) {
                                    ToastOpt.createToast(ProfileActivity.this, getString(R.string.net_error));
                                }
                            }, map);
                        }

                        @Override
                        public void ossFail() {
                            ToastOpt.createToast(ProfileActivity.this, "头像上传失败");
                        }

                        @Override
                        public void process(int progress) {
                            // Upload progress is only logged.
                            LogUtil.logD(progress + "progress");
                        }
                    });
                }
            }
        }
    }

    /**
     * 裁剪
     *
     * @param uri
     */
    private void initCrope(Uri uri) {
        // Each crop gets a fresh timestamped file in the cache directory. The file is created
        // beforehand so that UCrop has an existing destination.
        mPath = Constants.Const_Cache_Dir + "/" + System.currentTimeMillis() + ".png";
        File imFile = new File(mPath);
        if (!imFile.exists()) {
            try {
                imFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mImUri = Uri.fromFile(imFile);
        // The crop is a fixed 1:1 square capped at 160x160, and UCrop returns its result to
        // onActivityResult with UCrop.REQUEST_CROP.
        com.yalantis.ucrop.UCrop.of(uri, mImUri).withAspectRatio(1, 1).withMaxResultSize(160, 160).start(this);
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK to the caller, whether or not anything was edited.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == MY_REQUEST_CAMERA) {
            // An empty grant array counts as a denial, so capture starts only on an explicit grant
            // of the first permission.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mUpdateIconCameraPath = ImageUtil.getImageFromCamera(this);
            } else {
                ToastOpt.createToast(ProfileActivity.this, getString(R.string.authority_camera));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile;
    }
}
