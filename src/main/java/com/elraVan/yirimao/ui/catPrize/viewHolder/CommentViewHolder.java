/*
 * Row holder for comment lists. The constructor looks up the views of list_item_comment once, and
 * setData later fills in the time, like count and text of one CatPrizeCommentBean. Each holder
 * creates its own CatPrizeCommentPresenter when it is constructed and reads that presenter's
 * adapter. A like-click callback can be attached through the setter.
 */
package com.elraVan.yirimao.ui.catPrize.viewHolder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.elraVan.water.recyclerView.BaseRecyclerViewHolderOnClick;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catPrize.CatPrizeCommentBean;
import com.elraVan.yirimao.ui.catPrize.adapter.CatPrizeCommentListAdapter;
import com.elraVan.yirimao.ui.catPrize.presenter.CatPrizeCommentPresenter;

public class CommentViewHolder extends BaseViewHolder<CatPrizeCommentBean> {
    /**
     * Field initializers run right after the super constructor, so every row holder gets a new
     * presenter, and mAdapter is read from that presenter at that moment.
     */
    private CatPrizeCommentPresenter mParsenter = new CatPrizeCommentPresenter();
    private CatPrizeCommentListAdapter mAdapter = mParsenter.mAdapter;
    private RelativeLayout mCommentTitleRL;
    private TextView mCommentTitleTV;
    private TextView mNickNameTV;
    private TextView mTimeTV;
    private TextView mLikeCount, mCommentTV;
    private ImageView mLikeIV;
    private SimpleDraweeView mAvatarIV;
    private TextView mParentCommentTV;
    private BaseRecyclerViewHolderOnClick mLikeOnClick;

    public void setmLikeOnClick(BaseRecyclerViewHolderOnClick mLikeOnClick) {
        this.mLikeOnClick = mLikeOnClick;
    }

    public CommentViewHolder(ViewGroup parent) {
        super(parent, R.layout.list_item_comment);
        mCommentTitleRL = $(R.id.rl_title);
        mCommentTitleTV = $(R.id.tv_title);
        mNickNameTV = $(R.id.tv_nickname);
        mTimeTV = $(R.id.tv_time);
        mLikeCount = $(R.id.tv_number);
        mLikeIV = $(R.id.iv_like);
        mCommentTV = $(R.id.tv_comment);
        mAvatarIV = $(R.id.iv_avatar);
        mParentCommentTV = $(R.id.tv_parent_comment);
    }

    @Override
    protected int getDataPosition() {
        return super.getDataPosition();
    }

    @Override
    public void setData(final CatPrizeCommentBean data) {
        mAdapter.getAmazingList().size();
        // Appending an empty string forces the String overload of setText; for numeric fields this
        // matters because setText with an int looks the value up as a string resource id.
        mTimeTV.setText(data.createdAt+"");
        mLikeCount.setText(data.likeCount+"");
        mCommentTV.setText(data.content);
    }
}
