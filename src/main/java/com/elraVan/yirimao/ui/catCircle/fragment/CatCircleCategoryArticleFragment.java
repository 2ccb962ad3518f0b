/*
 * Shows a paged list of article-type categories (type id "2") in an XNormalRecyclerView. The first
 * load runs once, when the fragment becomes visible and `manager` is available. Pull-to-refresh
 * resets the page to 0 and load-more advances it, and both go through `loadData`. A response for
 * page 0 clears the adapter first; a page shorter than `mPageSize` ends load-more and turns on the
 * adapter's "go message" entry. Tapping an item opens the article list screen, records a stats
 * event and posts a read-count update. The message entry first requires a logged-in user.
 */
package com.elraVan.yirimao.ui.catCircle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XNormalRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.base.CustomWebViewActivity;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTipsBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleArticleListActiivty;
import com.elraVan.yirimao.ui.catCircle.adapter.CatCircleCategoryTopicAdapter;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import java.util.HashMap;
import java.util.List;

public class CatCircleCategoryArticleFragment extends BaseFragment {
    private XNormalRecyclerView mRcvCategory;
    private CatCircleCategoryTopicAdapter mAdapter;
    /**
     * Set once the first visible load has started, so returning to this tab does not reload the
     * list.
     */
    private boolean loadCricle = false;
    /**
     * Sent with every request and compared with the returned count to tell when the last page has
     * been reached.
     */
    private int mPageSize = 10;
    /**
     * Zero-based page index sent as `pageIndex`. Refresh resets it, load-more increments it, and a
     * failure steps it back.
     */
    private int mPage = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cricle_category_topic;
    }

    @Override
    protected void init() {
        // `initView` must run before `initData`, because `initData` attaches the adapter to the
        // `mRcvCategory` that `initView` finds.
        super.init();
        initView();
        initData();
    }

    private void initView() {
        mRcvCategory = mView.findViewById(R.id.rcv_category);
        mRcvCategory.setLayoutManager(new LinearLayoutManager(mContext));
        mRcvCategory.setLoadingListener(new XNormalRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPage = 0;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // The page advances before the request and is rolled back if the request fails,
                // so a failed load-more retries that page next time.
                mPage++;
                loadData();
            }
        });
    }

    private void initData() {
        mAdapter = new CatCircleCategoryTopicAdapter(mContext);
        mRcvCategory.setAdapter(mAdapter);
        mAdapter.setOnClick(new RecycleOnClick<CatCircleCategoryTipsBean>() {
            @Override
            public void onClick(CatCircleCategoryTipsBean bean) {
                // Passes the item's fields to the list screen as strings. The numeric read and
                // reply counts are turned into strings by concatenation.
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                bundle.putString("title", "猫文");
                bundle.putString("cover", bean.getCover());
                bundle.putString("subTitle", bean.getSubtitle());
                bundle.putString("content", bean.getContent());
                bundle.putString("readNum", bean.getReadCount() + "");
                bundle.putString("replyNum", bean.getCatCircleCount() + "");
                bundle.putString("overview", bean.getOverview());
                bundle.putString("icon", bean.getImageUrl());
                bundle.putString("catAct", "猫文点赞");
                startActivity(CatCircleArticleListActiivty.class,bundle);
                mStats.selectCatCircleCategory("猫文", bean.getTitle());
                // Fire-and-forget: the response is ignored, so the tap proceeds whether or not the
                // count is updated.
                updateReadCount(bean);
            }
        });
        mAdapter.setOnGoMessageClick(new DialogOnClick<CatCircleCategoryTipsBean>() {
            @Override
            public void onClick(CatCircleCategoryTipsBean bean) {
                // Reads the user again on each tap, so a login completed after an earlier tap is
                // seen. With no user, the login screen opens with request code 21 and the message
                // page is skipped.
                mUser = app.getUser_2();
                if (mUser == null) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), 21);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://webapp.catapp.example/#/leave-message?token=" + mUser.getToken());
                bundle.putString("title", " 我要留言");
                startActivity(CustomWebViewActivity.class, bundle);
            }
        });
    }

    /**
     * Posts the current `mPage` and `mPageSize` for category type "2". The image fragment sends
     * "1" to the same endpoint.
     */
    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("catCircleCategoryTypeId", "2");
        map.put("pageIndex", "" + mPage);
        map.put("pageSize", "" + mPageSize);
        manager.post("https://m.api.catapp.example/v1/catCircle/cat-circle-category/list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String message, String page) {
                // Dismisses the loading dialog before checking the result code, so it also closes
                // on an error code.
                DialogUtil.dismiss(mContext);
                // Only code 2000 is treated as success. Any other code shows the network-error
                // toast and nothing else.
                if (code == 2000) {
                    List<CatCircleCategoryTipsBean> list = GsonUtil.toList(data, CatCircleCategoryTipsBean.class);
                    // On a refresh or first load, old rows are cleared before the new page is
                    // applied, so the list is replaced instead of growing.
                    if (mPage == 0) {
                        mAdapter.clear();
                    }
                    mRcvCategory.refreshComplete();
                    mRcvCategory.loadMoreComplete();
                    // With `mPageSize` 10, a response of 7 items stops load-more and shows the
                    // message entry, while 10 items keeps load-more on. A final page of exactly 10
                    // therefore costs one more request, which returns fewer.
                    if (list.size() < mPageSize) {
                        mRcvCategory.setNoMore(true, "");
                        mAdapter.setGoMessage(true);
                    } else {
                        mRcvCategory.setNoMore(false);
                        mAdapter.setGoMessage(false);
                    }
                    mAdapter.setListData(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastOpt.createToast(mContext, getString(R.string.net_error));
                }
            }

            @Override
            public void onFailure(String msg) {
                // Undoes the increment from `onLoadMore` so the same page is requested next time.
                // The guard keeps a failed refresh at page 0.
                if (mPage > 0) {
                    mPage--;
                }
                mRcvCategory.refreshComplete();
                mRcvCategory.loadMoreComplete();
                DialogUtil.dismiss(mContext);
            }
        }, map);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // If `manager` is still null, nothing loads and `loadCricle` stays false, so a later
            // visible hint tries again.
            if (manager != null && !loadCricle) {
                DialogUtil.showLoadDiadlog(mContext);
                loadData();
                loadCricle = true;
            }
        }
    }

    private void updateReadCount(CatCircleCategoryTipsBean bean) {
        HashMap<String,String> map=new HashMap<>();
        map.put("catCircleCategoryId",bean.getId());
        manager.post("https://m.api.catapp.example/v1/catCircle/cat-circle-category/update-read-count", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String message, String page) {

            }

            @Override
            public void onFailure(String msg) {

            }
        },map);
    }
}
