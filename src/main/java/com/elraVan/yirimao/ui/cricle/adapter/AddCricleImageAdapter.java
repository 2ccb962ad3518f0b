/*
 * Shows picked image paths as square cells followed by one add-image cell, with at most four cells
 * when exactly four paths are held. Taps are routed to two callbacks: the add cell reports an
 * empty string through onClickListener, and a picked image passes the whole list and its index to
 * onShowClick. Paths come in through setData and go out through removeIndex. getData returns the
 * live list, so a caller that changes it changes what is shown.
 */
package com.elraVan.yirimao.ui.cricle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;

import java.util.ArrayList;
import java.util.List;

public class AddCricleImageAdapter extends RecyclerView.Adapter<AddCricleImageAdapter.ViewHold>{
    /**
     * Row width in pixels, set once in the constructor; onBindViewHolder gives each cell a quarter
     * of it less 5dp.
     */
    private int width;
    /**
     * An empty string in this list binds the add-image drawable, just as positions past its end
     * do.
     */
    private List<String> mList = new ArrayList<>();
    private DialogOnClick<String> onClickListener;
    private DialogOnClickByIndex<List<String>> onShowClick;
    private Context mContext;
    public AddCricleImageAdapter(Context context){
        this.mContext = context;
        width = DeviceUtil.getWidth(mContext);
        // Removes 30dp from the screen width. For example, a 1080px screen at density 3 gives 1080
        // - 90 = 990px.
        width -= DeviceUtil.dip2px(mContext, 30);
    }
    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout params, so onBindViewHolder
        // sets the cell size itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_cricle_img,null);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(ViewHold holder, final int position) {
        // Square side is width/4 minus 5dp. With width 990 and 5dp as 15px, that is 247 - 15 =
        // 232px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width/4- DeviceUtil.dip2px(mContext,5),width/4-DeviceUtil.dip2px(mContext,5));
        holder.mImAdd.setLayoutParams(layoutParams);
        // The position equal to the list size is the trailing add cell, so it gets the add
        // drawable instead of a path.
        if (mList.size() > position){
            if (!TextUtils.isEmpty(mList.get(position))){
                Glide.with(mContext).load(mList.get(position)).into(holder.mImAdd);

            }else {
                Glide.with(mContext).load(R.drawable.ic_add_image).into(holder.mImAdd);

            }
        }else {
            Glide.with(mContext).load(R.drawable.ic_add_image).into(holder.mImAdd);

        }
        holder.mImAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the position equal to the list size counts as the add cell. Every lower
                // position is a picked image and opens the preview callback.
                if (position == mList.size()){
                    if (onClickListener != null){
                        onClickListener.onClick("");
                    }
                }else {
                    if (onShowClick != null){
                        onShowClick.onClick(mList,position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Exactly four paths drop the add cell; otherwise one extra add cell is counted, so two
        // paths give three cells.
        if (mList.size() == 4){
            return 4;
        }else {
            return mList.size()+1;
        }
    }

    /**
     * Appends without notifying the adapter, so the caller must trigger a refresh for the cell to
     * appear.
     */
    public void setData(String item){
        mList.add(item);
    }

    public void setOnClickListener(DialogOnClick<String> onClick){
        this.onClickListener = onClick;
    }
    public void setOnShowClick(DialogOnClickByIndex<List<String>> onShowClick){
        this.onShowClick = onShowClick;
    }

    /**
     * Redraws every row so that click listeners capture their shifted positions again.
     */
    public void removeIndex(int index){
        mList.remove(index);
        notifyDataSetChanged();
    }
    public List<String> getData(){
        return mList;
    }
    class ViewHold extends RecyclerView.ViewHolder{
        private ImageView mImAdd;
        public ViewHold(View itemView) {
            super(itemView);
            mImAdd = itemView.findViewById(R.id.im_image);
        }
    }
}
