/*
 * Binds a reply comment to the list_item_comment_answer row. The constructor looks up the row's
 * views once. setData fills the time, the reply line and the quoted parent comment. The avatar,
 * name, like count and like views are found here but not set.
 */
package com.elraVan.yirimao.ui.catPrize.viewHolder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catPrize.CatPrizeCommentBean;

public class AnswerCommentViewHolder extends BaseViewHolder<CatPrizeCommentBean>{

    private SimpleDraweeView mAvatarIV;
    private TextView mNickNameTV;
    private TextView mTimeTV;
    private TextView mLikeNumberTV;
    private TextView mAnswerTV;
    private TextView mParentComment;//父评论content

    private LinearLayout mLikeLL;
    private ImageView mLikeIV;

    public AnswerCommentViewHolder(ViewGroup parent) {
        super(parent, R.layout.list_item_comment_answer);

        mAvatarIV = $(R.id.iv_avatar);
        mNickNameTV = $(R.id.tv_name);
        mTimeTV = $(R.id.tv_time);
        mLikeNumberTV = $(R.id.tv_number);
        mAnswerTV = $(R.id.tv_answer_parent_comment);
        mParentComment = $(R.id.tv_parent_comment);
        mLikeLL = $(R.id.ll_like);
        mLikeIV = $(R.id.iv_like);
        //TODO 要改变，就这个点赞图标是统一ICON，其他基本都是需要需要设置的

    }

    /**
     * data.parentComment must be non-null, because its content is read directly. createdAt is
     * shown as its raw number, without formatting.
     */
    @Override
    public void setData(CatPrizeCommentBean data) {
        //TODO 设置图片

        mTimeTV.setText(data.createdAt+"");
        mAnswerTV.setText("回复@"+"原用户名"+":"+data.content);
        // This shows the content field of parentComment.
        mParentComment.setText("原用户名:"+data.parentComment.content);
    }
}
