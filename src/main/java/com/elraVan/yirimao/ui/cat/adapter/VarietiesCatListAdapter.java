/*
 * Turns a list of CatBreedBean items into rows: getViewType tags each item, and OnCreateViewHolder
 * builds a VarietiesCatViewHolder for the one accepted tag, which then binds the breed name.
 */
package com.elraVan.yirimao.ui.cat.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.elraVan.yirimao.bean.cat.CatBreedBean;
import com.elraVan.yirimao.foundation.EasyRecyclerArrayAdapter;
import com.elraVan.yirimao.ui.cat.viewHolder.VarietiesCatViewHolder;

import java.security.InvalidParameterException;

/**
 *
 * 繁殖品种列表
 */
public class VarietiesCatListAdapter extends EasyRecyclerArrayAdapter<CatBreedBean> {

    public final static int TYPE_INVALID = 0;
    public final static int TYPE_VARIETIES = 1;

    public VarietiesCatListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewType(int position) {
        Object object = getItem(position);
        // Any item that is not a CatBreedBean, null included, gets TYPE_INVALID, which
        // OnCreateViewHolder rejects.
        if (object instanceof CatBreedBean) {
            return TYPE_VARIETIES;
        } else {
            return TYPE_INVALID;
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_VARIETIES:
                return new VarietiesCatViewHolder(parent);
        }
        // Reached for TYPE_INVALID or any unknown type, so a stray item fails when its holder is
        // created instead of being shown.
        throw new InvalidParameterException();
    }

}
