/*
 * Shows category entries in a RecyclerView as square cover images, each with a rounded dark
 * overlay and a title, and passes a tapped item's bean to a DialogOnClick callback. setData swaps
 * in the given list and redraws. Each view holder sizes its two images from the screen width when
 * it is created. onBindViewHolder then loads both images through Glide for each position.
 */
package com.elraVan.yirimao.ui.category.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.category.CategoryBean;
import com.elraVan.yirimao.dialog.DialogOnClick;
import com.elraVan.yirimao.glide.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHold> {
    private Context mContext;
    /**
     * Starts empty so getItemCount returns 0 before setData; setData keeps the caller's list
     * object itself rather than a copy.
     */
    private List<CategoryBean> mList = new ArrayList<>();
    private DialogOnClick<CategoryBean> onClick;

    public CategoryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnClick(DialogOnClick<CategoryBean> onClick) {
        this.onClick = onClick;
    }

    public void setData(List<CategoryBean> list){
        mList = list;
        notifyDataSetChanged();
    }


    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the root's layout attributes from the XML are not applied; only
        // the images get explicit sizes in ViewHold.
        View v = LayoutInflater.from(mContext).inflate(R.layout.listadapter_category,null);
        ViewHold viewHold = new ViewHold(v);
        return viewHold;
    }

    @Override
    public void onBindViewHolder(ViewHold holder, int position) {
        final CategoryBean bean = mList.get(position);
        // Cover and overlay go through the same GlideRoundTransform with 6, so the overlay's
        // corners line up with the cover's.
        Glide.with(mContext).load(bean.getCover()).placeholder(R.drawable.ic_default_img).transform(new BitmapTransformation[]{new GlideRoundTransform(mContext,6)}).into(holder.mImCategory);
        Glide.with(mContext).load(R.drawable.shape_20_black).transform(new BitmapTransformation[]{new GlideRoundTransform(mContext,6)}).into(holder.mImTop);
        holder.mTvCategory.setText(bean.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is checked at click time, so one set after binding still receives
                // taps on rows already shown.
                if (onClick!=null){
                    onClick.onClick(bean);
                }
            }
        });
        // Holders are reused across positions, so the overlay is made visible again on every bind.
        holder.mImTop.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHold extends RecyclerView.ViewHolder{

        private ImageView mImCategory;
        private ImageView mImTop;
        private TextView mTvCategory;

        public ViewHold(View itemView) {
            super(itemView);
            mImCategory = (ImageView) itemView.findViewById(R.id.im_category);
            mImTop = (ImageView) itemView.findViewById(R.id.im_top);
            mTvCategory = (TextView) itemView.findViewById(R.id.tv_category);
            // Side = (screen width − dip2px(60)) / 2; for example, a 1080-pixel-wide screen where
            // dip2px gives 180 yields (1080 − 180) / 2 = 450 pixels square.
            mImCategory.setLayoutParams(new RelativeLayout.LayoutParams((DeviceUtil.getWidth(mContext)-DeviceUtil.dip2px(mContext,60))/2,(DeviceUtil.getWidth(mContext)-DeviceUtil.dip2px(mContext,60))/2));
            // The overlay gets the same square so it covers the cover image exactly.
            mImTop.setLayoutParams(new RelativeLayout.LayoutParams((DeviceUtil.getWidth(mContext)-DeviceUtil.dip2px(mContext,60))/2,(DeviceUtil.getWidth(mContext)-DeviceUtil.dip2px(mContext,60))/2));
        }
    }
}
