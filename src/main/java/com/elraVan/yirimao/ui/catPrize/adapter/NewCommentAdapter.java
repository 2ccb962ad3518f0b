/*
 * Binds a two-section comment list into one RecyclerView. Positions 0 to amazingList.size()-1 show
 * the featured comments, the rest show allList, and getCommentBean maps an adapter position to the
 * right list. Each row may carry a section title, a like count and icon, and, for replies, a
 * colored reply prefix plus a line quoting the parent comment. Index-based edits (setItemBean,
 * removeByIndex) use the same combined position and refresh the whole list, while setAllList,
 * addData and clear change data without notifying, so callers must trigger the refresh themselves.
 */
package com.elraVan.yirimao.ui.catPrize.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.DateUtil;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catPrize.CatPrizeCommentBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表适配器
 */

public class NewCommentAdapter extends RecyclerView.Adapter<NewCommentAdapter.ViewHold> {
    private Context mContext;
    private List<CatPrizeCommentBean> amazingList = new ArrayList<>();  //精彩评论list
    private List<CatPrizeCommentBean> allList = new ArrayList<>();  //全部评论list
    /**
     * The count shown in the all-comments title; it is kept apart from allList.size() and changes
     * only through setTotalRows and addData.
     */
    private int totalRows;

    /**
     * Both callbacks receive the bound comment and the adapter position captured at bind time.
     */
    private DialogOnClickByIndex<CatPrizeCommentBean> onLikeClick;
    private DialogOnClickByIndex<CatPrizeCommentBean> onItemClick;
    private XRecyclerView xRecyclerView;

    public NewCommentAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list reference, so setItemBean and removeByIndex later modify that same
     * list.
     */
    public void setAmazingList(List<CatPrizeCommentBean> amazingList) {
        this.amazingList = amazingList;
    }

    public void setAllList(List<CatPrizeCommentBean> allList) {
        this.allList.addAll(allList);
    }

    public void setOnLikeClick(DialogOnClickByIndex<CatPrizeCommentBean> onLikeClick) {
        this.onLikeClick = onLikeClick;
    }

