/*
 * Shows a String item as a section title, writing it into the tv_title view that the constructor
 * looks up once.
 */
package com.elraVan.yirimao.ui.cat.viewHolder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.elraVan.yirimao.R;

/**
 *
 * 标题
 */
public class TitleViewHolder extends BaseViewHolder<String> {
    private Context mContext;
    private TextView tvTitle;


    public void setmContext(Context context) {
        mContext = context;
    }

    public TitleViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_title);
        tvTitle = $(R.id.tv_title);
    }

    @Override
    public void setData(String item) {
        // Each bind overwrites the previous title, so a recycled holder keeps no old text.
        tvTitle.setText(item);
    }
}
