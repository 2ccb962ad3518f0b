/*
 * Row holder for normal member beans: it inflates the normal row layout and keeps the type and
 * amount text views.
 */
package com.elraVan.yirimao.ui.eCommerce.viewHolder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.member.MemberListNormalBean;

public class MemberNormalViewHolder extends BaseViewHolder<MemberListNormalBean> {
    private TextView mTypeTV;
    private TextView mMoneyTV;

    public MemberNormalViewHolder(ViewGroup itemView) {
        super(itemView, R.layout.activity_member_normal_list_item);

        // $ finds views within this row's inflated layout, so the ids need only be unique per row.
        mTypeTV = (TextView) $(R.id.tv_type);
        mMoneyTV = (TextView) $(R.id.tv_money);
    }


    @Override
    public void setData(MemberListNormalBean object) {
        // The bean reaches the base class.
        super.setData(object);


    }

}
