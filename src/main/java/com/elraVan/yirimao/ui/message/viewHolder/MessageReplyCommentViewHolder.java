/*
 * Binds one reply comment into a list row. The row shows the formatted time, the author's name and
 * avatar, the like count and liked state, and the text, which is prefixed with the replied-to
 * user's nickname when the comment has a parent. The host must call setContext before binding,
 * because setData reads colors and pixel density through mContext. It may also call
 * setOnPariseClick to receive taps on the like count. Each tap reports the bound comment and its
 * index in the adapter's data list, with header rows left out.
 */
package com.elraVan.yirimao.ui.message.viewHolder;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.telrofen.cmnObject.util.DateUtil;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catCircle.CatCircleCommentBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.EasyRecyclerArrayAdapter;
import com.elraVan.yirimao.foundation.PixelDensityUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.foundation.glide.GlideCircleTransform;

/**
 * 回复评论
 */

public class MessageReplyCommentViewHolder extends BaseViewHolder<CatCircleCommentBean> {

    /**
     * Supplied only through setContext; the constructor never sets it, so it stays null until the
     * host provides it.
     */
    private Context mContext;
    private TextView mTvTime;
    private TextView mTvContent;
    private SimpleDraweeView mImAvatar;
    private TextView mTvName;
    private TextView mTvCricleComment;
    //点赞
    private DialogOnClickByIndex<CatCircleCommentBean> onPariseClick;

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setOnPariseClick(DialogOnClickByIndex<CatCircleCommentBean> onPariseClick) {
        this.onPariseClick = onPariseClick;
    }

    /**
     * Inflates the row layout through the base class and looks up each child view once, so setData
     * only updates cached views.
     */
    public MessageReplyCommentViewHolder(ViewGroup parent) {
        super(parent, R.layout.activity_message_chart_list_item);

        mTvTime = itemView.findViewById(R.id.tv_time);
        mTvContent = itemView.findViewById(R.id.tv_content);
        mImAvatar = itemView.findViewById(R.id.im_avatar);
        mTvName = itemView.findViewById(R.id.tv_name);
        mTvCricleComment = itemView.findViewById(R.id.tv_Cricle_comment_parise);
    }

    @Override
    public void setData(final CatCircleCommentBean commentBean) {
        // createdAt is read as seconds and scaled to milliseconds; the L suffix keeps the product
        // in long, e.g. 1700 becomes 1700000 ms.
        String createTime = DateUtil.transferLongToDate("MM-dd HH:mm", commentBean.getCreatedAt() * 1000L);
        mTvTime.setText(createTime);
        UserBean user = commentBean.getUser();
        CatCircleCommentBean parentComment = commentBean.getParentComment();
        String content = commentBean.getContent();
        // A count of zero or less leaves the text empty instead of showing 0.
        if (commentBean.getLikeCount() > 0) {
            mTvCricleComment.setText(commentBean.getLikeCount() + "");
        } else {
            mTvCricleComment.setText("");
        }
        if (commentBean.isLiked()) {
            mTvCricleComment.setTextColor(mContext.getResources().getColor(R.color.color_FF7075));
            mTvCricleComment.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_like_small, 0);
        } else {
            mTvCricleComment.setTextColor(mContext.getResources().getColor(R.color.color_929292));
            mTvCricleComment.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_unlike_small, 0);
        }
        // Null or empty content is replaced by the literal text "null" before it is shown.
        if (TextUtils.isEmpty(content)) {
            content = "null";
        }
        // These circle-cropped placeholder options are applied only in the branch where the
        // comment has no user.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_default_avatar).transform(new GlideCircleTransform(mContext));
        if (user != null) {
            mTvName.setText(user.getNickname());
            // The avatar is requested at 35 units times the density factor, so a factor of 3 asks
            // for a 105 by 105 image.
            int scale = PixelDensityUtil.PixelDensity(mContext);
            mImAvatar.setImageURI(OSSUtil.resizeImageUrl(user.getAvatar(),35 * scale, 35 * scale));
        } else {
            mTvName.setText("");
            Glide.with(mContext).load("").apply(options).into(mImAvatar);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (parentComment != null) {
            UserBean parentUser = parentComment.getUser();
            if (parentUser != null) {
                String toNickName = parentUser.getNickname();
                // The text always starts with the two-character prefix 回复, so the nickname runs
                // from index 2 to 2 plus its length; for a three-letter nickname the grey span
                // covers indices 2 to 5 and leaves the colon and the content in the default color.
                String comments = String.format("回复%s:%s", toNickName, content);
                SpannableString span = new SpannableString(comments);
                span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_929292)), 2, toNickName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(span);
                mTvContent.setText(builder);
            } else {
                mTvContent.setText(content);
            }
        } else {
            mTvContent.setText(content);
        }
        // A new listener replaces the old one on every bind, so it captures the comment currently
        // shown; with no callback set, taps do nothing.
        mTvCricleComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPariseClick != null) {
                    EasyRecyclerArrayAdapter adapter = (EasyRecyclerArrayAdapter) getOwnerAdapter();
                    // Subtracting the header count turns the adapter position into a data-list
                    // index, e.g. adapter position 3 with one header gives 2.
                    int position = getAdapterPosition() - adapter.getHeaderCount();
                    onPariseClick.onClick(commentBean, position);
                }
            }
        });
    }
}
