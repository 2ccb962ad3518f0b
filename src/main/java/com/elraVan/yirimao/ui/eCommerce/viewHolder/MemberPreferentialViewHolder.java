/*
 * Row holder for preferential member beans: it inflates the preferential row layout and keeps the
 * type, summary and amount text views.
 */
package com.elraVan.yirimao.ui.eCommerce.viewHolder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.member.MemberListPreferentialBean;

public class MemberPreferentialViewHolder extends BaseViewHolder<MemberListPreferentialBean> {

    private TextView mTypeTV;
    private TextView mSummaryTV;
    private TextView mMoneyTV;


    /**
     * MemberAdapter passes the recycler's parent here when the item type is
     * TYPE_MEMBER_LIST_PREFERENTIAL.
     */
    public MemberPreferentialViewHolder(ViewGroup itemView) {
        super(itemView, R.layout.activity_member_preferential_list_item);

        // These ids match the normal row's, but $ searches only this row.
        mTypeTV = (TextView) $(R.id.tv_type);
        mSummaryTV = (TextView) $(R.id.tv_summary);

        mMoneyTV = (TextView) $(R.id.tv_money);

    }


    @Override
    public void setData(MemberListPreferentialBean object) {

    }
}
