/*
 * Shows the home screen's cat-circle feed: a paged list of items in one of three categories
 * (image, article, tips) below a header of prize, weekly-selection, contribution and shortcut
 * entries. onCreateView inflates the layout, configures the list and requests page 0 of the
 * current category. The header is built only when the adapter creates it; at that point its views
 * are found, its config is fetched and its clicks are wired. Category taps, tag taps,
 * pull-to-refresh and load-more all go through loadCatCircleList, sharing circleType, tag and
 * mPage as the request state. After each successful load the item click listener is replaced to
 * match the bean type just added, and onResume can switch category once from a value left in
 * shared preferences.
 */
package com.elraVan.yirimao.ui.main.homeFragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telrofen.cmnObject.ui.taglayout.TagCloudLayout;
import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.foundation.router.Router;
import com.elraVan.yirimao.BaseApplication;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.base.CustomWebViewActivity;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryDetailBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTagBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTipsBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionBean;
import com.elraVan.yirimao.foundation.NetStatusUtil;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClickByIndex;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.card.activity.CardCategoryListActivity;
import com.elraVan.yirimao.ui.card.activity.CardSolarTermActivity;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleArticleListActiivty;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleImageListActivity;
import com.elraVan.yirimao.ui.catCircle.adapter.TipsAdapter;
import com.elraVan.yirimao.ui.contribution.activity.ContributeTypeActivity;
import com.elraVan.yirimao.ui.main.activity.MainActivity;
import com.elraVan.yirimao.ui.main.adapter.SuckCatFragmentAdapter;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;
import com.elraVan.yirimao.ui.weeklySelection.activity.WeeklySelectActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页---猫圈Fragment
 */