    public void setOnItemClick(DialogOnClickByIndex<CatPrizeCommentBean> onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_comment, parent, false);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(ViewHold holder, int position) {
        final CatPrizeCommentBean commentBean = getCommentBean(position);//评论Bean对象

        //精彩评论&全部评论标题显示
        if (amazingList.size() > 0) {
            // Example: with 2 featured and 5 other comments, position 0 gets the featured title,
            // position 2 gets the all-comments title, and positions 1 and 3 to 6 have it hidden.
            if (position == 0) {//指定精彩评论
                holder.mCommentTitleRL.setVisibility(View.VISIBLE);
                holder.mCommentTitleTV.setVisibility(View.VISIBLE);
                holder.mCommentTitleTV.setText("精彩评论");
            } else { //非指定要消失
                holder.mCommentTitleRL.setVisibility(View.GONE);
                holder.mCommentTitleTV.setVisibility(View.GONE);
            }
        } else {//无精彩评论都隐藏
            holder.mCommentTitleRL.setVisibility(View.GONE);
            holder.mCommentTitleTV.setVisibility(View.GONE);
        }
        // When there are no featured comments this matches position 0 and overrides the hide
        // above, so the first row carries the all-comments title.
        if (position == amazingList.size()) {//指定全部评论
            holder.mCommentTitleRL.setVisibility(View.VISIBLE);
            holder.mCommentTitleTV.setVisibility(View.VISIBLE);
            holder.mCommentTitleTV.setText("全部评论(" + totalRows + ")");
        } else if (position > amazingList.size()) {//非指定要消失
            holder.mCommentTitleRL.setVisibility(View.GONE);
            holder.mCommentTitleTV.setVisibility(View.GONE);
        }

        //设置用户
        UserBean user = commentBean.getUser();
        // Name and time are only set when there is a user; otherwise they are cleared.
        if (user != null) {
            // The time below multiplies createdAt by 1000 as a long, so it reaches DateUtil in
            // milliseconds and is shown as MM-dd HH:mm.
            holder.mNickNameTV.setText(commentBean.getUser().getNickname());//评论用户昵称
            //评论发布时间
            holder.mTimeTV.setText(DateUtil.transferLongToDate("MM-dd HH:mm", commentBean.getCreatedAt() * 1000L).trim());
        } else {
            holder.mNickNameTV.setText("");
            holder.mTimeTV.setText("");
        }
        //用户头像
        if (user != null) {
            holder.mAvatarIV.setImageURI(OSSUtil.resizeImageUrl(user.getAvatar(), 90, 90));
        } else {
            // Setting a null Uri means a recycled row does not keep the previous row's avatar.
            holder.mAvatarIV.setImageURI((Uri) null);
        }
        //设置点赞数量
        int likeCount = commentBean.getLikeCount();
        if (likeCount > 0) {
            holder.mLikeCount.setText(likeCount + "");
            // Example: 1500 is first written as text and then replaced by 999+; a count of zero or
            // below leaves the field empty.
            if (likeCount > 999) {
                holder.mLikeCount.setText("999+");
            }
        } else {
            holder.mLikeCount.setText("");
        }
        //设置是否点过赞
        if (commentBean.isLiked()) {
            holder.mLikeIV.setImageResource(R.drawable.ic_like_small);
        } else {
            holder.mLikeIV.setImageResource(R.drawable.ic_unlike_small);
        }

        //评论内容
        String content = commentBean.getContent();
        //有父评论对象时父评论对象
        CatPrizeCommentBean parentComment = null;

        //SpannableStringBuilder
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        if (commentBean != null) {

            //用于回复的评论内容
            parentComment = commentBean.getParentComment();
            if (parentComment != null) {
                UserBean parentUser = parentComment.getUser();
                if (parentUser != null) {
                    String parentCommentNickname = parentUser.getNickname();//昵称

                    // The reply text is 回复@nickname：content, so the @ sits at index 2 and the
                    // nickname ends at index length+3.
                    String mParentCommentContent = String.format("回复@%s：%s", parentCommentNickname, content); //父评论内容

                    SpannableString mParentCommentSp = new SpannableString(mParentCommentContent);//spannable
                    // The span covers the @ plus the nickname; with the nickname Tom it runs from
                    // 2 to 6 exclusive and colors @Tom.
                    mParentCommentSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_929292)), 2,
                            parentCommentNickname.length() + 3,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置@昵称的颜色
                    spannableStringBuilder.append(mParentCommentSp);
                    holder.mCommentTV.setText(spannableStringBuilder);//评论内容
                    //显示父评论
                    holder.mParentCommentTV.setVisibility(View.VISIBLE);
                    // The quoted parent line shows the parent's nickname, a full-width colon and
                    // the parent's own content.
                    holder.mParentCommentTV.setText(parentUser.getNickname() + "：" + parentComment.getContent());
                } else {
                    // A parent comment without a user is shown as a plain comment, with no prefix
                    // and no parent line.
                    holder.mCommentTV.setText(content);//评论内容
                    holder.mParentCommentTV.setVisibility(View.GONE);
                }
            } else {
                holder.mCommentTV.setText(content);//评论内容
                //隐藏父评论
                holder.mParentCommentTV.setVisibility(View.GONE);
            }
        }

        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    // The position is the one captured at this bind, in the combined
                    // featured-plus-all index space that setItemBean and removeByIndex expect.
                    onItemClick.onClick(commentBean, position);
                }
            }
        });
        //点赞事件
        holder.mLikeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLikeClick != null) {
                    onLikeClick.onClick(commentBean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Both sections count toward the item total; the section titles live inside rows, not as
        // separate items.
        return amazingList.size() + allList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the base adapter, which returns the default type for every position, so all
        // rows share one layout.
        int viewType = super.getItemViewType(position);
        return viewType;
    }

    /**
     * 清除
     */
    public void clear() {
        // Only the all-comments list is emptied; featured comments and totalRows stay, and no
        // change notification is sent.
        allList.clear();

    }

    /**
     * 获取元素
     */
    private CatPrizeCommentBean getCommentBean(int position) {
        // Example: with 2 featured comments, position 1 returns amazingList[1] and position 4
        // returns allList[2]; positions at or past getItemCount() throw from allList.
        return position < amazingList.size() ? amazingList.get(position) : allList.get(position - amazingList.size());
    }

    /**
     * 在全部评论最前面添加一条评论
     */
    public void addData(CatPrizeCommentBean bean) {
        // The new comment becomes the first all-comments row and raises the title count, but
        // nothing is notified here.
        totalRows ++;
        allList.add(0, bean);
    }

    /**
     * 设置指定对象
     */
    public void setItemBean(CatPrizeCommentBean bean,int commentIndex){
        // Uses the same index mapping as getCommentBean: with 3 featured comments, index 5
        // replaces allList[2].
        if (commentIndex < amazingList.size()) {
            amazingList.set(commentIndex,bean);
        } else {
            allList.set(commentIndex - amazingList.size(), bean);
        }

        notifyDataSetChanged();
    }

    /**
     * 根据索引删除
     */
    public void removeByIndex(int commentIndex) {
        // Removing shifts later rows down by one. totalRows is not changed here, so the
        // all-comments title keeps its count unless setTotalRows is called.
        if (commentIndex < amazingList.size()) {
            amazingList.remove(commentIndex);
        } else {
            allList.remove(commentIndex - amazingList.size());
        }

        notifyDataSetChanged();
    }

    /**
     * Looks up every row view once at creation, so binding only sets values on the cached
     * references.
     */
    public class ViewHold extends RecyclerView.ViewHolder {

        private RelativeLayout mCommentTitleRL;
        private TextView mCommentTitleTV;
        private SimpleDraweeView mAvatarIV;
        private TextView mNickNameTV;
        private TextView mTimeTV;
        private LinearLayout mLikeLL;
        private TextView mLikeCount; //点赞数量
        private ImageView mLikeIV;//点赞or未点赞
        private TextView mCommentTV;//评论内容
        private TextView mParentCommentTV;//父评论内容

        public ViewHold(View itemView) {
            super(itemView);
            mCommentTitleRL = (RelativeLayout) itemView.findViewById(R.id.rl_title);
            mCommentTitleTV = (TextView) itemView.findViewById(R.id.tv_title);
            mAvatarIV = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            mNickNameTV = (TextView) itemView.findViewById(R.id.tv_nickname);
            mTimeTV = (TextView) itemView.findViewById(R.id.tv_time);
            mLikeLL = (LinearLayout) itemView.findViewById(R.id.ll_like);
            mLikeCount = (TextView) itemView.findViewById(R.id.tv_number);
            mLikeIV = (ImageView) itemView.findViewById(R.id.iv_like);
            mCommentTV = (TextView) itemView.findViewById(R.id.tv_comment);
            mParentCommentTV = (TextView) itemView.findViewById(R.id.tv_parent_comment);
        }
    }
}
