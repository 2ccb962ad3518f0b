/*
 * Shows one award entry as a scrolling list. The list's header holds the cat's profile, the
 * rich-text article in a WebView, and large like, favorite, share and apply buttons; featured
 * comments follow, then paged regular comments. onCreate reads the entry, its index and the
 * surrounding list from the intent, builds the views, and requests featured comments; that
 * callback then requests the first page of regular comments, so featured rows sit first in the
 * adapter. Like and favorite toggles call NetworkAPI, update the isLiked/isFavored flags, both
 * sets of icons and the list copy, which backLastActivity returns as the activity result. Comment
 * actions need a logged-in user and otherwise open LoginActivity.
 */
package com.elraVan.yirimao.ui.catPrize.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.barlibrary.ImmersionBar;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telrofen.cmnObject.util.DateUtil;
import com.elraVan.foundation.util.GsonUtil;
import com.elraVan.water.bean.ResponseBean;
import com.elraVan.water.bean.ResponseListBean;
import com.elraVan.water.navigationBar.NavigationBar;
import com.elraVan.water.network.HttpClient;
import com.elraVan.water.recyclerView.RecyclerViewConfig;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeCommentBean;
import com.elraVan.yirimao.bean.report.ReportTypeBean;
import com.elraVan.yirimao.bean.style.StyleBean;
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
import com.elraVan.yirimao.ui.catCircle.activity.PhotoGalleryActivity;
import com.elraVan.yirimao.ui.catPrize.config.NetworkAPI;
import com.elraVan.yirimao.ui.catPrize.viewHolder.CatPrizeCommentViewHolder;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each action handler re-reads the user through app.getUser_2() instead of relying on the cached
 * mUser, so a login completed in LoginActivity is picked up on the next tap.
 */
public class CatPrizeAwardInfoActivity extends BaseActivity {
    private NetworkAPI mNetworkAPI;
    private NavigationBar navigationBar;
    private EasyRecyclerView mRecyclerView;
    private ImageView mShareBottomIV;
    private ImageView mLikeBottomIV;
    private ImageView mFavoriteBottomIV;
    private ImageView mSentCommentIV;
    private LinearLayout mSendFalseCommentLL, mSentTrueCommentLL, mShareFavoriteLL;

