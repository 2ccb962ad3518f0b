/*
 * Lists the users who liked a message, showing each user's nickname and a 90x90 OSS-resized
 * avatar. A row click passes its CatCircleLikeBean to the listener set through setOnClick. The
 * adapter owns its list: setData appends to it and clear empties it. Neither call notifies the
 * RecyclerView, so the caller refreshes after changing data.
 */
package com.elraVan.yirimao.ui.catCircle.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrofen.cmnObject.util.LogUtil;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catCircle.CatCircleLikeBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter - 猫圈消息点赞列表适配器
 */
public class CatCircleMessageLikeAdapter extends RecyclerView.Adapter<CatCircleMessageLikeAdapter.ViewHold> {
    private Context mContext;
    /**
     * Owned by the adapter; incoming lists are copied into it by addAll rather than stored.
     */
    private List<CatCircleLikeBean> mListData=new ArrayList<>();

    public CatCircleMessageLikeAdapter(Context context){
        mContext = context;
    }
    @NonNull
    @Override
    public ViewHold onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(mContext).inflate(R.layout.listadapter_cricle_msg_parise_type,null);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHold holder, int position) {
        // A null bean or a bean with no user skips the name and avatar, leaving the row's previous
        // content, yet still gets a click handler.
        final CatCircleLikeBean bean=mListData.get(position);
        if (bean!=null){
            UserBean user=bean.getUser();
            if (user!=null){
                holder.mTvTitle.setText(user.getNickname());
                // Debug log of the avatar URL with its row position.
                LogUtil.logD(user.getAvatar()+"----"+position);
                // Requests the avatar resized on the server to 90x90.
                holder.mImAvatar.setImageURI(OSSUtil.resizeImageUrl(user.getAvatar(),90,90));
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClick!=null){
                    // Called only after setOnClick has supplied a listener; the bean may be null.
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
        private TextView mTvTitle;
        public ViewHold(@NonNull View itemView) {
            super(itemView);
            mImAvatar=itemView.findViewById(R.id.im_avatar);
            mTvTitle=itemView.findViewById(R.id.tv_name);
        }
    }

    public void setOnClick(DialogOnClick<CatCircleLikeBean> onClick) {
        this.onClick = onClick;
    }

    private DialogOnClick<CatCircleLikeBean> onClick;

    public void setData(List<CatCircleLikeBean> list) {
        // Appends rather than replaces, so calling this twice without clear lists the likes twice.
        mListData.addAll(list);
    }

    public void clear() {
        // Empties the adapter's own list; follow with a refresh so the RecyclerView does not show
        // stale rows.
        mListData.clear();
    }
}
