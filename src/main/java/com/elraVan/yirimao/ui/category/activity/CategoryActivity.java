/*
 * Lists the card types of one category in a two-column grid and opens the detail screen for the
 * type the user taps. initData reads the category from the "type" extra. It uses that value both
 * to pick the header image and as cardCategoryId in the request, and loadcategory fills the
 * adapter only when the reply code is 2000. Taps come back from the adapter through DialogOnClick
 * and pass the tapped type's title and id under "title" and "id", the keys CategoryDetailActivity
 * reads.
 */
package com.elraVan.yirimao.ui.category.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Toast;

import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.annitation.FindIdAnno;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.category.CategoryBean;
import com.elraVan.yirimao.dialog.DialogOnClick;
import com.elraVan.yirimao.net.HttpCallback;
import com.elraVan.yirimao.ui.category.adapter.CategoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryActivity extends BaseActivity {

    private String mType;
    private String mTitle;
    private CategoryAdapter mAdapter;
    private List<CategoryBean> mList = new ArrayList<>();

    @FindIdAnno(R.id.rcv_category)
    RecyclerView mRcvCategory;
    @FindIdAnno(R.id.im_title)
    ImageView mImCategeoryTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化view
        initView();

        //初始化数据
        initData();
    }

    private void initView() {
        setSystemBarColor(R.color.white);
        setStatusBarDarkMode();
        // Two columns; returning false from canScrollVertically turns off the grid's own vertical
        // scrolling.
        mRcvCategory.setLayoutManager(new GridLayoutManager(mContext, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        mAdapter = new CategoryAdapter(mContext);
        mRcvCategory.setAdapter(mAdapter);

        mAdapter.setOnClick(new DialogOnClick<CategoryBean>() {
            @Override
            public void onClick(CategoryBean bean) {
                Bundle bundle = new Bundle();
                // These keys must match the getStringExtra calls in CategoryDetailActivity, which
                // sends the id as cardTypeId.
                bundle.putString("title", bean.getTitle());
                bundle.putString("id", bean.getId());
                startActivity(CategoryDetailActivity.class, bundle);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // Both extras are optional here; a missing one leaves its field null.
        if (intent != null) {
            if (intent.hasExtra("title")) {
                mTitle = intent.getStringExtra("title");
            }
            if (intent.hasExtra("type")) {
                mType = intent.getStringExtra("type");
            }
        }

        // A switch on a null String throws NullPointerException, so callers must pass "type". Any
        // value other than "2", "3" or "4" leaves the header image as the layout set it.
        switch (mType) {
            case "2":
                mImCategeoryTitle.setBackgroundResource(R.drawable.ic_category_video_title);
                break;
            case "3":
                mImCategeoryTitle.setBackgroundResource(R.drawable.ic_category_thing_title);
                break;
            case "4":
                mImCategeoryTitle.setBackgroundResource(R.drawable.ic_category_gif_title);
                break;
        }
        loadcategory();

    }

    /***
     * 加载类目
     */
    private void loadcategory() {
        HashMap<String, String> params = new HashMap<>();
        // The same type string that picked the header image selects which category's types the
        // server returns.
        params.put("cardCategoryId", mType);

        mManager.post("https://api.cardapp.example/card/get-card-type-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String s, String message, String pageBean) {
                // Any other code leaves the grid unchanged and shows no message; only onFailure
                // shows the net_error toast.
                if (code == 2000) {
                    // Each successful reply replaces mList rather than appending to it.
                    mList = GsonUtil.paraeFromStringToList(s, CategoryBean.class);

                    mAdapter.setData(mList);
                }
            }

            @Override
            public void onFailure(String s) {
                Toast.makeText(mContext, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }
}
