/*
 * Shows one cat-circle category: a header with the category's title, HTML subtitle, cover, read
 * and reply counts and an add/edit reply button, above a paged list of posts in that category.
 * onCreate reads the launch extras, builds the list with its header and paging, then requests the
 * category info (loadData) and the first page of posts (loadCricleData). mCatCircleCategoryBean,
 * filled when the info reply arrives, is read by the share, sort, reply and delete handlers. mPage
 * and mSortType are shared by refresh, load-more and sort, and a page-0 reply clears the list
 * before adding. OK results from the edit and detail screens reload both requests.
 */
package com.elraVan.yirimao.ui.catCircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.water.recyclerView.RecyclerViewConfig;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.catCircle.CatCircleBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryBean;
import com.elraVan.yirimao.bean.report.ReportTypeBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.EasyRecyclerArrayAdapter;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClickByIndex;
import com.elraVan.yirimao.foundation.share.ShareActivity;
import com.elraVan.yirimao.foundation.share.ShareDialog;
import com.elraVan.yirimao.foundation.widget.popwindow.BasePopupWindow;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.network.HttpManager;
import com.elraVan.yirimao.ui.catCircle.viewHolder.CatCircleViewHolder;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener only for the add-reply image; every other click is wired with
 * anonymous listeners inside initView and configRecycleView.
 */
public class CatCircleArticleListActiivty extends BaseActivity implements View.OnClickListener {
    private EasyRecyclerView mRecyclerView;
    private String mTitle;
    private EasyRecyclerArrayAdapter<CatCircleBean> mAdapter;
    private RecyclerViewConfig mRecyclerViewConfig;
    /**
     * Sent as pageSize on every list request, so each load-more asks for at most ten more posts.
     */
    private int mPageSize = 10;

    private ImageView mImSortNewSelected;
    private ImageView mImSortHotSelected;
    private TextView mTvSortNew;
    private TextView mTvSortHot;
    private RelativeLayout mRlSortNew;
    private RelativeLayout mRlSortHot;
    private TextView mTvSortType;
    private View mPopView;
    private BasePopupWindow mBasePopupWindow;

