/*
 * Shows a paged list of tip articles that can be filtered by tag, with tag chips supplied to the
 * same adapter that renders the articles. The first time the fragment becomes visible it loads the
 * tag list and the first page for tag "0". After that, pull-to-refresh, load-more and tag clicks
 * all go through loadData. loadData remembers the last tag id in the tag field and reads the
 * shared mPage counter, so callers set mPage before calling it. Opening an article starts the
 * detail screen and also posts a read-count update.
 */
package com.elraVan.yirimao.ui.catCircle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XNormalRecyclerView;
import com.telrofen.cmnObject.ui.taglayout.TagCloudLayout;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.base.CustomWebViewActivity;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTagBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTipsBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClickByIndex;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleArticleListActiivty;
import com.elraVan.yirimao.ui.catCircle.adapter.CatCircleCategoryArticleAdapter;
import com.elraVan.yirimao.ui.catCircle.adapter.TipsAdapter;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CatCircleCategoryTipsFragment extends BaseFragment {
    private XNormalRecyclerView mRcvCategory;
    private CatCircleCategoryArticleAdapter mAdapter;
    private TagCloudLayout mTagGroup;
    private TipsAdapter mTipAdapter;
    /**
     * Guards the one-time initial load in setUserVisibleHint; it is never reset, so later
     * visibility changes do not reload.
     */
    private boolean loadCricle = false;
    private List<CatCircleCategoryTagBean> list = new ArrayList<>();
    /**
     * Also the threshold for end of list: a page with fewer items than this turns off load-more.
     */
    private int mPageSize = 10;
    /**
     * Zero-based page index sent as pageIndex; 0 also tells the success callback to clear the
     * adapter before adding rows.
     */
    private int mPage = 0;
    /**
     * Only read in loadData for the stats call, so refresh and load-more re-report the last
     * clicked tag title.
     */
    private CatCircleCategoryTagBean selectedCricleCategoryTagBean;
    /**
     * Tag id of the most recent loadData call, reused by refresh and load-more so paging stays
     * within the current filter.
     */
    private String tag;

    public CatCircleCategoryTipsFragment() {
        // Required empty public constructor
    }


    @Override
    protected void init() {
        super.init();
        initView();
        initData();
    }

    private void initView() {
        mRcvCategory = (XNormalRecyclerView) mView.findViewById(R.id.rcv_category);
        mRcvCategory.setLayoutManager(new LinearLayoutManager(mContext));
        mRcvCategory.setLoadingListener(new XNormalRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 0, which makes the success callback clear old rows.
                mPage = 0;
                loadData(tag);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request; onFailure decrements it again so a failed page
                // is retried on the next load-more.
                mPage++;
                loadData(tag);
            }
        });
    }

    private void initData() {
        mAdapter = new CatCircleCategoryArticleAdapter(mContext);
        mRcvCategory.setAdapter(mAdapter);
        mAdapter.setOnTagClick(new RecycleOnClickByIndex<CatCircleCategoryTagBean>() {
            @Override
            public void onClick(CatCircleCategoryTagBean item, int position) {
                // Resets paging so the new tag's results replace the current list instead of
                // appending to it.
                mPage = 0;
                selectedCricleCategoryTagBean = item;
                loadData(item.getId());
            }
        });
        mAdapter.setOnClick(new RecycleOnClick<CatCircleCategoryTipsBean>() {
            @Override
            public void onClick(CatCircleCategoryTipsBean item) {
                Bundle bundle = new Bundle();
                bundle.putString("id", item.getId());
                bundle.putString("title", "猫贴士");
                bundle.putString("cover", item.getCover());
                bundle.putString("subTitle", item.getSubtitle());
                bundle.putString("content", item.getContent());
                // The counts are converted to strings by concatenation because the bundle only
                // carries string extras here.
                bundle.putString("readNum", "" + item.getReadCount());
                bundle.putString("replyNum", "" + item.getCatCircleCount());
                bundle.putString("overview", item.getOverview());
                bundle.putString("icon", item.getImageUrl());
                bundle.putString("catTip", "猫贴士点赞");
                startActivity(CatCircleArticleListActiivty.class, bundle);
                mStats.selectCatCircleCategory("猫贴士", item.getTitle());
                updateReadCount(item);
            }
        });

        mAdapter.setOnGoMessageClick(new DialogOnClick<CatCircleCategoryTipsBean>() {
            @Override
            public void onClick(CatCircleCategoryTipsBean idialog) {
                // The user is re-read on every click, so logging in after an earlier prompt takes
                // effect without recreating the fragment.
                mUser = app.getUser_2();
                if (mUser == null) {
                    // Without a user, the login screen is started for a result and the message
                    // page is not opened.
                    startActivityForResult(new Intent(mContext, LoginActivity.class), 21);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://webapp.petapp.example/#/leave-message"
                        + "?token=" + mUser.getToken());
                bundle.putString("title", " 我要留言");
                startActivity(CustomWebViewActivity.class, bundle);
            }
        });
    }

    private void updateReadCount(CatCircleCategoryTipsBean catCircleCategoryTipsBean) {
        // The request sends only the article id; both callbacks are empty, so the result is
        // neither checked nor shown.
        HashMap<String, String> addparams = new HashMap<>();
        addparams.put("catCircleCategoryId", catCircleCategoryTipsBean.getId());
        manager.post("https://m.api.petapp.example/v1/catCircle/cat-circle-category/update-read-count", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String message, String page) {
            }

            @Override
            public void onFailure(String msg) {
            }
        }, addparams);
    }


    private void loadData(String id) {
        if (selectedCricleCategoryTagBean != null) {
            mStats.selectCatCircleCategoryTag(selectedCricleCategoryTagBean.getTitle());
        }
        tag = id;
        HashMap<String, String> params = new HashMap<>();
        // The category type id is fixed and the tag id varies, so every request lists the same
        // type filtered by tag.
        params.put("catCircleCategoryTypeId", "3");
        params.put("catCircleCategoryTagId", id);
        params.put("pageIndex", "" + mPage);
        params.put("pageSize", "" + mPageSize);
        manager.post("https://m.api.petapp.example/v1/catCircle/cat-circle-category/list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String message, String page) {
                // Dismisses the loading dialog shown in setUserVisibleHint; later refreshes reach
                // this too.
                DialogUtil.dismiss(mContext);
                if (code == 2000) {
                    // The items are parsed from the page argument of the callback, not from data.
                    List<CatCircleCategoryTipsBean> list = GsonUtil.toList(page, CatCircleCategoryTipsBean.class);
                    if (mPage == 0) {
                        mAdapter.clear();
                    }
                    mRcvCategory.refreshComplete();
                    mRcvCategory.loadMoreComplete();
                    // Example: with mPageSize 10, a reply of 7 items disables load-more and shows
                    // the message entry at the end of the list, while 10 items keep load-more
                    // enabled.
                    if (list.size() < mPageSize) {
                        mRcvCategory.setNoMore(true, "");
                        mAdapter.setGoMessage(true);
                    } else {
                        mRcvCategory.setNoMore(false);
                        mAdapter.setGoMessage(false);
                    }
                    // Runs after any clear, so page 0 replaces the rows and later pages add to
                    // them.
                    mAdapter.setListData(list);
                    mAdapter.notifyDataSetChanged();

                } else {
                    ToastOpt.createToast(mContext, getString(R.string.net_error));
                }
            }

            @Override
            public void onFailure(String msg) {
                // Rolls back the increment from onLoadMore; the check keeps mPage from going below
                // 0 when a refresh or first load fails.
                if (mPage > 0) {
                    mPage--;
                }
                // Both completions are reset so the list's refresh and load-more indicators stop
                // whichever one was active.
                mRcvCategory.refreshComplete();
                mRcvCategory.loadMoreComplete();
                DialogUtil.dismiss(mContext);
            }
        }, params);
    }

    private void loadTag() {
        HashMap<String, String> params = new HashMap<>();
        manager.post("https://m.api.petapp.example/v1/catCircle/cat-circle-category/tag-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String message, String page) {
                if (code == 2000) {
                    // Replaces the field's list with the parsed tags. On failure or any other
                    // code, the adapter keeps whatever tags it had.
                    list = GsonUtil.toList(page, CatCircleCategoryTagBean.class);
                    mAdapter.setTagData(list);
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        }, params);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The manager check skips loading if the hint arrives before manager is set. In that case
        // loadCricle stays false, so a later visible hint can still run the load.
        if (isVisibleToUser && manager != null && !loadCricle) {
            DialogUtil.showLoadDiadlog(mContext);
            loadTag();
            // "0" is the starting tag id. loadData also stores it in tag for the paging listener.
            loadData("0");
            loadCricle = true;
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base class; it must contain rcv_category for initView to find the
        // list.
        return R.layout.fragment_cricle_category_tip;
    }
}
