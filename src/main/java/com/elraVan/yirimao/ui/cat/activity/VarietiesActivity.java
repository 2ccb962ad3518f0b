/*
 * Shows the list of breed cats fetched with argument 1. Tapping a row copies that breed's name and
 * id into the shared app.dataTransmitBean and closes the screen. SaveCatInfoActivity reads those
 * two values back in onResume, so the selection travels through shared state instead of an
 * activity result.
 */
package com.elraVan.yirimao.ui.cat.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.elraVan.water.bean.ResponseBean;
import com.elraVan.water.network.HttpClient;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.cat.CatBreedBean;
import com.elraVan.yirimao.bean.cat.CatTypeBean;
import com.elraVan.yirimao.ui.cat.adapter.VarietiesCatListAdapter;
import com.elraVan.yirimao.ui.cat.netWorkApi.NetWorkAPI;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

//猫 品种选择
public class VarietiesActivity extends BaseActivity {

    //滚动RecyclerView
    private EasyRecyclerView mRecyclerViewERV;

    // 品种列表
    private VarietiesCatListAdapter mAdapter;

    /**
     * Last successful response; only its breed list is used, to fill the adapter.
     */
    private CatTypeBean mCatTypeBean;
    private List<CatBreedBean> cList = new ArrayList<>();

    private NetWorkAPI mNetWorkAPI;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_varieties_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView(){
        mNetWorkAPI = HttpClient.create(NetWorkAPI.class);
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        // 设置标题
        setTitle("品种猫", getResources().getColor(R.color.color_title_text));
        configRecyclerView();
    }

    private void initData(){
        getCatVarietiesList();
    }

    private void configRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        mRecyclerViewERV = (EasyRecyclerView)findViewById(R.id.erv_varieties_cat);
        mRecyclerViewERV.setLayoutManager(linearLayoutManager);
        mAdapter = new VarietiesCatListAdapter(this);
        // The adapter is set with a progress view, which stays visible until data is added or
        // showError is called.
        mRecyclerViewERV.setAdapterWithProgress(mAdapter);
        mRecyclerViewERV.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 点击品种猫重新赋值
                app.dataTransmitBean.setTypeName((mAdapter.getItem(position)).getName());
                app.dataTransmitBean.setCatBreedId((mAdapter.getItem(position)).getCatBreedId());
                finish();
            }
        });
    }

    /**
     * 获取品种猫信息列表
     */
    private void getCatVarietiesList() {
        // Status 2000 appends the breeds to the adapter. A null body or any other status switches
        // the list to its error view. A network failure only shows the throwable's message in a
        // toast.
        mNetWorkAPI.getCatBreedList(1).enqueue(new retrofit2.Callback<ResponseBean<CatTypeBean>>() {
            @Override
            public void onResponse(Call<ResponseBean<CatTypeBean>> call, Response<ResponseBean<CatTypeBean>> response) {
                if (response == null) {
                    Toasty.info(VarietiesActivity.this, "请求失败").show();
                    return;
                }
                ResponseBean<CatTypeBean> responseBean = response.body();
                if (responseBean != null && responseBean.getStatus() == 2000) {
                    mCatTypeBean = responseBean.getData();
                    mAdapter.addAll(mCatTypeBean.getBreedCatList());
                } else {
                    mRecyclerViewERV.showError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBean<CatTypeBean>> call, Throwable t) {
                Toasty.info(VarietiesActivity.this, t.getMessage()).show();
            }
        });
    }
}