    /**
     * Sent as sortType with every list request. It starts at "2" and is set to "2" by the first
     * popup row and to "1" by the second; the stats call gets true only for "2".
     */
    private String mSortType = "2";
    /**
     * Index of the page last requested by refresh, load-more or a returning screen. Refresh and
     * results reset it to 0, and load-more increments it before requesting.
     */
    private int mPage = 0;
    private TextView mTvAddReply;
    private CatCircleCategoryBean mCatCircleCategoryBean;
    private TextView mTvTopicTitle;
    private TextView mTvContent;
    private TextView mTvReadNum;
    private TextView mTvReplyNum;
    private RelativeLayout mRlReadNum;
    private ImageView mImAddReply;
    private SimpleDraweeView mImCover;
    private String mCover;
    private String mSubTitle;
    private String mContent;
    private String mReadNum;
    private String mReplyNum;
    private String mId;
    private String mOverview;
    /**
     * Filled from the "catAct" or "catTip" extra and compared against the two stat labels in the
     * like handler to pick which like event to record.
     */
    private String type;
    private String mIcon;
    /**
     * Request code for the detail screen, kept apart from 5, which onActivityResult uses for the
     * edit screen.
     */
    private int DETIAL_CAT_CIRCLE = 1;
    /**
     * Absolute path of the cover file once Glide has downloaded it in loadData. It stays null
     * until that download finishes and is handed to the share dialog and ShareActivity as the
     * image path.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because configRecycleView, called from initData, uses
        // mRecyclerView found in initView. The two requests come last so the adapter exists when
        // their replies arrive.
        super.onCreate(savedInstanceState);
        initView();
        initData();
        loadData();
        int pag = 0;
        // Page indices start at 0, and page 0 makes the list reply clear the adapter before
        // adding.
        loadCricleData(pag);
    }

    private void initView() {
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        setImRightClick(R.drawable.ic_cat_article_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog is prepared before the category check. While the info request
                // has not filled mCatCircleCategoryBean, only a toast is shown.
                ShareDialog.getInstance().shareSocialMedia(CatCircleArticleListActiivty.this, getString(R.string.share_to), 0);
                if (mCatCircleCategoryBean == null) {
                    Toast.makeText(CatCircleArticleListActiivty.this,"请检查网络连接状态",Toast.LENGTH_SHORT).show();
                }else {
                    // path may still be null here if the cover download has not completed yet.
                    ShareDialog.getInstance().updateData(mCatCircleCategoryBean.getTitle(), mCatCircleCategoryBean.getSubtitle(), mCatCircleCategoryBean.getWebUrl(),
                            path, 0);
                    // The share target text is the category type's title followed by a fixed
                    // suffix.
                    ShareDialog.getInstance().setmTarget(mCatCircleCategoryBean.getCatCircleCategoryType().getTitle() + "问题");
                    ShareDialog.getInstance().show();
                    ShareDialog.getInstance().setOnClick(new DialogOnClick<Integer>() {
                        @Override
                        public void onClick(Integer data) {
                            // Only choice 4 is handled here. It opens ShareActivity with the
                            // category title, web URL and local cover path.
                            if (data == 4) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", mCatCircleCategoryBean.getTitle());
                                bundle.putString("url", mCatCircleCategoryBean.getWebUrl());
                                bundle.putString("path", path);
                                startActivity(ShareActivity.class, bundle);
                            }
                        }
                    });
                }
            }
        });
        mRecyclerView = findViewById(R.id.recyclerView);
        mImAddReply = findViewById(R.id.im_addReply);
        // The image button is routed through this activity's onClick, which calls addReply, the
        // same action as the header's text button.
        mImAddReply.setOnClickListener(this);
    }

    /**
     * Each extra is copied only when present, so absent ones leave their field null. mId
     * identifies the category in both requests and mTitle becomes the bar title.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("title")) {
            mTitle = intent.getStringExtra("title");
        }
        if (intent != null && intent.hasExtra("cover")) {
            mCover = intent.getStringExtra("cover");
        }
        if (intent != null && intent.hasExtra("subTitle")) {
            mSubTitle = intent.getStringExtra("subTitle");
        }

        if (intent != null && intent.hasExtra("content")) {
            mContent = intent.getStringExtra("content");
        }

        if (intent != null && intent.hasExtra("readNum")) {
            mReadNum = intent.getStringExtra("readNum");
        }

        if (intent != null && intent.hasExtra("replyNum")) {
            mReplyNum = intent.getStringExtra("replyNum");
        }
        if (intent != null && intent.hasExtra("id")) {
            mId = intent.getStringExtra("id");
        }
        if (intent != null && intent.hasExtra("overview")) {
            mOverview = intent.getStringExtra("overview");
        }
        if (intent != null && intent.hasExtra("icon")) {
            mIcon = intent.getStringExtra("icon");
        }
        if (intent != null && intent.hasExtra("catAct")) {
            type = intent.getStringExtra("catAct");

        }
        // Read after "catAct", so if both extras are present the "catTip" value wins.
        if (intent != null && intent.hasExtra("catTip")){
            type = intent.getStringExtra("catTip");
        }
        setTitle(mTitle, getResources().getColor(R.color.color_title_text));
        // Builds the adapter, header and paging. It must run after mTitle and mId are read so the
        // later requests see the category id.
        configRecycleView();

    }

    /**
     * Creates three click handlers shared by every post view holder, then the adapter, the header
     * with its sort popup, row clicks, and refresh and load-more through RecyclerViewConfig.
     */
    private void configRecycleView() {
        mRecyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        RecycleOnClickByIndex onLikeClick = new RecycleOnClickByIndex<CatCircleBean>() {
            @Override
            public void onClick(CatCircleBean data, int index) {
                // A stat is recorded only when type matches one of the two labels. The like
                // request is sent either way.
                if("猫文点赞".equals(type)){
                    mStats.like("猫文点赞");
                }else if ("猫贴士点赞".equals(type)){
                    mStats.like("猫贴士点赞");
                }
                like(data, index);
            }
        };

        RecycleOnClickByIndex onCommentClick = new RecycleOnClickByIndex<CatCircleBean>() {
            @Override
            public void onClick(CatCircleBean data, int index) {
                // The comment button opens the detail screen with isComment true; a plain row
                // click passes false.
                goCatCircleDetail(data, true, index);
            }
        };

        RecycleOnClickByIndex onMenuClick = new RecycleOnClickByIndex<CatCircleBean>() {
            @Override
            public void onClick(CatCircleBean cricleListBean, int index) {
                // The user is re-read on every menu tap, and a logged-out user is sent to login
                // instead of getting a menu.
                mUser = app.getUser_2();
                if (mUser == null) {
                    startActivity(LoginActivity.class, null);
                } else {
                    if (cricleListBean != null) {
                        UserBean cricleListUser = cricleListBean.getUser();
                        if (cricleListUser != null) {
                            // the author may delete or report, everyone else may only report
                            if (cricleListUser.getId().equals(mUser.getId())) {
                                // Two callbacks and two labels: the first callback asks for
                                // confirmation and then calls delCricle, the second opens the
                                // report picker.
                                DialogUtil.showUploadFile(CatCircleArticleListActiivty.this, new DialogOnClick<String>() {
                                    @Override
                                    public void onClick(String data) {
                                        DialogUtil.showSimpleAlertDialog(CatCircleArticleListActiivty.this, new DialogOnClick() {
                                            @Override
                                            public void onClick(Object data) {
                                                delCricle(cricleListBean, index);
                                            }
                                        }, "确定删除吗？");
                                    }
                                }, new DialogOnClick<String>() {
                                    @Override
                                    public void onClick(String data) {
                                        // Report types are parsed on every tap from JSON stored
                                        // under "reportType", and the picked type's id is sent as
                                        // a string.
                                        List<ReportTypeBean> reportTypeBeans = GsonUtil.toList(spUtil.getString("reportType"), ReportTypeBean.class);
                                        DialogUtil.showReport(CatCircleArticleListActiivty.this, new DialogOnClick<ReportTypeBean>() {
                                            @Override
                                            public void onClick(ReportTypeBean data) {
                                                report(cricleListBean.getId(), data.getId() + "");
                                            }
                                        }, reportTypeBeans);
                                    }
                                }, "删除", "举报");
                            } else {
                                // Non-authors get a single-option menu with just the report
                                // callback.
                                DialogUtil.showUploadFile(CatCircleArticleListActiivty.this, new DialogOnClick<String>() {
                                    @Override
                                    public void onClick(String data) {
                                        List<ReportTypeBean> reportTypeBeans = GsonUtil.toList(spUtil.getString("reportType"), ReportTypeBean.class);
                                        DialogUtil.showReport(CatCircleArticleListActiivty.this, new DialogOnClick<ReportTypeBean>() {
                                            @Override
                                            public void onClick(ReportTypeBean data) {
                                                report(cricleListBean.getId(), data.getId() + "");
                                            }
                                        }, reportTypeBeans);
                                    }
                                }, "举报");
                            }
                        }
                    }
                }
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new EasyRecyclerArrayAdapter<CatCircleBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                // Every holder gets this activity as context and the same three handlers, which
                // receive the tapped bean and its index.
                CatCircleViewHolder catCircleViewHolder = new CatCircleViewHolder(parent);
                catCircleViewHolder.setContext(CatCircleArticleListActiivty.this);
                catCircleViewHolder.setMenuClick(onMenuClick);
                catCircleViewHolder.setOnLikeClick(onLikeClick);
                catCircleViewHolder.setOnCommentClick(onCommentClick);
                return catCircleViewHolder;
            }
        };
        // setAdapterWithProgress shows a progress view until the adapter gets data.
        mRecyclerView.setAdapterWithProgress(mAdapter);
        // The header fields and the sort popup view are assigned only when the adapter builds the
        // header, so they stay null until then. The popup layout is inflated with no parent
        // because it is later set as a popup's content.
        mAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View header = LayoutInflater.from(CatCircleArticleListActiivty.this)
                        .inflate(R.layout.cat_circle_list_header, parent, false);
                mPopView = LayoutInflater.from(CatCircleArticleListActiivty.this)
                        .inflate(R.layout.popview_sort, null);
                mRlSortNew = mPopView.findViewById(R.id.rl_sort_new);
                mRlSortHot = mPopView.findViewById(R.id.rl_sort_hot);
                mImSortNewSelected = mPopView.findViewById(R.id.im_sort_newSelected);
                mImSortHotSelected = mPopView.findViewById(R.id.im_sort_hotSelected);
                mTvSortNew = mPopView.findViewById(R.id.tv_sort_new);
                mTvSortHot = mPopView.findViewById(R.id.tv_sort_hot);
                mTvSortType = header.findViewById(R.id.tv_sortType);
                mTvAddReply = header.findViewById(R.id.tv_addRecly);
                mImCover = header.findViewById(R.id.im_cover);
                mTvTopicTitle = header.findViewById(R.id.tv_topic_title);
                mTvContent = header.findViewById(R.id.tv_content);

                mTvReadNum = header.findViewById(R.id.tv_readNum);
                mTvReplyNum = header.findViewById(R.id.tv_replyNum);
                mRlReadNum = header.findViewById(R.id.rl_readNum);
                mTvSortType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new popup is built on each tap around the shared mPopView. It is
                        // placed 24dp right of the sort label and pulled up 120dp by the negative
                        // y offset.
                        mBasePopupWindow = new BasePopupWindow(CatCircleArticleListActiivty.this);
                        mBasePopupWindow.setContentView(mPopView);
                        mBasePopupWindow.showAsDropDown(mTvSortType, DeviceUtil.dip2px(CatCircleArticleListActiivty.this, 24), -DeviceUtil.dip2px(CatCircleArticleListActiivty.this, 120));
                    }
                });

                mRlSortNew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses the popup created by the latest sort-label tap, which must
                        // have happened before these rows can be seen.
                        mBasePopupWindow.dismiss();
                        mTvSortType.setText("默认排序");
                        mImSortNewSelected.setVisibility(View.VISIBLE);
                        mImSortHotSelected.setVisibility(View.GONE);
                        mSortType = "2";
                        // Requesting page 0 makes the reply replace the list with posts in the new
                        // order.
                        loadCricleData(0);
                        // Records the sort choice with the category type's title; the flag is true
                        // here because mSortType was just set to "2".
                        if (mCatCircleCategoryBean != null) {
                            mStats.selectCatCircleSort(mCatCircleCategoryBean.getCatCircleCategoryType().getTitle(), mSortType.equals("2"));
                        }
                    }
                });

                mRlSortHot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mImSortNewSelected.setVisibility(View.GONE);
                        mImSortHotSelected.setVisibility(View.VISIBLE);
                        mBasePopupWindow.dismiss();
                        mTvSortType.setText("时间排序");
                        mSortType = "1";
                        loadCricleData(0);
                        // The same stat call passes false here, since mSortType is "1".
                        if (mCatCircleCategoryBean != null) {
                            mStats.selectCatCircleSort(mCatCircleCategoryBean.getCatCircleCategoryType().getTitle(), mSortType.equals("2"));
                        }
                    }
                });

                mTvAddReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addReply();
                    }
                });
                return header;
            }

            @Override
            public void onBindView(View headerView) {
                // Asks the header's ancestors not to intercept the current touch gesture, so the
                // header's own views get it.
                ViewGroup p = (ViewGroup) headerView;
                p.requestDisallowInterceptTouchEvent(true);
            }


        });
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position comes from the adapter, and that same value is passed on as the detail
                // screen's index.
                CatCircleBean catCircleBean = mAdapter.getItem(position);
                goCatCircleDetail(catCircleBean, false, position);
            }
        });

        // RecyclerViewConfig takes the adapter and view, and the refresh and load-more listeners
        // are registered through it.
        mRecyclerViewConfig = new RecyclerViewConfig(this, mAdapter, mRecyclerView);

        mAdapter.setNoMore(R.layout.recycler_view_no_more_specia);
        mRecyclerViewConfig.setMoreListener(new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Show and click both advance mPage before requesting, so each load-more asks for
                // the next page and the reply appends, since page is not 0.
                mPage++;
                loadCricleData(mPage);
            }

            @Override
            public void onMoreClick() {
                mPage++;
                loadCricleData(mPage);
            }
        });
        mRecyclerViewConfig.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 0, so the reply clears the old posts before adding the
                // new ones.
                mPage = 0;
                loadCricleData(mPage);
            }
        });
    }

    /**
     * Fetches the category info for mId and fills the header. A token is added only when a user is
     * logged in.
     */
    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        mUser = app.getUser_2();
        if (mUser != null) {
            map.put("token", mUser.getToken());
        }
        map.put("catCircleCategoryId", mId);
        mManager.post("https://m.api.petapp.example/v1/catCircle/cat-circle-category/info", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String extra) {
                // The bean is replaced on every call, so reloading after an edit or delete
                // refreshes the state the reply button depends on.
                mCatCircleCategoryBean = GsonUtil.toBean(data, CatCircleCategoryBean.class);

                // download the cover to a local file so its path can be shared
                Glide.with(CatCircleArticleListActiivty.this).load(mCatCircleCategoryBean.getImageUrl()).downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        // Runs only after the download completes. path is set first, then the
                        // cover is loaded from the local file.
                        path = resource.getAbsolutePath();
                        Glide.with(CatCircleArticleListActiivty.this).load(resource.getAbsoluteFile()).into(mImCover);
                    }
                });

                mTvTopicTitle.setText(mCatCircleCategoryBean.getTitle());
                // The subtitle is rendered as HTML, not plain text.
                mTvContent.setText(Html.fromHtml(mCatCircleCategoryBean.getSubtitle()));

                mTvReadNum.setText(mCatCircleCategoryBean.getReadCount() + "次浏览");
                mTvReplyNum.setText(mCatCircleCategoryBean.getCatCircleCount() + "个回答");
                // A non-null getMyCatCircle means the user already has a post here. The header
                // text and the image button switch to edit mode, and addReply uses the same test
                // to choose edit or add.
                if (mCatCircleCategoryBean.getMyCatCircle() != null) {
                    mTvAddReply.setText("编辑回答");
                    mImAddReply.setImageResource(R.drawable.ic_cricle_edit_reply);
                } else {
                    mTvAddReply.setText("添加回答");
                    mImAddReply.setImageResource(R.drawable.ic_cricle_add_reply);

                }

            }

            @Override
            public void onFailure(String msg) {
                ToastOpt.createToast(CatCircleArticleListActiivty.this, msg);
            }
        },map);
    }


    /**
     * Toggles the like on one post. Logged-out users go to login, and a null bean only shows a
     * toast.
     */
    private void like(CatCircleBean catCircleBean, int index) {
        mUser = app.getUser_2();
        HashMap<String, String> map = new HashMap<>();
        if (mUser != null) {
            if (catCircleBean != null) {
                map.put("token", mUser.getToken());
                map.put("catCircleId", catCircleBean.getId());
                String action;
                // The endpoint is picked from the bean's current liked flag, and the same action
                // value is compared again in the reply to decide how to update the bean.
                if (catCircleBean.getLiked()) {
                    action = "https://m.api.petapp.example/v1/catCircle/cat-circle/unlike";
                } else {
                    action = "https://m.api.petapp.example/v1/catCircle/cat-circle/like";

                }
                mManager.post(action, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String data, String msg, String page) {
                        // Only code 2000 changes local state. The bean is changed in place rather
                        // than reloaded: with likeCount 3 and not liked, the like path sets it to
                        // 4 and liked true; the other path lowers it by one and clears liked.
                        if (code == 2000) {
                            CatCircleBean catCircleBean1 = catCircleBean;
                            if (action == "https://m.api.petapp.example/v1/catCircle/cat-circle/like") {
                                catCircleBean1.setLikeCount(catCircleBean1.getLikeCount() + 1);
                                catCircleBean1.setLiked(true);
                                ToastOpt.createToast(CatCircleArticleListActiivty.this, msg);
                            } else {
                                catCircleBean1.setLikeCount(catCircleBean1.getLikeCount() - 1);
                                catCircleBean1.setLiked(false);
                            }
                            // Rebinds the row at the index supplied by the view holder's click, so
                            // the new count and state show at once.
                            mAdapter.update(catCircleBean1, index);
                        } else {
                            ToastOpt.createToast(CatCircleArticleListActiivty.this, msg);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastOpt.createToast(CatCircleArticleListActiivty.this, msg);
                    }
                },map);
            } else {
                ToastOpt.createToast(this, "点赞出错!");
            }
        } else {
            startActivity(LoginActivity.class);
        }
    }

    /**
     * Reports a post by id with the chosen report type id. The type field is always "2" for this
     * screen's reports.
     */
    private void report(String id, String typeId) {
        mUser = app.getUser_2();
        HashMap<String, String> map = new HashMap<>();
        map.put("token", mUser.getToken());
        map.put("reportId", id);
        map.put("reportTypeId", typeId);
        map.put("type", 2 + "");
        mManager.post("https://m.api.petapp.example/v1/report/report/create", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String page) {
                if (code == 2000) {
                    // Code 2000 shows the local "reported" string; any other code shows the
                    // server's message.
                    ToastOpt.createToast(CatCircleArticleListActiivty.this, getString(R.string.reported));
                } else {
                    ToastOpt.createToast(CatCircleArticleListActiivty.this, msg);

                }
            }

            @Override
            public void onFailure(String msg) {
                ToastOpt.createToast(CatCircleArticleListActiivty.this, msg);
            }
        },map);
    }

    /**
     * Deletes the user's own post. Logged-out users are sent to login instead.
     */
    private void delCricle(CatCircleBean catCircleBean, int index) {
        mUser = app.getUser_2();
        HashMap<String, String> dels = new HashMap<>();
        if (mUser != null) {
            dels.put("token", mUser.getToken());
            dels.put("catCircleId", catCircleBean.getId());
            mManager.post("https://m.api.petapp.example/v1/catCircle/cat-circle/delete", new HttpCallback() {
                @Override
                public void onSuccess(int code, String data, String msg, String page) {
                    if (code == 2000) {
                        ToastOpt.createToast(CatCircleArticleListActiivty.this,
                                getString(R.string.toast_delete_cricle_success));
                        // On success the post leaves the list. Clearing myCatCircle and resetting
                        // the header text and icon put addReply back into add mode without a new
                        // info request.
                        mAdapter.remove(catCircleBean);
                        mCatCircleCategoryBean.setMyCatCircle(null);
                        mTvAddReply.setText("添加回答");
                        mImAddReply.setImageResource(R.drawable.ic_cricle_add_reply);
                    } else {
                        ToastOpt.createToast(CatCircleArticleListActiivty.this,
                                getString( R.string.toast_delete_cricle_failed) );
                    }
                }

                @Override
                public void onFailure(String msg) {
                    ToastOpt.createToast(CatCircleArticleListActiivty.this,
                            getString(R.string.toast_delete_cricle_failed) );
                }
            }, dels);
        } else {
            startActivity(LoginActivity.class, null);
        }
    }

    /**
     * Opens the detail screen for a post, passing its id, summary, list index, whether to open on
     * comments, and both comment-like stat labels whatever the category type.
     */
    private void goCatCircleDetail(CatCircleBean catCircleBean, boolean isComment, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("id", catCircleBean.getId());
        bundle.putBoolean("isComment", isComment);
        bundle.putString("overview", catCircleBean.getSummary());
        bundle.putInt("index", index);
        bundle.putString("catArticle", "猫文评论点赞");
        bundle.putString("catTips", "猫贴士评论点赞");
        // The result comes back to onActivityResult under DETIAL_CAT_CIRCLE.
        startActivityForResult(CatCircleDetailActivity.class, bundle, DETIAL_CAT_CIRCLE);
    }

    /**
     * Requests one page of posts. The token comes from mUser as last assigned elsewhere, not
     * re-read here.
     */
    private void loadCricleData(int page) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(mId)) {
            params.put("catCircleCategoryId", mId);
        }
        params.put("sortType", mSortType);
        params.put("pageIndex", page + "");
        params.put("pageSize", mPageSize + "");
        if (mUser != null) {
            params.put("token", mUser.getToken());
        }
        if (mManager == null) {
            // Creates the HTTP manager only if none exists yet.
            mManager = new HttpManager(this);
        }
        mManager.post("https://m.api.petapp.example/v1/catCircle/cat-circle/list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String pageData) {
                if (code == 2000) {
                    // Tests the page argument captured by the callback, not mPage, so only a
                    // request made for page 0 clears the list.
                    if (page == 0) {
                        mAdapter.clear();
                    }
                    List<CatCircleBean> datas = GsonUtil.toList(data, CatCircleBean.class);
                    // Posts are appended, so later pages stack under earlier ones until a page-0
                    // reply clears them.
                    mAdapter.addAll(datas);
                } else {
                    ToastOpt.createToast(CatCircleArticleListActiivty.this,
                            getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onFailure(String msg) {
                if (page > 0 && page == mPage) {
                    mPage--;
                }
                ToastOpt.createToast(CatCircleArticleListActiivty.this, msg);
            }
        },params);
    }

    /**
     * Layout that BaseActivity inflates for this screen; it holds the recyclerView and the
     * add-reply image.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cricle_topic_detail;
    }

    @Override
    public void onClick(View view) {
        // Only the add-reply image uses this listener, so only that id is handled.
        switch (view.getId()) {
            case R.id.im_addReply:
                addReply();
                break;
        }
    }

    /**
     * Opens the edit screen with request code 5, after sending logged-out users to login. When
     * getMyCatCircle holds a post, its id and content are passed with the edit title; otherwise
     * only the add title. Both cases pass the category id, title and type title.
     */
    private void addReply() {
        mUser = app.getUser_2();
        if (mUser == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (mCatCircleCategoryBean == null) {
            Toast.makeText(this,"请检查网络连接状态",Toast.LENGTH_SHORT).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("categoryId", mId);
            CatCircleBean catCircleBean = mCatCircleCategoryBean.getMyCatCircle();
            if (catCircleBean != null) {
                bundle.putString("title", "编辑回答");
                bundle.putString("id", catCircleBean.getId());
                bundle.putString("content", catCircleBean.getContent());
            } else {
                bundle.putString("title", "添加回答");
            }
            bundle.putString("categoryTitle", mCatCircleCategoryBean.getTitle());
            bundle.putString("categoryType", mCatCircleCategoryBean.getCatCircleCategoryType().getTitle());
            startActivityForResult(CatCircleEditActivity.class, bundle, 5);
            // Called after starting the editor so its slide-in animation replaces the default
            // transition.
            overridePendingTransition(R.anim.push_top_in, R.anim.anim_no);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            // A finished edit always reloads page 0 of the list and the category info, which
            // updates the counts and the add/edit button.
            if (requestCode == 5) {
                mPage = 0;
                loadCricleData(mPage);
                loadData();

            } else if (requestCode == DETIAL_CAT_CIRCLE) {
                // The detail screen triggers the same reload only when it returns the "refresh"
                // extra as true.
                boolean refresh = data.getBooleanExtra("refresh", false);
                if (refresh) {
                    mPage = 0;
                    loadCricleData(mPage);
                    loadData();
                }
            }
        }
    }
}
