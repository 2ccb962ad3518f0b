/*
 * Binds a list of `CatCircleBean` items into RecyclerView rows. Each row shows the category title,
 * the item summary and an optional "#tag" label, and row taps go to a settable `RecycleOnClick`
 * listener. `setListData` replaces the list and refreshes the view. `setData` appends and `clear`
 * empties, but neither notifies the adapter, so the caller must call `notifyDataSetChanged` itself
 * afterwards.
 */
package com.elraVan.yirimao.ui.catCircle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catCircle.CatCircleBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryInfoBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTagBean;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;

import java.util.ArrayList;
import java.util.List;

public class MyCatCircleCategoryTipsAdapter extends RecyclerView.Adapter<MyCatCircleCategoryTipsAdapter.ViewHold> {
    private Context mContext;
    /**
     * Starts as an empty list so `getItemCount` returns 0 before any data is set.
     */
    private List<CatCircleBean> mListData = new ArrayList<>();
    private RecycleOnClick<CatCircleBean> onClick;

    public MyCatCircleCategoryTipsAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnClick(RecycleOnClick<CatCircleBean> onClick) {
        this.onClick = onClick;
    }

    /**
     * Stores the caller's list object, not a copy, so later `setData` and `clear` calls change
     * that same list.
     */
    public void setListData(List<CatCircleBean> list) {
        this.mListData = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHold(LayoutInflater.from(mContext).inflate(R.layout.listadapter_mycricle_category_tip, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHold holder, int position) {
        CatCircleBean bean = mListData.get(position);
        // The category object is dereferenced without a null check, so every bean must carry a
        // category or the bind throws.
        CatCircleCategoryInfoBean infoBean = bean.getCatCircleCategory();

        holder.mTvTitle.setText(infoBean.getTitle());
        holder.mTvContent.setText(bean.getSummary());
        // A new listener is attached on each bind and captures this position's bean. `onClick` is
        // read at tap time, so a listener set after binding still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(bean);
                }
            }
        });
        CatCircleCategoryTagBean tag = infoBean.getCatCircleCategoryTag();
        // With no tag the label is cleared, so a recycled row does not keep the previous row's
        // "#tag" text.
        if (tag != null) {
            holder.mTvCategoryTip.setText("#" + tag.getTitle());
        } else {
            holder.mTvCategoryTip.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    /**
     * Looks up the three TextViews once per inflated row so rebinding does not search the view
     * tree again.
     */
    class ViewHold extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        TextView mTvContent;
        TextView mTvCategoryTip;

        public ViewHold(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvCategoryTip = itemView.findViewById(R.id.tv_category_tip);
            mTvContent = itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Appends to the current list without notifying the adapter, so new rows appear only after the
     * caller calls `notifyDataSetChanged`.
     */
    public void setData(List<CatCircleBean> list) {

        mListData.addAll(list);
    }

    public void clear() {
        mListData.clear();
    }
}
