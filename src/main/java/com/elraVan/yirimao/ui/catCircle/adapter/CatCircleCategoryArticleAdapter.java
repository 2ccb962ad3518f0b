/*
 * Backs a RecyclerView of article tips in which row 0 uses a layout that also holds a tag cloud,
 * and every later row uses a plain tip layout. Callers load rows through setListData, which
 * appends and redraws, or through setData and clear, which change the list without notifying. Each
 * bind fills the title, new badge, read and reply counts and category tag, and wires the row and
 * message views to the click callbacks. The tag cloud is rebuilt on row 0 from the tag list and
 * the remembered tag index, and tag taps update that index before calling onTagClick.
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

import com.telrofen.cmnObject.ui.taglayout.TagCloudLayout;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTagBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTipsBean;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClickByIndex;

import java.util.ArrayList;
import java.util.List;

public class CatCircleCategoryArticleAdapter extends RecyclerView.Adapter<CatCircleCategoryArticleAdapter.ViewHold> {
    private Context mContext;
    /**
     * Rows in display order; the setters append to this list, and only clear empties it.
     */
    private List<CatCircleCategoryTipsBean> mListData = new ArrayList<>();
    private RecycleOnClick<CatCircleCategoryTipsBean> onClick;
    /**
     * 留言板
     */
    private boolean showGoMessage;
    private DialogOnClick<CatCircleCategoryTipsBean> onGoMessageClick;
    /**
     * Tags for the cloud on row 0; setTagData replaces the reference without redrawing, so the
     * cloud picks up new tags on the next bind of row 0.
     */
    private List<CatCircleCategoryTagBean> list=new ArrayList<>();
    /**
     * Index of the selected tag, starting at the first; it is kept across binds so row 0 redraws
     * with the same selection, and it is used to ignore taps on the tag already selected.
     */
    private int mTagIndex=0;
    private RecycleOnClickByIndex<CatCircleCategoryTagBean> onTagClick;
    /**
     * One tag adapter, created in the constructor and reused by every bind of row 0.
     */
    private TipsAdapter mTipAdapter = null;

    public CatCircleCategoryArticleAdapter(Context context) {
        mContext = context;
        mTipAdapter = new TipsAdapter(mContext);
    }

    public void setGoMessage(boolean showGoMessage) {
        this.showGoMessage = showGoMessage;
    }

    public void setOnGoMessageClick(DialogOnClick<CatCircleCategoryTipsBean> onGoMessageClick) {
        this.onGoMessageClick = onGoMessageClick;
    }

    public void setTagData(List<CatCircleCategoryTagBean> list){
        this.list=list;
    }

    public void setOnTagClick(RecycleOnClickByIndex<CatCircleCategoryTagBean> onTagClick) {
        this.onTagClick = onTagClick;
    }

    public void setOnClick(RecycleOnClick<CatCircleCategoryTipsBean> onClick) {
        this.onClick = onClick;
    }

    /**
     * Appends rather than replaces, then redraws all rows; call clear first to swap the data.
     */
    public void setListData(List<CatCircleCategoryTipsBean> list) {
        mListData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 1 comes from every position after 0 and gets the plain tip layout; type 0, row 0
        // only, gets the layout with the tag cloud.
        if (viewType==1){
            view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_cricle_category_tip, parent, false);
            return new ViewHold(view);
        }else {
            view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_cricle_category_tip_tag, parent, false);
            return new ViewHold(view);
        }
    }


    @Override
    public void onBindViewHolder(ViewHold holder, int position) {
        CatCircleCategoryTipsBean bean = mListData.get(position);
        // Both branches set visibility and text because holders are reused; the five leading
        // spaces are added only while the new badge shows.
        if (bean.isNew()) {
            holder.mImNews.setVisibility(View.VISIBLE);
            holder.mTvTitle.setText("     " + bean.getTitle());
        } else {
            holder.mImNews.setVisibility(View.GONE);
            holder.mTvTitle.setText(bean.getTitle());
        }
        // The message entry shows only on the last row when enabled; the null checks allow layouts
        // that lack those views.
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
        // Counts of 1000 or more are shown in thousands: if 1500 is formatted as "1.50", the
        // trailing zero is removed to give "1.5K", and "2.00" loses its zeros and its point to
        // give "2K".
        if (bean.getReadCount()>=1000){
            double x = bean.getReadCount();
            x = x / 1000;
            String sz = Util.formatDouble(x) + "";
            // Trimming runs only when a point is present, so a whole value such as "10" keeps its
            // zero.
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
        if (holder.mLlData != null) {
            // Listeners are set on every bind so a reused holder reports the bean of its current
            // row.
            holder.mLlData.setOnClickListener(v -> {
                if (onClick != null) {
                    onClick.onClick(bean);
                }
            });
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
        CatCircleCategoryTagBean catCircleCategoryTag = bean.getCatCircleCategoryTag();
        // Without a tag the text is cleared, so a reused holder does not show the tag of an
        // earlier row.
        if (catCircleCategoryTag!=null)
        holder.mTvCategoryTip.setText("#"+catCircleCategoryTag.getTitle());
        else
        holder.mTvCategoryTip.setText("");
        // Only row 0 has the tag cloud, so the tag adapter gets the saved selection and the tag
        // data here before it is attached with its click listener.
        if (position==0){
            mTipAdapter.setIndex(mTagIndex);
            mTipAdapter.setData(list);
            holder.mTagCloudLayout.setAdapter(mTipAdapter);
            holder.mTagCloudLayout.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
                @Override
                public void itemClick(int i) {
                    // Taps on the tag already selected are ignored; the new index is stored before
                    // the callback, which receives the tag and its position.
                    if (mTagIndex!=i){
                        mTagIndex=i;
                        if (onTagClick!=null){
                            onTagClick.onClick(list.get(i),i);
                        }
                    }
                }
            });
        }
    }



    @Override
    public int getItemCount() {
        return mListData.size();
    }

    /**
     * Appends without notifying the adapter, unlike setListData, so the caller must redraw.
     */
    public void setData(List<CatCircleCategoryTipsBean> list) {
        mListData.addAll(list);
    }

    public void clear() {
        mListData.clear();
    }

    /**
     * Row 0 is type 0 and every other row is type 1, matching the two layouts in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position==0){
            return 0;
        }else
            return 1;
    }

    /**
     * Looks up every view once; views absent from the inflated layout are left null, which is why
     * the bind checks some of them.
     */
    class ViewHold extends RecyclerView.ViewHolder {
        ImageView mImNews;
        TextView mTvTitle, mTvReadNum, mTvReplyNum, mTvCategoryTip, mTvGoMessage;
        private LinearLayout mLlGoMessage, mLlData;
        TagCloudLayout mTagCloudLayout;

        public ViewHold(View view) {
            super(view);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvReadNum = (TextView) view.findViewById(R.id.tv_readNum);
            mTvReplyNum = (TextView) view.findViewById(R.id.tv_replyNum);
            mTvCategoryTip = (TextView) view.findViewById(R.id.tv_category_tip);
            mTagCloudLayout = view.findViewById(R.id.tagGroup);
            mLlGoMessage = (LinearLayout) view.findViewById(R.id.ll_goMessage);
            mLlData = (LinearLayout) view.findViewById(R.id.ll_data);
            mTvGoMessage = (TextView) view.findViewById(R.id.tv_goMessage);
            mImNews = (ImageView) view.findViewById(R.id.im_News);
        }
    }
}
