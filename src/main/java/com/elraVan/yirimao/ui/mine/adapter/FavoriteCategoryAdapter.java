/*
 * Lists favorite categories with their counts in a RecyclerView. Each row shows the title, the
 * count text and an icon chosen by matching the title against fixed names. A row whose count is
 * the string "0" is still bound but set to GONE, so it counts as an item yet takes no visible
 * space. setData keeps the caller's list object and notifies. Tapping a row passes its bean to the
 * RecycleOnClick callback if one is set.
 */
package com.elraVan.yirimao.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.favorite.FavoriteCategoryBean;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;

import java.util.ArrayList;
import java.util.List;

//收藏的分类列表
/**
 *收藏的分类列表
 */
public class FavoriteCategoryAdapter extends RecyclerView.Adapter<FavoriteCategoryAdapter.ViewHold> {

    private Context mContext;
    private List<FavoriteCategoryBean> mListData = new ArrayList<>();
    private RecycleOnClick<FavoriteCategoryBean> onClick;

    public FavoriteCategoryAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<FavoriteCategoryBean> listData) {
        // Stores the caller's list itself rather than a copy.
        mListData  = listData;
        notifyDataSetChanged();
    }

    public void setOnClick(RecycleOnClick<FavoriteCategoryBean> onClick) {
        this.onClick = onClick;
    }

    @Override
    public FavoriteCategoryAdapter.ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_like_category, parent, false);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(FavoriteCategoryAdapter.ViewHold holder, int position) {
        final FavoriteCategoryBean bean = mListData.get(position);
        holder.mTvLikeCategoryTitle.setText(bean.getTitle());
        // The count is compared as text, so only exactly "0" hides the row, and a null count
        // throws here.
        if (bean.getCount().equals("0")){
            holder.itemView.setVisibility(View.GONE);
        }else{
            // Visibility is set in both branches because a recycled row hidden for a zero count
            // must be shown again.
            holder.itemView.setVisibility(View.VISIBLE);
        }
        holder.mTvLikeCount.setText(bean.getCount());
        // A title outside this set leaves the icon as the recycled row last had it; a null title
        // throws on the first comparison.
        if (bean.getTitle().equals("猫片")){
            holder.mImAvatar.setImageResource(R.drawable.ic_category_video);
        }else if (bean.getTitle().equals("猫市")){
            holder.mImAvatar.setImageResource(R.drawable.ic_category_thing);
        }else if (bean.getTitle().equals("猫趣")){
            holder.mImAvatar.setImageResource(R.drawable.ic_category_gif);
        }else if (bean.getTitle().equals("猫图")){
            holder.mImAvatar.setImageResource(R.drawable.ic_cricle_cat_picture_large);
        }else if (bean.getTitle().equals("猫文")){
            holder.mImAvatar.setImageResource(R.drawable.ic_cricle_cat_topic_large);
        }else if (bean.getTitle().equals("猫贴士")){
            holder.mImAvatar.setImageResource(R.drawable.ic_cricle_cat_tip_large);
        }else if (bean.getTitle().equals("猫历")){
            holder.mImAvatar.setImageResource(R.drawable.ic_category_cat_calendar);
        }else if (bean.getTitle().equals("喵壁纸")){
            holder.mImAvatar.setImageResource(R.drawable.cat_prize_wallpaper);
        }else if (bean.getTitle().equals("喵斯卡")){
            holder.mImAvatar.setImageResource(R.drawable.cat_prize_award);
        }

        // Set again on each bind so a recycled row reports the bean it now shows.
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
        TextView mTvLikeCount;
        ImageView mImAvatar;
        public ViewHold(View itemView) {
            super(itemView);
            mTvLikeCategoryTitle = (TextView) itemView.findViewById(R.id.tv_likeCategoryTitle);
            mTvLikeCount = (TextView) itemView.findViewById(R.id.tv_LikeCount);
            mImAvatar = (ImageView) itemView.findViewById(R.id.im_avatar);
        }
    }
}
