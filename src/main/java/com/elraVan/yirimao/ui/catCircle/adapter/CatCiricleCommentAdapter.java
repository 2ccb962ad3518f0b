/*
 * Backs a RecyclerView of comments built from two lists: the mListSelect rows come first and the
 * mListData rows follow, so each adapter position maps to one list by comparing it with
 * mListSelect.size(). onBindViewHolder gets each row through getCommentInfo. It shows a heading
 * above position 0 when selected rows exist, and a heading carrying totalRows above the first
 * mListData row. It then fills in the avatar, name, time, like count and reply text. Row taps and
 * like taps go, with the bean and its bind-time position, to the listeners set by setOnClick and
 * setOnPariseClick. setData, setItem, addData and clear change the lists without notifying, so
 * callers must refresh the view themselves; removeByIndex notifies on its own.
 */
package com.elraVan.yirimao.ui.catCircle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import com.elraVan.yirimao.foundation.Stats;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.foundation.glide.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class CatCiricleCommentAdapter extends RecyclerView.Adapter<CatCiricleCommentAdapter.ViewHold> {
    /**
     * Ordinary comments, shown after every selected comment; adapter position p maps here to index
     * p - mListSelect.size().
     */
    private List<CommentInfo> mListData = new ArrayList<>();
    private Context mContext;
    /**
     * Selected comments at positions 0 to mListSelect.size() - 1; setmListSelect replaces this
     * reference with the caller's list.
     */
    private List<CommentInfo> mListSelect = new ArrayList<>();
    private DialogOnClickByIndex<CommentInfo> onClick;
    /**
     * Count shown in the heading above the first mListData row; it is set by setTotalRow and
     * raised by one in addData, so it need not equal mListData.size().
     */
    private int totalRows;
    private DialogOnClickByIndex<CommentInfo> onPariseClick;
    /**
     * Matched in the like listener against four labels to choose which stats label to record; for
     * any other value no stat is recorded, but the listener still runs.
     */
    private String type;
    private boolean isFlush;

    @Override
    public int getItemCount() {
        // Example: 2 selected and 10 ordinary comments give 12 rows.
        return mListData.size() + mListSelect.size();
    }

    public CatCiricleCommentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public CatCiricleCommentAdapter(Context mContext, List<CommentInfo> mListData) {
        this.mContext = mContext;
        // The given list is kept as is, so later setData, addData and clear calls change the
        // caller's list as well.
        this.mListData = mListData;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFlush(boolean flush) {
        isFlush = flush;
    }

    public void setOnPariseClick(DialogOnClickByIndex<CommentInfo> onPariseClick) {
        this.onPariseClick = onPariseClick;
    }

    public void setOnClick(DialogOnClickByIndex<CommentInfo> onClick) {
        this.onClick = onClick;
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses this one layout; its heading views are shown or hidden per position in
        // onBindViewHolder.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_cricle_comment_and_title, null);
        ViewHold viewHold = new ViewHold(view);
        return viewHold;
    }

    @Override
    public void onBindViewHolder(ViewHold hold, final int position) {
        final CommentInfo bean = getCommentInfo(position);
        // Heading visibility is set on every bind because holders are recycled, and a holder that
        // once showed a heading must hide it again.
        if (mListSelect.size() > 0) {
            if (position == 0) {
                hold.mTvTitle.setText("精彩评论");
                hold.mTvTitle.setVisibility(View.VISIBLE);
                hold.mRlTitle.setVisibility(View.VISIBLE);
                // With exactly one selected comment the separator is made INVISIBLE, so it keeps
                // its space but is not drawn; otherwise it is shown.
                if (mListSelect.size() == 1) {
                    hold.mViewCommentLine.setVisibility(View.INVISIBLE);
                } else {
                    hold.mViewCommentLine.setVisibility(View.VISIBLE);
                }
            } else {
                hold.mTvTitle.setVisibility(View.GONE);
                hold.mRlTitle.setVisibility(View.GONE);
                hold.mViewCommentLine.setVisibility(View.VISIBLE);
            }
        } else {
            hold.mRlTitle.setVisibility(View.GONE);
            hold.mViewCommentLine.setVisibility(View.VISIBLE);
        }
        // This check runs after the one above and overrides it. Position mListSelect.size() is the
        // first ordinary comment and gets the heading with totalRows. For example, with 2 selected
        // comments position 2 shows it, and with none position 0 does.
        if (position == mListSelect.size()) {
            hold.mTvTop.setVisibility(View.VISIBLE);
            hold.mTvTitle.setText("全部评论(" + totalRows + ")");
            hold.mTvTitle.setVisibility(View.VISIBLE);
            hold.mRlTitle.setVisibility(View.VISIBLE);
        } else if (position > mListSelect.size()) {
            hold.mTvTop.setVisibility(View.GONE);
            hold.mRlTitle.setVisibility(View.GONE);
            hold.mTvTitle.setVisibility(View.GONE);

        } else {
            // Only selected rows reach here; they keep the heading state set above and only hide
            // mTvTop.
            hold.mTvTop.setVisibility(View.GONE);
        }
        // Without a user, avatar, name and time are reset to the default avatar and empty text.
        if (bean.getUser() != null) {
            RequestOptions options1 = new RequestOptions();
            options1.placeholder(R.drawable.ic_default_avatar);
            options1.transform(new GlideCircleTransform(mContext));
            Glide.with(mContext).load(bean.getUser().getAvatar()).apply(options1).into(hold.mImAvatar);
            hold.mTvName.setText(bean.getUser().getNickname());
            // The 1000L factor makes the product a long, so createdAt is scaled by a thousand
            // without int overflow before it is formatted and trimmed.
            hold.mTvTime.setText(DateUtil.transferLongToDate("MM-dd HH:mm", bean.getCreatedAt() * 1000L).trim());
        } else {
            Glide.with(mContext).clear(hold.mImAvatar);
            hold.mImAvatar.setImageResource(R.drawable.ic_default_avatar);
            hold.mTvName.setText("");
            hold.mTvTime.setText("");
        }
        // A count of zero or less leaves the text blank instead of showing 0.
        if (bean.getLikeCount() > 0) {
            hold.mTvCommentParise.setText(bean.getLikeCount() + "");
        } else {
            hold.mTvCommentParise.setText("");
        }
        // The like icon sits in the end slot of the count text and is swapped on every bind, so
        // recycled rows show the right state.
        if (bean.isLiked()) {
            hold.mTvCommentParise.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_like_small, 0);
        } else {
            hold.mTvCommentParise.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_unlike_small, 0);
        }
        // A new listener is set on each bind so that it captures this row's bean and the position
        // at bind time.
        hold.mLLParise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stats stats = new Stats(mContext);
                if (type == "猫图评论点赞") {
                    stats.like("猫图评论点赞");
                } else if (type == "猫文评论点赞") {
                    stats.like("猫文评论点赞");
                } else if (type == "猫贴士评论点赞") {
                    stats.like("猫贴士评论点赞");
                } else if (type == "每周精选评论点赞") {
                    stats.like("每周精选评论点赞");
                }
                // The callback runs whether or not a stat was recorded above.
                if (onPariseClick != null) {
                    onPariseClick.onClick(bean, position);
                }
            }
        });

        String content = bean.getContent();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (bean != null) {
            CommentInfo parentComment = bean.getParentComment();
            if (parentComment != null) {
                UserBean user = parentComment.getUser();
                if (user != null) {
                    String nickname = user.getNickname();
                    // The grey span covers the @ and the nickname after the two-character prefix.
                    // With a three-letter nickname it runs from index 2 to 6, which leaves the
                    // separator and the content uncoloured.
                    String text = String.format("回复@%s：%s", nickname, content);
                    SpannableString spannableString = new SpannableString(text);
                    ForegroundColorSpan foregroundColorSpan0 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_929292)); //设置字体颜色
                    spannableString.setSpan(foregroundColorSpan0, 2, 3 + nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(spannableString);
                    hold.mTvContent.setText(builder);
                    // The parent comment is also quoted in its own view, as the nickname followed
                    // by its content.
                    hold.mTvParentComment.setText(user.getNickname() + "：" + parentComment.getContent());
                    hold.mTvParentComment.setVisibility(View.VISIBLE);
                } else {
                    // With no parent author, the plain content is shown and the quote is hidden.
                    hold.mTvContent.setText((content));
                    hold.mTvParentComment.setVisibility(View.GONE);
                }
            } else {
                hold.mTvContent.setText(content);
                hold.mTvParentComment.setVisibility(View.GONE);
            }
        }
        // Row taps pass the same bean and bind-time position as like taps.
        hold.itemView.setOnClickListener(new View.OnClickListener() {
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
     * Caches the row's views once per inflated layout so that binding does no lookups.
     */
    class ViewHold extends RecyclerView.ViewHolder {
        ImageView mImAvatar;
        TextView mTvName;
        TextView mTvCommentParise;
        TextView mTvContent;
        TextView mTvTime;
        TextView mTvParentComment;
        TextView mTvTitle;
        View view;
        View mViewCommentLine;
        private RelativeLayout mRlTitle;
        TextView mTvTop;
        LinearLayout mLLParise;

        public ViewHold(final View view) {
            super(view);
            this.mImAvatar = (ImageView) view.findViewById(R.id.im_avatar);
            this.mTvName = (TextView) view.findViewById(R.id.tv_name);
            this.mTvTime = (TextView) view.findViewById(R.id.tv_time);
            this.mTvContent = (TextView) view.findViewById(R.id.tv_content);
            this.mTvCommentParise = (TextView) view.findViewById(R.id.tv_comment_parise);
            this.mTvParentComment = (TextView) view.findViewById(R.id.tv_parent_comment);
            this.mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            this.mViewCommentLine = view.findViewById(R.id.view_comment_line);
            this.mRlTitle = view.findViewById(R.id.rl_title);
            this.mTvTop = view.findViewById(R.id.tv_top);
            this.mLLParise = view.findViewById(R.id.ll_parise);
        }
    }

    /**
     * Appends to mListData without notifying the RecyclerView.
     */
    public void setData(List<CommentInfo> list) {
        mListData.addAll(list);
    }

    public void setmListSelect(List<CommentInfo> mListSelect) {
        this.mListSelect = mListSelect;
    }

    /**
     * Replaces the comment at an adapter position using the same split as getCommentInfo; no
     * notify is sent.
     */
    public void setItem(CommentInfo item, int position) {
        if (position < mListSelect.size()) {
            this.mListSelect.set(position, item);
        } else {
            this.mListData.set(position - mListSelect.size(), item);
        }
    }

    public void setTotalRow(int totalRow) {
        this.totalRows = totalRow;
    }

    /**
     * Empties only the ordinary comments; selected comments and totalRows stay as they are.
     */
    public void clear() {
        mListData.clear();
    }

    /**
     * Removes from whichever list owns the position, then refreshes every row; totalRows is not
     * lowered.
     */
    public void removeByIndex(int position) {
        if (position < mListSelect.size()) {
            this.mListSelect.remove(position);
        } else {
            this.mListData.remove(position - mListSelect.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Positions below the selected count read mListSelect, and later ones read mListData shifted
     * by that count. For example, with 3 selected, position 5 reads mListData index 2.
     */
    private CommentInfo getCommentInfo(int position) {
        if (position < mListSelect.size()) {
            return mListSelect.get(position);
        } else {
            return this.mListData.get(position - mListSelect.size());
        }
    }

    /**
     * Inserts at the top of the ordinary comments, directly under the totalRows heading, and
     * raises totalRows; the caller must notify.
     */
    public void addData(CommentInfo commentInfo) {
        totalRows++;
        this.mListData.add(0, commentInfo);
    }
}
