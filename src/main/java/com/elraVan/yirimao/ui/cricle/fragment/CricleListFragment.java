/*
 * Shows one category of cat-circle posts as a paged list and handles opening, deleting and liking
 * posts from it. onCreate reads the category id, sort type and title from the arguments. init then
 * wires the adapter's item, delete, like and comment callbacks and requests page 0. Every page
 * request goes through loadData, which posts the call to the list endpoint 500 ms later. On the
 * response it fills the adapter, settles the refresh and load-more indicators and decides whether
 * more pages exist. Delete and like change a single adapter row in place once the server answers
 * with code 2000.
 */
package com.elraVan.yirimao.ui.cricle.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.cricle.CricleListBean;
import com.elraVan.yirimao.dialog.DialogOnClick;
import com.elraVan.yirimao.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.net.HttpCallback;
import com.elraVan.yirimao.net.HttpManager;
import com.elraVan.yirimao.ui.cricle.activity.CricleDetailActivity;
import com.elraVan.yirimao.ui.cricle.adapter.CricleAdapter;
import com.elraVan.yirimao.util.DialogUtil;

import java.util.HashMap;
import java.util.List;

public class CricleListFragment extends BaseFragment{

    /**
     * Set to true in setUserVisibleHint when the fragment becomes visible with both an id and a
     * type, and cleared again by every list response.
     */
    private boolean isLoad = false;
    /**
     * Sent as categoryId and sortType; they stay null when the arguments lack these keys.
     */
    private String mId;
    private String mType;
    /**
     * Passed to the adapter and forwarded to the detail screen under "title".
     */
    private String mTitle;


