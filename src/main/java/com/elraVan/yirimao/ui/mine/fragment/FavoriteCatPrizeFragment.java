/*
 * Lists the user's favourite cat-prize categories with the same layout, adapter and flow as the
 * other favourite tabs. The first visible hint that arrives while a network manager is set shows a
 * loading dialog and posts the token to the prize category endpoint. A 2000 reply fills the
 * adapter and shows either the list or the empty view. Tapping a category opens the prize list
 * screen with its id, type "3" and plain title. Pull-to-refresh repeats the request, and loadData
 * is public so other code can reload too.
 */
package com.elraVan.yirimao.ui.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.elraVan.foundation.util.GsonUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.favorite.FavoriteCategoryBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;
import com.elraVan.yirimao.foundation.widget.NoDataView;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.mine.activity.FavoriteCatPrizeListActivity;
import com.elraVan.yirimao.ui.mine.adapter.FavoriteCategoryAdapter;

import java.util.HashMap;
import java.util.List;

public class FavoriteCatPrizeFragment extends BaseFragment {

    private XRecyclerView mRcvLikeCategory;
    private FavoriteCategoryAdapter mAdapter;

    private boolean isLoad = false;// 是否已加载过数据
    private int index;
    private NoDataView mLlNoData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("index"))
            index = bundle.getInt("index");

    }

    @Override
    protected void init() {
        super.init();

        // No visible hint is forced here, so the first load waits for the host's
        // setUserVisibleHint(true).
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
                // Type "3" separates prize favourites from the card ("1") and cat-circle ("2")
                // tabs.
                bundle.putString("type", "3");
                bundle.putString("title", data.getTitle());
                startActivity(FavoriteCatPrizeListActivity.class, bundle);
            }
        });
        mRcvLikeCategory.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData();
                // The refresh header stops right after sending; the reply fills the list later.
                mRcvLikeCategory.refreshComplete();
            }

            @Override
            public void onLoadMore() {

                // Nothing is paged, so load-more finishes immediately.
                mRcvLikeCategory.loadMoreComplete();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && manager != null && !isLoad) {
            // Set before the request, so after a failure only refresh or a direct loadData call
            // tries again.
            isLoad = true;
            DialogUtil.showLoadDiadlog(mContext);
            loadData();
        }
    }

    /**
     * Unlike the first load, this path neither shows the dialog nor touches isLoad; callers that
     * want a loading dialog must show it themselves.
     */
    public void loadData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("token", mUser.getToken());
        manager.post("https://m.api.catapp.example/v1/favorite/favorite/cat-prize-category-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String meta, String msg) {
                if (code == 2000) {
                    // Parsed with the foundation GsonUtil, not the telrofen one the other
                    // fragments use.
                    List<FavoriteCategoryBean> list = GsonUtil.parseFromStringToList(data, FavoriteCategoryBean.class);
                    mAdapter.setData(list);
                    if(list.size() == 0){
                        mLlNoData.setVisibility(View.VISIBLE);
                        mRcvLikeCategory.setVisibility(View.GONE);
                    }else {
                        mLlNoData.setVisibility(View.GONE);
                        mRcvLikeCategory.setVisibility(View.VISIBLE);
                    }
                }
                // The dismiss follows the code check, so it runs for every reply.
                DialogUtil.dismiss(mContext);
            }

            @Override
            public void onFailure(String msg) {
                DialogUtil.dismiss(mContext);
            }
        }, param);
    }
}
