/*
 * Shows weekly-selection cat circle posts in a RecyclerView and groups consecutive items under a
 * category header. The host supplies data with setListData or replaces one item with reflushItem,
 * and both rebind the whole list. Each bind fills a ViewHold from the bean and its nested cat
 * circle. When data is absent it resets those views, so a recycled holder does not keep content
 * from an earlier item. Taps on the whole item, the like area and the photo go to three optional
 * callbacks; the last two also receive the bound position.
 */
package com.elraVan.yirimao.ui.weeklySelection.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catCircle.CatCircleBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryInfoBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionCatCircleBean;
import com.elraVan.yirimao.foundation.Stats;
import com.elraVan.yirimao.foundation.glide.GlideCircleTransform;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClickByIndex;

import java.util.ArrayList;
import java.util.List;

public class WeeklySelectionCatCircleAdapter extends RecyclerView.Adapter<WeeklySelectionCatCircleAdapter.ViewHold> {
    private Context mContext;
    /**
     * Receives the bean and position when the photo is tapped; it may stay null, and then photo
     * taps do nothing.
     */
    private RecycleOnClickByIndex<WeeklySelectionCatCircleBean> onClickImage;
    /**
     * Receives the bean and position when the like area is tapped, after a like event has been
     * recorded through Stats.
     */
    private RecycleOnClickByIndex<WeeklySelectionCatCircleBean> onClickParie;
    /**
     * Receives only the bean when the item is tapped outside the views that have their own
     * listeners.
     */
    private RecycleOnClick<WeeklySelectionCatCircleBean> onClick;
    /**
     * Starts empty, so getItemCount returns 0 before any data is set.
     */
    private List<WeeklySelectionCatCircleBean> mListData = new ArrayList<>();

    public WeeklySelectionCatCircleAdapter(Context context) {
        mContext = context;
    }

    public void setOnClickImage(RecycleOnClickByIndex<WeeklySelectionCatCircleBean> onClickImage) {
        this.onClickImage = onClickImage;
    }

    public void setOnClickParie(RecycleOnClickByIndex<WeeklySelectionCatCircleBean> onClickParie) {
        this.onClickParie = onClickParie;
    }

