/*
 * Lists the user's favourite cat-circle categories, using the same layout, adapter and flow as the
 * card tab but its own endpoint. Loading runs once, the first time a visible hint arrives while a
 * network manager is set. A 2000 reply fills the adapter and toggles between the list and the
 * empty view. Tapping a category opens the cat-circle list screen with its id, type "2" and plain
 * title, and pull-to-refresh repeats the request.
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
import com.elraVan.yirimao.ui.mine.activity.FavoriteCatCircleListActivity;
import com.elraVan.yirimao.ui.mine.adapter.FavoriteCategoryAdapter;

import java.util.HashMap;
import java.util.List;

public class FavoriteCatCircleFragment extends BaseFragment {
    private XRecyclerView mRcvLikeCategory;
    private FavoriteCategoryAdapter mAdapter;

    private boolean isLoad = false;// 是否已加载过数据
    private int index;
    private NoDataView mLlNoData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("index"))
            index = bundle.getInt("index");

    }

    @Override
    protected void init() {
        super.init();
        // Unlike the card tab, init does not force a visible hint, so nothing loads until the host
        // calls setUserVisibleHint(true) while manager is set.
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_like;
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
                bundle.putString("type", "2");
                bundle.putString("title", data.getTitle());
                startActivity(FavoriteCatCircleListActivity.class, bundle);
            }
        });
        mRcvLikeCategory.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData();
                // Refresh is ended as soon as the request is sent; the reply updates the list
                // later.
                mRcvLikeCategory.refreshComplete();
            }

            @Override
            public void onLoadMore() {

                // No paging exists here, so a load-more gesture just ends at once.
                mRcvLikeCategory.loadMoreComplete();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && manager != null && !isLoad) {
            // Marking the load before sending means a failed request is only retried through
            // pull-to-refresh.
            isLoad = true;
            DialogUtil.showLoadDiadlog(mContext);
            loadData();
        }
    }

    private void loadData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("token", mUser.getToken());
        manager.post("https://m.api.catapp.example/v1/favorite/favorite/cat-circle-category-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String meta, String msg) {
                // Non-2000 codes leave the adapter and both views' visibility untouched.
                if (code == 2000) {
                    List<FavoriteCategoryBean> list = GsonUtil.toList(data, FavoriteCategoryBean.class);
                    mAdapter.setData(list);
                    if(list.size() == 0){
                        // An empty array from the server shows the no-data view in place of the
                        // list.
                        mLlNoData.setVisibility(View.VISIBLE);
                        mRcvLikeCategory.setVisibility(View.GONE);
                    }else {
                        mLlNoData.setVisibility(View.GONE);
                        mRcvLikeCategory.setVisibility(View.VISIBLE);
                    }
                }
                // The dialog is dismissed after the view updates, for every code.
                DialogUtil.dismiss(mContext);
            }

            @Override
            public void onFailure(String msg) {
                DialogUtil.dismiss(mContext);
            }
        }, param);
    }
}
