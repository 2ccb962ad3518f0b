/*
 * Shows the user's favourite cards one per page in a horizontal pager and fetches the next ten
 * when the user settles on the last loaded card. initLike requests a page. On a 2000 response it
 * hands the rows to initViewPagerData, which updates the empty-state views, the mHasNext flag and
 * the adapter, then jumps the pager to the first card of that page. mPage, mHasNext and totalRows
 * are shared between the page listener and the response callbacks. showComment, public and given
 * an IComment by its caller, opens a comment bar; onClick sends the text through that IComment.
 * The Weibo share and SSO objects are built in onCreate, fed activity results, and nulled in
 * onDestroy.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.telrofen.cmnObject.ui.NoScrollViewpage;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.PageBean;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.bean.card.CommentInfo;
import com.elraVan.yirimao.bean.card.PageInfo;
import com.elraVan.yirimao.bean.card.UserInfo;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.net.HttpCallback;
import com.elraVan.yirimao.ui.category.adapter.CategoryDetailAdapter;
import com.elraVan.yirimao.ui.main.activity.MainActivity;
import com.elraVan.yirimao.ui.main.callback.IComment;
import com.elraVan.yirimao.ui.main.fragment.CardGifFragment;
import com.elraVan.yirimao.ui.main.fragment.CardThingFragment;
import com.elraVan.yirimao.ui.main.fragment.CardVideoFragment;
import com.elraVan.yirimao.util.DialogUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏页面
 */
