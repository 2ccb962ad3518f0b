/*
 * Shows one circle post passed in through the intent extra "info", with its author, time, text,
 * image grid and like state, under a pull-to-refresh scroll view that pages through the post's
 * comments. The bottom bar switches between action buttons (comment, like, share) and an input
 * row. The input row sends either a top-level comment or, when mCommentId is set, a reply. Tapping
 * a comment opens a menu to reply, copy, report or delete it, and each comment row can be liked or
 * unliked. mPage, mCommentId, mLiked and mUser are shared between the listeners and the network
 * callbacks, and every server call counts only code 2000 as success.
 */
package com.elraVan.yirimao.ui.cricle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.card.ReportTypeBean;
import com.elraVan.yirimao.bean.cricle.CricleCommentBean;
import com.elraVan.yirimao.bean.cricle.CricleListBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.dialog.DialogOnClick;
import com.elraVan.yirimao.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.dialog.ImageDialogOnClick;
import com.elraVan.yirimao.glide.GlideCircleTransform;
import com.elraVan.yirimao.layoutmanager.FullyLinearLayoutManager;
import com.elraVan.yirimao.net.HttpCallback;
import com.elraVan.yirimao.ui.cricle.adapter.CommentAdapter;
import com.elraVan.yirimao.ui.cricle.adapter.CricleImgAdapter;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;
import com.elraVan.yirimao.util.DialogUtil;
import com.elraVan.yirimao.util.ShareDialog;
import com.elraVan.yirimao.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//帖子详情页
public class CricleDetailActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mImAvatar, mImLike;
    private TextView mTvNickName, mTvTime, mTvContent, mTvPariseCount, mTvCommentCount, mTvParise;
    private RecyclerView mRcvImg;
    private CricleImgAdapter mCricleImgAdapter;
    private RelativeLayout mLlComment, mLlParise, mLlShare, mRlComment;
    private RecyclerView mLvComment;
    private EditText mEtInput;
    private TextView mTvSend;
    /**
     * Holds the post's image URLs split from image_urls; the share handler uses an empty list to
     * fall back to the launcher image.
     */
    private List<String> mListImg = new ArrayList<>();
    /**
     * Screen width read once in initData and used to size the image grid.
     */
    private int width;

    private ScrollView mSrcollView;

    private CricleListBean mCricleListBean;

    private String mShareImagePath = "";

    private PullToRefreshScrollView mPullToRefreshScrollView;

    /**
     * Zero-based page index sent as pageIndex by loadComment. It is reset to 0 on pull-down, after
     * a send and after a delete, raised by one on pull-up, and stepped back by loadComment when
     * that page fails.
     */
    private int mPage = 0;
    /**
     * Number of comments asked for per page; a reply shorter than this turns off pull-up loading.
     */
    private int mPageSize = 10;

    private CommentAdapter mAdapter;

    /**
     * Like state of the post for this screen, where 1 means liked. It starts from the post's liked
     * value, changes only after a successful like or unlike call, and decides which endpoint the
     * like button posts to.
     */
    private int mLiked;

    /**
     * Taken from the intent extra "title" and used as the prefix of the share title.
     */
    private String mTitle;
    private boolean isComment;

    /**
     * An empty value means the next send is a top-level comment; the value is set by the reply
     * option and cleared by hideComment and by a successful send.
     */
    private String mCommentId;//对某个评论进行回复的id


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into the views found there
        // and may open the comment bar at once.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cricle_detail;
    }

    private void initView() {
        setSystemBarColor(R.color.white);
        setStatusBarDarkMode();
        setTitle(getResources().getString(R.string.cricle_detail));


        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullscrollview);
        // Pull-down sets the page back to 0, which makes loadComment clear the list before filling
        // it, while pull-up asks for the next page to be added.
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mPage = 0;
                loadComment(mPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mPage++;
                loadComment(mPage);
            }
        });
        // Both directions start enabled; loadComment narrows this to pull-down only once a page
        // comes back short.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);

        mSrcollView = (ScrollView) findViewById(R.id.scrollView);

        mImAvatar = (ImageView) findViewById(R.id.im_avatar);
        mTvNickName = (TextView) findViewById(R.id.tv_nickname);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mRcvImg = (RecyclerView) findViewById(R.id.rcv_img);
        mTvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        mTvPariseCount = (TextView) findViewById(R.id.tv_parise_count);
        mLlComment = (RelativeLayout) findViewById(R.id.ll_comment);
        mLlParise = (RelativeLayout) findViewById(R.id.ll_parise);
        mLlShare = (RelativeLayout) findViewById(R.id.ll_share);
        mRlComment = (RelativeLayout) findViewById(R.id.rl_comment);
        mEtInput = (EditText) findViewById(R.id.et_input);
        mTvSend = (TextView) findViewById(R.id.tv_send);
        mLvComment = (RecyclerView) findViewById(R.id.lv_comment);
        mImLike = (ImageView) findViewById(R.id.im_like);
        mTvParise = (TextView) findViewById(R.id.tv_parise);


        mLlParise.setOnClickListener(this);
        mLlShare.setOnClickListener(this);
        mLlComment.setOnClickListener(this);
        mTvSend.setOnClickListener(this);


        // Any touch on the post area closes the input bar and drops the draft and the reply
        // target; returning false lets the ScrollView still scroll on that touch.
        mSrcollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideComment();
                return false;
            }
        });


        // Keeps the comment list from taking focus inside the ScrollView.
        mLvComment.setFocusable(false);


        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Restores the three action buttons, hides the input row, empties the input, puts back the
     * default hint, forgets the reply target and hides the keyboard, so that no half-written reply
     * stays attached to an old comment.
     */
    private void hideComment() {
        mLlComment.setVisibility(View.VISIBLE);
        mLlParise.setVisibility(View.VISIBLE);
        mLlShare.setVisibility(View.VISIBLE);
        mRlComment.setVisibility(View.GONE);
        mEtInput.setText("");
        mEtInput.setHint(getResources().getString(R.string.cricle_comment));
        mCommentId = "";
        hideKeyboard(mEtInput);
    }


    /**
     * Sets up the comment list and its two row callbacks, reads the post from the intent, fills
     * the header views and the image grid, then loads the first comment page.
     */
    private void initData() {


        mAdapter = new CommentAdapter(mContext);
        // Runs when a comment row is tapped. hideComment runs first, so any open draft is dropped
        // before the menu appears. The comment author's id is turned into a string, left empty
        // when the comment has no user, and passed to showAnswer together with the menu callback.
        mAdapter.setOnClick(new DialogOnClickByIndex<CricleCommentBean>() {
            @Override
            public void onClick(CricleCommentBean cricleCommentBean, int index) {
                UserBean info = cricleCommentBean.getUser();
                hideComment();
                String userId = "";
                if(info != null) {
                    userId = "" + info.getId();
                }
                // Whether to go to login is decided by the cached mUser; only after that is mUser
                // read again from app, and the menu opens only when that read is non-null.
                if(null == mUser) {
                    startActivity(LoginActivity.class);
                } else {
                    mUser = app.getUser_2();
                    if (mUser != null) {
                        // The menu reports the chosen option as an index: 0 opens the reply bar, 1
                        // copies the comment text, 2 reports it and 3 deletes it after a
                        // confirmation.
                        DialogUtil.showAnswer(mContext, new DialogOnClick<Integer>() {
                            @Override
                            public void onClick(Integer option) {
                                switch (option) {
                                    case 0://回复
                                        mLlComment.setVisibility(View.GONE);
                                        mLlParise.setVisibility(View.GONE);
                                        mLlShare.setVisibility(View.GONE);
                                        mRlComment.setVisibility(View.VISIBLE);
                                        showKeyboard(mEtInput);
                                        // A comment without a user leaves info null, so no
                                        // nickname is shown in that case.
                                        mEtInput.setHint("回复"+(info != null ? info.getNickname() : ""));
                                        mEtInput.setVisibility(View.VISIBLE);

                                        // Remembered until a comment is sent successfully or the
                                        // bar is closed through hideComment, so the next send
                                        // posts as a reply to this comment.
                                        mCommentId = cricleCommentBean.getId();
                                        break;
                                    case 1://复制
                                        Util.copyClipboard(CricleDetailActivity.this,cricleCommentBean.getContent());
                                        break;
                                    case 2://举报
                                        // The report types are stored as a JSON string under the
                                        // key "reportType" and parsed into the list shown by the
                                        // report dialog.
                                        String jsonType = spUtil.getString("reportType");
                                        List<ReportTypeBean> mList = GsonUtil.paraeFromStringToList(jsonType, ReportTypeBean.class);
                                        DialogUtil.showReport(mContext, new DialogOnClick<ReportTypeBean>() {
                                            @Override
                                            public void onClick(ReportTypeBean bean) {
                                                // The chosen type's numeric id is sent as a string
                                                // together with the id of the tapped comment.
                                                report(cricleCommentBean.getId(), bean.getId() + "");
                                            }
                                        },mList);
                                        break;
                                    case 3://删除评论
                                        // Deletion runs only after the confirmation dialog is
                                        // accepted. The token is added only when a user is present
                                        // at that moment.
                                        DialogUtil.showSimpleAlertDialog(mContext, new DialogOnClick() {
                                            @Override
                                            public void onClick(Object field) {
                                                mUser = app.getUser_2();
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("commentId", cricleCommentBean.getId());
                                                if (mUser != null) {
                                                    map.put("token", mUser.getToken());
                                                }
                                                mManager.post("https://api.catdaily.example/cat-circle-comment/delete", new HttpCallback() {
                                                    @Override
                                                    public void onSuccess(int code, String info, String msg, String extra) {
                                                        // The row at index is removed at once, then page 0
                                                        // is loaded again, which clears the adapter and
                                                        // refills it from the server.
                                                        if (code == 2000) {
                                                            mAdapter.removeItem(index);
                                                            mPage = 0;
                                                            loadComment(mPage);
                                                        } else {
                                                            ToastOpt.createToast(mContext, msg);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(String msg) {

                                                    }
                                                }, map);
                                            }
                                        }, "删除评论");
                                        break;
                                }
                            }
                        }, userId);


                    }
                }

            }
        });

        // Runs when the like control of a comment row is tapped. Without a user it opens login.
        // Otherwise it posts type "1" to like or "0" to unlike, chosen from the comment's current
        // liked flag.
        mAdapter.setOnPariseClick(new DialogOnClickByIndex<CricleCommentBean>() {
            @Override
            public void onClick(CricleCommentBean info, final int index) {
                mUser = app.getUser_2();
                if (null == mUser) {//点击喜欢，需要登录
                    startActivity(LoginActivity.class, null);
                } else {
                    // A final local reference is kept so the callback can change the same bean
                    // object that the adapter shows.
                    final CricleCommentBean cricleCommentBean = info;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("catCircleCommentId", cricleCommentBean.getId());
                    map.put("token", mUser.getToken());
                    if (cricleCommentBean.isLiked()) {//取消点赞
                        map.put("type", "0");
                    } else {
                        map.put("type", "1");
                    }
                    mManager.post("https://api.catdaily.example/cat-circle-comment/like", new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String info, String msg, String extra) {
                            if (code == 2000) {
                                // The bean is not changed until the reply arrives, so isLiked here
                                // still shows the state the request was built from. A liked
                                // comment with 5 likes becomes unliked with 4; an unliked one with
                                // 5 becomes liked with 6.
                                if (cricleCommentBean.isLiked()) {
                                    cricleCommentBean.setLike_count(cricleCommentBean.getLike_count() - 1);
                                    cricleCommentBean.setLiked(false);
                                    ToastOpt.createToast(mContext, "取消点赞成功");
                                } else {
                                    cricleCommentBean.setLiked(true);
                                    cricleCommentBean.setLike_count(cricleCommentBean.getLike_count() + 1);
                                    ToastOpt.createToast(mContext, "点赞成功");
                                }
                                // Only the row at index is redrawn with the changed bean, and no
                                // reload happens.
                                mAdapter.reflushData(index, cricleCommentBean);
                            }

                        }

                        @Override
                        public void onFailure(String msg) {

                        }
                    }, map);
                }
            }
        });
        // The list does not scroll by itself and grows inside the outer scroll view, so the
        // pull-to-refresh view handles both scrolling and paging.
        mLvComment.setLayoutManager(new FullyLinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动，让Scrollview全权处理滑动事件即禁止滚动
                return false;
            }
        });

        mLvComment.setAdapter(mAdapter);


        // Screen width in pixels, used below to size the image grid.
        width = DeviceUtil.getWidth(mContext);

        // "info" carries the post as a Parcelable, "title" the share prefix, and a true
        // "isComment" opens the input bar straight away.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("info")) {
                mCricleListBean = intent.getParcelableExtra("info");
            }
            if (intent.hasExtra("title")) {
                mTitle = intent.getStringExtra("title");
            }
            if (intent.hasExtra("isComment")) {
                isComment = intent.getBooleanExtra("isComment", false);
                if (isComment) {
                    showCommentBar();
                }
            }

        }
        if (mCricleListBean != null) {

            // created_at is in seconds and the formatter needs milliseconds. The long literal
            // keeps the product in long range; in int arithmetic any value above 2,147,483 seconds
            // would overflow when multiplied by 1000.
            String time = DateUtil.transferLongToDate("MM-dd HH:mm", mCricleListBean.getCreated_at() * 1000L);
            mTvTime.setText(time);

            UserBean user = mCricleListBean.getUser();
            if (user != null) {
                // Loads the author avatar as a circle, with the default avatar shown until the
                // image arrives.
                Glide.with(mContext).load(user.getAvatar())
                        .placeholder(R.drawable.ic_default_avatar)
                        .transform(new GlideCircleTransform(mContext))
                        .into(mImAvatar);
                mTvNickName.setText(user.getNickname());
            }

            // A liked post shows the filled icon and the cancel label in the highlight colour, and
            // any other value shows the empty icon and the like label in grey.
            mLiked = mCricleListBean.getLiked();
            if (mLiked == 1) {
                mImLike.setBackgroundResource(R.drawable.ic_cricle_like);
                mTvParise.setText("取消");
                mTvParise.setTextColor(mContext.getResources().getColor(R.color.color_FF7075));
            } else {
                mImLike.setBackgroundResource(R.drawable.ic_cricle_unlike);
                mTvParise.setText("喜欢");
                mTvParise.setTextColor(mContext.getResources().getColor(R.color.color_757575));
            }

            mTvContent.setText(mCricleListBean.getContent());

            // image_urls is a comma-separated list, so "a,b,c" gives three entries; Java's split
            // drops trailing empty strings, so "a,b," gives two.
            String urls = mCricleListBean.getImage_urls();
            if (!TextUtils.isEmpty(urls)) {
                String[] arr = urls.split(",");

                mListImg = new ArrayList<>();
                for (int i = 0; i < arr.length; i++) {
                    mListImg.add(arr[i]);
                }
                // The first image is downloaded into Glide's cache file, and its path is stored on
                // the post. The share handler uses that path as the share image, so sharing before
                // the download finishes falls back to the launcher image.
                Glide.with(mContext).load(mListImg.get(0)).downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        mCricleListBean.setIamPath(resource.getAbsolutePath());
                    }
                });

                mRcvImg.setVisibility(View.VISIBLE);

                // The grid width is the screen width minus 48dp, and the 24dp left margin set
                // below takes up half of that. At 1080 px and a density of 3 this gives 1080 - 144
                // = 936 px.
                int size = width - DeviceUtil.dip2px(mContext, 48);

                LinearLayout.LayoutParams params = null;

                // Three or more images use a square two-column grid. Two images use a two-column
                // grid whose height is half the width minus 10 px, for example 936 / 2 - 10 = 458.
                // A single image gets a square one-column list.
                if (mListImg.size() >= 3) {
                    params = new LinearLayout.LayoutParams(
                            size, size);
                    mRcvImg.setLayoutManager(new GridLayoutManager(mContext, 2));
                } else if (mListImg.size() >= 2) {
                    params = new LinearLayout.LayoutParams(size, size / 2 - 10);
                    mRcvImg.setLayoutManager(new GridLayoutManager(mContext, 2));
                } else if (mListImg.size() > 0) {
                    params = new LinearLayout.LayoutParams(size, size);
                    mRcvImg.setLayoutManager(new LinearLayoutManager(mContext));
                } else {
                    mRcvImg.setVisibility(View.GONE);
                }
                if (params != null) {
                    params.setMargins(DeviceUtil.dip2px(mContext, 24), 0, 0, 0);
                    mRcvImg.setLayoutParams(params);


                    // The image adapter is created only once layout params were set, so
                    // mCricleImgAdapter stays null when the post has no images and the click
                    // hookup below is skipped.
                    mCricleImgAdapter = new CricleImgAdapter(mContext, mListImg);
                    mRcvImg.setAdapter(mCricleImgAdapter);
                }

            } else {
                mRcvImg.setVisibility(View.GONE);
            }

            if (mCricleImgAdapter != null) {
                // Tapping an image opens ShowImageActivity with the whole URL list and the tapped
                // position.
                mCricleImgAdapter.setOnClick(new ImageDialogOnClick<List<String>>() {
                    @Override
                    public void onClick(List<String> info, int index) {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("list", (ArrayList<String>) info);
                        bundle.putInt("index", index);
                        startActivity(ShowImageActivity.class, bundle);
                    }
                });
            }

            // Both counts come from the post as it arrived; after a like or unlike the like label
            // is rewritten in onClick.
            mTvPariseCount.setText(mCricleListBean.getLike_count() + "人点赞");
            mTvCommentCount.setText(mCricleListBean.getComment_count() + "条评论");

        }
        // The first comment page is requested in every case, with mPage still 0.
        loadComment(mPage);
    }

    /**
     * Posts a report for one comment with the current token, the comment id and the chosen report
     * type id. A toast shows success, or the server's message for any other code.
     */
    private void report(String commentId, String reportTypeId) {
        mUser = app.getUser_2();
        HashMap<String, String> map = new HashMap<>();
        map.put("token", mUser.getToken());
        //举报id
        map.put("reportId", commentId);
        //举报类型
        map.put("reportTypeId", reportTypeId);
        //举报审核类型
        map.put("type", "3");
        mManager.post("https://api.catdaily.example/report/create", new HttpCallback() {
            @Override
            public void onSuccess(int code, String info, String msg, String extra) {
                if (code == 2000) {
                    ToastOpt.createToast(mContext, "举报成功");
                } else {
                    ToastOpt.createToast(mContext, msg);
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        }, map);
    }


    /**
     * page is the value captured when the request was made, and it decides whether the list is
     * cleared and whether a failure is rolled back. The pageIndex that is sent is read from mPage.
     */
    private void loadComment(final int page) {
        HashMap<String, String> map = new HashMap<>();
        // The token is optional here, so comments also load without a user.
        if (mUser != null) {
            map.put("token", mUser.getToken());
        }
        map.put("catCircleId", mCricleListBean.getId());
        map.put("pageIndex", "" + mPage);
        map.put("pageSize", "" + mPageSize);
        mManager.post("https://api.catdaily.example/cat-circle-comment/list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String info, String msg, String extra) {
                if (code == 2000) {
                    // Page 0 empties the adapter before the parsed rows are handed to setData, so
                    // a refresh replaces the list instead of repeating it.
                    if (page == 0) {
                        mAdapter.clear();
                    }
                    List<CricleCommentBean> mList = GsonUtil.paraeFromStringToList(info, CricleCommentBean.class);
                    // A short page means there is nothing further to load, so pull-up is turned
                    // off. With a page size of 10, a reply of 7 rows leaves pull-down only, while
                    // exactly 10 rows keeps both directions, and the next pull-up may then return
                    // nothing.
                    if (mList.size() < mPageSize) {
                        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    mAdapter.setData(mList);

                    mAdapter.notifyDataSetChanged();
                    // The count label shows the post's total comment count.
                    mTvCommentCount.setText(mCricleListBean.getComment_count() + "条评论");

                }

                // Runs for any server code, so the pull spinner stops even on an error code.
                // onFailure stops it as well.
                mPullToRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onFailure(String msg) {
                // Undoes the increment of a failed pull-up so that the next pull asks for the same
                // page again. For example, a failed page 1 sets mPage back to 0. The check against
                // mPage leaves the value alone if a pull-down has already reset it.
                if (page > 0 && page == mPage) {
                    mPage = page - 1;
                }
                ToastOpt.createToast(mContext, getResources().getString(R.string.net_error));
                mPullToRefreshScrollView.onRefreshComplete();
            }
        }, map);


    }

    /**
     * Swaps the action buttons for the input row and shows the keyboard. It leaves mCommentId as
     * it is, so the reply option sets the target itself after calling this.
     */
    public void showCommentBar() {
        mLlComment.setVisibility(View.GONE);
        mLlParise.setVisibility(View.GONE);
        mLlShare.setVisibility(View.GONE);
        mRlComment.setVisibility(View.VISIBLE);
        showKeyboard(mEtInput);

    }

    @Override
    public void onClick(View v) {
        // Handles the send button, the like, comment and share buttons, each by view id.
        switch (v.getId()) {
            case R.id.tv_send:
                // The text is read before the login check, and the request is built only when a
                // user is present.
                String conent = mEtInput.getText().toString();
                HashMap<String, String> map = new HashMap<>();
                // Without a user the send goes to login.
                // Note that an empty input is still sent.
                mUser = app.getUser_2();
                if (mUser != null) {
                    map.put("token", mUser.getToken());
                    map.put("content", conent);
                    // parentCommentId is added only while a reply target is set, which turns the
                    // send into a reply to that comment.
                    if (!TextUtils.isEmpty(mCommentId))
                        map.put("parentCommentId", mCommentId);
                    map.put("catCircleId", mCricleListBean.getId());

                    mManager.post("https://api.catdaily.example/cat-circle-comment/create", new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String info, String msg, String extra) {
                            // On success the bar goes back to its action buttons and the draft,
                            // hint and reply target are cleared, in the same way hideComment does
                            // it.
                            if (code == 2000) {
                                mLlComment.setVisibility(View.VISIBLE);
                                mLlParise.setVisibility(View.VISIBLE);
                                mLlShare.setVisibility(View.VISIBLE);
                                mRlComment.setVisibility(View.GONE);

                                hideKeyboard(mEtInput);
                                mEtInput.setText("");
                                mEtInput.setHint(getResources().getString(R.string.cricle_comment));
                                mCommentId = "";
                                // Reloads from page 0 so the list is replaced and the new comment
                                // is included.
                                mPage = 0;
                                loadComment(mPage);
                                ToastOpt.createToast(mContext, "评论成功");
                            } else {
                                ToastOpt.createToast(mContext, "评论失败");
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastOpt.createToast(mContext, "评论失败！");
                        }
                    }, map);
                } else {
                    startActivity(LoginActivity.class);
                }


                break;

            // The login check here uses the cached mUser without reading it again from app.
            case R.id.ll_parise:


                map = new HashMap<>();
                if (mUser != null) {
                    map.put("token", mUser.getToken());
                    map.put("catCircleId", mCricleListBean.getId());
                    // The endpoint is picked from mLiked: the like URL when the post is not liked,
                    // and the unlike URL when it is.
                    String action = "https://api.catdaily.example/cat-circle/like";
                    if (mLiked == 1) {//取消点赞
                        action = "https://api.catdaily.example/cat-circle/unlike";
                    }
                    final String finalAction = action;
                    mManager.post(action, new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String info, String msg, String extra) {
                            if (code == 2000) {
                                // The branch depends on which endpoint was posted. For a post that
                                // arrived with 8 likes and liked = 1, the base is 8 - 1 = 7, so
                                // liking shows 8 and unliking shows 7, however often the two are
                                // toggled.
                                if (finalAction == "https://api.catdaily.example/cat-circle/like") {
                                    mLiked = 1;
                                    mImLike.setBackgroundResource(R.drawable.ic_cricle_like);
                                    mTvParise.setText("取消");
                                    ToastOpt.createToast(mContext, "已赞");
                                    mTvParise.setTextColor(mContext.getResources().getColor(R.color.color_FF7075));
                                    // The displayed count is computed from the like count the post
                                    // arrived with, less this user's like if it was already liked,
                                    // plus one, so repeated like and unlike toggles do not drift.
                                    mTvPariseCount.setText(mCricleListBean.getLike_count() - (mCricleListBean.getLiked() == 1 ? 1 : 0) + 1 + "人点赞");
                                } else {
                                    mLiked = 0;
                                    mImLike.setBackgroundResource(R.drawable.ic_cricle_unlike);
                                    mTvParise.setText("喜欢");
                                    mTvParise.setTextColor(mContext.getResources().getColor(R.color.color_757575));
                                    ToastOpt.createToast(mContext, "已取消赞");
                                    // Shows the original count without this user's like after
                                    // unliking.
                                    mTvPariseCount.setText(mCricleListBean.getLike_count() - (mCricleListBean.getLiked() == 1 ? 1 : 0) + "人点赞");
                                }
                            } else {
                                ToastOpt.createToast(mContext, msg);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastOpt.createToast(mContext, msg);
                        }
                    }, map);


                } else {
                    startActivity(LoginActivity.class);
                }


                break;
            case R.id.ll_comment:
                showCommentBar();
                break;
            case R.id.ll_share:
                // Prepares the shared share dialog with this screen's context and title before
                // filling in its data.
                ShareDialog.getInstance().updateContext(mContext, getString(R.string.dialog_share_to), 0);

                // Share titles use at most 15 characters of the post text, so a 20-character text
                // becomes its first 15 characters followed by "...".
                String content = mCricleListBean.getContent();
                if (!TextUtils.isEmpty(content)) {
                    if (content.length() > 15) {
                        content = content.substring(0, 15) + "...";
                    }
                }
                // The share image is the cached first image when the post has images and its
                // download has finished; in every other case it is the launcher image path.
                if (mListImg == null || mListImg.size() <= 0) {
                    ShareDialog.getInstance().updateData(mTitle + ":" + content + "  by 一日猫",
                            mCricleListBean.getContent(), "http://share.catdaily.example/cat-circle?id=" + mCricleListBean.getId(),
                            Constants.Const_launcher_path, Constants.Const_launcher_path);
                } else {
                    if(!TextUtils.isEmpty(mCricleListBean.getIamPath())) {
                        ShareDialog.getInstance().updateData(mTitle + ":" + content + "  by 一日猫",
                                mCricleListBean.getContent(), "http://share.catdaily.example/cat-circle?id=" + mCricleListBean.getId(),
                                mCricleListBean.getIamPath(), mCricleListBean.getIamPath());
                    } else {
                        ShareDialog.getInstance().updateData(mTitle + ":" + content + "  by 一日猫",
                                mCricleListBean.getContent(), "http://share.catdaily.example/cat-circle?id=" + mCricleListBean.getId(),
                                Constants.Const_launcher_path, Constants.Const_launcher_path);
                    }
                }
                // The dialog is shown only after its data has been set above.
                ShareDialog.getInstance().show();
                break;
        }

    }



}
