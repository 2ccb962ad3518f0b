/*
 * Drives a horizontal, page-by-page wallpaper viewer for cat prize entries. It is handed the
 * activity and its widgets, fills an adapter from a list in the launch bundle or by fetching
 * around a release time, and keeps the bottom bar (issue, author, like and comment counts) in step
 * with the page on screen. Pulling at the start or end of the pager asks the server for up to ten
 * newer or older items relative to the first or last item's release time. Like and favorite
 * results are written into both the adapter item and the list that backLastActivity hands back to
 * the caller. onTakeView must run before configClickEvent, because the latter attaches a listener
 * to the adapter the former creates.
 */
package com.elraVan.yirimao.ui.catPrize.presenter;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.water.bean.ResponseBean;
import com.elraVan.water.bean.ResponseListBean;
import com.elraVan.water.network.HttpClient;
import com.elraVan.yirimao.BaseApplication;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeCategoryBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.share.ShareActivity;
import com.elraVan.yirimao.foundation.share.ShareDialog;
import com.elraVan.yirimao.network.HttpManager;
import com.elraVan.yirimao.network.IDownLoad;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeCommentListActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeListActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeWallpaperListActivity;
import com.elraVan.yirimao.ui.catPrize.adapter.CatPrizeWallpaperListAdapter;
import com.elraVan.yirimao.ui.catPrize.config.NetworkAPI;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import es.dmoral.toasty.Toasty;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.HorizontalMaterialFooter;
import me.dkzwm.widget.srl.extra.header.HorizontalMaterialHeader;
import me.dkzwm.widget.srl.utils.PixelUtl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatPrizeWallpaperPresenter {
    protected BaseApplication app;

    /**
     * List received from the caller. onTakeView replaces it with the bundle value, which may be
     * null. It seeds the adapter, is patched in place after like and favorite changes, and is
     * returned by backLastActivity. Items added later by paging go only into the adapter, not into
     * this list.
     */
    private List<CatPrizeBean> mCatPrizeList = new ArrayList<>();
    /**
     * Item shown on the current page. It is set on page change, on first display and after every
     * list load, and it is the item that download, wallpaper and share act on.
     */
    private CatPrizeBean mCatPrizeBean;
    private CatPrizeCategoryBean mCatPrizeCategory;
    private CatPrizeWallpaperListActivity mView;
    private int pageIndex;

    private CatPrizeWallpaperListAdapter mAdapter;
    private RecyclerViewPager mRecyclerViewPager;
    private SmoothRefreshLayout mRefreshLayout;
    private HorizontalMaterialHeader mHeader;
    private HorizontalMaterialFooter mFooter;

    //底部控件
    private TextView mIssueTV, mAuthorTV;
    private LinearLayout mFishLL, mCommentLL;
    private ImageView mDownloadIV, mMoreIV, mFinishIV, mSetWallPaperIV;
    private RelativeLayout mSuspensionRL;
    /**
     * Release-time anchor sent with each list request: the first adapter item's time for a forward
     * pull, the last item's for a backward pull, or the bundle's "releasedAt" when no list was
     * passed in.
     */
    private long mLastReleasedAt;

    /**
     * Read from the bundle. Only when it is true are the header and footer attached and load-more
     * enabled on the refresh layout.
     */
    private boolean canLoadMore = false;
    /**
     * Adapter index of the page on screen. Prepending items shifts every index, so it is read
     * again from the pager after each load.
     */
    private int mCurrentPosition;
    /**
     * The fields from here to mCommentCount, and isliked, are copied from the current item by
     * refreshPageData. The like handlers then adjust mLikeCount and isliked directly so the bar
     * updates without a reload.
     */
    private int mCatPrizeId;
    private String mWebUrl;
    private String mImageUrls;
    private String mOverview;
    private UserBean mUser;
    private boolean isFavored;
    private boolean isliked;
    private int mLikeCount, mCommentCount;
    private boolean mCurrentClick = true;
    /**
     * Destination of the last cover download. It is rebuilt with a millisecond timestamp on every
     * call.
     */
    private String imgPath = "";
    /**
     * Screenshot path written by getViewBitmap for share and wallpaper types. The share dialog and
     * ShareActivity read it, and the close button deletes it.
     */
    private String imgPathShare = "";
    private String imgPathLock = "";

    private TextView mLikeNumberTV;
    private TextView mCommentTV;
    private ImageView mFishIV;
    private HttpManager manager;

    /**
     * Type codes for getViewBitmap. They choose the file name suffix and whether the path goes
     * into imgPathShare or imgPathLock.
     */
    private int TYPE_SGHARE = 1;
    private int TYPE_WALLPAPER = 2;
    private int TYPE_SGHARE_LOCK = 3;

    //启动状态码
    public int REQUEST_CODE = 100;

    private NetworkAPI mNetworkApi;

    /**
     * Direction flag sent to the server: 1 fetches newer items, which are prepended, and 0 fetches
     * older items, which are appended.
     */
    private int mIsForward = 0;
    /**
     * Comes from the bundle for the first request. It is reset to 0 before every pull-triggered
     * request, so only the initial fetch can send another value.
     */
    private int mIsContainCurrent = 0;


    private String mAuthor;

    /**
     * Only the Retrofit service is created here. No views exist yet, so onTakeView must be called
     * before any other method.
     */
    public CatPrizeWallpaperPresenter() {
        mNetworkApi = HttpClient.create(NetworkAPI.class);

    }

    /**
     * Requires the launch intent to carry a "bundle" extra; without it getBundleExtra returns null
     * and the first bundle.getInt throws NullPointerException. Missing keys inside the bundle
     * default to 0, false or null. configRecyclerView runs last because it reads every field set
     * above.
     */
    public void onTakeView(CatPrizeWallpaperListActivity view, RecyclerViewPager viewPager, TextView issueTV, TextView likeNumberTV,
                           TextView commentTV, ImageView fishIV, BaseApplication baseApplication, TextView authorTV) {
        app = baseApplication;
        // The user is a snapshot. Click handlers and refreshPageData read it again because the
        // user can log in or out while this screen stays open.
        mUser = app.getUser_2();
        mView = view;
        mRecyclerViewPager = viewPager;
        mIssueTV = issueTV;
        mLikeNumberTV = likeNumberTV;
        mCommentTV = commentTV;
        mFishIV = fishIV;
        mAuthorTV = authorTV;
        // Used only by downLoad to fetch the cover to a file.
        manager = new HttpManager(mView);
        Bundle bundle = view.getIntent().getBundleExtra("bundle");
        mCurrentPosition = bundle.getInt("position");
        pageIndex = bundle.getInt("pageIndex");
        canLoadMore = bundle.getBoolean("canLoadMore");
        // Unchecked cast. A null result makes configRecyclerView fetch from the server instead of
        // showing a passed-in list.
        mCatPrizeList = (List<CatPrizeBean>) bundle.getSerializable("catPrizeList");
        mCatPrizeCategory = (CatPrizeCategoryBean) bundle.getSerializable("catPrizeCategory");
        mIsContainCurrent = bundle.getInt("isContainCurrent", 0);
        // This value is replaced in configRecyclerView whenever a list was passed in and the
        // position is inside it.
        mCatPrizeBean = (CatPrizeBean) bundle.getSerializable("catPrize");
        configRecyclerView();
    }

    /**
     * Sets up the horizontal pager and adapter, the pull listener, and the optional header and
     * footer. It then shows the passed-in list, or starts a fetch when only a release time was
     * given.
     */
    private void configRecyclerView() {
        mAdapter = new CatPrizeWallpaperListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mView, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewPager.setLayoutManager(layoutManager);
        mRecyclerViewPager.setAdapter(mAdapter);
        mRecyclerViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // Keeps the current position, current item and bottom bar in step with the page
                // the user settles on.
                mCurrentPosition = newPosition;
                mCatPrizeBean = mAdapter.getItem(mCurrentPosition);
                refreshPageData(mCatPrizeBean);

            }
        });




        mRefreshLayout = (SmoothRefreshLayout) mView.findViewById(R.id.smoothRefreshLayout_test_horizontal_refresh);

        mRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                //列表为空时直接加载
                if (mAdapter.getItemCount() == 0) {
                    getPrizeCatList();
                    return;
                }
                // Cleared so that pull-triggered requests never send the bundle's initial value
                // again.
                mIsContainCurrent = 0;
                // isRefresh is true for a pull at the header (start of the pager) and false for a
                // pull at the footer. For example, with three items a forward pull anchors on item
                // 0's release time and a backward pull on item 2's.
                if (isRefresh) {
                    //向前刷新
                    mIsForward = 1;
                    CatPrizeBean item = mAdapter.getItem(0);
                    mLastReleasedAt = item.getReleasedAt();
                } else {
                    //向后刷新
                    mIsForward = 0;
                    CatPrizeBean item = mAdapter.getItem(mAdapter.getItemCount() - 1);
                    mLastReleasedAt = item.getReleasedAt();
                }
                getPrizeCatList();

            }
        });

        // Without this block no header or footer is set, so pull-to-load is not set up on this
        // screen.
        if (canLoadMore) {
            mHeader = new HorizontalMaterialHeader(mView);
            mHeader.setColorSchemeColors(new int[]{
                    Color.BLACK
            });
            mHeader.setPadding(PixelUtl.dp2px(mView, 25), 0, PixelUtl.dp2px(mView, 25), 0);
            mRefreshLayout.setHeaderView(mHeader);

            mFooter = new HorizontalMaterialFooter(mView);
            mFooter.setProgressBarColors(new int[]{
                    mView.getResources().getColor(R.color.background)
            });
            mFooter.setProgressBarRadius(26);
            mFooter.setProgressBarWidth(4);
            mRefreshLayout.setFooterView(mFooter);

            mRefreshLayout.setDisableLoadMore(false);
        }

        // Requires a non-empty list, because get(0) throws IndexOutOfBoundsException on an empty
        // one.
        if (mCatPrizeList != null) {
            // The category is taken from the first item, replacing the bundle's value.
            // getPrizeCatList needs it to build every later request.
            mCatPrizeCategory = mCatPrizeList.get(0).getCatPrizeCategory();
            mAdapter.addItems(mCatPrizeList);
            mRecyclerViewPager.scrollToPosition(mCurrentPosition);
            //第一次页面信息
            if (mCurrentPosition < mCatPrizeList.size()) {
                mCatPrizeBean = mCatPrizeList.get(mCurrentPosition);
                refreshPageData(mCatPrizeBean);
            }
        } else {
            // With no list, a fetch starts only when the bundle holds "releasedAt". The default of
            // 1 is never used because the key is checked first. Without that key nothing loads
            // until the user pulls.
            Bundle bundle = mView.getIntent().getBundleExtra("bundle");
            if (bundle.containsKey("releasedAt")){
                mLastReleasedAt = bundle.getLong("releasedAt",1);
                getPrizeCatList();
                // The dialog is shown after the call is enqueued. This is safe because the
                // response callback, which dismisses it, runs on the main thread later.
                DialogUtil.showLoadDiadlog(mView);
            }
        }
    }

    //底部点击事件
    public void configClickEvent(LinearLayout fish, ImageView downLoad, ImageView more, LinearLayout comment, ImageView finish, RelativeLayout suspensionRL, ImageView setWallPaperIV) {
        // Must run after onTakeView. The last listener here is attached to mAdapter, which
        // configRecyclerView creates.
        mFishLL = fish;
        mDownloadIV = downLoad;
        mMoreIV = more;
        mCommentLL = comment;
        mFinishIV = finish;
        mSuspensionRL = suspensionRL;
        mSetWallPaperIV = setWallPaperIV;

        mFinishIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the activity result before finish so the caller receives the updated list.
                backLastActivity();
                //删除图片
                File file = new File(imgPathShare);
                if (file.exists()) {
                    FileUtil.deleteFile(file);
                }
                mView.finish();
            }
        });

        mSetWallPaperIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action sheet has one other button, so index 0 is its only non-cancel choice.
                if (mCurrentClick) {
                    ActionSheet.createBuilder(mView, mView.getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("应用桌面")
                            .setCancelableOnTouchOutside(true)
                            .setListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                                }

                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                    if (index == 0) {
                                        DialogUtil.showLoadDiadlog(mView);
                                        // Glide fetches the cover into its cache as a file. The
                                        // callback stores that file in the path field, which
                                        // setWallPaper then decodes.
                                        Glide.with(mView).load(mCatPrizeBean.cover).downloadOnly(new SimpleTarget<File>() {
                                            @Override
                                            public void onResourceReady(File resource, Transition<? super File> transition) {
                                                path = resource.getAbsolutePath();
                                                DialogUtil.dismiss(mView);
                                                setWallPaper();
                                            }
                                        });

                                    }
                                }
                            }).show();
                }
            }
        });

        mDownloadIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downLoad(mCatPrizeBean.cover);

            }
        });

        mFishLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read again at click time. A logged-out user is sent to login, and a
                // logged-in user toggles the like based on isliked.
                mUser = app.getUser_2();
                if (mUser == null) {
                    mView.startActivity(new Intent(mView, LoginActivity.class));
                } else {
                    if (!isliked) {
                        catPrizeLike(mUser.getToken());
                    } else {
                        carPrizeUnLike(mUser.getToken());
                    }
                }
            }
        });

        mCommentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is taken from the adapter at the current position, which is the same
                // page whose id refreshPageData stored.
                CatPrizeBean catPrizeBean = mAdapter.getItem(mCurrentPosition);
                Intent intent = new Intent(mView, CatPrizeCommentListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("catPrizeId", catPrizeBean.catPrizeId);
                intent.putExtra("bundle", bundle);
                mView.startActivityForResult(intent, REQUEST_CODE);
            }
        });

        mMoreIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareView();
            }
        });

        // A tap on an image toggles the bottom overlay between GONE and VISIBLE.
        mAdapter.setmMyOnClick(new CatPrizeWallpaperListAdapter.myOnClick() {
            @Override
            public void onClock() {
                if (mSuspensionRL.getVisibility() == View.GONE) {
                    mSuspensionRL.setVisibility(View.VISIBLE);
                } else {
                    mSuspensionRL.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Copies the item's fields into the presenter, redraws the bottom bar and records a read. The
     * font is loaded from assets on every call.
     */
    private void refreshPageData(CatPrizeBean catPrizeBean) {
        Typeface fontStyleFz = Typeface.createFromAsset(mView.getAssets(), "fonts/Lobster.otf");
        mIssueTV.setTypeface(fontStyleFz);
        mIssueTV.setText("Vol." + catPrizeBean.issue);
        mCatPrizeId = catPrizeBean.getCatPrizeId();
        mWebUrl = catPrizeBean.getWebUrl();
        mImageUrls = catPrizeBean.getImageUrls();
        mOverview = catPrizeBean.getOverview();
        isFavored = catPrizeBean.favored;
        mLikeCount = catPrizeBean.getLikeCount();
        mCommentCount = catPrizeBean.getCommentCount();
        isliked = catPrizeBean.liked;


        // Author text priority: a non-empty coverAuthor first, then the owning user's nickname,
        // then blank.
        if (catPrizeBean.coverAuthor != null && !catPrizeBean.coverAuthor.equals("")) {
            mAuthorTV.setText("by " + catPrizeBean.coverAuthor);
        } else if (catPrizeBean.getUser() != null) {
            mAuthorTV.setText("by " + catPrizeBean.getUser().getNickname());
        } else {
            mAuthorTV.setText("");
        }

        // The liked icon shows only when the item says liked and a user is logged in. A logged-out
        // user always sees the plain icon.
        if (isliked) {
            mUser = app.getUser_2();
            if (mUser != null) {
                mFishIV.setImageResource(R.drawable.ic_like_normal);
            } else {
                mFishIV.setImageResource(R.drawable.cat_prize_like_icon);
            }
        } else {
            mFishIV.setImageResource(R.drawable.cat_prize_like_icon);
        }

        // A count of 0 hides the label instead of showing "0". The comment count below follows the
        // same rule.
        if (mLikeCount == 0) {
            mLikeNumberTV.setVisibility(View.GONE);
        } else {
            mLikeNumberTV.setVisibility(View.VISIBLE);
            mLikeNumberTV.setText("" + mLikeCount);
        }
        if (mCommentCount == 0) {
            mCommentTV.setVisibility(View.GONE);
        } else {
            mCommentTV.setVisibility(View.VISIBLE);
            mCommentTV.setText("" + mCommentCount);
        }

        //阅读次数
        updateReadCount(catPrizeBean);

    }

    /**
     * Redraws the like icon from the current item, for example after returning from login. It does
     * nothing if no item has been shown yet. The like handlers set liked on the adapter's object,
     * which is the object mCatPrizeBean holds when it came from the adapter.
     */
    public void myResume() {
        if (mCatPrizeBean == null) {
            return;
        }
        isliked = mCatPrizeBean.liked;
        if (isliked) {
            mUser = app.getUser_2();
            if (mUser != null) {
                mFishIV.setImageResource(R.drawable.ic_like_normal);
            } else {
                mFishIV.setImageResource(R.drawable.cat_prize_like_icon);
            }
        } else {
            mFishIV.setImageResource(R.drawable.cat_prize_like_icon);
        }
    }

    /**
     * Only sets the result, under the key "catPrizeList". The caller of this method must finish
     * the activity itself.
     */
    public void backLastActivity() {
        Intent intent = new Intent(mView, CatPrizeListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("catPrizeList", (Serializable) mCatPrizeList);
        intent.putExtras(bundle);
        mView.setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Captures the pager to a JPEG through getViewBitmap, then fills the shared ShareDialog
     * instance with the current title, overview, link and screenshot path. A logged-out user is
     * shown as not having favorited.
     */
    private void showShareView() {
        if (mCatPrizeBean == null) {
            return;
        }
        mUser = app.getUser_2();
        getViewBitmap(mRecyclerViewPager, TYPE_SGHARE);
        if (imgPathShare == null) {
            Glide.with(mView).load(R.drawable.ic_app).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    imgPathShare = resource.getAbsolutePath();
                }
            });
        }
        if (mUser == null) {
            isFavored = false;
        }

        ShareDialog.getInstance().updateContext(mView, "", 4, isFavored);
        ShareDialog.getInstance().updateData(mCatPrizeBean.getTitle(), mOverview, mWebUrl, imgPathShare, 0);
        ShareDialog.getInstance().setmTarget("美喵奖");
        ShareDialog.getInstance().show();
        ShareDialog.getInstance().setOnClick(new DialogOnClick<Integer>() {
            @Override
            public void onClick(Integer type) {
                // Type 4 opens ShareActivity with the screenshot path. Type 5 toggles the
                // favorite, or asks for login first. This listener ignores all other types.
                if (type == 4) {
                    Intent intent = new Intent(mView, ShareActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", mCatPrizeBean.getTitle());
                    bundle.putString("url", mWebUrl);
                    bundle.putString("path", imgPathShare);
                    intent.putExtras(bundle);
                    mView.startActivity(intent);

                } else if (type == 5) {
                    //收藏
                    mUser = app.getUser_2();
                    if (mUser == null) {
                        mView.startActivity(new Intent(mView, LoginActivity.class));
                    } else {
                        if (isFavored) {
                            favoriteOrNot(mUser.getToken(), "delete");
                        } else {
                            favoriteOrNot(mUser.getToken(), "add");
                            mView.mStats.favorite("美喵奖");
                        }

                    }
                }

            }
        });
    }

    /**
     * Path of the latest share screenshot. It is an empty string until showShareView has run.
     */
    public String getImagePath() {
        return imgPathShare;
    }

    /**
     * File set by the Glide download callback for the wallpaper action. setWallPaper depends on it
     * having been set first.
     */
    private String path;


    /**
     * Asks for ten items of the current category around mLastReleasedAt, in the direction given by
     * mIsForward. mCatPrizeCategory must be non-null; it comes from the bundle or from the first
     * passed-in item.
     */
    public void getPrizeCatList() {
        mNetworkApi.getCatPrizeListByReleasedAt(mCatPrizeCategory.getCatPrizeCategoryId(), mLastReleasedAt, mIsForward, mIsContainCurrent, 10).enqueue(new Callback<ResponseListBean<CatPrizeBean>>() {
            @Override
            public void onResponse(Call<ResponseListBean<CatPrizeBean>> call, Response<ResponseListBean<CatPrizeBean>> response) {
                DialogUtil.dismiss(mView);
                // Completes the refresh before checking the status, so the spinner stops even when
                // the server reports an error.
                mRefreshLayout.refreshComplete(true,0);


                // 2000 is the server's success status. An error response has no body and is
                // reported with its HTTP message.
                if (response.body() == null) {
                    Toasty.error(mView.getBaseContext(), response.message()).show();
                    return;
                }
                if (response.body().getStatus() == 2000) {
                    List<CatPrizeBean> data = response.body().getData();
                    int newCount = data.size();

                    if (mIsForward == 1) {
                        //新内容
                        if (data.size() > 0) {
                            // New items go in front, then the pager scrolls to the last of them.
                            // For example, with 3 new items the old first item moves to index 3
                            // and the pager shows index 2, the item just before it.
                            mAdapter.insertItems(data, 0);
                            mRecyclerViewPager.smoothScrollToPosition(newCount - 1);
                        } else {
                            Toasty.success(mView, "最新内容已全部加载！").show();
                        }
                    } else {
                        //旧内容
                        int itemCount = mAdapter.getItemCount();
                        mAdapter.addItems(data);
                        if (data.size() <= 0) {
                            Toasty.success(mView, "已全部加载完毕！").show();
                        }
                    }
                    //数据刷新完毕
                    mCurrentPosition = mRecyclerViewPager.getCurrentPosition();

                    if (mCurrentPosition < mAdapter.getItemCount()) {
                        mCatPrizeBean = mAdapter.getItem(mCurrentPosition);
                        refreshPageData(mCatPrizeBean);
                    }

                } else {
                    Toasty.error(mView.getBaseContext(), response.body().getMessage()).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseListBean<CatPrizeBean>> call, Throwable t) {
                // On a network failure the refresh layout is told the refresh did not succeed, and
                // the loading dialog is closed.
                Toasty.error(mView.getBaseContext(), t.getMessage()).show();
                mRefreshLayout.refreshComplete(false);
                DialogUtil.dismiss(mView);
            }
        });
    }

    //点赞
    private void catPrizeLike(String token) {
        // The item is captured before the call. The user may swipe away or new items may be
        // prepended before the response, and the update must reach the item that was liked.
        final CatPrizeBean likeItem = mAdapter.getItem(mCurrentPosition);
        // mCatPrizeId belongs to the page shown at click time, since refreshPageData stores it on
        // every page change.
        mNetworkApi.catPrizeLike(mCatPrizeId, token).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, final Response<ResponseBean> response) {
                if (response.body().getStatus() == 2000) {
                    mView.mStats.like("美喵奖点赞");
                    Toast.makeText(mView, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                    //更新
                    int likePosition = indexOfItem(likeItem);
                    // The liked item is no longer in the adapter, so there is nothing to update.
                    if (likePosition < 0)
                        return;
                    CatPrizeBean catPrizeBeanItem = mAdapter.getItem(likePosition);
                    // The count is changed on the item itself, for example from 4 to 5, so paging
                    // back to it shows the new value.
                    catPrizeBeanItem.setLikeCount(catPrizeBeanItem.likeCount + 1);
                    catPrizeBeanItem.setLiked(true);
                    mAdapter.updateItem(catPrizeBeanItem, likePosition);
                    // mCatPrizeList is returned to the list screen. Its indexes can differ from
                    // the adapter's after a prepend, so the item is written back at its own index.
                    int listPosition = mCatPrizeList != null ? mCatPrizeList.indexOf(likeItem) : -1;
                    if (listPosition >= 0) {
                        mCatPrizeList.set(listPosition, catPrizeBeanItem);
                    }
                    //更新底部footer
                    if (likePosition != mCurrentPosition)
                        return;

                    // The bottom bar changes only when the liked item is still on screen. For
                    // example, a count of 0 becomes 1 and the label appears showing "1".
                    mLikeCount++;
                    if (mLikeCount == 0) {
                        mLikeNumberTV.setVisibility(View.GONE);
                    } else {
                        mLikeNumberTV.setVisibility(View.VISIBLE);
                        mLikeNumberTV.setText("" + mLikeCount);
                    }

                    mFishIV.setImageResource(R.drawable.ic_like_normal);
                    isliked = true;
                }

            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                Toast.makeText(mView, t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Matches by reference (==), not equals, so only the exact object captured before the request
     * counts. A refetched copy of the same entry does not match. It scans linearly and returns -1
     * when the object is absent.
     */
    private int indexOfItem(CatPrizeBean item) {
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (mAdapter.getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Mirrors catPrizeLike in reverse: the captured item's count drops by one and liked is
     * cleared.
     */
    private void carPrizeUnLike(String token) {
        final CatPrizeBean likeItem = mAdapter.getItem(mCurrentPosition);
        mNetworkApi.catPrizeUnLike(mCatPrizeId, token).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                if (response.body().getStatus() == 2000) {
                    ///更新
                    int likePosition = indexOfItem(likeItem);
                    if (likePosition < 0)
                        return;
                    CatPrizeBean catPrizeBeanItem = mAdapter.getItem(likePosition);
                    catPrizeBeanItem.setLikeCount(catPrizeBeanItem.likeCount - 1);
                    catPrizeBeanItem.setLiked(false);
                    mAdapter.updateItem(catPrizeBeanItem, likePosition);
                    int listPosition = mCatPrizeList != null ? mCatPrizeList.indexOf(likeItem) : -1;
                    if (listPosition >= 0) {
                        mCatPrizeList.set(listPosition, catPrizeBeanItem);
                    }

                    ///更新底部footer
                    if (likePosition != mCurrentPosition)
                        return;

                    // For example, a count of 1 drops to 0 and the label is hidden.
                    mLikeCount--;
                    if (mLikeCount == 0) {
                        mLikeNumberTV.setVisibility(View.GONE);
                    } else {
                        mLikeNumberTV.setVisibility(View.VISIBLE);
                        mLikeNumberTV.setText("" + mLikeCount);
                    }

                    mFishIV.setImageResource(R.drawable.cat_prize_like_icon);
                    isliked = false;
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                Toast.makeText(mView, t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    //收藏or取消收藏
    private void favoriteOrNot(String token, final String string) {
        // The item is captured so that the result reaches the item acted on. The request sends the
        // current item's id and the action string "add" or "delete".
        final CatPrizeBean favoriteItem = mAdapter.getItem(mCurrentPosition);
        mNetworkApi.favoriteOrNot(token, 3, string, mCatPrizeBean.getCatPrizeId()).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                // The flag and toast follow the requested action once the server reports
                // success.
                if (response.body() == null || response.body().getStatus() != 2000) {
                    return;
                }
                // Any other action string leaves isFavored as it was, but that value is still
                // written into the item below.
                if (string.equals("add")) {
                    isFavored = true;
                    Toast.makeText(mView, "收藏成功", Toast.LENGTH_SHORT).show();
                } else if (string.equals("delete")) {
                    isFavored = false;
                    Toast.makeText(mView, "取消收藏", Toast.LENGTH_SHORT).show();
                }

                //更新
                int position = indexOfItem(favoriteItem);
                if (position < 0)
                    return;
                CatPrizeBean catPrizeBeanItem = mAdapter.getItem(position);
                catPrizeBeanItem.setFavored(isFavored);
                mAdapter.updateItem(catPrizeBeanItem, position);
                int listPosition = mCatPrizeList != null ? mCatPrizeList.indexOf(favoriteItem) : -1;
                if (listPosition >= 0) {
                    mCatPrizeList.set(listPosition, catPrizeBeanItem);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {

            }
        });
    }

    /**
     * 下载
     */
    private void downLoad(String urlString) {
        // Saves into the camera folder when it exists, otherwise into the app's download folder,
        // as "<millis>.png". The loading dialog stays open until finish or failure is called.
        DialogUtil.showLoadDiadlog(mView);
        File dir = new File(FileUtil.getRootPath() + "/DCIM/Camera/");
        if (dir.isDirectory()) {
            imgPath = FileUtil.getRootPath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".png";
        } else {
            imgPath = FileUtil.getRootPath() + "/yirimao/download/" + System.currentTimeMillis() + ".png";
        }
        manager.downLoad(urlString, imgPath, new IDownLoad() {
            @Override
            public void progress(int progress, int sumProgress) {
            }

            @Override
            public void finish() {
                ToastOpt.createToast(mView, "保存成功");
                DialogUtil.dismiss(mView);
                // Records the download for the current page's id, with the id converted to a
                // string.
                mView.mStats.downloadCatPrettyImage(mCatPrizeId + "", true);
                // 通知多媒体数据库扫描文件
                mView.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imgPath))));
            }

            @Override
            public void failure() {
                ToastOpt.createToast(mView, "保存失败");
                DialogUtil.dismiss(mView);
            }
        });
    }

    /**
     * Renders the view through its drawing cache into a JPEG at quality 50. The file path depends
     * on type: the share type gives "<millis>.jpg" and the wallpaper type gives
     * "<millis>wallpaper.jpg", both in imgPathShare. The lock type gives "<millis>lock.jpg" in
     * imgPathLock. The view's original cache settings are restored afterwards.
     */
    private void getViewBitmap(View view, int type) {
        view.clearFocus();
        view.setPressed(false);
        // 保存原有的缓存设置
        boolean willNotCache = view.willNotCacheDrawing();
        // 开启绘制缓存
        view.setWillNotCacheDrawing(false);
        // 保存原有的缓存背景颜色
        int color = view.getDrawingCacheBackgroundColor();
        // 设置背景颜色为默认颜色
        view.setDrawingCacheBackgroundColor(0);
        // 原来有背景颜色时销毁旧缓存
        if (color != 0) {
            // A cache built with an old background colour would be reused by buildDrawingCache, so
            // it is destroyed first.
            view.destroyDrawingCache();
        }
        // 重建图像缓存
        view.buildDrawingCache();
        // 获取图像缓存
        Bitmap cacheBitmap = view.getDrawingCache();
        if (type == TYPE_SGHARE) {
            imgPathShare = Constants.Const_Cache + System.currentTimeMillis() + ".jpg";
        } else if (type == TYPE_WALLPAPER) {
            imgPathShare = Constants.Const_Cache + System.currentTimeMillis() + "wallpaper.jpg";
        }
        // 锁屏
        else if (type == TYPE_SGHARE_LOCK) {
            imgPathLock = Constants.Const_Cache_Dir + System.currentTimeMillis() + "lock.jpg";
        }

        File file = null;
        if (type == TYPE_SGHARE_LOCK) {
            file = new File(imgPathLock);
        } else {
            file = new File(imgPathShare);
        }
        // An existing file is left untouched. Timestamped names mean this normally writes a new
        // file.
        if (!file.exists()) {
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                // With a null cache bitmap, an empty file is still created. The stream is closed
                // in finally.
                if (cacheBitmap != null) {
                    cacheBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                    bos.flush();
                    bos.close();
                }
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
        // 销毁缓存信息并恢复原有设置
        view.destroyDrawingCache();
        {
            // Puts back the cache flag and background colour saved at the start, so the view draws
            // as it did before the capture.
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
            if (cacheBitmap != null)
                cacheBitmap.recycle();
        }

    }

    /**
     * Decodes the file in path at full size and sets it as the system wallpaper, after suggesting
     * the screen size as the desired dimensions. The success toast appears only when setBitmap
     * does not throw; an IOException is only printed.
     */
    public void setWallPaper() {
        WallpaperManager manager = WallpaperManager.getInstance(mView);
        manager.suggestDesiredDimensions(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        Bitmap bitmapT = BitmapFactory.decodeFile(path);

        try {
            manager.setBitmap(bitmapT);
            bitmapT.recycle();
            Toast.makeText(mView, "设置成功", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget read counter with both callbacks empty. refreshPageData calls it every time
     * it runs, so revisiting a page or reloading the list counts another read.
     */
    private void updateReadCount(CatPrizeBean catPrizeBean) {
        mNetworkApi.catPrizeReadNumber(catPrizeBean.getCatPrizeId()).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {

            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {

            }
        });
    }

}
