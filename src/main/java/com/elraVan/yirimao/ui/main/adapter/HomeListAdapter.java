/*
 * Chooses between two view holders for a home list of ActivityIndexBean items: the item at
 * position 0 gets the first-item holder and every later item gets the normal holder, and both
 * receive the adapter's context.
 */
package com.elraVan.yirimao.ui.main.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.elraVan.yirimao.bean.activity.ActivityIndexBean;
import com.elraVan.yirimao.foundation.EasyRecyclerArrayAdapter;
import com.elraVan.yirimao.ui.main.viewHolder.HomeListFirstViewHolder;
import com.elraVan.yirimao.ui.main.viewHolder.HomeListNormalViewHolder;

import java.security.InvalidParameterException;

/**
 * 首页固定分类adapter
 */

public class HomeListAdapter extends EasyRecyclerArrayAdapter {

    /**
     * View type codes returned by getViewType; TYPE_INVALID has no holder.
     */
    public static final int TYPE_INVALID               = 0x00000000;
    public static final int TYPE_CALENDAR_FIRST        = 0x00000001;
    public static final int TYPE_CALENDAR_NORMAL       = 0x00000002;

    private Context mContext;

    public HomeListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getViewType(int position) {
        // Any item that is not an ActivityIndexBean falls through to TYPE_INVALID.
        if (getItem(position) instanceof ActivityIndexBean) {
            if (position == 0) {
                return TYPE_CALENDAR_FIRST;
            } else {
                return TYPE_CALENDAR_NORMAL;
            }
        }
        return TYPE_INVALID;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case TYPE_CALENDAR_FIRST:
                HomeListFirstViewHolder first = new HomeListFirstViewHolder(parent);
                first.setmContext(mContext);
                return first;
            case TYPE_CALENDAR_NORMAL:
                HomeListNormalViewHolder normalViewHolder = new HomeListNormalViewHolder(parent);
                normalViewHolder.setmContext(mContext);
                return normalViewHolder;
            default:
                break;
        }

        // Reached for TYPE_INVALID or any unknown type, so an item that is not an
        // ActivityIndexBean fails when its holder is created.
        throw new InvalidParameterException();
    }

}
