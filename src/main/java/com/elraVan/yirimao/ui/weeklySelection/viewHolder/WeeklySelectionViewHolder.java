/*
 * Binds one cat circle post in the weekly selection list. A row shows a video tag, a gif tag, a
 * category heading drawn only where the category changes from the previous data item, the like
 * icon and count, the author, the picture and the summary, and it handles taps on the like area
 * and the picture. setContext must come before setData: it sizes the picture as a square and
 * stores the context that Glide and Stats use. Positions are measured against the owning
 * EasyRecyclerArrayAdapter, whose header count is subtracted to index data items.
 */
package com.elraVan.yirimao.ui.weeklySelection.viewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catCircle.CatCircleBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryInfoBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionCatCircleBean;
import com.elraVan.yirimao.foundation.EasyRecyclerArrayAdapter;
import com.elraVan.yirimao.foundation.Stats;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClickByIndex;

public class WeeklySelectionViewHolder extends BaseViewHolder<WeeklySelectionCatCircleBean> {
    SimpleDraweeView mImAvatar;
    SimpleDraweeView mImCriclePhoto;
    ImageView mVideoTag;
    ImageView mGifTag;
    TextView mTvUserName;
    TextView mTvLike;
    TextView mTvSummary;
    TextView mTvCricleCategory;
    RelativeLayout mRlCricleCategory;
    ImageView mImLike;
    LinearLayout mLlLike;
    View mViewTop;
    /**
     * Picture-tap and like-tap callbacks; each is optional and checked for null at tap time.
     */
    private RecycleOnClickByIndex<WeeklySelectionCatCircleBean> onClickImage;
    private RecycleOnClickByIndex<WeeklySelectionCatCircleBean> onClickParie;
    private Context mContext;

    public WeeklySelectionViewHolder(ViewGroup parent) {
        super(parent, R.layout.listadapter_weekly_selection_cricle);

        mImAvatar = (SimpleDraweeView) itemView.findViewById(R.id.im_avatar);
        mImCriclePhoto = (SimpleDraweeView) itemView.findViewById(R.id.im_cricle_photo);
        mVideoTag = (ImageView) itemView.findViewById(R.id.im_weekly_select_tag_video);
        mGifTag = (ImageView) itemView.findViewById(R.id.im_weekly_tag_gif);
        mTvUserName = (TextView) itemView.findViewById(R.id.tv_userName);
        mTvLike = (TextView) itemView.findViewById(R.id.tv_like);
        mTvSummary = (TextView) itemView.findViewById(R.id.tv_summary);
        mTvCricleCategory = (TextView) itemView.findViewById(R.id.tv_cricleCategory);
        mRlCricleCategory = (RelativeLayout) itemView.findViewById(R.id.rl_cricle_category);
        mImLike = (ImageView) itemView.findViewById(R.id.im_like);
        mLlLike = (LinearLayout) itemView.findViewById(R.id.ll_like);
        mViewTop = (View) itemView.findViewById(R.id.line_top);
    }

    public void setContext(Context context) {
        mContext = context;
        // The picture is a square as wide as the screen less 36dp, matching the 18dp left and
        // right margins, with a 30dp top margin. For example, a 1080px screen at density 3 gives
        // 1080 − 108 = 972px per side.
        int width = DeviceUtil.getWidth(mContext) - DeviceUtil.dip2px(mContext, 36);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
        layoutParams.setMargins(DeviceUtil.dip2px(mContext, 18), DeviceUtil.dip2px(mContext, 30), DeviceUtil.dip2px(mContext, 18), 0);
        mImCriclePhoto.setLayoutParams(layoutParams);
    }

    public void setOnClickImage(RecycleOnClickByIndex<WeeklySelectionCatCircleBean> onClickImage) {
        this.onClickImage = onClickImage;
    }

    public void setOnClickParie(RecycleOnClickByIndex<WeeklySelectionCatCircleBean> onClickParie) {
        this.onClickParie = onClickParie;
    }


