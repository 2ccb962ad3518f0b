/*
 * Lists the favorited cat-prize items of one category five at a time. Alongside the adapter it
 * keeps a running list of every item loaded since the last first-page reply. Tapping an item of
 * category 2 opens its award detail with that single item. Any other item opens the wallpaper list
 * with the whole accumulated list and the tapped position, so that list must stay in the same
 * order as the adapter rows. Refresh restarts at page 0, load-more increments first, and a failed
 * later page steps back.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClickByIndex;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeAwardInfoActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeWallpaperListActivity;
import com.elraVan.yirimao.ui.mine.adapter.FavoriteCatPrizeListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavoriteCatPrizeListActivity extends BaseActivity {

    private XRecyclerView mRcvLike;
    private FavoriteCatPrizeListAdapter mAdapter;
    private int mPageIndex = 0;
    /**
     * Small page size: any reply with fewer than 5 items marks the last page.
     */
    private int mPageSize = 5;
    private String mId;
    private String mType;
    private String title;
    /**
     * Mirrors the adapter's data: cleared with it on a page-0 reply and appended after each
     * successful page, so pages of 5, 5 and 3 leave 13 items.
     */
    List<CatPrizeBean> listAll=new ArrayList<>();//加载过的数据列表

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
        mAdapter = new FavoriteCatPrizeListAdapter(this);
        mRcvLike.setAdapter(mAdapter);
        mRcvLike.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                loadData(mPageIndex);
            }

            @Override
            public void onLoadMore() {
                mPageIndex++;
                loadData(mPageIndex);
            }
        });

    }

    private void initData() {
        Intent intent = getIntent();
        // Without an intent, the click listener is never attached and no first load is made.
        if (intent==null){
            return;
        }
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
            setTitle(title, getResources().getColor(R.color.color_title_text));
        }
        if (intent.hasExtra("id")) {
            mId = intent.getStringExtra("id");
        }
        if (intent.hasExtra("type")) {
            mType = intent.getStringExtra("type");
        }

        mAdapter.setOnClick(new RecycleOnClickByIndex<CatPrizeBean>() {
            @Override
            public void onClick(CatPrizeBean data, int position) {
                // Category 2 sends the item itself as a serializable extra, flagged as coming from
                // favorites.
                if (data.catPrizeCategoryId==2){//进入猫奖状详情
                    Intent intent=new Intent(FavoriteCatPrizeListActivity.this, CatPrizeAwardInfoActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("catPrizeBean",data);
                    bundle.putBoolean("isFromMyFavorite",true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {//进入壁纸详情
                    // This branch nests its bundle under the "bundle" extra instead of merging it
                    // into the intent, so the wallpaper screen must read its values from there.
                    Intent intent=new Intent(FavoriteCatPrizeListActivity.this,CatPrizeWallpaperListActivity.class);
                    Bundle bundle=new Bundle();
                    //此页position为数据列表下标
                    bundle.putInt("position",position);
                    // The cast holds because listAll is an ArrayList, which implements
                    // Serializable.
                    bundle.putSerializable("catPrizeList",(Serializable)listAll);
                    bundle.putBoolean("haveToMore",true);
                    intent.putExtra("bundle",bundle);
                    startActivity(intent);
                }
            }
        });

        loadData(mPageIndex);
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
                    // The adapter and listAll are cleared together on a page-0 reply, so adapter
                    // positions keep matching indices in listAll.
                    if (page == 0) {
                        mAdapter.clear();
                        listAll.clear();
                    }

                    List<CatPrizeBean> list = GsonUtil.toList(jsonObject, CatPrizeBean.class);
                    mAdapter.setData(list);
                    mRcvLike.loadMoreComplete();
                    mRcvLike.refreshComplete();
                    if (list.size() < mPageSize) {
                        mRcvLike.setNoMore(true);
                    } else {
                        mRcvLike.setNoMore(false);
                    }
                    //所有加载过的数据
                    listAll.addAll(list);
                    // Logs the running total after each successful page.
                    Log.i("sdfdsf",""+listAll.size());

                }
            }

            @Override
            public void onFailure(String message) {
                mRcvLike.loadMoreComplete();
                mRcvLike.refreshComplete();
                // Rolls back only if the failed page is above 0 and no newer request has changed
                // the index, so a failed page 2 returns to 1; listAll is left as it was.
                if (page > 0 && mPageIndex == page) {
                    mPageIndex--;
                }
            }
        }, map);


    }
}
