/*
 * Shows the signed-in user's avatar and nickname and routes taps on the profile rows to other
 * screens, sending the user to login when no user is loaded. The user is reloaded from the
 * application object on every resume, and changes made elsewhere come back through
 * onActivityResult keyed by request code. Changing the avatar goes through camera or album, then
 * the system crop screen, writes the cropped bitmap to a cache file, uploads it to OSS on a worker
 * thread and posts the resulting URL to the profile endpoint. A nickname change or logout updates
 * mUser, the saved "user" preference and the views together.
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
import java.util.Map;
import java.util.Random;

public class MineActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mImAvatar;
    private RelativeLayout mRlMyLike;
    private RelativeLayout mRlMyContribute;
    private RelativeLayout mRlMyFeedback;
    private RelativeLayout mRlReRecommendMe;
    private RelativeLayout mRlSetting;
    private TextView mTvUserName;
    private RelativeLayout mRlMyUp;
    private RelativeLayout mRlMyCricle;
    private View mViewUp;
    private Handler mHandle=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * This activity's own user copy; null means logged out, and each row's login check reads it.
     * It is set from app.getUser_2() in initData on every resume and again at the start of
     * updateOss.
     */
    private UserBean mUser;
    /**
     * Cache file holding the cropped avatar JPEG, written under request 4 and deleted once the OSS
     * upload succeeds.
     */
    private String mSavePath;
    /**
     * Public URL of the uploaded avatar, built from the OSS object name and sent to the profile
     * endpoint.
     */
    private String mImagePath;
    /**
     * True when the camera was chosen, so request 4 deletes the temporary camera file.
     */
    private boolean isFromCamera;
    private String mUpdateIconCameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera path and flag saved in onSaveInstanceState, so a recreated activity
        // can still finish requests 2 and 4 after the camera returns.
        if (savedInstanceState != null) {
            mUpdateIconCameraPath = savedInstanceState.getString("updateIconCameraPath");
            isFromCamera = savedInstanceState.getBoolean("isFromCamera");
        }
        setStatusBarDarkMode();
        setTitle(getString(R.string.mine_title),getResources().getColor(R.color.black));
        // Views are bound here, but user data is loaded only in onResume through initData.
        initView();
    }

    private void initData() {
        mUser = app.getUser_2();
        // With no user, the avatar and name keep their layout defaults.
        if(mUser != null){
            Glide.with(mContext)
                    .load(mUser.getAvatar())
                    .transform(new GlideCircleTransform(mContext))
                    .placeholder(R.drawable.ic_default_avatar)
                    .into(mImAvatar);
            mTvUserName.setText(mUser.getNickname());
        }
    }

    private void initView() {
        mRlSetting=(RelativeLayout)findViewById(R.id.rl_setting);
        mViewUp=findViewById(R.id.view_up);
        mImAvatar=(ImageView)findViewById(R.id.avatar);
        mTvUserName=(TextView)findViewById(R.id.tv_username);
        mRlMyLike=(RelativeLayout)findViewById(R.id.rl_my_like);
        mRlMyContribute=(RelativeLayout)findViewById(R.id.rl_my_contribute);
        mRlMyFeedback=(RelativeLayout)findViewById(R.id.rl_my_feedback);
        mRlMyUp=(RelativeLayout)findViewById(R.id.rl_my_up);
        mRlReRecommendMe=(RelativeLayout)findViewById(R.id.rl_recommend_me);
        mRlMyCricle=(RelativeLayout)findViewById(R.id.rl_my_cricle);
        mRlMyLike.setOnClickListener(this);
        mRlMyContribute.setOnClickListener(this);
        mRlMyFeedback.setOnClickListener(this);
        mRlMyUp.setOnClickListener(this);
        mRlMyCricle.setOnClickListener(this);
        mRlReRecommendMe.setOnClickListener(this);
        mRlSetting.setOnClickListener(this);

        //获取渠道号，小米和魅族渠道显示该入口
        String channel = Util.getAppChannel(mContext, "UMENG_CHANNEL");
        // The up row and its divider appear only for the XIAO_MI and MEI_ZU channels; any other
        // channel leaves them as the layout sets them.
        if(channel.equals("XIAO_MI")){
            mRlMyUp.setVisibility(View.VISIBLE);
            mViewUp.setVisibility(View.VISIBLE);
        }else if(channel.equals("MEI_ZU")) {
            mRlMyUp.setVisibility(View.VISIBLE);
            mViewUp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A logged-in user lands on the nickname editor with request 9, whose result is handled in
     * onActivityResult; only a missing user goes to login.
     */
    public void gotoLogin(View view){
        if(mUser == null){
            jumpLogin();
        }else{
            startActivityForResult(ChangeNickNameActivity.class,null,9);
        }
    }

    public void avatarClicked(View view) {
        if(mUser != null){
            // A user without a token is treated as logged out.
            if(TextUtils.isEmpty(mUser.getToken())){
                jumpLogin();
            }else{
                DialogUtil.showUploadFile(mContext, new DialogOnClick<String>() {
                    @Override
                    public void onClick(String item) {
                        isFromCamera = true;
                        // The returned path is kept so request 2 can build the image Uri and
                        // request 4 can delete the file.
                        mUpdateIconCameraPath = ImageUtil.getImageFromCamera(MineActivity.this);
                    }
                }, new DialogOnClick<String>() {
                    @Override
                    public void onClick(String item) {
                        isFromCamera = false;
                        ImageUtil.selectImageFromAlbum(MineActivity.this);
                    }
                });
            }
        }else{
            jumpLogin();
        }
    }

    private void jumpLogin(){
        // Request code 1 has no branch in onActivityResult; a fresh login is picked up because
        // onResume reruns initData.
        startActivityForResult(new Intent(MineActivity.this, LoginActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a new avatar, result 2 (built from the saved camera path) or 3 (built from the
        // returned data) feeds initCrope, whose result 4 carries the cropped bitmap to be saved
        // and uploaded. Code 9 returns a new nickname and code 17 returns from settings.
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    uri = Uri.fromFile(new File(mUpdateIconCameraPath));
                    initCrope(uri);
                }
                break;
            /**
             * 当选择的图片不为空的话，在获取到图片的途径
             */
            case 3:
                if (resultCode == RESULT_OK) {
                    // The album Uri comes from the returned intent, unlike request 2, which needs
                    // the stored path.
                    uri = ImageUtil.getUri(data, mContext);
                    initCrope(uri);
                }
                break;
            case 4:
                // 只要调用的是照相机，就进行删除文件的操作
                if (isFromCamera) {
                    // The temporary camera file is removed even when cropping was cancelled, since
                    // this runs before the result check.
                    FileUtil.deleteFile(new File(mUpdateIconCameraPath));
                }
                if (resultCode == RESULT_OK) {
                    // The bitmap is in the "data" extra because initCrope asks for return-data.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    if (bitmap != null) {
                        // Every crop overwrites the same cache file name.
                        mSavePath = Constants.Const_Cache_Dir + "/aaa.png";
                        BufferedOutputStream bos = null;
                        try {
                            bos = new BufferedOutputStream(new FileOutputStream(mSavePath));
                            // The bitmap is written as JPEG at quality 80, matching the image/jpeg
                            // content type set in updateOss.
                            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos)) {
                                bos.flush();
                            }
                            // updateOss returns at once because the upload runs on its own thread;
                            // the stream is closed in finally right after.
                            updateOss(app.getOss(),mSavePath);
                        } catch (IOException e) {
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
                    }
                }
                break;
            case 9:
                // Persists the changed user as JSON under the "user" preference and shows the new
                // name at once.
                if(resultCode == RESULT_OK && data != null){
                    String nickName=data.getStringExtra("nickName");
                    mUser.setNickname(nickName);
                    spUtil.putString("user", GsonUtil.parseFromBeanToString(mUser));
                    mTvUserName.setText(nickName);
                }
                break;
            case 17:
                // Any non-null result from settings logs the user out here, whatever resultCode
                // is: the in-memory user, the preference and the app user are all cleared.
                if(data != null){
                    mUser = null;
                    spUtil.putString("user","");
                    app.setUser(null);
                    Glide.with(mContext)
                            .load("")
                            .transform(new GlideCircleTransform(mContext))
                            .placeholder(R.drawable.ic_default_avatar)
                            .into(mImAvatar);
                    mTvUserName.setText("未登录");
                }

                break;

        }
    }

    /**
     * 上传头像到OSS并更新用户信息
     */
    private void updateOss(final OSS oss,final String path) {
        // mUser is reloaded before the thread starts, because the async callback below reads its
        // token and sets its avatar.
        mUser = app.getUser_2();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 构造上传请求
                ObjectMetadata meta = new ObjectMetadata();
                //指定上传的内容类型。
                meta.setContentType("image/jpeg");

                //创建随机数
                Random random=new Random();
                //获取时间戳
                long timestamp = System.currentTimeMillis();
                // timestamp + random.nextInt() is numeric addition done before ".png" is appended,
                // so a timestamp of 1000 and a random 25 give "1025.png"; a negative random value
                // lowers the number.
                final String name=timestamp+random.nextInt()+".png";
                // 文件名称
                PutObjectRequest put = new PutObjectRequest("yirimao", name, path);
                // 文件元信息的设置是可选的
                put.setMetadata(meta);
                // 同步上传
                try {
                    // This blocking upload runs on the worker thread; client or service failures
                    // are only logged, and the code then continues to the asynchronous upload.
                    oss.putObject(put);
                } catch (ClientException e) {
                    e.printStackTrace();
                } catch (ServiceException e) {
                    e.printStackTrace();
                }

                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {//上传进度回调
                    @Override
                    public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                        Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                });

                // Only this asynchronous upload's callbacks report the outcome: success deletes
                // the cache file and posts the avatar URL, while failure dismisses the dialog and
                // shows a retry message.
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {//上传结果回调
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        FileUtil.deleteFile(new File(mSavePath));
                        DialogUtil.dismiss(mContext);
                        // The public URL is the file host plus the same object name that was
                        // uploaded to the yirimao bucket.
                        mImagePath = "http://file.app-backend.example/"+name;
                        LogUtil.logD(mImagePath);
                        Map<String,String> map=new HashMap<String,String>();
                        map.put("token", mUser.getToken());
                        map.put("avatar", mImagePath);
                        mManager.post("https://api.app-backend.example/user/modify-user-info", new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String errMsg, String data, String noJsonData) {
                                // Only code 2000 updates the avatar in mUser, the stored "user"
                                // preference and the ImageView; other codes show a failure toast.
                                if(code == 2000){
                                    mUser.setAvatar(mImagePath);
                                    spUtil.putString("user", GsonUtil.parseFromBeanToString(mUser));
                                    ToastOpt.createToast(mContext,"头像上传成功");
                                    Glide.with(mContext)
                                            .load(mImagePath)
                                            .transform(new GlideCircleTransform(mContext))
                                            .placeholder(R.drawable.ic_default_avatar)
                                            .into(mImAvatar);
                                }else{
                                    ToastOpt.createToast(mContext,"头像上传失败");
                                }

                            }

                            @Override
                            public void onFailure(String strMsg) {
                                // A network failure of the profile post leaves the uploaded object
                                // in place and mUser unchanged.
                                ToastOpt.createToast(mContext,getString(R.string.net_error));
                            }
                        },map);

                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // Either exception may be null; only the client one is printed.
                        if(clientException != null){
                            clientException.printStackTrace();
                        }
                        DialogUtil.dismiss(mContext);
                        ToastOpt.createToast(mContext,"图片上传失败，请重新上传");
                    }
                });
            }
        }).start();
    }
    private void initCrope(Uri imageuri) {
        // Starts the system crop screen for a square 200x200 result returned inline as a bitmap,
        // answered under request 4.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageuri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // return-data makes the cropped bitmap come back in the "data" extra that request 4 reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 4);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_my_cricle:
                // My circle opens login without a request code, while like and contribute use
                // request 1; feedback, up, recommend and settings need no user.
                if(mUser == null){
                    startActivity(LoginActivity.class);
                }else{
                    startActivity(MyCricleActivity.class);
                }

                break;
            case R.id.rl_my_like:
                if(mUser == null){
                    startActivityForResult(new Intent(mContext, LoginActivity.class), 1);
                }else{
                    startActivity(MyLikeActivity.class);
                }

                break;
            case R.id.rl_my_contribute:
                if(mUser == null){
                    startActivityForResult(new Intent(mContext, LoginActivity.class), 1);
                }else{
                    startActivity(MyContributionActivity.class);
                }
                break;
            case R.id.rl_my_feedback:
                startActivity(FeedBackActivity.class);
                break;
            case R.id.rl_my_up:
                startActivity(MyUpActivity.class,null);
                break;
            case R.id.rl_recommend_me:
                startActivity(RecommendMeActivity.class,null);
                break;
            case R.id.rl_setting:
                // Settings uses request 17, which onActivityResult treats as a logout whenever
                // data comes back.
                startActivityForResult(SettingActivity.class,null,17);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("updateIconCameraPath", mUpdateIconCameraPath);
        outState.putBoolean("isFromCamera", isFromCamera);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the user on every resume, so logins and changes made on other screens show when
        // returning here.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
