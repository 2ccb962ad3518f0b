/*
 * Loads the comments of one cat prize into a recycler list. onTakeView reads the prize id, sets up
 * the list and sends two requests: one for selected comments and one for all comments, both using
 * a shared page index. Both replies go into the same adapter, selected ones via setAmazingList and
 * the rest via setAllList. Refresh resets the index to 0, and load-more increments it before
 * sending both requests again. The replies are asynchronous and can arrive in either order.
 */
package com.elraVan.yirimao.ui.catPrize.presenter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.elraVan.water.bean.ResponseListBean;
import com.elraVan.water.network.HttpClient;
import com.elraVan.water.recyclerView.RecyclerViewConfig;
import com.elraVan.yirimao.bean.catPrize.CatPrizeCommentBean;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeCommentListActivity;
import com.elraVan.yirimao.ui.catPrize.adapter.CatPrizeCommentListAdapter;
import com.elraVan.yirimao.ui.catPrize.config.NetworkAPI;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatPrizeCommentPresenter {

    /**
     * Created in configRecyclerView, so it stays null until onTakeView has run.
     */
    public CatPrizeCommentListAdapter<CatPrizeCommentBean> mAdapter;
    /**
     * Replaced by each selected-comment reply rather than added to.
     */
    private List<CatPrizeCommentBean> cAmazingList = new ArrayList<>();

    private CatPrizeCommentListActivity mView;
    private EasyRecyclerView mEasyRecyclerView;
    private RecyclerViewConfig mRecyclerViewConfig;

    /**
     * Shared by both request types; 0 is the first page.
     */
    private int mPageIndex = 0;
    private int pageSize = 10;
    private int catPrizeId;

    private NetworkAPI mNetworkApi;


    public CatPrizeCommentPresenter() {
        // Only the API is created here. The view, list and prize id come later in onTakeView.
        mNetworkApi = HttpClient.create(NetworkAPI.class);
    }

    public void onTakeView(CatPrizeCommentListActivity catPrizeCommentActivity,
                           EasyRecyclerView easyRecyclerView) {
        mView = catPrizeCommentActivity;
        mEasyRecyclerView = easyRecyclerView;
        // The opened prize, from the same extra the screen reads.
        catPrizeId = mView.getIntent().getBundleExtra("bundle").getInt("catPrizeId");

        // Must come before the requests, because their callbacks use mAdapter, which is created
        // here.
        configRecyclerView();
        getAmazingCommentList(mPageIndex);
        getAllCommentList(mPageIndex);
    }

    private void configRecyclerView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mView);
        mEasyRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new CatPrizeCommentListAdapter<>(mView);
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap only shows the position; it does not open anything.
                Toasty.info(mView, "点击" + position).show();
            }
        });

        // Refresh and load-more listeners are attached to this config after it wraps the adapter
        // and list.
        mRecyclerViewConfig = new RecyclerViewConfig(mView, mAdapter, mEasyRecyclerView);

        mRecyclerViewConfig.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 0 makes both callbacks clear the adapter before adding data.
                mPageIndex = 0;
                getAmazingCommentList(mPageIndex);
                getAllCommentList(mPageIndex);
            }
        });

        mRecyclerViewConfig.setMoreListener(new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // onMoreShow and onMoreClick do the same thing. After the first load at page 0,
                // the first load-more asks for page 1 of both lists.
                mPageIndex++;
                getAllCommentList(mPageIndex);
                getAmazingCommentList(mPageIndex);
            }

            @Override
            public void onMoreClick() {
                mPageIndex++;
                getAllCommentList(mPageIndex);
                getAmazingCommentList(mPageIndex);
            }
        });

        mEasyRecyclerView.setAdapter(mAdapter);
    }

    //返回所有评论
    private void getAllCommentList(int pageIndex) {
        mNetworkApi.getCatPrizeComment(catPrizeId, pageIndex, pageSize).enqueue(new Callback<ResponseListBean<CatPrizeCommentBean>>() {
            @Override
            public void onResponse(Call<ResponseListBean<CatPrizeCommentBean>> call, Response<ResponseListBean<CatPrizeCommentBean>> response) {
                // The check reads the page this request asked for, so a page change made while
                // the request is in flight does not decide whether the adapter is cleared.
                if (pageIndex == 0) {
                    mAdapter.clear();
                }

                // A non-2xx reply or an empty body has no data to show.
                if (response.body() == null) {
                    return;
                }
                List<CatPrizeCommentBean> beanList = response.body().getData();
                // The full-list page is handed to the adapter's all-comment slot, separate from
                // the selected list.
                mAdapter.setAllList(beanList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ResponseListBean<CatPrizeCommentBean>> call, Throwable t) {
                // getMessage() may return null.
                Toasty.info(mView, String.valueOf(t.getMessage())).show();
            }
        });
    }

    //精彩评论
    private void getAmazingCommentList(int pageIndex) {
        mNetworkApi.getAmazingComment(catPrizeId, pageIndex, pageSize).enqueue(new Callback<ResponseListBean<CatPrizeCommentBean>>() {
            @Override
            public void onResponse(Call<ResponseListBean<CatPrizeCommentBean>> call, Response<ResponseListBean<CatPrizeCommentBean>> response) {
                // This check reads the field at the moment the reply arrives, not the page the
                // request asked for. If a load-more bumps mPageIndex before the reply lands, the
                // clear is skipped.
                if (mPageIndex == 0) {
                    mAdapter.clear();
                }

                if (response.body() == null) {
                    return;
                }
                List<CatPrizeCommentBean> beanList = response.body().getData();
                // The field keeps the latest selected page, and the adapter gets that same
                // reference.
                cAmazingList = beanList;
                mAdapter.setAmazingList(cAmazingList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ResponseListBean<CatPrizeCommentBean>> call, Throwable t) {
                // String.valueOf turns a null message into text, so the toast never receives null.
                Toasty.info(mView, String.valueOf(t.getMessage())).show();
            }
        });
    }
}
