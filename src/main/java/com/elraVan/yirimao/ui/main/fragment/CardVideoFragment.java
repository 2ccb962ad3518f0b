/*
 * Shows one video card inside a host activity and lets the user flip between the card face and its
 * comment panel using chained fade animations. The card arrives through setData and is drawn by
 * initData on every resume. The views it draws into are bound by init through initView and
 * initCommentAdapter, so those views must exist before onResume runs. Comments are loaded page by
 * page, and posting, replying, liking, reporting and deleting each post through the shared network
 * manager, acting on the reply only when its code is 2000. Comment text input belongs to the host
 * activity, which is reached by instanceof checks; the bottom comment bar is hidden while that
 * input is open and shown again afterwards.
 */
package com.elraVan.yirimao.ui.main.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.water.bean.PageBean;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.water.videoPlayer.VideoPlayerActivity;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.bean.card.CommentInfo;
import com.elraVan.yirimao.bean.report.ReportTypeBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.PixelDensityUtil;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.foundation.share.ShareActivity;
import com.elraVan.yirimao.foundation.share.ShareDialog;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.card.activity.ActivityInfoActivity;
import com.elraVan.yirimao.ui.card.activity.CardCategoryListActivity;
import com.elraVan.yirimao.ui.card.activity.CardListActivity;
import com.elraVan.yirimao.ui.main.activity.CardActivity;
import com.elraVan.yirimao.ui.main.adapter.CommentAdapter;
import com.elraVan.yirimao.ui.main.callback.IComment;
import com.elraVan.yirimao.ui.mine.activity.FavoriteDetailActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles every registered tap itself in onClick, and exposes checkComment, backComment,
 * showBottom and setLikeNum as public methods for outside callers.
 */
