package com.elraVan.yirimao.ui.cricle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.SPUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.cricle.CricleCommentBean;
import com.elraVan.yirimao.bean.cricle.CricleListBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.glide.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment notifications: commenter avatar and name, time, an unread marker, the commented post's
 * first image or text, and the comment itself.
 */
public class MessageCatCircleCommentAdapter extends RecyclerView.Adapter<MessageCatCircleCommentAdapter.ViewHold> {

    private Context mContext;
    private List<CricleCommentBean> mListData;
    private DialogOnClickByIndex<CricleCommentBean> onClick;
    private SPUtil spUtil;

    public MessageCatCircleCommentAdapter(Context mContext) {
        this.mListData = new ArrayList<>();
        this.mContext = mContext;
        spUtil = SPUtil.getInstance(mContext);
    }

    /**
     * Returns the live list, not a copy. Changes to it show up after a notify call.
     */
    public List<CricleCommentBean> getData() {
        return mListData;
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_message_cat_circle_comment, null);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(ViewHold holder, final int position) {
        final CricleCommentBean bean = mListData.get(position);
        if (bean != null) {
            UserBean userBean = bean.getUser();
            if (userBean != null) {
                Glide.with(mContext).load(userBean.getAvatar()).placeholder(R.drawable.ic_default_avatar).transform(new GlideCircleTransform(mContext)).into(holder.mImAvatar);
                holder.mTvName.setText(userBean.getNickname());
            }
            long time = bean.getCreated_at();
            // A comment is unread if it is newer than the stored "unreadTime". The comparison uses
            // created_at before the ×1000 scaling, so the stored value must be in the same seconds
            // unit. An equal time counts as read.
            if (time > spUtil.getLong("unreadTime")) {
                holder.mImUnread.setVisibility(View.VISIBLE);
            } else {
                holder.mImUnread.setVisibility(View.GONE);
            }
            // Seconds to milliseconds, e.g. 1500000000 becomes 1500000000000.
            holder.mTvTime.setText(DateUtil.transferLongToDate("MM-dd HH:mm", time * 1000));

            CricleListBean cricleBean = bean.getCatCircle();
            if (cricleBean != null) {
                String imgUrls = cricleBean.getImage_urls();
                if (!TextUtils.isEmpty(imgUrls)) {
                    // Only the first URL is loaded. A string of only commas splits to an empty
                    // array and takes the else branch.
                    String[] imgUrlArr = imgUrls.split(",");
                    if (imgUrlArr != null && imgUrlArr.length > 0) {
                        // Both visibilities are set in each branch because holders are recycled
                        // between rows.
                        holder.mImCricleImage.setVisibility(View.VISIBLE);
                        holder.mTvCatCircleContent.setVisibility(View.GONE);
                        Glide.with(mContext).load(imgUrlArr[0]).placeholder(R.drawable.ic_default_img).into(holder.mImCricleImage);
                    } else {
                        holder.mImCricleImage.setVisibility(View.GONE);
                        holder.mTvCatCircleContent.setVisibility(View.VISIBLE);
                        holder.mTvCatCircleContent.setText(cricleBean.getContent());
                    }
                } else {
                    holder.mImCricleImage.setVisibility(View.GONE);
                    holder.mTvCatCircleContent.setVisibility(View.VISIBLE);
                    holder.mTvCatCircleContent.setText(cricleBean.getContent());
                }
                // The comment text is set only when the commented post is present.
                holder.mTvCommentContent.setText(bean.getContent());
            } else {
                holder.mImCricleImage.setVisibility(View.GONE);
                holder.mTvCatCircleContent.setVisibility(View.GONE);
            }
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    // Passes the position captured at bind time.
                    onClick.onClick(bean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    /**
     * Appends rather than replaces. Pair with clear() to reload, then notify the adapter.
     */
    public void setData(List<CricleCommentBean> data) {
        mListData.addAll(data);
    }

    public void setOnClick(DialogOnClickByIndex<CricleCommentBean> onClick) {
        this.onClick = onClick;
    }

    public void clear() {
        mListData.clear();
    }

    class ViewHold extends RecyclerView.ViewHolder {
        ImageView mImAvatar;
        TextView mTvName;
        TextView mTvTime;
        ImageView mImCricleImage;
        TextView mTvCatCircleContent;
        TextView mTvCommentContent;
        ImageView mImUnread;
        View view;

        public ViewHold(View itemView) {
            super(itemView);
            mImAvatar = (ImageView) itemView.findViewById(R.id.im_avatar);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mImCricleImage = (ImageView) itemView.findViewById(R.id.im_cricle_image);
            mTvCatCircleContent = (TextView) itemView.findViewById(R.id.tv_cat_circle_content);
            mTvCommentContent = (TextView) itemView.findViewById(R.id.tv__comment_content);
            mImUnread = (ImageView) itemView.findViewById(R.id.im_unread);
            view = itemView;
        }
    }
}
