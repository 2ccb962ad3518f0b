/*
 * Loads the circle posts for this screen from the server one page at a time and shows them in a
 * pull-to-refresh list titled "我的猫圈". The user token is sent whenever a user is held. initData
 * wires refresh and load-more to loadData, which fills the adapter and settles the list's spinners
 * and no-more state. Tapping a post or its comment button opens the detail screen through
 * goCatCircleDetail.
 */
package com.elraVan.yirimao.ui.cricle.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.cricle.CricleCategoryInfo;
import com.elraVan.yirimao.bean.cricle.CricleListBean;
import com.elraVan.yirimao.dialog.DialogOnClick;
import com.elraVan.yirimao.net.HttpCallback;
import com.elraVan.yirimao.ui.cricle.adapter.CricleAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCricleActivity extends BaseActivity {

    /**
     * List view whose pull-to-refresh and load-more callbacks drive paging; it is looked up in
     * initView and wired up in initData.
     */
    private XRecyclerView mRcyMyCricle;

    /**
     * Zero-based page last requested; reset to 0 on refresh and increased by one on each load
     * more.
     */
    private int mPageIndex = 0 ;
    /**
     * Page size sent to the server, and also the threshold for ending load-more: a page shorter
     * than this means there are no further pages.
     */
    private int mPageSize = 5 ;

    private CricleAdapter mAdapter = null;

    @Override
    protected int getLayoutId(){
        return R.layout.activity_my_cricle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first, because initData uses the list view that it looks up.
        initView();
        initData();
    }

    private void initView(){
        setTitle("我的猫圈");
        setSystemBarColor(R.color.white);

        setStatusBarDarkMode();
        mRcyMyCricle = (XRecyclerView)findViewById(R.id.rcv_my_cricle);
    }
    private void initData(){
        mRcyMyCricle.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0 ;
                loadData(mPageIndex);
            }

            @Override
            public void onLoadMore() {
                mPageIndex++ ;
                loadData(mPageIndex);
            }
        });
        mAdapter = new CricleAdapter(mContext);
        mRcyMyCricle.setLayoutManager(new LinearLayoutManager(mContext));
        mRcyMyCricle.setAdapter(mAdapter);
        // Initial load of page 0; pull-to-refresh and load-more then request the later pages.
        loadData(mPageIndex);
        mAdapter.setOnclick(new DialogOnClick<CricleListBean>() {
            @Override
            public void onClick(CricleListBean cricleListBean) {
                goCatCircleDetail(cricleListBean,false);
            }
        });

        mAdapter.setOnCommentClick(new DialogOnClick<CricleListBean>() {
            @Override
            public void onClick(CricleListBean cricleListBean) {
                goCatCircleDetail(cricleListBean,true);
            }
        });
    }

    /**
     * isCommnet is true from the comment button and false from a plain item tap. The title extra
     * is set only when both the bean and its category are non-null, while the bean is always
     * passed as info.
     */
    private void goCatCircleDetail(CricleListBean bean,boolean isCommnet){
        Bundle bundle = new Bundle();
        if(bean != null){
            CricleCategoryInfo info = bean.getCatCircleCategory();
            if(info != null){
                bundle.putString("title",info.getTitle());
            }
        }
        bundle.putParcelable("info",bean);
        bundle.putBoolean("isComment",isCommnet);
        startActivity(CricleDetailActivity.class,bundle);
    }

    /**
     * page is captured as final so the callback compares the page it asked for, not mPageIndex,
     * which a later refresh or load more may already have changed.
     */
    private void loadData(final int page){
        Map<String,String> paras = new HashMap<>();
        if(mUser != null){
            paras.put("token",mUser.getToken());
        }
        paras.put("pageIndex",page+"");
        paras.put("pageSize",mPageSize+"");
        mManager.post("https://api.catapp.example/cat-circle/my-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String description, String response) {
                // Only code 2000 is treated as data; the posts arrive in msg as JSON and are
                // parsed into beans.
                if(code == 2000){
                    List<CricleListBean> list = GsonUtil.paraeFromStringToList(msg,CricleListBean.class);
                    // Page 0 means a first load or a refresh, so the old items are dropped before
                    // the new page is handed to the adapter.
                    if(page == 0){
                        mAdapter.clear();
                    }
                    mAdapter.setData(list);
                    mAdapter.notifyDataSetChanged();
                    mRcyMyCricle.loadMoreComplete();
                    mRcyMyCricle.refreshComplete();
                    // With mPageSize 5, a page of 3 items stops further load-more, while a full
                    // page of 5 leaves it enabled.
                    if(list.size() < mPageSize){
                        mRcyMyCricle.setNoMore(true);
                    }else{
                        mRcyMyCricle.setNoMore(false);
                    }
                }else{
                    // Any other code ends both spinners and blocks further load-more.
                    mRcyMyCricle.setNoMore(true);
                    mRcyMyCricle.loadMoreComplete();
                    mRcyMyCricle.refreshComplete();
                }
            }

            @Override
            public void onFailure(String msg) {

                // A network failure gets the same handling as a rejected code.
                mRcyMyCricle.loadMoreComplete();
                mRcyMyCricle.refreshComplete();
                mRcyMyCricle.setNoMore(true);
            }
        },paras);
    }

}
