/*
 * Shows message notifications in a RecyclerView, binding each bean into one shared row layout.
 * Rows are filled according to the bean's numeric type. Type 6 shows a reply to feedback, with the
 * original feedback in a framed comment box. Type 10 shows a system notice, types 8 and 9 show
 * contribution-accepted text, and other types only get their date. Items are appended through
 * setData and removed through clear, and each row click passes its bean to the listener given to
 * setOnClick, if there is one.
 */
package com.elraVan.yirimao.ui.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catPrize.CatPrizeContributitionBean;
import com.elraVan.yirimao.bean.feedback.FeedbackBean;
import com.elraVan.yirimao.bean.feedback.FeedbackReplyBean;
import com.elraVan.yirimao.bean.message.MessageNotificationBean;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;

import java.util.ArrayList;
import java.util.List;

public class MessageNotificationListAdapter extends RecyclerView.Adapter<MessageNotificationListAdapter.ViewHold> {
    /**
     * Owned by the adapter; setData appends into it rather than replacing it, so a caller wanting
     * a fresh list calls clear first.
     */
    private List<MessageNotificationBean> mListData = new ArrayList<>();
    private Context mContext;
    /**
     * May stay null, in which case row clicks do nothing.
     */
    private RecycleOnClick<MessageNotificationBean> onClick;

    public MessageNotificationListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Appends every item of data, so passing the same items twice shows them twice, then redraws
     * the whole list; a null list makes addAll throw.
     */
    public void setData(List<MessageNotificationBean> data) {
        mListData.addAll(data);

        notifyDataSetChanged();
    }

    public void setOnClick(RecycleOnClick<MessageNotificationBean> onClick) {
        this.onClick = onClick;
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.listadapter_message_notification_item, parent, false);
        return new ViewHold(v);
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    @Override
    public void onBindViewHolder(final ViewHold holder, int position) {
        final MessageNotificationBean bean = mListData.get(position);

        final String created_at = DateUtil.normalFormat(bean.getCreatedAt());
        holder.mCreatedAtTV.setText(created_at);
        // Rows are reused across types, so the comment box is hidden first and only types 6 and 10
        // show it again; otherwise a reused row could keep an earlier row's comment.
        holder.mCommentTV.setVisibility(View.GONE);

        if (bean.getType() == 6) {
            FeedbackBean feedback = bean.getFeedback();
            FeedbackReplyBean replyBean = feedback.getReply();

            // 主评论
            int padding = DeviceUtil.dip2px(mContext, 10.0F);
            // The framed background and 10dp padding set here are removed again by the type 10
            // branch, so a row reused between these two types looks right either way.
            holder.mCommentTV.setBackground(mContext.getResources().getDrawable(R.drawable.feedback_reply_around_corners));
            holder.mCommentTV.setPadding(padding, padding, padding, padding);
            holder.mCommentTV.setVisibility(View.VISIBLE);
            // Avatar and nickname come from the reply's author, while the comment box names the
            // original feedback's author, joined to its text by a full-width colon.
            holder.mAvatarIV.setImageURI(replyBean.getUser().getAvatar());
            holder.mNicknameTV.setText(replyBean.getUser().getNickname());
            holder.mReplyTV.setText(replyBean.getContent());
            holder.mCommentTV.setText(feedback.getUser().getNickname() + "：" + feedback.getContent());
            //系统通知
        } else if (bean.getType() == 10) {
            holder.mCommentTV.setVisibility(View.VISIBLE);
            holder.mAvatarIV.setImageResource(R.drawable.message_notification_system_icon);
            holder.mNicknameTV.setText("系统通知");
            holder.mCommentTV.setText(bean.getSystemNotification().getContent());
            holder.mReplyTV.setText(bean.getSystemNotification().getTitle());
            // Removes the type 6 framing from a reused row.
            holder.mCommentTV.setBackground(null);
            holder.mCommentTV.setPadding(0, 0, 0, 0);
           //投稿通知
        } else if (bean.getType() == 8) {
            holder.mNicknameTV.setText("投稿通知");
            holder.mAvatarIV.setImageResource(R.drawable.message_notification_contribution_icon);
            // The text is the contributed card category's title followed by a fixed acceptance
            // sentence.
            holder.mReplyTV.setText(bean.getCardContribution().getCardCategory().getTitle() + "被管理员采纳，感谢你对一日猫的支持。");
        } else if(bean.getType() == 9){
            holder.mNicknameTV.setText("投稿通知");
            holder.mAvatarIV.setImageResource(R.drawable.message_notification_contribution_icon);
            CatPrizeContributitionBean contributitionBean = bean.getCatPrizeContribution();
            // Only the two known contribution types set mReplyTV here; for any other type it is
            // not set in this branch.
            if(contributitionBean.getType() == CatPrizeContributitionBean.TYPE_WALLPAPER){
                holder.mReplyTV.setText("你投稿的喵壁纸被管理员采纳，感谢你对一日猫的支持。");
            }else if(contributitionBean.getType() == CatPrizeContributitionBean.TYPE_AWARD){
                holder.mReplyTV.setText("你投稿的喵斯卡被管理员采纳，感谢你对一日猫的支持。");
            }
        }
        // A new listener is attached on every bind so a click reports the bean now shown in this
        // row; onClick is read at click time, so a listener set after binding still applies.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(bean);
                }
            }
        });
    }

    /**
     * Looks up the row's five views once when the row is created, so binding only sets their
     * content.
     */
    class ViewHold extends RecyclerView.ViewHolder {
        SimpleDraweeView mAvatarIV;
        TextView mNicknameTV;
        TextView mReplyTV;
        TextView mCreatedAtTV;
        TextView mCommentTV;

        public ViewHold(View itemView) {
            super(itemView);

            mAvatarIV   = (SimpleDraweeView) itemView.findViewById(R.id.im_feedback_user_avatar);
            mNicknameTV = (TextView) itemView.findViewById(R.id.tv_feedback_reply_nickname);
            mReplyTV    = (TextView) itemView.findViewById(R.id.tv_feedback_reply);
            mCreatedAtTV = (TextView) itemView.findViewById(R.id.tv_feedback_created_at);
            mCommentTV   = (TextView) itemView.findViewById(R.id.tv_feedback_comment);
        }
    }

    /**
     * Empties the list without notifying; the view is redrawn by the next setData call, which
     * calls notifyDataSetChanged.
     */
    public void clear() {
        mListData.clear();
    }
}
