/*
 * Shows the current user's own cat circle posts in pages, with a no-data view when the first page
 * is empty. init builds the list and attaches the adapter. onResume loads only until the fragment
 * is paused for the first time. Pull-to-refresh resets mPage to 0 and load-more advances it before
 * requesting, and a failed load undoes the advance. Tapping a row opens the post's detail screen
 * for a result with request code 20.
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
import com.elraVan.yirimao.ui.catCircle.adapter.MyCatCircleCategoryArticleAdapter;

import java.util.HashMap;
import java.util.List;

public class MyCatCircleCategoryArticleFragment extends BaseFragment {
    private XRecyclerView mRcvCategory;
    private MyCatCircleCategoryArticleAdapter mAdapter;
    private int mPageSize = 10;
    private int mPage = 0;
    private NoDataView mLlNoData;
    /**
     * True until the first onPause, so only the resumes before that trigger a load; later resumes
     * keep the rows already shown.
     */
    private boolean isFirstIn = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_cricle_category_topic;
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
        mRcvCategory = (XRecyclerView) mView.findViewById(R.id.rcv_category);
        mRcvCategory.setLayoutManager(new LinearLayoutManager(mContext));
        mLlNoData = (NoDataView) mView.findViewById(R.id.noData);
        mRcvCategory.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPage = 0;
                loadMyCricle();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; the failure callback decrements it
                // again.
                mPage++;
                loadMyCricle();
            }
        });
    }

    private void initData() {
        mAdapter = new MyCatCircleCategoryArticleAdapter(mContext);
        mRcvCategory.setAdapter(mAdapter);
        mAdapter.setOnClick(new RecycleOnClick<CatCircleBean>() {
            @Override
            public void onClick(CatCircleBean item) {
                Bundle bundle = new Bundle();
                bundle.putString("id", item.getId());
                bundle.putBoolean("isComment", false);
                // The row's category must be non-null, since its overview is read here for the
                // detail screen.
                bundle.putString("overview", item.getCatCircleCategory().getOverview());
                startActivityForResult(CatCircleDetailActivity.class, bundle, 20);
            }
        });
    }

    private void loadMyCricle() {
        HashMap<String, String> params = new HashMap<>();
        // The category type id is fixed at "2" for every page request.
        params.put("catCircleCategoryTypeId", "2");
        if (mUser != null) {
            params.put("token", mUser.getToken());
        }
        params.put("pageIndex", mPage + "");
        params.put("pageSize", mPageSize + "");

        manager.post("https://m.api.app.example/v1/catCircle/cat-circle/my-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String supportInfo) {
                // Indicators are stopped before the code is checked, so they also stop on a
                // non-2000 response.
                mRcvCategory.refreshComplete();
                mRcvCategory.loadMoreComplete();

                if (code == 2000) {
                    List<CatCircleBean> lists = GsonUtil.toList(data, CatCircleBean.class);
                    // Page 0 replaces the rows. An empty first page hides the list and shows the
                    // no-data view, and a first page with rows shows the list again.
                    if (mPage == 0) {
                        if (lists.size() == 0) {
                            mLlNoData.setVisibility(View.VISIBLE);
                            mRcvCategory.setVisibility(View.GONE);
                        } else {
                            mLlNoData.setVisibility(View.GONE);
                            mRcvCategory.setVisibility(View.VISIBLE);
                        }
                        mAdapter.clear();
                    } else {
                        // Only later pages change the no-more state: with size 10, page 1
                        // returning 4 rows sets no-more with an empty label, while 10 rows keeps
                        // load-more on. Page 0 leaves that state as it was.
                        if (lists.size() < mPageSize) {
                            mRcvCategory.setNoMore(true, "");
                        } else {
                            mRcvCategory.setNoMore(false);
                        }
                    }
                    mAdapter.setData(lists);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastOpt.createToast(mContext, getString(R.string.net_error));
                }
            }

            @Override
            public void onFailure(String msg) {
                mRcvCategory.refreshComplete();
                mRcvCategory.loadMoreComplete();
                // The guard keeps mPage from going below 0 when the first page fails.
                if (mPage > 0) {
                    mPage--;
                }
                ToastOpt.createToast(mContext, mContext.getString(R.string.net_error));
            }
        }, params);
    }
}
