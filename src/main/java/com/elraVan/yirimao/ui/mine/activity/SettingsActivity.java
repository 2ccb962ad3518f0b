/*
 * Shows the user's profile screen: the avatar, the nickname, rows that lead to other screens,
 * cache clearing and logout. The user is re-read from app.getUser_2() on every resume, so a login
 * or change made elsewhere appears on return. Changing the avatar runs a chain of activity
 * results. A camera capture (request 2) or a picked image (request 3) leads to a square crop
 * (request 4). The cropped bitmap is then written to the cache directory and passed to updateOss,
 * which uploads it on a background thread and posts the resulting URL to the server. The camera
 * path and the source flag go into the saved instance state so the chain survives recreation of
 * the activity.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.dialog.DialogOnClick;
import com.elraVan.yirimao.glide.GlideCircleTransform;
import com.elraVan.yirimao.net.HttpCallback;
import com.elraVan.yirimao.ui.cricle.activity.MyCricleActivity;
import com.elraVan.yirimao.util.DialogUtil;
import com.elraVan.yirimao.util.ImageUtil;
import com.elraVan.yirimao.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

/**
 * Serves as the click listener for every row; onClick dispatches by view id.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mImAvatar;
    private TextView mTvUserName;
    /**
     * Public URL of the uploaded avatar, built in the upload success callback and read again in
     * the nested HTTP callback.
     */
    private String mImagePath;
    private RelativeLayout mRlMyCricle;
    private RelativeLayout mRlMyLike;
    private RelativeLayout mRlMyContribute;
    private RelativeLayout mRlMyFeedback;
    private RelativeLayout mRlMyAbout;
    private RelativeLayout mRlReRecommendMe;
    private RelativeLayout mRlClarCache;
    private RelativeLayout mRlLogout;
    private TextView mTvMyLike;
    private RelativeLayout mRlMyUp;
    private View mViewUp;
    private TextView mTvMyContribute;
    private TextView mTvMyFaceback;
    private TextView mTvMyAbout;
    private TextView mTvClearCache;
    private TextView mTvLogOut;
    /**
     * Null means no user is logged in, and the null check decides between a login jump and the
     * real action in gotoLogin, avatarClicked and onClick.
     */
    private UserBean mUser;
    /**
     * Path of the image to crop, set when the camera is launched or from the picked image's Uri;
     * after cropping, the file is deleted only if isFromCamera is set.
     */
    private String mUpdateIconCameraPath;
    /**
     * True when the image came from the camera, so the temporary capture file is deleted after
     * cropping; a picked file is left in place.
     */
    private boolean isFromCamera;
    /**
     * Cache file holding the compressed cropped avatar; it is deleted once the asynchronous upload
     * succeeds.
     */
    private String mSavePath;
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring happens first so that a result arriving after the activity was recreated still
        // finds the camera path and the source flag.
        if (savedInstanceState != null) {
            mUpdateIconCameraPath = savedInstanceState.getString("updateIconCameraPath");
            isFromCamera = savedInstanceState.getBoolean("isFromCamera");
        }
        setStatusBarDarkMode();
        setTitle(getString(R.string.mine_title), getResources().getColor(R.color.black));
        // Only binds views; user data loads in onResume through initData, so mUser stays null
        // until the first resume.
        initView();
    }

    private void initData() {
        // Re-read on every resume, which is how a login finished in LoginActivity reaches this
        // screen.
        mUser = app.getUser_2();

        if (mUser != null) {
            Glide.with(mContext).load(mUser.getAvatar()).transform(new GlideCircleTransform(mContext)).placeholder(R.drawable.ic_default_avatar).into(mImAvatar);
            mTvUserName.setText(mUser.getNickname());
            mRlLogout.setVisibility(View.VISIBLE);
        } else {
            mRlLogout.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mViewUp = findViewById(R.id.view_up);
        mImAvatar = ((ImageView) findViewById(R.id.avatar));
        mTvUserName = ((TextView) findViewById(R.id.tv_username));
        mRlMyLike = ((RelativeLayout) findViewById(R.id.rl_my_like));
        mRlMyContribute = ((RelativeLayout) findViewById(R.id.rl_my_contribute));
        mRlMyFeedback = ((RelativeLayout) findViewById(R.id.rl_my_feedback));
        mRlMyUp = ((RelativeLayout) findViewById(R.id.rl_my_up));
        mRlMyAbout = ((RelativeLayout) findViewById(R.id.rl_my_about));
        mRlReRecommendMe = ((RelativeLayout) findViewById(R.id.rl_recommend_me));
        mRlClarCache = ((RelativeLayout) findViewById(R.id.rl_clear_cache));
        mRlLogout = ((RelativeLayout) findViewById(R.id.rl_loginOut));
        mRlMyCricle = (RelativeLayout) findViewById(R.id.rl_my_cricle);
        mTvMyLike = ((TextView) findViewById(R.id.tv_my_like));
        mTvMyContribute = ((TextView) findViewById(R.id.tv_my_contribute));
        mTvMyFaceback = ((TextView) findViewById(R.id.tv_feedback));
        mTvMyAbout = ((TextView) findViewById(R.id.tv_my_about));
        mTvClearCache = ((TextView) findViewById(R.id.tv_clear_cache));
        mTvLogOut = ((TextView) findViewById(R.id.tv_loginOut));
        mRlMyLike.setOnClickListener(this);
        mRlMyContribute.setOnClickListener(this);
        mRlMyFeedback.setOnClickListener(this);
        mRlMyUp.setOnClickListener(this);
        mRlMyAbout.setOnClickListener(this);
        mRlClarCache.setOnClickListener(this);
        mRlLogout.setOnClickListener(this);
        mRlMyCricle.setOnClickListener(this);
        mRlReRecommendMe.setOnClickListener(this);
        // Only two channel values make the upload row and its divider visible; for any other
        // channel their visibility stays as the layout sets it.
        String appChannel = Util.getAppChannel(mContext, "UMENG_CHANNEL");
        if (appChannel.equals("XIAO_MI")) {
            mRlMyUp.setVisibility(View.VISIBLE);
            mViewUp.setVisibility(View.VISIBLE);
        } else if (appChannel.equals("MEI_ZU")) {
            mRlMyUp.setVisibility(View.VISIBLE);
            mViewUp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a user this opens login; with one it opens nickname editing under request 9, whose
     * returned nickname is applied in onActivityResult.
     */
    public void gotoLogin(View v) {
        if (mUser == null) {
            jumpLogin();
        } else {
            startActivityForResult(ChangeNickNameActivity.class, null, 9);
        }
    }

    public void avatarClicked(View view) {
        if (mUser != null) {
            //更改头像
            if (TextUtils.isEmpty(mUser.getToken())) {
                jumpLogin();
                mRlLogout.setVisibility(View.GONE);
            } else {
                DialogUtil.showUploadFile(mContext, new DialogOnClick<String>() {
                    @Override
                    public void onClick(String value) {
                        // Both the flag and the path are set before the camera result arrives, and
                        // onSaveInstanceState keeps them across recreation.
                        isFromCamera = true;
                        mUpdateIconCameraPath = ImageUtil.getImageFromCamera(SettingsActivity.this);
                    }
                }, new DialogOnClick<String>() {
                    @Override
                    public void onClick(String value) {
                        isFromCamera = false;
                        // The path for this branch is filled in later, from the result Uri in case
                        // 3.
                        ImageUtil.selectImageFromAlbum(SettingsActivity.this);
                    }
                });
            }
        } else {
            //跳转登陆
            mRlLogout.setVisibility(View.GONE);
            jumpLogin();
        }
    }

    /**
     * Request 1 has no case in onActivityResult; the new user is picked up when onResume calls
     * initData.
     */
    private void jumpLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    // Request 2 is the camera capture. mUpdateIconCameraPath was set when the
                    // camera was launched in avatarClicked and must still hold that path here; it
                    // is restored from the saved instance state if the activity was recreated.
                    Uri uri = Uri.fromFile(new File(mUpdateIconCameraPath));
                    initCrope(uri);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    // The Uri's own path is tried first; if FileUtil does not accept it as an
                    // image file, the path is resolved from the Uri through
                    // FileUtil.fromUriToPath.
                    mUpdateIconCameraPath = data.getData().getPath();
                    if (!FileUtil.checkFileByType(mUpdateIconCameraPath, "img")) {
                        mUpdateIconCameraPath = FileUtil.fromUriToPath(data.getData(), this);
                    }
                    Uri uri = Uri.fromFile(new File(mUpdateIconCameraPath));
                    initCrope(uri);
                }
                break;
            case 4:
                // This runs before the result code is checked, so the camera capture is removed
                // even when the crop is cancelled; the crop returns its output in the intent, not
                // in that file.
                if (isFromCamera) {
                    FileUtil.deleteFile(new File(mUpdateIconCameraPath));
                }
                if (resultCode == RESULT_OK) {
                    // The bitmap comes back in the "data" extra because initCrope asks for
                    // return-data, at the requested 200 by 200 size.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    if (bitmap != null) {
                        // The file name is fixed, so each crop overwrites the previous one.
                        mSavePath = Constants.Const_Cache_Dir + "/aaa.png";
                        try {
                            // The stream is flushed only when compress succeeds and is then
                            // closed. The upload starts either way, so a failed compress can
                            // upload an empty or partial file.
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mSavePath));
                            // Written as JPEG at quality 80, which matches the image/jpeg content
                            // type set in updateOss; the .png suffix only names the file.
                            boolean isSave = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                            if (isSave) {
                                bos.flush();
                            }
                            bos.close();
                            OSS oss = app.getOss();
                            updateOss(oss, mSavePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 9:
                if (resultCode == RESULT_OK && data != null) {
                    String nickName = data.getStringExtra("nickName");
                    // The new nickname updates the in-memory user, is stored again as JSON under
                    // the "user" key, and then refreshes the label.
                    mUser.setNickname(nickName);
                    spUtil.putString("user", GsonUtil.parseFromBeanToString(mUser));
                    mTvUserName.setText(nickName);
                }
                break;
        }
    }

    private void updateOss(final OSS oss, final String imagePath) {
        //上传头像
        mUser = app.getUser_2();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ObjectMetadata objectMetadata = new ObjectMetadata();
                objectMetadata.setContentType("image/jpeg");
                Random random = new Random(1000);
                // The long millis and the int are added as numbers before the string is joined, so
                // millis 1000 and nextInt -3 give "997.png"; the same name is used as the object
                // key and in the public URL.
                final String name = System.currentTimeMillis() + random.nextInt() + ".png";
                PutObjectRequest objectRequest = new PutObjectRequest("yirimao", name, imagePath);
                objectRequest.setMetadata(objectMetadata);
                try {
                    // Exceptions from this blocking call are only printed; the code then goes on
                    // to the asynchronous upload of the same request, and that callback drives the
                    // rest.
                    oss.putObject(objectRequest); // 阻塞调用，效率较低。同步上传可以不设置回调
                } catch (ClientException e) {
                    e.printStackTrace();
                } catch (ServiceException e) {
                    e.printStackTrace();
                }
                // The progress callback is attached after the blocking call, so it only logs byte
                // counts for the asynchronous upload.
                objectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                });
                oss.asyncPutObject(objectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        FileUtil.deleteFile(new File(mSavePath));
                        DialogUtil.dismiss(mContext);
                        // The public URL is built from the same object key that was uploaded.
                        mImagePath = "http://file.app.example/" + name;
                        LogUtil.logD(mImagePath);
                        HashMap<String, String> params = new HashMap<String, String>();
                        // The modify request sends the token and the new avatar URL as form
                        // parameters through mManager.
                        params.put("token", mUser.getToken());
                        params.put("avatar", mImagePath);
                        String path = "https://api.app.example/user/modify-user-info";
                        mManager.post(path, new HttpCallback() {
                            @Override
                            public void onSuccess(int errCode, String msg, String suc, String info_complete) {
                                // Only error code 2000 is handled as success; only then is the
                                // avatar stored on the user, persisted and shown.
                                if (errCode == 2000) {
                                    mUser.setAvatar(mImagePath);
                                    spUtil.putString("user", GsonUtil.parseFromBeanToString(mUser));
                                    ToastOpt.createToast(mContext, "头像上传成功");
                                    Glide.with(mContext).load(mImagePath).transform(new GlideCircleTransform(mContext)).placeholder(R.drawable.ic_default_avatar).into(mImAvatar);
                                } else {
                                    ToastOpt.createToast(mContext, "头像上传失败");
                                }
                            }

                            @Override
                            public void onFailure(String errMsg) {
                                // A network failure of the modify request leaves the stored user
                                // and the shown avatar unchanged.
                                ToastOpt.createToast(mContext, getString(R.string.net_error));
                            }
                        }, params);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                        }
                        // Both upload outcomes dismiss through DialogUtil; a failure only shows a
                        // toast and leaves the user data untouched.
                        DialogUtil.dismiss(mContext);
                        ToastOpt.createToast(mContext, "图片上传失败，请重新上传");
                    }
                });

            }
        });
        thread.start();
    }

    /**
     * Asks for a 1:1 crop scaled to 200 by 200 with return-data, so the result intent of request 4
     * carries the bitmap itself and no output file is needed.
     */
    private void initCrope(Uri fileFromPath) {
        //启动截图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fileFromPath, "image/*");
        intent.putExtra("crop", "true");
// aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 4);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_cricle:
                startActivity(MyCricleActivity.class);
                break;
            case R.id.rl_my_like:
                // My Like and My Contribution need a user and open login under request 1
                // otherwise; the other rows open without that check.
                if (mUser == null) {
                    Intent intent1 = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent1, 1);
                } else {
                    startActivity(MyLikeActivity.class);
                }
                break;
            case R.id.rl_my_contribute:
                if (mUser == null) {
                    Intent intent1 = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent1, 1);
                } else {
                    startActivity(MyContributionActivity.class);
                }
                break;
            case R.id.rl_my_feedback:
                startActivity(FeedBackActivity.class);
                break;
            case R.id.rl_my_up:
                startActivity(MyUpActivity.class, null);
                break;
            case R.id.rl_my_about:
                startActivity(AboutMineActivity.class);
                break;
            case R.id.rl_recommend_me:
                startActivity(RecommendMeActivity.class, null);
                break;
            case R.id.rl_clear_cache:
                // The cache size is measured when the row is clicked and appended to the dialog
                // text; files are deleted only when the dialog is confirmed.
                String cacheSize = FileUtil.getFormatSize(FileUtil.getFolderSize(new File(Constants.Const_Cache_Dir)));
                DialogUtil.showSimpleAlertDialog(mContext, new DialogOnClick() {
                    @Override
                    public void onClick(Object value) {
                        FileUtil.deleteAllFiles(new File(Constants.Const_Cache_Dir));
                    }
                }, getString(R.string.dialog_clear_cache) + cacheSize);
                break;
            case R.id.rl_loginOut:
                DialogUtil.showSimpleAlertDialog(mContext, new DialogOnClick() {
                    @Override
                    public void onClick(Object value) {
                        // Logout clears the user in three places: the field, the persisted JSON
                        // (stored as an empty string) and the app-level user.
                        mUser = null;
                        spUtil.putString("user", "");
                        app.setUser(null);
                        // Loading an empty string makes Glide fall back to the default avatar
                        // placeholder.
                        Glide.with(mContext).load("").transform(new GlideCircleTransform(mContext)).placeholder(R.drawable.ic_default_avatar).into(mImAvatar);
                        mTvUserName.setText("未登录");
                        mRlLogout.setVisibility(View.GONE);
                    }
                }, getString(R.string.dialog_exit_title));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again after each return from a started activity, keeping mUser
        // and the logout row in sync.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate, or the camera path is lost when the
        // activity is recreated during the capture.
        outState.putString("updateIconCameraPath", mUpdateIconCameraPath);
        outState.putBoolean("isFromCamera", isFromCamera);
    }

}