    public void setOnClick(RecycleOnClick<WeeklySelectionCatCircleBean> onClick) {
        this.onClick = onClick;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes to that list
     * show up at the next rebind.
     */
    public void setListData(List<WeeklySelectionCatCircleBean> mListData) {
        this.mListData = mListData;
        notifyDataSetChanged();
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHold(LayoutInflater.from(mContext).inflate(R.layout.listadapter_weekly_selection_cricle, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHold holder, final int position) {
        final WeeklySelectionCatCircleBean weeklySelectionCatCircleBean = mListData.get(position);
        CatCircleBean catCircle = weeklySelectionCatCircleBean.getCatCircle();
        // A missing cat circle is treated like a missing category, so the header is hidden below.
        CatCircleCategoryInfoBean catCircleCategory = catCircle != null ? catCircle.getCatCircleCategory() : null;
        // When the category is null, header and divider are hidden.
        if (catCircleCategory != null) {
            // The first item always starts a group, so it shows its header but no divider above
            // it.
            if (position == 0) {
                holder.mRlCricleCategory.setVisibility(View.VISIBLE);
                holder.mTvCricleCategory.setText(catCircleCategory.getTitle());
                holder.mViewTop.setVisibility(View.GONE);
            } else if (position > 0) {
                // A header appears only where the category title differs from the previous item's.
                // For example, titles A, A, B give a header without a divider at 0, neither at 1,
                // and a header plus divider at 2.
                WeeklySelectionCatCircleBean catCircleBean = mListData.get(position - 1);
                if (catCircleBean != null) {
                    // A previous item without cat circle, category or title counts as a different
                    // category, so the header is shown.
                    CatCircleBean circleLast = catCircleBean.getCatCircle();
                    CatCircleCategoryInfoBean categoryLast = circleLast != null ? circleLast.getCatCircleCategory() : null;
                    String titleLast = categoryLast != null ? categoryLast.getTitle() : null;
                    if (titleLast != null && titleLast.equals(catCircleCategory.getTitle())) {
                        holder.mRlCricleCategory.setVisibility(View.GONE);
                        holder.mViewTop.setVisibility(View.GONE);
                    } else {
                        holder.mRlCricleCategory.setVisibility(View.VISIBLE);
                        holder.mTvCricleCategory.setText(catCircleCategory.getTitle());
                        holder.mViewTop.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            holder.mRlCricleCategory.setVisibility(View.GONE);
            holder.mViewTop.setVisibility(View.GONE);
        }

        // Each branch sets every content view, so a recycled holder never keeps the like state,
        // avatar, count, photo or summary of another item.
        if (catCircle != null) {
            //设置点赞标志
            if (catCircle.getLiked()) {
                holder.mImLike.setBackgroundResource(R.drawable.ic_like_normal);
            } else {
                holder.mImLike.setBackgroundResource(R.drawable.ic_unlike_normal);
            }

            //设置头像
            UserBean user = catCircle.getUser();
            // With no user, avatar and nickname are reset to their defaults.
            if (user != null) {
                // The avatar is cropped to a circle, and the default avatar shows until the image
                // arrives.
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.ic_default_avatar);
                requestOptions.transform(new GlideCircleTransform(mContext));
                Glide.with(mContext).load(user.getAvatar()).apply(requestOptions).into(holder.mImAvatar);
                holder.mTvUserName.setText(user.getNickname());
            } else {
                // Clearing Glide's request first stops an earlier load for this recycled view from
                // later overwriting the default image.
                Glide.with(mContext).clear(holder.mImAvatar);
                holder.mImAvatar.setImageResource(R.drawable.ic_default_avatar);
                holder.mTvUserName.setText("");
            }

            //设置点赞人数
            if (catCircle.getLikeCount() > 0) {
                holder.mTvLike.setText("" + catCircle.getLikeCount());
            } else {
                holder.mTvLike.setText("");
            }

            //设置图片
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_default_img);
            // The photo URL and summary come from the weekly-selection bean, not the cat circle,
            // but they are loaded only when the cat circle exists.
            Glide.with(mContext).load(weeklySelectionCatCircleBean.getImageUrl()).apply(requestOptions).into(holder.mImCriclePhoto);

            //设置文字
            holder.mTvSummary.setText(weeklySelectionCatCircleBean.getSummary());
        } else {
            holder.mImLike.setBackgroundResource(R.drawable.ic_unlike_normal);
            Glide.with(mContext).clear(holder.mImAvatar);
            holder.mImAvatar.setImageResource(R.drawable.ic_default_avatar);
            holder.mTvUserName.setText("");
            holder.mTvLike.setText("");
            Glide.with(mContext).clear(holder.mImCriclePhoto);
            holder.mImCriclePhoto.setImageResource(R.drawable.ic_default_img);
            holder.mTvSummary.setText("");
        }

        // Listeners are set again on each bind so they capture this item's bean; the null checks
        // let any callback stay unset.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(weeklySelectionCatCircleBean);
                }
            }
        });

        holder.mLlLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stats event is recorded on every tap of the like area, even when no callback
                // is set.
                Stats stats = new Stats(mContext);
                stats.like("每周精选点赞");
                if (onClickParie != null) {
                    // Passes the position captured when this holder was bound.
                    onClickParie.onClick(weeklySelectionCatCircleBean, position);
                }
            }
        });

        holder.mImCriclePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickImage != null) {
                    onClickImage.onClick(weeklySelectionCatCircleBean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    /**
     * Replaces one entry, and because the list is the caller's own, the caller's list changes as
     * well. The position must be in range or set throws IndexOutOfBoundsException. The whole list
     * is then rebound, not just this row.
     */
    public void reflushItem(int position, WeeklySelectionCatCircleBean weeklySelectionCatCircleBean) {
        mListData.set(position, weeklySelectionCatCircleBean);
        notifyDataSetChanged();
    }

    class ViewHold extends RecyclerView.ViewHolder {
        ImageView mImAvatar;
        ImageView mImCriclePhoto;
        TextView mTvUserName;
        TextView mTvLike;
        TextView mTvSummary;
        TextView mTvCricleCategory;
        RelativeLayout mRlCricleCategory;
        ImageView mImLike;
        LinearLayout mLlLike;
        View mViewTop;

        public ViewHold(View itemView) {
            super(itemView);
            // Looks up the item's child views once per holder, so binds do not search the view
            // tree again.
            mImAvatar = itemView.findViewById(R.id.im_avatar);
            mImCriclePhoto = itemView.findViewById(R.id.im_cricle_photo);
            mTvUserName = itemView.findViewById(R.id.tv_userName);
            mTvLike = itemView.findViewById(R.id.tv_like);
            mTvSummary = itemView.findViewById(R.id.tv_summary);
            mTvCricleCategory = itemView.findViewById(R.id.tv_cricleCategory);
            mRlCricleCategory = itemView.findViewById(R.id.rl_cricle_category);
            mImLike = itemView.findViewById(R.id.im_like);
            mLlLike = itemView.findViewById(R.id.ll_like);
            mViewTop = itemView.findViewById(R.id.line_top);
            // Makes the photo square, with each side equal to the screen width less 48 dp. The 24
            // dp left and right margins add up to those 48 dp, so the photo fills the width
            // between them; the top margin is 30 dp. These LinearLayout params need the photo's
            // parent to be a LinearLayout.
            int screenWidth = DeviceUtil.getWidth(mContext);
            int itemWidth = screenWidth - DeviceUtil.dip2px(mContext, 48);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            layoutParams.setMargins(DeviceUtil.dip2px(mContext, 24), DeviceUtil.dip2px(mContext, 30), DeviceUtil.dip2px(mContext, 24), 0);
            mImCriclePhoto.setLayoutParams(layoutParams);
        }
    }
}
