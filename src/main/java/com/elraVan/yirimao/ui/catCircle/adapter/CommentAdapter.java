/*
 * Binds one list of CatCircleCommentBean into comment rows that show avatar, nickname, time, like
 * count and an optional reply prefix. Like taps on the count text and taps on the row call the
 * listeners set through setOnPariseClick and setOnClick, with the bean and the position at bind
 * time. setData, addItem and clear change the list without notifying, while removeItem,
 * removeByIndex and reflushData refresh every row themselves.
 */
package com.elraVan.yirimao.ui.catCircle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telrofen.cmnObject.util.DateUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catCircle.CatCircleCommentBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.foundation.glide.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHold> {
    /**
     * The sole source of rows; position maps directly to index.
     */
    private List<CatCircleCommentBean> mListData = new ArrayList<>();
    private Context mContext;
    private DialogOnClickByIndex<CatCircleCommentBean> onClick;
    private DialogOnClickByIndex<CatCircleCommentBean> onPariseClick;

    public CommentAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnPariseClick(DialogOnClickByIndex<CatCircleCommentBean> onPariseClick) {
        this.onPariseClick = onPariseClick;
    }

    public void setData(List<CatCircleCommentBean> list) {
        mListData.addAll(list);
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_cricle_comment, null);
        ViewHold viewHold = new ViewHold(view);
        return viewHold;
    }

    @Override
    public void onBindViewHolder(ViewHold hold, final int position) {
        final CatCircleCommentBean bean = mListData.get(position);
        // Multiplying by 1000L makes the product a long, scaling createdAt by a thousand before it
        // is formatted.
        String time = DateUtil.transferLongToDate("MM-dd HH:mm", bean.getCreatedAt() * 1000L);
        hold.mTvTime.setText(time);
        UserBean user = bean.getUser();
        //评论
        CatCircleCommentBean parentComment = bean.getParentComment();
        String content = bean.getContent();

        // A count of zero or less leaves the text blank.
        if (bean.getLikeCount() > 0) {
            hold.mTvCricleComment.setText(bean.getLikeCount() + "");
        } else {
            hold.mTvCricleComment.setText("");
        }
        // Each branch sets both the text colour and the end-side icon, so recycled rows never keep
        // the previous like state.
        if (bean.isLiked()) {
            hold.mTvCricleComment.setTextColor(mContext.getResources().getColor(R.color.color_FF7075));
            hold.mTvCricleComment.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_like_small, 0);
        } else {
            hold.mTvCricleComment.setTextColor(mContext.getResources().getColor(R.color.color_929292));
            hold.mTvCricleComment.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_unlike_small, 0);
        }
        // Empty or null content is replaced by the literal text "null" before it is formatted or
        // shown.
        if (TextUtils.isEmpty(content)) {
            content = "null";
        }
        // The placeholder and the circular transform are shared by both avatar branches below.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_default_avatar);
        options.transform(new GlideCircleTransform(mContext));
        if (user != null) {
            hold.mTvName.setText(user.getNickname());
            Glide.with(mContext).load(user.getAvatar()).apply(options).into(hold.mImAvatar);
        } else {
            hold.mTvName.setText("");
            Glide.with(mContext).load("").apply(options).into(hold.mImAvatar);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (parentComment != null) {
            UserBean parentAccount = parentComment.getUser();
            if (parentAccount != null) {
                String nickname = parentAccount.getNickname();
                // The grey span covers only the nickname after the two-character prefix. With a
                // four-letter nickname it spans indices 2 to 6, which leaves the colon and the
                // content uncoloured.
                String text = String.format("回复%s:%s", nickname, content);
                SpannableString spannableString = new SpannableString(text);
                ForegroundColorSpan foregroundColorSpan0 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_929292)); //设置字体颜色
                spannableString.setSpan(foregroundColorSpan0, 2, 2 + nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
                hold.mTvContent.setText(builder);
            } else {
                // With no parent author, only the content is shown.
                hold.mTvContent.setText((content));
            }
        } else {
            hold.mTvContent.setText(content);
        }

        hold.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(bean, position);
                }
            }
        });
        // Like taps are taken on the count text itself, not on a wrapping layout.
        hold.mTvCricleComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPariseClick != null) {
                    onPariseClick.onClick(bean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    /**
     * Ids equal positions, so they shift whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Puts the new comment at position 0 without notifying.
     */
    public void addItem(CatCircleCommentBean commentBean) {
        this.mListData.add(0, commentBean);
    }

   /**
    * Has the same effect as removeByIndex: removes one row, then refreshes every row.
    */
   public void removeItem(int position) {
       this.mListData.remove(position);
       notifyDataSetChanged();
    }

    /**
     * Replaces the bean at index in place and redraws all rows.
     */
    public void reflushData(int index,CatCircleCommentBean commentBean) {
        this.mListData.set(index,commentBean);
        notifyDataSetChanged();
    }

    public void setOnClick(DialogOnClickByIndex<CatCircleCommentBean> onClick) {
        this.onClick = onClick;
    }

    /**
     * Position 0 reports type 0 and every other row reports type 1, but onCreateViewHolder ignores
     * the type and inflates the same layout for both.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Holds the row views found once in the constructor for reuse on each bind.
     */
    class ViewHold extends RecyclerView.ViewHolder {
        private TextView mTvTime;
        private TextView mTvContent;
        private ImageView mImAvatar;
        private TextView mTvName;
        private RecyclerView mRcvImage;
        private TextView mTvCricleComment;
        private TextView mTvPariseCount;
        private TextView mTvCommentCount;
        private TextView mTvNickName;
        private TextView mTvTopContent;
        private ImageView mImTopAvatar;

        public ViewHold(View view) {
            super(view);
            this.mTvTime = (TextView) view.findViewById(R.id.tv_time);
            this.mTvContent = (TextView) view.findViewById(R.id.tv_content);
            this.mImAvatar = (ImageView) view.findViewById(R.id.im_avatar);
            this.mTvName = (TextView) view.findViewById(R.id.tv_name);
            this.mTvCricleComment = (TextView) view.findViewById(R.id.tv_Cricle_comment_parise);
        }
    }

    public void removeByIndex(int position) {
        mListData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying.
     */
    public void clear() {
        mListData.clear();
    }
}
