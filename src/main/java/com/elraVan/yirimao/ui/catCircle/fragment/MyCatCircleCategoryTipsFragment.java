/*
 * Lists the signed-in user's own cat-tip posts page by page, and a tapped post opens
 * CatCircleDetailActivity for a result. The first onResume fetches page 0. Pull-to-refresh resets
 * mPage to 0 and load-more increments it, and both call loadMyCricle, whose callback decides from
 * mPage whether to reset the list or add to it. Page size and page index are shared by the loading
 * listener and the response handler.
 */
package com.elraVan.yirimao.ui.catCircle.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.catCircle.CatCircleBean;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;
import com.elraVan.yirimao.foundation.widget.NoDataView;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleDetailActivity;
import com.elraVan.yirimao.ui.catCircle.adapter.MyCatCircleCategoryTipsAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 我的猫贴士Fragment
 */
public class MyCatCircleCategoryTipsFragment extends BaseFragment {

    private XRecyclerView mRcvCategory;
    /**
     * Sent as pageSize, and also used as the threshold: a later page with fewer rows than this
     * ends load-more.
     */
    private int mPageSize = 10;
    /**
     * Zero-based page index. Refresh sets it to 0, load-more adds 1, and a failed request takes 1
     * back off unless it is already 0.
     */
    private int mPage = 0;
    private MyCatCircleCategoryTipsAdapter mAdapter;

    private NoDataView mLlNoData;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mycricle_category_tip;
    }

    @Override
    protected void init() {
        super.init();
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume loads, because onPause clears isFirstIn. Coming back from the
        // detail screen does not refetch on its own.
        if (isFirstIn) {
            loadMyCricle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isFirstIn = false;
    }

    private void initView() {
        mLlNoData = mView.findViewById(R.id.noData);
        mLlNoData.setTitle("你还没有发过猫贴士");
        mRcvCategory = mView.findViewById(R.id.rcv_category);
        mRcvCategory.setLayoutManager(new LinearLayoutManager(mContext));
        mRcvCategory.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPage = 0;
                loadMyCricle();
            }

            @Override
            public void onLoadMore() {
                // The page advances before the request and is rolled back if the request fails.
                mPage++;
                loadMyCricle();
            }
        });

    }

    private void initData() {
        mAdapter = new MyCatCircleCategoryTipsAdapter(mContext);
        mRcvCategory.setAdapter(mAdapter);
        // The tip's id and its category overview go to the detail screen with isComment false.
        // Request code 20 identifies the result that comes back from it.
        mAdapter.setOnClick(new RecycleOnClick<CatCircleBean>() {
            @Override
            public void onClick(CatCircleBean key) {
                Bundle bundle = new Bundle();
                bundle.putString("id", key.getId());
                bundle.putBoolean("isComment", false);
                // getCatCircleCategory() is dereferenced directly, so every tip in the list needs
                // a category object for this tap to work.
                bundle.putString("overview", key.getCatCircleCategory().getOverview());
                startActivityForResult(CatCircleDetailActivity.class, bundle, 20);
            }
        });
    }

    private boolean isFirstIn = true;

    private void loadMyCricle() {
        HashMap<String, String> map = new HashMap<>();
        // The "3" value picks the tips category type on the shared my-list endpoint.
        map.put("catCircleCategoryTypeId", "3");//猫贴士的分类类型
        // The token is added only when a user is present, so a signed-out request carries no
        // token.
        if (mUser != null) map.put("token", mUser.getToken());
        map.put("pageIndex", mPage + "");
        map.put("pageSize", mPageSize + "");
        manager.post("https://m.api.catapp.example/v1/catCircle/cat-circle/my-list", new HttpCallback() {
            @Override
            public void onFailure(String error) {
                mRcvCategory.refreshComplete();
                mRcvCategory.loadMoreComplete();
                // Undoes the increment made in onLoadMore so the failed page can be requested
                // again. The check keeps the index from dropping below 0.
                if (mPage > 0) mPage--;
                ToastOpt.createToast(mContext, mContext.getString(R.string.net_error));
            }

            @Override
            public void onSuccess(int errCode, String data, String dataInfo, String other) {
                mRcvCategory.refreshComplete();
                mRcvCategory.loadMoreComplete();
                // Any code other than 2000 only toasts. The spinners were already stopped above,
                // so the UI does not stay in a loading state.
                if (errCode == 2000) {
                    List<CatCircleBean> list = GsonUtil.toList(data, CatCircleBean.class);
                    // An empty first page switches to the no-data view, and a first page with rows
                    // switches back to the list.
                    if (mPage == 0) {
                        if (list.size() == 0) {
                            mLlNoData.setVisibility(View.VISIBLE);
                            mRcvCategory.setVisibility(View.GONE);
                        } else {
                            mLlNoData.setVisibility(View.GONE);
                            mRcvCategory.setVisibility(View.VISIBLE);
                        }
                        // Clearing before setData on page 0 makes a refresh replace the old rows
                        // instead of stacking on them.
                        mAdapter.clear();
                    } else {
                        // With a page size of 10, a later page that returns 4 rows turns load-more
                        // off, and a full page of 10 turns it back on.
                        if (list.size() < mPageSize) {
                            mRcvCategory.setNoMore(true, "");
                        } else {
                            mRcvCategory.setNoMore(false);
                        }
                    }
                    mAdapter.setData(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastOpt.createToast(mContext, getString(R.string.net_error));
                }
            }
        }, map);
    }

}
