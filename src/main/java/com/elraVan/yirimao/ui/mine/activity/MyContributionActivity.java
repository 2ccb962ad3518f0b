/*
 * Lists the signed-in user's own contributions in a pull-to-refresh list and lets them open one or
 * submit a new one. onCreate wires the views, then initData builds the adapter and sends the first
 * request. Refresh, load-more and a successful return from the submit screen all go through
 * loadData with a page number. mPage is shared between the list listeners and the response
 * callbacks: listeners move it before calling loadData, and a failed load-more moves it back.
 * Every response ends both list indicators, whatever page it was for.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.user.ContributionBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.dialog.DialogOnClick;
import com.elraVan.yirimao.net.HttpCallback;
import com.elraVan.yirimao.ui.cricle.activity.ContributionActivity;
import com.elraVan.yirimao.ui.cricle.activity.ContributionDetailActivity;
import com.elraVan.yirimao.ui.mine.adapter.ContributionAdapter;
import com.elraVan.yirimao.util.DialogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 我的投稿
 */
public class MyContributionActivity extends BaseActivity {

    private TextView mTvSend;
    private XRecyclerView mRcvContribution;
    private ContributionAdapter mAdapter;
    private UserBean mUser;
    /**
     * Zero-based page index sent as pageIndex; refresh and a successful submit reset it to 0.
     */
    private int mPage = 0;
    private int mPageSize = 10;
    private RelativeLayout mRlNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_contribute;
    }

    private void initView() {
        mTvSend = (TextView) findViewById(R.id.tv_send);
        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is not checked on return, because onActivityResult reacts to any
                // RESULT_OK.
                startActivityForResult(ContributionActivity.class, null, 0);
            }
        });
        mRlNoData = (RelativeLayout) findViewById(R.id.rl_noData);
        // Starts hidden; it becomes visible only when a first page comes back with no rows.
        mRlNoData.setVisibility(View.GONE);
        mRcvContribution = (XRecyclerView) findViewById(R.id.rcv_contribution);
        setTitle(getString(R.string.mine_contribute),getResources().getColor(R.color.black));
        setStatusBarDarkMode();
    }

    private void initData() {
        mAdapter = new ContributionAdapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRcvContribution.setLayoutManager(linearLayoutManager);
        mRcvContribution.setAdapter(mAdapter);
        mAdapter.setOnClick(new DialogOnClick<ContributionBean>() {
            @Override
            public void onClick(ContributionBean bean) {
                Bundle bundle = new Bundle();
                // The tapped item is passed to the detail screen as a Parcelable under the key
                // data.
                bundle.putParcelable("data", bean);
                startActivity(ContributionDetailActivity.class, bundle);
            }
        });
        // Each branch of loadData closes this dialog: success, failure, and the case with no
        // signed-in user.
        DialogUtil.showLoadDiadlog(mContext);
        loadData(mPage);
        mRcvContribution.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 0, so its response takes the replace-and-show branch
                // in onSuccess.
                mPage = 0;
                loadData(mPage);
            }

            @Override
            public void onLoadMore() {
                // The page counter is advanced before the request and is rolled back if that
                // request fails, so the next load-more asks for the same page again.
                mPage++;
                loadData(mPage);
            }
        });
    }

    private void loadData(final int page) {
        // The user is read again on every call. With no user nothing is requested and only the
        // dialog is closed.
        mUser = app.getUser_2();
        if (mUser != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", mUser.getToken());
            params.put("pageIndex", "" + page);
            params.put("pageSize", "" + mPageSize);
            mManager.post("https://api.catapp.example//user-cat-history/list", new HttpCallback() {
                @Override
                public void onSuccess(int code, String json, String msg, String pageJson) {
                    DialogUtil.dismiss(mContext);
                    List<ContributionBean> list = GsonUtil.paraeFromStringToList(json, ContributionBean.class);
                    // Page 0 replaces the adapter contents. Later pages hand their rows to setData
                    // without clearing first.
                    if (page == 0) {
                        if (list == null || list.size() <= 0) {
                            mRcvContribution.setVisibility(View.GONE);
                            mRlNoData.setVisibility(View.VISIBLE);
                        } else {
                            mAdapter.clear();
                            mAdapter.setData(list);
                            mAdapter.notifyDataSetChanged();
                            mRcvContribution.setVisibility(View.VISIBLE);
                            mRlNoData.setVisibility(View.GONE);
                            // The header's right action is set only once a first page has rows,
                            // and it opens the same submit screen as the send button.
                            setTvRight(getString(R.string.cricle_public), R.color.color_8D5FA9, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivityForResult(ContributionActivity.class, null, 0);
                                }
                            });
                        }
                    } else {
                        mAdapter.setData(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Both calls run after every response, so neither the refresh spinner nor the
                    // load-more footer stays active.
                    mRcvContribution.loadMoreComplete();
                    mRcvContribution.refreshComplete();
                }

                @Override
                public void onFailure(String msg) {
                    DialogUtil.dismiss(mContext);
                    // The rollback is skipped when mPage no longer equals the failed page. For
                    // example, load-more moves mPage from 2 to 3, then a refresh resets it to 0
                    // before the failure arrives; mPage keeps 0 instead of dropping to 2.
                    if (page > 0 && mPage == page) {
                        mPage--;
                    }
                    mRcvContribution.loadMoreComplete();
                    mRcvContribution.refreshComplete();
                }
            }, params);
        } else {
            DialogUtil.dismiss(mContext);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Clearing before the reload means the list starts empty, even if the new page 0 comes
            // back with no rows.
            mAdapter.clear();
            mPage = 0;
            loadData(mPage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }
}
