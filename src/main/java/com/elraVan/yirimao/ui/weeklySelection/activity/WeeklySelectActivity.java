/*
 * Shows one weekly selection, chosen by the "id" intent extra, as a single list. The list holds a
 * cover header, the selection's cat-circle items, a share footer, the selected comments and then
 * the paged comments. loadData, loadSelectComment and loadComment run as a chain, each starting
 * the next from its success callback, so the adapter always fills in that order. The delete and
 * send handlers find the first paged comment by counting positions in that order. A bottom input
 * bar posts new comments, or replies when mCommentId holds the target comment's id, and handlers
 * re-read the logged-in user before each request.
 */
package com.elraVan.yirimao.ui.weeklySelection.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.water.recyclerView.RecyclerViewConfig;
import com.elraVan.water.videoPlayer.VideoPlayerActivity;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.water.bean.PageBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleBean;
import com.elraVan.yirimao.bean.report.ReportTypeBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionCatCircleBean;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionComment;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionDetailBean;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionShareFooter;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.SoftKeyboardStateHelper;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClickByIndex;
import com.elraVan.yirimao.foundation.share.ShareActivity;
import com.elraVan.yirimao.foundation.share.ShareDialog;
import com.elraVan.yirimao.foundation.widget.BackEditText;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleDetailActivity;
import com.elraVan.yirimao.ui.catCircle.activity.PhotoGalleryActivity;
import com.elraVan.yirimao.ui.main.activity.MainActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;
import com.elraVan.yirimao.ui.weeklySelection.adapter.WeeklySelectionAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 每周精选
 */
