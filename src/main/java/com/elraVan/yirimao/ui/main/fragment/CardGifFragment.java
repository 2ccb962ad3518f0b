/*
 * Shows one GIF card and its comment thread, with actions to like, favorite, share, save and
 * comment, each sent to the server through `manager.post` or `manager.downLoad`. `setData` stores
 * the card from the bundle, `init` builds the views and the comment adapter, and every `onResume`
 * fills the views from `info` and recreates the four fade animators. `onResume` must have run
 * before the comment panel is opened, closed or checked by `backComment`, because the animators do
 * not exist until then. The card face and the comment panel share one layout slot, and the
 * animators swap between them by fading one out and the other in. Comment paging state (`mPage`,
 * `totalRows`) is shared by the list loader, the create and delete callbacks and the count label.
 * Typing a comment is handed to whichever host activity holds the fragment, through its
 * `showComment` and `hideComment` methods.
 */
package com.elraVan.yirimao.ui.main.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.water.bean.PageBean;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.bean.card.CommentInfo;
import com.elraVan.yirimao.bean.report.ReportTypeBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.foundation.share.ShareActivity;
import com.elraVan.yirimao.foundation.share.ShareDialog;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.network.IDownLoad;
import com.elraVan.yirimao.ui.card.activity.ActivityInfoActivity;
import com.elraVan.yirimao.ui.card.activity.CardCategoryListActivity;
import com.elraVan.yirimao.ui.card.activity.CardListActivity;
import com.elraVan.yirimao.ui.catCircle.activity.PhotoGalleryActivity;
import com.elraVan.yirimao.ui.main.activity.CardActivity;
import com.elraVan.yirimao.ui.main.activity.MainActivity;
import com.elraVan.yirimao.ui.main.adapter.CommentAdapter;
import com.elraVan.yirimao.ui.main.callback.IComment;
import com.elraVan.yirimao.ui.mine.activity.FavoriteDetailActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements `OnClickListener` so that one `onClick` switch handles the share, like, comment-open,
 * comment-close, bottom-bar and tag views registered in `initView`.
 */
public class CardGifFragment extends BaseFragment implements View.OnClickListener {
    private SimpleDraweeView mImCover;

    private RelativeLayout mRlCard;
    private LinearLayout mRlCardContainer;

    private TextView mTvCommentNum;
    private TextView mTvLikeNum;

    private RelativeLayout mLlLike;
    private RelativeLayout mLlComment;
    private View mLlCommentBottom;

    private ImageView mImShare;

    private TextView mTvTitle;
    private TextView mTvOverviewView;

    private ImageView mImTag;

    /**
     * The card on display, set only by `setData` from the "info" parcelable; while it is null,
     * `initData` and `loadComment` return without doing anything.
     */
    private CardBean info = null;

    private boolean isFinish = false;

    /**
     * Re-read from `app.getUser_2()` before each request; null means no logged-in user, and most
     * actions then open `LoginActivity` instead.
     */
    private UserBean mUser;

    private XRecyclerView mRcvComment;
    private CommentAdapter mAdapter;

    private RelativeLayout mRlComment;
    private ImageView mImCommentDel;
    private TextView mTvCommentTitle;
    private ImageView mImComment;
    private LinearLayout mShadowLayer;
    private ImageView mImLike;

    private LinearLayout mShadowLayer1;

    /**
     * A reply holding fewer than this many comments marks the list as having no more pages.
     */
    private int mPageSize = 10;
    /**
     * Zero-based page index: refresh and the first open of the panel reset it to 0, and load-more
     * increments it before the request.
     */
    private int mPage = 0;
    /**
     * Replaced wholesale by each successful `loadCardCommentSelect` reply and handed to the
     * adapter.
     */
    private List<CommentInfo> mListSelect = new ArrayList<>();
    /**
     * Starts as the file Glide downloads in `initData` and is passed to sharing; `saveImage`
     * overwrites it with the saved file's path, so later shares use that file.
     */
    private String imgPath;

    /**
     * Local like count, seeded from the card in `initData` and moved by one on each successful
     * like or unlike.
     */
    private int mLikeNum = 0;

    /**
     * Server total of comments, taken from the page data of each list reply; it goes up by one on
     * create and down by one on delete, and drives the count label.
     */
    private int totalRows = 0;

