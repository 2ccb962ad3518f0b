/*
 * Binds the footer row of the weekly selection screen, which has a share area and an area leading
 * to the cat circle. Each bind installs click listeners that hand the bound footer bean to the
 * callback set through setOnShareClick or setOnCatCircleClick. A callback left null makes that tap
 * do nothing. Callbacks are read at tap time, so they may be set before or after setData.
 */
package com.elraVan.yirimao.ui.weeklySelection.viewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionShareFooter;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;

public class WeeklySelectionShareFooterViewHolder extends BaseViewHolder<WeeklySelectionShareFooter> {

    private RelativeLayout mRlGoCricle;
    private RelativeLayout mRlShare;
    private Context mContext;

    private RecycleOnClick<WeeklySelectionShareFooter> onShareClick;
    private RecycleOnClick<WeeklySelectionShareFooter> onCatCircleClick;

    public WeeklySelectionShareFooterViewHolder(ViewGroup parent) {
        super(parent, R.layout.activity_weekly_selection_share_footer);


        mRlGoCricle = (RelativeLayout) itemView.findViewById(R.id.rl_goCricle);
        mRlShare = (RelativeLayout) itemView.findViewById(R.id.rl_share);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setOnShareClick(RecycleOnClick<WeeklySelectionShareFooter> onShareClick) {
        this.onShareClick = onShareClick;
    }

    public void setOnCatCircleClick(RecycleOnClick<WeeklySelectionShareFooter> onCatCircleClick) {
        this.onCatCircleClick = onCatCircleClick;
    }

    @Override
    public void setData(final WeeklySelectionShareFooter bean) {

        // Listeners are reattached on every bind so each one carries the bean of the current
        // binding.
        mRlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onShareClick) {
                    onShareClick.onClick(bean);
                }
            }
        });

        mRlGoCricle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onCatCircleClick) {
                    onCatCircleClick.onClick(bean);
                }
            }
        });
    }
}
