/*
 * Binds one cat-circle post row: author, avatar, a relative time, a summary with one "[图片]" marker
 * per attached image, comment and like counts, and three tap targets. Official posts show the
 * "官方回答" label instead of a time. Other posts get a label worked out from how many seconds have
 * passed since createdAt, compared with the seconds elapsed since local midnight. The owner must
 * call setContext and the three listener setters, because the like tap records a Stats event
 * through mContext. Each tap passes the bean and its data index, with header rows subtracted, to
 * the matching RecycleOnClickByIndex.
 */
package com.elraVan.yirimao.ui.catCircle.viewHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catCircle.CatCircleBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.Stats;
import com.elraVan.yirimao.foundation.glide.GlideCircleTransform;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClickByIndex;

import java.util.Calendar;
import java.util.List;

public class CatCircleViewHolder extends BaseViewHolder<CatCircleBean> {

    private TextView mTvNickName;
    private SimpleDraweeView mImAvatar;
    private TextView mTvContent;
    private TextView mTvReplyNum;
    private TextView mLikeNum;
    private ImageView mImLike;
    private ImageView mImMenu;
    private Context mContext;
    /**
     * These two row areas take the like and comment taps, while the menu tap goes to mImMenu.
     */
    private LinearLayout mLlLike, mLlComment;
    private TextView mTvTime;
    private RecycleOnClickByIndex<CatCircleBean> onCommentClick;
    private RecycleOnClickByIndex<CatCircleBean> onLikeClick;
    private RecycleOnClickByIndex<CatCircleBean> mMenuClick;

    private TextView mTvReplyType;

    public CatCircleViewHolder(ViewGroup parent) {
        super(parent, R.layout.listadapter_cricle_reply);
        initView();
    }

