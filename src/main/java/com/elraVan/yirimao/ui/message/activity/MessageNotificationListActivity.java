/*
 * Lists notifications a page at a time in a pull-to-refresh, load-more list. onCreate builds the
 * views and sends the first request for page 0. Refresh resets mPageIndex to 0 and load-more
 * raises it, and every request goes through getNotificationList. On success it clears the adapter
 * for page 0, hands the adapter the parsed items and toggles the empty-data tip. Tapping an item
 * asks for login when no user is stored, and otherwise opens a web page for type 6. When started
 * with the isFromNotification extra, each later resume reloads page 0 once a first response has
 * arrived.
 */
package com.elraVan.yirimao.ui.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.water.navigationBar.NavigationBar;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.base.CustomWebViewActivity;
import com.elraVan.yirimao.bean.message.MessageNotificationBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.message.adapter.MessageNotificationListAdapter;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageNotificationListActivity extends BaseActivity {

    /**
     * Zero-based page sent as pageIndex; a successful page-0 response resets the list.
     */
    private int mPageIndex = 0;
    private XRecyclerView mRcvNotification;
    private MessageNotificationListAdapter mAdapter;
    private TextView mNoDataTV;
    /**
     * Boxed, so it is set in onCreate before onResume unboxes it. It turns true after the first
     * response of any code, which keeps onResume from doubling the initial request.
     */
    private Boolean isFirstLoaded;
    private Boolean isFromNotification;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_notification;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstLoaded = false;

        initView();
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume from the launching intent. onResume also runs right after onCreate,
        // but isFirstLoaded is still false then, so only later resumes reload.
        isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);

        if (isFromNotification && isFirstLoaded){
            mPageIndex = 0;
            getNotificationList();
            DialogUtil.showLoadDiadlog(MessageNotificationListActivity.this);
        }
    }

    private void initView() {
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        mNoDataTV = findViewById(R.id.no_data_tips);
        mRcvNotification = findViewById(R.id.rcv_feedback_recycler_view);
        mRcvNotification.setLayoutManager(new LinearLayoutManager(this));
        mRcvNotification.setPullRefreshEnabled(true);
        mRcvNotification.setLoadingMoreEnabled(true);
        mAdapter = new MessageNotificationListAdapter(this);
        mRcvNotification.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                getNotificationList();

            }

            @Override
            public void onLoadMore() {
                // The index is raised before the request and is lowered again on failure, so a
                // failed load-more retries that page on the next attempt.
                mPageIndex++;
                getNotificationList();

            }
        });
        mRcvNotification.setAdapter(mAdapter);


        // item 点击事件
        mAdapter.setOnClick(new RecycleOnClick<MessageNotificationBean>() {
            @Override
            public void onClick(MessageNotificationBean item) {
                // The user is read again at click time, so a login finished after the screen
                // opened is picked up.
                mUser = app.getUser_2();
                if (mUser == null) {
                    // With no stored user, login opens with request code 21 instead of acting on
                    // the item.
                    startActivityForResult(new Intent(MessageNotificationListActivity.this, LoginActivity.class), 21);
                } else {
                    switch (item.getType()) {
                        case 6:
                            // 留言
                            Bundle bundle = new Bundle();
                            // The current token is appended to the web page URL as the token query
                            // value.
                            bundle.putString("url", "https://webapp.catdaily.example/#/leave-message?token=" + mUser.getToken());
                            bundle.putString("title", " 我要留言");
                            startActivity(CustomWebViewActivity.class, bundle);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        NavigationBar navigationBar = findViewById(R.id.cat_prize_navigation_bar);
        navigationBar.setTitleColor(getResources().getColor(R.color.color_title_text));
        navigationBar.getmLeftItemContainerRL().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before finish so the caller receives 9002.
                setResult(9002);
                finish();
            }
        });
    }

    private void initData() {
        // mUser must be set before the first request, because getNotificationList only adds the
        // token when a user exists.
        mUser = app.getUser_2();
        getNotificationList();
        DialogUtil.showLoadDiadlog(MessageNotificationListActivity.this);

    }


    /**
     * 获取通知列表
     */
    private void getNotificationList() {
        // The page this request was made for is captured, so the reset decision in onSuccess does
        // not follow later changes to mPageIndex.
        final int page = mPageIndex;
        Map<String, String> map = new HashMap<String, String>();
        if (mUser != null) {
            map.put("token", mUser.getToken());
        }
        map.put("pageIndex", mPageIndex + "");
        mManager.post("https://m.api.catdaily.example/v1/message/message/new-notification-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String message, String other) {
                DialogUtil.dismiss(MessageNotificationListActivity.this);
                // Both indicators are stopped because the callback cannot tell whether a refresh
                // or a load-more started the request.
                mRcvNotification.loadMoreComplete();
                mRcvNotification.refreshComplete();
                isFirstLoaded = true;
                // Only code 2000 updates the list; any other code shows the server's message as a
                // toast and leaves the list as it is.
                if (code == 2000) {
                    // A page-0 result replaces the list instead of adding to what an earlier load
                    // showed.
                    if (page == 0) {
                        mAdapter.clear();
                    }
                    List<MessageNotificationBean> beanList = GsonUtil.toList(data, MessageNotificationBean.class);
                    mAdapter.setData(beanList);

                    // The empty-data tip is shown when there are no items and hidden again once
                    // a later result has items.
                    if (mAdapter.getItemCount() == 0) {
                        mNoDataTV.setVisibility(View.VISIBLE);
                        mRcvNotification.setVisibility(View.GONE);
                    } else {
                        mNoDataTV.setVisibility(View.GONE);
                        mRcvNotification.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastOpt.createToast(MessageNotificationListActivity.this, message);
                }
            }

            @Override
            public void onFailure(String message) {
                DialogUtil.dismiss(MessageNotificationListActivity.this);
                mRcvNotification.loadMoreComplete();
                mRcvNotification.refreshComplete();
                // The floor at 0 keeps a failed refresh or first load from sending pageIndex -1
                // next time.
                if (mPageIndex > 0) {
                    mPageIndex--;
                }
            }
        }, map);
    }

}
