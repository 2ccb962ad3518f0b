/*
 * The "mine" tab shows the signed-in user's avatar, nickname and like count, plus rows that lead
 * to the user's own screens. initData reloads this header on every onResume, and loadLikeCount
 * fills the count from the server. onClick sends a user with no session to LoginActivity (request
 * 21) and otherwise opens the chosen screen. onActivityResult handles each request code: 17 from
 * settings clears the session, 9 updates the nickname, 21 and 22 reload the header. A
 * GoogleApiClient is built in onCreateView, connected in onStart and disconnected in onStop to
 * report app-indexing view actions.
 */
package com.elraVan.yirimao.ui.main.homeFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.SPUtil;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.base.CustomWebViewActivity;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.glide.GlideCircleTransform;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.catCircle.activity.MyCatCircleCategoryListActivity;
import com.elraVan.yirimao.ui.contribution.activity.MyContributeListActivity;
import com.elraVan.yirimao.ui.main.activity.MainActivity;
import com.elraVan.yirimao.ui.mine.activity.FavoriteTypeActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;
import com.elraVan.yirimao.ui.mine.activity.ProfileActivity;
import com.elraVan.yirimao.ui.mine.activity.SettingActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.json.JSONObject;

import static android.app.Activity.RESULT_OK;

/**
 * 我的fragment
 */

