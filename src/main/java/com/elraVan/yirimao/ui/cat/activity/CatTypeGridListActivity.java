/*
 * Fetches the cat breed list once and shows it in a four-column grid, with a "田园猫" section and a
 * "品种猫" section capped at twelve breeds. Each section starts with a plain string header that spans
 * the whole row. Tapping a breed returns its name and id to the calling activity and closes this
 * screen. Tapping the last grid position opens VarietiesActivity instead.
 */
package com.elraVan.yirimao.ui.cat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.elraVan.water.bean.ResponseBean;
import com.elraVan.water.network.HttpClient;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.cat.CatBreedBean;
import com.elraVan.yirimao.bean.cat.CatTypeBean;
import com.elraVan.yirimao.ui.cat.adapter.CatTypeGridListAdapter;
import com.elraVan.yirimao.ui.cat.netWorkApi.NetWorkAPI;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 热门品种 网格列表
 */
public class CatTypeGridListActivity extends BaseActivity {
    private EasyRecyclerView mRecyclerViewERV;
    private CatTypeGridListAdapter mAdapter;
    private NetWorkAPI mNetWorkAPI;
    /**
     * Holds the data from the last successful response; it is set only when the status is 2000.
     */
    private CatTypeBean mCatTypeBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cat_type_grid_list;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        mNetWorkAPI = HttpClient.create(NetWorkAPI.class);
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        configRecyclerView();
    }

    private void initData() {
        setTitle("热门品种", getResources().getColor(R.color.color_title_text));
        getCatVarietiesList();
    }

    private void configRecyclerView() {
        mRecyclerViewERV=findViewById(R.id.erv_cat_grid_list);
        // Four columns per row; the span lookup below lets headers take all four.
        GridLayoutManager layoutManager=new GridLayoutManager(this, 4);
        mRecyclerViewERV.setLayoutManager(layoutManager);
        setSpanCount(layoutManager);
        mAdapter=new CatTypeGridListAdapter(this);
        // The adapter starts empty, so the recycler shows its progress view until the network
        // callback adds items.
        mRecyclerViewERV.setAdapterWithProgress(mAdapter);
        mRecyclerViewERV.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // String headers don't respond to taps. The last position always opens the full
                // varieties screen, even if it holds a breed.
                if(!(mAdapter.getItem(position) instanceof CatBreedBean) || position == mAdapter.getCount() - 1){
                    if(position == mAdapter.getCount() - 1) {
                        startActivity(VarietiesActivity.class);
                        finish();
                    }
                }else {
                    // The intent is only carrying extras here: the caller reads "typeName" and
                    // "catBreedId" from the result, and SaveCatInfoActivity is never started.
                    Intent data = new Intent(CatTypeGridListActivity.this, SaveCatInfoActivity.class);
                    data.putExtra("typeName", ((CatBreedBean) mAdapter.getItem(position)).getName());
                    data.putExtra("catBreedId", ((CatBreedBean) mAdapter.getItem(position)).getCatBreedId());
                    setResult(RESULT_OK, data);
                    finish();

                }




            }
        });
    }

    private void setSpanCount(final GridLayoutManager gridLayoutManager) {
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // a section header spans the full row
                if(mAdapter.getViewType(position)== CatTypeGridListAdapter.TYPE_TITLE){
                    return gridLayoutManager.getSpanCount();
                }else {
                    // Every non-header cell takes one of the four columns.
                    return 1;
                }
            }
        });
    }

    private void getCatVarietiesList(){
        // The request runs asynchronously, and its callbacks fill the adapter later.
        mNetWorkAPI.getCatBreedList(1).enqueue(new retrofit2.Callback<ResponseBean<CatTypeBean>>() {
            @Override
            public void onResponse(Call<ResponseBean<CatTypeBean>> call, Response<ResponseBean<CatTypeBean>> response) {
                if(response == null){
                    Toasty.info(CatTypeGridListActivity.this,"请求失败").show();
                    return;
                }
                ResponseBean<CatTypeBean> bean = response.body();
                // Any status other than 2000, or no body, shows the error state with the grid empty.
                if (bean != null && bean.getStatus() == 2000) {
                    mCatTypeBean = bean.getData();
                    mCatTypeBean.getBreedCatList();
                    // Order matters: each header string must come right before its section's
                    // beans, so the full-row span and the tap check line up.
                    mAdapter.add("田园猫");
                    mAdapter.addAll(mCatTypeBean.getPastoralCatList());
                    mAdapter.add("品种猫");
                    // Only the first twelve breeds are shown. For example, 20 breeds show items
                    // 0–11, while 8 breeds all show.
                    if(mCatTypeBean.getBreedCatList().size() <= 12){
                        mAdapter.addAll(mCatTypeBean.getBreedCatList());
                    }else {
                        List list = new ArrayList();
                        for (int i = 0; i < 12; i++) {
                            CatBreedBean breedBean = mCatTypeBean.getBreedCatList().get(i);
                            list.add(mCatTypeBean.getBreedCatList().get(i));
                        }
                        mAdapter.addAll(list);
                    }




                    // The count includes both header strings. For example, 5 pastoral cats plus 12
                    // breeds gives 19.
                    mAdapter.setListSize(mAdapter.getCount());

                } else {
                    mRecyclerViewERV.showError();
                }
            }
            @Override
            public void onFailure(Call<ResponseBean<CatTypeBean>> call, Throwable throwable) {
                // Transport failures show the throwable's message as a toast, and the grid stays
                // empty.
                Toasty.info(CatTypeGridListActivity.this,throwable.getMessage()).show();
            }
        });
    }
}
