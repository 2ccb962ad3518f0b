/*
 * Shows favorited cat-circle posts in a RecyclerView, using the same row layout as the card
 * favorites. Each bind first blanks the row. It then fills in the icon, label and title, plus a
 * thumbnail for picture posts, according to the title of the post's category type. setData keeps
 * the caller's list object itself rather than copying it, so clear() empties that same list.
 * Tapping a row passes the bean, without its position, to the RecycleOnClick callback if one is
 * set.
 */
package com.elraVan.yirimao.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryInfoBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTagBean;
import com.elraVan.yirimao.bean.favorite.FavoriteCatCircleBean;
import com.elraVan.yirimao.foundation.PixelDensityUtil;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;

import java.util.ArrayList;
import java.util.List;

//猫圈的收藏列表
public class FavoriteCatCircleListAdapter extends RecyclerView.Adapter<FavoriteCatCircleListAdapter.ViewHold> {

    private Context mContext;
    /**
     * Replaced outright by setData; the initial empty list only serves until the first call.
     */
    private List<FavoriteCatCircleBean> mListData = new ArrayList<>();
    private RecycleOnClick<FavoriteCatCircleBean> onClick;
    public FavoriteCatCircleListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the reference, so changes the caller makes to the list later show up at the next bind
     * or notify.
     */
    public void setData(List<FavoriteCatCircleBean> listData) {
        mListData = listData;
        notifyDataSetChanged();
    }

    public void setOnClick(RecycleOnClick<FavoriteCatCircleBean> onClick) {
        this.onClick = onClick;
    }

    @Override

    public FavoriteCatCircleListAdapter.ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_like_list, parent ,false);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(FavoriteCatCircleListAdapter.ViewHold holder, int position) {
        final FavoriteCatCircleBean  bean = mListData.get(position);
        long longTime = bean.getFavoredAt();
        // favoredAt is in seconds; multiplied by 1000 for the millisecond formatter.
        holder.mTvTime.setText(DateUtil.transferLongToDate("yyyy/MM/dd",longTime * 1000));
        CatCircleCategoryInfoBean catCircleCategory = bean.getCatCircleCategory();
        // With a null category, no branch runs and the row shows only the summary and time.
        holder.mImLikeCategory.setImageDrawable(null);
        holder.mTvLikeCategoryTitle.setText("");
        holder.mTvContent.setText(bean.getSummary());
        holder.mTvTitle.setText("");
        holder.mFigure.setVisibility(View.GONE);
        if(catCircleCategory!=null){
            CatCircleCategoryTagBean catCircleCategoryType = catCircleCategory.getCatCircleCategoryType();
            // Category type is matched by its display title; a title outside these three leaves
            // the row with only the summary and time, and a null title throws here.
            if(catCircleCategoryType.getTitle().equals("猫图")){
                // Only this branch sets the title visible; the other branches set its text and
                // leave its visibility as it was.
                holder.mTvTitle.setVisibility(View.VISIBLE);
                holder.mImLikeCategory.setImageResource(R.drawable.ic_cricle_cat_picture_large);
                holder.mTvLikeCategoryTitle.setText("猫图");
                holder.mTvContent.setText(bean.getSummary());
                holder.mTvTitle.setText(catCircleCategory.getTitle());
                String imageUrls = bean.getImageUrls();
                // A null or empty URL string hides the figure without any JSON parsing.
                if(TextUtils.isEmpty(imageUrls)){
                    holder.mFigure.setVisibility(View.GONE);
                }else{
                    holder.mFigure.setVisibility(View.VISIBLE);
                    // imageUrls holds a JSON array of URLs; only the first is shown. An empty
                    // array hides the figure.
                    List<String> list = GsonUtil.toList(imageUrls, String.class);
                    if(list.size()>0){
                        // Thumbnail size is 70 times the PixelDensity value; a value of 3 gives
                        // 210 by 210.
                        int px =PixelDensityUtil.PixelDensity(mContext)*70;
                        holder.mFigure.setImageURI(OSSUtil.resizeImageUrl(list.get(0),px,px));
                    }else{
                        holder.mFigure.setVisibility(View.GONE);
                    }
                }
            }else if(catCircleCategoryType.getTitle().equals("猫文")){
                holder.mFigure.setVisibility(View.GONE);
                holder.mImLikeCategory.setImageResource(R.drawable.ic_cricle_cat_topic_large);
                holder.mTvLikeCategoryTitle.setText("猫文");
                holder.mTvContent.setText(bean.getSummary());
                holder.mTvTitle.setText(catCircleCategory.getTitle());
            }else if(catCircleCategoryType.getTitle().equals("猫贴士")){
                holder.mTvContent.setText(bean.getSummary());
                holder.mFigure.setVisibility(View.GONE);
                holder.mTvTitle.setText(catCircleCategory.getTitle());
                holder.mImLikeCategory.setImageResource(R.drawable.ic_cricle_cat_tip_large);
                holder.mTvLikeCategoryTitle.setText("猫贴士");
            }
        }
        // The listener is set again on each bind so a recycled row reports the bean it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }


    class ViewHold extends RecyclerView.ViewHolder {
        TextView mTvLikeCategoryTitle;
        ImageView mImLikeCategory;
        TextView mTvTime;
        SimpleDraweeView mFigure;
        TextView mTvTitle;
        TextView mTvContent;

        public ViewHold(View itemView) {
            super(itemView);
            mTvLikeCategoryTitle = (TextView)itemView.findViewById(R.id.tv_likeCategory);
            mImLikeCategory = itemView.findViewById(R.id.im_like_category);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mFigure = itemView.findViewById(R.id.im_figure);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Empties the held list, which after setData is the caller's own list. The view is not
     * notified here.
     */
    public void clear() {
        mListData.clear();
    }
}
