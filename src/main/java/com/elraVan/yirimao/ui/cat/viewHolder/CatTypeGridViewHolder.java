/*
 * Binds one CatBreedBean into a grid cell with a circular icon and a name, and turns the cell at
 * the last data position into a fixed "more breeds" tile. The context and list size must be set
 * through the setters before setData runs, since the icon load and the last-cell check read them.
 */
package com.elraVan.yirimao.ui.cat.viewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.cat.CatBreedBean;
import com.elraVan.yirimao.foundation.glide.GlideCircleTransform;

/**
 * 品种列表数据绑定
 */
public class CatTypeGridViewHolder extends BaseViewHolder<CatBreedBean> {
    private ImageView mCatTypeIV;
    private TextView mCatTypeNameTV;
    private Context mContext;
    private int position;
    private int listSize;

    public void setmContext(Context context) {
        mContext = context;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setListSize(int listSize) {
        this.listSize = listSize;
    }

    public CatTypeGridViewHolder(ViewGroup parent) {
        super(parent, R.layout.activity_cat_type_grid_list_item);
        mCatTypeIV = $(R.id.iv_cat_icon);
        mCatTypeNameTV = $(R.id.tv_cat_type_name);
    }

    @Override
    public void setData(CatBreedBean item) {
//        更多猫的品种的最后一个
        if (getDataPosition() == listSize - 1) {
            // Reached when getDataPosition() equals listSize - 1; with listSize 9, only data
            // position 8 shows this tile. With listSize left at 0 the target is -1, so no cell
            // matches.
            mCatTypeIV.setImageResource(R.drawable.ic_more_breed_cat);
            mCatTypeNameTV.setVisibility(View.GONE);
        } else {
            RequestOptions options = new RequestOptions();
            options.transform(new GlideCircleTransform(mContext));
            Glide.with(mContext).load(item.getIcon()).apply(options).into(mCatTypeIV);
            // Set back to VISIBLE because a recycled holder may last have shown the tile with its
            // name hidden.
            mCatTypeNameTV.setVisibility(View.VISIBLE);
            mCatTypeNameTV.setText(item.getName());
        }
    }
}
