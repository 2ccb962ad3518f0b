/*
 * Holds a list of CatCircleBean reply entries for a RecyclerView, inflating
 * listadapter_cricle_reply rows and caching each row's views in the holder. Like, comment, menu
 * and item-click handlers are stored through setters taking RecycleOnClickByIndex. The list grows
 * through setListData and changes by index through delItem, reflushItem and setBeanByIndex, each
 * of which refreshes the whole list. getBeanByIndex returns null past the end of the list.
 */
package com.elraVan.yirimao.ui.catCircle.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catCircle.CatCircleBean;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClickByIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter - 猫圈回复列表适配器
 */
public class CatCircleReplyAdapter extends RecyclerView.Adapter<CatCircleReplyAdapter.ViewHold> {
    private Context mContext;
    /**
     * Owned by the adapter and only appended to or changed in place, never replaced.
     */
    private List<CatCircleBean> mListData = new ArrayList<>();

    public CatCircleReplyAdapter(Context context){
        mContext = context;

    }

    public void setOnLikeClick(RecycleOnClickByIndex<CatCircleBean> onLikeClick) {
        this.onLikeClick = onLikeClick;
    }

    public void setOnCommentClick(RecycleOnClickByIndex<CatCircleBean> onCommentClick) {
        this.onCommentClick = onCommentClick;
    }

    /**
     * Handlers for the like and comment areas of a row, kept until set again.
     */
    private RecycleOnClickByIndex<CatCircleBean> onLikeClick;
    private RecycleOnClickByIndex<CatCircleBean> onCommentClick;

    public void setMenuClick(RecycleOnClickByIndex<CatCircleBean> menuClick) {
        mMenuClick = menuClick;
    }

    private RecycleOnClickByIndex<CatCircleBean> mMenuClick;
    public void setOnClick(RecycleOnClickByIndex<CatCircleBean> onClick) {
        mOnClick = onClick;
    }

    private RecycleOnClickByIndex<CatCircleBean> mOnClick;
    public void setListData(List<CatCircleBean> data) {
        // Appends the new entries after existing ones and redraws everything; call clear first to
        // replace the list.
        mListData.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHold onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated against the parent without attaching, so the row's XML layout parameters apply
        // and the RecyclerView adds the view itself.
        return new ViewHold(LayoutInflater.from(mContext).inflate(R.layout.listadapter_cricle_reply,parent,false)) ;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHold holder, int position) {
        CatCircleBean bean=mListData.get(position);

    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    class ViewHold extends RecyclerView.ViewHolder {

        TextView mTvNickName;
        ImageView mImAvatar;
        TextView mTvContent;
        TextView mTvReplyNum;
        TextView mLikeNum;
        ImageView mImLike;
        ImageView mImMenu;
        LinearLayout mLlLike;
        LinearLayout mLlComment;
        TextView mTvTime;
        TextView mTvReplyType;
        public ViewHold(@NonNull View itemView) {
            super(itemView);
            mTvNickName=itemView.findViewById(R.id.tv_nickName);
            mImAvatar=itemView.findViewById(R.id.im_avatar);
            mTvContent=itemView.findViewById(R.id.tv_content);
            mTvReplyNum=itemView.findViewById(R.id.tv_comment);
            mLikeNum=itemView.findViewById(R.id.tv_like);
            mImLike=itemView.findViewById(R.id.im_like);
            mImMenu=itemView.findViewById(R.id.im_menu);
            mLlLike=itemView.findViewById(R.id.ll_like);
            mLlComment=itemView.findViewById(R.id.ll_comment);
            mTvTime=itemView.findViewById(R.id.tv_time);
            mTvReplyType=itemView.findViewById(R.id.tv_replyType);
        }
    }

    /**
     * 删除数据
     */
    public void delItem(int position) {
        // remove(int) deletes by index and throws IndexOutOfBoundsException for an index outside
        // the list. The whole list is redrawn, not just the removed row.
        mListData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 刷新条目
     */
    public void reflushItem(int index, CatCircleBean catCircleBean) {
        // Unlike setBeanByIndex, there is no bounds check; an index outside the list throws.
        mListData.set(index,catCircleBean);
        notifyDataSetChanged();
    }

    /**
     * 获取相应条目
     */
    public CatCircleBean getBeanByIndex(int index) {
        // Only the upper bound is checked: for size 3, index 3 returns null, but a negative index
        // still reaches get and throws.
        if (mListData.size()>index){
            return mListData.get(index);
        }else {
            return null;
        }

    }

    /**
     * 设置相应条目
     */
    public void setBeanByIndex(int index,CatCircleBean bean) {
        // An index at or past the end is ignored silently, and nothing is redrawn.
        if (mListData.size()>index){
            mListData.set(index,bean);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // Empties the list without notifying, so the caller must refresh before the RecyclerView
        // binds again.
        mListData.clear();
    }
}
