/*
 * Lists the users who liked a post as avatars. Each CatCircleLikeBean is bound to a 90x90
 * OSS-resized avatar, and the row's click passes that bean to the registered listener. setData and
 * clear do not call notifyDataSetChanged, so the caller must refresh the RecyclerView after
 * changing data.
 */
package com.elraVan.yirimao.ui.catCircle.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catCircle.CatCircleLikeBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter - 猫圈点赞列表适配器
 */
public class CatCircleLikeAdapter extends RecyclerView.Adapter<CatCircleLikeAdapter.ViewHold> {
    private Context mContext;
    /**
     * Starts empty so getItemCount returns 0 before setData is called.
     */
    private List<CatCircleLikeBean> mListData = new ArrayList<>();


    public CatCircleLikeAdapter(Context context){
        mContext = context;
    }
    @NonNull
    @Override
    public ViewHold onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root's XML layout parameters are not applied.
        View view=LayoutInflater.from(mContext).inflate(R.layout.listadapter_cricle_detail_parise,null);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHold holder, int position) {
        // A null bean, or a bean with no user, leaves the avatar as it was, but the row stays
        // clickable and passes that bean as is.
        final CatCircleLikeBean bean=mListData.get(position);
        if (bean!=null){
            UserBean user=bean.getUser();
            if (user!=null){
                // Asks for a 90x90 server-resized avatar.
                holder.mImAvatar.setImageURI(OSSUtil.resizeImageUrl(user.getAvatar(),90,90));
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClick!=null){
                    // Invoked only when a listener has been set through setOnClick.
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
        private SimpleDraweeView mImAvatar;
        public ViewHold(@NonNull View itemView) {
            super(itemView);
            mImAvatar=itemView.findViewById(R.id.im_avatar);
        }
    }

    public void setOnClick(DialogOnClick<CatCircleLikeBean> onClick) {
        this.onClick = onClick;
    }

    private DialogOnClick<CatCircleLikeBean> onClick;

    public void setData(List<CatCircleLikeBean> data) {
        // Replaces the list with the caller's own reference, so clear afterwards also empties the
        // caller's list.
        mListData=data;
    }

    public void clear() {
        // Empties the list in place; the view is not refreshed here.
        mListData.clear();
    }
}