public class CardVideoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Card shown by the fragment, read from the "info" argument; while it is null initData draws
     * nothing, and the like, share, favorite and video handlers read it directly.
     */
    private CardBean info = null;

    private boolean isLoadSuccess = false;

    /**
     * The four animators form two chains: right-out then right-in flips to the comments, and
     * left-out then left-in flips back to the card; all four are rebuilt on every resume.
     */
    private ObjectAnimator mLeftOutAnimator;  //评论在左出
    private ObjectAnimator mRightInAnimator;  //评论从右入
    private ObjectAnimator mRightOutAnimator;  //卡片淡出
    private ObjectAnimator mLeftInAnimator;  //卡片淡入
    private AnimatorSet mLeftOutSet;
    private AnimatorSet mRightInSet;
    private AnimatorSet mRightOutSet;
    private AnimatorSet mLeftInSet;
    private FrameLayout mFlipLayout;
    private RelativeLayout mLlContain;
    private RelativeLayout mRlContain;
    private RelativeLayout mLlComment;
    private LinearLayout mRlCardContainer;
    private RelativeLayout mRlCard;
    private RelativeLayout mRlComment;
    private ImageView mImCover;
    private ImageView mImLike;
    private ImageView mImComment;
    private ImageView mImShare;
    private ImageView mImVideoOpen;
    private ImageView mImTag;
    private ImageView mImCommentDel;
    private XRecyclerView mRcvComment;
    private TextView mTvCommentTitle;
    private List<CommentInfo> mListComment = new ArrayList<>();
    private CommentAdapter mAdapter;
    private int size = 0;
    private boolean isFinish = false;
    private TextView mTvContent;
    private TextView mTvTitle;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Local path of the downloaded cover file, set when Glide finishes; it is null until then and
     * is passed to the share dialog and the share screen.
     */
    private String imagePath;
    private TextView mTvLikeNum;
    private TextView mTvCommentNum;
    private RelativeLayout mLlLike;
    private View mLlCommentBottom;
    /**
     * Re-read from app.getUser_2() before each action, so login state is checked at the moment of
     * the tap rather than once at creation.
     */
    private UserBean mUser;
    /**
     * Mirrors info.isLiked() as set by initData, not the card's favored string.
     */
    private boolean isFavored;
    /**
     * Sent as the page size and also used as the last-page test: a page that returns fewer than 10
     * items ends loading.
     */
    private int mPageSize = 10;
    /**
     * Zero-based page index; refresh and the first panel open after a resume reset it to 0, and
     * load-more increments it.
     */
    private int mPage = 0;
    /**
     * Selected comments from the separate selected-list request, handed to the adapter alongside
     * the paged list.
     */
    private List<CommentInfo> mListSelect = new ArrayList<>();
    /**
     * Like count as displayed, moved by one locally after each successful like or unlike instead
     * of being refetched.
     */
    private int mLikeNum = 0;
    /**
     * Total comment count from the last page reply; create adds one and delete subtracts one so
     * the badge stays in step without a reload.
     */
    private int totalRows = 0;
    private int marginLeft;
    /**
     * Set once comments have been loaded since the last resume; onPause clears it so the next open
     * reloads from page 0.
     */
    private boolean isOpenComment = false;
    private LinearLayout mShadowLayer;
    private boolean mIsShowBack;

    @Override
    public void setData(Bundle arguments) {
        super.setData(arguments);
        if (arguments != null) {
            if (arguments.containsKey("info")) {
                info = arguments.getParcelable("info");
            }
            if (arguments.containsKey("size")) {
                size = arguments.getInt("size");
            }
        }
    }

    @Override
    public void onResume() {
        // initData and initSwitchAnimators both use views bound in init, so they rely on init
        // having run already.
        super.onResume();
        initData();
        initSwitchAnimators();   //初始化卡片与评论的切换动画
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forces the next comment-panel open to fetch the comments again.
        isOpenComment = false;
    }

    /**
     * Each fade lasts 250 ms, so a full flip in either direction takes about 500 ms. The right-out
     * end listener reads mRightInAnimator only when the fade finishes, which is why that field can
     * be assigned further down in this method.
     */
    private void initSwitchAnimators() {
        mRightOutAnimator = ObjectAnimator.ofFloat(mRlCardContainer, "alpha", 1.0f, 0);
        mRightOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                if (alpha >= 90.00f) {
                    mRlCardContainer.setVisibility(View.GONE);
                }
            }
        });
        mRightOutAnimator.setDuration(250);
        // The card face is hidden and the comment panel made visible before the panel fades in, so
        // the fade is never run on a GONE view.
        mRightOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRlComment.setVisibility(View.VISIBLE);
                mRightInAnimator.start();
                mRlCardContainer.setVisibility(View.GONE);
            }
        });

        mRightInAnimator = ObjectAnimator.ofFloat(mRlComment, "alpha", 0, 1.0f);
        mRightInAnimator.setDuration(250);
        mLeftOutAnimator = ObjectAnimator.ofFloat(mRlComment, "alpha", 1.0f, 0);

        mLeftOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                if (alpha <= -90.00f) {
                    mRlCardContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        mLeftOutAnimator.setDuration(250);
        // On the way back the card container is shown before it fades in, and the comment panel
        // stays visible until left-in ends.
        mLeftOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRlCardContainer.setVisibility(View.VISIBLE);
                mLeftInAnimator.start();

            }
        });
        mLeftInAnimator = ObjectAnimator.ofFloat(mRlCardContainer, "alpha", 0,1.0f);
        // Hiding the comment panel only after the card has fully faded in keeps checkComment true
        // through the whole return flip.
        mLeftInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRlComment.setVisibility(View.GONE);
            }
        });
        mLeftInAnimator.setDuration(250);
    }

    @Override
    protected void init() {
        // initView must run first because initCommentAdapter attaches the adapter to the comment
        // list that initView looks up.
        super.init();
        initView();
        initCommentAdapter();
    }

    /**
     * Fetches the selected comments for this card, sending the token only when someone is logged
     * in.
     */
    private void loadCardCommentSelect() {
        mUser = app.getUser_2();
        Map<String, String> params = new HashMap<>();
        params.put("cardId", info.getId() + "");
        if (mUser != null) {
            params.put("token", mUser.getToken());
        }
        manager.post("https://m.api.catcard.example/v1/card/card-comment/selected-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String pageData) {
                // Only code 2000 replaces the selection; other codes and failures leave the
                // previous selection on the adapter.
                if (code == 2000) {
                    mListSelect = GsonUtil.toList(data, CommentInfo.class);
                    mAdapter.setmListSelect(mListSelect);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String message) {
            }
        }, params);
    }

    /**
     * Closes the host's comment input and brings back the bottom bar, but only for three host
     * types; under any other host it does nothing.
     */
    private void hideInput() {
        if (mContext instanceof CardActivity) {
            ((CardActivity) mContext).hideComment();
            mLlCommentBottom.setVisibility(View.VISIBLE);
        }else if (mContext instanceof ActivityInfoActivity){
            ((ActivityInfoActivity) mContext).hideComment();
            mLlCommentBottom.setVisibility(View.VISIBLE);
        }else if (mContext instanceof FavoriteDetailActivity){
            ((FavoriteDetailActivity) mContext).hideComment();
            mLlCommentBottom.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds views, wires click and list callbacks, and finishes by sizing the card through sizeUi.
     */
    private void initView() {

        mTvLikeNum = mView.findViewById(R.id.tv_like_num);
        mTvCommentNum = mView.findViewById(R.id.tv_comment_num);
        mLlLike = mView.findViewById(R.id.ll_like);
        mLlComment = mView.findViewById(R.id.ll_comment);
        mLlCommentBottom = mView.findViewById(R.id.ll_comment_bottom);
        mFlipLayout = mView.findViewById(R.id.flip);
        mRlCard = mView.findViewById(R.id.rl_card);
        mShadowLayer = mView.findViewById(R.id.shadow_layer);
        PixelDensityUtil.isAddShadow(mShadowLayer);
        mRlCardContainer = mView.findViewById(R.id.cardContainer);
        mImVideoOpen = mView.findViewById(R.id.im_video_open);
        mImCommentDel = mView.findViewById(R.id.im_comment_del);
        mRcvComment = mView.findViewById(R.id.rcv_comment);
        mRcvComment.setLayoutManager(new LinearLayoutManager(mContext));
        mTvCommentTitle = mView.findViewById(R.id.tv_comment_title);
        mRlComment = mView.findViewById(R.id.cardComment);
        mImCover = mView.findViewById(R.id.videoCard);
        // First square sizing: screen width minus two value_8dp and two value_15dp margins. If
        // those resolve to 24 px and 45 px on a 1080 px screen, the side is 1080 − 48 − 90 = 942
        // px. sizeUi replaces this layout at the end of initView.
        int card_pic_width = DeviceUtil.getWidth(mContext) - (int) getResources().getDimension(R.dimen.value_8dp) * 2 - (int) getResources().getDimension(R.dimen.value_15dp) * 2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(card_pic_width, card_pic_width);
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), 0);
        mImCover.setLayoutParams(layoutParams);
        mTvTitle = mView.findViewById(R.id.tv_title);
        mImTag = mView.findViewById(R.id.im_tag);
        mTvContent = mView.findViewById(R.id.content);
        mImLike = mView.findViewById(R.id.im_main_like);
        mImShare = mView.findViewById(R.id.im_main_share);
        mImComment = mView.findViewById(R.id.im_main_comment);
        mLlLike.setOnClickListener(this);
        mImTag.setOnClickListener(this);
        mImShare.setOnClickListener(this);
        mImCover.setOnClickListener(this);
        mLlComment.setOnClickListener(this);
        mImCommentDel.setOnClickListener(this);
        mImVideoOpen.setOnClickListener(this);
        mLlCommentBottom.setOnClickListener(this);
        mRcvComment.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the selected comments as well, then page 0, and that reply
                // clears the adapter before the new items are set.
                mPage = 0;
                loadCardCommentSelect();
                loadComment(mPage);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page and does not reload the selected comments.
                mPage++;
                loadComment(mPage);
            }
        });

        mRcvComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the list closes the comment input, so scrolling or tapping the list
                // dismisses typing.
                hideInput();
                // Returning false leaves the event to the list, so scrolling still works.
                return false;
            }
        });
        sizeUi();

    }

    /**
     * Opens the host's comment input when a user is logged in; a null bean starts a top-level
     * comment and a comment bean starts a reply. When no one is logged in it opens the login
     * screen instead. Under a host that is none of the four listed types, the bottom bar is hidden
     * but no input is shown.
     */
    private void apply(CommentInfo bean) {
        mUser = app.getUser_2();
        if (mUser != null) {
            mLlCommentBottom.setVisibility(View.GONE);
            if (mContext instanceof CardActivity) {
                ((CardActivity) mContext).showComment(new IComment() {
                    @Override
                    public void sendComment(String content, String id) {
                        createComment(content, id);
                    }
                }, bean);
            } else if (mContext instanceof ActivityInfoActivity) {
                ((ActivityInfoActivity) mContext).showComment(new IComment() {
                    @Override
                    public void sendComment(String content, String id) {
                        createComment(content, id);
                    }
                }, bean);
            } else if (mContext instanceof FavoriteDetailActivity) {
                ((FavoriteDetailActivity) mContext).showComment(new IComment() {
                    @Override
                    public void sendComment(String content, String id) {
                        createComment(content, id);
                    }
                }, bean);
            } else if (mContext instanceof CardListActivity) {
                ((CardListActivity) mContext).showComment(new IComment() {
                    @Override
                    public void sendComment(String content, String id) {
                        createComment(content, id);
                    }
                }, bean);
            }
        } else {
            startActivity(LoginActivity.class, null);
        }
    }

    /**
     * Posts a new comment or reply, then appends it to the adapter and raises the count on
     * success.
     */
    private void createComment(String commentContent, String cardCommentId) {
        mUser = app.getUser_2();
        Map<String, String> map = new HashMap<>();
        map.put("cardId", info.getId() + "");
        map.put("content", commentContent);
        // A reply carries the parent comment's id; an empty or null id posts a top-level comment.
        if (!TextUtils.isEmpty(cardCommentId))
            map.put("cardCommentId", cardCommentId);
        // This check comes before the bar is disabled, so a logged-out send never leaves the bar
        // disabled.
        if (mUser == null) {
            mLlCommentBottom.setVisibility(View.VISIBLE);
            ToastOpt.createToast(mContext, getResources().getString(R.string.toast_please_login));
            return;
        }
        map.put("token", mUser.getToken());
        // The bar is disabled for the length of the request and re-enabled in both callbacks, so
        // it cannot be tapped again while a send is in flight.
        mLlCommentBottom.setEnabled(false);
        manager.post("https://m.api.catcard.example/v1/card/card-comment/create", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String pageData) {
                if (code == 2000) {
                    CommentInfo bean = GsonUtil.toBean(data, CommentInfo.class);
                    mAdapter.addData(bean);
                    mAdapter.notifyDataSetChanged();
                    // The local increment keeps the badge in line with the appended item; for
                    // example, 12 becomes 13 without a refetch.
                    totalRows += 1;
                    setCommentNum(totalRows);
                    mStats.comment("猫片卡", true);
                } else {
                    ToastOpt.createToast(mContext, msg);
                    mStats.comment("猫片卡", false);
                }
                mLlCommentBottom.setVisibility(View.VISIBLE);
                mLlCommentBottom.setEnabled(true);
            }

            @Override
            public void onFailure(String message) {
                mLlCommentBottom.setVisibility(View.VISIBLE);
                mStats.comment("猫片卡", false);
                mLlCommentBottom.setEnabled(true);
            }
        }, map);
    }

    /**
     * Does nothing when app or info is null; otherwise it requests one page of comments sized by
     * mPageSize.
     */
    private void loadComment(int page) {
        if (null != app) {
            mUser = app.getUser_2();
            if (null != info) {
                Map<String, String> map = new HashMap<>();
                map.put("cardId", info.getId() + "");
                if (mUser != null)
                    map.put("token", mUser.getToken());
                map.put("pageSize", mPageSize + "");
                map.put("pageIndex", page + "");
                manager.post("https://m.api.catcard.example/v1/card/card-comment/list", new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String data, String msg, String pageData) {
                        // Both callbacks close the loading dialog that the first panel open shows.
                        DialogUtil.dismiss(mContext);
                        if (code == 2000) {
                            List<CommentInfo> list = GsonUtil.toList(data, CommentInfo.class);
                            PageBean pageBean = GsonUtil.toBean(pageData, PageBean.class);
                            if (null != pageBean)
                                totalRows = pageBean.getTotalRows();
                            // Page 0 clears the adapter first, so both a refresh and the first
                            // open replace the list instead of extending it.
                            if (page == 0) {
                                mAdapter.clear();
                            }
                            mAdapter.setTotalRow(totalRows);
                            setCommentNum(totalRows);
                            mAdapter.setData(list);
                            mAdapter.notifyDataSetChanged();
                            mRcvComment.loadMoreComplete();
                            mRcvComment.refreshComplete();

                            // With 23 comments, pages 0 and 1 return 10 items each and page 2
                            // returns 3; 3 < 10 ends loading. When the total is an exact multiple
                            // of 10, the next call returns 0 items and ends it.
                            if (list.size() < mPageSize) {
                                mRcvComment.setNoMore(true, getString(R.string.no_more_comment));
                            } else {
                                mRcvComment.setNoMore(false);
                            }
                        } else {
                            ToastOpt.createToast(mContext, msg);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // A failure stops both spinners and marks the list as having no more
                        // items.
                        DialogUtil.dismiss(mContext);
                        mRcvComment.loadMoreComplete();
                        mRcvComment.refreshComplete();
                        mRcvComment.setNoMore(true);
                    }
                }, map);
            }
        }

    }

    /**
     * Caps the badge at 9999 and shows nothing for 0; for example, 12345 displays "9999".
     */
    private void setCommentNum(int totalRows) {
        if (totalRows > 9999) {
            mTvCommentNum.setText("9999");
        } else if (totalRows == 0) {
            mTvCommentNum.setText("");
        } else {
            mTvCommentNum.setText(totalRows + "");
        }
    }

    /**
     * Uses the same display rule as the comment badge: above 9999 shows "9999", and 0 shows an
     * empty label.
     */
    public void setLikeNum(int likeNum) {
        if (likeNum > 9999) {
            mTvLikeNum.setText("9999");
        } else if (likeNum == 0) {
            mTvLikeNum.setText("");
        } else {
            mTvLikeNum.setText(likeNum + "");
        }
    }


    /**
     * Fills the card face from info; nothing is drawn when info is null.
     */
    private void initData() {

        if (info == null)
            return;

        mDisplayed = true;
        // Downloads the cover to a local file first so the path can be kept for sharing, then
        // displays that file in the cover view.
        Glide.with(mContext).load(OSSUtil.getCardCoverImageUrl(info.getImageUrl())).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                imagePath = resource.getAbsolutePath();
                Glide.with(mContext).load(resource.getAbsolutePath()).into(mImCover);
            }
        });
        // The comment badge starts from the card's own count and is replaced by totalRows once a
        // page of comments loads.
        setCommentNum(info.getCommentCount());
        mLikeNum = info.getLikeCount();
        setLikeNum(mLikeNum);
        info.getFavored();
        // The like icon and isFavored both follow info.isLiked().
        if (info.isLiked()) {
            mImLike.setImageResource(R.drawable.ic_like_normal);
            isFavored = true;
        } else {
            mImLike.setImageResource(R.drawable.ic_unlike_normal);
            isFavored = false;
        }
        mTvCommentTitle.setText(info.getTitle());
        mUser = app.getUser_2();
        mTvTitle.setText(info.getTitle());
        mImTag.setBackgroundResource(R.drawable.ic_cat_video_tag);
        if (null != mTvContent)
            mTvContent.setText(info.getOverview());
    }

    /**
     * Creates the comment adapter and wires its like and item-tap callbacks, each of which
     * requires a logged-in user or opens the login screen.
     */
    private void initCommentAdapter() {
        mAdapter = new CommentAdapter(mContext);
        mRcvComment.setAdapter(mAdapter);
        mAdapter.setOnPariseClick(new DialogOnClickByIndex<CommentInfo>() {
            @Override
            public void onClick(CommentInfo bean, int pos) {

                mUser = app.getUser_2();
                if (mUser != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("cardCommentId", bean.getId());
                    params.put("token", mUser.getToken());
                    // Type "2" removes an existing like and type "1" adds one, chosen from the
                    // bean's state at the moment of the tap.
                    if (bean.isLiked()) {
                        params.put("type", "2");
                    } else {
                        params.put("type", "1");
                    }
                    final boolean wasLiked = bean.isLiked();
                    manager.post("https://m.api.catcard.example/v1/card/card-comment/like", new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String data, String msg, String pageData) {
                            if (code == 2000) {
                                // The bean is changed only if it still holds the state the
                                // request was built from, so a repeated reply is not applied twice.
                                if (wasLiked != bean.isLiked()) {
                                    // already applied by an earlier reply
                                } else if (bean.isLiked()) {
                                    //取消点赞
                                    bean.setLikeCount(bean.getLikeCount() - 1);
                                    bean.setLiked((false));
                                } else {
                                    //点赞
                                    bean.setLikeCount(bean.getLikeCount() + 1);
                                    bean.setLiked((true));
                                    ToastOpt.createToast(mContext, msg);
                                }
                                // The bean is written back at the tapped position and the list is
                                // redrawn, even when the guard skipped the change.
                                mAdapter.setItem(bean, pos);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                ToastOpt.createToast(mContext, msg);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                        }
                    }, params);
                } else {
                    startActivity(LoginActivity.class, null);
                }
            }
        });
        mAdapter.setOnClick(new DialogOnClickByIndex<CommentInfo>() {
            @Override
            public void onClick(final CommentInfo bean, final int position) {
                UserBean user = bean.getUser();
                // Stays empty when the comment has no user; this id is handed to the answer dialog
                // with the choice callback.
                String userId = "";
                if (null != user)
                    userId = bean.getUser().getId() + "";

                // The comment input is closed before the menu opens, so the menu never sits over
                // an open input.
                hideInput();
                mUser = app.getUser_2();
                if (mUser != null) {
                    DialogUtil.showAnswer(mContext, new DialogOnClick<Integer>() {
                        @Override
                        public void onClick(Integer object) {
                            // Index 0 replies, 1 copies the text, 2 reports and 3 deletes after
                            // confirmation; any other index does nothing.
                            switch (object) {
                                case 0:
                                    apply(bean);
                                    break;
                                case 1:
                                    Util.copyClipboard(getActivity(), bean.getContent());
                                    break;
                                case 2:
                                        // Report types are parsed from the JSON stored under
                                        // "reportType" in preferences each time a report is
                                        // chosen.
                                        List<ReportTypeBean> listBean = GsonUtil.toList(spUtil.getString("reportType"), ReportTypeBean.class);

                                    DialogUtil.showReport(mContext, new DialogOnClick<ReportTypeBean>() {
                                        @Override
                                        public void onClick(ReportTypeBean reportType) {
                                            report(bean.getId(), reportType.getId() + "");
                                        }
                                    }, listBean);
                                    break;
                                case 3:
                                    DialogUtil.showSimpleAlertDialog(mContext, new DialogOnClick() {
                                        @Override
                                        public void onClick(Object obj) {
                                            mUser = app.getUser_2();
                                            Map<String, String> params = new HashMap<>();
                                            params.put("cardCommentId", bean.getId());
                                            if (mUser != null)
                                                params.put("token", mUser.getToken());
                                            manager.post("https://m.api.catcard.example/v1/card/card-comment/delete", new HttpCallback() {
                                                @Override
                                                public void onSuccess(int code, String data, String msg, String pageData) {
                                                    if (code == 2000) {
                                                        ToastOpt.createToast(mContext, "删除成功");
                                                        // On success the count drops by one and the adapter
                                                        // gets the new total before the row at the tapped
                                                        // position is removed.
                                                        totalRows -= 1;
                                                        setCommentNum(totalRows);
                                                        mAdapter.setTotalRow(totalRows);
                                                        mAdapter.notifyDataSetChanged();
                                                        mAdapter.removeByIndex(position);
                                                    } else {
                                                        ToastOpt.createToast(mContext, "删除失败");
                                                    }
                                                }

                                                @Override
                                                public void onFailure(String message) {
                                                }
                                            }, params);
                                        }
                                    }, "删除评论");
                                    break;
                            }
                        }
                    }, userId);
                } else {
                    startActivity(LoginActivity.class, null);
                }
            }
        });
    }

    /**
     * Requires a logged-in user, because the token is read without a null check; its only caller
     * is the comment menu, which opens only for a logged-in user. Every report sent from here uses
     * type "1".
     */
    private void report(String commentId, String reportTypeId) {
        mUser = app.getUser_2();
        Map<String, String> params = new HashMap<>();
        params.put("token", mUser.getToken());
        params.put("reportId", commentId);
        params.put("reportTypeId", reportTypeId);
        params.put("type", "1");
        manager.post("https://m.api.catcard.example/v1/report/report/create", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String pageData) {
                if (code == 2000) {
                    ToastOpt.createToast(mContext, getString(R.string.reported));
                } else {
                    ToastOpt.createToast(mContext, msg);
                }
            }

            @Override
            public void onFailure(String message) {
            }
        }, params);
    }

    /**
     * Final square sizing: screen width minus 45 dp, centred horizontally. On a 1080 px screen at
     * density 3 the side is 1080 − 135 = 945 px. If value_8dp is 24 px and value_2dp is 6 px,
     * mainMarginX = (1080 − 945 − 48 − 6) / 2 = 40 after integer division.
     */
    private void sizeUi() {
        int card_pic_width = DeviceUtil.getWidth(mContext) - DeviceUtil.dip2px(mContext, 45);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(card_pic_width, card_pic_width);
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mImCover.setLayoutParams(layoutParams);
        mImCover.setScaleType(ImageView.ScaleType.FIT_XY);
        // The card face and the comment panel share one params object, so both get the same
        // margins and a later change to it affects both.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mRlCard.getLayoutParams();
        int mainMarginX = (DeviceUtil.getWidth(mContext) - card_pic_width - (int) getResources().getDimension(R.dimen.value_8dp) * 2 - (int) getResources().getDimension(R.dimen.value_2dp)) / 2;
        linearLayoutParams.setMargins(mainMarginX, (int) getResources().getDimension(R.dimen.value_10dp), mainMarginX, DeviceUtil.dip2px(mContext, 12));
        mRlCard.setLayoutParams(linearLayoutParams);
        mRlComment.setLayoutParams(linearLayoutParams);
        // The placeholder stays until the cover download in initData completes.
        mImCover.setImageResource(R.drawable.ic_default_img);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the host's input and restores the bottom bar for the four known host types,
            // then always fades back to the card.
            case R.id.im_comment_del:
                if (mContext instanceof CardActivity){
                    ((CardActivity) mContext).hideComment();
                    showBottom();
                }
                else if (mContext instanceof ActivityInfoActivity){
                    ((ActivityInfoActivity) mContext).hideComment();
                    showBottom();
                }
                else if (mContext instanceof FavoriteDetailActivity){
                    ((FavoriteDetailActivity) mContext).hideComment();
                    showBottom();
                }
                else if (mContext instanceof CardListActivity){
                    ((CardListActivity) mContext).hideComment();
                    showBottom();
                }
                mLeftOutAnimator.start();
                break;
            case R.id.im_main_share:
                showShareView();
                break;
            case R.id.im_tag:
                // From a card list the tag simply closes this screen; from any other host it opens
                // the video category list with type "2".
                if (mContext instanceof CardListActivity) {
                    getActivity().finish();
                } else {
                    Bundle args = new Bundle();
                    args.putString("title", getString(R.string.category_video));
                    args.putString("type", "2");
                    startActivity(CardCategoryListActivity.class, args);
                    getActivity().overridePendingTransition(R.anim.push_top_in, R.anim.anim_no);
                }
                break;
            case R.id.im_video_open:
                // When not on Wi-Fi, playback starts only after the user confirms the dialog.
                if (!Util.checkWifiConnect(mContext)) {
                    DialogUtil.showSimpleAlertDialog(getActivity(), new DialogOnClick() {
                        @Override
                        public void onClick(Object obj) {
                            openVideoPlayer();
                        }
                    }, "是否使用流量播放视频？");
                } else {
                    openVideoPlayer();
                }
                break;
            case R.id.ll_comment:
                mAdapter.setType("猫片卡评论点赞");
                // Only the first open since the last resume shows the loading dialog and fetches
                // the selected comments plus page 0; later opens reuse the loaded list.
                if (!isOpenComment) {
                    DialogUtil.showLoadDiadlog(mContext);
                    loadCardCommentSelect();
                    // The first open after a resume starts again from page 0.
                    mPage = 0;
                    loadComment(mPage);
                    isOpenComment = true;
                }
                // The flip starts at once rather than after the load, so the panel can appear
                // before the comments arrive.
                mRightOutAnimator.start();
                break;
            case R.id.ll_comment_bottom:
                // A null bean makes the input post a top-level comment.
                apply(null);
                break;
            // A missing user or an empty token opens the login screen instead of sending.
            case R.id.ll_like:
                mStats.like("猫片卡点赞");
                mUser = app.getUser_2();
                if (mUser != null) {
                    String token = mUser.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", token);
                        String likeUrl = "https://m.api.catcard.example/v1/card/card/like";
                        // The endpoint is chosen from info's current like state, and the reply is
                        // applied only if that state is still unchanged, the same guard used for
                        // comment likes.
                        if (info.isLiked()) {
                            likeUrl = "https://m.api.catcard.example/v1/card/card/unlike";
                        }
                        map.put("cardId", info.getId() + "");
                        final boolean wasLiked = info.isLiked();
                        manager.post(likeUrl, new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String data, String msg, String pageData) {
                                if (code == 2000) {
                                    if (wasLiked != info.isLiked()) {
                                        // already applied by an earlier reply
                                    } else if (info.isLiked()) {
                                        mImLike.setImageResource(R.drawable.ic_unlike_normal);
                                        info.setLiked(false);
                                        // The count is moved locally by one; for example, 5
                                        // becomes 4 after an unlike.
                                        mLikeNum = mLikeNum - 1;
                                        setLikeNum(mLikeNum);
                                    } else {
                                        info.setLiked(true);
                                        mImLike.setImageResource(R.drawable.ic_like_normal);
                                        mLikeNum = mLikeNum + 1;
                                        setLikeNum(mLikeNum);
                                        ToastOpt.createToast(mContext, msg);
                                    }
                                } else {
                                    ToastOpt.createToast(mContext, msg);
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                            }
                        }, map);
                    } else {
                        startActivity(LoginActivity.class, null);
                    }
                } else {
                    startActivity(LoginActivity.class, null);
                }
                break;
        }
    }

    /**
     * Passes the card's video URL and title to the player as extras.
     */
    public void openVideoPlayer() {
        Bundle bundle = new Bundle();
        bundle.putString("videoUrl", info.getVideoUrl());
        bundle.putString("videoTitle", info.getTitle());

        Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    public void showShareView() {
        // Only the exact string "true" counts as favored here, and that flag is handed to the
        // share dialog.
        boolean isLike = info.getFavored().equals("true");
        ShareDialog.getInstance().updateContext(mContext, "", 4, isLike);
        ShareDialog.getInstance().shareTitleContent(false);
        ShareDialog.getInstance().updateData(info.getTitle(), info.getOverview(), info.getWebUrl(), imagePath, 0);
        ShareDialog.getInstance().setmTarget("猫片卡");
        ShareDialog.getInstance().show();
        ShareDialog.getInstance().setOnClick(new DialogOnClick<Integer>() {
            @Override
            public void onClick(Integer object) {
                // Option 4 opens the share screen with the cached cover path, which is null if the
                // download has not finished; option 5 toggles the favorite.
                if (object == 4) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", info.getTitle());
                    bundle.putString("url", info.getWebUrl());
                    bundle.putString("path", imagePath);
                    startActivity(ShareActivity.class, bundle);
                } else if (object == 5) {
                    collect();
                }
            }
        });
    }

    /**
     * Toggles the card's favorite and records the action in stats before sending.
     */
    private void collect() {
        mStats.favorite("猫片卡");
        mUser = app.getUser_2();
        // Any favored value other than "false" sends delete, and only "false" sends add.
        boolean isLiked = !info.getFavored().equals("false");
        Map<String, String> params = new HashMap<String, String>();
        if (mUser != null)
            params.put("token", mUser.getToken());
        params.put("type", "1");
        if (isLiked) {
            params.put("cmd", "delete");
        } else {
            params.put("cmd", "add");
        }
        params.put("favoriteId", info.getId() + "");
        manager.post("https://m.api.catcard.example/v1/favorite/favorite/save", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String pageData) {
                if (code == 2000) {
                    // On success the flag changes from "true" to "false", and from any other value
                    // to "true", with a matching toast.
                    if (info.getFavored().equals("true")) {
                        info.setFavored("false");
                        ToastOpt.createToast(mContext, getString(R.string.cancel_like));
                    } else {
                        info.setFavored("true");
                        ToastOpt.createToast(mContext, getString(R.string.already_like));
                    }
                }
            }

            @Override
            public void onFailure(String message) {
            }

        }, params);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reports whether the comment panel is visible, which stays true until the return flip fully
     * ends; before the views are bound it returns false.
     */
    public boolean checkComment() {
        if (mRlComment != null) {
            return mRlComment.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * When the card face is hidden, it starts the flip back and returns true so the caller can
     * treat the back press as handled; otherwise it returns false and does nothing.
     */
    public boolean backComment() {
        if (mRlCardContainer.getVisibility() == View.GONE) {
            mLeftOutAnimator.start();
            return true;
        }
        return false;
    }

    public void showBottom(){
        // Null-safe, so it can be called before the views are bound.
        if (null != mLlCommentBottom){
            mLlCommentBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video;
    }
}
