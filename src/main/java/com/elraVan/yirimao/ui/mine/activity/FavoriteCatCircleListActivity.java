/*
 * Lists the favorited cat-circle posts of one category with paged loading. It uses the same
 * favorite list request and paging rules as the card list, but with pages of 20. The title extra
 * is shown with a fixed 收藏- prefix and is forwarded as typeTitle when a post is opened. Tapping a
 * post starts the cat-circle detail screen for a result under request code 20, passing the post id
 * and category data read from the tapped item.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.favorite.FavoriteCatCircleBean;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleDetailActivity;
import com.elraVan.yirimao.ui.mine.adapter.FavoriteCatCircleListAdapter;

import java.util.HashMap;
import java.util.List;

public class FavoriteCatCircleListActivity extends BaseActivity {

    private XRecyclerView mRcvLike;
    private FavoriteCatCircleListAdapter mAdapter;
    private int mPage = 0;
    /**
     * Page size sent with each request, and the cutoff below which a reply counts as the last
     * page.
     */
    private int mPageSize = 20;
    private String mId;
    /**
     * The raw title extra, kept without the prefix so it can be forwarded unchanged to the detail
     * screen.
     */
    private String typeTitle;
    private String mType;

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
        mAdapter = new FavoriteCatCircleListAdapter(this);
        mRcvLike.setAdapter(mAdapter);
        // Attached in initView, before any data arrives; the handler reads the item's category
        // object, so each item needs one.
        mAdapter.setOnClick(new RecycleOnClick<FavoriteCatCircleBean>() {
            @Override
            public void onClick(FavoriteCatCircleBean favoriteCatCircleBean) {
                goCatCircleDetail(favoriteCatCircleBean.getId(), false, 0, favoriteCatCircleBean.getCatCircleCategory().getOverview(), favoriteCatCircleBean, favoriteCatCircleBean.getCatCircleCategoryId());

            }
        });
        mRcvLike.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPage = 0;
                loadData(mPage);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request; onFailure undoes it when this page fails and is
                // still the latest.
                mPage++;
                loadData(mPage);
            }
        });

    }

    /**
     * isComment and index are passed through as given; the only caller sends false and 0. The
     * topic title and overview both come from the item's category, while typeTitle is the title
     * this screen was opened with.
     */
    private void goCatCircleDetail(String catCircleId, boolean isComment, int index, String overview, FavoriteCatCircleBean favoriteCatCircleBean, String catCircleCategoryId) {
        Bundle bundle = new Bundle();
        bundle.putString("id", catCircleId);
        bundle.putBoolean("isComment", isComment);
        bundle.putString("overview", overview);
        bundle.putInt("index", index);
        bundle.putString("topicTitle", favoriteCatCircleBean.getCatCircleCategory().getTitle());
        bundle.putString("catCircleCategoryId", catCircleCategoryId);
        bundle.putString("typeTitle", typeTitle);
        startActivityForResult(CatCircleDetailActivity.class, bundle, 20);
    }

    /**
     * Missing extras leave their fields null; without a title the screen title is not set at all.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("title")) {
            typeTitle = intent.getStringExtra("title");
            setTitle("收藏-" + typeTitle, getResources().getColor(R.color.color_title_text));
        }
        if (intent != null && intent.hasExtra("id")) {
            mId = intent.getStringExtra("id");
        }
        if (intent != null && intent.hasExtra("type")) {
            mType = intent.getStringExtra("type");
        }
        // Runs after the extras are read, so the first request carries the category id and type.
        loadData(mPage);
    }

    private void loadData(final int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", mType);
        map.put("categoryId", mId);
        map.put("pageIndex", page + "");
        map.put("pageSize", mPageSize + "");
        map.put("token", mUser.getToken());
        mManager.post("https://m.api.petapp.example/v1/favorite/favorite/list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String jsonObject, String msg, String url) {
                if (code == 2000) {
                    // A page-0 reply empties the adapter first, so a refresh replaces the rows,
                    // while later pages reach setData without any clearing.
                    if (page == 0) {
                        mAdapter.clear();
                    }
                    List<FavoriteCatCircleBean> list = GsonUtil.toList(jsonObject, FavoriteCatCircleBean.class);
                    mAdapter.setData(list);
                    mRcvLike.refreshComplete();
                    mRcvLike.loadMoreComplete();
                    // With 20 per page, a reply of 19 or fewer items ends paging.
                    if (list.size() < mPageSize) {
                        mRcvLike.setNoMore(true, "");
                    } else {
                        mRcvLike.setNoMore(false);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Same guarded rollback as the card list: it applies only when the failed page is
                // above 0 and still the latest request, e.g. a failed page 2 sets mPage back to 1.
                if (page > 0 && mPage == page) {
                    mPage = page - 1;
                }
                // Both loading indicators are stopped on failure; no message is shown here.
                mRcvLike.refreshComplete();
                mRcvLike.loadMoreComplete();

            }
        }, map);


    }


}
