/*
 * Shows a paged list of activities and opens the detail screen for the item the user taps.
 * initData shows the loading dialog and asks for page 0; pull-to-refresh resets mPage to 0 and
 * load-more increments it, and both paths go through getActivityList. Each request waits 500 ms on
 * mHandler before it is posted, and a successful response waits another 500 ms before it reaches
 * the adapter, while failures are handled at once. mPage is shared between the listeners and the
 * callbacks, which roll it back when a later page fails. The adapter's calendar callback and
 * onClick lead to the circle type and contribution screens.
 */
package com.elraVan.yirimao.ui.cricle.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.activity.ActivityBean;
import com.elraVan.yirimao.dialog.DialogOnClick;
import com.elraVan.yirimao.net.HttpCallback;
import com.elraVan.yirimao.ui.cricle.adapter.ExplorationAdapter;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;
import com.elraVan.yirimao.util.DialogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * description: 发现
 */
public class ExplorationActivity extends BaseActivity implements View.OnClickListener {
    private XRecyclerView mRcvExploration;
    private ExplorationAdapter mAdapter;
    /**
     * Items asked for per page, sent as pageSize.
     */
    private int mPageSize = 10;
    /**
     * Zero-based index of the last page requested; a successful page 0 clears the adapter.
     */
    private int mPage = 0;
    /**
     * Used only to delay work by 500 ms; handleMessage adds nothing to the default behaviour.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exploration;
    }

    /**
     * 初始化view
     */
    private void initView() {
        setStatusBarDarkMode();
        String title = "发现";
        setTitle(title);
        mRcvExploration = (XRecyclerView) findViewById(R.id.rcv_exploration);
        mRcvExploration.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ExplorationAdapter(mContext);
        mRcvExploration.setAdapter(mAdapter);
        // Item taps pass the activity's title and id under "title" and "activityId", the keys
        // ExplorationDetailActivity reads from its intent.
        mAdapter.setOnClick(new DialogOnClick<ActivityBean>() {
            @Override
            public void onClick(ActivityBean bean) {
                Bundle bundle = new Bundle();
                bundle.putString("title", bean.getTitle());
                bundle.putString("activityId", bean.getId());
                startActivity(ExplorationDetailActivity.class, bundle);
            }
        });

        // With a logged-in user, index 0 opens the circle type screen, 1 opens the contribution
        // screen and any other index does nothing; without one, every index opens the login
        // screen. The user is reloaded on each tap.
        mAdapter.setOnClickCatCalender(new DialogOnClick<Integer>() {
            @Override
            public void onClick(Integer bean) {
                mUser = app.getUser_2();
                if (mUser != null) {
                    if (bean == 0) {
                        startActivity(CricleTypeActivity.class);
                    } else if (bean == 1) {
                        startActivity(ContributionActivity.class);
                    }
                } else {
                    startActivity(LoginActivity.class);
                }
            }
        });
        mRcvExploration.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Setting mPage to 0 first means a successful response clears the adapter, so a
                // refresh replaces the list.
                mPage = 0;
                getActivityList(mPage);
            }

            @Override
            public void onLoadMore() {
                // The page counter moves forward before the request and is rolled back on
                // failure, so a failed page is asked for again on the next load-more.
                mPage++;
                getActivityList(mPage);
            }
        });
        mRcvExploration.setFocusable(false);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        DialogUtil.showLoadDiadlog(mContext);
        getActivityList(mPage);
    }

    /**
     * 获取数据
     */
    private void getActivityList(final int page) {
        // Page values are sent as strings: for page 2 with mPageSize 10 the map holds pageIndex
        // "2" and pageSize "10".
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("pageIndex", page + "");
        parmas.put("pageSize", mPageSize + "");

        // The request starts 500 ms after this call, and a successful response reaches the adapter
        // 500 ms after it arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mManager.post("https://api.petdiary.example/activity/get-activity-list",
                        new HttpCallback() {
                            @Override
                            public void onSuccess(final int code, final String value, String otherJson, String otherId) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtil.dismiss(mContext);
                                        if (code == 2000) {
                                            List<ActivityBean> list = GsonUtil
                                                    .paraeFromStringToList(value, ActivityBean.class);
                                            // Only page 0 clears existing rows; later pages are
                                            // passed to setData with the earlier rows still in
                                            // place.
                                            if (page == 0)
                                                mAdapter.clear();

                                            mAdapter.setData(list);
                                            mAdapter.notifyDataSetChanged();
                                        } else if (page > 0 && mPage == page) {
                                            mPage--;
                                        }
                                        mRcvExploration.loadMoreComplete();
                                        mRcvExploration.refreshComplete();
                                    }
                                }, 500);
                            }

                            @Override
                            public void onFailure(String msg) {
                                // Unlike onSuccess, this runs at once, without the extra 500 ms
                                // delay.
                                if (page > 0 && mPage == page) {
                                    mPage--;
                                }
                                mRcvExploration.loadMoreComplete();
                                mRcvExploration.refreshComplete();
                                DialogUtil.dismiss(mContext);
                            }
                        }, parmas);
            }
        }, 500);
    }


    @Override
    public void onClick(View v) {
        // The circle type screen opens here without a login check, while contributing sends a
        // logged-out user to the login screen.
        switch (v.getId()) {
            //猫圈
            case R.id.im_catCricle:
                startActivity(CricleTypeActivity.class);
                break;
            case R.id.im_contribute:
                mUser = app.getUser_2();
                if (mUser != null) {
                    startActivity(ContributionActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
