/*
 * Binds a CatBreedBean into a list row that shows the breed name; the views are looked up once in
 * the constructor and reused on each bind.
 */
package com.elraVan.yirimao.ui.cat.viewHolder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.cat.CatBreedBean;

public class VarietiesCatViewHolder extends BaseViewHolder<CatBreedBean> {
    private TextView mVarietiesNameTV;
    private View mLineV;

    public VarietiesCatViewHolder(ViewGroup parent) {
        super(parent, R.layout.activity_varieties_list_item);
        mVarietiesNameTV = $(R.id.tv_varieties_name);
        mLineV = $(R.id.line);

    }


    @Override
    public void setData(CatBreedBean item) {
        // Each bind replaces the text, so a recycled row shows only the current breed.
        mVarietiesNameTV.setText(item.getName());
    }
}
