/*
 * Binds one comment row of the weekly selection list. setData shows or hides a section heading
 * depending on whether the comment is in the featured group and whether it is first in its group.
 * It then fills in the avatar, name, time and like state. The text is shown either plainly or as a
 * reply: a grey @nickname prefix plus a quoted parent line. The hosting adapter must call
 * setContext before setData, because the reply colour is read from mContext. It may also register
 * onPariseClick, which receives the comment and its index among data items.
 */
package com.elraVan.yirimao.ui.weeklySelection.viewHolder;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.telrofen.cmnObject.util.DateUtil;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.card.CommentInfo;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionComment;
import com.elraVan.yirimao.foundation.EasyRecyclerArrayAdapter;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;

public class WeeklySelectionCommentViewHolder extends BaseViewHolder<WeeklySelectionComment> {

    SimpleDraweeView mImAvatar;
    TextView mTvName;
    TextView mTvTime;
    TextView mTvContent;
    TextView mTvCommentParise;
    View view;
    TextView mTvParentComment;
    TextView mTvTitle;
    View mViewCommentLine;
    private RelativeLayout mRlTitle;
    TextView mTvTop;
    LinearLayout mLLParise;
    private Context mContext;

    /**
     * Optional callback for the like area; while it is null, taps on the area do nothing.
     */
    private DialogOnClickByIndex<WeeklySelectionComment> onPariseClick;

    public void setOnPariseClick(DialogOnClickByIndex<WeeklySelectionComment> onPariseClick) {
        this.onPariseClick = onPariseClick;
    }


    public WeeklySelectionCommentViewHolder(ViewGroup parent) {
        super(parent, R.layout.listadapter_cricle_comment_and_title);

        mImAvatar = (SimpleDraweeView) itemView.findViewById(R.id.im_avatar);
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

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void setData(final WeeklySelectionComment bean) {

        // Only the first item of each group shows the heading. The featured group gets a fixed
        // heading text; the full list gets a heading with getTotalRows() in parentheses, plus the
        // top marker and divider line. Every later item hides the heading, so it appears once per
        // group.
        if (bean.isSelected()) {
            if (bean.isFirst()) {
                mTvTitle.setText("精彩评论");
                mTvTitle.setVisibility(View.VISIBLE);
                mRlTitle.setVisibility(View.VISIBLE);
            } else {
                mTvTitle.setVisibility(View.GONE);
                mRlTitle.setVisibility(View.GONE);
            }
        } else {
            mRlTitle.setVisibility(View.GONE);
            mViewCommentLine.setVisibility(View.VISIBLE);
            if (bean.isFirst()) {
                mTvTop.setVisibility(View.VISIBLE);
                mTvTitle.setText("全部评论(" + bean.getTotalRows() + ")");
                mTvTitle.setVisibility(View.VISIBLE);
                mRlTitle.setVisibility(View.VISIBLE);
            } else {
                mTvTop.setVisibility(View.GONE);
                mRlTitle.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.GONE);
            }
        }


        if (bean.getUser() != null) {
            mImAvatar.setImageURI(OSSUtil.resizeImageUrl(bean.getUser().getAvatar(), 90, 90));
            mTvName.setText(bean.getUser().getNickname());
            // getCreatedAt() is multiplied by 1000L to turn seconds into milliseconds in long
            // arithmetic. For example, 1700000000 becomes 1700000000000, which is then formatted
            // as month-day hour:minute.
            mTvTime.setText(DateUtil.transferLongToDate("MM-dd HH:mm", bean.getCreatedAt() * 1000L).trim());
        } else {
            // The cast selects the Uri overload of setImageURI, since a bare null would also match
            // the String overload. Clearing all three views keeps a recycled row from showing the
            // previous user.
            mImAvatar.setImageURI((Uri) null);
            mTvName.setText("");
            mTvTime.setText("");
        }
        // A zero or negative like count shows empty text rather than 0.
        if (bean.getLikeCount() > 0) {
            mTvCommentParise.setText(bean.getLikeCount() + "");
        } else {
            mTvCommentParise.setText("");
        }
        if (bean.isLiked()) {
            mTvCommentParise.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_like_small, 0);
        } else {
            mTvCommentParise.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_unlike_small, 0);
        }
        //点击点赞按钮
        mLLParise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind so it captures the current bean. The
                // index is worked out at tap time: for example, adapter position 5 with 2 headers
                // gives data index 3. The owning adapter is cast to EasyRecyclerArrayAdapter to
                // read its header count.
                if (onPariseClick != null) {

                    EasyRecyclerArrayAdapter adapter = (EasyRecyclerArrayAdapter) getOwnerAdapter();
                    int position = getAdapterPosition() - adapter.getHeaderCount();
                    onPariseClick.onClick(bean, position);
                }
            }
        });

        String content = bean.getContent();
        SpannableStringBuilder sb = new SpannableStringBuilder();
        CommentInfo parentComment = bean.getParentComment();
        if (parentComment != null) {
            UserBean user = parentComment.getUser();

            if (user != null) {
                String nickname = user.getNickname();
                String format = String.format("回复@%s：%s", nickname, content);
                SpannableString spannableString = new SpannableString(format);
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_929292));
                // The span covers '@' plus the nickname. The prefix has two characters before '@'
                // at index 2, so for a 3-character nickname the span runs from 2 to 6 and the
                // reply text after it stays uncoloured.
                spannableString.setSpan(foregroundSpan, 2, 3 + nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(spannableString);
                mTvContent.setText(sb);

                // The parent comment is also shown on its own line as the nickname, a full-width
                // colon, then the parent's content.
                mTvParentComment.setText(user.getNickname() + "：" + parentComment.getContent());
                mTvParentComment.setVisibility(View.VISIBLE);
            } else {
                // When the parent comment has no user, the parent line is hidden.
                mTvContent.setText(content);
                mTvParentComment.setVisibility(View.GONE);
            }
        } else {
            // With no parent comment, the content is plain and the parent line is hidden, so a
            // recycled row cannot keep an old quote.
            mTvContent.setText(content);
            mTvParentComment.setVisibility(View.GONE);
        }
    }
}
