/*
 * Binds like messages to rows of the listadapter_cricle_parise layout, using the same append-only
 * setData, clear and live getData as the comment adapter. A row whose item has no user is blanked
 * and loses its listeners. Otherwise the unread dot is set and the preview depends on the type.
 * Types 2, 3, 5 and 7 show only a summary built from the item user's nickname and the item
 * content. Type 1 shows the post's category title, its summary unless the category id is "1", and
 * its first image as cover. Every bound row then shows a fixed label, the like user's nickname and
 * avatar, and the time. Taps on the row or cover report the item and its bind-time position.
 */
package com.elraVan.yirimao.ui.message.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.SPUtil;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catCircle.CatCircleBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleLikeInfoBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.PixelDensityUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;

import java.util.ArrayList;
import java.util.List;

public class MessageLikeListAdapter extends RecyclerView.Adapter<MessageLikeListAdapter.ViewHold> {
    /**
     * Rows in display order; getData returns this same list object.
     */
    private List<CatCircleLikeInfoBean> mListData = new ArrayList<>();
    private List<Long> mListClick = new ArrayList<>();
    private Context mContext;
    /**
     * Receives the tapped item and its position; while it is null, taps do nothing.
     */
    private DialogOnClickByIndex<CatCircleLikeInfoBean> onClick;
    private DialogOnClickByIndex<CatCircleLikeInfoBean> onGoCricle;
    private int mNewsMessageNum = 0;

    private SPUtil spUtil;


    public MessageLikeListAdapter(Context context) {
        mContext = context;
        spUtil = SPUtil.getInstance(context);
    }

    public List<CatCircleLikeInfoBean> getData() {
        return mListData;
    }

    public void setNewsMessageNum(int newsMessageNum){
        mNewsMessageNum = newsMessageNum;
    }


