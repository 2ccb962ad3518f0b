/*
 * Shows a two-column grid of card sub-categories for the category type passed in the starting
 * Intent, and opens CardListActivity for the one tapped. onCreate runs initView first, which
 * builds the grid, adapter and click handler, and then initData. initData reads the "title" and
 * "type" extras, picks the header image from the type, and posts the type as cardCategoryId. A
 * response code of 2000 replaces the list and hands it to the adapter.
 */
package com.elraVan.yirimao.ui.card.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.category.CategoryBean;
import com.elraVan.yirimao.foundation.annotation.FindIdAnno;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.card.adapter.CardCategoryListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardCategoryListActivity extends BaseActivity {
    @FindIdAnno(R.id.rcv_category)
    RecyclerView mRcvCategory;
    @FindIdAnno(R.id.im_title)
    ImageView mImCategeoryTitle;
    private String mTitle;
    private String mType;
    private CardCategoryListAdapter mAdapter;
    private List<CategoryBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setSystemBarColor(R.color.white,false,true);
        setVirtualKeyColor(R.color.white);
        // The grid manager returns false from canScrollVertically, so the RecyclerView never
        // scrolls vertically on its own, whatever number of categories arrives.
        mRcvCategory.setLayoutManager(new GridLayoutManager(this,2){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAdapter = new CardCategoryListAdapter(this);
        mRcvCategory.setAdapter(mAdapter);
        // The tapped bean's title and id travel as the "title" and "id" extras, which
        // CardListActivity reads in its initView and uses as its title and as cardTypeId.
        mAdapter.setOnClick(new DialogOnClick<CategoryBean>() {
            @Override
            public void onClick(CategoryBean bean) {
                Bundle bundle = new Bundle();
                bundle.putString("title",bean.getTitle());
                bundle.putString("id",bean.getId());
                startActivity(CardListActivity.class,bundle);
            }
        });

    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_no, R.anim.push_top_out);
    }
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("title")) {
                mTitle = intent.getStringExtra("title");
            }
            if (intent.hasExtra("type")) {
                mType = intent.getStringExtra("type");
            }
        }

        // Only types "2", "3" and "4" set a header image; any other value leaves the ImageView's
        // background as the layout defines it.
        switch (mType) {
            case "2"://微视频
                mImCategeoryTitle.setBackgroundResource(R.drawable.ic_category_video_title);
                break;
            case "3"://略物志
                mImCategeoryTitle.setBackgroundResource(R.drawable.ic_category_thing_title);
                break;
            case "4"://动漫
                mImCategeoryTitle.setBackgroundResource(R.drawable.ic_category_gif_title);
                break;
        }
        // The request runs after the switch because it sends mType, which must be read from the
        // Intent first.
        loadcategory();

    }

    //加载分类
    private void loadcategory() {
        Map<String, String> params = new HashMap<>();
        params.put("cardCategoryId", mType);
        String url = "https://m.api.cardapp.example/v1/card/card-type/list";
        mManager.post(url, new HttpCallback() {
            @Override
            public void onSuccess(int code, String result, String msg, String pageJson) {
                // Only code 2000 updates the grid. Other codes and onFailure leave whatever the
                // adapter already shows.
                if (code == 2000) {
                    // The list is replaced, not appended, so a repeated load shows only the latest
                    // response.
                    mList = GsonUtil.toList(result, CategoryBean.class);
                    mAdapter.setData(mList);
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        }, params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category;
    }

}
