package com.elraVan.yirimao.ui.cat.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.elraVan.yirimao.bean.cat.CatBreedBean;
import com.elraVan.yirimao.ui.cat.viewHolder.CatTypeGridViewHolder;
import com.elraVan.yirimao.ui.cat.viewHolder.TitleViewHolder;

import java.security.InvalidParameterException;

/**
 *
 * 繁殖品种列表
 */
public class CatTypeGridListAdapter extends RecyclerArrayAdapter {

    public final static int TYPE_INVALID = 0;
    public final static int TYPE_VARIETIES = 1;//繁殖品种
    public final static int TYPE_TITLE = 2;//标题

    private Context mContext;
    private int index;
    private int listSize;

    public CatTypeGridListAdapter(Context context) {
        super(context);
        mContext = context;
    }


    public void setListSize(int listSize) {
        this.listSize = listSize;
    }

    @Override
    public int getViewType(int position) {
        // Remembers the last position asked about; the holder created next is handed this value.
        this.index = position;
        Object object = getItem(position);
        // CatBreedBean maps to a grid cell, String to a title, anything else to TYPE_INVALID.
        if (object instanceof CatBreedBean) {
            return TYPE_VARIETIES;
        } else if (object instanceof String) {
            return TYPE_TITLE;
        } else {
            return TYPE_INVALID;
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_VARIETIES:
                CatTypeGridViewHolder catTypeGridViewHolder = new CatTypeGridViewHolder(parent);
                catTypeGridViewHolder.setmContext(mContext);
                // List size is fixed at creation. The holder checks the row it is bound to, so a
                // recycled one still finds the last cell.
                catTypeGridViewHolder.setPosition(index);
                catTypeGridViewHolder.setListSize(listSize);
                return catTypeGridViewHolder;
            case TYPE_TITLE:
                return new TitleViewHolder(parent);
        }
        // Reached for TYPE_INVALID or any unknown type, so an item that is neither bean nor String
        // fails here.
        throw new InvalidParameterException();
    }


}
