/*
 * Shows the current user's contributions as a paged list with pull-to-refresh and load-more, and
 * opens a detail screen for a tapped entry. mPageIndex is the shared state: refresh resets it to
 * 0, load-more advances it, and getContributeList posts it together with the user's token. Each
 * response is an array of mixed entries, which are turned into card or cat-prize beans and passed
 * to the adapter; the list is cleared only when page 0 arrives. The adapter's click handler picks
 * the target screen and bundle from the bean's class and category.
 */
package com.elraVan.yirimao.ui.contribution.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.foundation.router.Router;
import com.elraVan.water.bean.BaseBean;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.catPrize.CatPrizeContributitionBean;
import com.elraVan.yirimao.bean.contributiion.ContributionCardBean;
import com.elraVan.yirimao.constant.CardCategory;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;
import com.elraVan.yirimao.foundation.widget.NoDataView;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.contribution.adapter.ContributeListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的投稿
 */
public class MyContributeListActivity extends BaseActivity  {
    private ContributeListAdapter mAdapter;
    private XRecyclerView mRcvContribute;
    /**
     * Zero-based page requested next; it is changed only by the loading listener and by the
     * rollback on failure.
     */
    private int mPageIndex = 0;
    /**
     * Empty-state view, shown instead of the list when the first page yields no items.
     */
    private NoDataView mLlNoData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contribute_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setTitle("我的投稿", getResources().getColor(R.color.color_title_text));
        mLlNoData = findViewById(R.id.noData);
        mLlNoData.setTitle("你还没有投稿");
        setSystemBarColor(R.color.white,false,true);
        setVirtualKeyColor(R.color.white);
        mRcvContribute = (XRecyclerView) findViewById(R.id.rcv_contribute);
        mRcvContribute.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ContributeListAdapter(this);
        // Refresh and load-more both reuse getContributeList; only mPageIndex tells the response
        // handler whether to clear the list.
        mRcvContribute.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                getContributeList();
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request; a failed page is rolled back in onFailure, an empty
                // page is not.
                mPageIndex++;
                getContributeList();
            }
        });
        mRcvContribute.setAdapter(mAdapter);
        // Dispatches on bean class: card contributions are routed by category, cat-prize ones only
        // when they are wallpapers, and anything else does nothing on tap.
        mAdapter.setOnClick(new RecycleOnClick<BaseBean>() {
            @Override
            public void onClick(BaseBean val) {
                if (val instanceof ContributionCardBean) {
                    ContributionCardBean contributionCardBean = (ContributionCardBean) val;
                    // CardSolarTerm cards open ContributeDetailActivity with type 1 and are the
                    // only ones that pass imageAuthor; they send no video, productUrl or subTitle.
                    if (contributionCardBean.getCardCategory().getId() == CardCategory.CardSolarTerm.getIndex()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "猫历投稿");
                        bundle.putString("type", "1");
                        bundle.putString("cover", contributionCardBean.getImageUrl());
                        bundle.putString("author", contributionCardBean.getAuthor());
                        bundle.putString("imageAuthor", contributionCardBean.getImageAuthor());
                        bundle.putString("contacts", contributionCardBean.getContacts());
                        bundle.putString("overview", contributionCardBean.getOverview());
                        startActivity(ContributeDetailActivity.class, bundle);
                    } else if (contributionCardBean.getCardCategory().getId() == CardCategory.CardVideo.getIndex()){
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "猫片投稿");
                        bundle.putString("type", "2");
                        bundle.putString("video",contributionCardBean.getVideoUrl());
                        bundle.putString("productUrl",contributionCardBean.getProductUrl());
                        bundle.putString("cover", contributionCardBean.getImageUrl());
                        bundle.putString("author", contributionCardBean.getAuthor());
                        bundle.putString("contacts", contributionCardBean.getContacts());
                        bundle.putString("overview", contributionCardBean.getOverview());
                        bundle.putString("subTitle", contributionCardBean.getTitle());
                        startActivity(ContributeVideoDetailActivity.class, bundle);
                    } else if (contributionCardBean.getCardCategory().getId() == CardCategory.CardThing.getIndex()){
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "3");
                        bundle.putString("title", "猫市投稿");
                        bundle.putString("video",contributionCardBean.getVideoUrl());
                        bundle.putString("productUrl",contributionCardBean.getProductUrl());
                        bundle.putString("cover", contributionCardBean.getImageUrl());
                        bundle.putString("author", contributionCardBean.getAuthor());
                        bundle.putString("contacts", contributionCardBean.getContacts());
                        bundle.putString("overview", contributionCardBean.getOverview());
                        bundle.putString("subTitle", contributionCardBean.getTitle());
                        startActivity(ContributeVideoDetailActivity.class, bundle);
                    }else if (contributionCardBean.getCardCategory().getId() == CardCategory.CardGif.getIndex()){
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "4");
                        bundle.putString("title", "猫趣投稿");
                        bundle.putString("video",contributionCardBean.getVideoUrl());
                        bundle.putString("productUrl",contributionCardBean.getProductUrl());
                        bundle.putString("cover", contributionCardBean.getImageUrl());
                        bundle.putString("author", contributionCardBean.getAuthor());
                        bundle.putString("contacts", contributionCardBean.getContacts());
                        bundle.putString("overview", contributionCardBean.getOverview());
                        bundle.putString("subTitle", contributionCardBean.getTitle());
                        startActivity(ContributeVideoDetailActivity.class, bundle);
                    }
                }else if(val instanceof CatPrizeContributitionBean){
                    CatPrizeContributitionBean catPrizeContributitionBean=(CatPrizeContributitionBean)val;
                    // Non-wallpaper cat-prize entries are not routed; a wallpaper entry is passed
                    // whole as a Serializable under catPrizeContribution to the router path.
                    if(catPrizeContributitionBean.getType() == CatPrizeContributitionBean.TYPE_WALLPAPER){
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("catPrizeContribution",catPrizeContributitionBean);
                        Router.routeTo("/catPrize/contributionWallpaper", bundle);
                    }
                }
            }
        });
    }

    private void initData() {
        // mUser must be set before the first request, because getContributeList reads it for the
        // token.
        mUser = app.getUser_2();
        getContributeList();
    }

    /**
     * 分页获取我的投稿
     */
    private void getContributeList() {
        // The loading dialog is shown for every request, including refresh and load-more, and is
        // dismissed in both callbacks.
        DialogUtil.showLoadDiadlog(this);
        Map<String, String> params = new HashMap<>();
        // Without a user the token parameter is left out and the request is still sent.
        if (mUser != null) {
            params.put("token", mUser.getToken());
        }
        // pageIndex is sent as a decimal string; e.g. the third load-more after a refresh sends 3.
        params.put("pageIndex", mPageIndex + "");
        mManager.post("https://m.api.sample-app.example/v1/contribution/contribution/list", new HttpCallback() {
            @Override
            public void onSuccess(int status, String data, String message, String page) {
                DialogUtil.dismiss(MyContributeListActivity.this);
                // Both indicators are ended before the status check, so a non-2000 status also
                // stops them; that case leaves the list as it is and, unlike onFailure, keeps the
                // advanced page index.
                mRcvContribute.refreshComplete();
                mRcvContribute.loadMoreComplete();
                if (status == 2000) {
                    try {
                        // Page 0 clears the adapter before parsing, so a JSONException later in
                        // the loop leaves the list empty, and the empty-state toggle below is
                        // skipped.
                        if (mPageIndex == 0) {
                            mAdapter.clear();
                        }
                        List<BaseBean> cardBeen = new ArrayList<>();
                        JSONArray array = new JSONArray(data);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object=array.getJSONObject(i);
                            // Entry type 2 holds its payload under catPrizeContribution and type 1
                            // under cardContribution; other types are dropped, so a page can yield
                            // fewer beans than array elements.
                            int type=object.getInt("type");
                            if(type==2){
                                CatPrizeContributitionBean catPrizeContributitionBean= GsonUtil.toBean(object.getString("catPrizeContribution"),CatPrizeContributitionBean.class);
                                cardBeen.add(catPrizeContributitionBean);
                            }else if(type == 1){//卡包
                                ContributionCardBean contributionCardBean= GsonUtil.toBean(object.getString("cardContribution"),ContributionCardBean.class);
                                cardBeen.add(contributionCardBean);
                            }
                        }
                        mAdapter.setData(cardBeen);
                        // A page with no usable beans ends load-more; the page index is not rolled
                        // back, so, e.g., an index of 3 that returns nothing stays at 3 until a
                        // refresh resets it.
                        if (cardBeen.size() <= 0) {
                            mRcvContribute.setNoMore(true);
                        } else {
                            mRcvContribute.setNoMore(false);
                        }
                        // Only the first page decides between list and empty view, using the
                        // adapter's total count after setData.
                        if (mPageIndex == 0) {
                            if (mAdapter.getItemCount() > 0) {
                                mRcvContribute.setVisibility(View.VISIBLE);
                                mLlNoData.setVisibility(View.GONE);
                            } else {
                                mLlNoData.setVisibility(View.VISIBLE);
                                mRcvContribute.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMsg) {
                // Failure hides the dialog, ends both indicators and steps back a load-more page.
                DialogUtil.dismiss(MyContributeListActivity.this);
                mRcvContribute.refreshComplete();
                mRcvContribute.loadMoreComplete();
                // The rollback stops at 0, so a failed refresh keeps page 0; e.g. a failed
                // load-more of page 2 drops back to 1, and the next load-more asks for 2 again.
                if (mPageIndex > 0) {
                    mPageIndex--;
                }
            }
        }, params);
    }
}