public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each of these rows, and the avatar, routes its taps to this fragment's onClick.
     */
    private RelativeLayout mMyDataRL, mRlSetting, mRlMyLike, mRlMyContribute, mRlMyFeedback, mRlMyCricle, mPrizeNumRL;
    private SimpleDraweeView mImAvatar;
    private TextView mTvUserName;
    /**
     * Cached user. The data, feedback and prize taps re-read it from app first, while the like,
     * contribute and circle taps trust this cached value.
     */
    private UserBean mUser;
    private GoogleApiClient client;
    private SPUtil mSpUtil;
    private MainActivity mMainActivity;
    private View mViewV;
    private TextView mTvLikeCount;
    /**
     * Last count returned by the server; the prize toast reads it, and it stays 0 until a load
     * succeeds.
     */
    private int likeCount;
    private int pixelDensityTimes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewV = inflater.inflate(R.layout.activity_mine, container, false);
        initView();
        // Built here so that it exists before onStart connects it.
        client = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
        return mViewV;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the header after returning from login, profile or
        // any other screen.
        initData();
    }

    private void initView() {
        // app must already be non-null here, unlike in initData, which checks for null.
        mSpUtil = app.getSpUtil();
        // The host must be a MainActivity, because loadLikeCount posts through its mManager.
        mMainActivity = (MainActivity) getActivity();
        mTvLikeCount = (TextView) mViewV.findViewById(R.id.tv_prize_number);
        mMyDataRL = (RelativeLayout) mViewV.findViewById(R.id.rl_my_data);
        mRlSetting = (RelativeLayout) mViewV.findViewById(R.id.rl_setting);
        mImAvatar = (SimpleDraweeView) mViewV.findViewById(R.id.avatar);
        mTvUserName = (TextView) mViewV.findViewById(R.id.tv_username);
        mRlMyLike = (RelativeLayout) mViewV.findViewById(R.id.rl_my_like);
        mPrizeNumRL = (RelativeLayout) mViewV.findViewById(R.id.rl_prize);
        mRlMyContribute = (RelativeLayout) mViewV.findViewById(R.id.rl_my_contribute);
        mRlMyFeedback = (RelativeLayout) mViewV.findViewById(R.id.rl_my_feedback);
        mRlMyCricle = (RelativeLayout) mViewV.findViewById(R.id.rl_my_cricle);
        mRlMyLike.setOnClickListener(this);
        mRlMyContribute.setOnClickListener(this);
        mRlMyFeedback.setOnClickListener(this);
        mRlMyCricle.setOnClickListener(this);
        mRlSetting.setOnClickListener(this);
        mMyDataRL.setOnClickListener(this);
        mPrizeNumRL.setOnClickListener(this);
        mImAvatar.setOnClickListener(this);

    }

    public void initData() {
        if (app != null) {
            mUser = app.getUser_2();
        }
        if (mUser != null) {
            RequestOptions options = new RequestOptions();
            options.transform(new GlideCircleTransform(getActivity()));
            // The image URL is resized to 62 dp in pixels, for example 186 x 186 at 3x density,
            // then cropped to a circle.
            Glide.with(this.getActivity()).load(OSSUtil.resizeImageUrl(mUser.getAvatar(), ConvertUtils.dp2px(62), ConvertUtils.dp2px(62))).apply(options).into(mImAvatar);
            mTvUserName.setText(mUser.getNickname());
            // Called only once mUser is known to be non-null, because the request reads its token.
            loadLikeCount();
        }
    }

    private void loadLikeCount() {
        HashMap<String, String> map = new HashMap<>();
        // The session token is sent as a form field of the POST.
        map.put("token", mUser.getToken());
        mMainActivity.mManager.post("https://m.api.catdaily.example/v1/user/user/like-count", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String message, String page) {
                // Any other code leaves the label and likeCount as they were.
                if (code == 2000) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                        // When the key is missing, the label keeps its current visibility.
                        if (jsonObject.has("likeCount")) {
                            likeCount = jsonObject.getInt("likeCount");
                            mTvLikeCount.setText(likeCount + "");
                            mTvLikeCount.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network failures are ignored, which likewise leaves the previous count on screen.
            @Override
            public void onFailure(String message) {

            }
        }, map);

    }

    private void jumpLogin() {
        // Request code 21 makes onActivityResult reload the header.
        startActivityForResult(new Intent(getActivity(), LoginActivity.class), 21);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 17:
                // Any non-null result from settings counts as a logout, whatever the resultCode.
                if (data != null) {
                    mUser = null;
                    // The stored user is overwritten with an empty string, and the app's user is
                    // set to null, so later reads of the user see no one signed in.
                    mSpUtil.putString("user", "");
                    app.setUser(null);
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.ic_default_avatar);
                    options.transform(new GlideCircleTransform(this.getActivity()));
                    // Loading an empty URL with a placeholder shows the default avatar in place of
                    // the old picture.
                    Glide.with(this.getActivity()).load("").apply(options).into(mImAvatar);
                    mTvUserName.setText("未登录");
                    mTvLikeCount.setVisibility(View.GONE);
                }
                break;
            case 9:
                // Expects a "nickName" extra and a non-null mUser; the renamed user is saved back
                // as JSON under the same "user" key.
                if (resultCode == RESULT_OK && data != null) {
                    String name = data.getStringExtra("nickName");
                    mUser.setNickname(name);
                    mSpUtil.putString("user", GsonUtil.toString(mUser));
                    mTvUserName.setText(name);
                }
                break;
            case 21:
                // Reloads even when login was cancelled, which just redraws whatever user is
                // stored.
                initData();
                break;
            case 22:
                // Profile edits reload the header only when the profile screen reports RESULT_OK.
                if (resultCode == RESULT_OK) {
                    initData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //我的
            case R.id.rl_my_data:
                mStats.mineEvent("头像");
                // Re-reads the user so that a login made elsewhere counts; a user with an empty
                // token is treated as signed out.
                mUser = app.getUser_2();
                if (mUser != null) {
                    if (TextUtils.isEmpty(mUser.getToken())) {
                        jumpLogin();
                    } else {
                        // Request 22 lets onActivityResult refresh the header after profile edits.
                        startActivityForResult(new Intent(getActivity(), ProfileActivity.class), 22);
                    }
                } else {
                    jumpLogin();
                }
                break;
            //我收藏的
            case R.id.rl_my_like:
                mStats.mineEvent("收藏");
                // Uses the cached mUser, so this check is as fresh as the last initData or
                // onActivityResult.
                if (mUser == null) {
                    jumpLogin();
                } else {
                    startActivity(new Intent(getActivity(), FavoriteTypeActivity.class));
                }
                break;
            case R.id.rl_my_contribute:
                mStats.mineEvent("click_投稿");
                if (mUser == null) {
                    jumpLogin();
                } else {
                    startActivity(new Intent(getActivity(), MyContributeListActivity.class));
                }
                break;
            case R.id.rl_my_feedback:
                mStats.mineEvent("留言");
                mUser = app.getUser_2();
                if (mUser == null) {
                    jumpLogin();
                    return;
                } else {
                    Intent intent = new Intent(getActivity(), CustomWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    // The token is appended to the page's query so the web page can identify the
                    // user.
                    bundle.putString("url", "https://webapp.catdaily.example/#/leave-message?token=" + mUser.getToken());
                    bundle.putString("title", " 我要留言");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.rl_my_cricle:
                mStats.mineEvent("猫圈");
                if (mUser == null) {
                    jumpLogin();
                } else {
                    startActivity(new Intent(getActivity(), MyCatCircleCategoryListActivity.class));
                }
                break;
            // 小鱼干
            case R.id.rl_prize:
                mStats.mineEvent("小鱼干");
                // The toast reports likeCount from the last successful load, so a signed-in user
                // whose load failed sees the zero message.
                mUser = app.getUser_2();
                if (mUser != null) {
                    if (likeCount == 0) {
                        Toasty.info(this.getActivity(), "你还没有获得小鱼干").show();
                    } else {
                        Toasty.info(this.getActivity(), "你已获得" + likeCount + "个小鱼干").show();
                    }
                } else {
                    jumpLogin();
                }
                break;
            case R.id.rl_setting:
                mStats.mineEvent("click_设置");
                // Settings opens without a login check; its result (request 17) performs the
                // logout in onActivityResult.
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), 17);
                break;
            // The avatar view's id has no case, so taps on it end here and do nothing.
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before the view action starts; onStop reverses this order.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // The action is ended while the client is still connected, and only then is the client
        // disconnected.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * Builds a completed VIEW action named "Mine Page"; onStart and onStop each call it to build
     * the matching action.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Mine Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }
}
