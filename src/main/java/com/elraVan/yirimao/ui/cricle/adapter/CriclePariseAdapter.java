/*
 * Lists users who liked posts. Each row shows the user's round avatar and nickname, the time of
 * the like, and a preview of the post. setData appends a page of beans and clear empties the list.
 * Neither calls a notify method, so the caller must refresh the adapter after changing data. On
 * bind, the post preview shows either the first image URL or the post text. Visibility is set in
 * every branch, so a recycled row never keeps another row's state. A tap on a row passes the bean
 * and its position to the callback set through setOnClick.
 */
package com.elraVan.yirimao.ui.cricle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrofen.cmnObject.util.DateUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.cricle.CricleListBean;
import com.elraVan.yirimao.bean.cricle.CriclePariseBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.glide.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class CriclePariseAdapter extends RecyclerView.Adapter<CriclePariseAdapter.ViewHold> {

    private List<CriclePariseBean> mListData;
    private Context mContext;
    private DialogOnClickByIndex<CriclePariseBean> onClick;

    public CriclePariseAdapter(Context context) {
        this.mListData = new ArrayList<>();
        this.mContext = context;
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_cricle_parise, null);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(ViewHold holder, final int position) {
        // The bean is final so the click listener below can capture it. If it is null, the
        // listener still fires with a null bean.
        final CriclePariseBean bean = mListData.get(position);
        if (bean != null) {
            UserBean userBean = bean.getUser();
            if (userBean != null) {
                Glide.with(mContext).load(userBean.getAvatar()).placeholder(R.drawable.ic_default_avatar).transform(new GlideCircleTransform(mContext)).into(holder.mImAvatar);
                holder.mTvName.setText(userBean.getNickname());
            }
            long time = bean.getCreated_at();
            // created_at is in seconds and is multiplied by 1000 to give the milliseconds the
            // formatter expects, shown as month-day hour:minute.
            holder.mTvTime.setText(DateUtil.transferLongToDate("MM-dd HH:mm", time * 1000));

            CricleListBean cricleBean = bean.getCatCircle();
            if (cricleBean != null) {
                // image_urls is one comma-separated string. Only the first URL is previewed.
                String imgUrls = cricleBean.getImage_urls();
                if (!TextUtils.isEmpty(imgUrls)) {
                    String[] imgUrlArr = imgUrls.split(",");
                    // split drops trailing empty strings, so a value such as "," gives a
                    // zero-length array and falls back to the text preview.
                    if (imgUrlArr != null && imgUrlArr.length > 0) {
                        holder.mImCricleImage.setVisibility(View.VISIBLE);
                        holder.mTvCatCircleContent.setVisibility(View.GONE);
                        Glide.with(mContext).load(imgUrlArr[0]).placeholder(R.drawable.ic_default_img).into(holder.mImCricleImage);
                    } else {
                        holder.mImCricleImage.setVisibility(View.GONE);
                        holder.mTvCatCircleContent.setVisibility(View.VISIBLE);
                        holder.mTvCatCircleContent.setText(cricleBean.getContent());
                    }
                } else {
                    holder.mImCricleImage.setVisibility(View.GONE);
                    holder.mTvCatCircleContent.setVisibility(View.VISIBLE);
                    holder.mTvCatCircleContent.setText(cricleBean.getContent());
                }
            } else {
                // With no post attached, both preview views are hidden.
                holder.mImCricleImage.setVisibility(View.GONE);
                holder.mTvCatCircleContent.setVisibility(View.GONE);
            }
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    // The position captured at bind time is passed along; it can go stale if items
                    // shift without a rebind.
                    onClick.onClick(bean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    public void setData(List<CriclePariseBean> data) {
        // Appends rather than replaces, which suits paging: call clear first to start over.
        mListData.addAll(data);
    }

    public void setOnClick(DialogOnClickByIndex<CriclePariseBean> onClick) {
        this.onClick = onClick;
    }

    /**
     * Empties the list without notifying, like setData.
     */
    public void clear() {
        mListData.clear();
    }

    class ViewHold extends RecyclerView.ViewHolder {
        ImageView mImAvatar;
        TextView mTvName;
        TextView mTvTime;
        ImageView mImCricleImage;
        TextView mTvCatCircleContent;

        View view;

        public ViewHold(View itemView) {
            super(itemView);
            mImAvatar = (ImageView) itemView.findViewById(R.id.im_avatar);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mImCricleImage = (ImageView) itemView.findViewById(R.id.im_cricle_image);
            mTvCatCircleContent = (TextView) itemView.findViewById(R.id.tv_cat_circle_content);
            view = itemView;
        }
    }
}
