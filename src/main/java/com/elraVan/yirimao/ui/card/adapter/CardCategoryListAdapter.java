/*
 * Shows a list of categories, each with a rounded cover image, a rounded overlay drawn from a
 * shape drawable, and a title. A tap on an item hands its bean to the registered callback. Every
 * image is sized as a square half of the screen width minus 60 dp, so two fit side by side.
 * setData replaces the whole list and refreshes the view at once.
 */
package com.elraVan.yirimao.ui.card.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.category.CategoryBean;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.glide.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class CardCategoryListAdapter extends RecyclerView.Adapter<CardCategoryListAdapter.ViewHold> {


    private Context mContext;
    private DialogOnClick<CategoryBean> onClick;
    /**
     * Starts empty, so getItemCount is 0 before setData. Passing a null list to setData makes
     * getItemCount throw.
     */
    private List<CategoryBean> mList = new ArrayList<>();


    public CardCategoryListAdapter(Context context) {
        this.mContext = context;

    }

    public void setOnClick(DialogOnClick<CategoryBean> onClick) {
        this.onClick = onClick;
    }

    public void setData(List<CategoryBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent,
                                       int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_category, null);
        ViewHold viewHold = new ViewHold(view);
        return viewHold;
    }

    @Override
    public void onBindViewHolder(ViewHold holder,
                                 int position) {
        // Kept final so the click listener below reports this row's bean. A rebind installs a new
        // listener, so recycled views never report an old bean.
        final CategoryBean bean = mList.get(position);
        RequestOptions options = new RequestOptions();
        // The placeholder shows while the cover loads, and also stays when the cover cannot be
        // loaded.
        options.placeholder(R.drawable.ic_default_img);
        options.transform(new GlideRoundTransform(mContext, 6));

        Glide.with(mContext).load(bean.getCover()).apply(options).into(holder.mImCategory);
        RequestOptions options3 = new RequestOptions();
        options3.transform(new GlideRoundTransform(mContext, 6));

        // The overlay goes through the same corner transform as the cover, so both images share
        // one rounded outline.
        Glide.with(mContext).load(R.drawable.shape_20_black).apply(options3).into(holder.mImTop);
        holder.mTvCategory.setText(bean.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(bean);
                }
            }
        });
        // Made visible on every bind, so a recycled view never keeps a hidden overlay.
        holder.mImTop.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHold extends RecyclerView.ViewHolder {
        private ImageView mImCategory;
        private ImageView mImTop;
        private TextView mTvCategory;

        public ViewHold(View itemView) {

            super(itemView);
            mImCategory = (ImageView) itemView.findViewById(R.id.im_category);
            mImTop = (ImageView) itemView.findViewById(R.id.im_top);

            mTvCategory = (TextView) itemView.findViewById(R.id.tv_category);
            // Width and height use the same expression, so each image is square. On a 1080 px
            // screen where dip2px(60) gives 180, each side is (1080 − 180) / 2 = 450 px.
            mImCategory.setLayoutParams(new RelativeLayout.LayoutParams((DeviceUtil.getWidth(mContext) - DeviceUtil.dip2px(mContext, 60)) / 2, (DeviceUtil.getWidth(mContext) - DeviceUtil.dip2px(mContext, 60)) / 2));
            mImTop.setLayoutParams(new RelativeLayout.LayoutParams((DeviceUtil.getWidth(mContext) - DeviceUtil.dip2px(mContext, 60)) / 2, (DeviceUtil.getWidth(mContext) - DeviceUtil.dip2px(mContext, 60)) / 2));


        }
    }


}
