/*
 * Shows the home feed as a paged list of ActivityIndexBean cards with pull-to-refresh, fetched
 * through NetWorkAPI. onCreateView inflates the layout, wires the refresh, load-more and
 * item-click handlers, then requests page 0. Every request goes through loadHomeList. Its callback
 * clears the adapter for page 0 and appends each page's data. On failure or a non-2000 status it
 * stops the refresh spinner and calls rollBackPage. The pageIndex field is shared by the refresh
 * listener, the load-more listener and rollBackPage, while each callback keeps the page number it
 * requested.
 */
package com.elraVan.yirimao.ui.main.homeFragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.elraVan.water.bean.ResponseListBean;
import com.elraVan.water.network.HttpClient;
import com.elraVan.yirimao.BaseApplication;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.activity.ActivityIndexBean;
import com.elraVan.yirimao.ui.main.activity.CardActivity;
import com.elraVan.yirimao.ui.main.adapter.HomeListAdapter;
import com.elraVan.yirimao.ui.main.netWorkApi.NetWorkAPI;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeListFragment extends BaseFragment {
    /**
     * Assigned in initView by casting the host activity's Application, so that Application must be
     * a BaseApplication or the cast throws.
     */
    protected BaseApplication app;
    /**
     * fragment 主布局
     */
    private View mViewV;
    /**
     * Holds every card shown so far across pages; homeList only ever holds the most recent page.
     */
    private HomeListAdapter mAdapter;
    /**
     * 网络请求api
     */
    private NetWorkAPI mNetWorkAPI;
    /**
     * 当前所在页面
     */
    private int pageIndex = 0;
    /**
     * 每页显示的卡片数量
     */
    private int pageSize = 20;
    /**
     * 展示数据集合
     */
    private List<ActivityIndexBean> homeList = new ArrayList<>();
    /**
     * recyclerView
     */
    private EasyRecyclerView mRecyclerViewERV;
    /**
     * Written only when a page 0 reply has data, taken from the first card's activity; until then
     * it stays 0.
     */
    long releasedAtSix;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        mViewV = inflater.inflate(R.layout.fragment_home_list, container,
                false);
        initView();
        initDataList();
        return mViewV;
    }

    /**
     * 初始化数据
     */
    private void initView() {
        // The API proxy must exist before initDataList runs, since the first load uses it right
        // away.
        mNetWorkAPI = HttpClient.create(NetWorkAPI.class);
        app = (BaseApplication) getActivity().getApplication();
        mUser = app.getUser_2();
        // configRecyclerView must follow the inflate in onCreateView because it looks the list up
        // in mViewV.
        configRecyclerView();
    }

    /**
     * 加载数据
     */
    private void initDataList() {
        // The first load always asks for page 0, which also makes its reply clear the adapter.
        loadHomeList(pageIndex);
    }

    /**
     * recyclerView 的一些配置
     */
    private void configRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerViewERV = (EasyRecyclerView) mViewV.findViewById(R.id.erv_fragment_home_list);
        mRecyclerViewERV.setLayoutManager(manager);
        mAdapter = new HomeListAdapter(getActivity());
        mRecyclerViewERV.setAdapterWithProgress(mAdapter);
        // 替换了默认划出左右阴影的setting
        mRecyclerViewERV.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        //下拉刷新
        mRecyclerViewERV.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 before loading makes the reply clear the adapter, and it makes
                // any older page reply fail its equality check in rollBackPage.
                pageIndex = 0;
                loadHomeList(pageIndex);
            }
        });
        //加载更多
        mAdapter.setMore(R.layout.recycler_view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is bumped before the request and is rolled back if the request
                // fails or returns a non-2000 status.
                pageIndex += 1;
                loadHomeList(pageIndex);
            }
        });
        mAdapter.setNoMore(R.layout.recycler_view_no_more);
        //点击事件
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked adapter position is passed to CardActivity under the key
                // "pageIndex"; it is not the feed's page number.
                Bundle bundle1 = new Bundle();
                bundle1.putInt("pageIndex", position);
                startActivity(CardActivity.class, bundle1);
                // Position 0 is reported as a header tap and every other position as an item tap.
                if (position == 0) {
                    mStats.homeListHeader();
                } else {
                    mStats.homeListItem();
                }
            }
        });

    }

    /**
     * 加载首页列表数据
     *
     * @param pageIndex
     */
    private void loadHomeList(final int pageIndex) {
        // The parameter shadows the field, so the callback sees the page that was requested even
        // if the field changes before the reply arrives.
        mNetWorkAPI.getHomeCatCalendarList(pageIndex, pageSize).enqueue(new Callback<ResponseListBean<ActivityIndexBean>>() {
            @Override
            public void onResponse(Call<ResponseListBean<ActivityIndexBean>> call, Response<ResponseListBean<ActivityIndexBean>> response) {
                Log.i("请求的数据", "" + response);
                // A reply that is null or has no body falls through without touching the list or
                // the page number.
                if (response != null && response.body() != null) {
                    if (response.body().getStatus() != 2000) {
                        mRecyclerViewERV.setRefreshing(false);
                        rollBackPage(pageIndex);
                        return;
                    }
                    if (pageIndex == 0) {
                        // Clearing happens after the status check, so a page 0 reply with a
                        // non-2000 status keeps the list on screen.
                        mAdapter.clear();
                    }

                    // The list is replaced, not extended, so after page 2 it holds only page 2's
                    // cards.
                    homeList = response.body().getData();
                    mAdapter.addAll(homeList);
                    // Only page 0 is checked, and emptiness is tested first so get(0) cannot run
                    // on an empty list.
                    if (pageIndex == 0 && homeList != null && !homeList.isEmpty()) {
                        releasedAtSix = homeList.get(0).getActivity().getReleasedAt();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseListBean<ActivityIndexBean>> call, Throwable t) {
                Log.i("callBack", t.getMessage());
                mRecyclerViewERV.setRefreshing(false);
                rollBackPage(pageIndex);
            }
        });
    }

    /**
     * 加载失败时回退页码并暂停加载更多
     */
    private void rollBackPage(int failedPage) {
        // Rolls back only a page above 0 that is still current. If page 3 fails while pageIndex is
        // 3, it drops to 2 and load-more pauses. If a refresh has already reset pageIndex to 0, a
        // late page 3 failure leaves it alone.
        if (failedPage > 0 && failedPage == pageIndex) {
            pageIndex = failedPage - 1;
            mAdapter.pauseMore();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Milliseconds are divided by 1000 to get seconds, and the window below is 10 * 60 = 600
        // seconds.
        long now = System.currentTimeMillis() / 1000;

        if (now - releasedAtSix < 10 * 60) {
        }

    }

}