public class MyLikeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvSend;
    private EditText mEtInput;
    private RelativeLayout mLlCommentBottom;
    private int xMove;
    private LinearLayout mLlContain;
    /**
     * Checked only when the pager goes idle on the last item; while it is false, reaching the end
     * requests nothing.
     */
    private boolean mHasNext = true;
    private Rect mRect = new Rect();
    private int width;
    private List<CardBean> cardList = new ArrayList<>();
    private int distance = 0;
    /**
     * Zero-based page index. The page listener moves it forward before initLike, and a failed
     * request moves it back.
     */
    private int mPage = 0;
    private int mPageSize = 10;
    private UserBean mUser;
    private NoScrollViewpage mVpMyLike;
    private CategoryDetailAdapter mAdapter;
    private TextView goToHome;
    private RelativeLayout goToHomeRL;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private PageBean mPageBean;
    private int currentIndex;

    private static final String REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
    // 新浪微博appkey
    private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    // 授权所需的权限范围
    private static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    // 新浪微博信息类，新浪微博官方提供
    private static AuthInfo info;
    // 提供SSO登录的类
    private static SsoHandler mSsoHandler;
    /**
     * The share API, auth info and SSO handler are static, so they belong to the class rather than
     * this instance until onDestroy sets them to null.
     */
    public static IWeiboShareAPI mWeiboShareAPI = null;
    private List<Fragment> fragments = new ArrayList<>();
    private TextView textPlaceHolder;
    private ImageView imagePlaceHolder;
    /**
     * Collects every page's rows in arrival order, while cardList holds only the latest page.
     */
    private List<CardBean> mListData = new ArrayList<>();
    private boolean isAnswerComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The share API is registered before the SSO handler is built from the same auth info.
        // onActivityResult forwards results only while mSsoHandler is set.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, APP_KEY);
        info = new AuthInfo(this, APP_KEY, REDIRECT_URL, SCOPE);
        mWeiboShareAPI.registerApp();
        mSsoHandler = new SsoHandler(this, info);
        initView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_like;
    }

    /**
     * The comment being replied to. It is kept when a plain comment is opened later, so
     * isAnswerComment, not a null check, decides whether its id is sent.
     */
    private CommentInfo bean;
    private IComment iComment;

    /**
     * Closes the comment bar after a touch on the pager and restores the current card's own bottom
     * bar. Fragment types other than the three checked are left as they are.
     */
    private void resetComment() {
        mLlCommentBottom.setVisibility(View.GONE);
        hideKeyboard(mEtInput);
        int currentItem = mVpMyLike.getCurrentItem();
        Fragment fragment = mAdapter.getFragmentByIndex(currentItem);
        if (fragment instanceof CardVideoFragment) {
            ((CardVideoFragment) fragment).showBottom();
        } else if (fragment instanceof CardThingFragment) {
            ((CardThingFragment) fragment).showBottom();
        } else if (fragment instanceof CardGifFragment) {
            ((CardGifFragment) fragment).showBottom();
        }
    }

    private TextView mTvBottom;

    private void initView() {
        mTvSend = (TextView) findViewById(R.id.tv_send);
        mEtInput = (EditText) findViewById(R.id.et_input);
        mLlCommentBottom = (RelativeLayout) findViewById(R.id.rl_comment_bottom);
        mLlContain = (LinearLayout) findViewById(R.id.ll_contain);
        // Device width, used on each successful response to fix the pager's width; a value of 0 or
        // less leaves the layout params untouched.
        width = DeviceUtil.getWidth(mContext);
        setStatusBarDarkMode();
        setTitle(getString(R.string.mine_my_like),getResources().getColor(R.color.black));
        mVpMyLike = (NoScrollViewpage) findViewById(R.id.vp_my_like);
        goToHome = (TextView) findViewById(R.id.go_to_home);
        goToHomeRL = (RelativeLayout) findViewById(R.id.go_to_home_rl);
        textPlaceHolder = (TextView) findViewById(R.id.text_place_holder);
        imagePlaceHolder = (ImageView) findViewById(R.id.image_place_holder);
        mAdapter = new CategoryDetailAdapter(getSupportFragmentManager());
        mVpMyLike.setAdapter(mAdapter);
        mVpMyLike.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based over the server's total: position 4 with totalRows 23
                // shows 5/23. totalRows is 0 until a response supplies it.
                mTvBottom.setText((position + 1) + "/" + totalRows);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                switch (i) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // 停在最后一页时加载下一页
                        if (mAdapter.getCount() > 1) {
                            if ((mVpMyLike.getCurrentItem() == mAdapter.getCount() - 1) && mHasNext) {
                                mPage++;
                                initLike(mPage);
                                // Swiping is locked and the counter hidden until the request
                                // returns. Both onSuccess and onFailure restore them.
                                mVpMyLike.setNoScroll(true);
                                mTvBottom.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }
        });
        mVpMyLike.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the comment bar is open, the first touch only closes it and is consumed,
                // so the pager does not move with that touch.
                if (mLlCommentBottom.getVisibility() == View.VISIBLE) {
                    resetComment();
                    return true;
                } else {
                    return false;
                }
            }
        });
        mTvSend.setOnClickListener(this);
        mLlContain.setEnabled(true);
        mLlContain.setFocusable(true);
        // Focus is placed on the container so the input field does not hold it when the screen
        // opens.
        mLlContain.requestFocus();
        mTvBottom = (TextView) findViewById(R.id.tv_bottom);
    }

    /**
     * Starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so if it is already in the task it is
     * brought forward and the activities above it are closed.
     */
    public void goHome(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void initData() {
        // The user is read only here, so initLike uses this same user's token for every later
        // page.
        mUser = app.getUser_2();
        DialogUtil.showLoadDiadlog(mContext);
        initLike(mPage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            // Every result is forwarded to the SSO handler, whatever the request code.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private int totalRows = 0;

    private void initLike(final int page) {
        // The pager stays disabled while the request is in flight; onSuccess enables it again.
        mVpMyLike.setEnabled(false);
        if (mUser != null) {
            String token = mUser.getToken();
            // An empty token is treated like no user: a login toast is shown and no request is
            // sent.
            if (!TextUtils.isEmpty(token)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("pageIndex", "" + page);
                params.put("pageSize", "" + mPageSize);
                mManager.post("https://api.catapp.example/favorite/list", new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String json, String msg, String pageJson) {
                        mVpMyLike.setEnabled(true);
                        mVpMyLike.setNoScroll(false);
                        mTvBottom.setVisibility(View.VISIBLE);
                        // If the page info cannot be parsed, totalRows keeps its previous value.
                        PageInfo pageInfo = GsonUtil.praseFromStringToBean(pageJson, PageInfo.class);
                        if (pageInfo != null)
                            totalRows = pageInfo.getTotalRows();
                        DialogUtil.dismiss(mContext);
                        if (width > 0)
                            mVpMyLike.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
                        // Only code 2000 updates the cards. Other codes still unlock swiping and
                        // restore the counter above, but leave the pages as they were.
                        if (code == 2000) {
                            DialogUtil.dismiss(mContext);
                            // Exceptions on this path are printed and not rethrown.
                            try {
                                mPageBean = GsonUtil.praseFromStringToBean(pageJson, PageBean.class);
                                cardList = GsonUtil.paraeFromStringToList(json, CardBean.class);
                                mListData.addAll(cardList);
                                initViewPagerData(cardList);
                                // The counter uses the pager position after initViewPagerData has
                                // moved it; item 10 after page 1, for example, shows 11/totalRows.
                                if (cardList.size() > 0)
                                    mTvBottom.setText((1 + mVpMyLike.getCurrentItem()) + "/" + totalRows);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Only the page that failed is rolled back, so mPage 3 failing returns to
                        // 2. A failed first page keeps 0.
                        if (page > 0 && page == mPage)
                            mPage = page - 1;
                        mVpMyLike.setNoScroll(false);
                        mTvBottom.setVisibility(View.VISIBLE);
                        DialogUtil.dismiss(mContext);
                    }
                }, params);
            } else {
                ToastOpt.createToast(mContext, getString(R.string.toast_please_login));
            }
        } else {
            ToastOpt.createToast(mContext, getString(R.string.toast_please_login));
        }
    }

    private void initViewPagerData(List<CardBean> list) {
        currentIndex = mVpMyLike.getCurrentItem();
        // The empty-state views depend only on the first page; later pages never show or hide
        // them.
        if (mPage == 0) {
            if (list.size() > 0) {
                imagePlaceHolder.setVisibility(View.GONE);
                textPlaceHolder.setVisibility(View.GONE);
                goToHomeRL.setVisibility(View.GONE);
            } else {
                imagePlaceHolder.setVisibility(View.VISIBLE);
                textPlaceHolder.setVisibility(View.VISIBLE);
                goToHomeRL.setVisibility(View.VISIBLE);
                RelativeLayout bgPage = (RelativeLayout) findViewById(R.id.bg_page);
                bgPage.setBackgroundColor(Color.WHITE);
            }
        }
        // mHasNext is only ever set here; it starts true, so paging at the last item is attempted
        // until a page shows no further rows.
        if (mPageBean.getTotalRows() >= (mPage + 1) * mPageSize) {
            // Example with pageSize 10 and 23 total rows: after page 1, 23 >= 20 keeps paging on;
            // after page 2, 23 >= 30 is false. A total of exactly 20 also gives true after page 1,
            // so one more request is made, and it returns no new rows.
            mHasNext = true;
        } else {
            mHasNext = false;
        }
        mAdapter.setTotal(mPageBean.getTotalRows());
        mAdapter.setData(list);
        // Jumps without animation to the first card of the page just loaded, so mPage 2 gives item
        // 20 and page 0 gives item 0.
        mVpMyLike.setCurrentItem(mPage * mPageSize, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any loading dialog still showing is closed on every resume.
        DialogUtil.dismiss(mContext);
    }

    @Override
    public void onBackPressed() {
        // Back reaches the default handling only when JCVideoPlayer.n() returns false.
        if (!JCVideoPlayer.n())
            super.onBackPressed();
    }

    public void onPause() {
        super.onPause();
        JCVideoPlayer.v();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static fields set in onCreate; with mSsoHandler null, onActivityResult stops
        // forwarding.
        info = null;
        mSsoHandler = null;
        mWeiboShareAPI = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // Emptiness is checked on the trimmed text, but the untrimmed text is what gets
                // sent.
                if (TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
                    ToastOpt.createToast(mContext, "请输入评论内容");
                } else {
                    if (iComment != null) {
                        // A reply passes the target comment's id. A plain comment, or a reply
                        // whose bean is missing, passes an empty id.
                        if (isAnswerComment) {
                            if (bean != null) {
                                iComment.sendComment(mEtInput.getText().toString(), bean.getId());
                            } else {
                                iComment.sendComment(mEtInput.getText().toString(), "");
                            }
                        } else {
                            iComment.sendComment(mEtInput.getText().toString(), "");
                        }
                    }
                    // The bar is closed and the text cleared even when no IComment is set, in
                    // which case the input is discarded.
                    hideComment();
                }
                break;
        }
    }

    /**
     * Opens the comment bar for the given IComment. A non-null bean makes it a reply to that
     * comment; a null bean makes it a plain comment.
     */
    public void showComment(IComment iComment, CommentInfo bean) {
        this.iComment = iComment;
        mLlCommentBottom.setVisibility(View.VISIBLE);
        if (bean != null) {
            this.bean = bean;
            isAnswerComment = true;
            UserInfo user = bean.getUser();
            if (mUser != null) {
                String uid = mUser.getId();
                // A reply to the user's own comment gets a blank hint. Otherwise the hint names
                // the comment's author, or is only the reply prefix when the author is missing.
                if (user != null && !TextUtils.isEmpty(uid) && uid.equals(user.getId())) {
                    mEtInput.setHint("");
                } else {
                    mEtInput.setHint("回复" + (user != null ? user.getNickname() : ""));
                }
            } else {
                mEtInput.setHint("回复" + (user != null ? user.getNickname() : ""));
            }
        } else {
            isAnswerComment = false;
            mEtInput.setHint("发送评论");
        }
        showKeyboard(mEtInput);
        mEtInput.requestFocus();
    }

    /**
     * Unlike resetComment, this does not call showBottom on the current card.
     */
    public void hideComment() {
        mEtInput.setText("");
        mLlCommentBottom.setVisibility(View.GONE);
        hideKeyboard(mEtInput);
    }
}
