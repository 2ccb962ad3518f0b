/*
 * Renders a list of CatPrizeBean covers as images in a plain RecyclerView adapter that owns its
 * own backing list. The add, insert and update methods change mList and then send the matching
 * fine-grained notification, so the RecyclerView refreshes only the touched range. Taps on any
 * cover go to one optional callback.
 */
package com.elraVan.yirimao.ui.catPrize.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸列表适配器
 */

public class CatPrizeWallpaperListAdapter extends RecyclerView.Adapter<CatPrizeWallpaperListAdapter.SimpleViewHolder> {
    private List<CatPrizeBean> mList;
    public CatPrizeWallpaperListAdapter(){
        mList = new ArrayList<>();
    }

    public void addItem(CatPrizeBean item) {
        // The size is taken before adding, and it equals the index of the appended item.
        int position = mList.size();
        mList.add(item);
        notifyItemInserted(position);
    }

    public void addItems(List<CatPrizeBean> items) {
        int start = mList.size();
        mList.addAll(items);
        // Example: with 3 items, adding 2 notifies a range that starts at 3 and has length 2.
        notifyItemRangeInserted(start, items.size());
    }

    public void insertItem(CatPrizeBean item, int position) {
        // The position must lie in 0..size; otherwise the list throws IndexOutOfBoundsException
        // before any notification is sent.
        mList.add(position, item);
        notifyItemInserted(position);
    }

    public void updateItem(CatPrizeBean item,int position){
        mList.set(position,item);
        notifyItemChanged(position);
    }

    public void insertItems(List<CatPrizeBean> items, int position) {
        mList.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
    }

    public CatPrizeBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_image_preview, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface  myOnClick{
        /**
         * Called with no arguments, so the receiver is not told which cover was tapped.
         */
        void onClock();
    }
    private myOnClick mMyOnClick = null;

    public void setmMyOnClick(myOnClick on){
        mMyOnClick = on;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder,int position) {
        final CatPrizeBean item = mList.get(position);
        holder.mCover.setImageURI(item.cover);
        // A new listener is set on each bind and replaces the one from the holder's previous item;
        // when the callback is null, taps do nothing.
        holder.mCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMyOnClick != null){
                    mMyOnClick.onClock();
                }
            }
        });
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView mCover;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            mCover = (SimpleDraweeView) itemView.findViewById(R.id.iv_cover);
        }
    }
}
