/*
 * Shows favorited cards in a RecyclerView, one row per CardBean: the favorite date, a category
 * icon and label chosen by category id, a square thumbnail, the title and the overview text.
 * setData appends to the held list and notifies. A reload therefore starts with clear(), which
 * empties the list without notifying; the refresh comes from the next setData. Tapping a row
 * passes the card and its adapter position to the RecycleOnClickByIndex callback, if one is set.
 */
package com.elraVan.yirimao.ui.mine.adapter;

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
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.constant.CardCategory;
import com.elraVan.yirimao.foundation.PixelDensityUtil;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClickByIndex;

import java.util.ArrayList;
import java.util.List;

//收藏的Card
public class FavoriteCardListAdapter extends RecyclerView.Adapter<FavoriteCardListAdapter.ViewHold> {

    private Context  mContext;
    /**
     * setData adds the caller's elements into this list, so later changes to the caller's list
     * object do not reach the adapter.
     */
    private List<CardBean> mListData = new ArrayList<>();
    private RecycleOnClickByIndex<CardBean> onClick;
    
    /**
     * Set by the category branch in onBindViewHolder and read right after it to pick the image
     * loader. Because it is a field, a category id that matches no branch keeps the value from the
     * previous bind.
     */
    private boolean mIsGif=false;


    public FavoriteCardListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<CardBean> listData) {
        mListData.addAll(listData);
        notifyDataSetChanged();
    }

    public void setOnClick(RecycleOnClickByIndex<CardBean> onClick) {
        this.onClick = onClick;
    }


    @Override
    public FavoriteCardListAdapter.ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(mContext).inflate(R.layout.listadapter_like_list, parent, false);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(FavoriteCardListAdapter.ViewHold holder, int position) {
        //赋值数据
        final CardBean mCardBean = mListData.get(position);
        // Copies the position into a final local so the click listener below can capture it; it is
        // the position at bind time.
        final int index=position;
        //收藏时间
        long l = mCardBean.getFavoredAt();
        // favoredAt is in seconds and the formatter takes milliseconds, hence the factor of 1000.
        holder.mTvTime.setText(DateUtil.transferLongToDate("yyyy/MM/dd", l * 1000));
        if (mCardBean.getCardCategoryId() == CardCategory.CardSolarTerm.getIndex()){
            holder.mImLikeCategory.setImageResource(R.drawable.ic_category_cat_calendar);
            holder.mTvLikeCategoryTitle.setText("猫历");
            mIsGif=false;
        }else if(mCardBean.getCardCategoryId() == CardCategory.CardVideo.getIndex()){
            holder.mImLikeCategory.setImageResource(R.drawable.ic_category_video);
            holder.mTvLikeCategoryTitle.setText("猫片");
            mIsGif=false;
        }else if(mCardBean.getCardCategoryId()==CardCategory.CardThing.getIndex()){
            holder.mImLikeCategory.setImageResource(R.drawable.ic_category_thing);
            holder.mTvLikeCategoryTitle.setText("猫市");
            mIsGif=false;
        }else if(mCardBean.getCardCategoryId()==CardCategory.CardGif.getIndex()){
            holder.mImLikeCategory.setImageResource(R.drawable.ic_category_gif);
            holder.mTvLikeCategoryTitle.setText("猫趣");
            mIsGif=true;
        }

        // GIF cards load through Glide with a placeholder image; the other categories load a
        // resized URL through the drawee view itself.
        if (mIsGif){
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_default_img);
            Glide.with(mContext).load(mCardBean.getImageUrl()).apply(options).into(holder.mFigure);
        }else{
            // Clears any Glide request left on this recycled view, so a GIF load started for an
            // earlier row cannot finish over this row's image.
            Glide.with(mContext).clear(holder.mFigure);
            // The requested size is 70 times the value from PixelDensity; a value of 3 asks for a
            // 210 by 210 image.
            int density = PixelDensityUtil.PixelDensity(mContext);
            holder.mFigure.setImageURI(OSSUtil.resizeImageUrl(mCardBean.getImageUrl(),70 * density , 70 * density));
        }
        holder.mTvContent.setText(mCardBean.getOverview());
        holder.mTvTitle.setText(mCardBean.getTitle());
        // A new listener is set on every bind, so a recycled row reports the card it now shows,
        // not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(mCardBean,index);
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
     * Looks up the row's views once, when the holder is created, so every bind reuses them.
     */
    class ViewHold extends RecyclerView.ViewHolder {
        TextView mTvLikeCategoryTitle;
        ImageView mImLikeCategory;
        TextView mTvTime;
        SimpleDraweeView mFigure;
        TextView mTvTitle;
        TextView mTvContent;

        public ViewHold(View itemView) {
            super(itemView);
            mTvLikeCategoryTitle = (TextView) itemView.findViewById(R.id.tv_likeCategory);
            mImLikeCategory = itemView.findViewById(R.id.im_like_category);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mFigure = itemView.findViewById(R.id.im_figure);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
        }
    }
}
