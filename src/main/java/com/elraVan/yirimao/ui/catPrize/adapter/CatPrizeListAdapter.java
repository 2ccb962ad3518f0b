/*
 * Shows every item as a wallpaper cell: getViewType returns TYPE_WALLPAPER for all positions, and
 * each created holder is handed the Activity stored by setActivity.
 */
package com.elraVan.yirimao.ui.catPrize.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.elraVan.yirimao.ui.catPrize.viewHolder.CatPrizeWallpaperItemViewHolder;

import java.security.InvalidParameterException;

public class CatPrizeListAdapter<T> extends RecyclerArrayAdapter<T> {

    public static final int TYPE_WALLPAPER = 1;
    public Activity activity;

    public CatPrizeListAdapter(Context context) {
        super(context);
    }

    public void setActivity(Activity a) {
        activity = a;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_WALLPAPER:
                CatPrizeWallpaperItemViewHolder holder = new CatPrizeWallpaperItemViewHolder(parent);
                // The activity is read when the holder is created, so setActivity must be called
                // before the list creates holders; holders made earlier keep whatever value was
                // set then, which may be null.
                holder.setMyActivity(activity);
                return holder;
            default:
                throw new InvalidParameterException();
        }
    }

    @Override
    public int getViewType(int position) {
        return TYPE_WALLPAPER;
    }
}
