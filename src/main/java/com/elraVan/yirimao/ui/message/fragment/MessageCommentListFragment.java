/*
 * Loads the user's received comments from the server page by page, parses them into
 * MessageCommentBean items and shows them in a pull-to-refresh list. init builds the view and
 * requests page 0. Pull-to-refresh goes back to page 0, load-more requests the next page, and
 * mPage tracks the last page asked for. Tapping an item packs its details into a Bundle according
 * to the comment type and opens MessageChartActivity for a result. The item's update time is
 * recorded so the adapter gets the clicked list when that activity returns OK, and resuming under
 * the notification flag reloads page 0 once a first load has succeeded.
 */
package com.elraVan.yirimao.ui.message.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.card.CommentInfo;
import com.elraVan.yirimao.bean.catCircle.CatCircleBean;
import com.elraVan.yirimao.bean.message.MessageCommentBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.message.activity.MessageChartActivity;
import com.elraVan.yirimao.ui.message.adapter.MessageCommentListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息评论列表
 */
public class MessageCommentListFragment extends BaseFragment {

    private XRecyclerView mRcvComment;
    private MessageCommentListAdapter mAdapter;
    private TextView mNoDataTV;
    /**
     * Becomes true only after a response arrives in onSuccess; until then onResume does not
     * reload.
     */
    private Boolean isFirstLoaded;
    private Boolean isFromNotification;
    /**
     * Index of the last page requested, counting from 0; reset to 0 by a refresh and by a
     * notification resume.
     */
    private int mPage = 0;
    private int mPageSize = 20;
    /**
     * Update times of the items the user opened, in tap order with duplicates kept; given to the
     * adapter when MessageChartActivity returns OK.
     */
    private List<Long> mListClick = new ArrayList<>();
    private long mCurrentTime = 0;
    private int mNewsMesageNum = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cricle_list;
    }

    @Override
    protected void init() {
        super.init();
        initView();
        isFirstLoaded = false;
        loadData(0);
        // The loading dialog is dismissed by whichever loadData callback runs.
        DialogUtil.showLoadDiadlog(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, because the hosting activity's intent decides whether to reload.
        isFromNotification = getActivity().getIntent().getBooleanExtra("isFromNotification",false);
        if(isFromNotification && isFirstLoaded){
            mPage = 0;
            loadData(0);
            DialogUtil.showLoadDiadlog(mContext);
        }

    }

    private void initView() {
        mCurrentTime = System.currentTimeMillis()/1000;
        mNoDataTV = (TextView) mView.findViewById(R.id.no_data_tips);
        mRcvComment = (XRecyclerView) mView.findViewById(R.id.rcv_cricle);
        mAdapter = new MessageCommentListAdapter(mContext);
        mAdapter.setOnClick(new DialogOnClickByIndex<MessageCommentBean>() {
            @Override
            public void onClick(MessageCommentBean obj, int index) {
                mStats.messageCommentListItem();
                Bundle bundle = new Bundle();
                // The keys depend on type: 1 and 2 add the cat circle id when present, 3 adds the
                // card, and 7 and 5 add the weekly selection or cat prize details. Other types get
                // only the shared keys added below.
                int type = obj.getType();
                bundle.putInt("type", obj.getType());
                bundle.putString("commentId", ""+obj.getId());
                if(type == 1 ||type == 2) {
                    CatCircleBean catCircleBean =obj.getCatCircle();
                    if(catCircleBean != null){
                        bundle.putString("id", catCircleBean.getId());
                    }
                }else if(type == 3) {
                    bundle.putString("id", ""+obj.getCard().getId());
                    bundle.putParcelable("card", obj.getCard());
                }else if(type == 7){
                    bundle.putString("id", obj.getWeeklySelection().getId());
                    bundle.putString("imgUrl", obj.getWeeklySelection().getImageUrl());
                    bundle.putString("issue", "每周精选"+obj.getWeeklySelection().getIssue());
                    bundle.putString("summary", obj.getWeeklySelection().getTitle());
                    bundle.putString("myAvatar", obj.getUser().getAvatar());
                    bundle.putString("nickName", obj.getUser().getNickname());
                    bundle.putLong("time", obj.getCreatedAt());
                    bundle.putString("content", obj.getContent());
                }else if(type == 5){
                    bundle.putString("id", obj.getCatPrize().getId());
                    bundle.putString("content", obj.getContent());
                    bundle.putString("imgUrl", obj.getCatPrize().getCover());
                    bundle.putString("issue", obj.getCatPrize().getCatPrizeCategory().getTitle() + obj.getCatPrize().getIssue());
                    bundle.putString("summary", obj.getCatPrize().getTitle());
                    bundle.putString("myAvatar", obj.getUser().getAvatar());
                    bundle.putString("nickName", obj.getUser().getNickname());
                    bundle.putLong("time", obj.getCreatedAt());
                    bundle.putSerializable("catPrize", obj.getCatPrize());
                }
                // The parent comment is added only when present, while commentUserId and title are
                // always taken from the comment's author.
                CommentInfo comment = obj.getParentComment();
                if(comment != null)
                    bundle.putParcelable("comment", comment);
                bundle.putString("commentUserId", obj.getUser().getId());
                bundle.putString("title", obj.getUser().getNickname());
                // Recorded before the activity starts so onActivityResult can pass it on; 19 is
                // the request code checked there.
                mListClick.add(obj.getUpdatedAt());
                startActivityForResult(MessageChartActivity.class, bundle,19);
            }
        });
        mRcvComment.setLayoutManager(new LinearLayoutManager(mContext));
        mRcvComment.setAdapter(mAdapter);
        mRcvComment.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPage = 0;
                loadData(mPage);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request and is rolled back if the request
                // fails, so a failed load-more retries that page next time.
                mPage++;
                loadData(mPage);
            }
        });
    }
    /**
     * page is captured by the callbacks so they can compare it with mPage when the response
     * arrives, which may be after another request has changed mPage.
     */
    private void loadData(final int page) {
        HashMap<String, String> params = new HashMap<>();
        // Without a logged-in user the request is sent with no token.
        if (mUser != null) {
            params.put("token", mUser.getToken());
        }
        params.put("pageIndex", "" + page); // 页码从0开始
        params.put("pageSize", "" + mPageSize); // 每页20个
        manager.post("https://m.api.sample-host.example/v1/message/message/new-comment-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String message, String appendix) {
                // Both end calls run whichever of refresh or load-more started the request, so the
                // list's loading indicators stop either way.
                mRcvComment.loadMoreComplete();
                mRcvComment.refreshComplete();
                isFirstLoaded = true;
                DialogUtil.dismiss(mContext);
                // Any code other than 2000 shows the server's message and leaves the list
                // unchanged, though isFirstLoaded is already true by this point.
                if(code != 2000) {
                    ToastOpt.createToast(mContext, message);
                    return;
                }
                // Page 0 replaces the list: the adapter is cleared before parsing so a refresh
                // does not duplicate rows, while later pages append.
                if(page==0){
                    mAdapter.clear();
                }
                parseData(data);
            }

            @Override
            public void onFailure(String error_msg) {
                DialogUtil.dismiss(mContext);
                DialogUtil.dismiss(mContext);
                // Only a load-more that is still the latest request is rolled back. If a refresh
                // has reset mPage to 0 in the meantime, mPage no longer equals page and stays as
                // it is; a failed page 3 with mPage 3 leaves mPage at 2.
                if (page > 0 && mPage == page) {
                    mPage--;
                }
                mRcvComment.loadMoreComplete();
                mRcvComment.refreshComplete();
                ToastOpt.createToast(mContext, error_msg);
            }
        }, params);
    }

    public void parseData(String data) {
        try {
            List<MessageCommentBean> commentList = new ArrayList<MessageCommentBean>();
            JSONArray mJsonArray = new JSONArray(data);
            // An empty array on page 0 replaces the list with the no-data tip; on a later page it
            // only means there are no more rows, and the rows already shown stay.
            if (mJsonArray.length() == 0) {
                if(mPage==0){
                    mNoDataTV.setVisibility(View.VISIBLE);
                    mNoDataTV.setText("还没有收到评论");
                    mRcvComment.setVisibility(View.GONE);
                }
                return;
            }
            mNoDataTV.setVisibility(View.GONE);
            mRcvComment.setVisibility(View.VISIBLE);
            // Each element holds its comment under a key chosen by type: 3 card, 2 cat circle, 7
            // weekly selection, 5 cat prize. Elements of any other type are skipped.
            for (int i = 0; i < mJsonArray.length(); i++) {
                JSONObject jsonItem = mJsonArray.getJSONObject(i);
                int type = jsonItem.getInt("type");
                // type and isUnread are read from the wrapper element and set on the bean parsed
                // from the nested comment.
                boolean isUnread = jsonItem.getBoolean("isUnread");
                MessageCommentBean item = null;
                if(type == 3){
                    item = GsonUtil.toBean(jsonItem.getString("cardComment"), MessageCommentBean.class);
                }else if(type == 2){
                    item = GsonUtil.toBean(jsonItem.getString("catCircleComment"), MessageCommentBean.class);
                }else if(type == 7){
                    item = GsonUtil.toBean(jsonItem.getString("weeklySelectionComment"), MessageCommentBean.class);
                }else if(type == 5){
                    item = GsonUtil.toBean(jsonItem.getString("catPrizeComment"), MessageCommentBean.class);
                }
                if(item != null) {
                    item.setUnread(isUnread);
                    item.setType(type);
                    commentList.add(item);
                }
            }
            mAdapter.setData(commentList);
            mAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
            ToastOpt.createToast(mContext, e.getMessage());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 19 gives the adapter the clicked update times and redraws
        // the list.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 19:
                    mAdapter.setSelectData(mListClick);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
