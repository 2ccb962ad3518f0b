/*
 * Shows one cat-circle post: its HTML body in a WebView, its author, like and favorite state, and
 * a paged comment list, and lets the user like, favorite, share, edit, delete, report and comment.
 * The post loads once the list header view is first bound. getCatCircleInfo then fetches the post,
 * and its callback starts the liker avatars and the selected comments; the selected comments in
 * turn fetch the first page of ordinary comments. Fields such as mCatCircleBean, mCommentSum,
 * mLikeCount and mSelectedCommentList are shared by the network callbacks and the click handlers,
 * and finish reports the final counts to the caller.
 */
package com.elraVan.yirimao.ui.catCircle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.water.recyclerView.RecyclerViewConfig;
import com.elraVan.water.videoPlayer.VideoPlayerActivity;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.water.bean.PageBean;
import com.elraVan.yirimao.bean.card.CommentInfo;
import com.elraVan.yirimao.bean.catCircle.CatCircleBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleLikeBean;
import com.elraVan.yirimao.bean.report.ReportTypeBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.EasyRecyclerArrayAdapter;
import com.elraVan.yirimao.foundation.SoftKeyboardStateHelper;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.foundation.glide.GlideCircleTransform;
import com.elraVan.yirimao.foundation.share.ShareActivity;
import com.elraVan.yirimao.foundation.share.ShareDialog;
import com.elraVan.yirimao.foundation.widget.BackEditText;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.catCircle.adapter.CatCircleLikeAdapter;
import com.elraVan.yirimao.ui.catCircle.viewHolder.CatCircleCommentViewHolder;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The header views (web body, avatar, like row and so on) are fields set only inside
 * headerviewContent.onCreateView. Any method that touches them, such as showData or
 * getCatCircleLikeList, must run after the header has been created.
 */
public class CatCircleDetailActivity extends BaseActivity implements View.OnClickListener {
    private int width;
    private LinearLayout mLlContent;
    private boolean isComment;
    private WebView mWeb;
    /**
     * Image URLs parsed from the post's imageUrls JSON. The first one is cached to a file for
     * sharing, and openImage passes the whole list to the gallery.
     */
    private List<String> mListImg = new ArrayList<>();
    private ImageView mImAvatar;
    private TextView mTvNickName;
    private ImageView mImLike;
    private ImageView mImComment;
    private TextView mCaptionTV;

    private EasyRecyclerView mRecyclerView;
    private EasyRecyclerArrayAdapter<CommentInfo> mAdapter;
    private RecyclerViewConfig mRecyclerViewConfig;

    /**
     * Zero-based page index of ordinary comments. getCommentList sends this field as pageIndex,
     * the more-listener bumps it, and getSelectedComment resets it to 0.
     */
    private int mPage = 0;
    private int mPageSize = 10;
    private String mImgUrl;
    private RelativeLayout mRlBottomComment;
    private RelativeLayout mRlComment;
    /**
     * Id of the comment being replied to, sent as parentCommentId. An empty value makes the next
     * send a top-level comment.
     */
    private String mCommentId;
    private CatCircleLikeAdapter mCriclePariseAdapter;
    private TextView mTvSend;
    private BackEditText mEtInput;
    private RelativeLayout mRlMiddleCommentSum;
    private RelativeLayout mRlCommentSum;

    private String shareContent;
    private TextView mTvCommentSum;
    /**
     * Local file path of the share image, filled asynchronously by Glide downloads. It stays empty
     * until one of them completes.
     */
    private String path = "";

