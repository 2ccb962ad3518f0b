/*
 * Lists the user's favourite card categories in a pull-to-refresh list. The first time the
 * fragment is visible with a network manager in place, it shows a loading dialog and posts the
 * user's token to the card category endpoint. A 2000 reply is parsed into categories and handed to
 * the adapter, and then either the list or the empty-state view is shown. Tapping a category opens
 * the card list screen with its id, type "1" and a prefixed title. Refresh re-runs the same
 * request, and paging is switched off.
 */
package com.elraVan.yirimao.ui.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.favorite.FavoriteCategoryBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;
import com.elraVan.yirimao.foundation.widget.NoDataView;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.mine.activity.FavoriteCardListActivity;
import com.elraVan.yirimao.ui.mine.adapter.FavoriteCategoryAdapter;

import java.util.HashMap;
import java.util.List;

public class FavoriteCardFragment extends BaseFragment {

    private XRecyclerView mRcvLikeCategory;
    private FavoriteCategoryAdapter mAdapter;

    private boolean isLoad = false;// 是否已加载过数据
    private int index;
    private NoDataView mLlNoData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without an "index" argument the field keeps its default of 0.
        if (bundle != null && bundle.containsKey("index"))
            index = bundle.getInt("index");

    }

    @Override
    protected void init() {
        super.init();
        initView();
        // Forcing the hint here runs the first load once the views and adapter exist, since the
        // response callback writes to them.
        setUserVisibleHint(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_like;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mLlNoData = mView.findViewById(R.id.nodata);
        mLlNoData.setTitle("没有收藏内容");
        mRcvLikeCategory = mView.findViewById(R.id.rcv_LikeCategory);
        mRcvLikeCategory.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new FavoriteCategoryAdapter(mContext);
        mRcvLikeCategory.setAdapter(mAdapter);
        mAdapter.setOnClick(new RecycleOnClick<FavoriteCategoryBean>() {
            @Override
            public void onClick(FavoriteCategoryBean data) {
                Bundle bundle = new Bundle();
                bundle.putString("id", data.getId());
                // The sibling category fragments send type "2" and "3" with an unprefixed title,
                // so these two values mark the card tab.
                bundle.putString("type", "1");
                bundle.putString("title", "收藏-" + data.getTitle());
                startActivity(FavoriteCardListActivity.class, bundle);
            }
        });

        mRcvLikeCategory.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData();
                // The header is released right after the request is sent, not when the reply
                // arrives; the list updates later in onSuccess.
                mRcvLikeCategory.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                mRcvLikeCategory.loadMoreComplete();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && manager != null && !isLoad) {
            // The flag is set before the request, so a failed load is not retried by later
            // visibility changes; only pull-to-refresh asks again. A hint that arrives while
            // manager is null is dropped without setting it.
            isLoad = true;
            DialogUtil.showLoadDiadlog(mContext);
            loadData();
        }
    }

    private void loadData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("token", mUser.getToken());
        manager.post("https://m.api.catapp.example/v1/favorite/favorite/card-category-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String meta, String msg) {
                // The dialog closes before the code check, so any reply ends the loading state,
                // including a non-2000 one that changes nothing on screen.
                DialogUtil.dismiss(mContext);
                if (code == 2000) {
                    List<FavoriteCategoryBean> list = GsonUtil.toList(data, FavoriteCategoryBean.class);
                    mAdapter.setData(list);
                    // For example, data "[]" gives an empty list, so the empty view shows and the
                    // list hides.
                    if(list.size() == 0){
                        mLlNoData.setVisibility(View.VISIBLE);
                        mRcvLikeCategory.setVisibility(View.GONE);
                    }else {
                        mLlNoData.setVisibility(View.GONE);
                        mRcvLikeCategory.setVisibility(View.VISIBLE);
                    }
                    // 设置禁用上拉刷新
                    mRcvLikeCategory.setNoMore(true, "");
                }
            }

            @Override
            public void onFailure(String msg) {
                DialogUtil.dismiss(mContext);
            }
        }, param);
    }
}
