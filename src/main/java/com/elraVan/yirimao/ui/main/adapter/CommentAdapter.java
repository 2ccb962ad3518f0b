/*
 * Binds one flat list of comments to a RecyclerView, with the rows of mListSelect first and the
 * rows of mListData after them, so each position maps to one of the two lists by subtracting
 * mListSelect.size(). The first row of each part carries a header inside the same row layout:
 * position 0 of the selected part, and position mListSelect.size(), which shows totalRows. Each
 * row renders the author, the time, the like count and, for replies, the parent comment, and
 * passes its bean and position to the two click callbacks the caller sets. setData, setItem and
 * addData send no notify, so callers must refresh the view themselves; removeByIndex refreshes it.
 */
package com.elraVan.yirimao.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrofen.cmnObject.util.DateUtil;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.card.CommentInfo;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.Stats;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHold>  {
    private Context mContext;
    /**
     * Total comment count shown in the second header. setTotalRow sets it and addData increments
     * it, apart from the sizes of the two lists.
     */
    private int totalRows;
    private List<CommentInfo> mListData=new ArrayList<>();
    /**
     * Rows shown before mListData. setmListSelect stores the caller's list itself, and clear()
     * leaves this list untouched.
     */
    private List<CommentInfo> mListSelect=new ArrayList<>();
    private DialogOnClickByIndex<CommentInfo> onPariseClick;
    private DialogOnClickByIndex<CommentInfo> onClick;
    /**
     * Label compared in the like click handler; only three exact values lead to a stats call.
     */
    private String  typeCard;
    private boolean isFlush ;
    public CommentAdapter(Context context){
        mContext=context;
    }
    public CommentAdapter(Context context,List<CommentInfo> listdata){
        mContext=context;
        // Keeps the caller's list reference, so setData and clear act on that same list.
        mListData=listdata;
    }

    public void setType(String typeCard){
        this.typeCard=typeCard;
    }

    public void setFlush(boolean isFlush) {
        this.isFlush = isFlush;
    }

    public void setOnPariseClick(DialogOnClickByIndex<CommentInfo> onPariseClick) {
        this.onPariseClick = onPariseClick;
    }

    public void setOnClick(DialogOnClickByIndex<CommentInfo> onClick) {
        this.onClick = onClick;
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.listadapter_comment_and_title,null);
        ViewHold viewHold=new ViewHold(view);
        return viewHold;
    }

    @Override
    public void onBindViewHolder(final ViewHold holder, final int position) {
      // Resolves the combined position against the two lists; see getCommentInfo.
      final   CommentInfo bean=getCommentInfo(position);
        holder.mTvTitle.getPaint().setFakeBoldText(true);
        // With selected rows, only position 0 gets the first header. Without them the title block
        // is hidden here, and the check below can show it again.
        if(mListSelect.size()>0){
            //精彩评论
            if(position==0){
                holder.mTvTitle.setText("精彩评论");
                holder.mTvTitle.setVisibility(View.VISIBLE);
                holder.mRlTitle.setVisibility(View.VISIBLE);
                holder.mViewCommentLine.setVisibility(View.VISIBLE);
            }else{
                holder.mTvTitle.setVisibility(View.GONE);
                holder.mRlTitle.setVisibility(View.GONE);
            }
        }else{
            holder.mRlTitle.setVisibility(View.GONE);
            holder.mViewCommentLine.setVisibility(View.VISIBLE);
        }
        // The first row of mListData gets the count header. Example: with 2 selected and 5 data
        // rows, position 2 is mListData[0] and shows totalRows; with no selected rows this is
        // position 0.
        if(position==mListSelect.size()){
            holder.mTvTop.setVisibility(View.VISIBLE);
            holder.mTvTitle.setText("全部评论("+totalRows+")");
            holder.mTvTitle.setVisibility(View.VISIBLE);
            holder.mRlTitle.setVisibility(View.VISIBLE);
        } else if(position>mListSelect.size()){
            holder.mTvTop.setVisibility(View.GONE);
            holder.mRlTitle.setVisibility(View.GONE);
            holder.mTvTitle.setVisibility(View.GONE);
        } else{
            // Rows inside the selected part keep the title state set above and only hide the top
            // marker.
            holder.mTvTop.setVisibility(View.GONE);
        }

        //设置评论人信息
        if(bean.getUser() != null){
            holder.mImAvatar.setImageURI(OSSUtil.resizeImageUrl(bean.getUser().getAvatar(), 90,90));
            holder.mTvName.setText(bean.getUser().getNickname());
            // createdAt is multiplied by 1000L as a long, which turns seconds into milliseconds
            // without int overflow.
            holder.mTvTime.setText(DateUtil.transferLongToDate("MM-dd HH:mm",bean.getCreatedAt() * 1000L).trim());

        }else{
            // Resets the recycled holder so a row without a user does not show the previous row's
            // avatar, name or time.
            holder.mImAvatar.setImageURI((android.net.Uri) null);
            holder.mTvName.setText("");
            holder.mTvTime.setText("");
        }
        // A zero or negative count shows an empty label rather than a number.
        if(bean.getLikeCount()>0){
            holder.mTvCommentParise.setText(""+bean.getLikeCount());
        }else{
            holder.mTvCommentParise.setText("");
        }
        if(bean.isLiked()){
            holder.mTvCommentParise.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_like_small, 0);
        }else{
            holder.mTvCommentParise.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_unlike_small, 0);
        }
        // A new listener is set on each bind, so the captured bean and position match the row
        // shown now.
        holder.mLLParise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stats stats=new Stats(mContext);
                // Each of the three known labels is passed to stats.like unchanged. Any other
                // value records nothing, but the callback below still runs.
                if(typeCard.equals("猫趣卡评论点赞")){
                    stats.like("猫趣卡评论点赞");
                }else if(typeCard.equals("猫市卡评论点赞")){
                    stats.like("猫市卡评论点赞");
                }else if(typeCard.equals("猫片卡评论点赞")){
                    stats.like("猫片卡评论点赞");
                }
                    if(onPariseClick!=null){
                        onPariseClick.onClick(bean,position);
                    }
            }
        });

            //对话评论
            String comment=bean.getContent();
        // Receives the reply text with the parent's name highlighted.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        if(bean!=null){
            CommentInfo parentCommentBean = bean.getParentComment();

            //有评论
            if(parentCommentBean != null) {
                UserBean parentUser = parentCommentBean.getUser();
                //有用户数据
                if(parentUser != null) {
                    String parentName = parentUser.getNickname();
                    String strComment = String.format("回复@%s：%s",parentName,comment);
                    SpannableString spanParentName = new SpannableString(strComment);
                    // The span covers '@' and the name: the format puts two characters before '@',
                    // which sits at index 2, and the name ends before parentName.length()+3. For
                    // the name "Tom" the span runs from 2 to 6.
                    spanParentName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_929292)),2,parentName.length()+3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanBuilder.append(spanParentName);
                    holder.mTvContent.setText(spanBuilder);
                    // This view is shown here and hidden in the other branches.
                    holder.mTvParentComment.setText(parentUser.getNickname() + "：" + parentCommentBean.getContent());
                    holder.mTvParentComment.setVisibility(View.VISIBLE);
                }
                //没有用户数据
                else {
                    // Without the parent's user, the reply shows as plain text and the quoted
                    // parent line is hidden.
                    holder.mTvContent.setText(comment);
                    holder.mTvParentComment.setVisibility(View.GONE);
                }
            }
            //无回复评论，直接设置数据
            else {
                holder.mTvContent.setText(comment);
                holder.mTvParentComment.setVisibility(View.GONE);
            }
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClick!=null){
                    onClick.onClick(bean,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts both lists, which matches the offset used in getCommentInfo.
        return mListData.size()+mListSelect.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setData(List<CommentInfo> list){
        // Appends rather than replaces, and sends no notify.
        mListData.addAll(list);
    }

    public void setmListSelect(List<CommentInfo> mListSelect) {
        this.mListSelect = mListSelect;
    }

    public void setItem(CommentInfo bean,int position){
        // Positions below mListSelect.size() address the selected list; other positions are
        // shifted down by that size into mListData. No notify is sent.
        if(position<mListSelect.size()){
            mListSelect.set(position,bean);
        }else{
            mListData.set(position-mListSelect.size(),bean);
        }
    }

    public void setTotalRow(int totalRow){
        totalRows=totalRow;
    }
    public void clear(){
        mListData.clear();
    }

    public void removeByIndex(int index){
        if(index<mListSelect.size()){
            mListSelect.remove(index);
        }else{
            mListData.remove(index-mListSelect.size());
        }
        // The full refresh rebinds every row, so the positions captured by click listeners match
        // the shifted rows.
        notifyDataSetChanged();
    }
    private CommentInfo getCommentInfo(int position){
        CommentInfo bean;
        // Example: with 2 selected rows, position 1 reads mListSelect[1] and position 4 reads
        // mListData[2].
        if(position<mListSelect.size()){
            bean=mListSelect.get(position);
        }else{
            bean=mListData.get(position-mListSelect.size());
        }
        return bean;
    }

    public void addData(CommentInfo bean) {
        // Counts the new comment in the header and puts it at the top of mListData, which is just
        // after the selected rows.
        totalRows++;
        mListData.add(0, bean);
        //不需要刷新数据提示语从调用处理

    }
    /**
     * Looks up the row's child views once per inflated layout, so binds reuse them.
     */
    class ViewHold extends RecyclerView.ViewHolder{
        SimpleDraweeView mImAvatar;
        TextView mTvName;
        TextView mTvTime;
        TextView mTvContent;
        TextView mTvCommentParise;
        TextView mTvParentComment;
        View view;
        LinearLayout mLLParise;
        TextView mTvTitle,mTvTop;
        private RelativeLayout mRlTitle;
        View mViewCommentLine;

        public ViewHold(View itemView) {
            super(itemView);
            view=itemView;
            mImAvatar= (SimpleDraweeView) itemView.findViewById(R.id.im_avatar);
            mTvName= (TextView) itemView.findViewById(R.id.tv_name);
            mTvTime= (TextView) itemView.findViewById(R.id.tv_time);
            mTvContent= (TextView) itemView.findViewById(R.id.tv_content);
            mTvCommentParise= (TextView) itemView.findViewById(R.id.tv_comment_parise);
            mTvParentComment = (TextView) itemView.findViewById(R.id.tv_parent_comment);
            mTvTitle= (TextView) itemView.findViewById(R.id.tv_title);
            mViewCommentLine=itemView.findViewById(R.id.view_comment_line);
            mRlTitle= (RelativeLayout) itemView.findViewById(R.id.rl_title);
            mTvTop= (TextView) itemView.findViewById(R.id.tv_top);
            mLLParise= (LinearLayout) itemView.findViewById(R.id.ll_parise);
        }
    }
}
