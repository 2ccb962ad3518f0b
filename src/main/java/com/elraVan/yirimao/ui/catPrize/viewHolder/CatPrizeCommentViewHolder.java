/*
 * Renders one comment row, which may also carry a section header. Selected comments and all
 * comments share this layout, and the first item of each group shows a title bar. setData picks
 * the header, fills user info and the like count and icon, and builds reply text with the parent's
 * nickname in grey. setContext must run before binding a reply whose parent has a user, because
 * mContext supplies the span colour. Without setOnPariseClick, like taps do nothing.
 */
package com.elraVan.yirimao.ui.catPrize.viewHolder;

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
import com.elraVan.yirimao.bean.catPrize.CatPrizeCommentBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.EasyRecyclerArrayAdapter;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;

public class CatPrizeCommentViewHolder extends BaseViewHolder<CatPrizeCommentBean> {


    SimpleDraweeView mImAvatar;
    TextView mTvName;
    TextView mTvTime;
    TextView mTvContent;
    TextView mTvCommentParise;
    TextView mTvParentComment;
    TextView mTvTitle;
    View mViewCommentLine;
    View view;
    private RelativeLayout mRlTitle;
    TextView mTvTop;
    LinearLayout mLLParise;

    /**
     * Receives the bound comment and its index counted without the adapter's headers.
     */
    private DialogOnClickByIndex<CatPrizeCommentBean> onPariseClick;
    private Context mContext;

    public void setOnPariseClick(DialogOnClickByIndex<CatPrizeCommentBean> onPariseClick) {
        this.onPariseClick = onPariseClick;
    }

    public CatPrizeCommentViewHolder(ViewGroup parent) {
        // Views are looked up once here and reused on every bind.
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

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void setData(final CatPrizeCommentBean bean) {

        // Set on every bind, so recycled rows keep a bold title.
        mTvTitle.getPaint().setFakeBoldText(true);//粗体字
        // Selected and first shows the "精彩评论" header. Selected but not first hides it. Not
        // selected shows the divider, and the first such item shows "全部评论(N)": totalRows 25 gives
        // "全部评论(25)".
        if (bean.isSelected()) {//精彩评论
            if (bean.isFirst()) {//精彩评论的第一条，显示头部title
                mTvTitle.setText("精彩评论");
                mTvTop.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                mRlTitle.setVisibility(View.VISIBLE);
            } else {//非第一条，隐藏头部
                mTvTitle.setVisibility(View.GONE);
                mRlTitle.setVisibility(View.GONE);
                mTvTop.setVisibility(View.GONE);
            }
        } else {//全部评论
            // Hidden first and shown again below only when this item starts the group.
            mRlTitle.setVisibility(View.GONE);
            mViewCommentLine.setVisibility(View.VISIBLE);
            if (bean.isFirst()) {//当item属于第一条，显示
                mTvTitle.setText("全部评论(" + bean.getTotalRows()  + ")");//头部加上评论总条数
                mTvTop.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                mRlTitle.setVisibility(View.VISIBLE);
            } else {
                mTvTop.setVisibility(View.GONE);
                mRlTitle.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.GONE);
            }

        }
        //名字
        if (bean.getUser()!=null){
            mImAvatar.setImageURI(OSSUtil.resizeImageUrl(bean.getUser().getAvatar(), 90, 90));
            mTvName.setText(bean.getUser().getNickname());
            //timeStamp为秒 乘以1000 得到毫秒
            long timeStamp =  bean.getCreatedAt();
            // createdAt is in seconds, so 1,000,000 becomes 1,000,000,000 ms before formatting;
            // the product is a long, so it does not overflow.
            String time = DateUtil.transferLongToDate("MM-dd HH:mm", timeStamp * 1000).trim();
            mTvTime.setText(time);
        } else {
            mImAvatar.setImageURI((Uri) null);
            mTvName.setText("");
            mTvTime.setText("");
        }
        //点赞
        long likeCount = bean.getLikeCount();
        // A count of zero or less shows empty text instead of "0".
        if (likeCount > 0) {
            mTvCommentParise.setText(likeCount + "");
        } else {
            mTvCommentParise.setText("");
        }
        if (bean.isLiked()){
            // The third argument is the end slot, so the heart sits after the count.
            mTvCommentParise.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_like_small,0);
        }else{
            mTvCommentParise.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_unlike_small,0);
        }
        // The listener is replaced on each bind, so it always refers to the bean currently shown.
        mLLParise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPariseClick != null) {
                    EasyRecyclerArrayAdapter adapter = (EasyRecyclerArrayAdapter) getOwnerAdapter();
                    // The owning adapter must be an EasyRecyclerArrayAdapter. At adapter position
                    // 3 with one header, the callback gets index 2.
                    int index = getAdapterPosition() - adapter.getHeaderCount();
                    onPariseClick.onClick(bean, index);
                }
            }
        });
        //content 如果有父评论拼接回复@用户名
        String content = bean.getContent();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        CatPrizeCommentBean parentComment = bean.getParentComment();
        if (parentComment != null) {
            UserBean userparent = parentComment.getUser();
            if (userparent != null) {
                String name = userparent.getNickname();
                // The nickname must be non-null, because name.length() is used for the span.
                String replayFormat = "回复@%s：%s";
                String formatName = String.format(replayFormat, name, content);
                SpannableString spanString = new SpannableString(formatName);
                // "回复@" takes indices 0 to 2, so the span from 2 to length+3 covers the @ and the
                // name: for "Tom" it greys indices 2 to 5, "@Tom".
                spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_929292)), 2, name.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanString);
                mTvContent.setText(builder);

                // The quoted parent line appears only when the parent has a user.
                mTvParentComment.setText(userparent.getNickname() + "：" + parentComment.getContent());
                mTvParentComment.setVisibility(View.VISIBLE);
            } else {
                // A parent without a user falls back to the plain content and hides the quote.
                mTvContent.setText(content);
                mTvParentComment.setVisibility(View.GONE);
            }
        } else {
            mTvContent.setText(content);
            mTvParentComment.setVisibility(View.GONE);
        }

    }
}