public class CatCircleFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; the list, and through it the footer and header setup,
     * are found starting from this view.
     */
    private View mViewV;
    protected BaseApplication app;
    private EasyRecyclerView mRecyclerViewERV;        //加载猫圈的具体数据
    private LinearLayout mHeaderLL;                    //头部布局
    private SuckCatFragmentAdapter mAdapter;        //RecyclerVIew adapter
    private MainActivity mMainActivity;
    /**
     * Header containers; all are assigned in initHeaderView, so they stay null until the adapter
     * has created the header.
     */
    private RelativeLayout mPrettyCatRL, mAwardCatRL, mWeeklySelectRL, mContributeRL, mImageCatRL, mArticleCatRL, mTipCatRL;
    private LinearLayout mCalendarCatLL, mVideoCatLL, mThingCatLL, mGifCatLL;
    private TagCloudLayout tagCloudLayout;
    private TextView mPrettyCatIssueTV, mAwardCatIssueTV, mWeeklySelectIssueTV, mContributeTV;
    /**
     * Loaded from the bundled Lobster font each time the header is created and applied to the four
     * issue and subtitle labels.
     */
    private Typeface typeFace;
    private TextView mToMessageTV;              //给我们留言

    //猫圈三个分类的下划线
    private View mImageV, mTipV, mArticleV;
    private ImageView mImageIV, mArticleIV, mTipIV;
    private TextView mImageTV, mArticleTV, mTipTV;

    /**
     * Category ids sent as catCircleCategoryTypeId; branches compare circleType to these with
     * equals, so circleType must hold one of these strings for a branch to match.
     */
    private String CAT_IMAGE = "1";        //猫图
    private String CAT_ARTICLE = "2";    //猫文
    private String CAT_TIPS = "3";        //猫贴士
    /**
     * Sent only when the tips category is requested; it stays "0" until a tag is tapped and keeps
     * the last tapped id across switches to other categories and back.
     */
    private String tag = "0";           //猫贴士标签id

    /**
     * Index of the highlighted tag, starting at 0; itemClick ignores a tap on the stored index, so
     * tapping index 0 before any other tag does not reload.
     */
    private int mTagIndex = 0; //tip标签
    private TipsAdapter mTipAdapter;
    /**
     * Replaced wholesale by loadTagData; itemClick looks up the tapped position in this list, so
     * the cloud's adapter and this list come from the same response.
     */
    private List<CatCircleCategoryTagBean> listTag = new ArrayList<>();
    private RecycleOnClickByIndex<CatCircleCategoryTagBean> onTagClick;

    /**
     * Current category; loadCatCircleList responses are checked against it, so whatever is written
     * here decides which in-flight response is shown.
     */
    private String circleType = CAT_IMAGE; //根据选中的item 显示对应的猫圈内容
    private int mPageSize = 8;          //请求一页几个
    /**
     * Zero-based page index; reset to 0 before any fresh load so the response replaces the list,
     * incremented by load-more and stepped back on a failed request.
     */
    private int mPage = 0;          //第几页

    //每周精选和每月猫大赏的id传给他们各自的列表页
    private CatPrizeBean mCatPrizePrettyBean, mCatPrizeAwardBean;
    private WeeklySelectionBean mWeeklySelectionBean;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("吸猫生命周期", "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("吸猫生命周期", "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewV = inflater.inflate(R.layout.fragment_circle_cat, container, false);
        initView();
        initDataList();
        return mViewV;
    }

    @Override
    public void onResume() {
        // Another screen can leave an int under "typeCircle" to pick a category on return; the
        // mImageTV check skips this until the header views exist, and since the key is removed
        // only after being applied, a value left before the header is built is still read on a
        // later resume.
        super.onResume();
        //根据猫图，猫文，猫贴士找到对应的界面
        if (mImageTV != null && SPUtils.getInstance().contains("typeCircle")) {
            int catCircleType = SPUtils.getInstance().getInt("typeCircle");
            // Deselects all three tabs first; for a stored value other than 1, 2 or 3, no tab is
            // highlighted, circleType keeps its previous value and that category still reloads
            // from page 0.
            clearCategory();
            if (catCircleType == 1) { //猫图
                circleType = CAT_IMAGE;
                tagCloudLayout.setVisibility(View.GONE);
                mImageIV.setBackgroundResource(R.drawable.ic_cricle_cat_picture_selected);
                mImageTV.setTextColor(getResources().getColor(R.color.color_B67FB5));
                mImageV.setVisibility(View.VISIBLE);
            } else if (catCircleType == 2) { //猫文
                circleType = CAT_ARTICLE;
                tagCloudLayout.setVisibility(View.GONE);
                mArticleIV.setBackgroundResource(R.drawable.ic_cricle_cat_topic_selected);
                mArticleTV.setTextColor(getResources().getColor(R.color.color_B67FB5));
                mArticleV.setVisibility(View.VISIBLE);
            } else if (catCircleType == 3) { //猫贴士
                circleType = CAT_TIPS;
                tagCloudLayout.setVisibility(View.VISIBLE);
                mTipIV.setBackgroundResource(R.drawable.ic_cricle_cat_tip_selected);
                mTipTV.setTextColor(getResources().getColor(R.color.color_B67FB5));
                mTipV.setVisibility(View.VISIBLE);
                // Tags are requested only for the tips tab, and the list request below goes out
                // without waiting for them, using the tag id already held.
                loadTagData();
            }
            mPage = 0;
            //此处加载选中的catCircleType 的接口
            loadCatCircleList(circleType, tag);
            // Removing the key makes the switch one-shot, so later resumes keep whatever category
            // the user has picked.
            SPUtils.getInstance().remove("typeCircle");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("吸猫生命周期", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("吸猫生命周期", "onStop");
    }

    private void initView() {
        // The cast requires the fragment to be hosted by MainActivity; mMainActivity and app are
        // used later by the header and footer callbacks.
        mMainActivity = (MainActivity) getActivity();
        app = (BaseApplication) getActivity().getApplication();
        mUser = app.getUser_2();
        configRecycleView();
    }

    /**
     * 加载猫圈列表
     */
    private void initDataList() {
        // Runs after initView in onCreateView, so mAdapter already exists when the first page
        // arrives.
        loadCatCircleList(circleType, tag);
    }

    /**
     * 配置RV
     */
    private void configRecycleView() {
        //设置RecycleView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewERV = mViewV.findViewById(R.id.erv_suck_erv);
        mRecyclerViewERV.setLayoutManager(linearLayoutManager);
        mAdapter = new SuckCatFragmentAdapter(getActivity());
        // setAdapterWithProgress shows a progress view until data is added.
        mRecyclerViewERV.setAdapterWithProgress(mAdapter);

        //加载头部
        mAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_circle_cat_list_header, parent, false);
                initHeaderView(view); //初始化界面
                newCatPrizeAndWeeklySelect();
                headerClickEvent(new Bundle());
                return view;
            }

            @Override
            public void onBindView(View headerView) {
                ((ViewGroup) headerView).requestDisallowInterceptTouchEvent(true);
            }
        });

        //下拉刷新启动的响应事件
        mRecyclerViewERV.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //判断网络状态  如果可用  显示头布局 并获取网络数据
                if (mHeaderLL.getVisibility() == View.GONE) {
                    if (NetStatusUtil.netStatusIsAvailable(getActivity())) {
                        mHeaderLL.setVisibility(View.VISIBLE);
                    }
                }
                // Page 0 makes the success callback clear the list before adding, so a refresh
                // replaces rather than appends; the header config is requested again as well.
                mPage = 0;
                //网络数据加载
                newCatPrizeAndWeeklySelect();
                loadCatCircleList(circleType, tag);
            }
        });

        //加载更多启动的响应事件
        mAdapter.setMore(R.layout.recycler_view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            // Requests the next page: with mPage at 1 the request asks for pageIndex 2, and if it
            // fails, onFailure steps mPage back to 1 so the next attempt asks for 2 again.
            @Override
            public void onLoadMore() {
                //page要放在拼接地址的前面
                mPage++;
                //网络数据加载
                loadCatCircleList(circleType, tag);
            }
        });

        //加载没有更多启动的响应事件
        View noMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.cat_circle_recycler_view_no_more, null, false);
        // Footer the adapter shows once no more data is loaded; its link leads to the
        // leave-a-message page.
        mToMessageTV = noMoreView.findViewById(R.id.tv_to_message_for_us);
        mToMessageTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is re-read on each click; with none logged in, login opens with request
                // code 21, otherwise the web view opens with the user's token added to the page
                // address.
                mUser = app.getUser_2();
                if (mUser == null) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent, 21);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://webapp.catcircle.example/#/leave-message?token=" + mUser.getToken());
                    bundle.putString("title", " 我要留言");
                    startActivity(CustomWebViewActivity.class, bundle);
                }
            }
        });
        mAdapter.setNoMore(noMoreView);
    }

    /**
     * 加载猫圈数据
     */
    private void loadCatCircleList(final String type, String tag) {
        // Storing type into circleType before posting lets the callback drop stale results: if the
        // image tab is tapped and then the article tab, circleType becomes "2", and the later
        // image response, whose captured type is "1", returns without touching the list.
        circleType = type;
        HashMap<String, String> map = new HashMap<>();
        map.put("catCircleCategoryTypeId", circleType);
        map.put("pageIndex", mPage + "");
        map.put("pageSize", mPageSize + "");
        // The tag parameter is added only for tips; image and article requests carry only the
        // type, page index and page size (always 8).
        if (circleType.equals(CAT_TIPS)) {
            map.put("catCircleCategoryTagId", tag);
        }

        manager.post("https://m.api.catcircle.example/v1/catCircle/cat-circle-category/list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String traceId) {
                if (!type.equals(circleType)) {
                    return;
                }
                // Only code 2000 is handled as success; any other code shows the server message in
                // a toast and leaves the list and mPage as they were.
                if (code == 2000) {
                    if (mPage == 0) {
                        // Clearing only on page 0 makes a first-page response replace the list
                        // while later pages append to it.
                        mAdapter.removeAll();
                    }

                    // Image responses parse into CatCircleCategoryDetailBean, and article and tips
                    // responses both parse into CatCircleCategoryTipsBean; the casts in
                    // changeAdapterOnItemClick rely on this pairing.
                    if (type.equals(CAT_IMAGE)) {
                        List<CatCircleCategoryDetailBean> te = GsonUtil.toList(data, CatCircleCategoryDetailBean.class);
                        mAdapter.addAll(te);
                    } else if (type.equals(CAT_ARTICLE)) {
                        List<CatCircleCategoryTipsBean> te = GsonUtil.toList(data, CatCircleCategoryTipsBean.class);
                        mAdapter.addAll(te);
                    } else if (type.equals(CAT_TIPS)) {
                        List<CatCircleCategoryTipsBean> te = GsonUtil.toList(data, CatCircleCategoryTipsBean.class);
                        mAdapter.addAll(te);
                    }
                    // Rebinding after every successful load keeps the listener's cast in step with
                    // the bean type just added.
                    changeAdapterOnItemClick();
                } else {
                    Toasty.error(getActivity(), msg).show();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Toasty.error(getActivity(), errorMsg).show();
                // Only the failure path stops the refresh spinner here; it also steps the page back
                // and pauses load-more so the footer does not stay loading. A successful load
                // leaves the spinner to the adapter's own handling of added data.
                mRecyclerViewERV.setRefreshing(false);
                if (mPage > 0) {
                    mPage--;
                }
                mAdapter.pauseMore();
            }
        }, map);
    }

    /**
     * 初始化头部布局
     */
    private void initHeaderView(View HeaderView) {
        mHeaderLL = HeaderView.findViewById(R.id.ll_cat_circle_header);
        // Visibility is decided once from the network state at creation; onRefresh can reveal the
        // header later.
        if (NetStatusUtil.netStatusIsAvailable(getActivity())) {
            mHeaderLL.setVisibility(View.VISIBLE);
        } else {
            mHeaderLL.setVisibility(View.GONE);
        }

        //每月猫大赏,(神奇喵品),每周精选,我要投稿
        mPrettyCatRL = HeaderView.findViewById(R.id.rl_cat_pretty);
        mAwardCatRL = HeaderView.findViewById(R.id.rl_cat_oscar);
        mWeeklySelectRL = HeaderView.findViewById(R.id.rl_weeklySelection);
        mContributeRL = HeaderView.findViewById(R.id.rl_cricle_contribute);

        mPrettyCatIssueTV = HeaderView.findViewById(R.id.tv_issue_cat_pretty);
        mAwardCatIssueTV = HeaderView.findViewById(R.id.tv_issue_cat_oscar);
        mWeeklySelectIssueTV = HeaderView.findViewById(R.id.tv_issue);
        mContributeTV = HeaderView.findViewById(R.id.tv_contribute_subTitle);
        typeFace = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Lobster.otf");
        mPrettyCatIssueTV.setTypeface(typeFace);
        mAwardCatIssueTV.setTypeface(typeFace);
        mWeeklySelectIssueTV.setTypeface(typeFace);
        mContributeTV.setTypeface(typeFace);

        //吸猫迷你日历,吸猫口袋视频,吸猫迷你机屋,吸猫迷你GIF
        mCalendarCatLL = HeaderView.findViewById(R.id.ll_category_cat_calendar);
        mVideoCatLL = HeaderView.findViewById(R.id.ll_category_video);
        mThingCatLL = HeaderView.findViewById(R.id.ll_category_thing);
        mGifCatLL = HeaderView.findViewById(R.id.ll_category_gif);

        //猫图，猫文，猫贴士
        mImageCatRL = HeaderView.findViewById(R.id.rl_category_image);
        mArticleCatRL = HeaderView.findViewById(R.id.rl_category_topic);
        mTipCatRL = HeaderView.findViewById(R.id.rl_category_tip);

        //猫圈三个的图标和文字，以及下滑线
        mImageIV = HeaderView.findViewById(R.id.im_cricle_category_image_avatar);
        mArticleIV = HeaderView.findViewById(R.id.im_cricle_category_topic_avatar);
        mTipIV = HeaderView.findViewById(R.id.im_cricle_category_tip_avatar);
        mImageTV = HeaderView.findViewById(R.id.tv_category_image);
        mArticleTV = HeaderView.findViewById(R.id.tv_category_topic);
        mTipTV = HeaderView.findViewById(R.id.tv_category_tip);
        mImageV = HeaderView.findViewById(R.id.view_category_image);
        mArticleV = HeaderView.findViewById(R.id.view_category_topic);
        mTipV = HeaderView.findViewById(R.id.view_category_tip);

        //默认选中猫图，tag 默认隐藏
        mImageIV.setBackgroundResource(R.drawable.ic_cricle_cat_picture_selected);
        mImageTV.setTextColor(getResources().getColor(R.color.color_B67FB5));
        mImageV.setVisibility(View.VISIBLE);
        tagCloudLayout = HeaderView.findViewById(R.id.tagGroup);
        tagCloudLayout.setVisibility(View.GONE);
        // The tips adapter is created here but attached to tagCloudLayout only when loadTagData
        // succeeds.
        mTipAdapter = new TipsAdapter(getActivity());
        // Choosing a tag restarts paging at 0 and forces the tips category, passing the tapped
        // tag's id as the filter.
        onTagClick = new RecycleOnClickByIndex<CatCircleCategoryTagBean>() {
            @Override
            public void onClick(CatCircleCategoryTagBean itemData, int index) {
                mPage = 0;
                tag = itemData.getId();
                loadCatCircleList(CAT_TIPS, tag);
            }
        };
    }

    /**
     * 头部布局点击事件
     */
    private void headerClickEvent(Bundle bundle) {
        //美喵奖
        mPrettyCatRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the prize statistic, then routes to the prize list with the bean from
                // newCatPrizeAndWeeklySelect, which is null if that request has not succeeded yet.
                mStats.prizeDetail("美喵奖");
                bundle.putSerializable("catPrize", mCatPrizePrettyBean);
                Router.routeTo("/catPrize/catPrizeList", bundle);
            }
        });
        //喵斯卡奖
        mAwardCatRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStats.prizeDetail("喵斯卡奖");
                bundle.putSerializable("catPrize", mCatPrizeAwardBean);
                Router.routeTo("/catPrize/catPrizeList", bundle);
            }
        });
        //每周精选
        mWeeklySelectRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weekly selection opens only once the header config has supplied its bean; before
                // that, taps do nothing and record no statistic.
                if (mWeeklySelectionBean != null) {
                    mStats.catCircleWeeklyAndSubmission("每周精选");
                    bundle.putString("id", mWeeklySelectionBean.getId() + "");
                    startActivity(WeeklySelectActivity.class, bundle);
                }
            }
        });
        //投稿
        mContributeRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStats.catCircleWeeklyAndSubmission("投稿");
                // Re-reads the user at click time so a login made after the fragment was created
                // is seen; without one, login opens instead of the contribution screen.
                mUser = app.getUser_2();
                if (mUser == null) {
                    startActivity(LoginActivity.class, null);
                } else {
                    startActivity(ContributeTypeActivity.class, null);
                }
            }
        });

        //日历
        mCalendarCatLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CardSolarTermActivity.class, null);
            }
        });

        //视频
        mVideoCatLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Video, thing and gif all open CardCategoryListActivity, told apart by title and
                // the type strings "2", "3" and "4".
                bundle.putString("title", getString(R.string.category_video));
                bundle.putString("type", "2");
                startActivity(CardCategoryListActivity.class, bundle);
                // Replaces the default activity transition with the push-top-in animation.
                mMainActivity.overridePendingTransition(R.anim.push_top_in, R.anim.anim_no);
            }
        });
        //机屋
        mThingCatLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle.putString("title", getString(R.string.category_thing));
                bundle.putString("type", "3");
                startActivity(CardCategoryListActivity.class, bundle);
                mMainActivity.overridePendingTransition(R.anim.push_top_in, R.anim.anim_no);
            }
        });
        //gif
        mGifCatLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle.putString("title", getString(R.string.category_gif));
                bundle.putString("type", "4");
                startActivity(CardCategoryListActivity.class, bundle);
                mMainActivity.overridePendingTransition(R.anim.push_top_in, R.anim.anim_no);
            }
        });

        //猫图
        mImageCatRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each category tap sets the tag cloud's visibility, sets circleType, records the
                // choice, resets the three tabs, highlights one and loads page 0 so the response
                // replaces the list.
                tagCloudLayout.setVisibility(View.GONE);
                circleType = CAT_IMAGE;
                mStats.selectCatCircleType("猫图");
                clearCategory();
                mImageIV.setBackgroundResource(R.drawable.ic_cricle_cat_picture_selected);
                mImageTV.setTextColor(getResources().getColor(R.color.color_B67FB5));
                mImageV.setVisibility(View.VISIBLE);
                mPage = 0;
                loadCatCircleList(circleType, tag);
            }
        });

        //猫文
        mArticleCatRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagCloudLayout.setVisibility(View.GONE);
                circleType = CAT_ARTICLE;
                mStats.selectCatCircleType("猫文");
                clearCategory();
                mArticleIV.setBackgroundResource(R.drawable.ic_cricle_cat_topic_selected);
                mArticleTV.setTextColor(getResources().getColor(R.color.color_B67FB5));
                mArticleV.setVisibility(View.VISIBLE);
                mPage = 0;
                loadCatCircleList(circleType, tag);
            }
        });

        //tips
        mTipCatRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagCloudLayout.setVisibility(View.VISIBLE);
                circleType = CAT_TIPS;
                mStats.selectCatCircleType("猫贴士");
                clearCategory();
                mTipIV.setBackgroundResource(R.drawable.ic_cricle_cat_tip_selected);
                mTipTV.setTextColor(getResources().getColor(R.color.color_B67FB5));
                mTipV.setVisibility(View.VISIBLE);
                mPage = 0;
                // Tips also refetches the tag list; the list request goes out at once with the
                // current tag rather than after the tags arrive.
                loadTagData();
                loadCatCircleList(circleType, tag);
            }
        });
        tagCloudLayout.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int index) {
                // Repeated taps on the selected tag are ignored; on a new index the highlight
                // moves and onTagClick reloads tips filtered by that tag's id from listTag.
                if (mTagIndex != index) {
                    mTagIndex = index;
                    mTipAdapter.setIndex(mTagIndex);
                    mTipAdapter.notifyDataSetChanged();
                    if (onTagClick != null) {
                        onTagClick.onClick(listTag.get(index), index);
                    }
                }
            }
        });
    }

    /**
     * 重置猫图，猫文，猫贴士的颜色及下划线
     */
    private void clearCategory() {
        // Puts all three tabs back to grey text, normal icon and an INVISIBLE underline, which
        // keeps its layout space so the header does not shift; callers then highlight one tab.
        mImageTV.setTextColor(getResources().getColor(R.color.color_909090));
        mArticleTV.setTextColor(getResources().getColor(R.color.color_909090));
        mTipTV.setTextColor(getResources().getColor(R.color.color_909090));
        mImageV.setVisibility(View.INVISIBLE);
        mArticleV.setVisibility(View.INVISIBLE);
        mTipV.setVisibility(View.INVISIBLE);
        mImageIV.setBackgroundResource(R.drawable.ic_cricle_cat_picture_normal);
        mArticleIV.setBackgroundResource(R.drawable.ic_cricle_cat_topic_normal);
        mTipIV.setBackgroundResource(R.drawable.ic_cricle_cat_tip_normal);
    }

    /**
     * 美喵奖、喵斯卡奖、每周精选,在头部布局配置查询即可
     */
    private void newCatPrizeAndWeeklySelect() {
        HashMap<String, String> map = new HashMap<>();
        // The header config arrives as one JSON object whose three fields are themselves JSON
        // strings, each parsed into its own bean.
        String base_NewURL = "https://m.api.catcircle.example/v1/config/config/cat-circle-header";

        manager.post(base_NewURL, new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String traceId) {

                if (code == 2000) {
                    try {
                        // If any of the three keys is missing, getString throws, the exception is
                        // printed and the labels keep their previous text; a failed request is
                        // ignored.
                        JSONObject jsonObject = new JSONObject(data);
                        String catPrizeWallpaper = jsonObject.getString("catPrizeWallpaper");
                        String catPrizeAward = jsonObject.getString("catPrizeAward");
                        String weeklySelection = jsonObject.getString("weeklySelection");
                        mCatPrizePrettyBean = GsonUtil.toBean(catPrizeWallpaper, CatPrizeBean.class);
                        mCatPrizeAwardBean = GsonUtil.toBean(catPrizeAward, CatPrizeBean.class);
                        mWeeklySelectionBean = GsonUtil.toBean(weeklySelection, WeeklySelectionBean.class);

                        // Issue labels read "Vol" followed by the issue value, so issue 12 shows
                        // "Vol12".
                        mPrettyCatIssueTV.setText("Vol" + mCatPrizePrettyBean.getIssue());
                        mAwardCatIssueTV.setText("Vol" + mCatPrizeAwardBean.getIssue());
                        mWeeklySelectIssueTV.setText("Vol" + mWeeklySelectionBean.getIssue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        }, map);
    }

    private void changeAdapterOnItemClick() {
        // At most one branch matches, replacing the single item listener; positions reported by
        // the adapter are resolved with getItem.
        if (circleType.equals(CAT_IMAGE)) {
            mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The cast relies on the adapter holding image beans while the image tab is
                    // active, which the page-0 clearing and the stale-type check in
                    // loadCatCircleList maintain.
                    CatCircleCategoryDetailBean catCircleCategoryDetailBean = (CatCircleCategoryDetailBean) mAdapter.getItem(position);

                    mStats.selectCatCircleCategory("猫图", catCircleCategoryDetailBean.getTitle());
                    Bundle bundle = new Bundle();
                    bundle.putString("title", catCircleCategoryDetailBean.getTitle());
                    bundle.putString("id", catCircleCategoryDetailBean.getId());
                    bundle.putString("overview", catCircleCategoryDetailBean.getOverview());
                    bundle.putString("icon", catCircleCategoryDetailBean.getImageUrl());
                    bundle.putString("cover", catCircleCategoryDetailBean.getCover());
                    startActivity(CatCircleImageListActivity.class, bundle);
                    // The read count for the tapped item is posted after the list screen is
                    // started.
                    updateReadCount(catCircleCategoryDetailBean);
                }
            });
        }

        if (circleType.equals(CAT_ARTICLE)) {
            mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    CatCircleCategoryTipsBean catCircleCategoryTipsBean = (CatCircleCategoryTipsBean) mAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", catCircleCategoryTipsBean.getId());
                    // Article and tips open the same activity and differ in title and in the extra
                    // key carrying the like label ("catAct" here, "catTip" for tips).
                    bundle.putString("title", "猫文");
                    bundle.putString("cover", catCircleCategoryTipsBean.getCover());
                    bundle.putString("subTitle", catCircleCategoryTipsBean.getSubtitle());
                    bundle.putString("content", catCircleCategoryTipsBean.getContent());
                    bundle.putString("readNum", catCircleCategoryTipsBean.getReadCount() + "");
                    bundle.putString("replyNum", catCircleCategoryTipsBean.getCatCircleCount() + "");
                    bundle.putString("overview", catCircleCategoryTipsBean.getOverview());
                    bundle.putString("icon", catCircleCategoryTipsBean.getImageUrl());
                    bundle.putString("catAct", "猫文点赞");
                    startActivity(CatCircleArticleListActiivty.class, bundle);
                    mStats.selectCatCircleCategory("猫文", catCircleCategoryTipsBean.getTitle());
                    updateReadCount(catCircleCategoryTipsBean);
                }
            });
        }

        if (circleType.equals(CAT_TIPS)) {
            mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    CatCircleCategoryTipsBean catCircleCategoryTipsBean = (CatCircleCategoryTipsBean) mAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", catCircleCategoryTipsBean.getId());
                    bundle.putString("title", "猫贴士");
                    bundle.putString("cover", catCircleCategoryTipsBean.getCover());
                    bundle.putString("subTitle", catCircleCategoryTipsBean.getSubtitle());
                    bundle.putString("content", catCircleCategoryTipsBean.getContent());
                    bundle.putString("readNum", catCircleCategoryTipsBean.getReadCount() + "");
                    bundle.putString("replyNum", catCircleCategoryTipsBean.getCatCircleCount() + "");
                    bundle.putString("overview", catCircleCategoryTipsBean.getOverview());
                    bundle.putString("icon", catCircleCategoryTipsBean.getImageUrl());
                    bundle.putString("catTip", "猫贴士点赞");
                    startActivity(CatCircleArticleListActiivty.class, bundle);
                    mStats.selectCatCircleCategory("猫贴士", catCircleCategoryTipsBean.getTitle());
                    updateReadCount(catCircleCategoryTipsBean);
                }
            });
        }
    }

    private void loadTagData() {
        HashMap<String, String> map = new HashMap<>();
        String base_NewURL = "https://m.api.catcircle.example/v1/catCircle/cat-circle-category/tag-list";

        manager.post(base_NewURL, new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String traceId) {

                if (code == 2000) {
                    // A successful response replaces listTag and hands it to the adapter before
                    // the adapter is attached, so the cloud lays out the new tags; failures are
                    // ignored.
                    listTag = GsonUtil.toList(data, CatCircleCategoryTagBean.class);
                    mTipAdapter.setData(listTag);
                    tagCloudLayout.setAdapter(mTipAdapter);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        }, map);
    }

    /**
     * 更新猫图点击次数
     */
    private void updateReadCount(final CatCircleCategoryDetailBean catCircleCategoryDetailBean) {

        HashMap<String, String> map = new HashMap<>();
        String base_NewURL = "https://m.api.catcircle.example/v1/catCircle/cat-circle-category/update-read-count";
        // Posts the tapped item's id to the read-count endpoint; the response is ignored on both
        // success and failure.
        map.put("catCircleCategoryId", catCircleCategoryDetailBean.getId());
        manager.post(base_NewURL, new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String traceId) {

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        }, map);
    }

    /**
     * 更新猫文和猫贴士点击次数
     */
    private void updateReadCount(final CatCircleCategoryTipsBean catCircleCategoryTipsBean) {

        HashMap<String, String> map = new HashMap<>();
        String base_NewURL = "https://m.api.catcircle.example/v1/catCircle/cat-circle-category/update-read-count";
        // Same request as the image overload, taking the id from a tips bean used by both the
        // article and tips lists.
        map.put("catCircleCategoryId", catCircleCategoryTipsBean.getId());
        manager.post(base_NewURL, new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String traceId) {

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        }, map);
    }
}
