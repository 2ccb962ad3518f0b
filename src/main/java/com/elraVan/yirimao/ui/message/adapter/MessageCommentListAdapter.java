/*
 * Binds comment messages to rows of the listadapter_message_cat_circle_comment layout. Items
 * accumulate through setData and are removed by clear, and neither call notifies the RecyclerView.
 * onBindViewHolder fills the item user's avatar and nickname, the comment text, the time and the
 * unread dot, then picks the preview area by the item's type. A type-2 comment without a parent
 * shows the post's cover, category title and summary. A type-2 reply and types 3, 5 and 7 hide
 * cover and title and show the parent comment as nickname and content. Taps on the row, the cover
 * and the comment text all report the bean and its bind-time position to the onClick listener.
 */
package com.elraVan.yirimao.ui.message.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.SPUtil;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.card.CommentInfo;
import com.elraVan.yirimao.bean.catCircle.CatCircleBean;
import com.elraVan.yirimao.bean.message.MessageCommentBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.PixelDensityUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;

import java.util.ArrayList;
import java.util.List;

public class MessageCommentListAdapter extends RecyclerView.Adapter<MessageCommentListAdapter.ViewHold> {
    /**
     * Rows in display order; getData hands out this same list, so a caller's changes to it change
     * the adapter's rows.
     */
    private List<MessageCommentBean> mListData = new ArrayList<>();
    private List<Long> mListClick = new ArrayList<>();
    private Context mContext;
    /**
     * Receives the item and its position; while it is null, taps on a row do nothing.
     */
    private DialogOnClickByIndex<MessageCommentBean> onClick;
    private DialogOnClickByIndex<MessageCommentBean> onGoCricle;
    private int mNewsMessageNum = 0;

    private SPUtil spUtil;
    private int type;



    public MessageCommentListAdapter(Context context) {
        mContext = context;
        spUtil = SPUtil.getInstance(context);
    }


    public void setNewsMessageNum(int newsMessageNum){
        mNewsMessageNum = newsMessageNum;
    }

    public List<MessageCommentBean> getData() {
        return mListData;
    }


