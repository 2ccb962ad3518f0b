/*
 * Drives a mixed list whose row layout is chosen by the runtime class of each item: comments,
 * cat-circle entries and a share footer each get their own view holder. getViewType maps the
 * item's class to a type constant. OnCreateViewHolder then builds the matching holder and hands it
 * the context and the click listeners from the public fields. Listeners are copied into a holder
 * only when it is created, so they must be assigned before the list first creates its holders.
 */
package com.elraVan.yirimao.ui.weeklySelection.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionCatCircleBean;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionComment;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionShareFooter;
import com.elraVan.yirimao.foundation.EasyRecyclerArrayAdapter;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClickByIndex;
import com.elraVan.yirimao.ui.weeklySelection.viewHolder.WeeklySelectionCommentViewHolder;
import com.elraVan.yirimao.ui.weeklySelection.viewHolder.WeeklySelectionShareFooterViewHolder;
import com.elraVan.yirimao.ui.weeklySelection.viewHolder.WeeklySelectionViewHolder;

import java.security.InvalidParameterException;

public class WeeklySelectionAdapter extends EasyRecyclerArrayAdapter {
    /**
     * TYPE_INVALID is returned for an item of any other class, and OnCreateViewHolder rejects it
     * by throwing InvalidParameterException.
     */
    public static final int TYPE_INVALID   = 0;
    public static final int TYPE_CAT_CIRCLE = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_FOOTER = 3;

    private                 Context                   mContext;

    public WeeklySelectionAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getViewType(int position) {
        // The checks use instanceof, so subclasses of these bean types map to the same view type
        // as their parent.
        Object item = getItem(position);
        if (item instanceof WeeklySelectionComment) {
            return TYPE_COMMENT;
        } else if (item instanceof WeeklySelectionCatCircleBean) {
            return TYPE_CAT_CIRCLE;
        } else if (item instanceof WeeklySelectionShareFooter) {
            return TYPE_FOOTER;
        }
        return TYPE_INVALID;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_CAT_CIRCLE:
                WeeklySelectionViewHolder weeklySelectionViewHolder = new WeeklySelectionViewHolder(parent);
                weeklySelectionViewHolder.setContext(mContext);
                weeklySelectionViewHolder.setOnClickImage(onClickImage);
                weeklySelectionViewHolder.setOnClickParie(onClickParie);
                return weeklySelectionViewHolder;
            case TYPE_COMMENT:
                WeeklySelectionCommentViewHolder holder = new WeeklySelectionCommentViewHolder(parent);
                holder.setContext(mContext);
                holder.setOnPariseClick(onPariseClick);
                return holder;
            case TYPE_FOOTER:
                WeeklySelectionShareFooterViewHolder weeklySelectionShareFooterViewHolder = new WeeklySelectionShareFooterViewHolder(parent);
                weeklySelectionShareFooterViewHolder.setOnCatCircleClick(onCatCircleClick);
                weeklySelectionShareFooterViewHolder.setOnShareClick(onShareClick);
                return weeklySelectionShareFooterViewHolder;
            // Any type other than the three known ones, TYPE_INVALID included, fails here.
            default:
                throw new InvalidParameterException();
        }
    }

    /**
     * Public listener fields read in OnCreateViewHolder; reassigning one later does not reach
     * holders that already exist.
     */
    public DialogOnClickByIndex<WeeklySelectionComment> onPariseClick;
    public RecycleOnClick<WeeklySelectionShareFooter> onCatCircleClick;
    public RecycleOnClick<WeeklySelectionShareFooter> onShareClick;
    public RecycleOnClickByIndex<WeeklySelectionCatCircleBean> onClickImage;
    public RecycleOnClickByIndex<WeeklySelectionCatCircleBean> onClickParie;
}
