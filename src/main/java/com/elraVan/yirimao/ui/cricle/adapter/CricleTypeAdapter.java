/*
 * Lists post categories as rows. Each row shows a round icon, a title, an overview, a post count,
 * and a second image for the category's type. setData swaps in the caller's list itself, so later
 * changes the caller makes to that list show up directly. As with the other adapters, the caller
 * triggers the refresh. A tap passes the row's bean to the callback set through setOnClick.
 */
package com.elraVan.yirimao.ui.cricle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.cricle.CricleCategoryInfo;
import com.elraVan.yirimao.bean.cricle.CricleTypeBean;
import com.elraVan.yirimao.dialog.DialogOnClick;
import com.elraVan.yirimao.glide.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class CricleTypeAdapter extends RecyclerView.Adapter<CricleTypeAdapter.ViewHold> {

    private List<CricleTypeBean> mListData;
    private Context mContext;
    private DialogOnClick<CricleTypeBean> onClick;

    public CricleTypeAdapter(Context mContext) {
        // Starts with an empty list so getItemCount returns 0 before setData is called.
        this.mListData = new ArrayList<>();
        this.mContext = mContext;
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_cricle_type, null);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(ViewHold holder, int position) {
        final CricleTypeBean bean = mListData.get(position);
        if (bean != null) {
            holder.mTvTitle.setText(bean.getTitle());
            // GlideCircleTransform crops the icon to a circle, and the avatar placeholder covers
            // the time while it loads.
            Glide.with(mContext).load(bean.getImage_url()).placeholder(R.drawable.ic_default_avatar).transform(new GlideCircleTransform(mContext)).into(holder.mImAvatar);
            holder.mTvOverview.setText(bean.getOverview());
            // The count is shown with the suffix "条" appended, for example 12 becomes "12条".
            holder.mTvCount.setText(bean.getCount() + "条");
            // The nested category-type info supplies the image URL for the type badge.
            CricleCategoryInfo cricleType = bean.getCatCircleCategoryType();
            Glide.with(mContext).load(cricleType.getImage_url()).into(holder.mImCricleType);
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    // The bean is captured as final at bind time, so the tap reports the item that
                    // was bound to this row.
                    onClick.onClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    public void setOnClick(DialogOnClick<CricleTypeBean> onClick) {
        this.onClick = onClick;
    }

    public void setData(List<CricleTypeBean> data) {
        // Keeps the given reference instead of copying, unlike the appending setData in the other
        // adapters.
        this.mListData = data;
    }

    class ViewHold extends RecyclerView.ViewHolder {
        private ImageView mImAvatar;
        private ImageView mImCricleType;
        private TextView mTvTitle;
        private TextView mTvOverview;
        private TextView mTvCount;
        private View view;

        public ViewHold(View itemView) {
            super(itemView);
            mImAvatar = (ImageView) itemView.findViewById(R.id.im_avatar);
            mImCricleType = (ImageView) itemView.findViewById(R.id.im_cricle_type);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvOverview = (TextView) itemView.findViewById(R.id.tv_overview);
            mTvCount = (TextView) itemView.findViewById(R.id.tv_count);
            mImCricleType = (ImageView) itemView.findViewById(R.id.im_cricle_type);
            view = itemView;
        }
    }
}
