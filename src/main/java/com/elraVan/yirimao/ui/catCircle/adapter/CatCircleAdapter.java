/*
 * Binds a feed of CatCircleBean posts into rows of the listadapter_cat_circle layout, optionally
 * with a header that shows mCover and mOverview. Each bound row shows a relative timestamp, the
 * author, like and comment counts, a summary cut to two lines and a nested image list sized by
 * picture count. Taps are forwarded to DialogOnClickByIndex callbacks registered through the
 * setters, while image taps open the video player or the photo gallery directly. setData and clear
 * change mListData without notifying, so callers must call notifyDataSetChanged themselves after
 * them.
 */
package com.elraVan.yirimao.ui.catCircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.water.videoPlayer.VideoPlayerActivity;
import com.elraVan.yirimao.BaseApplication;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.catCircle.CatCircleBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.foundation.dialog.ImageDialogOnClick;
import com.elraVan.yirimao.ui.catCircle.activity.PhotoGalleryActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CatCircleAdapter extends RecyclerView.Adapter<CatCircleAdapter.ViewHold> {
    private Context mContext;

    /**
     * Backing list; setData appends to it, so it starts empty and grows across pages until clear
     * is called.
     */
    private List<CatCircleBean> mListData = new ArrayList<>();
    /**
     * Row callbacks, each called with the bound bean and its adapter position; a null callback
     * makes that tap do nothing.
     */
    private DialogOnClickByIndex<CatCircleBean> onClick,onDelClick,onLikeClick,onCommentClick;
    private String path;

    private UserBean mUser;
    private int width;
    private String mOverview;
    private String mTitle;
    private boolean mShowTitle;
    private String mCover;

    /**
     * Reads the application user and the device width once; width later sizes the image grid.
     */
    public CatCircleAdapter(Context context, String overview) {
        mOverview = overview;
        mContext = context;
        mUser = ((BaseApplication) mContext.getApplicationContext()).getUser_2();
        width = DeviceUtil.getWidth(mContext);
    }

    /**
     * Only this constructor sets mShowTitle and mCover, so with the other one the header never
     * appears on data rows and the cover loads from null.
     */
    public CatCircleAdapter(Context context, String overview,boolean showTitle,String cover) {
        this(context,overview);
        mShowTitle = showTitle;
        mCover = cover;
    }

    public void setOnLikeClick(DialogOnClickByIndex<CatCircleBean> onLikeClick) {
        this.onLikeClick = onLikeClick;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_cat_circle,null);
        ViewHold viewHold = new ViewHold(view);
        return viewHold;
    }

    @Override
    public void onBindViewHolder(final ViewHold holder, final int position) {
        // The placeholder shows while Glide loads the cover, or stays if mCover is null.
        RequestOptions myOptions = new RequestOptions();
        myOptions.placeholder(R.drawable.ic_default_cricle);
        // An empty list only reaches here when getItemCount returned 1 for the header, so the row
        // shows the header alone and returns before any click listener is set.
        if(mListData.size() == 0){
            holder.mRlCricleTypeDesc.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(mCover).apply(myOptions).into(holder.mImCricleHead);
            holder.mTvCricleTypeDesc.setText(mOverview);

            holder.mLlCricle.setVisibility(View.GONE);
            return;
        }else{
            // Holders are recycled, so a row that earlier showed the empty state must have its
            // body made visible again.
            holder.mLlCricle.setVisibility(View.VISIBLE);
        }

        final CatCircleBean bean = mListData.get(position);
        
        //显示 圈子详细介绍
        if(position == 0 && mShowTitle){
            holder.mRlCricleTypeDesc.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(mCover).apply(myOptions).into(holder.mImCricleHead);
            holder.mTvCricleTypeDesc.setText(mOverview);
        }else{
            holder.mRlCricleTypeDesc.setVisibility(View.GONE);
        }

        int likeNum = bean.getLikeCount();

        if(bean != null){
            // createdAt is in seconds, matching curTime, which divides the millisecond clock by
            // 1000.
            long createAt = bean.getCreatedAt();
            long curTime = System.currentTimeMillis() / 1000;
            int maxHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY); //当前小时
            int maxMin = Calendar.getInstance().get(Calendar.MINUTE);//当前分钟
            // Seconds elapsed since midnight, computed before maxMin is changed below, so it uses
            // the real minute.
            long daySec = maxHour * 60 * 60 + maxMin * 60 + Calendar.getInstance().get(Calendar.SECOND);//今天已过秒数
            // From 00:59 on the minute threshold is 59; before that it is the current minute.
            // Example at 14:30:00: maxMin becomes 59 and daySec is 52200.
            if(maxHour * 60 + maxMin >= 59){//大于59分钟,设置的分钟数
                maxMin = 59;
            }
            long T = curTime - createAt;
            // Anything under 60 seconds, including a createdAt later than now, reads as just now.
            if(T < 60){ //小于1分钟
                holder.mTvTime.setText("刚刚");
            }else if(T <= 60 * maxMin){//大于1分钟 小于等于59分钟
                long TMin = (curTime - createAt)/60;
                holder.mTvTime.setText(TMin + "分钟前");
            }else if(T > 60 *maxMin && T < daySec){//大于1分钟 今天（按当前设置的59分钟计算）
                long THour = T / 60 /60;
                // T between 3541 and 3599 divides to 0 hours, so it is shown as one hour.
                if(THour == 0){
                    holder.mTvTime.setText("1小时前");
                }else{
                   holder.mTvTime.setText(THour + "小时前");
                }
            }
            else if(T >= daySec && T < daySec + 24 * 60 * 60){//大于今天 小于昨天

                // DateUtil is given milliseconds, hence createAt * 1000.
                String  date = DateUtil.transferLongToDate("HH:mm", createAt*1000);
                holder.mTvTime.setText("昨天 " + date);
            }else if(T >= daySec + 24 * 60 * 60){//大于昨天
                String date = DateUtil.transferLongToDate("MM-dd", createAt*1000);
                holder.mTvTime.setText(date);
            }

            UserBean user = bean.getUser();

            // Counts are turned into strings so setText uses the text overload and not a resource
            // id.
            holder.mTvLike.setText(bean.getLikeCount() + "");
            holder.mTvComment.setText(bean.getCommentCount() + "");

            if(user != null){
                // The avatar URL is passed through OSSUtil.resizeImageUrl with 105 by 105; a null
                // user leaves the recycled avatar and nickname unchanged.
                holder.mImAvatar.setImageURI(OSSUtil.resizeImageUrl(user.getAvatar(),105,105));
                holder.mTvNickName.setText(user.getNickname());
            }

            if(bean.getLiked()){
                holder.mImLike.setBackgroundResource(R.drawable.ic_like_normal);
            }else{
                holder.mImLike.setBackgroundResource(R.drawable.ic_unlike_normal);
            }

            String content = bean.getSummary();

            // The summary shows trimmed; null, empty or whitespace-only text hides the view.
            if(!TextUtils.isEmpty(content)){
                if(!TextUtils.isEmpty(content.trim())){
                    holder.mTvContent.setText(content.trim());
                    holder.mTvContent.setVisibility(View.VISIBLE);
                }else{
                    holder.mTvContent.setVisibility(View.GONE);
                }

            }else{
                holder.mTvContent.setVisibility(View.GONE);
            }

            // The line count is known only after layout, so truncation runs in a global layout
            // listener.
            ViewTreeObserver vto = holder.mTvContent.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so it runs once per bind and the setText
                    // below does not loop through another layout pass.
                    holder.mTvContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (holder.mTvContent.getLineCount() > 2) {
                        //获取最多显示内容
                        int lineEndIndex = holder.mTvContent.getLayout().getLineEnd(1);
                        // Three characters are dropped to make room for the ellipsis; e.g. an
                        // offset of 40 keeps characters 0 to 36 plus "...".
                        if(lineEndIndex > 3){
                            String text = holder.mTvContent.getText().subSequence(0, lineEndIndex - 3) + "...";
                            holder.mTvContent.setText(text);
                        }
                    }
                }
            });

            String imageUrl = bean.getImageUrls();

            if(!TextUtils.isEmpty(imageUrl)){
                // imageUrls holds a JSON array of URL strings. A null or empty parse hides both
                // the grid and rl_img.
                final List<String> images = GsonUtil.toList(imageUrl, String.class);
                if(images != null && images.size() > 0){
                    final CatCircleImageAdapter catCircleImageAdapter = new CatCircleImageAdapter(mContext,images);
                    // With a video file the image adapter also receives its URL.
                    if(bean.getVideoFile() != null){
                        catCircleImageAdapter.setVideoPath(bean.getVideoFile().getUrl());
                    }

                    catCircleImageAdapter.setOnClick(new ImageDialogOnClick<List<String>>() {
                        @Override
                        public void onClick(List<String> list, int index) {
                            // When the post has a video, a tap on any cell opens the player with
                            // that URL, a blank title and needVertical set to true.
                            if(bean.getVideoFile() != null) {
                                String videoUrl = bean.getVideoFile().getUrl();
                                Bundle bundle = new Bundle();
                                bundle.putString("videoUrl", videoUrl);
                                bundle.putString("videoTitle", " ");
                                bundle.putBoolean("needVertical", true);
                                Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            }else{
                                // Index 3 on a three-item list goes to the post callback instead
                                // of the gallery.
                                if(index == 3 && list.size() == 3){
                                    if(onClick != null){
                                        onClick.onClick(bean,position);
                                    }
                                }else{
                                    Bundle bundle = new Bundle();
                                    bundle.putStringArrayList("list", (ArrayList) images);
                                    bundle.putInt("index",index);
                                    // The cast requires the adapter's context to be a
                                    // BaseActivity; any other context throws ClassCastException
                                    // here.
                                    BaseActivity activity = (BaseActivity)mContext;
                                    Intent intent = new Intent(activity,PhotoGalleryActivity.class);
                                    intent.putExtras(bundle);
                                    activity.startActivity(intent);
                                }
                            }
                        }
                    });

                    // Width minus 36dp leaves room for the 18dp left margin set below. Example:
                    // 1080 px at density 3 gives 1080 - 108 = 972.
                    int mlWidth = width - DeviceUtil.dip2px(mContext,36);
                    RelativeLayout.LayoutParams params = null;
                    int mlHeight = 0;
                    // The count badge appears only above four images and shows the total count.
                    if(images.size() > 4){
                        holder.mTvPicNum.setVisibility(View.VISIBLE);
                        holder.mTvPicNum.setText(images.size()+"");
                    }else{
                        holder.mTvPicNum.setVisibility(View.GONE);
                    }
                    holder.mRcvImg.setLayoutManager(new GridLayoutManager(mContext,2));

                    holder.mRcvImg.setAdapter(catCircleImageAdapter);
                    // Three or more images use a square two-column grid, 972 by 972 in the
                    // example.
                    if(images.size() >= 3){
                        holder.mRcvImg.setVisibility(View.VISIBLE);

                        mlHeight = mlWidth;

                        params = new RelativeLayout.LayoutParams(mlWidth,mlHeight);

                        holder.mRcvImg.setLayoutManager(new GridLayoutManager(mContext,2));

                    }else if(images.size() >= 2){
                        holder.mRcvImg.setVisibility(View.VISIBLE);
                        mlHeight = mlWidth / 2 - 10;

                        params = new RelativeLayout.LayoutParams(mlWidth,mlHeight);

                        holder.mRcvImg.setLayoutManager(new GridLayoutManager(mContext,2));

                    }else if(images.size() > 0){
                        holder.mRcvImg.setVisibility(View.VISIBLE);
                        mlWidth = DeviceUtil.dip2px(mContext,210);
                        mlHeight = mlWidth * images.size();

                        params = new RelativeLayout.LayoutParams(mlWidth,mlHeight);

                        holder.mRcvImg.setLayoutManager(new LinearLayoutManager(mContext));
                    }

                    // The enclosing check makes images non-empty, so one branch above always sets
                    // params.
                    if(params != null){
                        // rl_img gets the full device width and the grid's height so it wraps the
                        // grid exactly.
                        LinearLayout.LayoutParams paramsNew = new LinearLayout.LayoutParams(width,mlHeight);
                        holder.mRlImg.setLayoutParams(paramsNew);

                        params.setMargins(DeviceUtil.dip2px(mContext,18),0,0,0);
                        holder.mRcvImg.setLayoutParams(params);
                        // The adapter is set again after the layout params change.
                        holder.mRcvImg.setAdapter(catCircleImageAdapter);
                    }
                    holder.mRlImg.setVisibility(View.VISIBLE);
                    holder.mRcvImg.setVisibility(View.VISIBLE);
                }else{
                    // A parse that returns null or an empty list hides the image area.
                    holder.mRlImg.setVisibility(View.GONE);
                    holder.mRcvImg.setVisibility(View.GONE);
                }

            }else{
                holder.mRlImg.setVisibility(View.GONE);
                holder.mRcvImg.setVisibility(View.GONE);
            }

        }

        // Listeners are reset on every bind, capturing this bean and bind-time position; delItem
        // and the other updates call notifyDataSetChanged, so rows are rebound with fresh
        // positions.
        holder.mImMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDelClick != null){
                    onDelClick.onClick(bean,position);
                }
            }
        });

        holder.mLlLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onLikeClick != null){
                    onLikeClick.onClick(bean,position);
                }
            }
        });

        // Tapping the post body uses the same onClick callback as the three-image overflow tap.
        holder.mLlCricle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClick != null){
                    onClick.onClick(bean,position);
                }
            }
        });

        holder.mTvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onCommentClick != null){
                    onCommentClick.onClick(bean,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no data and the header enabled, one row is reported so the header can still be
        // shown; without the header an empty list shows nothing.
        if(mListData.size() == 0 && mShowTitle){
            return 1;
        }
        return mListData.size();
    }

    /**
     * Returns null for an index at or past the end; a negative index still throws.
     */
    public CatCircleBean getBeanByIndex(int index){
        if(mListData.size() > index){
            return mListData.get(index);
        }
        return null;
    }

    /**
     * Out-of-range indexes at or past the end are ignored; a valid one replaces the bean and
     * redraws every row.
     */
    public void setBeanByIndex(int index,CatCircleBean bean){
        if(mListData.size() > index){
            mListData.set(index,bean);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without notifying, so new rows appear only after the caller triggers a refresh.
     */
    public void setData(List<CatCircleBean> list){
        mListData.addAll(list);
    }

    public void setOnclick(DialogOnClickByIndex<CatCircleBean> onclick){
        onClick = onclick;
    }

    public void setDelClick(DialogOnClickByIndex<CatCircleBean> onDelClick){
        this.onDelClick = onDelClick;
    }

    public void setOnCommentClick(DialogOnClickByIndex<CatCircleBean> onCommentClick) {
        this.onCommentClick = onCommentClick;
    }

    public void clear(){
        mListData.clear();
    }

    /**
     * No bounds check: an index outside the list throws IndexOutOfBoundsException from
     * List.remove.
     */
    public void delItem(int index){
        mListData.remove(index);
        notifyDataSetChanged();

    }

    /**
     * Same as setBeanByIndex but without its bounds check, so a bad index throws.
     */
    public void reflushItem(int index,CatCircleBean bean){
        mListData.set(index,bean);
        notifyDataSetChanged();
    }

    class ViewHold extends RecyclerView.ViewHolder{

        private ImageView mImMenu,mImLike,mImShare,mImCricleHead;
        private SimpleDraweeView mImAvatar;
        private TextView mTvNickName,mTvTime,mTvLike,mTvComment,mTvContent,mTvPicNum,mTvCricleTypeTitle,mTvCricleTypeDesc;
        private RecyclerView mRcvImg;
        private LinearLayout mLlLike,mLlCricle;
        private RelativeLayout mRlCricleTypeDesc,mRlCricleDetail,mRlImg;
        private View view;
        
        public ViewHold(View itemView) {
            super(itemView);
            mLlCricle = (LinearLayout)itemView.findViewById(R.id.ll_cricle);
            mImAvatar = (SimpleDraweeView)itemView.findViewById(R.id.im_avatar);
            mTvNickName = (TextView)itemView.findViewById(R.id.tv_nickname);
            mTvTime = (TextView)itemView.findViewById(R.id.tv_time);
            mTvLike = (TextView)itemView.findViewById(R.id.tv_like);
            mTvComment = (TextView)itemView.findViewById(R.id.tv_comment);
            mImShare = (ImageView)itemView.findViewById(R.id.im_share);
            mRcvImg = (RecyclerView)itemView.findViewById(R.id.rcv_img);
            mTvContent = (TextView)itemView.findViewById(R.id.tv_content);
            mImMenu = (ImageView)itemView.findViewById(R.id.im_menu);
            mImLike = (ImageView )itemView.findViewById(R.id.im_like);
            mLlLike = (LinearLayout)itemView.findViewById(R.id.ll_like);
            mRlCricleTypeDesc = (RelativeLayout)itemView.findViewById(R.id.rl_cricle_type_desc);
            mImCricleHead = (ImageView)itemView.findViewById(R.id.im_cricle_head);
            mTvCricleTypeTitle = (TextView)itemView.findViewById(R.id.tv_cricle_type_desc_title);
            mTvCricleTypeDesc = (TextView)itemView.findViewById(R.id.tv_cricle_type_desc);
            mRlCricleDetail = (RelativeLayout)itemView.findViewById(R.id.rl_cricle_detail);
            // rl_cricle_detail is fixed to half the device width and centred vertically.
            int rlWidth = DeviceUtil.getWidth(mContext)/2;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rlWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mRlCricleDetail.setLayoutParams(params);

            // The header box and cover image take the full width and 0.32 of it as height; 1080
            // gives 345 after the int cast.
            LinearLayout.LayoutParams mPatams = new LinearLayout.LayoutParams(DeviceUtil.getWidth(mContext), (int) (DeviceUtil.getWidth(mContext) *0.32));
            mRlCricleTypeDesc.setLayoutParams(mPatams);

            RelativeLayout.LayoutParams cricleHeadParams = new RelativeLayout.LayoutParams(DeviceUtil.getWidth(mContext), (int) (DeviceUtil.getWidth(mContext) *0.32));

            mImCricleHead.setLayoutParams(cricleHeadParams);

            // FIT_XY stretches the cover to fill that box regardless of its aspect ratio.
            mImCricleHead.setScaleType(ImageView.ScaleType.FIT_XY);

            mRlImg = (RelativeLayout)itemView.findViewById(R.id.rl_img);
            mTvPicNum = (TextView)itemView.findViewById(R.id.tv_numImg);
            view = itemView;
        }
    }
}
