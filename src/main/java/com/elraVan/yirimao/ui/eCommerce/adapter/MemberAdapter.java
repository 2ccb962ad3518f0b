/*
 * Maps each item to a row type by its bean class and builds the matching view holder for that
 * type. getViewType and OnCreateViewHolder must agree on the type constants: a normal bean gets
 * MemberNormalViewHolder, a preferential bean gets MemberPreferentialViewHolder, and anything else
 * throws.
 */
package com.elraVan.yirimao.ui.eCommerce.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.elraVan.yirimao.bean.member.MemberListNormalBean;
import com.elraVan.yirimao.bean.member.MemberListPreferentialBean;
import com.elraVan.yirimao.foundation.EasyRecyclerArrayAdapter;
import com.elraVan.yirimao.ui.eCommerce.viewHolder.MemberNormalViewHolder;
import com.elraVan.yirimao.ui.eCommerce.viewHolder.MemberPreferentialViewHolder;

import java.security.InvalidParameterException;

/**
 * 会员中心的子项
 */
public class MemberAdapter extends EasyRecyclerArrayAdapter {

    /**
     * Returned for items of neither bean class; OnCreateViewHolder rejects it, so such items must
     * never be added.
     */
    public static final int TYPE_INVALID = 0;
    public static final int TYPE_MEMBER_LIST_NORMAL = 1;
    public static final int TYPE_MEMBER_LIST_PREFERENTIAL = 2;

    public MemberAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewType(int position) {
        // For example, a MemberListPreferentialBean here yields 2, which OnCreateViewHolder turns
        // into a MemberPreferentialViewHolder.
        Object object = getItem(position);

        if (object instanceof MemberListNormalBean) {
            return TYPE_MEMBER_LIST_NORMAL;
        } else if (object instanceof MemberListPreferentialBean) {
            return TYPE_MEMBER_LIST_PREFERENTIAL;
        }

        return TYPE_INVALID;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_MEMBER_LIST_NORMAL:
                viewHolder = new MemberNormalViewHolder(parent);
                break;
            case TYPE_MEMBER_LIST_PREFERENTIAL:
                viewHolder = new MemberPreferentialViewHolder(parent);
                break;
            default:
                // Any type other than 1 or 2, including TYPE_INVALID 0, throws
                // InvalidParameterException.
                throw new InvalidParameterException();
        }

        return viewHolder;
    }


}