    @NonNull
    @Override
    public ViewHold onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view  = LayoutInflater.from(mContext).
                inflate(R.layout.listadapter_message_cat_circle_comment, viewGroup, false);
        ViewHold vh = new ViewHold(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHold viewHold, int i) {
        // The click handlers below keep this bind-time index, not the holder's current adapter
        // position.
        int position = i;
        MessageCommentBean commentBean = mListData.get(position);
        // A null entry returns early, so the recycled holder keeps the previous row's contents and
        // listeners.
        if (commentBean == null) {
            return;
        }
        type = commentBean.getType();

        // INVISIBLE keeps the dot's space, so read and unread rows line up.
        if (commentBean.isUnread()) {
            viewHold.mUnreadDot.setVisibility(View.VISIBLE);
        } else {
            viewHold.mUnreadDot.setVisibility(View.INVISIBLE);
        }

        final MessageCommentBean bean = commentBean;

        UserBean userBean = commentBean.getUser();
        CommentInfo commentInfo = commentBean.getParentComment();

        // Avatar size is 35 times this factor; for example, a factor of 3 asks for a 105 by 105
        // image.
        int desity = PixelDensityUtil.PixelDensity(mContext);
        // 头像
        viewHold.mImAvatar.setImageURI(OSSUtil.resizeImageUrl(userBean.getAvatar(), 35 * desity, 35 * desity));
        viewHold.mNicknameTV.setText(userBean.getNickname());
        viewHold.mReplyTV.setText(commentBean.getContent());
        viewHold.mCreatedAt.setText(DateUtil.normalFormat(commentBean.getCreatedAt()));
        // Reset on every bind because the branches below hide the cover and holders are reused.
        viewHold.mPostCoverIV.setVisibility(View.VISIBLE);

        if (commentBean.getType() == 2) {
            CatCircleBean catCircleBean = commentBean.getCatCircle();
            // 当是回复的评论时，显示被回复的评论
            if (commentBean.getParentComment() != null) {
                // A reply shows only the parent comment, so the post cover and title are hidden.
                viewHold.mPostCoverIV.setVisibility(View.GONE);
                viewHold.mPostTitle.setVisibility(View.GONE);
                if (commentInfo != null) {
                    viewHold.mPostSummary.setText(commentInfo.getUser().getNickname() + ":" + commentInfo.getContent());
                }
            } else {

                // 封面图
                if (catCircleBean.getImageUrls() != null) {
                    // imageUrls is a JSON array string. For example, ["a.jpg","b.jpg"] loads a.jpg
                    // as the cover, with ic_default_img shown until it arrives. A null or empty
                    // result hides the cover.
                    List<String> listStr = GsonUtil.toList(catCircleBean.getImageUrls(), String.class);
                    if (listStr != null && listStr.size() > 0) {
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.placeholder(R.drawable.ic_default_img);
                        Glide.with(mContext)
                                .load(listStr.get(0))
                                .apply(requestOptions)
                                .into(viewHold.mPostCoverIV);
                    } else {
                        viewHold.mPostCoverIV.setVisibility(View.GONE);
                    }
                } else {
                    viewHold.mPostCoverIV.setVisibility(View.GONE);
                }

                // 标题
                viewHold.mPostTitle.setText(catCircleBean.getCatCircleCategory().getTitle());
                // 内容
                viewHold.mPostSummary.setText(catCircleBean.getSummary());
                // Made visible again because a holder reused from a reply row has them hidden.
                viewHold.mPostSummary.setVisibility(View.VISIBLE);
                viewHold.mPostTitle.setVisibility(View.VISIBLE);
            }
        }else if(commentBean.getType() == 3){
            // Types 3, 5 and 7 bind the same way as a type-2 reply. When the parent comment is
            // null, the summary keeps whatever text the holder already had.
            viewHold.mPostCoverIV.setVisibility(View.GONE);
            viewHold.mPostTitle.setVisibility(View.GONE);
            // 当是回复的评论时，显示被回复的评论
            if (commentInfo != null) {
                viewHold.mPostSummary.setText(commentInfo.getUser().getNickname() + ":" + commentInfo.getContent());
            }
        }else if(commentBean.getType() == 5){
            viewHold.mPostCoverIV.setVisibility(View.GONE);
            viewHold.mPostTitle.setVisibility(View.GONE);
            // 当是回复的评论时，显示被回复的评论
            if (commentInfo != null) {
                viewHold.mPostSummary.setText(commentInfo.getUser().getNickname() + ":" + commentInfo.getContent());
            }

        }else if(commentBean.getType() == 7){
            viewHold.mPostCoverIV.setVisibility(View.GONE);
            viewHold.mPostTitle.setVisibility(View.GONE);
            // 当是回复的评论时，显示被回复的评论
            if (commentInfo != null) {
                viewHold.mPostSummary.setText(commentInfo.getUser().getNickname() + ":" + commentInfo.getContent());
            }

        }

        // All three listeners are rebound on every bind so a reused holder reports its current
        // item.
        viewHold.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClick != null){
                    onClick.onClick(bean,position);
                }
            }
        });

        viewHold.mPostCoverIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClick != null){
                    onClick.onClick(bean,position);
                }
            }
        });
        // The comment text gets the same handler, so a tap on it also reports the row's item.
        viewHold.mReplyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClick != null){
                    onClick.onClick(bean,position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }


    /**
     * Appends after existing rows without notifying the RecyclerView, so the caller must refresh
     * it. A null list makes addAll throw NullPointerException.
     */
    public void setData(List<MessageCommentBean> dataByIndex){
        mListData.addAll(dataByIndex);
    }

    public void setOnClick(DialogOnClickByIndex<MessageCommentBean> listener) {
        onClick = listener;
    }
    public void setOnGoCricle(DialogOnClickByIndex<MessageCommentBean> listener) {
        onGoCricle = listener;
    }

    public void setSelectData(List<Long> datas) {
        mListClick = datas;
    }

    /**
     * Like setData, it does not notify the RecyclerView.
     */
    public void clear(){
        mListData.clear();
    }


    /**
     * Looks up each child view once per inflated row so binding does not search the view tree
     * again.
     */
    class ViewHold extends RecyclerView.ViewHolder{
        SimpleDraweeView mImAvatar;
        TextView mNicknameTV;
        ImageView mPostCoverIV;
        TextView mPostTitle;
        TextView mPostSummary;
        TextView mReplyTV;
        TextView mCreatedAt;
        View mUnreadDot;
        /**
         * The whole row, used as the row-level click target.
         */
        View view;

        public ViewHold(@NonNull View itemView) {
            super(itemView);
            mImAvatar = itemView.findViewById(R.id.im_avatar);
            mNicknameTV = itemView.findViewById(R.id.tv_name);
            mPostCoverIV = itemView.findViewById(R.id.im_cricle_image);
            mReplyTV = itemView.findViewById(R.id.tv_comment_content);
            mUnreadDot = itemView.findViewById(R.id.v_message_unread_dot);
            mPostTitle = itemView.findViewById(R.id.tv_title);
            mPostSummary = itemView.findViewById(R.id.tv_content);
            mCreatedAt = itemView.findViewById(R.id.tv_message_like_created_at);
            view = itemView;
        }
    }

}