    /**
     * Stops the comment list reloading each time the panel opens; `onPause` clears it, so the
     * first open after a pause reloads from page 0.
     */
    private boolean isOpenComment = false;

    @Override
    public void setData(Bundle bundle) {
        super.setData(bundle);

        if (bundle == null) {
            return;
        }

        if (!bundle.containsKey("info")) {
            return;
        }

        info = bundle.getParcelable("info");
    }

    @Override
    public void onResume() {
        super.onResume();

        initData();
        initSwitchAnimators();
    }


    @Override
    public void onPause() {
        super.onPause();

        isOpenComment = false;
    }

    /**
     * The right pair fades the card out and the comment panel in; the left pair fades the comment
     * panel out and the card in. Each "out" animator starts its matching "in" animator from its
     * end listener, so a full switch is two 250 ms fades, 500 ms in all.
     */
    private ObjectAnimator mLeftOutAnimator;
    private ObjectAnimator mRightOutAnimator;
    private ObjectAnimator mLeftInAnimator;
    private ObjectAnimator mRightInAnimator;

    private void initSwitchAnimators() {
        mRightOutAnimator = ObjectAnimator.ofFloat(mRlCardContainer, "alpha", 1.0f, 0.0f);
        mRightOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                if (alpha >= 90f) {
                    mRlCardContainer.setVisibility(View.GONE);
                }
            }
        });
        mRightOutAnimator.setDuration(250);
        mRightOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Once the card reaches alpha 0, the comment panel is shown and faded in from 0 to
                // 1. The card container is then set to GONE, which is the state `backComment`
                // tests for.
                mRlComment.setVisibility(View.VISIBLE);
                mRightInAnimator.start();

                mRlCardContainer.setVisibility(View.GONE);
            }
        });

        mRightInAnimator = ObjectAnimator.ofFloat(mRlComment, "alpha", 0.0f, 1.0f);
        mRightInAnimator.setDuration(250);

        mLeftOutAnimator = ObjectAnimator.ofFloat(mRlComment, "alpha", 1.0f, 0.0f);
        mLeftOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();

                if (alpha <= -90f) {
                    mRlCardContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        mLeftOutAnimator.setDuration(250);
        mLeftOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Going back, the card is made visible before its fade-in starts. The comment
                // panel is only hidden when that fade-in ends, so both views are on screen during
                // the second 250 ms.
                mRlCardContainer.setVisibility(View.VISIBLE);
                mLeftInAnimator.start();
            }
        });

        mLeftInAnimator = ObjectAnimator.ofFloat(mRlCardContainer, "alpha", 0.0f, 1.0f);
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
        super.init();

        this.initView();
        this.initCommentAdapter();
    }

    /**
     * Posts the card id, and the token when a user is logged in. Only a code 2000 reply replaces
     * `mListSelect` and refreshes the adapter; other codes and failures change nothing. It is
     * called together with `loadComment` when the panel first opens and on pull-to-refresh.
     */
    private void loadCardCommentSelect() {
        mUser = app.getUser_2();

        HashMap<String, String> params = new HashMap<>();
        params.put("cardId", "" + info.getId());
        if (mUser != null) {
            params.put("token", mUser.getToken());
        }

        manager.post("https://m.api.catcard.example/v1/card/card-comment/selected-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String message, String page) {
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

    private void initView() {
        mTvLikeNum = (TextView) mView.findViewById(R.id.tv_like_num);
        mTvCommentNum = (TextView) mView.findViewById(R.id.tv_comment_num);

        mLlLike = (RelativeLayout) mView.findViewById(R.id.ll_like);
        mLlComment = (RelativeLayout) mView.findViewById(R.id.ll_comment);
        mLlCommentBottom = mView.findViewById(R.id.ll_comment_bottom);

        mRlCard = (RelativeLayout) mView.findViewById(R.id.rl_card);
        mShadowLayer = (LinearLayout) mView.findViewById(R.id.shadow_layer);
        mRlCardContainer = (LinearLayout) mView.findViewById(R.id.cardContainer);

        mImCommentDel = (ImageView) mView.findViewById(R.id.im_comment_del);

        mRcvComment = (XRecyclerView) mView.findViewById(R.id.rcv_comment);
        // The comment list scrolls vertically through a plain `LinearLayoutManager`.
        mRcvComment.setLayoutManager(new LinearLayoutManager(mContext));

        mTvCommentTitle = (TextView) mView.findViewById(R.id.tv_comment_title);

        mImComment = (ImageView) mView.findViewById(R.id.im_main_comment);

        mRlComment = (RelativeLayout) mView.findViewById(R.id.cardComment);

        mImShare = (ImageView) mView.findViewById(R.id.im_main_share);

        mImCover = (SimpleDraweeView) mView.findViewById(R.id.cardCover);

        mTvTitle = (TextView) mView.findViewById(R.id.title);
        mTvOverviewView = (TextView) mView.findViewById(R.id.content);

        mImTag = (ImageView) mView.findViewById(R.id.im_tag);

        mImLike = (ImageView) mView.findViewById(R.id.im_main_like);

        mImShare.setOnClickListener(this);
        mLlLike.setOnClickListener(this);

        mLlComment.setOnClickListener(this);

        mImCommentDel.setOnClickListener(this);

        mLlCommentBottom.setOnClickListener(this);

        // Refresh reloads the selected comments and page 0, and `loadComment` clears the adapter
        // for page 0, so a refresh replaces the list rather than adding to it. Load-more asks for
        // the next page after incrementing `mPage`.
        mRcvComment.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPage = 0;
                loadCardCommentSelect();
                loadComment(mPage);
            }

            @Override
            public void onLoadMore() {
                mPage++;
                loadComment(mPage);
            }
        });

        // Any touch on the comment list closes the host's input box through `hideInput`. Returning
        // false leaves the touch to the list, so it still scrolls and handles clicks.
        mRcvComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideInput();
                return false;
            }
        });

        // `sizeUi` changes the layout params of `mRlCard` and `mRlComment`, so it has to run after
        // both views are found above.
        sizeUi();

        mImTag.setOnClickListener(this);
    }

    /**
     * Makes the cover a square whose side is the screen width minus 45 dp. On a 1080 px screen
     * where `dip2px` gives 135 px for 45 dp, the cover is 945 x 945 px, with 8 dp margins on the
     * top and sides, centered horizontally.
     */
    private void sizeUi() {
        int width = DeviceUtil.getWidth(mContext) - DeviceUtil.dip2px(mContext, 45f);
        int height = width;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);


        mImCover.setLayoutParams(layoutParams);
        mImCover.setScaleType(ImageView.ScaleType.FIT_XY);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mRlCard.getLayoutParams();

        // Centers the card by splitting the leftover width equally. With 1080 px, a 945 px cover,
        // 8 dp = 24 px and 2 dp = 6 px, left = (1080 - 945 - 48 - 6) / 2 = 81 / 2 = 40 px after
        // integer division.
        int left = (DeviceUtil.getWidth(mContext) - width - ((int) getResources().getDimension(R.dimen.value_8dp) * 2) - (int) (getResources().getDimension(R.dimen.value_2dp))) / 2;
        layoutParams1.setMargins(left, (int) getResources().getDimension(R.dimen.value_10dp), left, DeviceUtil.dip2px(mContext, 12f));

        mRlCard.setLayoutParams(layoutParams1);

        // The same params object is given to both the card and the comment panel, so they fill the
        // same slot and the fade swaps one for the other in place; later edits to that object
        // affect both views.
        mRlComment.setLayoutParams(layoutParams1);

        // Off Wi-Fi, before the user has agreed, a confirm dialog asks before the animated GIF is
        // loaded over mobile data; agreeing loads it and sets `isOpenGif`. On Wi-Fi, the image
        // opens in `PhotoGalleryActivity` as a one-item list. Off Wi-Fi after agreeing, a click
        // does nothing.
        mImCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(Util.checkWifiConnect(mContext)) && !isOpenGif) {
                    DialogUtil.showSimpleAlertDialog(getActivity(), new DialogOnClick() {
                        @Override
                        public void onClick(Object o) {
                            showGifImage(info.getImageUrl());

                            isOpenGif = true;
                        }
                    }, "是否使用流量播放gif");
                } else if (Util.checkWifiConnect(mContext)) {
                    Bundle bundle = new Bundle();

                    List<String> list = new ArrayList<>();
                    list.add(info.getImageUrl());

                    bundle.putStringArrayList("list", (ArrayList<String>) list);
                    startActivity(PhotoGalleryActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Caps the label at 9999 and shows nothing for zero. For example, 12000 shows "9999", 0 shows
     * an empty label and 37 shows "37".
     */
    private void setCommentNum(int num) {
        if (num > 9999) {
            mTvCommentNum.setText("9999");
        } else if (num == 0) {
            mTvCommentNum.setText("");
        } else {
            mTvCommentNum.setText("" + num);
        }
    }

    /**
     * Uses the same rule as the comment count: above 9999 shows "9999", and 0 shows empty text.
     */
    public void setLikeNum(int num) {
        if (num > 9999) {
            mTvLikeNum.setText("9999");
        } else if (num == 0) {
            mTvLikeNum.setText("");
        } else {
            mTvLikeNum.setText("" + num);
        }
    }

    /**
     * Set once the user agrees to play the GIF over mobile data. Nothing in this class clears it,
     * so later resumes of the same instance replay the animated image.
     */
    private boolean isOpenGif = false;

    /**
     * On Wi-Fi the animated image URL is loaded; otherwise "@.jpg" is appended to the URL. It then
     * sets the icons, counts and texts from the card and starts the Glide download that fills
     * `imgPath`.
     */
    private void initData() {
        if (info == null) {
            return;
        }

        mDisplayed = true;

        if (Util.checkWifiConnect(mContext)) {
            showGifImage(info.getImageUrl());
        } else {
            showGifImage(info.getImageUrl()+"@.jpg");
        }

        mImComment.setImageResource(R.drawable.ic_main_comment_normal);

        if (info.isLiked()) {
            mImLike.setImageResource(R.drawable.ic_like_normal);
        } else {
            mImLike.setImageResource(R.drawable.ic_unlike_normal);
        }

        setCommentNum(info.getCommentCount());

        mLikeNum = info.getLikeCount();
        setLikeNum(mLikeNum);

        // Cached here so later actions start from the current login state, although each action
        // reads it again.
        mUser = app.getUser_2();

        mImTag.setBackgroundResource(R.drawable.ic_cat_gif_tag);

        mTvCommentTitle.setText(info.getTitle());

        mTvTitle.setText(info.getOverview());
        if (mTvOverviewView != null) {
            mTvOverviewView.setText(info.getOverview());
        }

        // The download runs asynchronously, so a share opened before it completes passes the
        // earlier `imgPath`, which is null on the first show.
        Glide.with(mContext)
                .load(info.getImageUrl())
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        imgPath = resource.getAbsolutePath();
                    }
                });

        // If the user already agreed to use mobile data, the animated URL is loaded after the
        // suffixed one, and its controller replaces the earlier one.
        if (isOpenGif) {
            showGifImage(info.getImageUrl());
        }
    }

    private void initCommentAdapter() {
        mAdapter = new CommentAdapter(mContext);
        mRcvComment.setAdapter(mAdapter);

        // Like toggle for one comment, available only to a logged-in user; type "2" is sent when
        // the comment is already liked and "1" otherwise. A code 2000 reply moves the count by one
        // and flips the flag; any other code shows the server message.
        mAdapter.setOnPariseClick(new DialogOnClickByIndex<CommentInfo>() {
            @Override
            public void onClick(final CommentInfo bean, final int position) {
                mUser = app.getUser_2();

                if (mUser != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("cardCommentId", bean.getId());
                    params.put("token", mUser.getToken());

                    if (bean.isLiked()) {
                        params.put("type", "2");
                    } else {
                        params.put("type", "1");
                    }

                    // Records the state at request time so the reply can tell whether the bean was
                    // already flipped while the request was pending, which keeps the count from
                    // changing twice.
                    final boolean wasLiked = bean.isLiked();
                    manager.post("https://m.api.catcard.example/v1/card/card-comment/like", new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String data, String message, String page) {
                            if (code == 2000) {
                                if (wasLiked != bean.isLiked()) {
                                    // already applied by an earlier reply
                                } else if (bean.isLiked()) {
                                    bean.setLikeCount(bean.getLikeCount() - 1);
                                    bean.setLiked(false);
                                } else {
                                    bean.setLikeCount(bean.getLikeCount() + 1);
                                    bean.setLiked(true);

                                    ToastOpt.createToast(mContext, message);
                                }

                                // The changed bean is written back at its list position before the
                                // adapter redraws.
                                mAdapter.setItem(bean, position);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                ToastOpt.createToast(mContext, message);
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

        // Tapping a comment passes the author's user id as a string (empty when the comment has no
        // user) to the answer dialog. Options by index: 0 replies, 1 copies the text, 2 reports
        // using the types stored as JSON under "reportType", 3 deletes after a confirm dialog.
        mAdapter.setOnClick(new DialogOnClickByIndex<CommentInfo>() {
            @Override
            public void onClick(final CommentInfo bean, final int position) {
                String target = "";
                if (bean.getUser() != null) {
                    target += bean.getUser().getId();
                }

                mUser = app.getUser_2();

                hideInput();

                if (mUser != null) {
                    DialogUtil.showAnswer(mContext, new DialogOnClick<Integer>() {
                        @Override
                        public void onClick(Integer o) {
                            switch (o) {
                                case 0:
                                    apply(bean);
                                    break;
                                case 1:
                                    Util.copyClipboard(getActivity(), bean.getContent());
                                    break;
                                case 2:
                                    String json = spUtil.getString("reportType");
                                    List<ReportTypeBean> list = GsonUtil.toList(json, ReportTypeBean.class);

                                    DialogUtil.showReport(mContext, new DialogOnClick<ReportTypeBean>() {
                                        @Override
                                        public void onClick(ReportTypeBean o) {
                                            report(bean.getId(), o.getId() + "");
                                        }
                                    }, list);
                                    break;
                                case 3:
                                    DialogUtil.showSimpleAlertDialog(mContext, new DialogOnClick() {
                                        @Override
                                        public void onClick(Object o) {
                                            mUser = app.getUser_2();

                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("cardCommentId", bean.getId());
                                            if (mUser != null) {
                                                params.put("token", mUser.getToken());
                                            }

                                            manager.post("https://m.api.catcard.example/v1/card/card-comment/delete", new HttpCallback() {
                                                @Override
                                                public void onSuccess(int code, String data, String message, String page) {
                                                    if (code == 2000) {
                                                        ToastOpt.createToast(mContext, "删除成功");

                                                        // After a successful delete the total drops by one
                                                        // and the labels update before the row at `position`
                                                        // is removed from the adapter.
                                                        totalRows--;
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
                    }, target);
                } else {
                    startActivity(LoginActivity.class, null);
                }
            }
        });
    }

    /**
     * Sends the comment id as `reportId` with the chosen report type and type "1". Code 2000 shows
     * the "reported" string, any other code shows the server message, and failures are ignored.
     */
    private void report(String id, String reportTypeId) {
        mUser = app.getUser_2();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", mUser.getToken());
        params.put("reportId", id);
        params.put("reportTypeId", reportTypeId);
        params.put("type", "1");
        manager.post("https://m.api.catcard.example/v1/report/report/create", new HttpCallback() {
            @Override
            public void onSuccess(int code, String result, String message, String extra) {
                if (code == 2000) {
                    ToastOpt.createToast(mContext, getString(R.string.reported));
                } else {
                    ToastOpt.createToast(mContext, message);
                }
            }

            @Override
            public void onFailure(String message) {

            }
        }, params);
    }

    /**
     * Passing null starts a comment on the card; passing a comment hands it to the host, whose
     * returned id `createComment` sends as `cardCommentId` when it is non-empty. The bottom bar is
     * hidden while the host's input is shown. Only the four host types checked here can open an
     * input; any other host just loses the bar.
     */
    private void apply(CommentInfo info) {
        mUser = app.getUser_2();

        if (mUser == null) {
            startActivity(LoginActivity.class, null);

            return;
        }

        mLlCommentBottom.setVisibility(View.GONE);

        if (mContext instanceof CardActivity) {
            ((CardActivity) mContext).showComment(new IComment() {
                @Override
                public void sendComment(String content, String id) {
                    createComment(content, id);
                }
            }, info);
        } else if (mContext instanceof ActivityInfoActivity) {
            ((ActivityInfoActivity) mContext).showComment(new IComment() {
                @Override
                public void sendComment(String content, String id) {
                    createComment(content, id);
                }
            }, info);
        } else if (mContext instanceof FavoriteDetailActivity) {
            ((FavoriteDetailActivity) mContext).showComment(new IComment() {
                @Override
                public void sendComment(String content, String id) {
                    createComment(content, id);
                }
            }, info);
        } else if (mContext instanceof CardListActivity) {
            ((CardListActivity) mContext).showComment(new IComment() {
                @Override
                public void sendComment(String content, String id) {
                    createComment(content, id);
                }
            }, info);
        }
    }

    /**
     * Without a user, the bar comes back, a login toast is shown and nothing is posted. Otherwise
     * the bar is disabled for the duration of the request, which blocks a second send, and both
     * callbacks enable and show it again.
     */
    private void createComment(String content, String id) {
        mUser = app.getUser_2();

        HashMap<String, String> params = new HashMap<>();
        params.put("cardId", "" + info.getId());
        params.put("content", content);
        if (!TextUtils.isEmpty(id)) {
            params.put("cardCommentId", id);
        }

        if (mUser == null) {
            mLlCommentBottom.setVisibility(View.VISIBLE);
            ToastOpt.createToast(mContext, getResources().getString(R.string.toast_please_login));

            return;
        } else {
            mLlCommentBottom.setEnabled(false);

            params.put("token", mUser.getToken());
        }

        manager.post("https://m.api.catcard.example/v1/card/card-comment/create", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String message, String page) {
                mLlCommentBottom.setEnabled(true);

                if (code == 2000) {
                    // The created comment from the reply is added to the adapter, the total goes
                    // up by one, and `mStats` records the result with the card label.
                    CommentInfo commentInfo = GsonUtil.toBean(data, CommentInfo.class);

                    mAdapter.addData(commentInfo);
                    mAdapter.notifyDataSetChanged();

                    totalRows++;
                    setCommentNum(totalRows);

                    mStats.comment("猫趣卡", true);
                } else {
                    ToastOpt.createToast(mContext, message);

                    mStats.comment("猫趣卡", false);
                }

                mLlCommentBottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String message) {
                mLlCommentBottom.setEnabled(true);
                mLlCommentBottom.setVisibility(View.VISIBLE);

                mStats.comment("猫趣卡", false);
            }
        }, params);
    }

    /**
     * Sets the static "@.jpg" frame of the card's URL first, then builds an auto-playing
     * controller for `path`, which replaces that request in the view. The placeholder hierarchy is
     * set only on Wi-Fi.
     */
    private void showGifImage(String path) {
        // Static first frame shown until the animated controller loads
        mImCover.setImageURI(info.getImageUrl()+"@.jpg");

        if (Util.checkWifiConnect(mContext)) {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                    .setPlaceholderImage(R.drawable.ic_default_img)
                    .build();
            mImCover.setHierarchy(hierarchy);
        }

        Uri uri = Uri.parse(path);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        mImCover.setController(controller);
    }

    /**
     * `isFocus` is true only when the favored value is exactly "true". Dialog index 4 opens
     * `ShareActivity` with the title, URL and `imgPath`, 5 saves the GIF, and 6 toggles the
     * favorite.
     */
    public void showShareView() {
        boolean isFocus = info.getFavored().equals("true");

        ShareDialog.getInstance().updateContext(mContext, "", 3, isFocus);
        ShareDialog.getInstance().shareTitleContent(false);
        ShareDialog.getInstance().updateData(info.getTitle(), info.getOverview(),
                info.getWebUrl(), imgPath, 0);
        ShareDialog.getInstance().setmTarget("猫趣卡");
        ShareDialog.getInstance().show();
        ShareDialog.getInstance().setOnClick(new DialogOnClick<Integer>() {
            @Override
            public void onClick(Integer o) {
                if (o == 4) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", info.getTitle());
                    bundle.putString("url", info.getWebUrl());
                    bundle.putString("path", imgPath);

                    startActivity(ShareActivity.class, bundle);
                } else if (o == 5) {
                    saveImage();
                } else if (o == 6) {
                    collect();
                }
            }
        });
    }

    /**
     * Saves into DCIM/Camera under the storage root when that directory exists, and into the app
     * cache directory otherwise, naming the file with the current milliseconds plus ".gif".
     */
    private void saveImage() {
        String cachePath = FileUtil.getRootPath() + "/DCIM/Camera/";

        File file = new File(cachePath);
        if (file.isDirectory()) {
            imgPath = FileUtil.getRootPath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".gif";
        } else {
            imgPath = Constants.Const_Cache_Dir + "/" + System.currentTimeMillis() + ".gif";
        }

        manager.downLoad(info.getImageUrl(), imgPath, new IDownLoad() {
            @Override
            public void progress(int all, int exist) {

            }

            @Override
            public void finish() {
                mStats.downloadGifCard();

                ToastOpt.createToast(mContext, "保存成功");

                // Broadcasts a media-scan intent for the saved file so that gallery apps can list
                // it.
                mContext.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri
                        .fromFile(new File(imgPath))));
            }

            @Override
            public void failure() {
                ToastOpt.createToast(mContext, "保存失败");
            }
        });
    }

    /**
     * Records the favorite event in `mStats` before the request, whatever its result.
     */
    private void collect() {
        mStats.favorite("猫趣卡");

        mUser = app.getUser_2();

        // Only the exact value "false" selects "add", and every other value selects "delete".
        boolean isFavored = true;
        if (info.getFavored().equals("false")) {
            isFavored = false;
        }

        HashMap<String, String> params = new HashMap<>();
        if (mUser != null) {
            params.put("token", mUser.getToken());
        }

        params.put("type", "1");

        if (isFavored) {
            params.put("cmd", "delete");
        } else {
            params.put("cmd", "add");
        }

        params.put("favoriteId", "" + info.getId());

        manager.post("https://m.api.catcard.example/v1/favorite/favorite/save", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String message, String page) {
                // On success the flag flips: "true" becomes "false", and any other value becomes
                // "true", each with its matching toast; failures leave the flag unchanged.
                if (code == 2000) {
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
    protected int getLayoutId() {
        return R.layout.card_gif;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Inside `CardListActivity` the tag closes the activity; elsewhere it opens
            // `CardCategoryListActivity` with type "4" and the GIF category title, using a
            // slide-in-from-top transition.
            case R.id.im_tag:
                if (mContext instanceof CardListActivity) {
                    getActivity().finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.category_gif));
                    bundle.putString("type", "4");

                    startActivity(CardCategoryListActivity.class, bundle);
                    getActivity().overridePendingTransition(R.anim.push_top_in, R.anim.anim_no);
                }
                break;
            // Needs both a user and a non-empty token, or `LoginActivity` opens. The unlike
            // endpoint is used when the card is liked and the like endpoint otherwise; the icon,
            // flag and `mLikeNum` change only on a code 2000 reply, and `wasLiked` keeps the
            // change from being applied twice.
            case R.id.ll_like:
                mStats.like("猫趣卡点赞");

                mUser = app.getUser_2();

                if (mUser != null) {
                    String token = mUser.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("token", token);

                        String api = null;
                        if (info.isLiked()) {
                            api = "https://m.api.catcard.example/v1/card/card/unlike";
                        } else {
                            api = "https://m.api.catcard.example/v1/card/card/like";
                        }

                        params.put("cardId", "" + info.getId());
                        final boolean wasLiked = info.isLiked();
                        manager.post(api, new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String data, String message, String page) {
                                if (code == 2000) {
                                    if (wasLiked != info.isLiked()) {
                                        // already applied by an earlier reply
                                    } else if (info.isLiked()) {
                                        mImLike.setImageResource(R.drawable.ic_unlike_normal);

                                        info.setLiked(false);

                                        mLikeNum--;
                                        setLikeNum(mLikeNum);
                                    } else {
                                        info.setLiked(true);

                                        mImLike.setImageResource(R.drawable.ic_like_normal);

                                        mLikeNum++;
                                        setLikeNum(mLikeNum);

                                        ToastOpt.createToast(mContext, message);
                                    }
                                } else {
                                    ToastOpt.createToast(mContext, message);
                                }
                            }

                            @Override
                            public void onFailure(String message) {

                            }
                        }, params);
                    } else {
                        startActivity(LoginActivity.class, null);
                    }
                } else {
                    startActivity(LoginActivity.class, null);
                }
                break;
            case R.id.ll_comment_bottom:
                apply(null);
                break;
            // Every open sets the adapter's stats label and runs the fade. Only the first open
            // since the last pause shows the loading dialog, which the `loadComment` callbacks
            // dismiss, and loads page 0 and the selected comments.
            case R.id.ll_comment:
                mAdapter.setType("猫趣卡评论点赞");

                if (!isOpenComment) {
                    isOpenComment = true;
                    mPage = 0;

                    DialogUtil.showLoadDiadlog(mContext);

                    loadComment(mPage);
                    loadCardCommentSelect();
                }
                mRightOutAnimator.start();
                break;
            // Closes the host's input and restores the bottom bar for the four host types, then
            // always fades back to the card.
            case R.id.im_comment_del:
                if (mContext instanceof CardActivity) {
                    ((CardActivity) mContext).hideComment();
                    showBottom();
                } else if (mContext instanceof ActivityInfoActivity) {
                    ((ActivityInfoActivity) mContext).hideComment();
                    showBottom();
                } else if (mContext instanceof FavoriteDetailActivity) {
                    ((FavoriteDetailActivity) mContext).hideComment();
                    showBottom();
                } else if (mContext instanceof CardListActivity) {
                    ((CardListActivity) mContext).hideComment();
                    showBottom();
                }
                mLeftOutAnimator.start();
                break;
            case R.id.im_main_share:
                showShareView();
                break;
        }
    }

    /**
     * Handles only three host types; for `CardListActivity` or any other host, nothing happens.
     */
    private void hideInput() {
        if (mContext instanceof CardActivity) {
            ((CardActivity) mContext).hideComment();
            mLlCommentBottom.setVisibility(View.VISIBLE);
        } else if (mContext instanceof ActivityInfoActivity) {
            ((ActivityInfoActivity) mContext).hideComment();
            mLlCommentBottom.setVisibility(View.VISIBLE);
        } else if (mContext instanceof FavoriteDetailActivity) {
            ((FavoriteDetailActivity) mContext).hideComment();
            mLlCommentBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Util.unbindDrawables(mImCover);
    }

    /**
     * Returns early when `app` or `info` is null. For example, 7 comments against a page size of
     * 10 marks the end of the list, while exactly 10 allows another load that may return none.
     */
    private void loadComment(final int page) {
        if (app == null) {
            return;
        }

        mUser = app.getUser_2();

        if (info == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("cardId", "" + info.getId());

        if (mUser != null) {
            params.put("token", mUser.getToken());
        }

        params.put("pageSize", mPageSize + "");
        params.put("pageIndex", page + "");

        manager.post("https://m.api.catcard.example/v1/card/card-comment/list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String message, String pageData) {
                DialogUtil.dismiss(mContext);

                if (code == 2000) {
                    List<CommentInfo> list = GsonUtil.toList(data, CommentInfo.class);

                    PageBean pageBean = GsonUtil.toBean(pageData, PageBean.class);

                    if (pageBean != null) {
                        totalRows = pageBean.getTotalRows();
                    }

                    // Only page 0 clears the adapter, so later pages are added to the comments
                    // already shown.
                    if (page == 0) {
                        mAdapter.clear();
                    }

                    mAdapter.setTotalRow(totalRows);
                    setCommentNum(totalRows);

                    mAdapter.setData(list);

                    mAdapter.setFlush(true);
                    mAdapter.notifyDataSetChanged();

                    mRcvComment.loadMoreComplete();
                    mRcvComment.refreshComplete();

                    if (list.size() < mPageSize) {
                        mRcvComment.setNoMore(true, getString(R.string.no_more_comment));
                    } else {
                        mRcvComment.setNoMore(false);
                    }
                } else {
                    ToastOpt.createToast(mContext, message);
                }
            }

            // On failure both spinners stop and the list is marked as having no more pages, which
            // stops further load-more calls.
            @Override
            public void onFailure(String message) {
                DialogUtil.dismiss(mContext);

                mRcvComment.loadMoreComplete();
                mRcvComment.refreshComplete();
                mRcvComment.setNoMore(true);
            }
        }, params);
    }

    /**
     * True only while the comment panel is visible; false before `initView` has found the panel.
     */
    public boolean checkComment() {
        if (mRlComment != null) {
            if (mRlComment.getVisibility() == View.VISIBLE) {
                return true;
            }
        }

        return false;
    }

    /**
     * When the card container is GONE, meaning the comment panel is showing, starts the fade back
     * to the card and returns true so the caller knows the event was used; otherwise returns
     * false.
     */
    public boolean backComment() {
        if (mRlCardContainer.getVisibility() == View.GONE) {
            mLeftOutAnimator.start();

            return true;
        }

        return false;
    }

    /**
     * Null-checked so that a host can call it before the fragment's views exist.
     */
    public void showBottom() {
        if (mLlCommentBottom != null) {
            mLlCommentBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
