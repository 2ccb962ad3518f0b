package com.elraVan.yirimao.ui.catCircle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTipsBean;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists topic tips with a title, new badge, read and reply counts, and an optional message entry
 * after the last row, all from one row layout. setListData appends and redraws, while setData and
 * clear change the list without notifying. Each bind re-wires the row and message views to the
 * click callbacks with that row's bean.
 */
public class CatCircleCategoryTopicAdapter extends RecyclerView.Adapter<CatCircleCategoryTopicAdapter.ViewHold> {
   private Context mContext;
    /**
     * Rows in display order; every setter appends, so only clear removes rows.
     */
    private List<CatCircleCategoryTipsBean> mListData=new ArrayList<>();
    private RecycleOnClick<CatCircleCategoryTipsBean>onClick;
    /**
     * 留言板
     */
    private boolean showGoMessage;
    private DialogOnClick<CatCircleCategoryTipsBean> onGoMessageClick;

    public CatCircleCategoryTopicAdapter(Context context){
        mContext=context;
    }

    public void setGoMessage(boolean showGoMessage) {
        this.showGoMessage = showGoMessage;
    }

    public void setOnGoMessageClick(DialogOnClick<CatCircleCategoryTipsBean> onGoMessageClick) {
        this.onGoMessageClick = onGoMessageClick;
    }

    public void setOnClick(RecycleOnClick<CatCircleCategoryTipsBean> onClick) {
        this.onClick = onClick;
    }

    public void setListData(List<CatCircleCategoryTipsBean> list){
        mListData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(mContext).inflate(R.layout.listadapter_cricle_category_topic,parent,false);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(ViewHold holder, int position) {
        CatCircleCategoryTipsBean bean=mListData.get(position);
        // Both branches set text and visibility because holders are reused; the five leading
        // spaces are added only while the new badge shows.
        if (bean.isNew()){
            holder.mImNews.setVisibility(View.VISIBLE);
            holder.mTvTitle.setText("     "+bean.getTitle());
        }else {
            holder.mImNews.setVisibility(View.GONE);
            holder.mTvTitle.setText(bean.getTitle());
        }
        // Counts of 1000 or more are shown in thousands: 2300 becomes 2.3 before formatting, and
        // if that formats as "2.30" the zero is trimmed to give "2.3K次浏览"; below 1000 the raw
        // count is shown.
        if (bean.getReadCount()>=1000){
            double x = bean.getReadCount();
            x = x / 1000;
            String sz = Util.formatDouble(x) + "";
            // Only values with a point are trimmed, so "20" is not cut to "2"; a value left ending
            // in a point, such as "2.", loses the point.
            if (sz.indexOf(".")>0){
                sz = sz.replaceAll("0+?$", "");//去掉后面无用的零
                sz = sz.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
            }
            sz = sz+"K";
            holder.mTvReadNum.setText(sz + "次浏览");
        }else {
            holder.mTvReadNum.setText(bean.getReadCount() + "次浏览");
        }
        holder.mTvReplyNum.setText(bean.getCatCircleCount() + "人回答");
        // Set on every bind so a reused holder passes the bean of its current row.
        holder.mLlData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(bean);
                }
            }
        });
        // The message entry shows only on the last row when enabled; the null checks allow a
        // layout without it.
        if (showGoMessage) {
            if (holder.mLlGoMessage != null) {
                if (position == mListData.size() - 1) {
                    holder.mLlGoMessage.setVisibility(View.VISIBLE);
                } else {
                    holder.mLlGoMessage.setVisibility(View.GONE);
                }
            }
        } else {
            if (holder.mLlGoMessage != null)
                holder.mLlGoMessage.setVisibility(View.GONE);
        }
        if (holder.mTvGoMessage != null) {
            holder.mTvGoMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onGoMessageClick != null) {
                        onGoMessageClick.onClick(bean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    class ViewHold extends RecyclerView.ViewHolder{
        TextView mTvTitle, mTvReadNum, mTvReplyNum, mTvGoMessage;
        LinearLayout mLlGoMessage, mLlData;
        ImageView mImNews;
        /**
         * Views missing from the layout come back null, and the bind checks for that on the
         * message views.
         */
        public ViewHold(View view) {
            super(view);
            mLlGoMessage = (LinearLayout) view.findViewById(R.id.ll_goMessage);
            mLlData = (LinearLayout) view.findViewById(R.id.ll_data);
            mTvGoMessage = (TextView) view.findViewById(R.id.tv_goMessage);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvReadNum = (TextView) view.findViewById(R.id.tv_readNum);
            mTvReplyNum = (TextView) view.findViewById(R.id.tv_replyNum);
            mImNews = (ImageView) view.findViewById(R.id.im_News);
        }
    }
    /**
     * Appends without notifying; the caller must redraw.
     */
    public void setData(List<CatCircleCategoryTipsBean> list){
        mListData.addAll(list);
    }

    public void clear(){
        mListData.clear();
    }
}