public class WeeklySelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Wraps a RecyclerView with a progress view and load-more support; the inner RecyclerView is
     * reached through getRecyclerView() to set over-scroll and the scroll listener.
     */
    private EasyRecyclerView mRecyclerView;
    private RecyclerViewConfig mRecyclerViewConfig;

    // Head前部
    private ImageView mImWeeklyCover;
    private TextView mTvPublishTime; // 发布时间文本
    private TextView mTvWeeklyIssue; // Vol.
    private View mViewLayer; // 遮罩层
    private TextView mTvAuthor; // 作者

    private ImageView mImBottomShare; // 底部分享按钮
    private TextView mTvSend; // 发送评论按钮
    private BackEditText mEtInput; // 输入评论
    private ImageView mImComment; // 评论按钮
    private RelativeLayout mRlComment; // 底部评论输入区域


    /**
     * Holds every row type in one list: WeeklySelectionCatCircleBean items, one
     * WeeklySelectionShareFooter and WeeklySelectionComment entries, so handlers check the item
     * type or cast by position.
     */
    private WeeklySelectionAdapter mAdapter;
    /**
     * Null until the info request succeeds; share() returns early while it is null, so share taps
     * before loading do nothing.
     */
    private WeeklySelectionDetailBean mWeeklySelectionDetailBean;
    /**
     * 每周精选
     */
    private List<WeeklySelectionCatCircleBean> mWeeklySelectionList = new ArrayList<>();

    /**
     * Zero-based index of the last requested page of regular comments. It is raised by one before
     * each load-more, reset to 0 by onNewIntent, and stepped back when a load fails.
     */
    private int mPage = 0;
    /**
     * Number of comments asked for per page, sent as pageSize.
     */
    private int mPageSize = 10;
    private String mCover;
    private String mId; // 精选ID
    private boolean isComment;
    private String type;
    // 被回复的评论ID，作为parentCommentId提交
    private String mCommentId;
    private String weeklySelectActivity2;
    /**
     * Local file path of the downloaded cover image. It stays null until the Glide download in
     * loadData finishes, and is then given to ShareDialog and ShareActivity as the image to share.
     */
    private String mSharePath;
    /**
     * One image URL per weekly item, in the same order as mWeeklySelectionList. loadData rebuilds
     * it, and the whole list goes to PhotoGalleryActivity with a start index.
     */
    private List<String> mListImage = new ArrayList<>();
    /**
     * Mirrors the selected comments now in the adapter. Its size, added to mWeeklySelectionList's
     * size, gives the position of the first regular comment in the delete and send handlers.
     */
    private List<WeeklySelectionComment> selectionComments = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the user once for the first requests; handlers that act for the user read
        // app.getUser_2() again, so a login finished in LoginActivity counts when the user comes
        // back.
        mUser = app.getUser_2();

        // The order matters: initView creates the adapter and header, and initData sets mId.
        // loadData sends mId and adds rows to the adapter, so it must run after both.
        initView();
        initData();
        loadData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        setTitle(getResources().getString(R.string.weeklySelect_title), getResources().getColor(R.color.color_title_text));
        // The right title action opens the list of past issues; initData hides it when the intent
        // carries "hideRight".
        setTvRight("往期", R.color.color_484848, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(WeeklySelectionListActivity.class, null);
            }
        });

        mRecyclerView = (EasyRecyclerView) findViewById(R.id.recyclerView);
        mImBottomShare = (ImageView) findViewById(R.id.im_bottom_share);


        mTvSend = (TextView) findViewById(R.id.tv_send);
        mEtInput = (BackEditText) findViewById(R.id.et_comment);
        mImComment = (ImageView) findViewById(R.id.im_comment);
        mRlComment = (RelativeLayout) findViewById(R.id.rl_comment);

        // 点击输入框，未登录时跳转登录
        mEtInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the mUser field as last read, with no new read from app, so a stale null
                // sends the user to login again.
                if (mUser == null) {
                    startActivity(LoginActivity.class, null);
                }
            }
        });

        mEtInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Also catches focus gained without a tap, so a logged-out user cannot type a
                // comment without seeing the login screen.
                if (hasFocus && mUser == null) {
                    startActivity(LoginActivity.class, null);
                }
            }
        });

        // 监听评论输入框是否为空，判断发送按钮的状态
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, spaces included, enables sending; sendComment rejects text that
                // is empty after trimming.
                if (s.length() > 0) {
                    mTvSend.setClickable(true);
                    mTvSend.setTextColor(getResources().getColor(R.color.color_8D5FA9));
                } else {
                    mTvSend.setClickable(false);
                    mTvSend.setTextColor(getResources().getColor(R.color.color_777777));
                }
            }
        });

        // All three views share onClick(View), which dispatches on the view id.
        mTvSend.setOnClickListener(this);
        mImComment.setOnClickListener(this);
        mImBottomShare.setOnClickListener(this);

        configRecycleView();
    }

    private void configRecycleView() {
        // Turns off the over-scroll glow on the inner list.
        mRecyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new WeeklySelectionAdapter(this);

        // The footer's share button runs the same share() as the bottom share icon.
        mAdapter.onShareClick = new RecycleOnClick<WeeklySelectionShareFooter>() {
            @Override
            public void onClick(WeeklySelectionShareFooter o) {
                share();
            }
        };
        mAdapter.onCatCircleClick = new RecycleOnClick<WeeklySelectionShareFooter>() {
            @Override
            public void onClick(WeeklySelectionShareFooter o) {
                // Stores typeCircle = 1 in SPUtils before opening MainActivity; the value is read
                // by code outside this class.
                SPUtils.getInstance().put("typeCircle", 1);
                startActivity(MainActivity.class);

            }
        };

        mAdapter.onClickImage = new RecycleOnClickByIndex<WeeklySelectionCatCircleBean>() {
            @Override
            public void onClick(WeeklySelectionCatCircleBean weeklySelectionCatCircleBean, int position) {
                // position = 点击图片的下标
                Log.i("图片地址", mAdapter.getHeaderCount() + "");

                Bundle bundle = new Bundle();
                // An item with a video file opens the player in portrait and nothing else;
                // otherwise the photo gallery opens over all weekly images.
                if (weeklySelectionCatCircleBean.getCatCircle().getVideoFile() != null) {
                    bundle.putString("videoUrl", weeklySelectionCatCircleBean.getCatCircle().getVideoFile().getUrl());
                    bundle.putBoolean("needVertical", true);
                    startActivity(VideoPlayerActivity.class, bundle);
                } else {
                    bundle.putStringArrayList("list", (ArrayList<String>) mListImage);
                    // The gallery start index is position minus the header count. With the single
                    // cover header, position 3 opens image 2 of mListImage.
                    bundle.putInt("index", (position - mAdapter.getHeaderCount()));
                    startActivity(PhotoGalleryActivity.class, bundle);
                }

            }
        };

        // 猫生活Item 点赞事件
        mAdapter.onClickParie = new RecycleOnClickByIndex<WeeklySelectionCatCircleBean>() {
            @Override
            public void onClick(WeeklySelectionCatCircleBean weeklySelectionCatCircleBean, int position) {
                CatCircleBean catCircleBean = weeklySelectionCatCircleBean.getCatCircle();// 猫生活
                // Reads the user again so a login made since onCreate counts for this like.
                mUser = app.getUser_2();

                final String finalAction;

                HashMap<String, String> map = new HashMap<>();
                if (mUser != null) {
                    map.put("token", mUser.getToken());
                    map.put("catCircleId", catCircleBean.getId());
                    // Picks unlike or like from the item's current liked flag. The flag and count
                    // change only after the server answers, so a failed request leaves the row as
                    // it was.
                    if (catCircleBean.getLiked()) {
                        finalAction = "https://m.api.catdaily.example/v1/catCircle/cat-circle/unlike";
                    } else {
                        finalAction = "https://m.api.catdaily.example/v1/catCircle/cat-circle/like";
                    }

                    mManager.post(finalAction, new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String response, String msg, String objmsg) {
                            // Only code 2000 changes the local bean; any other code shows the
                            // server message and leaves the item unchanged.
                            if (code == 2000) {
                                if (finalAction == "https://m.api.catdaily.example/v1/catCircle/cat-circle/unlike") {
                                    // 减少喜欢数
                                    catCircleBean.setLikeCount(catCircleBean.getLikeCount() - 1);
                                    // 变更为未喜欢
                                    catCircleBean.setLiked(false);
                                    // The bean is changed in place and set back on its wrapper,
                                    // then the row at position is redrawn.
                                    weeklySelectionCatCircleBean.setCatCircle(catCircleBean);

                                } else {
                                    // 添加喜欢数
                                    catCircleBean.setLikeCount(catCircleBean.getLikeCount() + 1);
                                    // 变更为喜欢
                                    catCircleBean.setLiked(true);
                                    ToastOpt.createToast(WeeklySelectActivity.this, msg);
                                    weeklySelectionCatCircleBean.setCatCircle(catCircleBean);
                                }

                                // Redraws the row so the new like count and liked state appear.
                                mAdapter.update(weeklySelectionCatCircleBean, position);
                            } else {
                                ToastOpt.createToast(WeeklySelectActivity.this, msg);
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            ToastOpt.createToast(WeeklySelectActivity.this, error);
                        }
                    }, map);
                } else {
                    startActivity(LoginActivity.class, null);
                }
            }
        };

        // 设置评论区点赞事件
        mAdapter.onPariseClick = new DialogOnClickByIndex<WeeklySelectionComment>() {
            @Override
            public void onClick(WeeklySelectionComment commentBean, int position) {
                String url;
                // Reads the user again so a login made since onCreate counts for this comment
                // like.
                mUser = app.getUser_2();
                if (mUser != null) {
                    final HashMap<String, String> map = new HashMap<>();
                    map.put("weeklySelectionCommentId", commentBean.getId());
                    map.put("token", mUser.getToken());
                    // The endpoint follows the comment's liked flag before the tap: a liked
                    // comment gets unlike, any other gets like.
                    if (commentBean.isLiked()) {
                        url = "https://m.api.catdaily.example/v1/weeklySelection/weekly-selection-comment/unlike";
                    } else {
                        url = "https://m.api.catdaily.example/v1/weeklySelection/weekly-selection-comment/like";
                    }
                    mManager.post(url, new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String response, String msg, String objMsg) {
                            if (code == 2000) {
                                // Flips the state it had before the request. A liked comment with
                                // 5 likes becomes unliked with 4; an unliked one with 5 becomes
                                // liked with 6.
                                if (commentBean.isLiked()) {
                                    // 如果已经喜欢，点击后则取消喜欢
                                    commentBean.setLikeCount(commentBean.getLikeCount() - 1);
                                    commentBean.setLiked(false);
                                } else {
                                    // 如果取消喜欢，点击后改为喜欢
                                    commentBean.setLiked(true);
                                    commentBean.setLikeCount(commentBean.getLikeCount() + 1);
                                }
                                mAdapter.update(commentBean, position);
                                // The server message is shown only after a like, not after an
                                // unlike.
                                if (commentBean.isLiked()) {
                                    ToastOpt.createToast(WeeklySelectActivity.this, msg);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            // A network failure shows fixed text. A non-2000 code is ignored
                            // without a message, and the comment keeps its state.
                            ToastOpt.createToast(WeeklySelectActivity.this, "点赞失败！");
                        }
                    }, map);
                } else {
                    startActivity(LoginActivity.class, null);
                }
            }
        };


        // Attaches the adapter with a progress view, which shows until rows arrive.
        mRecyclerView.setAdapterWithProgress(mAdapter);

        // add Header  封面
        mAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                // Inflates the cover header and keeps its views in fields. loadData writes the
                // cover, date, issue and author into these fields, so the header views must exist
                // before the info response is handled.
                View view = LayoutInflater.from(WeeklySelectActivity.this)
                        .inflate(R.layout.activity_weekly_selection_header, parent, false);
                mImWeeklyCover = (ImageView) view.findViewById(R.id.im_weekly_cover);
                mTvPublishTime = (TextView) view.findViewById(R.id.tv_pulishTime);
                mTvWeeklyIssue = (TextView) view.findViewById(R.id.tv_weekly_issue);
                mViewLayer = view.findViewById(R.id.view_layer);
                mTvAuthor = (TextView) view.findViewById(R.id.tv_author);
                return view;
            }

            // On each bind, asks the header's parents not to intercept its touch events.
            @Override
            public void onBindView(View headerView) {
                ((ViewGroup) headerView).requestDisallowInterceptTouchEvent(true);
            }
        });

        // Dispatches on the tapped item's type. Cat-circle items open their detail and comments
        // open an action dialog; the share footer does nothing here.
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                Bundle bundle = new Bundle();
                Object object = mAdapter.getItem(position);


                // Opens the detail only when the wrapper has a cat-circle bean; its category's
                // overview and a source label go along in the bundle.
                if (object instanceof WeeklySelectionCatCircleBean) {
                    CatCircleBean catCircleBean = ((WeeklySelectionCatCircleBean) object).getCatCircle();
                    if (catCircleBean != null) {
                        bundle.putString("id", catCircleBean.getId());
                        bundle.putString("overview", catCircleBean.getCatCircleCategory().getOverview());
                        bundle.putString("weekleSelection", "每周精选评论点赞");
                        startActivity(CatCircleDetailActivity.class, bundle);
                    }

                } else if (object instanceof WeeklySelectionComment) {
                    // 每周精选评论点击事件

                    final WeeklySelectionComment weeklySelectionComment = (WeeklySelectionComment) object;
                    final UserBean user = weeklySelectionComment.getUser();
                    // Closes the comment bar before the dialog, so an earlier draft bar does not
                    // stay open behind it.
                    hideComment();

                    // A comment without a user passes an empty userId to showAnswer.
                    String userId = "";
                    if (user != null) {
                        userId = user.getId() + "";
                    }

                    mUser = app.getUser_2();
                    if (mUser == null) {
                        startActivity(LoginActivity.class);
                    } else {
                        // Reads the user again inside the logged-in branch before opening the
                        // dialog.
                        mUser = app.getUser_2();
                        if (mUser != null) {

                            DialogUtil.showAnswer(WeeklySelectActivity.this, new DialogOnClick<Integer>() {
                                @Override
                                public void onClick(Integer type1) {
                                    // The dialog returns the chosen row as an index: 0 reply, 1
                                    // copy, 2 report, 3 delete.
                                    switch (type1) {
                                        // 回复
                                        case 0:
                                            showComment();
                                            // A comment without a user gets the hint without a
                                            // nickname.
                                            mEtInput.setHint("回复" + (user != null ? user.getNickname() : ""));
                                            mEtInput.setVisibility(View.VISIBLE);
                                            // Set after showComment, because showComment clears
                                            // mCommentId; sendComment then sends it as
                                            // parentCommentId.
                                            mCommentId = weeklySelectionComment.getId();

                                            break;
                                        // 复制评论
                                        case 1:
                                            Util.copyClipboard(WeeklySelectActivity.this, weeklySelectionComment.getContent());
                                            break;

                                        // 举报评论
                                        case 2:
                                            // Report types come from JSON cached under
                                            // "reportType" and are parsed into the list the report
                                            // dialog shows.
                                            String reportJson = spUtil.getString("reportType");
                                            List<ReportTypeBean> typeBeens = GsonUtil.toList(reportJson, ReportTypeBean.class);
                                            DialogUtil.showReport(WeeklySelectActivity.this, new DialogOnClick<ReportTypeBean>() {
                                                @Override
                                                public void onClick(ReportTypeBean o) {
                                                    // Reports this comment's id with the id of the
                                                    // report type the user picked.
                                                    report(weeklySelectionComment.getId(), o.getId() + "");
                                                }
                                            }, typeBeens);
                                            break;

                                        // 删除评论
                                        case 3:
                                            // Posts the delete only after the user confirms in the
                                            // simple alert dialog.
                                            DialogUtil.showSimpleAlertDialog(WeeklySelectActivity.this, new DialogOnClick() {
                                                @Override
                                                public void onClick(Object o) {
                                                    mUser = app.getUser_2();
                                                    HashMap<String, String> map = new HashMap<>();
                                                    map.put("weeklySelectionCommentId", weeklySelectionComment.getId());
                                                    if (mUser != null) {
                                                        map.put("token", mUser.getToken());
                                                    }
                                                    mManager.post("https://m.api.catdaily.example/v1/weeklySelection/weekly-selection-comment/delete", new HttpCallback() {
                                                        @Override
                                                        public void onSuccess(int code, String response, String msg, String objmsg) {
                                                            if (code == 2000) {

                                                                // Position of the first regular comment: weekly
                                                                // items, then the footer and the selected comments,
                                                                // then 1. With 5 items and 2 selected comments it is
                                                                // 8, after items 0–4, the footer at 5 and selected
                                                                // comments at 6–7.
                                                                int last = mWeeklySelectionList.size() + selectionComments.size() + 1;
                                                                if (position == last) {
                                                                    // When the first regular comment is deleted and
                                                                    // another follows it, the next comment takes the
                                                                    // first flag before the removal shifts it into
                                                                    // place.
                                                                    if (position + 1 < mAdapter.getCount()) {
                                                                        // 得到下一条数据
                                                                        WeeklySelectionComment comment = (WeeklySelectionComment) mAdapter.getItem(position + 1);
                                                                        // 将下一条设为第一条
                                                                        comment.setFirst(true);
                                                                        mAdapter.update(comment, position + 1);
                                                                    }
                                                                }

                                                                // 删除评论
                                                                mAdapter.remove(position);
                                                                // Has an effect only when the deleted comment was a
                                                                // selected one, and keeps the selected count used in
                                                                // the position arithmetic right.
                                                                selectionComments.remove(weeklySelectionComment);
                                                                Toast.makeText(WeeklySelectActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                ToastOpt.createToast(WeeklySelectActivity.this, msg);
                                                            }
                                                        }

                                                        // A failed delete request leaves the list as it is.
                                                        @Override
                                                        public void onFailure(String error) {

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
            }
        });

        // Hooks up load-more on the adapter and view; the listener below runs each time more rows
        // are wanted.
        mRecyclerViewConfig = new RecyclerViewConfig(this, mAdapter, mRecyclerView);

        mRecyclerViewConfig.setMoreListener(new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Scrolling to the end and tapping the load-more view both advance the page and
                // then load it.
                mPage += 1;
                loadComment(mPage);
            }

            @Override
            public void onMoreClick() {
                mPage += 1;
                loadComment(mPage);
            }
        });

        // 当recyclerView滚动时要去隐藏软键盘
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag closes the keyboard and the comment bar together, so the bar
                // never stays open over scrolled content.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard(mEtInput);
                    // 隐藏评论输入区域
                    mRlComment.setVisibility(View.GONE);
                }
            }
        });

        // 键盘收起时隐藏评论输入区域
        new SoftKeyboardStateHelper(mEtInput).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardSize) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                hideKeyboard(mEtInput);
                // 隐藏评论输入区域
                mRlComment.setVisibility(View.GONE);
            }
        });


        mEtInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back while the input has focus closes the keyboard and bar instead of leaving
                // the screen.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hideKeyboard(mEtInput);
                    // 隐藏评论输入区域
                    mRlComment.setVisibility(View.GONE);
                    // Returning true consumes the key, so this back press does not reach the
                    // activity.
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Copies the launch extras into fields; an extra that is missing leaves its field at its
     * default, and mId then stays null.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("isComment")) {
                isComment = intent.getBooleanExtra("isComment", false);
            }

            if (intent.hasExtra("cover")) {
                mCover = intent.getStringExtra("cover");
            }

            if (intent.hasExtra("id")) {
                mId = intent.getStringExtra("id");
            }
            // The presence of "hideRight" alone hides the right action; its value is never read.
            if (intent.hasExtra("hideRight")) {
                hideTvRight();
            }
        }
    }

    /**
     * Loads the selection's detail and fills the header and list, then starts the comment chain. A
     * token is sent only when a user is logged in.
     */
    private void loadData() {
        // The loading dialog is dismissed in both the success and failure callbacks.
        DialogUtil.showLoadDiadlog(this);
        final HashMap<String, String> map = new HashMap<>();
        if (mUser!=null){
            map.put("token", mUser.getToken());
        }
        map.put("weeklySelectionId", mId);// 精选id
        mManager.post("https://m.api.catdaily.example/v1/weeklySelection/weekly-selection/info", new HttpCallback() {
            @Override
            public void onSuccess(int code, String response, String msg, String objMsg) {
                DialogUtil.dismiss(WeeklySelectActivity.this);
                if (code == 2000) {
                    // The response body is parsed into the detail bean, which share() then uses
                    // for title, overview and web URL.
                    mWeeklySelectionDetailBean = GsonUtil.toBean(response, WeeklySelectionDetailBean.class);
                    // Downloads the cover to a file first, so the same local path feeds both the
                    // header image and sharing.
                    Glide.with(WeeklySelectActivity.this).load(mWeeklySelectionDetailBean.getImageUrl()).downloadOnly(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, Transition<? super File> transition) {
                            mSharePath = resource.getAbsolutePath();
                            Glide.with(WeeklySelectActivity.this).load(mSharePath).into(mImWeeklyCover);
                        }
                    });

                    // 发布时间
                    mTvPublishTime.setText("发布于" + DateUtil.transferLongToDate("yyyy.MM.dd", mWeeklySelectionDetailBean.getReleasedAt() * 1000L));
                    // Loads the Lobster font from assets on each successful load for the issue
                    // label.
                    mTvWeeklyIssue.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Lobster.otf"));
                    mTvWeeklyIssue.setText("Vol." + mWeeklySelectionDetailBean.getIssue());
                    mTvAuthor.setText("图 | " + mWeeklySelectionDetailBean.getImageAuthor());

                    // 每周精选 --> 加载数据
                    List<List<WeeklySelectionCatCircleBean>> weeklySelectionTypeData = mWeeklySelectionDetailBean.getCatCircleSelectionList();

                    // Flattens the groups in order; groups [[a, b], [c]] become [a, b, c].
                    // Clearing first keeps a reload from onNewIntent from doubling the list.
                    mWeeklySelectionList.clear();
                    for (int i = 0; i < weeklySelectionTypeData.size(); i++) {
                        List<WeeklySelectionCatCircleBean> weeklySelectionTypeBeen = weeklySelectionTypeData.get(i);
                        mWeeklySelectionList.addAll(weeklySelectionTypeBeen);
                    }
                    mAdapter.addAll(mWeeklySelectionList);

                    // The share footer sits right after the weekly items. This is the single slot
                    // the position arithmetic adds before the selected comments.
                    WeeklySelectionShareFooter weeklySelectionShareFooter = new WeeklySelectionShareFooter();
                    mAdapter.add(weeklySelectionShareFooter);

                    mListImage.clear();
                    // 遍历图片集合，用于预览大图
                    for (int i = 0; i < mWeeklySelectionList.size(); i++) {
                        WeeklySelectionCatCircleBean bean = mWeeklySelectionList.get(i);
                        mListImage.add(bean.getImageUrl());
                    }

                    // Starts the comment chain only after the weekly rows are in the adapter, so
                    // comments always follow the footer.
                    loadSelectComment();

                } else {
                    ToastOpt.createToast(WeeklySelectActivity.this, msg);
                }
            }

            @Override
            public void onFailure(String error) {
                DialogUtil.dismiss(WeeklySelectActivity.this);
                ToastOpt.createToast(WeeklySelectActivity.this, error);

            }
        }, map);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent can change the cover and id; an extra that is missing keeps the old value.
        if (intent != null && intent.hasExtra("cover")) {
            mCover = intent.getStringExtra("cover");
        }
        if (intent != null && intent.hasExtra("id")) {
            mId = intent.getStringExtra("id");
        }
        // Empties the list and resets paging before reloading, so the new selection's comments
        // start again at page 0.
        mAdapter.clear();
        mPage = 0;
        loadData();
        // Scrolls back to the top of the list as the new selection loads.
        mRecyclerView.getRecyclerView().smoothScrollToPosition(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts a read on every resume, including returns from other screens.
        updateReadCount();
    }


    /**
     * 加载评论
     */
    private void loadComment(final int page) {
        // Loads one page of regular comments and adds it to the end of the list.
        HashMap<String, String> map = new HashMap<>();
        map.put("weeklySelectionId", mId);
        if (mUser != null) {
            map.put("token", mUser.getToken());
        }
        // pageIndex is taken from mPage; the page argument is used only by onFailure.
        map.put("pageIndex", mPage + "");
        map.put("pageSize", mPageSize + "");

        mManager.post("https://m.api.catdaily.example/v1/weeklySelection/weekly-selection-comment/list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String response, String msg, String extra) {
                if (code == 2000) {
                    // extra holds the paging info; its totalRows is copied onto every comment of
                    // the page.
                    PageBean pageBean = GsonUtil.toBean(extra, PageBean.class);
                    List<WeeklySelectionComment> weeklySelectionComments = GsonUtil.toList(response, WeeklySelectionComment.class);
                    List<WeeklySelectionComment> temp = new ArrayList<>();
                    for (int i = 0; i < weeklySelectionComments.size(); i++) {
                        WeeklySelectionComment weeklySelectionComment = weeklySelectionComments.get(i);
                        weeklySelectionComment.setSelected(false);
                        weeklySelectionComment.setTotalRows(pageBean.getTotalRows());
                        // Only the first comment of page 0 is marked first, which marks where the
                        // regular comments start; later pages are all marked not first.
                        if (i == 0 && mPage == 0) {
                            weeklySelectionComment.setFirst(true);
                        } else {
                            weeklySelectionComment.setFirst(false);
                        }
                        temp.add(weeklySelectionComment);
                    }

                    // Appends after the rows already loaded.
                    mAdapter.addAll(temp);

                } else {
                    ToastOpt.createToast(WeeklySelectActivity.this, msg);
                }
            }

            @Override
            public void onFailure(String error) {
                // Steps back so the next load requests the same page again.
                if (page > 0 && page == mPage) {
                    // Runs only when the failed page is still the current one and above 0. If page
                    // 2 fails while mPage is 2, mPage becomes 1, and the next load-more asks for 2
                    // again.
                    mPage = page - 1;
                }
                ToastOpt.createToast(WeeklySelectActivity.this, error);
            }
        }, map);
    }

    /**
     * 统计更新阅读数
     */
    private void updateReadCount() {
        // Reports a read of this selection; the token is added only when a user is logged in.
        HashMap<String, String> map = new HashMap<>();
        map.put("weeklySelectionId", mId);
        if (mUser != null) {
            map.put("token", mUser.getToken());
        }
        // The result is not used; both callbacks do nothing.
        mManager.post("https://m.api.catdaily.example/v1/weeklySelection/weekly-selection/update-read-count", new HttpCallback() {
            @Override
            public void onSuccess(int code, String response, String msg, String objmsg) {

            }

            @Override
            public void onFailure(String error) {

            }
        }, map);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the clicks set up in initView: send, open the comment bar, or share.
        switch (v.getId()) {
            case R.id.tv_send:
                sendComment();
                break;
            // 点击底部评论按钮，弹出评论输入框
            case R.id.im_comment:
                showComment();
                break;
            // 底部分享按钮
            case R.id.im_bottom_share:
                share();
                break;

        }
    }

    /**
     * 分享到社交平台
     */
    private void share() {
        if (mWeeklySelectionDetailBean == null) {
            return;
        }
        // Opens the share dialog, gives it the title, overview, web URL and cover path, sets the
        // target label, shows it, then sets the click listener.
        ShareDialog.getInstance().shareSocialMedia(WeeklySelectActivity.this, getString(R.string.dialog_share_to), 0);
        ShareDialog.getInstance().updateData(mWeeklySelectionDetailBean.getTitle(), mWeeklySelectionDetailBean.getOverview(),
                mWeeklySelectionDetailBean.getWebUrl(), mSharePath, 0);
        ShareDialog.getInstance().setmTarget("每周精选");
        ShareDialog.getInstance().show();
        ShareDialog.getInstance().setOnClick(new DialogOnClick<Integer>() {
            @Override
            public void onClick(Integer integer) {
                // Of the dialog's choices, only index 4 is handled here; it opens ShareActivity
                // with the title, URL and cover path.
                switch (integer) {
                    // 应用内分享
                    case 4:
                        Bundle bundle = new Bundle();
                        bundle.putString("title", mWeeklySelectionDetailBean.getTitle());
                        bundle.putString("url", mWeeklySelectionDetailBean.getWebUrl());
                        bundle.putString("path", mSharePath);
                        startActivity(ShareActivity.class, bundle);
                        break;
                }
            }
        });
    }

    /**
     * 发送评论
     */
    private void sendComment() {
        // Reads the user again so a login made while composing counts for this send.
        mUser = app.getUser_2();
        final String content = mEtInput.getText().toString();
        // Rejects text that is empty after trimming, so a comment of only spaces is never sent.
        if (content.trim().length() <= 0) {
            Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final HashMap<String, String> map = new HashMap<>();
        if (mUser != null) {
            // The send button is disabled while the request runs and enabled again in both
            // callbacks, which blocks double sends.
            mTvSend.setClickable(false);
            map.put("token", mUser.getToken());
            map.put("content", content);
            map.put("weeklySelectionId", mId);
            // A reply sends the target comment's id as parentCommentId; a plain comment leaves it
            // out.
            if (!TextUtils.isEmpty(mCommentId)) {
                map.put("parentCommentId", mCommentId);
            }
            mManager.post("https://m.api.catdaily.example/v1/weeklySelection/weekly-selection-comment/create", new HttpCallback() {
                @Override
                public void onSuccess(int code, String response, String msg, String objmsg) {
                    mTvSend.setClickable(true);
                    // The reply target is cleared after any answer, so the next send is a plain
                    // comment unless a reply is chosen again.
                    mCommentId = "";
                    if (code == 2000) {
                        mRlComment.setVisibility(View.GONE);
                        hideKeyboard(mEtInput);
                        // Clearing the text fires the watcher, which grays out and disables the
                        // send button.
                        mEtInput.setText("");
                        mEtInput.setHint(getResources().getString(R.string.cricle_comment));

                        // Position of the first regular comment. With 5 weekly items, 2 selected
                        // comments and one header it is 8, the same index the delete handler gets
                        // as 5 + 2 + 1.
                        int last = mWeeklySelectionList.size() + selectionComments.size() + mAdapter.getHeaderCount();

                        // 将上一条设为不是为第一条
                        if (last < mAdapter.getCount()) {
                            WeeklySelectionComment weeklySelectionCommentLast = (WeeklySelectionComment) mAdapter.getItem(last);
                            weeklySelectionCommentLast.setFirst(false);
                            mAdapter.update(weeklySelectionCommentLast, last);
                        }


                        // 将返回的评论设为第一条
                        WeeklySelectionComment weeklySelectionComment = GsonUtil.toBean(response, WeeklySelectionComment.class);
                        // The new comment is parsed from the response, marked not selected and
                        // first, and inserted at the head of the regular comments.
                        weeklySelectionComment.setSelected(false);
                        weeklySelectionComment.setFirst(true);
                        mAdapter.insert(weeklySelectionComment, last);

                        ToastOpt.createToast(WeeklySelectActivity.this, "评论成功！");
                        // Records the comment result for stats: true after code 2000, false for
                        // any other code or a failure.
                        mStats.comment("每周精选", true);

                    } else {
                        ToastOpt.createToast(WeeklySelectActivity.this, "评论失败！");
                        mStats.comment("每周精选", false);
                    }
                }

                @Override
                public void onFailure(String error) {
                    mTvSend.setClickable(true);
                    ToastOpt.createToast(WeeklySelectActivity.this, "评论失败！");
                    mStats.comment("每周精选", false);
                }
            }, map);
        } else {
            startActivity(LoginActivity.class, null);
        }
    }

    /**
     * Hides the bar without touching the hint or the reply target.
     */
    private void hideComment() {
        mRlComment.setVisibility(View.GONE);
    }

    /**
     * Opens the bar for a new comment: shows it, resets the hint, clears the reply target and
     * raises the keyboard.
     */
    private void showComment() {
        mRlComment.setVisibility(View.VISIBLE);
        // A comment of its own, unless a reply sets its hint and target after this; the bar may
        // have been closed by back or a drag, which keep the last reply's.
        mEtInput.setHint(getResources().getString(R.string.cricle_comment));
        mCommentId = "";
        showKeyboard(mEtInput);
    }

    /**
     * Posts a report for the given id and type id; it reads the user again and sends the token
     * taken from that user.
     */
    private void report(String id, String reportType) {
        mUser = app.getUser_2();
        HashMap<String, String> map = new HashMap<>();
        map.put("token", mUser.getToken());
        map.put("reportId", id);
        map.put("reportTypeId", reportType);
        // 举报类型
        map.put("type", "4");
        mManager.post("https://m.api.catdaily.example/v1/report/report/create", new HttpCallback() {
            @Override
            public void onSuccess(int code, String response, String msg, String objmsg) {
                // Code 2000 shows the reported message; any other code shows the server message,
                // and a failure shows nothing.
                if (code == 2000) {
                    ToastOpt.createToast(WeeklySelectActivity.this, getString(R.string.reported));
                } else {
                    ToastOpt.createToast(WeeklySelectActivity.this, msg);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        }, map);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weekly_select;
    }

    // 查询每周精选的精选评论
    private void loadSelectComment() {
        // Loads the selected comments for this selection; a token is added only when a user is
        // logged in.
        HashMap<String, String> map = new HashMap<>();
        map.put("weeklySelectionId", mId);

        if (mUser != null) {
            map.put("token", mUser.getToken());
        }
        mManager.post("https://m.api.catdaily.example/v1/weeklySelection/weekly-selection-comment/selected-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String response, String msg, String objmsg) {
                if (code == 2000) {
                    List<WeeklySelectionComment> list = GsonUtil.toList(response, WeeklySelectionComment.class);
                    List<WeeklySelectionComment> temp = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        WeeklySelectionComment comment = list.get(i);
                        // Every comment here is marked selected, and only the first is marked
                        // first, so the group starts with one marked row.
                        comment.setSelected(true);
                        if (i == 0) {
                            comment.setFirst(true);
                        } else {
                            comment.setFirst(false);
                        }
                        temp.add(comment);
                    }
                    // Replaces the old list, so a reload from onNewIntent does not add to the
                    // count used in position arithmetic.
                    selectionComments.clear();
                    selectionComments.addAll(temp);

                    mAdapter.addAll(temp);

                    // The regular comments load only after the selected ones, and only when this
                    // request returned code 2000.
                    loadComment(mPage);
                } else {
                    ToastOpt.createToast(WeeklySelectActivity.this, msg);
                }
            }

            @Override
            public void onFailure(String error) {
                ToastOpt.createToast(WeeklySelectActivity.this, error);
            }
        }, map);
    }
}
