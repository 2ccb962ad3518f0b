/*
 * Shows cat circle categories as rows with a rounded image, title, subtitle and new badge, plus an
 * optional message entry after the last row. Data arrives through setData and leaves through
 * clear, and neither one redraws, so the caller must notify the adapter afterwards. Each bind
 * wires the row and message views to the two click callbacks with that row's bean.
 */
package com.elraVan.yirimao.ui.catCircle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryDetailBean;
import com.elraVan.yirimao.foundation.PixelDensityUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 猫圈列表adapter
 */
public class CatCircleCategoryListAdapter extends RecyclerView.Adapter<CatCircleCategoryListAdapter.ViewHold> {
    private Context mContext;
    /**
     * Rows in display order; setData appends, so call clear first to replace them.
     */
    private List<CatCircleCategoryDetailBean> mListData=new ArrayList<>();
    private DialogOnClick<CatCircleCategoryDetailBean> onClick;
    /**
     * 留言板
     */
    private boolean showGoMessage;
    private DialogOnClick<CatCircleCategoryDetailBean> onGoMessageClick;
    public CatCircleCategoryListAdapter(Context context) {
        mContext=context;
    }

    public void setOnGoMessageClick(DialogOnClick<CatCircleCategoryDetailBean> onGoMessageClick) {
        this.onGoMessageClick = onGoMessageClick;
    }
    public void setGoMessage(boolean showGoMessage) {
        this.showGoMessage = showGoMessage;
    }

    @Override
    public CatCircleCategoryListAdapter.ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row, so there is a single view type.
        View view= LayoutInflater.from(mContext).inflate(R.layout.listadapter_cricle_type,null);
        ViewHold viewHold=new ViewHold(view);
        return viewHold;
    }

    @Override
    public void onBindViewHolder(ViewHold holder, int position) {
        final CatCircleCategoryDetailBean bean=mListData.get(position);
        // A null entry skips the content but still gets the click listeners below, so the
        // callbacks can receive null.
        if (bean!=null){
        // Visibility is set on every path because holders are reused, and the message entry shows
        // only on the last row when enabled. Unlike the other adapters, these views are used
        // without null checks, so the layout must contain them.
        if (showGoMessage) {
            if (position == mListData.size() - 1) {
                holder.mLlGoMessage.setVisibility(View.VISIBLE);
            } else {
                holder.mLlGoMessage.setVisibility(View.GONE);
            }
        } else {
            holder.mLlGoMessage.setVisibility(View.GONE);
        }
            holder.mTvTitle.setText(bean.getTitle());
            // The image is requested at the density value times 80 by times 60, so a value of 3
            // asks for 240 by 180.
            int density = PixelDensityUtil.PixelDensity(mContext);
            // A fresh hierarchy with a corner radius of 16 and a 200 ms fade is built and set on
            // each bind.
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                    .setRoundingParams(RoundingParams.fromCornersRadius(16))
                    .setFadeDuration(200)
                    .build();
            holder.mFigure.setHierarchy(hierarchy);
            holder.mFigure.setImageURI(OSSUtil.resizeImageUrl(bean.getImageUrl(), density * 80, density * 60));
            holder.mTvCount.setText(bean.getSubtitle());
            if (bean.isNew()){
                holder.mImNews.setVisibility(View.VISIBLE);
            }else {
                holder.mImNews.setVisibility(View.GONE);
            }
        }
        // Listeners are replaced on each bind so a reused holder reports its current bean.
        holder.mLlData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClick!=null){
                    onClick.onClick(bean);
                }
            }
        });
        holder.mTvGoMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGoMessageClick != null) {
                    onGoMessageClick.onClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    class ViewHold extends RecyclerView.ViewHolder{
        private SimpleDraweeView mFigure;
        private TextView mTvTitle,mTvCount,mTvGoMessage;
        private ImageView mImNews;
        private LinearLayout mLlGoMessage,mLlData;
        /**
         * Root view, kept alongside the looked-up children.
         */
        private View view;
        public ViewHold(View view) {
            super(view);
            mFigure=(SimpleDraweeView)view.findViewById(R.id.iv_figure);
            mTvTitle=(TextView)view.findViewById(R.id.tv_title);
            mTvCount=(TextView) view.findViewById(R.id.tv_count);
            mImNews=(ImageView)view.findViewById(R.id.im_News);
            mLlGoMessage = (LinearLayout) view.findViewById(R.id.ll_goMessage);
            mLlData = (LinearLayout) view.findViewById(R.id.ll_data);
            mTvGoMessage = (TextView) view.findViewById(R.id.tv_goMessage);
            this.view=view;
        }
    }
    /**
     * Receives row taps; without a callback, taps do nothing.
     */
    public void setOnClick(DialogOnClick<CatCircleCategoryDetailBean> onClick){
        this.onClick=onClick;
    }
    /**
     * Appends without notifying the adapter.
     */
    public void setData(List<CatCircleCategoryDetailBean> list){
        mListData.addAll(list);
    }

    public void clear(){
        mListData.clear();
    }
}