    @Override
    public void setData(final WeeklySelectionCatCircleBean bean) {
        // Read once at bind time. The picture tap later uses this value, while the like tap
        // re-reads the position when tapped.
        final int position = getAdapterPosition();
        // The video tag is shown only when there is both a video file and a URL for it.
        if (bean.getCatCircle().getVideoFile() != null && bean.getCatCircle().getVideoFile().getUrl() != null) {
            mVideoTag.setVisibility(View.VISIBLE);
        } else {
            mVideoTag.setVisibility(View.GONE);
        }

        if (bean.getImageUrl().endsWith(".gif")) {
            mGifTag.setVisibility(View.VISIBLE);
        } else {
            mGifTag.setVisibility(View.GONE);
        }
        EasyRecyclerArrayAdapter ownerAdapter = (EasyRecyclerArrayAdapter) getOwnerAdapter();
        CatCircleBean circleBean = bean.getCatCircle();
        CatCircleCategoryInfoBean catCircleCategory = circleBean.getCatCircleCategory();
        final int headerCount = ownerAdapter.getHeaderCount();
        // dataPosition indexes the adapter's data items. The first data item always opens with its
        // category heading and no top line.
        int dataPosition = position - headerCount;
        if (dataPosition == 0) {
            mRlCricleCategory.setVisibility(View.VISIBLE);
            mTvCricleCategory.setText(catCircleCategory.getTitle());
            mViewTop.setVisibility(View.GONE);
        } else {
            // Each item is compared with the previous data item. For example, categories A, A, B
            // give a heading at index 0, none at index 1, and a heading plus the top separator at
            // index 2. Category ids are compared with equals, so getId() of the current category
            // must be non-null.
            Object topAdapterItem = ownerAdapter.getItem(dataPosition - 1);
            if (topAdapterItem != null && topAdapterItem instanceof WeeklySelectionCatCircleBean) {
                WeeklySelectionCatCircleBean topWeekly = (WeeklySelectionCatCircleBean) ownerAdapter.getItem(dataPosition - 1);
                CatCircleCategoryInfoBean topCatcircle = topWeekly.getCatCircle().getCatCircleCategory();

                if (!catCircleCategory.getId().equals(topCatcircle.getId())) {
                    mRlCricleCategory.setVisibility(View.VISIBLE);
                    mTvCricleCategory.setText(catCircleCategory.getTitle());
                    mViewTop.setVisibility(View.VISIBLE);
                } else {
                    mRlCricleCategory.setVisibility(View.GONE);
                    mViewTop.setVisibility(View.GONE);
                }
            } else {
                // If the previous item is not a cat circle bean, setData stops here. The like
                // state, author, picture, summary and click listeners then keep whatever this
                // holder showed at its previous binding.
                return;
            }
        }

        // The like state is shown through the icon's background resource, not its image source.
        if (circleBean.getLiked()) {
            mImLike.setBackgroundResource(R.drawable.ic_like_normal);
        } else {
            mImLike.setBackgroundResource(R.drawable.ic_unlike_normal);
        }

        UserBean userBean = circleBean.getUser();
        if (userBean != null) {
            mImAvatar.setImageURI(OSSUtil.resizeImageUrl(userBean.getAvatar(), 90, 90));
            mTvUserName.setText(userBean.getNickname());
        }


        if (circleBean.getLikeCount() > 0) {
            mTvLike.setText(circleBean.getLikeCount() + "");
        } else {
            mTvLike.setText("");
        }
        // Gif URLs are loaded through Glide as a bitmap, which gives a still frame. Other URLs go
        // through Fresco, after clearing any Glide request on the view so that a pending load for
        // an earlier gif row of this recycled holder cannot replace the new image.
        if (bean.getImageUrl().endsWith("gif")) {
            Glide.with(mContext).asBitmap().load(bean.getImageUrl()).into(mImCriclePhoto);
        } else {
            Glide.with(mContext).clear(mImCriclePhoto);
            mImCriclePhoto.setImageURI(bean.getImageUrl());
        }
        mTvSummary.setText(bean.getSummary());

        mLlLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //每周精选,点赞统计
                Stats stats = new Stats(mContext);
                stats.like("每周精选点赞");

                // The stats event is logged on every tap, even when no callback is set. The
                // callback gets the index among data items, using the header count captured at
                // bind: for example, position 4 with 1 header gives 3.
                if (onClickParie != null) {
                    onClickParie.onClick(bean, getAdapterPosition() - headerCount);
                }
            }
        });

        mImCriclePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the like tap, this passes the adapter position captured at bind time
                // without subtracting the header count.
                if (onClickImage != null) {
                    onClickImage.onClick(bean, position);
                }
            }
        });
    }
}
