/*
 * Shows a paged list of image-type categories (type id "1"), following the same load, paging and
 * tap flow as the article fragment, but through `CatCircleCategoryListAdapter`. `init` forces the
 * visible hint to true, so the first load starts without waiting for the pager. That request is
 * posted before `initView` and `initData` run, while its callback uses `mRcvCategory` and
 * `mAdapter`, which those two calls set. Item taps open the image list screen with the item's
 * fields, record a stats event and post a read-count update.
 */
package com.elraVan.yirimao.ui.catCircle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XNormalRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.base.CustomWebViewActivity;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryDetailBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleImageListActivity;
import com.elraVan.yirimao.ui.catCircle.adapter.CatCircleCategoryListAdapter;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import java.util.HashMap;
import java.util.List;

public class CatCircleCategoryImageFragment extends BaseFragment {
    private XNormalRecyclerView mRcvCategory;
    private CatCircleCategoryListAdapter mAdapter;
    /**
     * Set once the first load has started, so later visible hints do not reload.
     */
    private boolean loadCricle = false;
    private int mPageSize = 10;
    /**
     * Zero-based page index. Refresh resets it to 0, load-more increments it before the request,
     * and a failure steps it back.
     */
    private int mPage = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cricle_category_image;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    @Override
    protected void init() {
        super.init();
        // Starts the first load from here instead of waiting for the pager's visibility callback.
        // Because `loadCricle` then becomes true, a later real hint does not load again.
        setUserVisibleHint(true);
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
                // The page index is advanced before the request and stepped back if the request
                // fails.
                mPage++;
                loadData();
            }
        });
    }

    private void initData() {
        mAdapter = new CatCircleCategoryListAdapter(mContext);
        mRcvCategory.setAdapter(mAdapter);
        mAdapter.setOnClick(new DialogOnClick<CatCircleCategoryDetailBean>() {
            @Override
            public void onClick(final CatCircleCategoryDetailBean bean) {
                Bundle bundle = new Bundle();
                bundle.putString("title", bean.getTitle());
                bundle.putString("id", bean.getId());
                bundle.putString("overview", bean.getOverview() );
                bundle.putString("icon", bean.getImageUrl());
                bundle.putString("cover", bean.getCover());
                startActivity(CatCircleImageListActivity.class, bundle);
                mStats.selectCatCircleCategory("猫图", bean.getTitle());
                updateReadCount(bean);
            }
        });
        mAdapter.setOnGoMessageClick(new DialogOnClick<CatCircleCategoryDetailBean>() {
            @Override
            public void onClick(CatCircleCategoryDetailBean bean) {
                // Re-reads the user on every tap. With no user, the login screen opens with
                // request code 21 and the message page is skipped.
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

    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("catCircleCategoryTypeId", "1");
        map.put("pageIndex", "" + mPage);
        map.put("pageSize", "" + mPageSize);
        manager.post("https://m.api.catapp.example/v1/catCircle/cat-circle-category/list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String message, String page) {
                DialogUtil.dismiss(mContext);
                // Only 2000 counts as success. Other codes show the network-error toast and leave
                // the list and page as they were.
                if (code == 2000) {
                    List<CatCircleCategoryDetailBean> list = GsonUtil.toList(data, CatCircleCategoryDetailBean.class);
                    mRcvCategory.refreshComplete();
                    mRcvCategory.loadMoreComplete();
                    // With `mPageSize` 10, a response of 4 items stops load-more and enables the
                    // message entry, while 10 items leaves load-more on.
                    if (list.size() < mPageSize) {
                        mRcvCategory.setNoMore(true, "");
                        mAdapter.setGoMessage(true);
                    } else {
                        mRcvCategory.setNoMore(false);
                        mAdapter.setGoMessage(false);
                    }
                    // Clearing on page 0 makes a refresh replace the rows. Later pages are
                    // appended by `setData`.
                    if (mPage == 0) {
                        mAdapter.clear();
                    }
                    mAdapter.setData(list);
                    mAdapter.notifyDataSetChanged();

                } else {
                    ToastOpt.createToast(mContext, getString(R.string.net_error));
                }
            }

            @Override
            public void onFailure(String msg) {
                DialogUtil.dismiss(mContext);
                // Steps back the page that `onLoadMore` advanced so the next load-more retries it.
                // A failed refresh stays at 0.
                if (mPage > 0) {
                    mPage--;
                }
                mRcvCategory.refreshComplete();
                mRcvCategory.loadMoreComplete();
            }
        }, map);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // With `manager` still null, the load is skipped and `loadCricle` stays false, so a
            // later visible hint can start it.
            if (manager != null && !loadCricle) {
                DialogUtil.showLoadDiadlog(mContext);
                loadData();
                loadCricle = true;
            }
        }
    }
    /**
     * Posts the clicked category's id and ignores both success and failure.
     */
    private void updateReadCount(CatCircleCategoryDetailBean bean) {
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
