/*
 * Shows the user's received likes as a paged list with pull-to-refresh and load-more. init builds
 * the list and requests page 0, and each refresh or load-more calls getData with the shared page
 * counter. A successful response goes to parseData, which turns a JSON array of typed wrappers
 * into CatCircleLikeInfoBean items and hands them to the adapter. mPage and mNewsMesageNum are
 * shared by the listener, the network callbacks and the parser, and a page-0 success clears the
 * adapter and the counter before parsing. Tapping a row opens a detail screen chosen by the item's
 * type code.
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
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleLikeInfoBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.constant.CardCategory;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.card.activity.ActivityInfoActivity;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleDetailActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeAwardInfoActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeCommentListActivity;
import com.elraVan.yirimao.ui.message.adapter.MessageLikeListAdapter;
import com.elraVan.yirimao.ui.weeklySelection.activity.WeeklySelectActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:猫猫圈点赞列表
 */
public class MessageLikeListFragment extends BaseFragment {
    private XRecyclerView mRcvCricleParise;//猫猫圈点赞列表
    private MessageLikeListAdapter mAdapter;
    private TextView mNoDataTV;
    /**
     * Zero-based page index sent as pageIndex; reset to 0 on refresh, incremented on load-more,
     * and stepped back when that load fails.
     */
    private int mPage = 0;
    private int mPageSize = 20;
    private boolean isLoad = true;

    private List<Long> mListClick = new ArrayList<>();

    private long mCurrentTime = 0;
    /**
     * Number of parsed items newer than the stored unParizereadTime value; it grows across pages
     * and is zeroed only when page 0 succeeds.
     */
    private int mNewsMesageNum = 0;

