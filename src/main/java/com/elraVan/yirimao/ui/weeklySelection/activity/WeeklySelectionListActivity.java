/*
 * Shows a paged list of weekly selections fetched by POST, with pull-to-refresh and load-more
 * driving one shared page counter. initView must run before initData, because initData attaches
 * the adapter to the list view that initView looks up. On each successful response the adapter is
 * cleared first when the counter is 0, and the page is then passed to setData. Tapping an item
 * opens WeeklySelectActivity with that item's id.
 */
package com.elraVan.yirimao.ui.weeklySelection.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionBean;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.weeklySelection.adapter.WeeklySelectionListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeeklySelectionListActivity extends BaseActivity {

    private XRecyclerView mRcvWeeklySelectionList;
    /**
     * Zero-based page index sent as pageIndex. Refresh resets it, load-more advances it, and a
     * failed request steps it back.
     */
    private int           mPage     = 0;
    private int           mPageSize = 10;
    private WeeklySelectionListAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weekly_selection_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }


    private void initView() {
        setTitle("往期精选", getResources().getColor(R.color.color_title_text));
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        mRcvWeeklySelectionList = (XRecyclerView) findViewById(R.id.rcv_weeklySelection_List);
        mRcvWeeklySelectionList.setLayoutManager(new LinearLayoutManager(this));
        mRcvWeeklySelectionList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from the first page, so the success handler sees 0 and
                // clears the old rows.
                mPage = 0;
                loadData(mPage);
            }

            @Override
            public void onLoadMore() {
                mPage++;
                loadData(mPage);
            }
        });
    }

    private void initData() {
        mAdapter = new WeeklySelectionListAdapter(this);
        mRcvWeeklySelectionList.setAdapter(mAdapter);
        loadData(mPage);
        mAdapter.setOnClick(new RecycleOnClick<WeeklySelectionBean>() {
            @Override
            public void onClick(WeeklySelectionBean bean) {
                Bundle bundle = new Bundle();
                // The id is sent as a string built by concatenation, together with hideRight set
                // to true.
                bundle.putString("id", bean.getId() + "");
                bundle.putBoolean("hideRight", true);
                startActivity(WeeklySelectActivity.class, bundle);
            }
        });
    }

    /**
     * Posts pageIndex and pageSize as strings; for example, the third load-more sends pageIndex=3
     * and pageSize=10. Only result code 2000 updates the list, and any other code is ignored.
     */
    private void loadData(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", page + "");
        params.put("pageSize", mPageSize + "");
        mManager.post("https://m.api.example/v1/weeklySelection/weekly-selection/list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String response, String msg, String objMsg) {
                if (code == 2000) {
                    // Tests the field, not the page argument, so a refresh that reset mPage to 0
                    // clears the rows before the new page is added.
                    if (mPage == 0) {
                        mAdapter.clear();
                    }
                    List<WeeklySelectionBean> listData = GsonUtil.toList(response, WeeklySelectionBean.class);
                    mAdapter.setData(listData);
                    mRcvWeeklySelectionList.refreshComplete();
                    mRcvWeeklySelectionList.loadMoreComplete();
                    // An empty page marks the end of the data so load-more stops firing. A
                    // non-empty page turns it back on, which a refresh needs after an earlier end.
                    if (listData.size() == 0) {
                        mRcvWeeklySelectionList.setNoMore(true);
                    } else {
                        mRcvWeeklySelectionList.setNoMore(false);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again. For example, a failure on page 2 leaves mPage at 1, and the retry
                // requests 2. Page 0 is never taken below zero.
                if (mPage > 0) {
                    mPage--;
                }
                mRcvWeeklySelectionList.refreshComplete();
                mRcvWeeklySelectionList.loadMoreComplete();
            }
        }, params);
    }
}
