/*
 * Shows favorited cat prizes in a RecyclerView with the shared favorite row layout. A bind writes
 * the favorite date, an icon and label for category id 1 or 2, a thumbnail from the cover URL, the
 * overview and the prize category title. It also sets a click listener that passes the prize and
 * its position to the RecycleOnClickByIndex callback. setData appends and notifies; clear()
 * empties the list without notifying, so the next setData brings the refresh.
 */
package com.elraVan.yirimao.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrofen.cmnObject.util.DateUtil;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.foundation.PixelDensityUtil;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClickByIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * 喵奖的收藏列表
 */
public class FavoriteCatPrizeListAdapter extends RecyclerView.Adapter<FavoriteCatPrizeListAdapter.ViewHolder> {
    /**
     * The only category ids the bind handles. Any other id leaves the icon and label as the
     * holder's previous binding set them.
     */
    private int CAT_PRIZE_PRETTY=1;
    private int CAT_PRIZE_OSCAR=2;

    private Context mContext;
    /**
     * setData adds into this list, so it accumulates across calls until clear() is called.
     */
    private List<CatPrizeBean> mListData = new ArrayList<>();
    private RecycleOnClickByIndex<CatPrizeBean> onClick;
    public FavoriteCatPrizeListAdapter(Context context){
        mContext=context;
    }

    public void setData(List<CatPrizeBean> listData){
        mListData.addAll(listData);
        notifyDataSetChanged();
    }

    public void setOnClick(RecycleOnClickByIndex<CatPrizeBean> onClick) {
        this.onClick = onClick;
    }


    @Override
    public FavoriteCatPrizeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_like_list, parent ,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FavoriteCatPrizeListAdapter.ViewHolder holder, int position) {
        final CatPrizeBean catPrizeBean = mListData.get(position);
        // Final copy of the position for the click listener to capture.
        final  int index=position;
        long longTime = catPrizeBean.getFavoredAt();
        // favoredAt is in seconds; the factor of 1000 turns it into milliseconds for the
        // formatter.
        holder.mTvTime.setText(DateUtil.transferLongToDate("yyyy/MM/dd",longTime * 1000));
        if (catPrizeBean.getCatPrizeCategoryId()==CAT_PRIZE_PRETTY){
            holder.mImLikeCategory.setImageResource(R.drawable.cat_prize_wallpaper);
            holder.mTvLikeCategoryTitle.setText("美喵奖");
        }else if (catPrizeBean.getCatPrizeCategoryId()==CAT_PRIZE_OSCAR){
            holder.mImLikeCategory.setImageResource(R.drawable.cat_prize_award);
            holder.mTvLikeCategoryTitle.setText("喵斯卡奖");
        }
        // Both sides are 70 times the PixelDensity value; a value of 2 requests a 140 by 140
        // image.
        int px = PixelDensityUtil.PixelDensity(mContext) * 70;
        holder.mFigure.setImageURI(OSSUtil.resizeImageUrl(catPrizeBean.cover, px, px));
        holder.mTvContent.setText(catPrizeBean.getOverview());
        // Reads catPrizeCategory directly, so each prize must carry one; a null category throws
        // here.
        holder.mTvTitle.setText(catPrizeBean.catPrizeCategory.getTitle());
        // Set on every bind so a recycled row reports its current prize and position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick!=null){
                    onClick.onClick(catPrizeBean,index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    public void clear(){
        mListData.clear();
    }

    /**
     * Holds the row's views, looked up once by id when the holder is created.
     */
    public class  ViewHolder extends RecyclerView.ViewHolder{
       TextView mTvLikeCategoryTitle;
        ImageView mImLikeCategory;
        TextView mTvTime;
        SimpleDraweeView mFigure;
        TextView mTvTitle;
        TextView mTvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvLikeCategoryTitle = (TextView) itemView.findViewById(R.id.tv_likeCategory);
            mImLikeCategory = (ImageView) itemView.findViewById(R.id.im_like_category);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mFigure = itemView.findViewById(R.id.im_figure);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
        }
    }
}
