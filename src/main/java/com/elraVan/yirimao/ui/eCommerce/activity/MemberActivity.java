/*
 * Shows the member list screen. onCreate builds the Retrofit service and a recycler view whose
 * adapter holds mixed member beans plus one header, then colours the system bars and loads data.
 * The header is inflated only when the adapter asks for it; at that point its views are bound and
 * header data is requested. A click on the header's rule text shows a toast through onClick, and
 * an item click branches on the bean class of the tapped row.
 */
package com.elraVan.yirimao.ui.eCommerce.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.elraVan.water.network.HttpClient;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.member.MemberListNormalBean;
import com.elraVan.yirimao.bean.member.MemberListPreferentialBean;
import com.elraVan.yirimao.ui.eCommerce.adapter.MemberAdapter;
import com.elraVan.yirimao.ui.eCommerce.netWorkApi.NetWorkAPI;

import es.dmoral.toasty.Toasty;

public class MemberActivity extends BaseActivity implements View.OnClickListener {

    private EasyRecyclerView mEasyRecyclerView;
    /**
     * Holds both member bean types; MemberAdapter picks a row layout from each item's class.
     */
    private MemberAdapter mAdapter;
    /**
     * This and mRuleTV stay null until the adapter creates the header view, so code must not touch
     * them earlier.
     */
    private SimpleDraweeView mListHeaderIV;
    private TextView mRuleTV;

    /**
     * Created in initView from the empty eCommerce NetWorkAPI interface.
     */
    private NetWorkAPI mNetWorkAPI;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView runs before initData, so the service and adapter exist by the time the list is
        // loaded.
        initView();

        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);

        initData();
    }

    private void initView() {
        mNetWorkAPI = HttpClient.create(NetWorkAPI.class);

        configRecyclerView();
    }

    private void initData() {

        loadMemberList();

    }

    private void configRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        mEasyRecyclerView = (EasyRecyclerView) findViewById(R.id.erv_activity_member);
        mEasyRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new MemberAdapter(this);
        mEasyRecyclerView.setAdapterWithProgress(mAdapter);

        //HEAD
        mAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            // Runs when the recycler first needs the header, not in onCreate; the header's fields
            // are bound and its data requested here.
            @Override
            public View onCreateView(ViewGroup parent) {
                View headView = LayoutInflater.from(MemberActivity.this).inflate(R.layout.activity_member_list_header, parent, false);

                initHeaderView(headView);

                loadMemberHeader();

                return headView;
            }

            @Override
            public void onBindView(View headerView) {
                // The cast requires the header layout's root to be a ViewGroup, or binding throws
                // ClassCastException.
                ViewGroup parent = (ViewGroup) headerView;
                // Asks the parent views not to intercept touch events from the header.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        });


        //ITEM-Click
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The item's class decides the cast; an item of any other class matches neither
                // branch and the click does nothing.
                Object item = mAdapter.getItem(position);
                if (item instanceof MemberListNormalBean) {
                    MemberListNormalBean info = (MemberListNormalBean) item;

                } else if (item instanceof MemberListPreferentialBean) {
                    MemberListPreferentialBean info = (MemberListPreferentialBean) item;

                }
            }
        });

        mEasyRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
        // Sets the footer layouts for loading more and for the end of the list.
        mAdapter.setMore(R.layout.recycler_view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
        mAdapter.setNoMore(R.layout.recycler_view_no_more);


    }

    private void initHeaderView(View headView) {
        // Looked up inside the inflated header, because these views are not part of the activity's
        // own layout.
        mListHeaderIV = (SimpleDraweeView) headView.findViewById(R.id.iv_member_header);

        mRuleTV = (TextView) headView.findViewById(R.id.tv_rule);
        // The activity is the listener, so onClick must dispatch on the view id.
        mRuleTV.setOnClickListener(this);
    }

    private void loadMemberHeader() {

    }

    private void loadMemberList() {

    }

    @Override
    public void onClick(View view) {
        // Only tv_rule is handled; clicks from any other id fall through without effect.
        switch (view.getId()) {
            case R.id.tv_rule:
                // Shows a short info toast with the member shopping rules title.
                Toasty.info(this,"会员购物规则").show();
                break;
        }
    }
}