    private XRecyclerView mRcvCricle;
    private CricleAdapter mAdapter;
    private int mPageIndex = 0;
    /**
     * Five posts per page; a shorter page marks the end of the list.
     */
    private int mPageSize = 5;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cricle_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is read only when present, so a missing argument leaves the matching field
        // null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("id")) {
                mId = bundle.getString("id");
            }
            if (bundle.containsKey("type")) {
                mType = bundle.getString("type");
            }
            if (bundle.containsKey("title")){
                mTitle = bundle.getString("title");
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        initView();
        initData();
    }

    private void initData(){
        loadData(mPageIndex);
    }

    private void initView(){
        mRcvCricle = (XRecyclerView) mView.findViewById(R.id.rcv_cricle);
        mAdapter = new CricleAdapter(mContext);
        mAdapter.setTitle(mTitle);
        // A tap on a post opens its detail screen with isComment false.
        mAdapter.setOnclick(new DialogOnClick<CricleListBean>() {
            @Override
            public void onClick(CricleListBean bean) {
                goCatCircleDetail(bean,false);
            }
        });
        mAdapter.setDelClick(new DialogOnClickByIndex<CricleListBean>() {
            @Override
            public void onClick(final CricleListBean cricleListBean, final int index) {
                // Deleting needs a confirmation first. The request runs only from the dialog's
                // callback and only when a user is signed in; otherwise a login toast is shown.
                DialogUtil.showSimpleAlertDialog(mContext, new DialogOnClick() {
                    @Override
                    public void onClick(Object o) {
                        HashMap<String,String> map = new HashMap<>();
                        if (mUser != null){
                            map.put("token",mUser.getToken());
                            map.put("catCircleId",cricleListBean.getId());
                            manager.post("https://api.catapp.example/cat-circle/delete", new HttpCallback() {
                                @Override
                                public void onSuccess(int code, String data, String message,  String extra) {
                                    if (code == 2000){
                                        ToastOpt.createToast(mContext,mContext.getString(R.string.toast_delete_cricle_success));
                                        // Removes the row at the index captured when the delete
                                        // button was tapped.
                                        mAdapter.delItem(index);
                                    }else {
                                        ToastOpt.createToast(mContext,mContext.getString(R.string.toast_delete_cricle_failed));
                                    }
                                }

                                @Override
                                public void onFailure(  String message) {
                                    ToastOpt.createToast(mContext,mContext.getString(R.string.toast_delete_cricle_failed));
                                }
                            },map);
                        }else {
                            ToastOpt.createToast(mContext,mContext.getString(R.string.toast_please_login));
                        }
                    }
                },mContext.getResources().getString(R.string.dialog_delete_cricle));
            }
        });
        mAdapter.setOnLikeClick(new DialogOnClickByIndex<CricleListBean>() {
            @Override
            public void onClick(final CricleListBean cricleListBean, final int index) {
                HashMap<String,String> map = new HashMap<>();
                if (mUser != null){
                    map.put("token",mUser.getToken());
                    map.put("catCircleId",cricleListBean.getId());
                    String url = "https://api.catapp.example/cat-circle/like";
                    // A post with liked == 1 goes to the unlike endpoint and anything else to the
                    // like endpoint, so the same button toggles.
                    if (cricleListBean.getLiked() == 1){
                        url = "https://api.catapp.example/cat-circle/unlike";
                    }
                    final String finalUrl = url;
                    // This local manager shadows the inherited field for this one request.
                    HttpManager manager = HttpManager.getInstance(mContext);
                    manager.post(url, new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String data, String message, String extra) {
                            if (code == 2000){
                                // The unlike branch lowers the count by one and clears liked; the
                                // like branch raises it. For example, a post with 7 likes and
                                // liked 0 becomes 8 with liked 1, and a second tap returns it to 7
                                // with liked 0.
                                if (finalUrl == "https://api.catapp.example/cat-circle/unlike"){
                                    cricleListBean.setLike_count(cricleListBean.getLike_count() - 1);
                                    cricleListBean.setLiked(0);
                                    mAdapter.reflushItem(index,cricleListBean);
                                }else {
                                    cricleListBean.setLike_count(cricleListBean.getLike_count() + 1);
                                    cricleListBean.setLiked(1);
                                    mAdapter.reflushItem(index,cricleListBean);
                                }
                            }else {
                                // Error toasts here show the server's message text rather than a
                                // fixed string.
                                ToastOpt.createToast(mContext,message);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            ToastOpt.createToast(mContext,message);
                        }
                    },map);
                }else {
                    ToastOpt.createToast(mContext,"你需要先登录才能点赞！");
                }
            }
        });
        mAdapter.setOnCommentClick(new DialogOnClick<CricleListBean>() {
            @Override
            public void onClick(CricleListBean bean) {
                // The comment button opens the same detail screen with isComment true.
                goCatCircleDetail(bean,true);
            }
        });
        mRcvCricle.setLayoutManager(new LinearLayoutManager(mContext));
        mRcvCricle.setAdapter(mAdapter);
        mRcvCricle.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 0, and load-more moves the index forward before
                // requesting it.
                mPageIndex = 0;
                loadData(mPageIndex);
            }

            @Override
            public void onLoadMore() {
                mPageIndex++;
                loadData(mPageIndex);
            }
        });
    }

    private void goCatCircleDetail(CricleListBean bean,boolean isComment){
        // The post goes under "info" and the list's title under "title"; isComment tells the
        // detail screen which button opened it.
        Bundle bundle = new Bundle();
        bundle.putParcelable("info",bean);
        bundle.putString("title",mTitle);
        bundle.putBoolean("isComment",isComment);
        startActivity(CricleDetailActivity.class,bundle);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts on the first visible moment that has both id and type; it only sets isLoad and
        // starts no request.
        if (isVisibleToUser && !TextUtils.isEmpty(mId)
                && !TextUtils.isEmpty(mType)
                && !isLoad){
            isLoad = true;

        }
    }

    /**
     * Used only to delay the list request in loadData; handleMessage adds nothing to the default
     * behaviour.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };
    public void loadData(final int page){
        // Page and size are sent as strings, and the token is included only for a signed-in user.
        final HashMap<String,String> params = new HashMap<>();
        params.put("categoryId",mId);
        params.put("sortType",mType);
        params.put("pageIndex",""+page);
        params.put("pageSize",""+mPageSize);
        if (mUser != null){
            params.put("token",mUser.getToken());
        }
        // The request is posted with a 500 ms delay, so each refresh or load-more reaches the
        // server half a second after the gesture.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.post("https://api.catapp.example/cat-circle/list", new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String data,  String message,  String extra) {
                        isLoad = false;
                        if (code == 2000){
                            List<CricleListBean> cricleDatas = GsonUtil.paraeFromStringToList(data,CricleListBean.class);
                            // Page 0 empties the adapter before setData, so a refresh drops the
                            // old rows; other pages call setData without clearing.
                            if (page==0){
                                mAdapter.clear();
                                mAdapter.setData(cricleDatas);
                                mAdapter.notifyDataSetChanged();
                                mRcvCricle.refreshComplete();//刷新完成
                                mRcvCricle.loadMoreComplete();//加载完成
                            }else {
                                mAdapter.setData(cricleDatas);
                                mAdapter.notifyDataSetChanged();
                                mRcvCricle.refreshComplete();//刷新完成
                                mRcvCricle.loadMoreComplete();//加载完成
                            }
                            // With mPageSize 5, a page of 3 posts sets no-more. A full page of 5
                            // turns load-more back on in case an earlier short page had disabled
                            // it.
                            if (cricleDatas.size() < mPageSize){
                                mRcvCricle.setNoMore(true);
                            }else {
                                mRcvCricle.setNoMore(false);//设置成继续加载状态
                            }
                        }else{
                            // A non-2000 code shows a toast and completes the refresh and load-more
                            // indicators.
                            if (page > 0 && page == mPageIndex){
                                // Stepping back only when page still equals mPageIndex means a
                                // later refresh or load-more that changed the index is not undone.
                                // For example, a failed page 2 puts the index back to 1, so the
                                // next load-more asks for page 2 again.
                                mPageIndex--;
                            }
                            mRcvCricle.refreshComplete();//刷新完成
                            mRcvCricle.loadMoreComplete();//加载完成
                            ToastOpt.createToast(mContext,getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onFailure( String message) {
                        // A transport failure is handled like an error code: the failed page is
                        // stepped back and a generic network-error toast replaces the server's
                        // message.
                        isLoad = false;
                        if (page > 0 && page == mPageIndex){
                            mPageIndex--;
                        }
                        mRcvCricle.refreshComplete();//刷新完成
                        mRcvCricle.loadMoreComplete();//加载完成
                        ToastOpt.createToast(mContext,getResources().getString(R.string.net_error));
                    }
                },params);
            }
        },500);

    }
}
