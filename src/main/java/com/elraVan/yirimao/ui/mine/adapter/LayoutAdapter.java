/*
 * Chooses one of four card layouts for each card bean by its category id. getItemViewType turns
 * the category into a type number from 0 to 3, and onCreateViewHolder inflates the layout for that
 * number. The two switch tables must stay in step when a category is added.
 */
package com.elraVan.yirimao.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.constant.CardCategory;

import java.util.ArrayList;
import java.util.List;

public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.SimpleViewHolder> {
    private List<CardBean> mCardBeans=new ArrayList<>();
    private Context mContext;
    private int mCurrentItemId = 0;

    public LayoutAdapter(Context context){
        this.mContext=context;
    }

    /**
     * Keeps the caller's list itself, not a copy, and does not notify, so whatever the caller
     * later does to that list is what getItemCount and getItemViewType read.
     */
    public void setData(List<CardBean> data){
        mCardBeans=data;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        switch (viewType){
            case 0:
                // Inflating against the parent with attachToRoot false gives the card the
                // RecyclerView's layout params while leaving the attaching to the RecyclerView.
                view = LayoutInflater.from(mContext).inflate(R.layout.card_solar_term, viewGroup, false);
                break;
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.card_video, viewGroup, false);
                break;
            case 2:
                view = LayoutInflater.from(mContext).inflate(R.layout.card_thing, viewGroup, false);
                break;
            case 3:
                view = LayoutInflater.from(mContext).inflate(R.layout.card_gif, viewGroup, false);
                break;
        }
        SimpleViewHolder simpleViewHolder=new SimpleViewHolder(view);
        return simpleViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a bean whose category id equals CardVideo's index yields 1, which inflates
        // card_video; an id matching none of the four yields -1.
        CardBean cardBean=mCardBeans.get(position);
        if(cardBean.getCard_category_id() == CardCategory.CardSolarTerm.getIndex()){
            return 0;
        }else if(cardBean.getCard_category_id() == CardCategory.CardVideo.getIndex()){
            return 1;
        }else if(cardBean.getCard_category_id() == CardCategory.CardThing.getIndex()){
            return 2;
        }else if(cardBean.getCard_category_id() == CardCategory.CardGif.getIndex()){
            return 3;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int i) {
    }

    @Override
    public int getItemCount() {
        return mCardBeans.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder{
        public SimpleViewHolder(View view) {
            super(view);
        }
    }

}
