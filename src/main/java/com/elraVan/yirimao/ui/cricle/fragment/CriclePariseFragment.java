/*
 * Shows the signed-in user's cat-circle like messages in a paged pull-to-refresh list and opens
 * the detail screen of the post each message belongs to. init builds the list and requests page 0.
 * Refresh resets mPage to 0 and load-more raises it before calling getData. getData's response
 * handler clears the adapter on page 0, sets the parsed rows and decides whether more pages exist.
 */
package com.elraVan.yirimao.ui.cricle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.cricle.CriclePariseBean;
import com.elraVan.yirimao.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.net.HttpCallback;
import com.elraVan.yirimao.ui.cricle.activity.CricleDetailActivity;
import com.elraVan.yirimao.ui.cricle.adapter.CriclePariseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息-赞
 */
public class CriclePariseFragment extends BaseFragment{
    /**
     * Holds the rows parsed from the latest successful response; its size decides whether
     * load-more stays enabled.
     */
    private List<CriclePariseBean> list = new ArrayList<>();
    private XRecyclerView mRcvCricleParise;
    private CriclePariseAdapter mAdapter;

    private int mPage = 0;
    /**
     * Twenty rows per page; a page shorter than this marks the end.
     */
    private int mPageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cricle_list;
    }

    @Override
    protected void init() {
        super.init();
        initView();
        getData(mPage);
    }

    private void initView(){
        mRcvCricleParise = (XRecyclerView) mView.findViewById(R.id.rcv_cricle);
        mAdapter = new CriclePariseAdapter(mContext);
        mAdapter.setOnClick(new DialogOnClickByIndex<CriclePariseBean>() {
            // The detail screen gets the message's post under "info" and that post's category
            // title under "title", and is started for a result with request code 7.
            @Override
            public void onClick(CriclePariseBean bean, int index) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("info",bean.getCatCircle());
                bundle.putString("title",bean.getCatCircle().getCatCircleCategory().getTitle());
                startActivityForResult(CricleDetailActivity.class,bundle,7);
            }
        });
        mRcvCricleParise.setLayoutManager(new LinearLayoutManager(mContext));
        mRcvCricleParise.setAdapter(mAdapter);
        mRcvCricleParise.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPage = 0;
                getData(mPage);
            }

            @Override
            public void onLoadMore() {
                mPage++;
                getData(mPage);
            }
        });
    }

    private void getData(final int page){
        HashMap<String, String> map = new HashMap<>();
        if (mUser != null){
            map.put("token",mUser.getToken());
        }
        map.put("pageIndex",""+page);
        map.put("pageSize",""+mPageSize);
        manager.post("https://api.catapp.example/cat-circle/like-list", new HttpCallback() {

            @Override
            public void onSuccess(int code, String data, String message, String extra) {
                if (code == 2000){
                    // Only page 0 empties the adapter before setData.
                    if (page == 0){
                        mAdapter.clear();
                    }
                    list = GsonUtil.paraeFromStringToList(data,CriclePariseBean.class);
                    mAdapter.setData(list);
                    mAdapter.notifyDataSetChanged();
                }else {
                    // An error code turns off load-more without changing mPage.
                    mRcvCricleParise.setNoMore(true);
                }
                mRcvCricleParise.loadMoreComplete();
                mRcvCricleParise.refreshComplete();

                // With 20 rows per page, a response of 9 rows sets no-more. After an error code,
                // this check reads the rows kept from the last successful page.
                if (list.size() < mPageSize){
                    mRcvCricleParise.setNoMore(true);
                }

            }

            // A failure stops both indicators and steps back a failed load-more page; the
            // no-more state stays as it is.
            @Override
            public void onFailure(String message) {
                // The equality test keeps a newer refresh or load-more from being undone. If page
                // 2 fails while mPage is still 2, mPage drops to 1 and the next load-more asks for
                // page 2 again.
                if (page > 0 && mPage == page){
                    mPage--;
                }
                mRcvCricleParise.loadMoreComplete();
                mRcvCricleParise.refreshComplete();
            }
        },map);
    }

    /**
     * Only delegates to the base class; results for request code 7 get no handling here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
