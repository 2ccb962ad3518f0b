/*
 * Lists the favorited cards of one category page by page, using the title, id and type from the
 * launching intent. Pull-to-refresh restarts at page 0 and load-more asks for the next page. Each
 * reply clears the adapter only when it answers page 0, and a failed later page steps the page
 * counter back. Tapping a card opens the favorite detail screen with the same category id and the
 * tapped index.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClickByIndex;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.mine.adapter.FavoriteCardListAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 卡片
 */
public class FavoriteCardListActivity extends BaseActivity {

    private XRecyclerView mRcvLike;
    private FavoriteCardListAdapter mAdapter;
    /**
     * Zero-based index of the latest page requested; the loading listener and the failure callback
     * both change it.
     */
    private int mPage = 0;
    /**
     * Also the threshold for detecting the last page.
     */
    private int mPageSize = 10;
    private String mId;
    private String mType;
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mylike_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        mRcvLike = (XRecyclerView) findViewById(R.id.rcv_like);
        mRcvLike.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FavoriteCardListAdapter(this);
        mRcvLike.setAdapter(mAdapter);
        mRcvLike.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh resets the counter before loading, so the reply takes the page-0 path
                // and the list is emptied first.
                mPage = 0;
                loadData(mPage);
            }

            @Override
            public void onLoadMore() {
                // The index is incremented before the request and rolled back if the request fails.
                mPage++;
                loadData(mPage);
            }
        });

    }


    /**
     * Each extra is optional; a missing id or type leaves its field null, and that null value is
     * put into the request map.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
            setTitle(title, getResources().getColor(R.color.color_title_text));
        }
        if (intent != null && intent.hasExtra("id")) {
            mId = intent.getStringExtra("id");
        }
        if (intent != null && intent.hasExtra("type")) {
            mType = intent.getStringExtra("type");
        }
        // The detail screen receives the category id, not the card's own id, along with a fixed
        // type "1", the tapped index and the screen title.
        mAdapter.setOnClick(new RecycleOnClickByIndex<CardBean>() {
            @Override
            public void onClick(CardBean cardBean, int index) {
                Bundle bundle = new Bundle();
                bundle.putString("id", mId);
                bundle.putString("type", "1");
                bundle.putInt("index", index);
                bundle.putString("title", title);
                startActivity(FavoriteDetailActivity.class, bundle);

            }
        });

        // The first load comes only after the extras are read, because loadData puts mType and mId
        // into the request.
        loadData(mPage);
    }

    private void loadData(final int page) {
        // Every request sends the filter, the zero-based page index, the page size and the token
        // from mUser as string fields.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", mType);
        map.put("categoryId", mId);
        map.put("pageIndex", page + "");
        map.put("pageSize", mPageSize + "");
        map.put("token", mUser.getToken());
        mManager.post("https://m.api.petapp.example/v1/favorite/favorite/list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String jsonObject, String msg, String url) {
                // Any other code leaves the adapter untouched.
                if (code == 2000) {
                    // Uses the page that was requested, so the list is cleared only for a
                    // first-page reply.
                    if (page == 0) {
                        mAdapter.clear();
                    }
                    List<CardBean> list = GsonUtil.toList(jsonObject, CardBean.class);
                    mAdapter.setData(list);
                    mRcvLike.loadMoreComplete();
                    mRcvLike.refreshComplete();
                    // A short page marks the end, e.g. 7 items with a page size of 10 turns
                    // load-more off, while exactly 10 leaves it on.
                    if (list.size() < mPageSize) {
                        mRcvLike.setNoMore(true);
                    } else {
                        mRcvLike.setNoMore(false);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Rolls back only when this reply is for the latest page requested. If load-more
                // for page 3 fails while mPage is still 3, it returns to 2; if a refresh has reset
                // mPage to 0, nothing changes. A failed page 0 never goes below 0.
                if (page > 0 && mPage == page) {
                    mPage--;
                }
                mRcvLike.loadMoreComplete();
                mRcvLike.refreshComplete();
                Toast.makeText(FavoriteCardListActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }, map);


    }
}