    private ImageView mImShare;
    private RecyclerView mRcvParize;
    private RelativeLayout mRlUserInfo;
    private LinearLayout mLlLike;
    private RelativeLayout mRlParise; //点赞
    private ImageView mImMiddleLike;
    /**
     * Total ordinary comment count. It is taken from the server's totalRows, changed by one on
     * local create or delete, stamped into rows as totalRows, and returned by finish.
     */
    private int mCommentSum;
    private int mLikeCount;
    /**
     * Current like state and count, copied from mCatCircleBean by updateLikeState. onCatCircleLike
     * picks the like or unlike endpoint from this flag.
     */
    private boolean mLiked;
    /**
     * Set only after a successful post delete. finish returns it as both isDel and refresh.
     */
    private boolean mIsDel;
    private TextView mTvTime;
    /**
     * Takes the value of whichever of the four type extras appears last in the order initData
     * checks them.
     */
    private String type;
    private ImageView mImCollect;
    private String typeTitle;
    private TextView mTvPariseCount;
    private TextView mTvCommentCount;
    private String title;
    private String mOverview;
    /**
     * Caller's list index, echoed back in finish. It stays 0 when the intent has no index extra.
     */
    private int mIndex;
    private String mId;
    private String catCircleCategoryId;
    private String catCircleCategory;
    private String mTitle;
    private View mViewV;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
    /**
     * Post loaded from the info endpoint. It is null until that succeeds, so handlers that use it
     * either check for null first or rely on having been reached after loading.
     */
    private CatCircleBean mCatCircleBean;
    /**
     * Set when the edit screen returns OK. onResume reloads the post, and onActivityResult runs
     * before onResume, so the reload sees the flag.
     */
    private boolean refresh = false;
    /**
     * Selected comments, which sit at the start of the adapter's items ahead of the ordinary ones.
     * Their count is used to find where ordinary comments begin.
     */
    private List<CommentInfo> mSelectedCommentList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cricle_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent extras must be read before initView. The header built during configRecycleView
        // reads the topic title, and the first bind uses mId.
        super.onCreate(savedInstanceState);

        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before reloading, so a later resume without a new edit result does
        // not fetch again.
        if (refresh) {
            refresh = false;
            getCatCircleInfo();
        }
    }

    private void initView() {

        // Title bar, status bar and a right menu icon that opens the favorite/edit/delete/report
        // options through rightMenu.
        setSystemBarColor(R.color.white, false ,true);
        setVirtualKeyColor(R.color.white);
        setTitle(getResources().getString(R.string.cricle_detail), getResources().getColor(R.color.color_title_text));
        setImRightClick(R.drawable.ic_cricle_detail_menu, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rightMenu();
            }
        });

        mRecyclerView = findViewById(R.id.recyclerView);
        mImCollect = findViewById(R.id.im_collect);

        mImComment = findViewById(R.id.im_comment);
        mRlComment = findViewById(R.id.rl_comment);
        mEtInput = findViewById(R.id.et_comment);
        mTvSend = findViewById(R.id.tv_send);
        mImLike = findViewById(R.id.im_like);
        mImShare = findViewById(R.id.im_bottom_share);

        mRlBottomComment = findViewById(R.id.rl_bottom_comment);
        mRlCommentSum = findViewById(R.id.rl_comment_sum);

        mImLike.setOnClickListener(this);
        mTvSend.setOnClickListener(this);
        mImShare.setOnClickListener(this);
        mRlComment.setOnClickListener(this);
        mImComment.setOnClickListener(this);
        mImCollect.setOnClickListener(this);
        //发送不可点击
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mTvSend.setTextColor(getBaseContext().getResources().getColor(R.color.color_8D5FA9));
                    //可点击
                    mTvSend.setClickable(true);
                } else {
                    mTvSend.setTextColor(getBaseContext().getResources().getColor(R.color.color_777777));
                    //不可点击
                    mTvSend.setClickable(false);

                }
            }
        });

        mTvSend.setClickable(false);
        // Back pressed inside the input hides the comment bar and shows the bottom bar again, but
        // only if the comment bar is currently visible.
        mEtInput.setBackListener(new BackEditText.BackListener() {
            @Override
            public void back() {
                if (mRlComment.getVisibility() == View.VISIBLE) {
                    mRlComment.setVisibility(View.INVISIBLE);
                    mRlBottomComment.setVisibility(View.VISIBLE);
                }
            }
        });

        configRecycleView();
    }

    private void configRecycleView() {
        // Each row holder gets the activity as context and a like callback that receives the row's
        // item and position. The like request then updates that same position.
        mAdapter = new EasyRecyclerArrayAdapter<CommentInfo>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                CatCircleCommentViewHolder cricleCommentViewHolder = new CatCircleCommentViewHolder(parent);
                cricleCommentViewHolder.setContext(CatCircleDetailActivity.this);
                cricleCommentViewHolder.setOnPariseClick(new DialogOnClickByIndex<CommentInfo>() {
                    @Override
                    public void onClick(CommentInfo cricleCommentBean, int position) {
                        onCommentLikeClick(cricleCommentBean, position);
                    }
                });
                return cricleCommentViewHolder;
            }
        };

        // setAdapterWithProgress shows the list's progress state until items arrive.
        mRecyclerView.setAdapterWithProgress(mAdapter);
        mRecyclerView.getRecyclerView().setHasFixedSize(true);

        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                int headerCount = mAdapter.getHeaderCount();
                CommentInfo cricleCommentBean = mAdapter.getItem(position);
                onCommentItemClick(position, cricleCommentBean);
            }
        });

        mRecyclerViewConfig = new RecyclerViewConfig(this, mAdapter, mRecyclerView);
        // Both auto-load on showing the footer and a tap on it advance mPage before fetching. If
        // the request fails, getCommentList steps mPage back.
        mRecyclerViewConfig.setMoreListener(new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                mPage = mPage + 1;
                getCommentList(mPage);
            }

            @Override
            public void onMoreClick() {
                mPage = mPage + 1;
                getCommentList(mPage);
            }
        });

        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                /**
                 * 当前用户正在拖拽
                 */
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard(mEtInput);
                    mRlComment.setVisibility(View.GONE);
                    mRlBottomComment.setVisibility(View.VISIBLE);
                }
            }
        });

        // Adding the header makes the adapter create and bind it. That is what assigns the header
        // view fields and triggers the first load in onBindView.
        mAdapter.addHeader(headerviewContent);

        // Closing the soft keyboard by any means collapses the comment bar back to the bottom bar.
        SoftKeyboardStateHelper keyboardStateHelper = new SoftKeyboardStateHelper(mEtInput);
        keyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                hideKeyboard(mEtInput);
                mRlComment.setVisibility(View.GONE);
                mRlBottomComment.setVisibility(View.VISIBLE);
            }
        });

        mEtInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is consumed here while the input has focus, so the activity's own
                // back handling does not also run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hideKeyboard(mEtInput);
                    mRlComment.setVisibility(View.GONE);
                    mRlBottomComment.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }
        });

    }


    /**
     * Closes any open input, then requires a login. It shows an action dialog for the comment,
     * given the author id as a string (empty when the comment has no user). Index 0 replies, 1
     * copies the text, 2 reports with type "3", and 3 deletes after confirmation.
     */
    private void onCommentItemClick(int position, CommentInfo cricleCommentBean) {
        UserBean info = cricleCommentBean.getUser();

        hideComment();

        String userId = "";
        if (info != null) {
            userId = info.getId() + "";
        }

        mUser = app.getUser_2();
        if (mUser == null) {
            startActivity(LoginActivity.class);
        } else {
            mUser = app.getUser_2();
            if (mUser == null) {
                return;
            }
            DialogUtil.showAnswer(this, new DialogOnClick<Integer>() {
                @Override
                public void onClick(Integer integer) {
                    switch (integer) {
                        case 0:
                            // showComment clears the hint and target first. The reply hint and
                            // mCommentId must be set after it, or they would be overwritten.
                            showComment();
                            mEtInput.setHint("回复" + (info != null ? info.getNickname() : ""));
                            mEtInput.setVisibility(View.VISIBLE);
                            mCommentId = cricleCommentBean.getId();
                            break;
                        case 1:
                            Util.copyClipboard(CatCircleDetailActivity.this, cricleCommentBean.getContent());
                            break;
                        case 2:
                            // Report categories come from JSON stored in preferences under
                            // "reportType".
                            List<ReportTypeBean> data = GsonUtil.toList(spUtil.getString("reportType"), ReportTypeBean.class);
                            DialogUtil.showReport(CatCircleDetailActivity.this, new DialogOnClick<ReportTypeBean>() {


                                @Override
                                public void onClick(ReportTypeBean o) {
                                    report(cricleCommentBean.getId(), o.getId() + "", "3");
                                }
                            }, data);
                            break;
                        case 3:
                            DialogUtil.showSimpleAlertDialog(CatCircleDetailActivity.this, new DialogOnClick() {
                                @Override
                                public void onClick(Object o) {
                                    mUser = app.getUser_2();
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("commentId", cricleCommentBean.getId());
                                    if (mUser != null) {
                                        params.put("token", mUser.getToken());
                                    }

                                    mManager.post("https://m.api.catapp.example/v1/catCircle/cat-circle-comment/delete", new HttpCallback() {
                                        @Override
                                        public void onSuccess(int code, String data, String reason, String extra) {
                                            // On a successful delete the count drops by one before
                                            // it is copied into neighbouring rows. This keeps each
                                            // row's totalRows consistent with what is left.
                                            if (code == 2000) {
                                                mCommentSum = mCommentSum - 1;
                                                // When the position equals the header count, or
                                                // equals the header count plus the selected count
                                                // minus one, the row after it is marked first and
                                                // given the new total. For example, with one header
                                                // and two selected comments, positions 1 and 2 take
                                                // this branch.
                                                if (position == mAdapter.getHeaderCount() || position == mAdapter.getHeaderCount() + mSelectedCommentList.size() - 1) {
                                                    //是该精选评论列表中最后一个评论
                                                    if (position + 1 < mAdapter.getCount()) {
                                                        CommentInfo item = mAdapter.getItem(position + 1);
                                                        item.setFirst(true);
                                                        item.setTotalRows(mCommentSum);
                                                        mAdapter.update(item, position + 1);
                                                    }
                                                } else {
                                                    // For a deleted ordinary comment, the last selected
                                                    // row gets the new total. A deleted selected comment
                                                    // changes no total here.
                                                    if (!cricleCommentBean.isSelected()) {
                                                        int lastSelectedPosition = mAdapter.getHeaderCount() + mSelectedCommentList.size() - 1;
                                                        CommentInfo item = mAdapter.getItem(lastSelectedPosition);
                                                        item.setTotalRows(mCommentSum);
                                                        mAdapter.update(item, lastSelectedPosition);
                                                    }
                                                }
                                                // The row is removed from the adapter and from the
                                                // selected list. Removing it from the list does
                                                // nothing for an ordinary comment that is not in it.
                                                mAdapter.remove(position);
                                                mSelectedCommentList.remove(cricleCommentBean);
                                            } else {
                                                ToastOpt.createToast(CatCircleDetailActivity.this, reason);
                                            }
                                        }

                                        @Override
                                        public void onFailure(String reason) {
                                            ToastOpt.createToast(CatCircleDetailActivity.this, reason);
                                        }
                                    }, params);
                                }
                            }, "删除评论");
                            break;
                    }
                }
            }, userId);
        }
    }

    /**
     * Without a login, a single report option is offered, and choosing it opens login. With a
     * login, the options start with favorite or unfavorite and end with report.
     */
    private void rightMenu() {
        mUser = app.getUser_2();
        if (mUser == null) {
            DialogUtil.showUploadFile(CatCircleDetailActivity.this, new DialogOnClick<String>() {
                @Override
                public void onClick(String s) {
                    startActivity(LoginActivity.class, null);
                }
            }, "举报");

        } else {
            if (mCatCircleBean == null) return;
            final UserBean userBean = mCatCircleBean.getUser();
            if (userBean == null) return;
            final ArrayList<String> optionList = new ArrayList<>();

            //收藏或取消收藏
            if (mCatCircleBean.getFavored()) {
                optionList.add("取消收藏");
            } else {
                optionList.add("收藏");
            }

            // The owner check needs both the author id to match the current user and the post's
            // numeric userId to equal the parsed author id. For an owner of a post whose category
            // type id is not "1", the list becomes favorite, edit, delete, report. With type id
            // "1", only delete is inserted.
            if (userBean.getId().equals(mUser.getId())) {
                if (mCatCircleBean != null && mCatCircleBean.getUserId() == Integer.parseInt(userBean.getId())) {
                    if(!mCatCircleBean.getCatCircleCategory().getCatCircleCategoryType().getId().equals("1")){
                        optionList.add(1, "编辑");
                        optionList.add(2, "删除");
                    } else {
                        optionList.add(1, "删除");
                    }

                }
            }

            optionList.add("举报");
            DialogUtil.showDialog(this, optionList, new DialogOnClick<String>() {
                @Override
                public void onClick(String o) {
                    // Options are matched by their label text, so the labels here must stay
                    // identical to those added above.
                    if (o.equals("编辑")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("categoryId", mCatCircleBean.getCatCircleCategory().getId());
                        bundle.putString("title", "编辑回答");
                        bundle.putString("id", mCatCircleBean.getId());
                        bundle.putString("content", mCatCircleBean.getContent());
                        bundle.putString("categoryTitle", mCatCircleBean.getCatCircleCategory().getTitle());
                        bundle.putString("categoryType", mCatCircleBean.getCatCircleCategory().getCatCircleCategoryType().getTitle());
                        // Request code 5 is the one onActivityResult checks to schedule a reload.
                        startActivityForResult(CatCircleEditActivity.class, bundle, 5);
                        overridePendingTransition(R.anim.push_top_in, R.anim.anim_no);
                    } else if (o.equals("删除")) {
                        DialogUtil.showSimpleAlertDialog(CatCircleDetailActivity.this, new DialogOnClick() {
                            @Override
                            public void onClick(Object o) {
                                delCricle(mCatCircleBean);
                            }
                        }, "确定删除吗？");
                    } else if (o.equals("举报")) {
                        List<ReportTypeBean> data = GsonUtil.toList(spUtil.getString("reportType"), ReportTypeBean.class);
                        DialogUtil.showReport(CatCircleDetailActivity.this, new DialogOnClick<ReportTypeBean>() {
                            @Override
                            public void onClick(ReportTypeBean o) {
                                report(mCatCircleBean.getId(), o.getId() + "", "2");
                            }
                        }, data);
                    } else if (o.equals("收藏") || o.equals("取消收藏")) {
                        collect();
                    }
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 5) {
            refresh = true;//刷新圈子详情
        }
    }

    /**
     * Scrolling is switched off while the bar collapses and back on afterwards. The input text and
     * hint are reset, so a half-written reply is discarded.
     */
    private void hideComment() {
        mAdapter.setCanScrollVertically(false);
        mRlComment.setVisibility(View.GONE);
        mEtInput.setText("");
        mEtInput.setHint(getResources().getString(R.string.cricle_comment));
        hideKeyboard(mEtInput);
        mRlBottomComment.setVisibility(View.VISIBLE);
        mAdapter.setCanScrollVertically(true);
    }

    /**
     * On success this sets mIsDel and finishes. finish then builds its own OK result with isDel
     * and refresh both true, so the caller learns of the delete.
     */
    private void delCricle(CatCircleBean item) {
        mUser = app.getUser_2();
        HashMap<String, String> params = new HashMap<>();

        if (mUser == null) {
            startActivity(LoginActivity.class, null);
            return;
        }

        params.put("token", mUser.getToken());
        params.put("catCircleId", item.getId());

        mManager.post("https://m.api.catapp.example/v1/catCircle/cat-circle/delete", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String extra) {
                if (code == 2000) {
                    ToastOpt.createToast(CatCircleDetailActivity.this, getString(R.string.toast_delete_cricle_success));
                    mIsDel = true;
                    Intent intent = new Intent();
                    intent.putExtra("refresh", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastOpt.createToast(CatCircleDetailActivity.this, getString(R.string.toast_delete_cricle_failed));
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastOpt.createToast(CatCircleDetailActivity.this, getString(R.string.toast_delete_cricle_failed));
            }
        }, params);
    }


    /**
     * The loading dialog is dismissed in both callbacks. The liker list is requested here and
     * again after the post parses.
     */
    private void getCatCircleInfo() {
        DialogUtil.showLoadDiadlog(this);
        getCatCircleLikeList();
        HashMap<String, String> params = new HashMap<>();
        params.put("catCircleId", mId);
        if (mUser != null) {
            params.put("token", mUser.getToken());
        }

        mManager.post("https://m.api.catapp.example/v1/catCircle/cat-circle/info", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String extra) {
                DialogUtil.dismiss(CatCircleDetailActivity.this);
                if (code == 2000) {
                    mCatCircleBean = GsonUtil.toBean(data, CatCircleBean.class);
                    if (mCatCircleBean != null) {
                        getCatCircleLikeList();
                        // getSelectedComment starts the comment chain. Its callback clears the
                        // list, adds the selected comments, then requests page 0 of ordinary
                        // comments.
                        getSelectedComment();
                        mTitle = mCatCircleBean.getCatCircleCategory().getTitle();
                        showData(mCatCircleBean);
                    } else {
                        ToastOpt.createToast(CatCircleDetailActivity.this, "数据不存在！");
                    }
                } else {
                    ToastOpt.createToast(CatCircleDetailActivity.this, msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastOpt.createToast(CatCircleDetailActivity.this, msg);
                DialogUtil.dismiss(CatCircleDetailActivity.this);
            }
        }, params);
    }

    /**
     * Posts the read count once per header load. Both outcomes are ignored.
     */
    private void updateReadCount() {
        HashMap<String, String> params = new HashMap<>();
        params.put("catCircleId", mId);
        mManager.post("https://m.api.catapp.example/v1/catCircle/cat-circle/update-read-count", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String extra) {
            }

            @Override
            public void onFailure(String msg) {

            }
        }, params);
    }

    /**
     * Each field is assigned only when its extra exists, so missing extras keep the field
     * defaults. mId stays null, which makes getCatCircleLikeList return early.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("id")) {
                mId = intent.getStringExtra("id");
            }

            if (intent.hasExtra("overview")) {
                mOverview = intent.getStringExtra("overview");
            }

            if (intent.hasExtra("isComment")) {
                isComment = intent.getBooleanExtra("isComment", false);
            }

            if (intent.hasExtra("index")) {
                mIndex = intent.getIntExtra("index", -1);
            }

            if (intent.hasExtra("topicTitle")) {
                title = intent.getStringExtra("topicTitle");
            }

            if (intent.hasExtra("typeTitle")) {
                typeTitle = intent.getStringExtra("typeTitle");
            }

            if (intent.hasExtra("catCircleCategoryId")) {
                catCircleCategoryId = intent.getStringExtra("catCircleCategoryId");
            }

            if (intent.hasExtra("catImage")) {
                type = intent.getStringExtra("catImage");
            }

            if (intent.hasExtra("catArticle")) {
                type = intent.getStringExtra("catArticle");
            }

            if (intent.hasExtra("catTips")) {
                type = intent.getStringExtra("catTips");
            }

            if (intent.hasExtra("weekleSelection")) {
                type = intent.getStringExtra("weekleSelection");
            }
        }

        width = DeviceUtil.getWidth(CatCircleDetailActivity.this);
    }

    //评论点赞
    private void onCommentLikeClick(CommentInfo cricleCommentBean, int pos) {
        mUser = app.getUser_2();
        if (mUser == null) {
            startActivity(LoginActivity.class, null);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("catCircleCommentId", cricleCommentBean.getId());
        params.put("token", mUser.getToken());
        if (cricleCommentBean.isLiked()) {
            params.put("type", "2");
        } else {
            params.put("type", "1");
        }

        mManager.post("https://m.api.catapp.example/v1/catCircle/cat-circle-comment/like", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String extra) {
                if (code == 2000) {
                    if (cricleCommentBean.isLiked()) {
                        cricleCommentBean.setLikeCount(cricleCommentBean.getLikeCount() - 1);
                        cricleCommentBean.setLiked(false);

                    } else {
                        cricleCommentBean.setLiked(true);
                        cricleCommentBean.setLikeCount(cricleCommentBean.getLikeCount() + 1);
                    }

                    mAdapter.update(cricleCommentBean, pos);
                } else {
                    ToastOpt.createToast(CatCircleDetailActivity.this, msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastOpt.createToast(CatCircleDetailActivity.this, msg);
            }
        }, params);

    }

    /**
     * Reads mCatCircleBean rather than its argument. At its one call site both are the same
     * object.
     */
    private void showData(CatCircleBean catCircleBean) {
        setupUserInfo();
        setupContentWebView();
        getImagesInfo();
        updateLikeState();
        updateFavoriteState();
        // Seeds the comment total from the post. getCommentList later replaces it with the
        // server's totalRows.
        mCommentSum = mCatCircleBean.getCommentCount();
    }

    private void setupUserInfo() {
        UserBean userBean = mCatCircleBean.getUser();
        if (userBean != null) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_default_avatar);
            options.transform(new GlideCircleTransform(this));
            Glide.with(this).load(userBean.getAvatar())
                    .apply(options)
                    .into(mImAvatar);
            mTvNickName.setText(userBean.getNickname());
        }

        // Timestamps are in seconds and are multiplied by 1000 for date formatting. For category
        // type id "1" the creation time is always shown. Otherwise the edit time is shown,
        // labelled as edited when it is more than 60 seconds after creation. For example, created
        // 1000 and edited 1100 gives a difference of 100, which shows the edited label.
        long updatedAt = mCatCircleBean.getEditedAt();
        long creartedAt = mCatCircleBean.getCreatedAt();
        if(mCatCircleBean.getCatCircleCategory().getCatCircleCategoryType().getId().equals("1")){
            String time = DateUtil.transferLongToDate("MM-dd HH:mm", creartedAt * 1000);
            mTvTime.setText("发布于" + time);
        } else {
            String time = DateUtil.transferLongToDate("MM-dd HH:mm", updatedAt * 1000);
            if (updatedAt - creartedAt > 60) {
                mTvTime.setText("编辑于" + time);
            } else {
                mTvTime.setText("发布于" + time);
            }
        }
    }

    private void getImagesInfo() {
        String imageUrlStr = mCatCircleBean.getImageUrls();
        // An empty imageUrls keeps the earlier list. Only the first image is downloaded, and its
        // cache file path becomes the share image.
        if (!TextUtils.isEmpty(imageUrlStr)) {
            mListImg = GsonUtil.toList(imageUrlStr, String.class);
        }

        if (mListImg.size() > 0) {
            Glide.with(this)
                    .load(mListImg.get(0))
                    .downloadOnly(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, Transition<? super File> transition) {
                            path = resource.getAbsolutePath();
                        }
                    });
        }

    }

    /**
     * The stored style snippet goes into the head and every "<br>" is stripped from the body. The
     * page loads with a null base URL, so relative links have no base.
     */
    private void setupContentWebView() {
        String style = spUtil.getString("catCircleStyle");
        String content = "<html>\n" + "<head>\n" + style + "</head>\n" + "<body>"
                + mCatCircleBean.getContent().replace("<br>", "")
                + "</body>\n" + "</html>";
        mWeb.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    /**
     * The like state and count come from the bean into mLiked and mLikeCount. The label is the
     * count followed by the reward_fish string, for example 12 likes gives "12" plus that text.
     */
    private void updateLikeState() {
        Drawable likeLargeDrawable = ContextCompat.getDrawable(this, R.drawable.ic_like_large);
        Drawable likeDrawable = ContextCompat.getDrawable(this, R.drawable.ic_like_selected_bottom);

        Drawable unLikeLargeDrawable = ContextCompat.getDrawable(this, R.drawable.ic_unlike_large);
        Drawable unLikeDrawable = ContextCompat.getDrawable(this, R.drawable.ic_unlike_normal_bottom);

        mLiked = mCatCircleBean.getLiked();
        mLikeCount = mCatCircleBean.getLikeCount();

        String reward = mLikeCount + getResources().getString(R.string.reward_fish);
        mTvPariseCount.setText(reward);
        if (mLiked) {
            mImMiddleLike.setBackground(likeLargeDrawable);
            mImLike.setImageDrawable(likeDrawable);
        } else {

            mImMiddleLike.setBackground(unLikeLargeDrawable);
            mImLike.setImageDrawable(unLikeDrawable);
        }
    }

    private void updateFavoriteState() {
        if (mCatCircleBean.getFavored()) {
            mImCollect.setImageResource(R.drawable.ic_cricle_collect_selected);
        } else {
            mImCollect.setImageResource(R.drawable.ic_cricle_collect_normal);
        }

    }

    /**
     * Injected after each page finishes loading, so every img element exists. When the page has an
     * .art-video-box element, a tap on any image sends the first image's data-video value to
     * onClickVideo. Otherwise it sends the tapped image's src to openImage.
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去

        mWeb.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "    objs[i].onclick=function()  " +
                "    {" +
                "            var videoEleList = document.querySelector(\".art-video-box\");" +
                "          if (videoEleList) {" +
                "              window.WebViewToJsInterface.onClickVideo(document.querySelector(\"img\").dataset.video);" +
                "          } else {" +
                "              window.WebViewToJsInterface.openImage(this.src);" +
                "          }" +
                "     }" +
                "}" +

                "})()");
    }

    /**
     * JavaScript is switched on again when each page starts and finishes. After finishing, the
     * image click handlers are injected.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // html加载完成之后，添加监听图片的点击js函数
            addImageClickListner();

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);

            // 页面刚刚开始加载时调用
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // 页面加载失败时调用
        }

    }

    // js通信接口
    public class WebViewToJsInterface {
        private Context context;

        public WebViewToJsInterface(Context context) {
            this.context = context;
        }

        //对外提供的方法，被JS调用
        @android.webkit.JavascriptInterface
        public void openImage(String img) {

            Bundle bundle = new Bundle();

            // The gallery index comes from the position of the tapped src in mListImg. It is -1
            // when the page image's src is not in that list.
            bundle.putStringArrayList("list",(ArrayList) mListImg);
            bundle.putInt("index", mListImg.indexOf(img));
            startActivity(PhotoGalleryActivity.class, bundle);
        }


        @JavascriptInterface
        public void onClickVideo(String video) {
            Bundle bundle1 = new Bundle();
            // Asks the player for vertical playback of the video URL taken from the page's
            // data-video attribute.
            bundle1.putBoolean("needVertical", true);
            bundle1.putString("videoUrl", video);
            startActivity(VideoPlayerActivity.class, bundle1);
        }


    }


    /**
     * Reads the token from the current user without a null check. type is passed through as given:
     * "2" for the post from rightMenu, "3" for a comment.
     */
    private void report(String reportId, String reportTypeId, String type) {
        mUser = app.getUser_2();
        String token = mUser.getToken();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("reportId", reportId);
        params.put("reportTypeId", reportTypeId);
        params.put("type", type);

        mManager.post("https://m.api.catapp.example/v1/report/report/create", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String extra) {
                if (code == 2000) {
                    ToastOpt.createToast(CatCircleDetailActivity.this, getString(R.string.reported));
                } else {
                    ToastOpt.createToast(CatCircleDetailActivity.this, msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastOpt.createToast(CatCircleDetailActivity.this, msg);
            }
        }, params);
    }

    /**
     * Runs on every post load. Even when the server reports a failure it clears the list, resets
     * paging and requests page 0, just with no selected rows.
     */
    private void getSelectedComment() {
        if (mCatCircleBean == null) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("catCircleId", mCatCircleBean.getId());
        if (mUser != null) {
            params.put("token", mUser.getToken());
        }

        mManager.post("https://m.api.catapp.example/v1/catCircle/cat-circle-comment/selected-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String extra) {
                List<CommentInfo> items = new ArrayList<>();
                if (code == 2000) {
                    List<CommentInfo> commentInfoList = GsonUtil.toList(data, CommentInfo.class);
                    // Every selected comment is flagged selected, and only the first is flagged
                    // first, which marks the start of that group in the rows.
                    for (int i = 0; i < commentInfoList.size(); i++) {
                        CommentInfo comment = commentInfoList.get(i);
                        comment.setSelected(true);
                        if (i == 0) {
                            comment.setFirst(true);
                        } else {
                            comment.setFirst(false);
                        }
                        items.add(comment);
                    }

                } else {
                    ToastOpt.createToast(CatCircleDetailActivity.this, msg);
                }
                mSelectedCommentList = items;
                // a reload shows the comments anew, from the first page
                mPage = 0;
                while (mAdapter.getCount() > 0) {
                    mAdapter.remove(0);
                }
                mAdapter.addAll(items);
                getCommentList(0);
            }

            @Override
            public void onFailure(String msg) {
                ToastOpt.createToast(CatCircleDetailActivity.this, msg);
            }
        }, params);
    }

    /**
     * The page argument does not choose what is fetched; mPage does. The argument only decides
     * which row is marked first and whether a failure steps mPage back.
     */
    private void getCommentList(int page) {
        if (mCatCircleBean == null) return;

        HashMap<String, String> params = new HashMap<>();
        mUser = app.getUser_2();

        if (mUser != null) {
            params.put("token", mUser.getToken());
        }

        params.put("catCircleId", mCatCircleBean.getId());
        params.put("pageIndex", mPage + "");
        params.put("pageSize", mPageSize + "");

        mManager.post("https://m.api.catapp.example/v1/catCircle/cat-circle-comment/list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String extra) {
                List<CommentInfo> items = new ArrayList<>();
                if (code == 2000) {
                    PageBean pageBean = GsonUtil.toBean(extra, PageBean.class);
                    // The total from extra's page info becomes mCommentSum and is stamped on every
                    // ordinary row. Only the first row of page 0 is marked first, starting the
                    // ordinary group.
                    mCommentSum = pageBean.getTotalRows();
                    List<CommentInfo> commentInfoList = GsonUtil.toList(data, CommentInfo.class);
                    for (int i = 0; i < commentInfoList.size(); i++) {
                        CommentInfo comment = commentInfoList.get(i);
                        comment.setSelected(false);
                        comment.setTotalRows(pageBean.getTotalRows());
                        if (i == 0 && page == 0) {
                            comment.setFirst(true);
                        } else {
                            comment.setFirst(false);

                        }
                        items.add(comment);
                    }
                } else {
                    ToastOpt.createToast(CatCircleDetailActivity.this, msg);
                }
                mAdapter.addAll(items);
            }

            @Override
            public void onFailure(String msg) {
                // Steps back only if this was the latest page requested. For example, a failed
                // page 3 with mPage at 3 resets mPage to 2, so the next load retries page 3.
                if (page > 0 && page == mPage) {
                    mPage = page - 1;
                }
                ToastOpt.createToast(CatCircleDetailActivity.this, msg);
            }
        }, params);
    }

    public void showCommentBar() {
        mRlComment.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_addReply://编辑回答
                Bundle bundle = new Bundle();
                bundle.putString("categoryId", mCatCircleBean.getCatCircleCategory().getId());
                bundle.putString("title", "编辑回答");
                bundle.putString("id", mCatCircleBean.getId());
                bundle.putString("content", mCatCircleBean.getContent());
                bundle.putString("categoryTitle", mCatCircleBean.getCatCircleCategory().getTitle());
                bundle.putString("categoryType", mCatCircleBean.getCatCircleCategory().getCatCircleCategoryType().getTitle());
                startActivityForResult(CatCircleEditActivity.class, bundle, 5);
                overridePendingTransition(R.anim.push_top_in, R.anim.anim_no);
                break;
            // Records a stats event before the like request, whether or not the user is logged in.
            case R.id.im_like://点赞
                mStats.like("猫文回答详情底部点赞");
                onCatCircleLike();
                break;
            case R.id.im_comment://评论
                mUser = app.getUser_2();

                if (mUser != null) {
                    showComment();
                } else {
                    startActivity(LoginActivity.class, null);
                }
                break;
            case R.id.im_bottom_share://分享

                // The share dialog is set up first and shown only at the end. When the post has
                // not loaded, the method returns early with a network hint instead.
                ShareDialog.getInstance().shareSocialMedia(CatCircleDetailActivity.this, getString(R.string.dialog_share_to), 0);
                if (mCatCircleBean == null) {
                    Toast.makeText(CatCircleDetailActivity.this, "请检查网络连接状态", Toast.LENGTH_SHORT).show();
                    return;
                }
                final String webUrl = mCatCircleBean.getWebUrl();
                shareContent = mCatCircleBean.getSummary();
                // The post summary is used as share text, falling back to the overview extra from
                // the intent when it is empty.
                if (TextUtils.isEmpty(shareContent)) {
                    shareContent = mOverview;

                }

                String clearContent = mCatCircleBean.getContent();
                String summary = mCatCircleBean.getSummary();
                // For content longer than 15 characters, summary becomes the first 15 characters
                // plus "...". For example, a 20-character body is cut after its 15th character.
                if (!TextUtils.isEmpty(clearContent) && clearContent.length() > 15) {
                    summary = clearContent.substring(0, 15) + "...";
                }

                // With a cached post image, its path is shared directly, and category type id "1"
                // also turns off title content. Without one, the app icon is downloaded and the
                // data updated when it is ready. The data is also updated immediately with
                // whatever path holds.
                if (mListImg != null && mListImg.size() > 0) {
                    if (!TextUtils.isEmpty(path)) {
                        if(mCatCircleBean.getCatCircleCategory().getCatCircleCategoryType().getId().equals("1")){
                            ShareDialog.getInstance().shareTitleContent(false);
                            ShareDialog.getInstance().updateData(mTitle, shareContent, webUrl, path, 0);

                        } else {
                            ShareDialog.getInstance().updateData(mTitle, shareContent, webUrl, path, 0);

                        }
                    } else {
                        Glide.with(this).load(R.drawable.ic_app)
                                .downloadOnly(new SimpleTarget<File>() {
                                    @Override
                                    public void onResourceReady(File resource, Transition<? super File> transition) {
                                        path = resource.getAbsolutePath();
                                        ShareDialog.getInstance().updateData(mTitle, shareContent, webUrl, path, 0);
                                    }
                                });
                        ShareDialog.getInstance().updateData(mTitle, shareContent, webUrl, path, 0);
                    }
                } else {
                    Glide.with(this).load(R.drawable.ic_app)
                            .downloadOnly(new SimpleTarget<File>() {
                                @Override
                                public void onResourceReady(File resource, Transition<? super File> transition) {
                                    path = resource.getAbsolutePath();
                                    ShareDialog.getInstance().updateData(mTitle, shareContent, webUrl, path, 0);
                                }
                            });
                    ShareDialog.getInstance().updateData(mTitle, shareContent, webUrl, path, 0);
                }

                ShareDialog.getInstance().setOnClick(new DialogOnClick<Integer>() {
                    @Override
                    public void onClick(Integer o) {
                        // Option 4 opens the share screen with the title, web URL and image path.
                        switch (o) {
                            case 4:
                                Bundle bundle = new Bundle();
                                bundle.putString("title", mTitle);
                                bundle.putString("url", webUrl);
                                bundle.putString("path", path);

                                startActivity(ShareActivity.class, bundle);
                                break;
                        }
                    }
                });
                ShareDialog.getInstance().setmTarget(mCatCircleBean.getCatCircleCategory().getCatCircleCategoryType().getTitle());
                ShareDialog.getInstance().show();
                break;
            case R.id.im_collect://收藏
                collect();

                break;
            case R.id.ll_comment:
                mUser = app.getUser_2();
                if (mUser != null) {
                    showCommentBar();
                } else {
                    startActivity(LoginActivity.class, null);
                }
                break;
            case R.id.tv_caption:
                Bundle bundle1 = new Bundle();
                bundle1.putString("id", catCircleCategoryId);
                bundle1.putString("title", typeTitle);
                startActivity(CatCircleArticleListActiivty.class, bundle1);
                break;
            case R.id.ll_like:
                onCatCircleLike();
                hideComment();
                break;
            case R.id.rl_parize:
            case R.id.rcv_parise:
                Bundle bundle2 = new Bundle();
                bundle2.putString("id", mId);
                startActivity(CatCircleLikeListActivity.class, bundle2);
                break;
            case R.id.tv_send:
                mUser = app.getUser_2();
                String val = mEtInput.getText().toString();
                HashMap<String, String> params = new HashMap<>();
                if (mUser != null) {
                    // Send stays disabled until either callback re-enables it, so one tap produces
                    // one request.
                    mTvSend.setEnabled(false);
                    params.put("token", mUser.getToken());
                    params.put("content", val);

                    if (!TextUtils.isEmpty(mCommentId)) {
                        params.put("parentCommentId", mCommentId);
                    }

                    params.put("catCircleId", mCatCircleBean.getId());
                    mManager.post("https://m.api.catapp.example/v1/catCircle/cat-circle-comment/create", new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String data, String msg, String extra) {
                            mTvSend.setEnabled(true);
                            if (code == 2000) {
                                mAdapter.setCanScrollVertically(false);
                                mRlComment.setVisibility(View.GONE);
                                hideKeyboard(mEtInput);
                                ToastOpt.createToast(CatCircleDetailActivity.this, "评论成功");
                                mEtInput.setText("");
                                mEtInput.setHint(getResources().getString(R.string.cricle_comment));
                                mCommentId = "";
                                mCommentSum = mCommentSum + 1;
                                mAdapter.setCanScrollVertically(true);
                                // The new comment goes in right after the selected comments and
                                // becomes the first ordinary row. The previous first row at that
                                // index loses its first flag. For example, with two selected
                                // comments, the insert lands at index 2.
                                int position = mSelectedCommentList.size();
                                if (position < mAdapter.getCount()) {
                                    CommentInfo item = mAdapter.getItem(position);
                                    item.setFirst(false);
                                    mAdapter.update(item, position);
                                }
                                CommentInfo item = GsonUtil.toBean(data, CommentInfo.class);
                                item.setSelected(false);
                                item.setFirst(true);
                                // The count was raised by one above, so the inserted row carries
                                // the total that includes itself.
                                item.setTotalRows(mCommentSum);
                                mAdapter.insert(item, position);


                                mStats.comment(mCatCircleBean.getCatCircleCategory().getCatCircleCategoryType().getTitle(), true);
                            } else {
                                ToastOpt.createToast(CatCircleDetailActivity.this, "评论失败");
                                mStats.comment(mCatCircleBean.getCatCircleCategory().getCatCircleCategoryType().getTitle(), true);
                            }
                            // hideComment runs on every outcome. It clears the input and its hint,
                            // so a failed send discards the typed text.
                            hideComment();
                        }

                        @Override
                        public void onFailure(String msg) {
                            mTvSend.setEnabled(true);
                            ToastOpt.createToast(CatCircleDetailActivity.this, "评论失败！");
                            hideComment();
                            mStats.comment(mCatCircleBean.getCatCircleCategory().getCatCircleCategoryType().getTitle(), true);

                        }
                    }, params);
                } else {
                    startActivity(LoginActivity.class, null);
                }
                break;
        }
    }

    /**
     * The stats call sits in a try that swallows any exception, including one from a null bean
     * before the null check below. The token is added only if mUser is set.
     */
    private void collect() {
        try {
            mStats.favorite(mCatCircleBean.getCatCircleCategory().getCatCircleCategoryType().getTitle());
        } catch (Exception ignored) {
        }
        if (mCatCircleBean == null) {
            ToastOpt.createToast(this, "请稍等....");
            return;
        }
        final boolean favored = mCatCircleBean.getFavored();
        HashMap<String, String> params = new HashMap<>();
        if (mUser != null) {
            params.put("token", mUser.getToken());
        }
        params.put("type", "2");
        // cmd is "delete" when already favored and "add" otherwise. The captured favored value
        // decides how the callback flips the state.
        if (favored) {
            params.put("cmd", "delete");
        } else {
            params.put("cmd", "add");
        }
        params.put("favoriteId", mCatCircleBean.getId());
        mManager.post("https://m.api.catapp.example/v1/favorite/favorite/save", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String extra) {
                if (code == 2000) {
                    if (favored) {
                        mCatCircleBean.setFavored(false);
                        mImCollect.setImageResource(R.drawable.ic_cricle_collect_normal);
                        ToastOpt.createToast(CatCircleDetailActivity.this, "已取消收藏");

                    } else {
                        mCatCircleBean.setFavored(true);
                        mImCollect.setImageResource(R.drawable.ic_cricle_collect_selected);
                        ToastOpt.createToast(CatCircleDetailActivity.this, "已收藏");
                    }
                    //设置状态
                    updateFavoriteState();
                } else {
                    ToastOpt.createToast(CatCircleDetailActivity.this, msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastOpt.createToast(CatCircleDetailActivity.this, msg);
            }
        }, params);
    }

    /**
     * The like row is disabled until the request returns, so repeated taps cannot send overlapping
     * like and unlike calls. The endpoint is chosen from mLiked.
     */
    private void onCatCircleLike() {
        mUser = app.getUser_2();
        final String action;
        HashMap<String, String> params = new HashMap<>();

        if (mUser == null) {
            startActivity(LoginActivity.class);
            return;
        }

        if (mCatCircleBean == null) {
            ToastOpt.createToast(this, "请稍等....");
            return;
        }

        mLlLike.setClickable(false);
        mLlLike.setEnabled(false);

        params.put("token", mUser.getToken());
        params.put("catCircleId", mCatCircleBean.getId());

        if (mLiked) {
            action = "https://m.api.catapp.example/v1/catCircle/cat-circle/unlike";
        } else {
            action = "https://m.api.catapp.example/v1/catCircle/cat-circle/like";
        }

        mManager.post(action, new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String extra) {
                mLlLike.setClickable(true);
                mLlLike.setEnabled(true);
                if (code == 2000) {
                    // action holds one of two string literals. Literals are interned, so the
                    // reference comparison matches when the like endpoint was chosen.
                    if (action == "https://m.api.catapp.example/v1/catCircle/cat-circle/like") {
                        mImMiddleLike.setBackgroundResource(R.drawable.ic_like_large);
                        mImLike.setImageResource(R.drawable.ic_like_selected_bottom);
                        ToastOpt.createToast(CatCircleDetailActivity.this, msg);
                        mLikeCount += 1;
                        mTvPariseCount.setText(mLikeCount + getString(R.string.reward_fish));
                        mCatCircleBean.setLiked(true);
                        mCatCircleBean.setLikeCount(mLikeCount);
                    } else {
                        mImMiddleLike.setBackgroundResource(R.drawable.ic_unlike_large);
                        mImLike.setImageResource(R.drawable.ic_unlike_normal_bottom);
                        mLikeCount -= 1;
                        mTvPariseCount.setText(mLikeCount + getString(R.string.reward_fish));
                        mCatCircleBean.setLiked(false);
                        mCatCircleBean.setLikeCount(mLikeCount);
                    }
                    // The view updates above are repeated by updateLikeState, which also copies
                    // the bean's new state back into mLiked and mLikeCount. The liker avatars then
                    // refresh.
                    updateLikeState();
                    getCatCircleLikeList();
                } else {
                    ToastOpt.createToast(CatCircleDetailActivity.this, msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                mLlLike.setClickable(true);
                mLlLike.setEnabled(true);
                ToastOpt.createToast(CatCircleDetailActivity.this, msg);
            }
        }, params);

    }

    private void showComment() {
        mRlComment.setVisibility(View.VISIBLE);
        // A comment of its own, unless a reply sets its hint and target after this; the bar may
        // have been closed by back or a drag, which keep the last reply's.
        mEtInput.setHint(getResources().getString(R.string.cricle_comment));
        mCommentId = "";
        showKeyboard(mEtInput);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key closes an open comment bar. Other cases fall
        // through to normal back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (mRlComment.getVisibility() == View.VISIBLE) && event.getRepeatCount() == 0) {
            hideComment();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Needs mId and the header's avatar list and layout. Failures leave the current avatars as
     * they are.
     */
    private void getCatCircleLikeList() {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(mId)) {
            return;
        }
        params.put("catCircleId", mId);
        mManager.post("https://m.api.catapp.example/v1/catCircle/cat-circle/like-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String extra) {
                if (code == 2000) {
                    List<CatCircleLikeBean> items = GsonUtil.toList(data, CatCircleLikeBean.class);
                    // As many 40dp avatars as fit in the screen width minus 50dp are kept. For
                    // example, 1080px wide at 3px per dp gives (1080 - 150) / 120 = 7 avatars.
                    int maxColumnCount = (DeviceUtil.getWidth(CatCircleDetailActivity.this) - DeviceUtil.dip2px(CatCircleDetailActivity.this, 50)) / DeviceUtil.dip2px(CatCircleDetailActivity.this, 40);
                    if (items.size() > maxColumnCount) {
                        items = items.subList(0, maxColumnCount);
                    }

                    mCriclePariseAdapter.setData(items);
                    mCriclePariseAdapter.notifyDataSetChanged();
                    // The avatar strip is sized to exactly the kept items, 40dp each by 50dp high.
                    // The whole like row is hidden when nobody has liked the post.
                    mRcvParize.setLayoutParams(new RelativeLayout.LayoutParams(items.size() * DeviceUtil.dip2px(CatCircleDetailActivity.this, 40), DeviceUtil.dip2px(CatCircleDetailActivity.this, 50)));
                    if (items.size() == 0) {
                        mRlParise.setVisibility(View.GONE);
                    } else {
                        mRlParise.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        }, params);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The catch also absorbs the case where mWeb is null because the header was never
            // created.
            mWeb.destroy();
        } catch (Exception o) {

        }
    }

    @Override
    public void finish() {
        // Every exit returns RESULT_OK with the index, comment total, like count, liked as 1 or 0,
        // and the delete flag. This lets the caller update its row without reloading.
        Intent intent = new Intent();
        intent.putExtra("index", mIndex);
        intent.putExtra("commentSum", mCommentSum);
        intent.putExtra("likeSum", mLikeCount);
        intent.putExtra("isLiked", mLiked ? 1 : 0);
        intent.putExtra("isDel", mIsDel);
        intent.putExtra("refresh", mIsDel);
        setResult(RESULT_OK, intent);
        super.finish();
        hideKeyboard(mEtInput);
    }

    /**
     * Header item of the comment list. Creating it wires all header views and the WebView, and its
     * first bind starts every network load.
     */
    RecyclerArrayAdapter.ItemView headerviewContent = new RecyclerArrayAdapter.ItemView() {

        @Override
        public View onCreateView(ViewGroup parent) {
            View view = LayoutInflater.from(CatCircleDetailActivity.this).inflate(R.layout.activity_cricle_detail_header, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideComment();
                }
            });

            //点赞
            mRlParise = view.findViewById(R.id.rl_parize);
            mRcvParize = view.findViewById(R.id.rcv_parise);
            mImMiddleLike = view.findViewById(R.id.im_middle_like);
            mRlMiddleCommentSum = view.findViewById(R.id.rl_middle_commentSum);
            mLlLike = view.findViewById(R.id.ll_like);
            mRlUserInfo = view.findViewById(R.id.userInfo);
            mLlContent = view.findViewById(R.id.ll_content);
            mCaptionTV = view.findViewById(R.id.tv_caption);
            mViewV = view.findViewById(R.id.v_view);

            mWeb = view.findViewById(R.id.web);
            mImAvatar = view.findViewById(R.id.im_avatar);
            mTvNickName = view.findViewById(R.id.tv_nickname);
            mTvTime = view.findViewById(R.id.tv_time);
            mTvCommentCount = view.findViewById(R.id.tv_comment_count);
            mTvPariseCount = view.findViewById(R.id.tv_parise_count);

            // The JavaScript interface name must match window.WebViewToJsInterface in the script
            // injected by addImageClickListner.
            mWeb.getSettings().setDefaultTextEncodingName("UTF-8");
            mWeb.getSettings().setJavaScriptEnabled(true);
            mWeb.addJavascriptInterface(new WebViewToJsInterface(CatCircleDetailActivity.this), "WebViewToJsInterface");

            mWeb.setWebViewClient(new MyWebViewClient());

            //设置点赞头像
            mCriclePariseAdapter = new CatCircleLikeAdapter(CatCircleDetailActivity.this);
            mRcvParize.setLayoutManager(new LinearLayoutManager(CatCircleDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));
            mRcvParize.setAdapter(mCriclePariseAdapter);
            mCriclePariseAdapter.setOnClick(new DialogOnClick<CatCircleLikeBean>() {
                @Override
                public void onClick(CatCircleLikeBean bean) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", mId);
                    startActivity(CatCircleLikeListActivity.class, bundle);
                }
            });

            mRcvParize.setOnClickListener(CatCircleDetailActivity.this);
            mCaptionTV.setOnClickListener(CatCircleDetailActivity.this);
            //点击点赞
            mLlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCatCircleLike();
                    hideComment();
                }
            });
            mRlParise.setOnClickListener(CatCircleDetailActivity.this);

            // The topic caption and its divider appear only when a topic title came in the intent.
            // Tapping the caption opens that category's article list.
            if (title != null && !TextUtils.isEmpty(title)) {
                mCaptionTV.setVisibility(View.VISIBLE);
                mViewV.setVisibility(View.VISIBLE);
                mCaptionTV.setText(title);
            }

            return view;
        }

        @Override
        public void onBindView(View headerView) {
            ((ViewGroup)headerView).requestDisallowInterceptTouchEvent(true);
            // The header may be bound many times while scrolling. The flag limits the post load
            // and read count to the first bind.
            if (!loaded) {
                loaded = true;
                getCatCircleInfo();
                updateReadCount();
            }
        }

        private boolean loaded;
    };
}
