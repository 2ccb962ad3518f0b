/*
 * Binds a list of contribution records, either category cards or cat-prize entries, into rows of
 * one shared layout for a RecyclerView. Rows are appended through setData. onBindViewHolder picks
 * by the bean's runtime class how to fill the category icon, label, title, summary and picture. On
 * the card path the isGif flag then chooses between a Glide load and a size-limited URL handed to
 * the Fresco view. Each row ends with the status-2 used badge and a click listener that passes the
 * row's bean to the callback from setOnClick.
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.telrofen.cmnObject.util.DateUtil;
import com.elraVan.water.bean.BaseBean;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.card.CardCategoryBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeContributitionBean;
import com.elraVan.yirimao.bean.contributiion.ContributionCardBean;
import com.elraVan.yirimao.constant.CardCategory;
import com.elraVan.yirimao.foundation.PixelDensityUtil;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContributeListAdapter extends RecyclerView.Adapter<ContributeListAdapter.ViewHold>{

    /**
     * Rows in display order; setData appends to it, so earlier rows stay until clear is called.
     */
    private List<BaseBean> mListData = new ArrayList<>();
    private Context mContext;
    /**
     * Set by each of the four card-category branches in onBindViewHolder and read right after them
     * to choose how the picture is loaded; it lives on the adapter, not on the row.
     */
    private boolean isGif = false;
    private RecycleOnClick<BaseBean> onClick;

    public ContributeListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Appends rather than replaces, then redraws every row; an empty list leaves the rows as they
     * are.
     */
    public void setData(List<BaseBean> data) {
        mListData.addAll(data);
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

        // A bean that is neither a ContributionCardBean nor a CatPrizeContributitionBean gets only
        // the fixed time text, the default status 1 (no badge) and the click listener.
        BaseBean baseBean = mListData.get(position);
        holder.mTvTime.setText("投稿成功");
        int status = 1;
        if (baseBean instanceof ContributionCardBean) {
            ContributionCardBean bean = (ContributionCardBean) baseBean;
            CardCategoryBean categoryBean = bean.getCardCategory();
            if (categoryBean.getId() == CardCategory.CardSolarTerm.getIndex()) {
                holder.mImLikeCategory.setImageResource(R.drawable.ic_category_cat_calendar);
                holder.mTvLikeCategoryTitle.setText("猫历");
                holder.mTvTitle.setVisibility(View.VISIBLE);
                // The solar-term date is in seconds and is widened to milliseconds in long
                // arithmetic, then formatted to a day string and parsed back into a Date only so
                // its weekday can be appended after a space.
                String createDate = DateUtil.transferLongToDate("yyyy/MM/dd", bean.getSolarTermDate() * 1000L);
                Date strToDate = DateUtil.parseStringToDate(createDate, "yyyy/MM/dd");
                holder.mTvTitle.setText(createDate + " " + DateUtil.getWeekOfDate(strToDate));
                isGif = false;
            } else if (categoryBean.getId() == CardCategory.CardVideo.getIndex()) {
                holder.mImLikeCategory.setImageResource(R.drawable.ic_category_video);
                holder.mTvTitle.setText(bean.getTitle());
                holder.mTvTitle.setVisibility(View.VISIBLE);
                holder.mTvLikeCategoryTitle.setText("猫片");
                isGif = false;
            } else if (categoryBean.getId() == CardCategory.CardThing.getIndex()) {
                holder.mImLikeCategory.setImageResource(R.drawable.ic_category_thing);
                holder.mTvTitle.setText(bean.getTitle());
                holder.mTvTitle.setVisibility(View.VISIBLE);
                holder.mTvLikeCategoryTitle.setText("猫市");
                isGif = false;
            } else if (categoryBean.getId() == CardCategory.CardGif.getIndex()) {
                holder.mImLikeCategory.setImageResource(R.drawable.ic_category_gif);
                holder.mTvTitle.setVisibility(View.GONE);
                holder.mTvLikeCategoryTitle.setText("猫趣");
                isGif = true;
            }

            status = bean.getStatus();

            // Gif cards load the full URL through Glide with a placeholder; every other card
            // category gives the Fresco view a size-limited URL.
            if (isGif) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.ic_default_img);
                Glide.with(mContext)
                        .load(bean.getImageUrl())
                        .apply(options)
                        .into(holder.mFigure);
            } else {
                // Cancels any Glide request left on this recycled view so it cannot later
                // overwrite the image set through setImageURI.
                Glide.with(mContext).clear(holder.mFigure);
                int pixelDensity = PixelDensityUtil.PixelDensity(mContext);
                // The requested size is 70 times the density value in both dimensions, so a
                // density of 3 asks for 210 by 210.
                holder.mFigure.setImageURI(OSSUtil.resizeImageUrl(bean.getImageUrl(), 70 * pixelDensity, 70 * pixelDensity));
            }

            holder.mTvContent.setText(bean.getOverview());
        } else if (baseBean instanceof CatPrizeContributitionBean) {

            CatPrizeContributitionBean bean = (CatPrizeContributitionBean) baseBean;

            status = bean.getStatus();

            // INVISIBLE keeps the title's space in the layout, unlike the GONE used for gif cards.
            holder.mTvTitle.setVisibility(View.INVISIBLE);
            holder.mTvContent.setText("");
            // Runs for every prize entry whatever its type, before any wallpaper image is set
            // through the URI.
            Glide.with(mContext).clear(holder.mFigure);
            if (bean.getType() == CatPrizeContributitionBean.TYPE_WALLPAPER) {
                holder.mTvLikeCategoryTitle.setText("美喵奖");
                holder.mImLikeCategory.setImageResource(R.drawable.cat_prize_wallpaper);

                int pixelDensity = PixelDensityUtil.PixelDensity(mContext);
                holder.mFigure.setImageURI(OSSUtil.resizeImageUrl(bean.getImageUrl(), 70 * pixelDensity, 70 * pixelDensity));
            } else if (bean.getType() == CatPrizeContributitionBean.TYPE_AWARD) {
            }
        }

        // Only status 2 shows the used badge; any other value, including the default 1, hides it
        // on a recycled row too.
        if (status == 2) {
            holder.mImContributeUsed.setVisibility(View.VISIBLE);
            holder.mImContributeUsed.setBackgroundResource(R.drawable.ic_contribution_used);
        } else {
            holder.mImContributeUsed.setVisibility(View.GONE);
        }

        // A new listener is set on every bind and captures this bind's bean, while onClick is read
        // only at click time, so null makes clicks do nothing.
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
     * Looks up the row's views once per inflated row so each bind reuses them; the figure is a
     * Fresco view because it is given URIs.
     */
    class ViewHold extends RecyclerView.ViewHolder {
        TextView mTvLikeCategoryTitle;
        ImageView mImLikeCategory;
        TextView mTvTime;
        SimpleDraweeView mFigure;
        TextView mTvTitle;
        TextView mTvContent;
        ImageView mImContributeUsed;
        public ViewHold(View view) {
            super(view);

            mTvLikeCategoryTitle = (TextView) view.findViewById(R.id.tv_likeCategory);
            mImLikeCategory = (ImageView) view.findViewById(R.id.im_like_category);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mFigure = (SimpleDraweeView) view.findViewById(R.id.iv_figure);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mImContributeUsed = (ImageView) view.findViewById(R.id.im_contribute_used);

        }
    }

}
