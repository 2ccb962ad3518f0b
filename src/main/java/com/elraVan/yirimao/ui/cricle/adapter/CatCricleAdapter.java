/*
 * Inflates a cat-circle row layout, but it holds no data and reports zero items. A RecyclerView
 * using it shows nothing, and onBindViewHolder is never called.
 */
package com.elraVan.yirimao.ui.cricle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elraVan.yirimao.R;

public class CatCricleAdapter extends RecyclerView.Adapter<CatCricleAdapter.ViewHold>{
    private Context mContext;
    public CatCricleAdapter(Context context){
        this.mContext = context;
    }
    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_cat_circle,null);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(ViewHold holder, int position) {

    }

    @Override
    public int getItemCount() {
        // A constant zero means onCreateViewHolder is never reached either.
        return 0;
    }

    class ViewHold extends RecyclerView.ViewHolder{

        public ViewHold(View itemView) {
            super(itemView);
        }
    }
}
