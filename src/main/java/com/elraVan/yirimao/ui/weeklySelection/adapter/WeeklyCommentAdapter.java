/*
 * Binds a comment list of two sections into one RecyclerView: featured comments from mListSelect
 * come first, then ordinary comments from mListData, and getCommentInfo maps a combined position
 * back to one list. onBindViewHolder shows a header on the first row of each section, fills in
 * avatar, name, time and like state, and formats replies with the parent author's name. Clicks on
 * a row or on its like area go out through the two DialogOnClickByIndex listeners with the comment
 * and its combined position. Only removeByIndex notifies the view, so callers must refresh it
 * themselves after setData, setmListSelect, setItem, addData, setTotalRow or clear.
 */
package com.elraVan.yirimao.ui.weeklySelection.adapter;

import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telrofen.cmnObject.util.DateUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.card.CommentInfo;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionComment;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.foundation.glide.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class WeeklyCommentAdapter extends RecyclerView.Adapter<WeeklyCommentAdapter.ViewHold> {
    private boolean isFlush;
    /**
     * Count shown in the all-comments header. setTotalRow sets it and addData increments it, but
     * removeByIndex and clear leave it unchanged.
     */
    private int                                           totalRows;
    private Context                                       mContext;
    private DialogOnClickByIndex<WeeklySelectionComment> onPariseClick;
    private DialogOnClickByIndex<WeeklySelectionComment> onClick;
    /**
     * Featured comments, shown before mListData. setmListSelect stores the given list itself, so
     * later changes the caller makes to that list show up here.
     */
    private List<WeeklySelectionComment> mListSelect = new ArrayList<>();
    private List<WeeklySelectionComment> mListData   = new ArrayList<>();

    public WeeklyCommentAdapter(Context context) {
        mContext = context;
    }

    public WeeklyCommentAdapter(Context mContext, List<WeeklySelectionComment> listData) {
        this.mContext = mContext;
        this.mListData = listData;
    }

    public void setFlush(boolean flush) {
        isFlush = flush;
    }

    public void setOnPariseClick(DialogOnClickByIndex<WeeklySelectionComment> onPariseClick) {
        this.onPariseClick = onPariseClick;
    }

    public void setOnClick(DialogOnClickByIndex<WeeklySelectionComment> onClick) {
        this.onClick = onClick;
    }

    @Override
    public int getItemCount() {
        // Both sections together; for example, 2 featured and 5 ordinary comments give 7 rows.
        return mListData.size() + mListSelect.size();
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.listadapter_cricle_comment_and_title, null);
        ViewHold viewHold = new ViewHold(inflate);
        return viewHold;
    }

    @Override
    public void onBindViewHolder(final ViewHold holder, final int position) {
        final WeeklySelectionComment bean = getCommentInfo(position);
        // When there are featured comments, row 0 carries the featured header and hides its
        // divider line if that section holds only one comment. Other featured rows show no header.
        if (mListSelect.size() > 0) {
            if (position == 0) {
                holder.mTvTitle.setText("精彩评论");
                holder.mTvTitle.setVisibility(View.VISIBLE);
                holder.mRlTitle.setVisibility(View.VISIBLE);
                if (mListSelect.size() == 1) {
                    holder.mViewCommentLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.mViewCommentLine.setVisibility(View.VISIBLE);
                }
            } else {
                holder.mTvTitle.setVisibility(View.GONE);
                holder.mRlTitle.setVisibility(View.GONE);
                holder.mViewCommentLine.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mRlTitle.setVisibility(View.GONE);
            holder.mViewCommentLine.setVisibility(View.VISIBLE);
        }
        // The row whose index equals the featured count is the first ordinary comment and gets the
        // all-comments header with totalRows; with 2 featured rows that is row 2, and with none it
        // is row 0. Later rows hide the header, and the else branch covers featured rows, which
        // only hide the top marker.
        if (position == mListSelect.size()) {
            holder.mTvTop.setVisibility(View.VISIBLE);
            holder.mTvTitle.setText("全部评论(" + totalRows + ")");
            holder.mTvTitle.setVisibility(View.VISIBLE);
            holder.mRlTitle.setVisibility(View.VISIBLE);
        } else if (position > mListSelect.size()) {
            holder.mTvTop.setVisibility(View.GONE);
            holder.mRlTitle.setVisibility(View.GONE);
            holder.mTvTitle.setVisibility(View.GONE);
        } else {
            holder.mTvTop.setVisibility(View.GONE);
        }
        if (bean.getUser() != null) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_default_avatar)
                    .transform(new GlideCircleTransform(mContext));

            Glide.with(mContext).load(bean.getUser().getAvatar()).apply(options).into(holder.mImAvatar);
            holder.mTvName.setText(bean.getUser().getNickname());
            // getCreatedAt is treated as seconds. Multiplying by 1000L turns it into milliseconds
            // in long arithmetic before it is formatted as month-day hour:minute.
            holder.mTvTime.setText(DateUtil.transferLongToDate("MM-dd HH:mm", bean.getCreatedAt() * 1000L).trim());
        }
        // A zero or negative like count shows empty text rather than a number.
        if (bean.getLikeCount() > 0) {
            holder.mTvCommentParise.setText(bean.getLikeCount() + "");
        } else {
            holder.mTvCommentParise.setText("");
        }
        // The like icon sits at the end side of the text and switches between the liked and
        // unliked drawables.
        if (bean.isLiked()) {
            holder.mTvCommentParise.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_like_small, 0);
        } else {
            holder.mTvCommentParise.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_unlike_small, 0);
        }
        // The listener captures the position from this bind. removeByIndex calls
        // notifyDataSetChanged so rows are rebound with current positions, but after the other
        // mutators the caller must notify.
        holder.mLLParise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPariseClick != null) {
                    onPariseClick.onClick(bean, position);
                }
            }
        });
        String comment = bean.getContent();
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (bean != null) {
            CommentInfo parentComment = bean.getParentComment();
            if (parentComment != null) {
                UserBean user = parentComment.getUser();
                if (user != null) {
                    String userName = user.getNickname();
                    // Reply text is a two-character prefix, then @, the nickname, a full-width
                    // colon and the comment.
                    String full = String.format("回复@%s：%s", userName, comment);
                    SpannableString ss = new SpannableString(full);
                    // Colours from index 2 up to name length plus 3 (exclusive), which covers the
                    // @ and the nickname; for the nickname Ann the span runs from 2 to 6 over
                    // @Ann.
                    ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_929292)), 2, userName.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.append(ss);
                    holder.mTvContent.setText(sb);
                    // The parent comment is quoted below as nickname, colon and content. Rows
                    // without a parent or a parent user hide it, so reused holders keep no stale
                    // text.
                    holder.mTvParentComment.setText(user.getNickname() + "：" + parentComment.getContent());
                    holder.mTvParentComment.setVisibility(View.VISIBLE);
                } else {
                    holder.mTvContent.setText(comment);
                    holder.mTvParentComment.setVisibility(View.GONE);
                }
            } else {
                holder.mTvContent.setText(comment);
                holder.mTvParentComment.setVisibility(View.GONE);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(bean, position);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Appends rather than replaces; clear empties only this section first.
     */
    public void setData(List<WeeklySelectionComment> listData) {
        this.mListData.addAll(listData);
    }

    public void setmListSelect(List<WeeklySelectionComment> listSelect) {
        this.mListSelect = listSelect;
    }

    /**
     * Replaces one comment at a combined position, using the same split as getCommentInfo; with 2
     * featured comments, position 3 writes mListData index 1.
     */
    public void setItem(WeeklySelectionComment commentInfo, int position) {
        if (position < mListSelect.size()) {
            mListSelect.set(position, commentInfo);
        } else {
            mListData.set(position - mListSelect.size(), commentInfo);
        }
    }
    public void setTotalRow(int total) {
        this.totalRows = total;
    }

    /**
     * Empties only the ordinary section; the featured comments and totalRows stay.
     */
    public void clear() {
        this.mListData.clear();
    }

    /**
     * Removes the comment at a combined position, then notifies the whole list; totalRows is left
     * unchanged.
     */
    public void removeByIndex(int position) {
        if (position < mListSelect.size()) {
            mListSelect.remove(position);
        } else {
            mListData.remove(position - mListSelect.size());
        }
        notifyDataSetChanged();
    }

    private WeeklySelectionComment getCommentInfo(int position) {
        // Below the featured count the position indexes mListSelect, otherwise it is offset into
        // mListData; with 2 featured comments, position 4 reads mListData index 2.
        return position < mListSelect.size() ? mListSelect.get(position) : mListData.get(position - mListSelect.size());
    }

    /**
     * Counts the new comment and puts it at the top of the ordinary section, just under the
     * all-comments header.
     */
    public void addData(WeeklySelectionComment commentInfo) {
        totalRows++;
        mListData.add(0, commentInfo);
    }

    /**
     * Caches the views of one inflated row so binding does not repeat findViewById lookups.
     */
    class ViewHold extends RecyclerView.ViewHolder {
        View        view;
        ImageView mImAvatar;
        TextView mTvName;
        TextView mTvTime;
        TextView mTvContent;
        TextView mTvCommentParise;
        TextView mTvParentComment;
        TextView mTvTitle;
        private RelativeLayout mRlTitle;
        TextView mTvTop;
        View mViewCommentLine;
        LinearLayout mLLParise;

        public ViewHold(View itemView) {
            super(itemView);
            mImAvatar = (ImageView) itemView.findViewById(R.id.im_avatar);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mTvCommentParise = (TextView) itemView.findViewById(R.id.tv_comment_parise);
            mTvParentComment = (TextView) itemView.findViewById(R.id.tv_parent_comment);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mViewCommentLine = itemView.findViewById(R.id.view_comment_line);
            mRlTitle = (RelativeLayout) itemView.findViewById(R.id.rl_title);
            mTvTop = (TextView) itemView.findViewById(R.id.tv_top);
            mLLParise = (LinearLayout) itemView.findViewById(R.id.ll_parise);

        }
    }
}
