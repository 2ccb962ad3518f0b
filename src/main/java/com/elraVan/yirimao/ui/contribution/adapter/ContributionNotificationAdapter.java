/*
 * Fills rows of the contribution-list layout with notification entries that are either category
 * cards or cat-prize entries. Each row shows the entry's creation day, category, title, summary,
 * picture and a used badge. setData swaps in the caller's list and redraws. onBindViewHolder
 * branches on the bean's runtime class and loads each picture it shows through Glide with one
 * shared placeholder. A click passes the row's bean to the RecycleOnClick callback.
 */
package com.elraVan.yirimao.ui.contribution.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telrofen.cmnObject.util.DateUtil;
import com.elraVan.water.bean.BaseBean;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.card.CardCategoryBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeContributitionBean;
import com.elraVan.yirimao.bean.contributiion.ContributionCardBean;
import com.elraVan.yirimao.constant.CardCategory;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContributionNotificationAdapter extends RecyclerView.Adapter<ContributionNotificationAdapter.ViewHold>{

    /**
     * Holds the list setData was last given, not a copy, so clear empties the caller's list too,
     * and later changes the caller makes appear at the next redraw.
     */
    private List<BaseBean> mListData = new ArrayList<>();
    private Context mContext;

    private RecycleOnClick<BaseBean> onClick;

    public ContributionNotificationAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<BaseBean> data) {
        mListData = data;
        notifyDataSetChanged();
    }

    public void setOnClick(RecycleOnClick<BaseBean> onClick) {
        this.onClick = onClick;
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_contribute_list, parent, false);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(ViewHold holder, int position) {
        BaseBean baseBean = mListData.get(position);

        // The creation time is in seconds and is multiplied by 1000L so the product is a long;
        // 1,500,000,000 seconds gives 1,500,000,000,000 ms, far beyond the int range.
        String createDate = DateUtil.transferLongToDate("yyyy/MM/dd", baseBean.getCreatedAt() * 1000L);
        holder.mTvTime.setText(createDate);

        // Stays 1 for beans of any other class, which hides the used badge.
        int status = 1;

        // One options object per bind, shared by the card and wallpaper loads below.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_default_img);
        if (baseBean instanceof ContributionCardBean) {
            ContributionCardBean bean = (ContributionCardBean) baseBean;
            CardCategoryBean categoryBean = bean.getCardCategory();
            // The category id is checked against four CardCategory indexes; an unmatched id sets
            // no category icon, label or title.
            if (categoryBean.getId() == CardCategory.CardSolarTerm.getIndex()) {
                holder.mImLikeCategory.setImageResource(R.drawable.ic_category_cat_calendar);
                holder.mTvLikeCategoryTitle.setText("猫历");
                holder.mTvTitle.setVisibility(View.VISIBLE);
                // Seconds become milliseconds in long arithmetic; the day string is parsed back to
                // a Date only to look up its weekday, giving a title of the date, a space and the
                // weekday.
                String date = DateUtil.transferLongToDate("yyyy/MM/dd", bean.getSolarTermDate() * 1000L);
                Date strToDate = DateUtil.parseStringToDate(date, "yyyy/MM/dd");
                holder.mTvTitle.setText(date + " " + DateUtil.getWeekOfDate(strToDate));
            } else if (categoryBean.getId() == CardCategory.CardVideo.getIndex()) {
                holder.mImLikeCategory.setImageResource(R.drawable.ic_category_video);
                holder.mTvTitle.setText(bean.getTitle());
                holder.mTvTitle.setVisibility(View.VISIBLE);
                holder.mTvLikeCategoryTitle.setText("猫片");
            } else if (categoryBean.getId() == CardCategory.CardThing.getIndex()) {
                holder.mImLikeCategory.setImageResource(R.drawable.ic_category_thing);
                holder.mTvTitle.setText(bean.getTitle());
                holder.mTvTitle.setVisibility(View.VISIBLE);
                holder.mTvLikeCategoryTitle.setText("猫市");
            } else if (categoryBean.getId() == CardCategory.CardGif.getIndex()) {
                holder.mImLikeCategory.setImageResource(R.drawable.ic_category_gif);
                holder.mTvTitle.setVisibility(View.GONE);
                holder.mTvLikeCategoryTitle.setText("猫趣");
            }

            status = bean.getStatus();

            // Every card category, gif or not, loads its full image URL through Glide into the
            // avatar view.
            Glide.with(mContext)
                    .load(bean.getImageUrl())
                    .apply(requestOptions)
                    .into(holder.mImAvatar);
            holder.mTvContent.setText(bean.getOverview());
        } else if (baseBean instanceof CatPrizeContributitionBean) {
            CatPrizeContributitionBean bean = (CatPrizeContributitionBean) baseBean;

            status = bean.getStatus();

            // INVISIBLE keeps the title's space for prize rows, where gif cards use GONE.
            holder.mTvTitle.setVisibility(View.INVISIBLE);
            holder.mTvContent.setText("");
            if (bean.getType() == CatPrizeContributitionBean.TYPE_WALLPAPER) {
                holder.mTvLikeCategoryTitle.setText("美喵奖");
                holder.mImLikeCategory.setImageResource(R.drawable.cat_prize_wallpaper);

                Glide.with(mContext)
                        .load(bean.getImageUrl())
                        .apply(requestOptions)
                        .into(holder.mImAvatar);
            } else if (bean.getType() == CatPrizeContributitionBean.TYPE_AWARD) {
                // Award entries load no picture; clearing cancels any Glide request and drops the
                // image left from the view's previous bind.
                Glide.with(mContext).clear(holder.mImAvatar);
            }
        }

        // Only status 2 shows the used badge; every other value hides it.
        if (status == 2) {
            holder.mImContributeUsed.setVisibility(View.VISIBLE);
            holder.mImContributeUsed.setBackgroundResource(R.drawable.ic_contribution_used);
        } else {
            holder.mImContributeUsed.setVisibility(View.GONE);
        }

        // Each bind sets a new listener holding this bind's bean; the callback field is read at
        // click time, so null means nothing happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(baseBean);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    public void clear() {
        mListData.clear();
    }

    /**
     * Uses the same layout as ContributeListAdapter but binds its picture to im_avatar as a plain
     * ImageView for Glide to load into.
     */
    class ViewHold extends RecyclerView.ViewHolder {
        TextView mTvLikeCategoryTitle;
        ImageView mImLikeCategory;
        TextView mTvTime;
        ImageView mImAvatar;
        TextView mTvTitle;
        TextView mTvContent;
        ImageView mImContributeUsed;
        public ViewHold(View view) {
            super(view);

            mTvLikeCategoryTitle = (TextView) view.findViewById(R.id.tv_likeCategory);
            mImLikeCategory = (ImageView) view.findViewById(R.id.im_like_category);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mImAvatar = (ImageView) view.findViewById(R.id.im_avatar);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mImContributeUsed = (ImageView) view.findViewById(R.id.im_contribute_used);

        }
    }

}
