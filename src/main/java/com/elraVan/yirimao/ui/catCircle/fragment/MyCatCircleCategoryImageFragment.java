/*
 * Shows the signed-in user's own cat-image categories as a paged list, and each tapped row opens
 * MyCatCircleListActivity with that category's details. The first page loads on the first
 * onResume. After that, pull-to-refresh resets to page 0 and load-more steps the page forward, and
 * both go through loadMyCricle. The response callback ends the refresh and load-more spinners,
 * shows the empty view or the list for page 0, and sets the no-more flag on later pages. mPage is
 * shared state between the loading listener and the callback.
 */
package com.elraVan.yirimao.ui.catCircle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryDetailBean;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.widget.NoDataView;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.catCircle.activity.MyCatCircleListActivity;
import com.elraVan.yirimao.ui.catCircle.adapter.MyCatCircleCategoryAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 我的猫图Fragment
 */
public class MyCatCircleCategoryImageFragment extends BaseFragment {

    /**
     * Handles both pull-to-refresh and load-more, so refreshComplete and loadMoreComplete are
     * called on every response to stop whichever spinner is running.
     */
    private XRecyclerView mRcvCategory;
    private int mPageSize = 10;
    /**
     * A zero-based page index sent as pageIndex. 0 means a fresh list, and any higher value is an
     * appended page.
     */
    private int mPage = 0;
    private MyCatCircleCategoryAdapter mAdapter;

    private NoDataView mLlNoData;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mycricle_category_image;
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
        // isFirstIn is still true only until the first onPause, so only the first resume fetches
        // data. Returning from the list activity does not reload, and later updates come from
        // pull-to-refresh.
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
        mLlNoData = mView.findViewById(R.id.nodata);
        mLlNoData.setTitle("你还没有发过猫图");
        mRcvCategory = mView.findViewById(R.id.rcv_category);
        mRcvCategory.setLayoutManager(new LinearLayoutManager(mContext));
        mRcvCategory.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Going back to page 0 makes the response path clear the adapter and recheck the
                // empty state.
                mPage = 0;
                loadMyCricle();
            }

            @Override
            public void onLoadMore() {
                // The page index goes up before the request and is rolled back when the
                // request fails or returns a non-2000 code.
                mPage++;
                loadMyCricle();
            }
        });
    }

    private void initData() {
        mAdapter = new MyCatCircleCategoryAdapter(mContext);
        mRcvCategory.setAdapter(mAdapter);
        // The bundle keys are what MyCatCircleListActivity reads for the tapped category, and the
        // category id travels under "categoryId".
        mAdapter.setOnClick(new DialogOnClick<CatCircleCategoryDetailBean>() {
            @Override
            public void onClick(CatCircleCategoryDetailBean key) {
                Bundle bundle = new Bundle();
                bundle.putString("title", key.getTitle());
                bundle.putString("categoryId", key.getId());
                bundle.putString("overview", key.getOverview());
                bundle.putString("icon", key.getImageUrl());
                bundle.putString("cover", key.getCover());
                startActivity(MyCatCircleListActivity.class, bundle);
            }
        });
    }

    /**
     * Read in onResume and cleared in onPause. It starts true so the first resume triggers a load.
     */
    private boolean isFirstIn = true;

    private void loadMyCricle() {
        HashMap<String, String> map = new HashMap<>();
        // Type "1" selects this category list. The token is left out when no user is signed in.
        map.put("type", "1");
        if (mUser != null) map.put("token", mUser.getToken());
        map.put("pageIndex", mPage + "");
        map.put("pageSize", mPageSize + "");
        manager.post("https://m.api.catapp.example/v1/catCircle/cat-circle/my-cat-circle-category-list", new HttpCallback() {
            @Override
            public void onFailure(String error) {
                mRcvCategory.refreshComplete();
                mRcvCategory.loadMoreComplete();
                // Only load-more advances mPage, so on failure it is stepped back. The next
                // load-more then asks for the same page again, and page 0 stays at 0.
                if (mPage > 0) mPage--;
                ToastOpt.createToast(mContext, mContext.getString(R.string.net_error));
            }

            @Override
            public void onSuccess(int errCode, String data, String dataInfo, String other) {
                mRcvCategory.refreshComplete();
                mRcvCategory.loadMoreComplete();
                // Only errCode 2000 is handled as data. Any other code shows the network-error
                // toast and leaves the list and mPage unchanged.
                if (errCode == 2000) {
                    List<CatCircleCategoryDetailBean> list = GsonUtil.toList(data, CatCircleCategoryDetailBean.class);
                    // On page 0 an empty result shows the no-data view, and a non-empty one shows
                    // the list again.
                    if (mPage == 0) {
                        if (list.size() == 0) {
                            mLlNoData.setVisibility(View.VISIBLE);
                            mRcvCategory.setVisibility(View.GONE);
                        } else {
                            mLlNoData.setVisibility(View.GONE);
                            mRcvCategory.setVisibility(View.VISIBLE);
                        }
                        // The old rows are cleared only for page 0, so a refresh replaces the list
                        // while later pages are added through setData.
                        mAdapter.clear();
                    } else {
                        // A short page ends paging. With mPageSize 10, a second page of 7 rows
                        // sets no-more, while a full page of 10 keeps load-more on. Page 0 never
                        // changes this flag here.
                        if (list.size() < mPageSize) {
                            mRcvCategory.setNoMore(true, "");
                        } else {
                            mRcvCategory.setNoMore(false);
                        }
                    }
                    mAdapter.setData(list);
                    // The whole list is redrawn after each page rather than notifying only the
                    // inserted range.
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastOpt.createToast(mContext, getString(R.string.net_error));
                }
            }
        }, map);
    }

}
