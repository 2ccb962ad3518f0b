/*
 * Shows a paged list of likes for one cat-circle item, whose id arrives as the "id" Intent extra.
 * The first page loads on start behind a loading dialog. Pull-to-refresh restarts at page 0 and
 * load-more asks for the next page. Both go through loadData, which posts pageIndex, pageSize and
 * catCircleId and fills the adapter from the reply, with mPage as the page cursor both listeners
 * move.
 */
package com.elraVan.yirimao.ui.catCircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.water.bean.PageBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleLikeBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.catCircle.adapter.CatCircleMessageLikeAdapter;

import java.util.HashMap;
import java.util.List;

public class CatCircleLikeListActivity extends BaseActivity {
    private CatCircleMessageLikeAdapter mAdapter;
    private XRecyclerView mRcvParise;
    private String id;
    /**
     * Zero-based page cursor, with 20 rows requested per page.
     */
    private int mPage = 0;
    private int mPageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    private void initView() {

        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        setTitle("");
        mAdapter = new CatCircleMessageLikeAdapter(this);
        mRcvParise = (XRecyclerView) findViewById(R.id.rcv_parise);
        mRcvParise.setLayoutManager(new LinearLayoutManager(this));
        mRcvParise.setAdapter(mAdapter);
        mRcvParise.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reset before the call; a failing page 0 request never rolls the cursor back,
                // because onFailure requires page > 0.
                mPage = 0;
                loadData(mPage);
            }

            @Override
            public void onLoadMore() {
                // The page number moves ahead before the request and is rolled back if the
                // request fails.
                mPage++;
                loadData(mPage);
            }
        });
    }

    private void initData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            if (mIntent.hasExtra("id")) {
                id = mIntent.getStringExtra("id");
            }
        }


        DialogUtil.showLoadDiadlog(this);
        loadData(mPage);
    }

    private void loadData(final int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageIndex", page + "");
        map.put("pageSize", mPageSize + "");
        map.put("catCircleId", id);

        mManager.post("https://m.api.petapp.example/v1/catCircle/cat-circle/like-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String message, String pageData) {
                DialogUtil.dismiss(CatCircleLikeListActivity.this);
                // The page metadata is parsed before the code check and drives the no-more test
                // below whatever the code is.
                PageBean mPageBean = GsonUtil.toBean(pageData, PageBean.class);
                if (code == 2000) {
                    // Page 0 clears the adapter first, so a refresh does not keep old rows.
                    if (page == 0) {
                        mAdapter.clear();
                    }
                    List<CatCircleLikeBean> likeList = GsonUtil.toList(data, CatCircleLikeBean.class);
                    mAdapter.setData(likeList);
                    mAdapter.notifyDataSetChanged();
                    // The title shows the server's total row count, not the number of rows loaded
                    // so far.
                    setTitle("小鱼干(" + mPageBean.getTotalRows() + ")", getResources().getColor(R.color.color_title_text));

                }
                // Both completions are signalled because the reply may belong to either a refresh
                // or a load-more.
                mRcvParise.refreshComplete();
                mRcvParise.loadMoreComplete();
                // Loading more stops once the adapter holds as many items as the server reports.
                // With a total of 45, holding 45 sets no-more, while holding 40 keeps it open.
                if (mPageBean.getTotalRows() == mAdapter.getItemCount()) {
                    mRcvParise.setNoMore(true, "");
                } else
                    mRcvParise.setNoMore(false);
            }

            @Override
            public void onFailure(String message) {
                DialogUtil.dismiss(CatCircleLikeListActivity.this);
                // The cursor steps back only if it still points at the failed page. A failed
                // load-more of page 3 leaves mPage at 2, but if a refresh has reset mPage to 0
                // meanwhile, nothing changes.
                if (page > 0 && page == mPage) {
                    mPage--;
                }
                mRcvParise.refreshComplete();
                mRcvParise.loadMoreComplete();
            }
        }, map);

    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK to the caller, whether or not anything changed here.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cricle_parise_detail;
    }
}
