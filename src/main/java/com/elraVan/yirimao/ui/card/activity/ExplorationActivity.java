/*
 * Shows a paged list of activities with pull-to-refresh and load-more, and routes taps to a detail
 * screen or, from the two header buttons, to a category list or contribution screen. A logged-in
 * user is needed for the header buttons; without one, login opens instead. initView wires the list
 * and its callbacks, then initData shows a loading dialog and requests page 0. getActivityList
 * sends the request after a 500 ms delay and handles a success after another 500 ms. mPage is the
 * state shared between the loading listener and the callbacks: refresh resets it, load-more raises
 * it, and a failed load-more lowers it again.
 */
package com.elraVan.yirimao.ui.card.activity;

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
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.card.adapter.ExplorationAdapter;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleCategoryListActivity;
import com.elraVan.yirimao.ui.contribution.activity.ContributionActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import java.util.HashMap;
import java.util.List;

public class ExplorationActivity extends BaseActivity implements View.OnClickListener {

    private XRecyclerView mRcvExploration;
    private ExplorationAdapter mAdapter;
    /**
     * Sent as pageSize on every request, whether refresh or load-more.
     */
    private int mPageSize = 10;
    /**
     * Zero-based page index; after two load-mores it is 2, and the request asks for pageIndex "2".
     */
    private int mPage = 0;
    /**
     * Used only to schedule delayed runnables. Created while the activity is constructed on the
     * main thread, so both delayed blocks run on the UI thread and may touch views.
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
        // initView must run first because the response path of initData uses mAdapter and
        // mRcvExploration.
        initView();
        initData();
    }

    private void initView() {
        setSystemBarColor(R.color.white, false, true);
        setTitle("发现", getResources().getColor(R.color.color_title_text));
        mRcvExploration = (XRecyclerView) findViewById(R.id.rcv_exploration);
        mRcvExploration.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ExplorationAdapter(ExplorationActivity.this);
        mRcvExploration.setAdapter(mAdapter);


        // A row tap passes the activity's title and id under the keys "title" and "activityId".
        mAdapter.setOnClick(new DialogOnClick<ActivityBean>() {
            @Override
            public void onClick(ActivityBean data) {
                Bundle bundle = new Bundle();
                bundle.putString("title", data.getTitle());
                bundle.putString("activityId", data.getId());
                startActivity(ActivityInfoActivity.class, bundle);
            }
        });

        // The adapter reports 0 for the cat-circle image and 1 for the contribution image. Any
        // other value does nothing when a user is present.
        mAdapter.setOnClickCatCalender(new DialogOnClick<Integer>() {
            @Override
            public void onClick(Integer data) {
                // The user is read again on each tap, so a login made after this screen opened is
                // seen.
                mUser = app.getUser_2();
                if (mUser != null) {
                    if (data == 0) {
                        startActivity(CatCircleCategoryListActivity.class);
                    } else if (data == 1) {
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
                // Page 0 makes the success path clear the adapter before adding rows.
                mPage = 0;
                getActivityList(mPage);
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request; onFailure lowers it again if this request
                // fails.
                mPage++;
                getActivityList(mPage);
            }
        });
        mRcvExploration.setFocusable(false);
    }

    private void initData() {
        // The dialog is dismissed in both the success and the failure callbacks.
        DialogUtil.showLoadDiadlog(this);
        getActivityList(mPage);
    }

    /**
     * 获取活动数据
     */
    private void getActivityList(final int page) {
        // Values go out as strings; page 1 with size 10 gives pageIndex "1" and pageSize "10".
        HashMap<String, String> params = new HashMap<>();
        params.put("pageIndex", page + "");
        params.put("pageSize", mPageSize + "");
        // Starts the request 500 ms from now. The success block waits a further 500 ms, so the
        // result shows about a second plus network time after the call.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mManager.post("https://m.api.sample-host.example/v1/activity/activity/list", new HttpCallback() {
                    @Override
                    public void onSuccess(final int code, final String data, String message, String pageData) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.dismiss(ExplorationActivity.this);
                                // Only code 2000 is parsed. Any other code leaves the list as it
                                // was, but the indicators below are still stopped.
                                if (code == 2000) {
                                    List<ActivityBean> activityBeanList = GsonUtil.toList(data, ActivityBean.class);
                                    // Page 0 replaces the rows, while later pages are appended to
                                    // what the adapter already holds.
                                    if (page == 0) {
                                        mAdapter.clear();
                                    }
                                    mAdapter.setData(activityBeanList);
                                    mAdapter.notifyDataSetChanged();
                                }
                                // Both indicators are stopped because the same callback serves
                                // refresh and load-more.
                                mRcvExploration.loadMoreComplete();
                                mRcvExploration.refreshComplete();
                            }
                        }, 500);
                    }

                    @Override
                    public void onFailure(String message) {
                        // Rolls back only a failed load-more that is still the latest page. If
                        // mPage is 3 and page 3 fails, mPage becomes 2 and the next load-more asks
                        // for 3 again. If a refresh has meanwhile set mPage to 0, it is left
                        // alone.
                        if (page > 0 && mPage == page) {
                            mPage--;
                        }
                        mRcvExploration.loadMoreComplete();
                        mRcvExploration.refreshComplete();
                        DialogUtil.dismiss(ExplorationActivity.this);
                    }
                }, params);
            }
        }, 500);


    }

    @Override
    public void onClick(View v) {
        // The cat-circle image opens without a login check, while the contribution image needs a
        // user.
        switch (v.getId()) {
            case R.id.im_catCricle:
                startActivity(CatCircleCategoryListActivity.class);

                break;
            case R.id.im_contribute:
                mUser = app.getUser_2();
                if (mUser != null) {
                    startActivity(ContributionActivity.class);

                } else {
                    startActivity(LoginActivity.class);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exploration;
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
