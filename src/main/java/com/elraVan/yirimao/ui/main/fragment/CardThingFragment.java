/*
 * Shows one product card with its cover image, title, overview text, like count, comment count,
 * and a comment panel that replaces the card through fade animations. The fragment gets its
 * CardBean through setData, fills the card in onResume, and rebuilds the switch animators there
 * each time. Likes, favorites, reports, and comment create, delete, list and like all go through
 * manager.post, and only code 2000 counts as success. Comment input is not drawn here: apply and
 * hideInput hand it to whichever of the known host activities holds the fragment, and entered text
 * comes back through an IComment callback into createComment.
 */
package com.elraVan.yirimao.ui.main.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.water.bean.PageBean;
import com.elraVan.water.util.OSSUtil;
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
import com.elraVan.yirimao.ui.main.activity.MainActivity;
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
 * Handles clicks for like, tag, share, buy, opening the comment panel, closing it, and the comment
 * bar through one shared onClick switch on view id.
 */
public class CardThingFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout mShadowLayer;
    private FrameLayout mFlipLayout;
    private RelativeLayout mRlCard;
    private RelativeLayout mRlComment;
    private View mLlCommentBottom;
    private RelativeLayout mLlLike;
    private RelativeLayout mLlComment;
    private LinearLayout mRlCardContainer;
    /**
     * These four animators are paired: right-out fades the card away and then starts right-in on
     * the comment panel, and left-out fades the panel away and then starts left-in on the card.
     */
    private ObjectAnimator mRightOutAnimator;
    private ObjectAnimator mRightInAnimator;
    private AnimatorSet mRightOutSet;
    private AnimatorSet mRightInSet;
    private ObjectAnimator mLeftOutAnimator;
    private ObjectAnimator mLeftInAnimator;
    private AnimatorSet mLeftOutSet;
    private AnimatorSet mLeftInSet;
    private ImageView mImComment;
    private RelativeLayout mRlContain;
    private ImageView mImCommentDel;
    private ImageView mImCover;
    private RelativeLayout mLlContain;
    private int marginLeft;
    private ImageView mImTag;
    private TextView mTvTitle;
    private TextView mTvContent;
    /**
     * Set only by setData; initData returns early while it is null, but several click paths
     * dereference it directly.
     */
    private CardBean info = null;
    private boolean isLoadSuccess = false;
    private List<CommentInfo> mListComment = new ArrayList<>();
    private int size = 0;
    private CommentAdapter mAdapter;
    private XRecyclerView mRcvComment;
    private boolean isFinish = false;
    /**
     * Fixed page size: a list reply shorter than this switches the recycler to its no-more state.
     */
    private int mPageSize = 10;
    /**
     * Zero-based page index: onRefresh and the first panel open reset it to 0, and onLoadMore
     * increments it before requesting.
     */
    private int mPage = 0;
    /**
     * Replaced whole by each selected-list reply and passed to the adapter as a separate list from
     * the paged comments.
     */
    private List<CommentInfo> mListSelect = new ArrayList<>();
    /**
     * Local like total shown under the like icon; it starts from the card's count and moves by one
     * on each confirmed like or unlike.
     */
    private int mLikeNum = 0;
    private TextView mTvLikeNum;
    /**
     * Server comment total: it is taken from a list reply's page data, minus one per delete and
     * plus one per created comment, and drives both the header number and the adapter's total.
     */
    private int totalRows = 0;
    /**
     * Guards the first panel open so the comment lists load once; onPause clears it, so the next
     * open after a resume reloads them.
     */
    private boolean isOpenComment = false;
    private TextView mTvCommentTitle;
    private TextView mTvCommentNum;
    private ImageView mImShare;
    private boolean isFavored;
    private TextView mTvBuy;
    private UserBean mUser;
    private ImageView mImLike;
    /**
     * Local file path of the downloaded cover; it stays null until Glide finishes the download and
     * is passed to sharing as-is.
     */
    private String imagePath;
    private boolean mIsShowBack;

    /**
     * Layout inflated by BaseFragment for this card page.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.card_thing;
    }

    /**
     * Views must be bound before the adapter is set, because initCommentAdapter attaches to the
     * recycler that initView looks up.
     */
    @Override
    protected void init() {
        super.init();
        initView();
        initCommentAdapter();
    }

    /**
     * Reads an optional parcelable card under "info" and an int under "size"; missing keys leave
     * the previous values untouched.
     */
    @Override
    public void setData(Bundle bundle) {
        super.setData(bundle);
        if (bundle != null) {
            if (bundle.containsKey("info")) {
                info = bundle.getParcelable("info");
            }
            if (bundle.containsKey("size")) {
                size = bundle.getInt("size");
            }
        }
    }

    /**
     * Runs initData and initSwitchAnimators on every resume, so the cover is fetched again and
     * fresh animators replace the old ones each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
        initSwitchAnimators();
    }

    /**
     * Clearing the flag makes the next tap on the comment button reload both comment lists.
     */
    @Override
    public void onPause() {
        super.onPause();
        isOpenComment = false;
    }

    /**
     * Sizes the cover as a square as wide as the screen minus 45dp, then centres the card and
     * comment panels with side margins computed from what is left over.
     */
    private void sizeUi() {
        //计算宽度
        int width = DeviceUtil.getWidth(mContext) - DeviceUtil.dip2px(mContext, 45.0f);

        // The cover is width by width; for example, a 1080px screen at density 3 gives 1080 - 135
        // = 945px on each side.
        RelativeLayout.LayoutParams pic = new RelativeLayout.LayoutParams(width, width);
        int margin = (int) getResources().getDimension(R.dimen.value_8dp);
        int topMargin = (int) getResources().getDimension(R.dimen.value_8dp);
        pic.setMargins(margin, topMargin, margin, 0);
        pic.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mImCover.setLayoutParams(pic);
        mImCover.setScaleType(ImageView.ScaleType.FIT_XY);

        LinearLayout.LayoutParams shadow = (LinearLayout.LayoutParams) mRlCard.getLayoutParams();
        // Splits the remaining screen width evenly; continuing the example with the dimens
        // resolving to 24px and 6px, (1080 - 945 - 48 - 6) / 2 = 40px with integer division.
        int w = ((DeviceUtil.getWidth(mContext) - width - (int) getResources().getDimension(R.dimen.value_8dp) * 2 - (int) getResources().getDimension(R.dimen.value_2dp)) / 2);
        shadow.setMargins(w, (int) getResources().getDimension(R.dimen.value_10dp), w, DeviceUtil.dip2px(mContext, 12.0f));
        mRlCard.setLayoutParams(shadow);
        // The comment panel reuses the same LayoutParams object, so both panels get identical
        // margins.
        mRlComment.setLayoutParams(shadow);
        mImCover.setImageResource(R.drawable.ic_default_img);
    }

    /**
     * 设置评论适配器
     */
    private void initCommentAdapter() {
        // Each comment row gets two handlers: one toggles a like on that comment and one opens an
        // action menu for it.
        mAdapter = new CommentAdapter(mContext);
        mRcvComment.setAdapter(mAdapter);

        mAdapter.setOnPariseClick(new DialogOnClickByIndex<CommentInfo>() {
            @Override
            public void onClick(CommentInfo bean, int position) {
                // Reads the current user on each tap, so logging in or out between taps is picked
                // up; with no user the tap only opens the login screen.
                mUser = app.getUser_2();
                if (mUser != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("cardCommentId", bean.getId());
                    map.put("token", mUser.getToken());

                    // Type "2" is sent when the comment is already liked and "1" when it is not,
                    // so the same endpoint both likes and unlikes.
                    if (bean.isLiked()) {
                        map.put("type", "2");
                    } else {
                        map.put("type", "1");
                    }
                    // Captures the like state at send time; if a reply finds the comment already
                    // changed, an earlier reply has applied the toggle and the count is left
                    // alone.
                    final boolean wasLiked = bean.isLiked();
                    manager.post("https://m.api.service.example/v1/card/card-comment/like", new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String data, String msg, String extra) {
                            if (code == 2000) {
                                if (wasLiked != bean.isLiked()) {
                                    // already applied by an earlier reply
                                } else if (bean.isLiked()) {
                                    // Unlike path, for example liked with 5 likes becomes not
                                    // liked with 4; only the like path shows the server message as
                                    // a toast.
                                    bean.setLikeCount(bean.getLikeCount() - 1);
                                    bean.setLiked(false);
                                } else {
                                    bean.setLikeCount(bean.getLikeCount() + 1);
                                    bean.setLiked(true);
                                    ToastOpt.createToast(mContext, msg);
                                }
                                // The changed bean is written back at its adapter position before
                                // the full refresh, including when the guard skipped the change.
                                mAdapter.setItem(bean, position);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                ToastOpt.createToast(mContext, msg);
                            }
                        }

                        @Override
                        public void onFailure(String error) {

                        }
                    }, map);
                } else {
                    startActivity(LoginActivity.class, null);
                }
            }
        });
        mAdapter.setOnClick(new DialogOnClickByIndex<CommentInfo>() {
            @Override
            public void onClick(CommentInfo bean, int position) {
                // The author id becomes a string for the menu dialog, or stays empty when the
                // comment has no user attached.
                String userId = "";
                if (bean.getUser() != null) {
                    userId = "" + bean.getUser().getId();
                }
                // Any open comment input is closed before the menu appears.
                hideInput();
                mUser = app.getUser_2();
                if (mUser != null) {
                    DialogUtil.showAnswer(mContext, new DialogOnClick<Integer>() {
                        @Override
                        public void onClick(Integer integer) {
                            // Menu index 0 replies to this comment, 1 copies its text, 2 reports
                            // it, and 3 deletes it after a confirmation dialog.
                            switch (integer) {
                                case 0:
                                    apply(bean);
                                    break;
                                case 1:
                                    Util.copyClipboard(getActivity(), bean.getContent());
                                    break;
                                case 3:
                                    DialogUtil.showSimpleAlertDialog(mContext, new DialogOnClick() {
                                        @Override
                                        public void onClick(Object object) {
                                            // The delete request is sent even without a user; in
                                            // that case the map just has no token.
                                            mUser = app.getUser_2();
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            map.put("cardCommentId", bean.getId());
                                            if (mUser != null) {
                                                map.put("token", mUser.getToken());
                                            }

                                            manager.post("https://m.api.service.example/v1/card/card-comment/delete", new HttpCallback() {
                                                @Override
                                                public void onSuccess(int code, String data, String msg, String extra) {
                                                    if (code == 2000) {
                                                        ToastOpt.createToast(mContext, "删除成功");
                                                        // On success the local total drops by one and the
                                                        // header and adapter total are updated before the
                                                        // row at the clicked position is removed.
                                                        totalRows = totalRows - 1;
                                                        setCommentNum(totalRows);
                                                        mAdapter.setTotalRow(totalRows);
                                                        mAdapter.notifyDataSetChanged();
                                                        mAdapter.removeByIndex(position);
                                                    } else {
                                                        ToastOpt.createToast(mContext, "删除失败");
                                                    }
                                                }

                                                @Override
                                                public void onFailure(String error) {

                                                }
                                            }, map);
                                        }
                                    }, "删除评论");
                                    break;
                                case 2:
                                    // Report categories come from a JSON list cached in shared
                                    // preferences under "reportType", not from a request made
                                    // here.
                                    String reportString = spUtil.getString("reportType");
                                    List<ReportTypeBean> report = GsonUtil.toList(reportString, ReportTypeBean.class);
                                    DialogUtil.showReport(mContext, new DialogOnClick<ReportTypeBean>() {
                                        @Override
                                        public void onClick(ReportTypeBean bean2) {
                                            // Reports the comment's id together with the chosen
                                            // category id as a string.
                                            report(bean.getId(), bean2.getId() + "");
                                        }
                                    }, report);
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
     * Formats the comment count: above 9999 it shows "9999", zero shows an empty label, and
     * otherwise the number itself, for example 57 shows "57".
     */
    private void setCommentNum(int totalRows) {
        if (totalRows > 9999) {
            mTvCommentNum.setText("9999");
        } else if (totalRows == 0) {
            mTvCommentNum.setText("");
        } else {
            mTvCommentNum.setText("" + totalRows);
        }
    }

    /**
     * 设置喜欢
     *
     * @param likeNum
     */
    public void setLikeNum(int likeNum) {
        if (likeNum > 9999) {
            mTvLikeNum.setText("9999");
        } else if (likeNum == 0) {
            mTvLikeNum.setText("");
        } else {
            mTvLikeNum.setText("" + likeNum);
        }
    }

    /**
     * Builds the card and comment fade animations at 250 ms each; it must run before any of the
     * four animators is started, and since onResume calls it after init, the click handlers find
     * them built.
     */
    private void initSwitchAnimators() {
        int duration = 250;

        //卡片与评论之间的切换动画
        mRightOutAnimator = ObjectAnimator.ofFloat(mRlCardContainer, "alpha", 1f, 0f);
        mRightOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (value >= 90) {
                    mRlCardContainer.setVisibility(View.GONE);
                }
            }
        });
        mRightOutAnimator.setDuration(duration);
        // At the end of the fade-out, the comment panel is made visible before its fade-in starts,
        // and the card container is hidden so only the panel takes space.
        mRightOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRlComment.setVisibility(View.VISIBLE);
                // The field is read only when the fade-out ends, so the in-animator assigned a few
                // lines below is already set by then.
                mRightInAnimator.start();
                mRlCardContainer.setVisibility(View.GONE);
            }
        });

        mRightInAnimator = ObjectAnimator.ofFloat(mRlComment, "alpha", 0f, 1f);
        mRightInAnimator.setDuration(duration);

        mLeftOutAnimator = ObjectAnimator.ofFloat(mRlComment, "alpha", 1f, 0f);
        mLeftOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (value <= -90) {
                    mRlCardContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        mLeftOutAnimator.setDuration(duration);
        // The card container is made visible before its fade-in starts, so the card fades in over
        // the still-visible panel.
        mLeftOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRlCardContainer.setVisibility(View.VISIBLE);
                mLeftInAnimator.start();
            }
        });

        mLeftInAnimator = ObjectAnimator.ofFloat(mRlCardContainer, "alpha", 0f, 1f);
        // The comment panel is hidden only after the card has fully faded in, which gives a
        // cross-fade instead of a blank gap.
        mLeftInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRlComment.setVisibility(View.GONE);
            }
        });
        mLeftInAnimator.setDuration(duration);
    }

    /**
     * 设置控件
     */
    private void initView() {
        mTvLikeNum = (TextView) mView.findViewById(R.id.tv_like_num);
        mTvCommentNum = (TextView) mView.findViewById(R.id.tv_comment_num);
        mLlLike = (RelativeLayout) mView.findViewById(R.id.ll_like);
        mLlComment = (RelativeLayout) mView.findViewById(R.id.ll_comment);
        mLlCommentBottom = mView.findViewById(R.id.ll_comment_bottom);
        mFlipLayout = (FrameLayout) mView.findViewById(R.id.flip);
        mRlCard = (RelativeLayout) mView.findViewById(R.id.rl_card);
        mShadowLayer = (LinearLayout) mView.findViewById(R.id.shadow_layer);
        // Passes the shadow layer to PixelDensityUtil.isAddShadow and ignores its result.
        PixelDensityUtil.isAddShadow(mShadowLayer);

        mRlCardContainer = (LinearLayout) mView.findViewById(R.id.cardContainer);
        mRlCardContainer.getViewTreeObserver();

        mImCommentDel = (ImageView) mView.findViewById(R.id.im_comment_del);
        mRcvComment = (XRecyclerView) mView.findViewById(R.id.rcv_comment);
        // The comment list is a plain vertical list inside the pull-to-refresh recycler.
        mRcvComment.setLayoutManager(new LinearLayoutManager(mContext));

        mTvCommentTitle = (TextView) mView.findViewById(R.id.tv_comment_title);

        mImComment = (ImageView) mView.findViewById(R.id.im_main_comment);
        mRlComment = (RelativeLayout) mView.findViewById(R.id.cardComment);

        mTvBuy = (TextView) mView.findViewById(R.id.buy);

        mImCover = (ImageView) mView.findViewById(R.id.cardCover);
        mImTag = (ImageView) mView.findViewById(R.id.im_tag);
        mTvTitle = (TextView) mView.findViewById(R.id.title);
        mTvContent = (TextView) mView.findViewById(R.id.content);

        mImLike = (ImageView) mView.findViewById(R.id.im_main_like);
        mImShare = (ImageView) mView.findViewById(R.id.im_main_share);

        mLlLike.setOnClickListener(this);
        mImTag.setOnClickListener(this);
        mImShare.setOnClickListener(this);
        mTvBuy.setOnClickListener(this);
        mLlComment.setOnClickListener(this);
        mImCommentDel.setOnClickListener(this);
        mLlCommentBottom.setOnClickListener(this);
        // Pull-to-refresh reloads the selected comments and page 0; load-more asks for the next
        // page without touching the selected list.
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

        // Each touch on the comment list, in any phase, closes the comment input; returning false
        // leaves the event to the recycler, so scrolling still works.
        mRcvComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtil.logD("CardThingFragmentACTION_DOWN");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogUtil.logD("CardThingFragmentACTION_MOVE");
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil.logD("CardThingFragmentACTION_UP");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        LogUtil.logD("CardThingFragmentACTION_CANCEL");
                        break;
                }
                hideInput();
                return false;
            }
        });
        // Runs last, so all the views it resizes are already bound.
        sizeUi();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (info == null) {
            return;
        }

        mDisplayed = true;
        // First downloads the cover to a file so its path can be shared later, then loads that
        // file into the cover view with the default image as placeholder.
        Glide.with(mContext)
                .load(OSSUtil.getCardCoverImageUrl(info.getImageUrl()))
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        imagePath = resource.getAbsolutePath();

                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.ic_default_img);

                        Glide.with(mContext)
                                .load(resource.getAbsolutePath())
                                .apply(options)
                                .into(mImCover);
                    }
                });
        // Counts start from the card's own fields and are replaced by the server total once the
        // comment list loads.
        setCommentNum(info.getCommentCount());
        mLikeNum = info.getLikeCount();
        setLikeNum(mLikeNum);
        info.getFavored();
        // The icon follows the card's liked flag, and isFavored is set from the same flag.
        if (info.isLiked()) {
            mImLike.setImageResource(R.drawable.ic_like_normal);
            isFavored = true;
        } else {
            mImLike.setImageResource(R.drawable.ic_unlike_normal);
            isFavored = false;
        }

        // Refreshes the cached user on each resume so the later click handlers start from the
        // current login.
        mUser = app.getUser_2();

        mTvCommentTitle.setText(info.getTitle());
        mTvTitle.setText(info.getTitle());

        // Content text is optional in the layout, so it is set only when the view exists.
        if (mTvContent != null) {
            mTvContent.setText(info.getOverview());
        }
        mImTag.setBackgroundResource(R.drawable.ic_cat_product_tag);
    }

    /**
     * 举报
     */
    private void report(String id, String type) {
        mUser = app.getUser_2();
        HashMap<String, String> map = new HashMap<>();
        if (mUser != null) {
            map.put("token", mUser.getToken());
            map.put("reportId", id);
            map.put("reportTypeId", type);
            map.put("type", "1");

            manager.post("https://m.api.service.example/v1/report/report/create", new HttpCallback() {
                @Override
                public void onSuccess(int code, String data, String msg, String extra) {
                    if (code == 2000) {
                        // Success shows the app's fixed "reported" string, and failure shows the
                        // server message.
                        ToastOpt.createToast(mContext, getString(R.string.reported));
                    } else {
                        ToastOpt.createToast(mContext, msg);
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            }, map);
        } else {
            startActivity(LoginActivity.class, null);
        }
    }

    /**
     * 应用
     */
    private void apply(CommentInfo info) {
        mUser = app.getUser_2();
        if (mUser == null) {
            startActivity(LoginActivity.class, null);
            return;
        }
        // The bottom comment bar hides while the host's input is showing; createComment or
        // hideInput shows it again.
        mLlCommentBottom.setVisibility(View.GONE);

        // Chooses the host by its concrete activity type; each branch passes a callback that
        // routes the entered text and target id to createComment.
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
     * Posts a new comment on this card, replying to cmtId when it is not empty; with no user it
     * restores the bar and shows a login toast.
     */
    private void createComment(String content, String cmtId) {
        mUser = app.getUser_2();
        HashMap<String, String> map = new HashMap<>();
        map.put("cardId", info.getId() + "");
        map.put("content", content);
        if (!TextUtils.isEmpty(cmtId)) {
            map.put("cardCommentId", cmtId);
        }
        if (mUser != null) {
            map.put("token", mUser.getToken());
        } else {
            mLlCommentBottom.setVisibility(View.VISIBLE);
            ToastOpt.createToast(mContext, getResources().getString(R.string.toast_please_login));
            return;
        }
        // The bar is disabled while the request is open so it cannot start a second comment, and
        // both callbacks enable it again.
        mLlCommentBottom.setEnabled(false);
        manager.post("https://m.api.service.example/v1/card/card-comment/create", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String extra) {
                if (code == 2000) {
                    // The reply data is the created comment; it is added to the adapter and the
                    // local total goes up by one.
                    CommentInfo info = GsonUtil.toBean(data, CommentInfo.class);
                    mAdapter.addData(info);
                    mAdapter.notifyDataSetChanged();
                    totalRows = totalRows + 1;
                    setCommentNum(totalRows);
                    // The comment stat is recorded with true on success and false on a non-2000
                    // code or a network failure.
                    mStats.comment("猫市卡", true);
                } else {
                    ToastOpt.createToast(mContext, msg);
                    mStats.comment("猫市卡", false);
                }
                mLlCommentBottom.setVisibility(View.VISIBLE);
                mLlCommentBottom.setEnabled(true);
            }

            @Override
            public void onFailure(String error) {
                mLlCommentBottom.setVisibility(View.VISIBLE);
                mStats.comment("猫市卡", false);
                mLlCommentBottom.setEnabled(true);
            }
        }, map);
    }

    /**
     * Every result is passed to CallbackContext after the base handling, so flows started by that
     * SDK also get their results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the card's selected comments and replaces the adapter's selected list; it reads info
     * directly, so it needs a card to have been set.
     */
    private void loadCardCommentSelect() {
        mUser = app.getUser_2();
        HashMap<String, String> map = new HashMap<>();
        map.put("cardId", info.getId() + "");
        if (mUser != null) {
            map.put("token", mUser.getToken());
        }
        manager.post("https://m.api.service.example/v1/card/card-comment/selected-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String extra) {
                if (code == 2000) {
                    mListSelect = GsonUtil.toList(data, CommentInfo.class);
                    mAdapter.setmListSelect(mListSelect);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        }, map);
    }

    /**
     * Routes all clicks by view id; several branches read info without a null check, so they rely
     * on setData having supplied a card.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_tag:
                // Inside a card list the tag just finishes that activity; anywhere else it opens
                // the category list for type "3" with a slide-in transition.
                if (mContext instanceof CardListActivity) {
                    getActivity().finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.category_thing));
                    bundle.putString("type", "3");
                    startActivity(CardCategoryListActivity.class, bundle);
                    getActivity().overridePendingTransition(R.anim.push_top_in, R.anim.anim_no);
                }
                break;
            case R.id.buy:
                Map<String, String> exParams = new HashMap<String, String>();
                exParams.put("alibabauth_accountlink-1.1.4.jar", "OneDayCat_Android");
                // Opens the product detail page for the card's product id in H5 mode through the
                // trade SDK.
                AlibcDetailPage detailPage = new AlibcDetailPage(info.getProductId());

                AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, true);
                AlibcTrade.show(getActivity(), detailPage, showParams, null, exParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                        // Both the success and the failure callback call destory on the trade SDK
                        // when the page flow ends.
                        AlibcTradeSDK.destory();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        AlibcTradeSDK.destory();
                    }
                });
                break;
            case R.id.im_main_share:
                showShareView();
                break;
            case R.id.ll_like:
                // The like stat is recorded on every tap, before the login and token checks.
                mStats.like("猫市卡点赞");

                mUser = app.getUser_2();
                if (mUser != null) {
                    String token = mUser.getToken();
                    // A user with an empty token is sent to login like a missing user.
                    if (TextUtils.isEmpty(token)) {
                        startActivity(LoginActivity.class, null);
                        return;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("token", token);

                    String url;
                    // The endpoint follows the current state: a liked card calls unlike and any
                    // other calls like.
                    if (info.isLiked()) {
                        url = "https://m.api.service.example/v1/card/card/unlike";
                    } else {
                        url = "https://m.api.service.example/v1/card/card/like";
                    }
                    map.put("cardId", "" + info.getId());
                    final boolean wasLiked = info.isLiked();
                    manager.post(url, new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String data, String msg, String extra) {
                            if (code == 2000) {
                                // Same guard as for comment likes: if an earlier reply already
                                // flipped the card, this reply changes nothing.
                                if (wasLiked != info.isLiked()) {
                                    // already applied by an earlier reply
                                } else if (info.isLiked()) {
                                    mImLike.setImageResource(R.drawable.ic_unlike_normal);
                                    info.setLiked(false);
                                    // For example, liked with 8 likes becomes not liked with 7,
                                    // and the icon switches to the unliked image.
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
                        public void onFailure(String error) {

                        }
                    }, map);
                } else {
                    startActivity(LoginActivity.class, null);
                }
                break;
            case R.id.ll_comment:
                // Sets the adapter's type label before the panel opens.
                mAdapter.setType("猫市卡评论点赞");
                // The loading dialog shown here is closed by loadComment's callbacks; later opens
                // in the same resume cycle reuse the loaded lists.
                if (!isOpenComment) {
                    DialogUtil.showLoadDiadlog(mContext);
                    loadCardCommentSelect();
                    mPage = 0;
                    loadComment(mPage);
                    isOpenComment = true;
                }
                // Starts the card-to-panel fade on each tap, including when the lists were already
                // loaded.
                mRightOutAnimator.start();
                break;
            case R.id.im_comment_del:

                // Closes the host's comment input for each known host type, shows the bottom bar,
                // then fades back from the panel to the card.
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
            case R.id.ll_comment_bottom:
                // A null target makes the next comment a top-level comment on the card, not a
                // reply.
                apply(null);
                break;
        }
    }

    /**
     * Closes the host's comment input and shows the bottom bar again, for the three host types
     * checked here.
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

    /**
     * Requests one page of comments; it returns quietly when the app object or the card is
     * missing.
     */
    private void loadComment(final int page) {
        if (app == null) {
            return;
        }
        mUser = app.getUser_2();
        if (info == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("cardId", "" + info.getId());
        if (mUser != null) {
            map.put("token", mUser.getToken());
        }
        map.put("pageSize", mPageSize + "");
        map.put("pageIndex", page + "");
        manager.post("https://m.api.service.example/v1/card/card-comment/list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String extra) {
                // The loading dialog is dismissed on every outcome, not only on success.
                DialogUtil.dismiss(mContext);
                if (code == 2000) {
                    List<CommentInfo> list = GsonUtil.toList(data, CommentInfo.class);
                    PageBean pageBean = GsonUtil.toBean(extra, PageBean.class);
                    // The total is updated only when the page data parses; otherwise the previous
                    // total stays.
                    if (pageBean != null) {
                        totalRows = pageBean.getTotalRows();
                    }
                    // Page 0 clears the adapter first, so a refresh replaces the list, while later
                    // pages append to it.
                    if (page == 0) {
                        mAdapter.clear();
                    }
                    mAdapter.setTotalRow(totalRows);
                    setCommentNum(totalRows);
                    mAdapter.setData(list);
                    mAdapter.notifyDataSetChanged();

                    // Both the load-more and refresh spinners are stopped, since this method
                    // serves both gestures.
                    mRcvComment.loadMoreComplete();
                    mRcvComment.refreshComplete();
                    // For example, 7 rows on a page of 10 marks the end with a message, while a
                    // full 10 keeps load-more enabled.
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
            public void onFailure(String error) {
                DialogUtil.dismiss(mContext);
                mRcvComment.loadMoreComplete();
                mRcvComment.refreshComplete();
                // A failed request marks no more pages, so load-more stays off until a refresh.
                mRcvComment.setNoMore(true);
            }
        }, map);
    }

    /**
     * Opens the shared ShareDialog for this card, marked favored only when the card's flag is
     * exactly "true", and passes the title, overview, web link and cached cover path.
     */
    public void showShareView() {
        boolean favored = info.getFavored().equals("true");
        ShareDialog.getInstance().updateContext(mContext, "", 4, favored);
        ShareDialog.getInstance().shareTitleContent(false);
        ShareDialog.getInstance().updateData(info.getTitle(), info.getOverview(), info.getWebUrl(),
                imagePath, 0);
        ShareDialog.getInstance().setmTarget("猫市卡");
        ShareDialog.getInstance().show();
        ShareDialog.getInstance().setOnClick(new DialogOnClick<Integer>() {
            @Override
            public void onClick(Integer integer) {
                // Option 4 opens ShareActivity with title, link and local image path, and option 5
                // toggles the favorite; other options are left to the dialog.
                if (integer == 4) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", info.getTitle());
                    bundle.putString("url", info.getWebUrl());
                    bundle.putString("path", imagePath);
                    startActivity(ShareActivity.class, bundle);
                } else if (integer == 5) {
                    collect();
                }
            }
        });
    }

    /**
     * 收藏、取消收藏
     */
    private void collect() {
        mStats.favorite("猫市卡");

        mUser = app.getUser_2();
        // Any flag value other than "false" counts as favored and sends "delete"; "false" sends
        // "add".
        boolean isFavor = !info.getFavored().equals("false");
        HashMap<String, String> map = new HashMap<String, String>();
        if (mUser != null) {
            map.put("token", mUser.getToken());
        }
        map.put("type", "1");
        if (isFavor) {
            map.put("cmd", "delete");
        } else {
            map.put("cmd", "add");
        }
        map.put("favoriteId", info.getId() + "");
        manager.post("https://m.api.service.example/v1/favorite/favorite/save", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String extra) {
                if (code == 2000) {
                    // On success the flag flips by string, for example "true" becomes "false" with
                    // the cancel toast; nothing changes on a non-2000 code or a failure.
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
            public void onFailure(String error) {

            }
        }, map);
    }

    /**
     * Releases the cover's drawables when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Util.unbindDrawables(mImCover);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Returns true only when the comment panel exists and is visible.
     */
    public boolean checkComment() {
        if (mRlComment != null && mRlComment.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * When the card container is hidden, so the panel is showing, starts the fade back to the card
     * and returns true; otherwise it returns false and nothing changes.
     */
    public boolean backComment() {
        if (mRlCardContainer.getVisibility() == View.GONE) {
            mLeftOutAnimator.start();
            return true;
        }
        return false;
    }

    /**
     * Shows the bottom comment bar if the views are already bound; before initView it does
     * nothing.
     */
    public void showBottom() {
        if (mLlCommentBottom != null) {
            mLlCommentBottom.setVisibility(View.VISIBLE);
        }
    }
}