    private BackEditText mSentET;
    private TextView mSentCommentTV, mIssueTV, mCatNameTV, mSignatureTV, mCatTypeTV, mCatAgeTV, mMasterTV, mTextWriterTV, mLikeCountTV, mThinksTV;
    private LinearLayout mRLIntroduceRL;
    private ImageView mAvatarIV, mBigLikeIV;
    private ImageView mShareIV, mCollectionIV;
    private WebView mWebWV;
    private Context mContext;
    /**
     * Local copies of the entry's like and favorite state. Every toggle handler branches on them
     * to pick the add or remove request, and the success callbacks write them back into
     * catPrizeBean.
     */
    private boolean isFavored, isLiked;
    /**
     * The entry being shown, read from the intent. onCreate and every request read it, so callers
     * must supply the catPrizeBean extra.
     */
    private CatPrizeBean catPrizeBean;
    private EasyRecyclerArrayAdapter<CatPrizeCommentBean> mAdapter;
    /**
     * Featured comments as last loaded. Their count is the data index where regular comments begin
     * in the adapter, and addComment and deleteComment use it as an offset.
     */
    private List<CatPrizeCommentBean> cAmazingList = new ArrayList<>();
    /**
     * True while the input bar is replying to an existing comment. showComment sets it and a
     * successful addComment clears it. The send button's default handler ignores taps while it is
     * set.
     */
    private boolean isAnswerComment = false;
    private RecyclerViewConfig mRecyclerViewConfig;
    /**
     * Image URLs parsed from the entry's imageUrls JSON, handed to the gallery when a picture in
     * the article is tapped.
     */
    private List<String> mListImg = new ArrayList<>();
    /**
     * Local file path of the downloaded cover image, used by sharing. It keeps its initial value
     * until Glide's download callback runs.
     */
    private String mpath = "";
    /**
     * pageIndex is the last requested page of regular comments. pageSize is used for both featured
     * and regular requests. totalRows mirrors the server's count and is adjusted locally on add
     * and delete.
     */
    private int pageIndex = 0, pageSize = 10, totalRows = 0;
    /**
     * likeCount drives the reward label. position is this entry's index in catPrizeAwardList,
     * where changed like and favorite state is written back.
     */
    private int likeCount, position;
    /**
     * Caller's list of entries, returned through backLastActivity so the list screen sees like and
     * favorite changes. It is only updated when the screen was not opened from favorites.
     */
    private List<CatPrizeBean> catPrizeAwardList = new ArrayList<>();
    /**
     * Starts true and nothing in this class changes it, so onDestroy always attempts the release.
     */
    private boolean needRelease = true;
    private ImmersionBar mImmersionBar;
    private StyleBean styleBean;
    private RelativeLayout mMainTopImageRL;
    private ImageView mApplyIV;
    /**********************我收藏的*******************/
    private boolean isFromMyFavorite = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cat_oscar_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null)
            return;
        // The favorites flag is read before initView because initView uses it to decide whether to
        // add the right-hand navigation item.
        if (intent.hasExtra("isFromMyFavorite"))
            isFromMyFavorite = intent.getBooleanExtra("isFromMyFavorite", true);
        initView();
        // Fire-and-forget request that bumps the read count; both of its callbacks are empty.
        if (intent.hasExtra("catPrizeBean")) {
            catPrizeBean = (CatPrizeBean) intent.getSerializableExtra("catPrizeBean");
            updateReadCount(catPrizeBean);
        }
        if (intent.hasExtra("position"))
            position = intent.getIntExtra("position", -1);
        if (intent.hasExtra("catPrizeAwardList"))
            catPrizeAwardList = (List<CatPrizeBean>) intent.getSerializableExtra("catPrizeAwardList");

        // likeCount and isLiked are seeded from the entry here. They are read later when the
        // header view is built by the adapter, through showCatData and updateLikeAndFavoriteState.
        likeCount = catPrizeBean.getLikeCount();
        isLiked = catPrizeBean.isLiked();
        onClickAll();
        // Loads featured comments; its callback then requests page 0 of regular comments, on
        // success or failure.
        getAmazingCommentList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cached user whenever the screen returns to the foreground, for example
        // after LoginActivity.
        mUser = app.getUser_2();
    }

    /**
     * 初始化
     */
    private void initView() {
        setSystemBarColor(R.color.white, false, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
        }
        navigationBar = (NavigationBar) findViewById(R.id.cat_oscar_navigation_bar);
        navigationBar.setTitleColor(getResources().getColor(R.color.color_title_text));
        // In favorites mode the right item opens CatPrizeListActivity, passing the current entry
        // under the catPrize key.
        if (isFromMyFavorite) {
            navigationBar.setRightTitle("往期", R.color.colorCatOscarNickname, 16.0F);
            navigationBar.setRightItemListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("catPrize", catPrizeBean);
                    startActivity(CatPrizeListActivity.class, bundle);
                }
            });
        }
        mContext = CatPrizeAwardInfoActivity.this;
        mUser = app.getUser_2();
        mNetworkAPI = HttpClient.create(NetworkAPI.class);
        mRecyclerView = (EasyRecyclerView) findViewById(R.id.recyclerView);
        mShareBottomIV = (ImageView) findViewById(R.id.iv_share_bottom);
        mSentCommentIV = (ImageView) findViewById(R.id.iv_sent_comment);
        mSendFalseCommentLL = (LinearLayout) findViewById(R.id.ll_sent_comment_bottom);
        mSendFalseCommentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mLikeBottomIV = (ImageView) findViewById(R.id.iv_like_bottom);
        mFavoriteBottomIV = (ImageView) findViewById(R.id.iv_favorite);
        mSentTrueCommentLL = (LinearLayout) findViewById(R.id.ll_sent_comment);
        mSentTrueCommentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mSentET = (BackEditText) findViewById(R.id.et_oscar_sent);
        mSentCommentTV = (TextView) findViewById(R.id.tv_oscar_ent);
        // Runs after the bottom-bar views are found, because the header callbacks set images on
        // mLikeBottomIV and mFavoriteBottomIV.
        configRecycleView();
    }

    /**
     * RecyclerView 适配器设置等
     */
    private void configRecycleView() {
        // Each comment row gets a like callback that forwards the row's bean and position to
        // onCommentLikeClick.
        mAdapter = new EasyRecyclerArrayAdapter<CatPrizeCommentBean>(mContext) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                CatPrizeCommentViewHolder holder = new CatPrizeCommentViewHolder(parent);
                holder.setContext(mContext);
                holder.setOnPariseClick(new DialogOnClickByIndex<CatPrizeCommentBean>() {
                    @Override
                    public void onClick(CatPrizeCommentBean catPrizeCommentBean, int position) {
                        onCommentLikeClick(catPrizeCommentBean, position);
                    }
                });
                return holder;
            }
        };
        mRecyclerView.setAdapterWithProgress(mAdapter);
        // The header's views are looked up inside onCreateView, so those fields stay null until
        // the adapter actually creates the header. The code touching them runs from here or from
        // later user actions.
        mAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View headerView = LayoutInflater.from(mContext).inflate(R.layout.activity_cat_prize_award_header, parent, false);
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideCommentBar();
                    }
                });
                mIssueTV = (TextView) headerView.findViewById(R.id.tv_issue);
                mCatNameTV = (TextView) headerView.findViewById(R.id.tv_cat_name);
                mCatAgeTV = (TextView) headerView.findViewById(R.id.tv_cat_age);
                mCatTypeTV = (TextView) headerView.findViewById(R.id.tv_cat_type);
                mSignatureTV = (TextView) headerView.findViewById(R.id.tv_signature);
                mMasterTV = (TextView) headerView.findViewById(R.id.tv_master);
                mTextWriterTV = (TextView) headerView.findViewById(R.id.tv_edit);
                mThinksTV = (TextView) headerView.findViewById(R.id.tv_thinks);
                mMainTopImageRL = (RelativeLayout) headerView.findViewById(R.id.ll_img_top);
                mShareFavoriteLL = (LinearLayout) headerView.findViewById(R.id.ll_share_favorite);
                mRLIntroduceRL = (LinearLayout) headerView.findViewById(R.id.rl_introduce);
                mAvatarIV = (ImageView) headerView.findViewById(R.id.iv_cat_avatar);
                mWebWV = (WebView) headerView.findViewById(R.id.wv_rich_text);
                mBigLikeIV = (ImageView) headerView.findViewById(R.id.iv_like);
                mLikeCountTV = (TextView) headerView.findViewById(R.id.tv_like_number);
                mCollectionIV = (ImageView) headerView.findViewById(R.id.iv_collect);
                mShareIV = (ImageView) headerView.findViewById(R.id.iv_share);
                mApplyIV = (ImageView) headerView.findViewById(R.id.iv_apply);
                // Icon state, profile text and article are filled in as soon as the header views
                // exist, using the flags and bean set in onCreate.
                updateLikeAndFavoriteState();
                showCatData(catPrizeBean);
                showRichTextData(catPrizeBean);
                mBigLikeIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mUser = app.getUser_2();
                        if (mUser == null) {
                            startActivity(new Intent(CatPrizeAwardInfoActivity.this, LoginActivity.class));
                            return;
                        }
                        // The big header like button shares its toggle logic with the bottom like
                        // button. Both choose likeCatPrize or unLikeCatPrize from isLiked.
                        if (isLiked)
                            unLikeCatPrize(mUser.getToken());
                        else
                            likeCatPrize(mUser.getToken());
                    }
                });
                mShareIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareCatOscar();
                    }
                });
                mCollectionIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mUser = app.getUser_2();
                        if (mUser == null) {
                            startActivity(new Intent(CatPrizeAwardInfoActivity.this, LoginActivity.class));
                            return;
                        }
                        if (isFavored) {
                            favorite(mUser.getToken(), "delete");
                        } else
                            favorite(mUser.getToken(), "add");
                    }
                });
                mApplyIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mUser = app.getUser_2();
                        if (mUser == null) {
                            startActivity(new Intent(CatPrizeAwardInfoActivity.this, LoginActivity.class));
                            return;
                        }
                        Intent intent = new Intent(CatPrizeAwardInfoActivity.this, CatPrizeContributionAwardActivity.class);
                        startActivity(intent);
                    }
                });
                return headerView;
            }

            @Override
            public void onBindView(View headerView) {
                ((ViewGroup) headerView).requestDisallowInterceptTouchEvent(true);
            }
        });
        // Tapping a comment row opens the reply/copy/report/delete dialog and collapses the input
        // bar.
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CatPrizeCommentBean catPrizeCommentBean = mAdapter.getItem(position);
                onCommentClick(catPrizeCommentBean, position);
                hideCommentBar();
            }
        });
        mRecyclerViewConfig = new RecyclerViewConfig(mContext, mAdapter, mRecyclerView);
        // Both automatic load-more and the retry click advance pageIndex before requesting. A
        // failed request rolls it back: if page 3 fails, pageIndex returns to 2, so the next
        // trigger asks for page 3 again.
        mRecyclerViewConfig.setMoreListener(new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                pageIndex++;
                getAllCommentList(pageIndex);
            }

            @Override
            public void onMoreClick() {
                pageIndex++;
                getAllCommentList(pageIndex);
            }
        });
    }

    private void showCatData(CatPrizeBean catPrizeBean) {
        mIssueTV.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Lobster.otf"));
        mIssueTV.setText("Vol." + catPrizeBean.getIssue());
        mCatNameTV.getPaint().setFakeBoldText(true);
        mCatNameTV.setText(catPrizeBean.getCatPrizeAuthor().getNickname());
        // DateUtil.twoDays is given the birthday and the current time in seconds as a string, and
        // returns a day count.
        int days = DateUtil.twoDays(catPrizeBean.getCatPrizeAuthor().birthday, System.currentTimeMillis() / 1000 + "");
        // Age label: up to 30 days shows one month. From 31 to 364 days it shows days/30 months;
        // 200 days gives 6, while 360 to 364 days give 12, which shows one year instead. From 365
        // days on it shows whole years, so 800 days gives 2.
        if (days <= 30)
            mCatAgeTV.setText("1个月");
        else if (30 < days && days < 365) {
            int months = days / 30;
            if (months >= 12)
                mCatAgeTV.setText("1岁");
            else
                mCatAgeTV.setText(months + "个月");
        } else if (days >= 365) {
            days = days / 365;
            mCatAgeTV.setText(days + "岁");
        }
        mCatTypeTV.setText(catPrizeBean.getCatPrizeAuthor().getBreed());
        mSignatureTV.setText(catPrizeBean.getCatPrizeAuthor().getSignature());
        mMasterTV.setText("铲屎官／" + catPrizeBean.getCatPrizeAuthor().getMaster());
        mTextWriterTV.setText("配文／" + catPrizeBean.getCatPrizeAuthor().getTextWriter());
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.transform(new GlideCircleTransform(this));
        Glide.with(this).load(catPrizeBean.getCatPrizeAuthor().imageUrl).apply(requestOptions).into(mAvatarIV);
        mThinksTV.setText("特别感谢:" + catPrizeBean.getCatPrizeAuthor().getSpecialThanks());
        // Zero likes shows a placeholder sentence instead of a count.
        if (likeCount == 0)
            mLikeCountTV.setText("还没有人奖励小鱼干");
        else
            mLikeCountTV.setText(likeCount + "人奖励小鱼干");
        // The cover is downloaded to a file only to record its path in mpath for sharing. The path
        // is set asynchronously.
        Glide.with(mContext).load(catPrizeBean.cover).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                mpath = resource.getAbsolutePath();
            }
        });
    }

    private void showRichTextData(CatPrizeBean catPrizeBean) {
        mWebWV.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebWV.getSettings().setJavaScriptEnabled(true);
        // The style block is read from shared preferences under catPrizeAwardStyle and placed in
        // the head, so it applies to the article body.
        String head = "<head>\n" +
                spUtil.getString("catPrizeAwardStyle") +
                "</head>\n";
        String html = "<html>\n" + head +
                "<body>" + catPrizeBean.getContent() + "</body>\n" + "</html>";
        // The article is loaded as a string. MyWebViewClient.onPageFinished then injects the image
        // click script once it has rendered.
        mWebWV.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        String imgUrl = catPrizeBean.getImageUrls();
        // The JSON list is only parsed when non-empty; otherwise mListImg stays the empty list
        // created with the field.
        if (!TextUtils.isEmpty(imgUrl))
            mListImg = GsonUtil.parseFromStringToList(imgUrl, String.class);
        // Registered under the name the injected script calls, window.imagelistner.openImage, so
        // the two names must match.
        mWebWV.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        mWebWV.setWebViewClient(new MyWebViewClient());
    }


    /**
     * 更新点赞收藏状态
     */
    private void updateLikeAndFavoriteState() {
        // Selected icons appear only when the flag is set and a user is logged in. Logged-out
        // users see the unselected icons.
        if (isLiked) {
            mUser = app.getUser_2();
            if (mUser != null) {
                mLikeBottomIV.setImageResource(R.drawable.ic_like_selected_bottom);
                mBigLikeIV.setImageResource(R.drawable.ic_like_large);
            } else {
                mLikeBottomIV.setImageResource(R.drawable.ic_unlike_normal_bottom);
                mBigLikeIV.setImageResource(R.drawable.ic_unlike_large);
            }
        } else {
            mLikeBottomIV.setImageResource(R.drawable.ic_unlike_normal_bottom);
            mBigLikeIV.setImageResource(R.drawable.ic_unlike_large);
        }
        // isFavored is taken from the bean here, whereas isLiked was already set in onCreate.
        isFavored = catPrizeBean.favored;
        if (isFavored) {
            mUser = app.getUser_2();
            if (mUser != null)
                mFavoriteBottomIV.setImageResource(R.drawable.ic_cricle_collect_selected);
            else
                mFavoriteBottomIV.setImageResource(R.drawable.ic_cricle_collect_normal);
        } else {
            mFavoriteBottomIV.setImageResource(R.drawable.ic_cricle_collect_normal);
        }
    }

    /**
     * 更新已读数量
     */
    private void updateReadCount(CatPrizeBean bean) {
        // Sends the entry id to the read-count endpoint; the response is not used.
        mNetworkAPI.catPrizeReadNumber(bean.getCatPrizeId()).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {

            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {

            }
        });
    }

    /**
     * 点击事件
     */
    private void onClickAll() {
        // The result list is set before finishing so the caller receives the updated like and
        // favorite state.
        navigationBar.setLeftItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backLastActivity();
                hideKeyboard(mSentET);
                finish();
            }
        });
        mSentCommentIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUser = app.getUser_2();
                if (mUser == null) {
                    startActivity(new Intent(CatPrizeAwardInfoActivity.this, LoginActivity.class));
                    return;
                }
                showCommentBar();
            }
        });
        mSentCommentTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUser = app.getUser_2();
                if (mUser == null) {
                    startActivity(new Intent(CatPrizeAwardInfoActivity.this, LoginActivity.class));
                    return;
                }
                // This branch only posts new top-level comments, with parent id 0. While replying,
                // apply installs its own listener on this button instead. The button is disabled
                // until the request answers, which blocks repeated sends.
                if (!isAnswerComment) {
                    mSentCommentTV.setEnabled(false);
                    addComment(mSentET.getText().toString(), "0", mUser.getToken());
                }
            }
        });
        mLikeBottomIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUser = app.getUser_2();
                if (mUser == null) {
                    startActivity(new Intent(CatPrizeAwardInfoActivity.this, LoginActivity.class));
                    return;
                }
                if (isLiked)
                    unLikeCatPrize(mUser.getToken());
                else
                    likeCatPrize(mUser.getToken());
            }
        });
        mFavoriteBottomIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUser = app.getUser_2();
                if (mUser == null) {
                    startActivity(new Intent(CatPrizeAwardInfoActivity.this, LoginActivity.class));
                    return;
                }
                if (isFavored)
                    favorite(mUser.getToken(), "delete");
                else
                    favorite(mUser.getToken(), "add");
            }
        });
        mShareBottomIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCatOscar();
            }
        });
        // Starting a drag on the list collapses the input bar.
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    hideCommentBar();
            }
        });
        // Closing the soft keyboard also collapses the input bar.
        new SoftKeyboardStateHelper(mSentET).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                hideCommentBar();
            }
        });
        //返回键隐藏评论栏
        mSentET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed while the edit text has focus, so it only collapses the bar
                // instead of leaving the screen.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hideCommentBar();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 隐藏评论栏
     */
    private void hideCommentBar() {
        // Vertical scrolling is turned off while the bars swap and the keyboard hides, then turned
        // back on.
        mAdapter.setCanScrollVertically(false);
        mSentTrueCommentLL.setVisibility(View.GONE);
        mSendFalseCommentLL.setVisibility(View.VISIBLE);
        hideKeyboard(mSentET);
        mAdapter.setCanScrollVertically(true);
    }

    /**
     * 显示评论栏
     */
    private void showCommentBar() {
        // Same scroll lock as hideCommentBar, but shows the real input bar and raises the
        // keyboard.
        mAdapter.setCanScrollVertically(false);
        mSendFalseCommentLL.setVisibility(View.GONE);
        mSentTrueCommentLL.setVisibility(View.VISIBLE);
        showKeyboard(mSentET);
        mAdapter.setCanScrollVertically(true);
    }

    /**
     * 评论点赞
     */
    private void onCommentLikeClick(CatPrizeCommentBean commentBean, int position) {
        // Not logged in opens LoginActivity. Otherwise the comment's own liked flag picks whether
        // to unlike or like it.
        mUser = app.getUser_2();
        if (mUser == null) {
            startActivity(new Intent(CatPrizeAwardInfoActivity.this, LoginActivity.class));
            return;
        }
        //已点赞，再次点击取消点赞
        if (commentBean.isLiked())
            disLike(commentBean, position, mUser.getToken());
        else
            iLike(commentBean, position, mUser.getToken());
    }

    /**
     * 评论回复
     */
    private void onCommentClick(CatPrizeCommentBean commentBean, int position) {
        mUser = app.getUser_2();
        if (mUser == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // An empty id is passed when the comment has no user; DialogUtil.showAnswer receives it
        // alongside the callback.
        String anotherUserId = "";
        if (commentBean.getUser() != null)
            anotherUserId = commentBean.getUser().getId();
        DialogUtil.showAnswer(this, new DialogOnClick<Integer>() {
            @Override
            public void onClick(Integer i) {
                // Dialog choices by index: 0 reply, 1 copy the text, 2 report with a reason picked
                // from the report types cached in preferences, 3 confirm and delete.
                switch (i) {
                    case 0:
                        apply(commentBean);
                        break;
                    case 1:
                        Util.copyClipboard(CatPrizeAwardInfoActivity.this, commentBean.getContent());
                        break;
                    case 2:
                        List<ReportTypeBean> reportTypeBeanList = com.telrofen.cmnObject.util.GsonUtil.toList(spUtil.getString("reportType"), ReportTypeBean.class);
                        DialogUtil.showReport(mContext, new DialogOnClick<ReportTypeBean>() {
                            @Override
                            public void onClick(ReportTypeBean bean) {
                                report(commentBean.catPrizeCommentId, mUser.getToken(), bean.getId());
                            }
                        }, reportTypeBeanList);
                        break;
                    case 3:
                        DialogUtil.showSimpleAlertDialog(CatPrizeAwardInfoActivity.this, new DialogOnClick() {
                            @Override
                            public void onClick(Object o) {
                                deleteComment(commentBean, position, mUser.getToken());
                            }
                        }, "删除评论");
                        break;
                }
            }
        }, anotherUserId);
    }

    /**
     * 喜欢
     */
    private void likeCatPrize(String token) {
        // Only status 2000 counts as success. Then the count, both icons, the flag and the bean
        // change together, and the bean is written back at position unless the screen came from
        // favorites. Other statuses only log, and a null body returns early.
        mNetworkAPI.catPrizeLike(catPrizeBean.getCatPrizeId(), token).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                if (response.body() == null)
                    return;
                Log.i("回调成功", response.body().getMessage());
                if (response.body().getStatus() == 2000) {
                    Log.i("回调成功2000", response.body().getMessage());
                    Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    // For example, 4 likes become 5 and the label shows the new count.
                    likeCount++;
                    mLikeCountTV.setText(likeCount + "人奖励小鱼干");
                    mLikeBottomIV.setImageResource(R.drawable.ic_like_selected_bottom);
                    isLiked = true;
                    catPrizeBean.setLiked(isLiked);
                    mBigLikeIV.setImageResource(R.drawable.ic_like_large);
                    mStats.like("喵斯卡点赞");
                    if (!isFromMyFavorite)
                        catPrizeAwardList.set(position, catPrizeBean);
                } else
                    Log.i("回调成功状态失败", response.body().getMessage());

            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                Log.i("回调失败", t.getMessage());
            }
        });
    }

    /**
     * 不喜欢
     */
    private void unLikeCatPrize(String token) {
        // On status 2000 the count drops by one and both icons return to the unliked state.
        mNetworkAPI.catPrizeUnLike(catPrizeBean.getCatPrizeId(), token).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                Log.i("回调成功", response.body().getMessage());
                if (response.body().getStatus() == 2000) {
                    likeCount--;
                    // Going from 1 to 0 likes switches the label back to the placeholder sentence.
                    if (likeCount == 0)
                        mLikeCountTV.setText("还没有人奖励小鱼干");
                    else
                        mLikeCountTV.setText(likeCount + "人奖励小鱼干");
                    mLikeBottomIV.setImageResource(R.drawable.ic_unlike_normal_bottom);
                    isLiked = false;
                    catPrizeBean.setLiked(isLiked);
                    mBigLikeIV.setImageResource(R.drawable.ic_unlike_large);
                    if (!isFromMyFavorite)
                        catPrizeAwardList.set(position, catPrizeBean);
                } else
                    Log.i("回调成功状态失败", response.body().getMessage());

            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                Log.i("回调失败", t.getMessage());
            }
        });
    }

    /**
     * 收藏
     */
    private void favorite(String token, final String order) {
        // order is add or delete, chosen by the caller from isFavored; 3 is passed as a fixed
        // argument. Only status 2000 changes state and icons. Any other status, or a failure, only
        // shows a toast.
        mNetworkAPI.favoriteOrNot(token, 3, order, catPrizeBean.getCatPrizeId()).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                if (response.body().getStatus() == 2000) {
                    if (order.equals("add")) {
                        Toast.makeText(CatPrizeAwardInfoActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
                        mFavoriteBottomIV.setImageResource(R.drawable.ic_cricle_collect_selected);
                        isFavored = true;
                        catPrizeBean.setFavored(isFavored);
                        mStats.favorite("喵斯卡");
                        if (!isFromMyFavorite)
                            catPrizeAwardList.set(position, catPrizeBean);
                    } else if (order.equals("delete")) {
                        Toast.makeText(CatPrizeAwardInfoActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
                        mFavoriteBottomIV.setImageResource(R.drawable.ic_cricle_collect_normal);
                        isFavored = false;
                        catPrizeBean.setFavored(isFavored);
                        if (!isFromMyFavorite)
                            catPrizeAwardList.set(position, catPrizeBean);
                    }
                } else {
                    Toast.makeText(CatPrizeAwardInfoActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                Toast.makeText(CatPrizeAwardInfoActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取神评论
     */
    private void getAmazingCommentList() {
        // Always asks for page 0 with pageSize. Each featured comment is marked selected, and only
        // the first one gets the first flag.
        mNetworkAPI.getAmazingComment(catPrizeBean.getCatPrizeId(), 0, pageSize).enqueue(new Callback<ResponseListBean<CatPrizeCommentBean>>() {
            @Override
            public void onResponse(Call<ResponseListBean<CatPrizeCommentBean>> call, Response<ResponseListBean<CatPrizeCommentBean>> response) {
                ResponseListBean<CatPrizeCommentBean> body = response.body();
                // A null body or null data becomes an empty list, so the request chain still
                // continues.
                cAmazingList = (body != null && body.getData() != null) ? body.getData() : new ArrayList<CatPrizeCommentBean>();
                List<CatPrizeCommentBean> catPrizeCommentBeanList = new ArrayList<>();
                for (int i = 0; i < cAmazingList.size(); i++) {
                    CatPrizeCommentBean bean = cAmazingList.get(i);
                    bean.setSelected(true);
                    if (i == 0)
                        bean.setFirst(true);
                    else
                        bean.setFirst(false);
                    catPrizeCommentBeanList.add(bean);
                }
                mAdapter.addAll(catPrizeCommentBeanList);
                mAdapter.notifyDataSetChanged();

                // Regular comments are requested only after featured ones are in the adapter, on
                // success and on failure alike. This keeps featured rows ahead of regular ones.
                getAllCommentList(0);
            }

            @Override
            public void onFailure(Call<ResponseListBean<CatPrizeCommentBean>> call, Throwable t) {
                Toast.makeText(CatPrizeAwardInfoActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                getAllCommentList(0);
            }
        });
    }


    /**
     * 获取所有评论
     */
    private void getAllCommentList(final int index) {
        // On status 2000 each returned comment gets selected=false and the server total. Only the
        // first item of page 0 gets first=true. The rows are appended after everything already in
        // the adapter.
        mNetworkAPI.getCatPrizeComment(catPrizeBean.getCatPrizeId(), index, pageSize).enqueue(new Callback<ResponseListBean<CatPrizeCommentBean>>() {
            @Override
            public void onResponse(Call<ResponseListBean<CatPrizeCommentBean>> call, Response<ResponseListBean<CatPrizeCommentBean>> response) {
                if (response.body().getStatus() == 2000) {
                    totalRows = response.body().getPage().getTotalRows();

                    List<CatPrizeCommentBean> tmpList = response.body().getData();
                    List<CatPrizeCommentBean> catPrizeCommentBeanList = new ArrayList<>();
                    for (int i = 0; i < tmpList.size(); i++) {
                        CatPrizeCommentBean bean = tmpList.get(i);
                        bean.setSelected(false);
                        bean.setTotalRows(totalRows);
                        if (i == 0 && index == 0)
                            bean.setFirst(true);
                        else
                            bean.setFirst(false);
                        catPrizeCommentBeanList.add(bean);
                    }
                    mAdapter.addAll(catPrizeCommentBeanList);
                }
            }

            @Override
            public void onFailure(Call<ResponseListBean<CatPrizeCommentBean>> call, Throwable t) {
                // pageIndex is rolled back only when this request is still the latest page and not
                // page 0. For example, index 2 failing while pageIndex is 2 resets it to 1.
                if (index > 0 && index == pageIndex)
                    pageIndex = index - 1;
                Toast.makeText(CatPrizeAwardInfoActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 回复
     *
     * @param bean 被评论的评论bean
     */
    private void apply(CatPrizeCommentBean bean) {
        mUser = app.getUser_2();
        if (mUser == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // showComment sets isAnswerComment to true for a non-null bean, so the condition below
        // holds. The send button's listener is then replaced by one that posts with this comment's
        // id as the parent.
        showComment(bean);
        mSendFalseCommentLL.setVisibility(View.GONE);
        mSentTrueCommentLL.setVisibility(View.VISIBLE);
        // The replacement listener stays installed after the reply. Once isAnswerComment is
        // cleared it posts with parent 0, like the default one.
        if (isAnswerComment)
            mSentCommentTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mUser = app.getUser_2();
                    if (mUser == null) {
                        startActivity(new Intent(CatPrizeAwardInfoActivity.this, LoginActivity.class));
                        return;
                    }
                    mSentCommentTV.setEnabled(false);
                    addComment(mSentET.getText().toString(), isAnswerComment ? bean.getCatPrizeCommentId() + "" : "0", mUser.getToken());
                }
            });
    }

    /**
     * 举报
     */
    private void report(int catPrizeCommentId, String reportUserToken, int typeId) {
        // The extra "5" argument is fixed. Status 2000 shows the reported message; any other
        // status or a failure shows the failure message.
        mNetworkAPI.catPrizeReport(catPrizeCommentId, reportUserToken, typeId, "5").enqueue(new Callback<ResponseBean<ReportTypeBean>>() {
            @Override
            public void onResponse(Call<ResponseBean<ReportTypeBean>> call, Response<ResponseBean<ReportTypeBean>> response) {
                if (response.body().getStatus() == 2000)
                    Toast.makeText(mContext, getString(R.string.reported), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(mContext, getString(R.string.report_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ResponseBean<ReportTypeBean>> call, Throwable t) {
                Toast.makeText(mContext, getString(R.string.report_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 添加评论
     *
     * @param msg 评论内容
     */
    private void addComment(String msg, String parentCommentId, String token) {
        mUser = app.getUser_2();
        if (mUser == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // Blank or whitespace-only text is rejected locally, and the send button is re-enabled
        // because the caller disabled it.
        if (msg.trim().length() <= 0) {
            mSentCommentTV.setEnabled(true);
            Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        mNetworkAPI.catPrizeCommentCreate(catPrizeBean.getCatPrizeId(), parentCommentId,
                msg, token).enqueue(new Callback<ResponseBean<CatPrizeCommentBean>>() {
            @Override
            public void onResponse(Call<ResponseBean<CatPrizeCommentBean>> call, Response<ResponseBean<CatPrizeCommentBean>> response) {
                // The button is re-enabled as soon as any response arrives, before the status
                // check.
                mSentCommentTV.setEnabled(true);

                ResponseBean<CatPrizeCommentBean> res = response.body();
                if (res.getStatus() == 2000) {
                    mStats.comment("喵斯卡", true);
                    // New comments go to the top of the regular section, at the data index equal
                    // to the featured count. For example, with 3 featured and 5 regular comments,
                    // the old first regular comment at index 3 loses its first flag. The new one
                    // is inserted at index 3 with first=true and the incremented total.
                    int headerSize = cAmazingList.size();
                    if (headerSize < mAdapter.getCount()) {
                        CatPrizeCommentBean bean = mAdapter.getItem(headerSize);
                        bean.setFirst(false);
                        mAdapter.update(bean, headerSize);
                    }
                    totalRows++;
                    CatPrizeCommentBean newComment = res.getData();
                    newComment.setSelected(false);
                    newComment.setFirst(true);
                    newComment.setTotalRows(totalRows);
                    mAdapter.insert(newComment, headerSize);
                    // After success the input is cleared, reply mode ends, and the bar collapses
                    // back to the placeholder bar while scrolling is briefly locked.
                    showKeyboard(mSentET);
                    mAdapter.setCanScrollVertically(false);
                    mSentET.setText("");
                    mSentET.setHint("发表评论");
                    isAnswerComment = false;
                    Toast.makeText(CatPrizeAwardInfoActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                    mSentTrueCommentLL.setVisibility(View.GONE);
                    mSendFalseCommentLL.setVisibility(View.VISIBLE);
                    mAdapter.setCanScrollVertically(true);
                } else {
                    mStats.comment("喵斯卡", false);
                    Toast.makeText(CatPrizeAwardInfoActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBean<CatPrizeCommentBean>> call, Throwable t) {
                mSentCommentTV.setEnabled(true);

                mStats.comment("喵斯卡", false);
                Toast.makeText(CatPrizeAwardInfoActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 删除评论
     */
    public void deleteComment(final CatPrizeCommentBean catPrizeCommentBean, final int position, String token) {
        mUser = app.getUser_2();
        if (mUser == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        mNetworkAPI.catPrizeDeleteComment(catPrizeCommentBean.getCatPrizeCommentId(), token).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                if (response.body().getStatus() == 2000) {
                    // totalRows drops by one before neighbouring rows are updated, so they carry
                    // the new total.
                    totalRows--;
                    // When the deleted row sits at either checked boundary, the following row, if
                    // any, gets the first flag and the new total. For example, with header count 1
                    // and 3 featured comments, positions 1 and 3 match.
                    if (position == mAdapter.getHeaderCount() || position == mAdapter.getHeaderCount() + cAmazingList.size() - 1) {
                        if (position + 1 < mAdapter.getCount()) {
                            CatPrizeCommentBean bean = mAdapter.getItem(position + 1);
                            bean.setFirst(true);
                            bean.setTotalRows(totalRows);
                            mAdapter.update(bean, position + 1);
                        }
                    } else {
                        // Otherwise, for a regular comment, the row at header count plus featured
                        // count minus one receives the new total.
                        if (!catPrizeCommentBean.isSelected()) {
                            int index = mAdapter.getHeaderCount() + cAmazingList.size() - 1;
                            CatPrizeCommentBean bean = mAdapter.getItem(index);
                            bean.setTotalRows(totalRows);
                            mAdapter.update(bean, index);
                        }
                    }
                    // Featured comments are also removed from cAmazingList, so offsets based on
                    // its size stay aligned with the adapter.
                    if (catPrizeCommentBean.isSelected())
                        cAmazingList.remove(catPrizeCommentBean);
                    mAdapter.remove(position);
                    Toast.makeText(CatPrizeAwardInfoActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(CatPrizeAwardInfoActivity.this, "删除失败!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                Toast.makeText(CatPrizeAwardInfoActivity.this, "删除失败!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 点赞
     */
    private void iLike(final CatPrizeCommentBean commentBean, final int position, String token) {
        // On status 2000 the bean's count and flag change in place and the row at position is
        // rebound. The server message is shown either way.
        mNetworkAPI.catPrizeCommentLike(commentBean.getCatPrizeCommentId(), token).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                if (response.body().getStatus() == 2000) {
                    commentBean.setLikeCount(commentBean.getLikeCount() + 1);
                    commentBean.setLiked(true);
                    mAdapter.update(commentBean, position);
                    mStats.like("喵斯卡评论点赞");
                    Toast.makeText(CatPrizeAwardInfoActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CatPrizeAwardInfoActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                Toast.makeText(CatPrizeAwardInfoActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 取消点赞
     */
    private void disLike(final CatPrizeCommentBean commentBean, final int position, String token) {
        // Mirrors iLike but shows no message; a failure does nothing.
        mNetworkAPI.catPrizeCommentUnlike(commentBean.getCatPrizeCommentId(), token).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                if (response.body().getStatus() == 2000) {
                    commentBean.setLikeCount(commentBean.getLikeCount() - 1);
                    commentBean.setLiked(false);
                    mAdapter.update(commentBean, position);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {

            }
        });
    }

    /**
     * The shared dialog instance is given title, overview, web URL and the cached cover path
     * before it is shown. Tag 4 from its callback opens ShareActivity with the same title, URL and
     * path.
     */
    private void shareCatOscar() {
        String url = catPrizeBean.getWebUrl();
        String description = catPrizeBean.getOverview();
        ShareDialog.getInstance().shareSocialMedia(mContext, getString(R.string.dialog_share_to), 0);
        ShareDialog.getInstance().updateData(catPrizeBean.getTitle(), description, url, mpath, 0);
        ShareDialog.getInstance().setOnClick(new DialogOnClick<Integer>() {
            @Override
            public void onClick(Integer tag) {
                if (tag == 4) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", catPrizeBean.getTitle());
                    bundle.putString("url", url);
                    bundle.putString("path", mpath);
                    startActivity(ShareActivity.class, bundle);
                }
            }
        });
        ShareDialog.getInstance().setmTarget("喵斯卡");
        ShareDialog.getInstance().show();
    }

    /**
     * 显示评论
     */
    private void showComment(CatPrizeCommentBean answer) {
        // For a reply, the hint names the comment's author, unless the logged-in user wrote that
        // comment, in which case the hint is empty. With no comment, the hint resets to a
        // new-comment prompt. The keyboard is toggled in every case.
        String userId;
        if (answer != null) {
            isAnswerComment = true;
            UserBean u = answer.getUser();
            if (mUser != null) {
                userId = mUser.getId();
                if (u != null && (TextUtils.isEmpty(userId) || !userId.equals(u.getId()))) {
                    mSentET.setHint("回复" + u.getNickname());
                } else
                    mSentET.setHint("");
            } else
                mSentET.setHint("回复" + u.getNickname());
        } else {
            isAnswerComment = false;
            mSentET.setHint("发送评论");
        }
        showKeyboard(mSentET);
    }

    /**
     * 显示键盘
     */
    @Override
    protected void showKeyboard(EditText view) {
        mAdapter.setCanScrollVertically(false);
        view.setFocusable(true);
        view.setEnabled(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        mAdapter.setCanScrollVertically(true);
    }

    /**
     * Back is handled here instead of by the default behaviour, so the result list is set before
     * the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backLastActivity();
            finish();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    public void backLastActivity() {
        // Sends RESULT_OK and the current list back to the caller under the catPrizeAwardList key.
        Intent intent = new Intent(this, CatPrizeListActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("catPrizeAwardList", (Serializable) catPrizeAwardList);
        intent.putExtras(mBundle);
        setResult(RESULT_OK, intent);
    }

    /**
     * Exposed to page script under the name registered in showRichTextData. openImage uses the
     * activity's members, not the stored context.
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("list", (ArrayList<String>) mListImg);
            // indexOf gives -1 when the tapped src is not in mListImg, and that value is passed on
            // unchanged.
            bundle.putInt("index", mListImg.indexOf(img));
            bundle.putBoolean("canShow", true);
            bundle.putString("webUrl", catPrizeBean.getWebUrl());
            startActivity(PhotoGalleryActivity.class, bundle);
        }
    }

    /**
     * Runs after each page load and attaches a click handler to every img element, which calls
     * openImage with that image's src.
     */
    private void addImageClickListener() {
        mWebWV.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" + "    objs[i].onclick=function() " + "     " +
                "{  " + "        window.imagelistner.openImage(this.src);  " +
                "    }" + "  }" + "})()");
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is enabled again at the start and finish of each page so the injected
            // script can run.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            addImageClickListener();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }
    }

    @Override
    protected void onDestroy() {
        // Any exception thrown while releasing the WebView or the immersion bar is caught and
        // ignored.
        super.onDestroy();
        if (needRelease) {
            try {
                mWebWV.destroy();
                mImmersionBar.destroy();
            } catch (Exception e) {

            }
        }
    }
}
