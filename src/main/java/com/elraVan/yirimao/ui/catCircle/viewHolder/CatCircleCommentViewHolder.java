/*
 * Binds one comment row in the cat-circle comment list: an optional section header, the author,
 * the time, the like count and icon, and the comment text with any reply target. The header shows
 * "精彩评论" or "全部评论(n)" only on the row whose bean is marked first, so the adapter must set the
 * selected and first flags in list order. The owner must call setContext before binding, because
 * the reply colour is looked up through mContext. A tap on the like area reports the bean and its
 * position among the data rows through onPariseClick.
 */
package com.elraVan.yirimao.ui.catCircle.viewHolder;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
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
import com.elraVan.yirimao.foundation.EasyRecyclerArrayAdapter;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;

/**
 * 猫友圈评论
 */
public class CatCircleCommentViewHolder extends BaseViewHolder<CommentInfo> {

    SimpleDraweeView mImAvatar;
    TextView mTvName;
    TextView mTvTime;
    TextView mTvContent;
    TextView mTvCommentParise;
    TextView mTvParentComment;
    TextView mTvTitle;
    View mViewCommentLine;
    private RelativeLayout mRlTitle;
    private Context mContext;
    /**
     * Set by the adapter and may be null. The like tap checks for null, so a holder with no
     * listener just ignores taps.
     */
    private DialogOnClickByIndex<CommentInfo> onPariseClick;
    TextView mTvTop;
    View view;
    LinearLayout mLLParise;

    public void setOnPariseClick(DialogOnClickByIndex<CommentInfo> onPariseClick) {
        this.onPariseClick = onPariseClick;
    }

    public CatCircleCommentViewHolder(ViewGroup parent) {
        // Inflates the layout that holds both the optional section title and the comment body, so
        // one view type serves header rows and plain rows.
        super(parent, R.layout.listadapter_cricle_comment_and_title);
        initView();
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    private void initView() {
        mImAvatar = itemView.findViewById(R.id.im_avatar);
        mTvName = itemView.findViewById(R.id.tv_name);
        mTvTime = itemView.findViewById(R.id.tv_time);
        mTvContent = itemView.findViewById(R.id.tv_content);
        mTvCommentParise = itemView.findViewById(R.id.tv_comment_parise);
        mTvParentComment = itemView.findViewById(R.id.tv_parent_comment);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mViewCommentLine = itemView.findViewById(R.id.view_comment_line);
        mRlTitle = itemView.findViewById(R.id.rl_title);
        mTvTop=itemView.findViewById(R.id.tv_top);
        mLLParise=itemView.findViewById(R.id.ll_parise);
    }

    @Override
    public void setData(CommentInfo bean) {
        // The paint belongs to the title TextView, so turning on fake bold here stays on that view
        // for every later bind.
        TextPaint textPaint = mTvTitle.getPaint();
        textPaint.setFakeBoldText(true);
        // Selected comments and all other comments form two sections. Only the first bean of each
        // section shows the title block and top marker, and later rows hide them so a recycled
        // holder does not keep an old header.
        if (bean.isSelected()) {//是精彩评论
            if(bean.isFirst()){
                mTvTitle.setText("精彩评论");
                mTvTop.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                mRlTitle.setVisibility(View.VISIBLE);
            }else{
                mTvTitle.setVisibility(View.GONE);
                mRlTitle.setVisibility(View.GONE);
                mTvTop.setVisibility(View.GONE);
            }
        } else {
            mRlTitle.setVisibility(View.GONE);
            mViewCommentLine.setVisibility(View.VISIBLE);
            if(bean.isFirst()){
                // getTotalRows feeds the count in the all-comments header. For example, 25 gives
                // "全部评论(25)".
                mTvTitle.setText("全部评论(" + bean.getTotalRows() + ")");
                mTvTop.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                mRlTitle.setVisibility(View.VISIBLE);
            }else{
                mTvTop.setVisibility(View.GONE);
                mRlTitle.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.GONE);
            }
        }
        // A comment without a user clears the avatar, name and time from whatever row this holder
        // showed before.
        if (bean.getUser() != null) {
            mImAvatar.setImageURI(OSSUtil.resizeImageUrl(bean.getUser().getAvatar(), 90, 90));
            mTvName.setText(bean.getUser().getNickname());
            // createdAt is in seconds, so it is multiplied by 1000L to get milliseconds before
            // formatting. The long literal makes the product long before it can overflow int.
            mTvTime.setText(DateUtil.transferLongToDate("MM-dd HH:mm", bean.getCreatedAt() * 1000L).trim());//尾巴神奇的空格
        } else {
            mImAvatar.setImageURI((String) null);
            mTvName.setText("");
            mTvTime.setText("");
        }
        // A count of zero shows an empty label instead of "0", with only the icon left.
        if(bean.getLikeCount()>0){
            mTvCommentParise.setText(bean.getLikeCount() + "");
        }else{
            mTvCommentParise.setText("");
        }
        if (bean.isLiked()) {
            mTvCommentParise.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_like_small, 0);
        } else {
            mTvCommentParise.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_unlike_small, 0);
        }
        // The listener is set again on every bind, so the bean it captures is always the one this
        // holder shows now.
        mLLParise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPariseClick != null) {
                    EasyRecyclerArrayAdapter adapter = (EasyRecyclerArrayAdapter) getOwnerAdapter();
                    // Header rows are subtracted to get an index into the data list. With one
                    // header, adapter position 3 reports data index 2.
                    int position = getAdapterPosition() - adapter.getHeaderCount();
                    onPariseClick.onClick(bean, position);
                }
            }
        });
        String content = bean.getContent();

        SpannableStringBuilder builder = new SpannableStringBuilder();
        CommentInfo parentComment = bean.getParentComment();//解析下评论人和被评论人
        // A reply is shown only when the parent comment has a user. Otherwise the plain text is
        // shown and the quoted parent line is hidden.
        if (parentComment != null) {
            UserBean commentUser = parentComment.getUser();
            if (commentUser != null) {
                String nickName = commentUser.getNickname();
                String replyStr = "回复@" + nickName + "：" + content;
                SpannableString showName = new SpannableString(replyStr);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_929292));
                // The span covers the "@" and the nickname but not the "回复" prefix or the colon.
                // For the nickname "Tom", "回复@Tom：…" is coloured from index 2 up to, but not
                // including, index 6.
                showName.setSpan(colorSpan, 2, 3 + nickName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);//前景色
                builder.append(showName);
                mTvContent.setText(builder);
                // The quoted parent line repeats the parent's author and content under the reply
                // so the conversation can be read in the row.
                mTvParentComment.setText(commentUser.getNickname() + "：" + parentComment.getContent());
                mTvParentComment.setVisibility(View.VISIBLE);
            } else {
                mTvContent.setText(content);
                mTvParentComment.setVisibility(View.GONE);
            }
        } else {
            mTvContent.setText(content);
            mTvParentComment.setVisibility(View.GONE);
        }
    }

}