    @NonNull
    @Override
    public ViewHold onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view  = LayoutInflater.from(mContext).
                inflate(R.layout.listadapter_cricle_parise, viewGroup, false);
        ViewHold vh = new ViewHold(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHold viewHold, int i) {
        int position = i;
        CatCircleLikeInfoBean catCircleLikeInfoBean = mListData.get(position);
        // A null entry returns early and leaves the holder showing its previous row.
        if (catCircleLikeInfoBean == null) {
            return;
        }
        // Rows without a user are not bound; the recycled holder is cleared instead.
        if(catCircleLikeInfoBean.getUser() == null){
            viewHold.mUnreadDot.setVisibility(View.INVISIBLE);
            viewHold.mPostCoverIV.setVisibility(View.GONE);
            viewHold.mPostTitleTV.setText("");
            viewHold.mPostSummaryTV.setText("");
            viewHold.mLikeContentTV.setText("");
            viewHold.mNicknameTV.setText("");
            // The String cast selects one of SimpleDraweeView's setImageURI overloads, since a
            // bare null would be ambiguous between String and Uri.
            viewHold.mImAvatar.setImageURI((String) null);
            viewHold.mCreatedAt.setText("");
            // Listeners are removed so taps on a blanked row do not report an item bound earlier.
            viewHold.view.setOnClickListener(null);
            viewHold.mPostCoverIV.setOnClickListener(null);
            return;
        }
        final CatCircleLikeInfoBean bean = catCircleLikeInfoBean;
        
        int type = catCircleLikeInfoBean.getType();

        // likeUser supplies the nickname and avatar at the top of the row and is used without a
        // null check, so every bound item needs one. getUser supplies the nickname prefix of the
        // summary.
        UserBean likeUser = catCircleLikeInfoBean.getLikeUser();
        UserBean circleUser = catCircleLikeInfoBean.getUser();

        // INVISIBLE keeps the dot's space so rows stay aligned.
        if (catCircleLikeInfoBean.isUnread()) {
            viewHold.mUnreadDot.setVisibility(View.VISIBLE);
        } else {
            viewHold.mUnreadDot.setVisibility(View.INVISIBLE);
        }


        if(type == 5) {
            // Types 5, 7, 2 and 3 share this layout. For example, nickname u1 and content hi show
            // as u1:hi, with cover and title hidden.
            viewHold.mPostSummaryTV.setVisibility(View.VISIBLE);
            viewHold.mPostCoverIV.setVisibility(View.GONE);
            viewHold.mPostTitleTV.setVisibility(View.GONE);
            // 内容
            viewHold.mPostSummaryTV.setText(circleUser.getNickname() + ":" + catCircleLikeInfoBean.getContent());
        }else if(type == 7){
            viewHold.mPostSummaryTV.setVisibility(View.VISIBLE);
            viewHold.mPostCoverIV.setVisibility(View.GONE);
            viewHold.mPostTitleTV.setVisibility(View.GONE);
            // 内容
            viewHold.mPostSummaryTV.setText(circleUser.getNickname() + ":" + catCircleLikeInfoBean.getContent());
        }else if(type == 2){
            viewHold.mPostSummaryTV.setVisibility(View.VISIBLE);
            viewHold.mPostCoverIV.setVisibility(View.GONE);
            viewHold.mPostTitleTV.setVisibility(View.GONE);
            // 内容
            viewHold.mPostSummaryTV.setText(circleUser.getNickname() + ":" + catCircleLikeInfoBean.getContent());
        }else if(type == 3){
            viewHold.mPostSummaryTV.setVisibility(View.VISIBLE);
            viewHold.mPostCoverIV.setVisibility(View.GONE);
            viewHold.mPostTitleTV.setVisibility(View.GONE);
            // 内容
            viewHold.mPostSummaryTV.setText(circleUser.getNickname() + ":" + catCircleLikeInfoBean.getContent());
        }else if (type == 1) {
            CatCircleBean catCircleBean = catCircleLikeInfoBean.getCatCircle();

            // Type 1 shows the post itself, so cover and title are made visible again, since a
            // reused holder may have hidden them.
            viewHold.mPostCoverIV.setVisibility(View.VISIBLE);
            viewHold.mPostTitleTV.setVisibility(View.VISIBLE);

            // 标题
            viewHold.mPostTitleTV.setText(catCircleBean.getCatCircleCategory().getTitle());
            // 内容
            if ("1".equals(catCircleBean.getCatCircleCategory().getId())) {
                viewHold.mPostSummaryTV.setVisibility(View.GONE);
            } else {
                viewHold.mPostSummaryTV.setVisibility(View.VISIBLE);
                viewHold.mPostSummaryTV.setText(catCircleBean.getSummary());
            }

            // 封面图
            String imgJson = catCircleBean.getImageUrls();
            // Starts empty, so a null or empty imageUrls skips parsing and falls through to hiding
            // the cover.
            List<String> list = new ArrayList<>();
            if (!TextUtils.isEmpty(imgJson)) {
                list = GsonUtil.toList(imgJson, String.class);
            }
            // The parse result is checked for null as well. A null or empty list hides the cover;
            // otherwise the first URL loads, with ic_default_img shown until it arrives.
            if (list != null && list.size() > 0) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.ic_default_img);
                Glide.with(mContext)
                        .load(list.get(0))
                        .apply(requestOptions)
                        .into(viewHold.mPostCoverIV);
            }else{
                viewHold.mPostCoverIV.setVisibility(View.GONE);
            }
        }
        // 点赞
        viewHold.mLikeContentTV.setText("奖励了你");
        viewHold.mNicknameTV.setText(likeUser.getNickname());
        int desity = PixelDensityUtil.PixelDensity(mContext);
        // Avatar size is 35 times the density factor; for example, a factor of 2 requests 70 by
        // 70.
        viewHold.mImAvatar.setImageURI(OSSUtil.resizeImageUrl(likeUser.getAvatar(), 35 * desity, 35 * desity));
        // 点赞时间
        viewHold.mCreatedAt.setText(DateUtil.normalFormat(catCircleLikeInfoBean.getCreatedAt()));


        // Both listeners are set on every bind, so a reused holder, including one blanked above,
        // reports its current item.
        viewHold.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClick != null){
                    onClick.onClick(bean,position);
                }
            }
        });

        viewHold.mPostCoverIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClick != null){
                    onClick.onClick(bean,position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }



    /**
     * Appends without notifying the RecyclerView, so the caller has to refresh it. A null list
     * makes addAll throw NullPointerException.
     */
    public void setData(List<CatCircleLikeInfoBean> dataByIndex){
        mListData.addAll(dataByIndex);

    }

    public void setOnClick(DialogOnClickByIndex<CatCircleLikeInfoBean> listener) {
        onClick = listener;
    }
    public void setOnGoCricle(DialogOnClickByIndex<CatCircleLikeInfoBean> listener) {
        onGoCricle = listener;
    }

    public void setSelectData(List<Long> datas) {
        mListClick = datas;
    }

    /**
     * Empties the rows, also without notifying.
     */
    public void clear(){
        mListData.clear();
    }




    /**
     * The fixed label goes into the tv_name view and the like user's nickname into
     * tv_like_nickname. Each child view is looked up once per inflated row.
     */
    class ViewHold extends RecyclerView.ViewHolder{

        TextView mLikeContentTV;
        ImageView mPostCoverIV;
        TextView mPostTitleTV;
        TextView mPostSummaryTV;
        TextView mNicknameTV;
        SimpleDraweeView mImAvatar;
        TextView mCreatedAt;
        View mUnreadDot;
        View view;
        public ViewHold(@NonNull View itemView) {
            super(itemView);
            mLikeContentTV = itemView.findViewById(R.id.tv_name);
            mPostCoverIV = itemView.findViewById(R.id.im_cricle_image);
            mPostTitleTV = itemView.findViewById(R.id.tv_title);
            mPostSummaryTV = itemView.findViewById(R.id.tv_content);
            mNicknameTV = itemView.findViewById(R.id.tv_like_nickname);
            mImAvatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_like_avatar);
            mCreatedAt = itemView.findViewById(R.id.tv_message_like_created_at);
            mUnreadDot = itemView.findViewById(R.id.v_message_unread_dot);
            view = itemView;
        }
    }
}