    @Override
    protected void init() {
        super.init();
        initView();
        // Requests the first page; both callbacks of that request dismiss the loading dialog
        // opened on the next line.
        getData(0);
        DialogUtil.showLoadDiadlog(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        mNoDataTV = (TextView) mView.findViewById(R.id.no_data_tips);
        mCurrentTime = System.currentTimeMillis() / 1000;
        mRcvCricleParise = (XRecyclerView) mView.findViewById(R.id.rcv_cricle);
        mAdapter = new MessageLikeListAdapter(mContext);
        mAdapter.setOnClick(new DialogOnClickByIndex<CatCircleLikeInfoBean>() {
            @Override
            public void onClick(CatCircleLikeInfoBean catCircleLikeInfo, int index) {
                //消息点赞列表项点击
                mStats.messageLikeListItem();

                Bundle bundle = new Bundle();
                // The item's type code goes into the bundle for every destination; the branches
                // below add destination-specific keys.
                bundle.putInt("type",catCircleLikeInfo.getType());

                // Type codes match the wrapper keys in parseData: 1 circle post like, 2 circle
                // comment like, 3 card comment like, 5 prize comment like, 7 weekly selection
                // comment like; any other code opens nothing.
                if (catCircleLikeInfo.getType() == 2) {//猫猫圈评论
                    bundle.putString("id", catCircleLikeInfo.getCatCircle().getId());
                    bundle.putBoolean("isComment",true);
                    startActivity(CatCircleDetailActivity.class, bundle);
                } else if (catCircleLikeInfo.getType() == 3) {
                    CardBean card = catCircleLikeInfo.getCard();
                    // Maps the card category to a tab index: thing cards give 2, video cards 1,
                    // any other category 3; e.g. a video card opens ActivityInfoActivity with
                    // index 1.
                    int index1 = 0;
                    if(card.getCardCategoryId() == CardCategory.CardThing.getIndex()){
                        index1 = 2;
                    }else if(card.getCardCategoryId() == CardCategory.CardVideo.getIndex()){
                        index1 = 1;
                    }else{
                        index1 = 3;
                    }
                    bundle.putInt("index", index1);
                    bundle.putString("activityId", card.getActivityId());
                    startActivity(ActivityInfoActivity.class, bundle);
                } else if(catCircleLikeInfo.getType() == 1){
                    bundle.putString("id", catCircleLikeInfo.getCatCircle().getId());
                    startActivity(CatCircleDetailActivity.class, bundle);
                } else if(catCircleLikeInfo.getType() == 7){
                    // Appending an empty string turns the id into a String whatever its declared
                    // type.
                    bundle.putString("id", catCircleLikeInfo.getWeeklySelection().getId()+"");
                    bundle.putBoolean("isComment",true);
                    startActivity(WeeklySelectActivity.class, bundle);
                } else if (catCircleLikeInfo.getType() == 5) {//猫奖列表评论
                    CatPrizeBean catPrizeBean = catCircleLikeInfo.getCatPrize();

                    // The prize screen gets a one-element list with position and pageIndex 0, so
                    // position 0 points at this prize.
                    List<CatPrizeBean> catPrizeAwardList = new ArrayList<>();
                    catPrizeAwardList.add(catPrizeBean);

                    bundle.putInt("position", 0);
                    bundle.putInt("pageIndex", 0);
                    bundle.putSerializable("catPrizeId", catPrizeBean.getCatPrizeId());

                   // Category 1 opens the comment list with the bundle nested under the extra key
                   // bundle, while category 2 copies the bundle's entries into the intent extras;
                   // other categories open nothing.
                   if(catPrizeBean.getCatPrizeCategoryId() == 1){//猫说
                        bundle.putSerializable("catPrizeId", catPrizeBean.getCatPrizeId());
                        Intent intent = new Intent(mContext,CatPrizeCommentListActivity.class);
                        intent.putExtra("bundle", bundle);
                        startActivityForResult(intent, 0);
                    }else if(catPrizeBean.getCatPrizeCategoryId() == 2){//猫奖
                        Intent intent = new Intent(mContext,CatPrizeAwardInfoActivity.class);
                        bundle.putSerializable("catPrizeBean", catPrizeBean);
                        bundle.putSerializable("catPrizeAwardList", (Serializable)catPrizeAwardList);

                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });

        mRcvCricleParise.setLayoutManager(new LinearLayoutManager(mContext));
        mRcvCricleParise.setAdapter(mAdapter);
        //猫猫圈点赞列表刷新和加载更多监听
        mRcvCricleParise.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //加载猫猫圈点赞列表
                mPage = 0;
                getData(mPage);
            }

            @Override
            public void onLoadMore() {
                //加载猫猫圈点赞列表
                mPage += 1;
                getData(mPage);
            }
        });
    }

    /**
     * @param page 页数
     * @Description:加载点赞列表
     */
    private void getData(final int page) {
        //加载点赞列表接口地址
        String url = "https://m.api.sample-host.example/v1/message/message/new-like-list";
        // The token is added only when a user is logged in; pageIndex and pageSize are sent as
        // decimal strings, e.g. page 2 gives pageIndex 2 and pageSize 20.
        HashMap<String, String> params = new HashMap<>();
        if (mUser != null) {
            params.put("token", mUser.getToken());
        }
        params.put("pageIndex", page + "");
        params.put("pageSize", mPageSize+"");
        //http post请求
        manager.post(url, new HttpCallback() {
            @Override
            public void onSuccess(int status, String obj, String msg, String pageInfo) {
                DialogUtil.dismiss(mContext);
                // Both loading indicators are finished on every success, whichever gesture started
                // the request.
                mRcvCricleParise.loadMoreComplete();
                mRcvCricleParise.refreshComplete();
                // 2000 is the success status; any other status only shows the server message and
                // leaves the list as it was.
                if (status == 2000) {//加载成功
                    // Page 0 replaces the list, so the adapter and the unread counter are cleared
                    // before parsing; later pages skip the clearing.
                    if (page == 0) {//第一页
                        mAdapter.clear();
                        mNewsMesageNum =0;
                    }
                    parseData(obj);
                } else {
                    //提示错误消息
                    ToastOpt.createToast(mContext, msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Rolls back the load-more increment only if mPage still equals this request's
                // page; e.g. a failed page 3 with mPage at 3 sets it to 2, so the next load-more
                // asks for 3 again. Page 0 is never decremented.
                if (page > 0 && mPage == page) {
                    mPage--;
                }
                //提示错误消息
                ToastOpt.createToast(mContext, msg);
                DialogUtil.dismiss(mContext);
                mRcvCricleParise.refreshComplete();
                mRcvCricleParise.loadMoreComplete();
            }
        }, params);
    }

    /**
     * @param result 解析返回的数据
     * @Description:解析数据
     */
    private void parseData(String result) {
        // Items are collected in a fresh list and given to the adapter in one setData call; an
        // exception before that call leaves the adapter unchanged.
        List<CatCircleLikeInfoBean> catCircleLikeList = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(result);
            // An empty array on page 0 swaps the list for the no-data message; on a later page it
            // returns without touching the views.
            if (json.length() == 0) {
                if (mPage == 0) {
                    mNoDataTV.setText("还没有收到小鱼干");
                    mNoDataTV.setVisibility(View.VISIBLE);
                    mRcvCricleParise.setVisibility(View.GONE);
                }
                return;
            }
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.getJSONObject(i);
                // Entries without a type field are skipped.
                if (jsonObject != null && jsonObject.has("type")) {

                    CatCircleLikeInfoBean catCircleLikeInfo = null;
                    UserBean user = null;
                    JSONObject json1 = null;
                    int type = jsonObject.getInt("type");

                    // Each type has its own wrapper key; type 1 maps the whole wrapper to the
                    // bean, while the others map the nested comment object, and in every case the
                    // wrapper's user becomes the liker.
                    if(type == 1){
                        catCircleLikeInfo = GsonUtil.toBean(jsonObject.getString("catCircleLike"),CatCircleLikeInfoBean.class);
                        json1 = jsonObject.getJSONObject("catCircleLike");
                        user = GsonUtil.toBean(json1.getString("user"), UserBean.class);
                        catCircleLikeInfo.setLikeUser(user); //点赞人信息
                    }else if(type == 2){
                        json1 = jsonObject.getJSONObject("catCircleCommentLike");
                        user = GsonUtil.toBean(json1.getString("user"), UserBean.class);
                        catCircleLikeInfo = GsonUtil.toBean(json1.getString("catCircleComment"),CatCircleLikeInfoBean.class);
                        catCircleLikeInfo.setLikeUser(user); //点赞人信息
                    }else if(type == 3){
                        json1 = jsonObject.getJSONObject("cardCommentLike");
                        user = GsonUtil.toBean(json1.getString("user"), UserBean.class);
                        catCircleLikeInfo = GsonUtil.toBean(json1.getString("cardComment"),CatCircleLikeInfoBean.class);
                        catCircleLikeInfo.setLikeUser(user); //点赞人信息
                    } else if(type == 7){
                        json1 = jsonObject.getJSONObject("weeklySelectionCommentLike");
                        user = GsonUtil.toBean(json1.getString("user"), UserBean.class);
                        catCircleLikeInfo = GsonUtil.toBean(json1.getString("weeklySelectionComment"),CatCircleLikeInfoBean.class);
                        catCircleLikeInfo.setLikeUser(user); //点赞人信息
                    } else if(type == 5){
                        json1 = jsonObject.getJSONObject("catPrizeCommentLike");
                        user = GsonUtil.toBean(json1.getString("user"), UserBean.class);
                        catCircleLikeInfo = GsonUtil.toBean(json1.getString("catPrizeComment"),CatCircleLikeInfoBean.class);
                        catCircleLikeInfo.setLikeUser(user); //点赞人信息
                    }

                    // Unknown type codes leave the bean null and are dropped; kept items get the
                    // type code and the entry's isUnread flag, which getBoolean requires to be
                    // present.
                    if(catCircleLikeInfo != null){
                        catCircleLikeInfo.setType(type);

                        boolean isUnread = jsonObject.getBoolean("isUnread");
                        catCircleLikeInfo.setUnread(isUnread);
                        catCircleLikeList.add(catCircleLikeInfo);
                    }
                }
            }
            mAdapter.setData(catCircleLikeList);//点赞列表数据
            mAdapter.notifyDataSetChanged();
            // Counts items updated after the stored time; e.g. stored 1000 and items with
            // updatedAt 900, 1200 and 1500 add 2 to the counter.
            long unParizereadTime= spUtil.getLong("unParizereadTime");
            for(int i=0;i<catCircleLikeList.size();i++){
                if(catCircleLikeList.get(i).getUpdatedAt()>unParizereadTime){
                    mNewsMesageNum ++;
                }
            }
            mAdapter.setNewsMessageNum(mNewsMesageNum);
            mAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            // Errors are only logged, so a malformed response shows no message to the user.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 7 with RESULT_OK passes mListClick to the adapter as its selected data
        // and redraws.
        if(resultCode == Activity.RESULT_OK && requestCode == 7){
            mAdapter.setSelectData(mListClick);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cricle_list;
    }
}
