/*
 * Shows CatCircleBean items as rows holding the category title and a summary, and forwards row
 * taps to the RecycleOnClick listener set through setOnClick. setListData replaces the list and
 * notifies, while setData appends and clear empties without notifying.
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
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;

import java.util.ArrayList;
import java.util.List;

public class MyCatCircleCategoryArticleAdapter extends RecyclerView.Adapter<MyCatCircleCategoryArticleAdapter.ViewHold> {
    private List<CatCircleBean> mListData = new ArrayList<>();
    private Context mContext;
    private RecycleOnClick<CatCircleBean> onClick;

    public MyCatCircleCategoryArticleAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnClick(RecycleOnClick<CatCircleBean> onClick) {
        this.onClick = onClick;
    }

    /**
     * Keeps the given list itself, so later setData or clear calls change the caller's list too.
     */
    public void setListData(List<CatCircleBean> mListData) {
        this.mListData = mListData;
        notifyDataSetChanged();
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it gives the row the parent's layout
        // params.
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.listadapter_mycricle_category_topic, parent, false);
        return new ViewHold(v);
    }

    @Override
    public void onBindViewHolder(ViewHold holder, int position) {
        final CatCircleBean bean = mListData.get(position);
        // The title comes from the item's category, so every bean bound here needs a non-null
        // category.
        CatCircleCategoryInfoBean catCircleCategory = bean.getCatCircleCategory();
        holder.mTvTitle.setText(catCircleCategory.getTitle());
        holder.mTvContent.setText(bean.getSummary());
        // The listener captures this row's bean, so a tap reports the item as it was at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    class ViewHold extends RecyclerView.ViewHolder {
        TextView mTvContent;
        TextView mTvTitle;

        public ViewHold(View view) {
            super(view);
            this.mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            this.mTvContent = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    /**
     * Appends without notifying; callers refresh the view themselves.
     */
    public void setData(List<CatCircleBean> list) {
        mListData.addAll(list);
    }

    public void clear() {
        mListData.clear();
    }
}
