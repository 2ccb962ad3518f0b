/*
 * Shows the signed-in user's cat-circle comment messages in a paged pull-to-refresh list and opens
 * the conversation screen for a tapped entry. init builds the list and requests page 0. The
 * refresh and load-more callbacks move mPage and call loadData. loadData's response handler fills
 * the adapter and settles the list's loading indicators. On destroy, the creation time of the
 * adapter's first row is saved under "unreadTime".
 */
package com.elraVan.yirimao.ui.cricle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.cricle.CricleCommentBean;
import com.elraVan.yirimao.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.net.HttpCallback;
import com.elraVan.yirimao.ui.cricle.activity.CricleConversationActivity;
import com.elraVan.yirimao.ui.cricle.adapter.MessageCatCircleCommentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息-评论
 */
public class CricleCommentFragment extends BaseFragment{
    /**
     * Holds only the rows parsed from the latest successful response, not everything shown; the
     * end-of-list check reads its size.
     */
    private List<CricleCommentBean> list = new ArrayList<>();
    private XRecyclerView mRcvCricleParise;
    private MessageCatCircleCommentAdapter mAdapter;

    /**
     * Zero-based page index sent as pageIndex; it is reset to 0 on refresh and raised by one on
     * each load-more.
     */
    private int mPage = 0;
    private int mPageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cricle_list;
    }

    @Override
    protected void init() {
        super.init();
        initView();
        getData();
    }

    private void initView(){
        mRcvCricleParise = (XRecyclerView) mView.findViewById(R.id.rcv_cricle);
        mAdapter = new MessageCatCircleCommentAdapter(mContext);
        // A tap passes the whole bean as the "info" parcelable to the conversation screen.
        mAdapter.setOnClick(new DialogOnClickByIndex<CricleCommentBean>() {
            @Override
            public void onClick(CricleCommentBean bean, int index) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("info",bean);
                startActivity(CricleConversationActivity.class,bundle);
            }
        });
        mRcvCricleParise.setLayoutManager(new LinearLayoutManager(mContext));
        mRcvCricleParise.setAdapter(mAdapter);
        mRcvCricleParise.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPage = 0;
                loadData(mPage);
            }

            @Override
            public void onLoadMore() {
                mPage++;
                loadData(mPage);
            }
        });
    }

    private void getData(){
        loadData(mPage);
    }
    /**
     * The token is added only when a user is present, so a signed-out request carries just the
     * paging fields.
     */
    private void loadData(final int page){
        HashMap<String, String> map = new HashMap<>();
        if (mUser != null){
            map.put("token",mUser.getToken());
        }
        map.put("pageIndex",""+page);
        map.put("pageSize",""+mPageSize);
        manager.post("https://api.catapp.example/cat-circle-comment/my-comment-list", new HttpCallback() {

            @Override
            public void onSuccess(int code, String data, String message, String extra) {
                if (code == 2000){
                    // Only page 0 empties the adapter before the parsed rows are handed to
                    // setData.
                    if (page ==0){
                        mAdapter.clear();
                    }
                    list = GsonUtil.paraeFromStringToList(data,CricleCommentBean.class);
                    mAdapter.setData(list);
                    mAdapter.notifyDataSetChanged();
                }else {
                    mRcvCricleParise.setNoMore(true);
                }
                mRcvCricleParise.loadMoreComplete();
                mRcvCricleParise.refreshComplete();

                // With mPageSize 20, a page of 13 rows gives 13 < 20 and stops further load-more
                // calls, while a full page of 20 leaves load-more enabled.
                if (list.size() < mPageSize){
                    mRcvCricleParise.setNoMore(true);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed request ends the refresh indicator and turns off load-more; mPage keeps
                // its value.
                mRcvCricleParise.refreshComplete();
                mRcvCricleParise.refreshComplete();
                mRcvCricleParise.setNoMore(true);
            }
        },map);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the creation time of the adapter's first row under "unreadTime"; an empty adapter
        // leaves the stored value unchanged.
        List<CricleCommentBean> circlebeanList = mAdapter.getData();
        if (circlebeanList != null && circlebeanList.size() > 0){
            spUtil.putLong("unreadTime",circlebeanList.get(0).getCreated_at());
        }
    }
}
