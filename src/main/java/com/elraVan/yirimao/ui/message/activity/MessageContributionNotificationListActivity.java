package com.elraVan.yirimao.ui.message.activity;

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
import com.elraVan.yirimao.ui.contribution.activity.ContributeDetailActivity;
import com.elraVan.yirimao.ui.contribution.activity.ContributeVideoDetailActivity;
import com.elraVan.yirimao.ui.contribution.adapter.ContributionNotificationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采纳投稿通知
 */
public class MessageContributionNotificationListActivity extends BaseActivity {
    private NoDataView mLlNoData;
    private XRecyclerView mRcvContribute; // 消息列表View
    private ContributionNotificationAdapter mAdapter;

    private List<BaseBean> mList = new ArrayList<>();
    private int mPageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        mLlNoData = findViewById(R.id.noData);
        mLlNoData.setTitle("你还没有投稿");
        setSystemBarColor(R.color.white, false, true);

        mRcvContribute = findViewById(R.id.rcv_contribute);
        mRcvContribute.setLayoutManager(new LinearLayoutManager(this));
        mRcvContribute.setPullRefreshEnabled(false);
        mRcvContribute.setLoadingMoreEnabled(false);
        mAdapter = new ContributionNotificationAdapter(this);
        mRcvContribute.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                getContributeList();
            }

            @Override
            public void onLoadMore() {
                mPageIndex++;
                getContributeList();
            }
        });
        mRcvContribute.setAdapter(mAdapter);
        mAdapter.setOnClick(new RecycleOnClick<BaseBean>() {
            @Override
            public void onClick(BaseBean bean) {
                if (bean instanceof ContributionCardBean) {
                    ContributionCardBean cardBean = (ContributionCardBean) bean;
                    if (cardBean.getCardCategory().getId() == CardCategory.CardSolarTerm.getIndex()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "猫历投稿");
                        bundle.putString("type", "1");
                        bundle.putString("cover", cardBean.getImageUrl());
                        bundle.putString("author", cardBean.getAuthor());
                        bundle.putString("contacts", cardBean.getContacts());
                        bundle.putString("overview", cardBean.getOverview());
                        startActivity(ContributeDetailActivity.class, bundle);
                    } else if (cardBean.getCardCategory().getId() == CardCategory.CardVideo.getIndex()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "猫片投稿");
                        bundle.putString("type", "2");
                        bundle.putString("video", cardBean.getVideoUrl());
                        bundle.putString("productUrl", cardBean.getProductUrl());
                        bundle.putString("cover", cardBean.getImageUrl());
                        bundle.putString("author", cardBean.getAuthor());
                        bundle.putString("contacts", cardBean.getContacts());
                        bundle.putString("overview", cardBean.getOverview());
                        bundle.putString("subTitle", cardBean.getTitle());
                        startActivity(ContributeVideoDetailActivity.class, bundle);
                    } else if (cardBean.getCardCategory().getId() == CardCategory.CardThing.getIndex()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "3");
                        bundle.putString("title", "猫市投稿");
                        bundle.putString("video", cardBean.getVideoUrl());
                        bundle.putString("productUrl", cardBean.getProductUrl());
                        bundle.putString("cover", cardBean.getImageUrl());
                        bundle.putString("author", cardBean.getAuthor());
                        bundle.putString("contacts", cardBean.getContacts());
                        bundle.putString("overview", cardBean.getOverview());
                        bundle.putString("subTitle", cardBean.getTitle());
                        startActivity(ContributeVideoDetailActivity.class, bundle);
                    } else if (cardBean.getCardCategory().getId() == CardCategory.CardGif.getIndex()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "4");
                        bundle.putString("title", "猫趣投稿");
                        bundle.putString("video", cardBean.getVideoUrl());
                        bundle.putString("productUrl", cardBean.getProductUrl());
                        bundle.putString("cover", cardBean.getImageUrl());
                        bundle.putString("author", cardBean.getAuthor());
                        bundle.putString("contacts", cardBean.getContacts());
                        bundle.putString("overview", cardBean.getOverview());
                        bundle.putString("subTitle", cardBean.getTitle());
                        startActivity(ContributeVideoDetailActivity.class, bundle);
                    }
                } else if (bean instanceof CatPrizeContributitionBean) {
                    CatPrizeContributitionBean catPrizeBean = (CatPrizeContributitionBean) bean;
                    if (catPrizeBean.getType() == CatPrizeContributitionBean.TYPE_WALLPAPER) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("catPrizeContribution", catPrizeBean);
                        Router.routeTo("/catPrize/contributionWallpaper", bundle);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contribution_notification;
    }

    private void initData() {
        mUser = app.getUser_2();
        getContributeList();
    }

    private void getContributeList() {
        DialogUtil.showLoadDiadlog(this);
        HashMap<String, String> params = new HashMap<String, String>();
        if (mUser != null) {
            params.put("token", mUser.getToken());
        }
        params.put("pageIndex", mPageIndex + "");

        mManager.post("https://api.catapp.example/v1/message/message/adopted-contribution-list", new HttpCallback() {
            @Override
            public void onSuccess(int status, String data, String msg, String json) {
                DialogUtil.dismiss(MessageContributionNotificationListActivity.this);
                if (status == 2000) {
                    try {
                        if (mPageIndex == 0) {
                            mAdapter.clear();
                        }
                        JSONArray temp = new JSONArray(data);
                        for (int i = 0; i < temp.length(); i++) {
                            JSONObject object = temp.getJSONObject(i);
                            int type = object.getInt("type");
                            if (type == 1) {
                                String temp1 = object.getString("cardContribution");
                                ContributionCardBean contributionCardBean = GsonUtil.toBean(temp1, ContributionCardBean.class);
                                mList.add(contributionCardBean);
                            } else if (type == 2) {
                                String temp2 = object.getString("catPrizeContribution");
                                CatPrizeContributitionBean catPrizeBean = GsonUtil.toBean(temp2, CatPrizeContributitionBean.class);
                                mList.add(catPrizeBean);
                            }
                        }
                        mAdapter.setData(mList);
                        if (mPageIndex == 0) {
                            if (mList.size() > 0) {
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
            public void onFailure(String msg) {
                DialogUtil.dismiss(MessageContributionNotificationListActivity.this);
            }
        }, params);

    }
}