    private void initView() {
        mTvNickName = itemView.findViewById(R.id.tv_nickName);
        mImAvatar = itemView.findViewById(R.id.im_avatar);
        mTvContent = itemView.findViewById(R.id.tv_content);
        mTvReplyNum = itemView.findViewById(R.id.tv_comment);
        mLikeNum = itemView.findViewById(R.id.tv_like);
        mImLike = itemView.findViewById(R.id.im_like);
        mImMenu = itemView.findViewById(R.id.im_menu);
        mLlLike = itemView.findViewById(R.id.ll_like);
        mLlComment = itemView.findViewById(R.id.ll_comment);
        mTvTime = itemView.findViewById(R.id.tv_time);
        mTvReplyType = itemView.findViewById(R.id.tv_replyType);
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnLikeClick(RecycleOnClickByIndex<CatCircleBean> onLikeClick) {
        this.onLikeClick = onLikeClick;
    }

    public void setOnCommentClick(RecycleOnClickByIndex<CatCircleBean> onCommentClick) {
        this.onCommentClick = onCommentClick;
    }

    public void setMenuClick(RecycleOnClickByIndex<CatCircleBean> mMenuClick) {
        this.mMenuClick = mMenuClick;
    }
    @Override
    public void setData(CatCircleBean bean) {
        UserBean user = bean.getUser();
        boolean isOfficial = bean.isOfficial();
        // imageUrls holds a JSON array of strings. Only its length is used, to add one "[图片]" tag
        // per image to the summary. For example, 3 URLs give "[图片][图片][图片]".
        String imagePath = bean.getImageUrls();
        String countPic = "";
        if (!TextUtils.isEmpty(imagePath)) {
            List<String> imageUrls = GsonUtil.toList(imagePath, String.class);
            for (int i = 0; i < imageUrls.size(); i++) {
                countPic += "[图片]";
            }
        }
        // In the official branch user is used without a null check, so official posts must come
        // with a user.
        if (isOfficial) {
            mTvNickName.setText(user.getNickname());
            mTvTime.setVisibility(View.GONE);
            mTvReplyType.setVisibility(View.VISIBLE);
            mTvReplyType.setText("官方回答");
            mImAvatar.setImageURI(OSSUtil.resizeImageUrl(user.getAvatar(), 90, 90));
        } else {
            // A missing user leaves the name and avatar as they were set by the last bind of this
            // holder.
            if (user != null) {
                mTvNickName.setText(user.getNickname());
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.ic_default_avatar);
                options.transform(new GlideCircleTransform(mContext));
                mImAvatar.setImageURI(OSSUtil.resizeImageUrl(user.getAvatar(), 90, 90));
            }
            mTvTime.setVisibility(View.VISIBLE);
            mTvReplyType.setVisibility(View.GONE);
            // 按发布时间距现在的长短显示相对时间
            long time = bean.getCreatedAt();
            long nowTime = System.currentTimeMillis() / 1000;
            int mHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int mMinute = Calendar.getInstance().get(Calendar.MINUTE);
            // This caps the "minutes ago" window. Just after midnight the cap is the minutes since
            // midnight, so at 00:30 finalMinute is 30 and the window is 1800 seconds. At any time
            // from 00:59 on, the window is 59 minutes, or 3540 seconds.
            int finalMinute = (mHour * 60) + mMinute < 59 ? mMinute : 59;
            long minTime = 60;
            long beforeDayTime = 24L;
            // This is the number of seconds since midnight; at 14:30:00 it is 52200.
            long daySec = mHour * 60 * 60 + mMinute * 60L + Calendar.getInstance().get(Calendar.SECOND);
            long minCurSecondTime = finalMinute * 60L;
            // Both times are in seconds. Under 60 seconds shows "刚刚", and from there up to
            // minCurSecondTime shows whole minutes, so 600 seconds gives "10分钟前".
            if (nowTime - time < minTime) {
                mTvTime.setText("刚刚");
            } else if (nowTime - time <= minCurSecondTime) {
                mTvTime.setText((nowTime - time) / 60 + "分钟前");
            } else if (nowTime - time > minCurSecondTime && nowTime - time < daySec) {
                // Integer division truncates, so the gap just above the 3540-second window (for
                // example 3550 seconds) gives hour 0, which is shown as "1小时前". A gap of 9000
                // seconds gives "2小时前".
                long hour = (nowTime - time) / 60 / 60;
                if (hour == 0) {
                    mTvTime.setText("1小时前");
                } else {
                    mTvTime.setText(hour + "小时前");
                }
            } else if (nowTime - time >= daySec && nowTime - time < daySec + beforeDayTime * 60 * 60) {
                String date = DateUtil.transferLongToDate("HH:mm", time * 1000);
                mTvTime.setText("昨天 " + date);
            } else if (nowTime - time >= daySec + beforeDayTime * 60 * 60) {
                String date = DateUtil.transferLongToDate("MM-dd", time * 1000);
                mTvTime.setText(date);
            }
        }
        // The summary is shown with the image markers appended after it.
        mTvContent.setText(bean.getSummary() + countPic);
        mTvReplyNum.setText(bean.getCommentCount() + "");
        mLikeNum.setText(bean.getLikeCount() + "");
        if (bean.getLiked()) {
            mImLike.setBackgroundResource(R.drawable.ic_like_normal);
        } else {
            mImLike.setBackgroundResource(R.drawable.ic_unlike_normal);
        }
        // The owner adapter is read once per bind and captured by all three listeners for the
        // header offset.
        final RecyclerArrayAdapter adapter = (RecyclerArrayAdapter) getOwnerAdapter();
        mImMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuClick != null) {
                    // The header count is subtracted so the listener gets the bean's index in the
                    // data list, not its raw adapter position.
                    int position = getAdapterPosition() - adapter.getHeaderCount();
                    mMenuClick.onClick(bean, position);
                }
            }
        });
        mLlComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentClick != null) {
                    int position = getAdapterPosition() - adapter.getHeaderCount();
                    onCommentClick.onClick(bean, position);
                }
            }
        });
        mLlLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like event is recorded on every tap, even when no onLikeClick listener is
                // set.
                new Stats(mContext).like("猫文点赞");
                if (onLikeClick != null) {
                    int position = getAdapterPosition() - adapter.getHeaderCount();
                    onLikeClick.onClick(bean, position);
                }
            }
        });

    }
}
