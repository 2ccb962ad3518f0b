/*
 * Binds cat-circle posts to feed rows. Each row shows the author's avatar and name, the post time,
 * like and comment counts, the text, and a nested image grid sized by how many comma-separated
 * URLs the post carries. The signed-in user is read once from the application in the constructor,
 * and the delete control shows only when that user's id matches the post author's. Row, comment,
 * like and delete taps go to the callbacks set through the setters. Image taps open
 * ShowImageActivity with the URL list and tapped index. The share button fills the ShareDialog
 * singleton, using the first image's downloaded file path when that download has finished.
 */
package com.elraVan.yirimao.ui.cricle.adapter;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.BaseApplication;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.cricle.CricleCategoryInfo;
import com.elraVan.yirimao.bean.cricle.CricleListBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.dialog.DialogOnClick;
import com.elraVan.yirimao.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.dialog.ImageDialogOnClick;
import com.elraVan.yirimao.glide.GlideCircleTransform;
import com.elraVan.yirimao.ui.cricle.activity.ShowImageActivity;
import com.elraVan.yirimao.util.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CricleAdapter extends RecyclerView.Adapter<CricleAdapter.ViewHold>{
    private Context mContext;
    private List<CricleListBean> mListData = new ArrayList<>();
    private DialogOnClick<CricleListBean> onClick;
    private DialogOnClickByIndex<CricleListBean> onDelClick;
    private DialogOnClick<CricleListBean> onCommentClick;
    /**
     * Snapshot taken at construction, so a sign-in or sign-out afterwards is not reflected until a
     * new adapter is made.
     */
    private UserBean mUser;
    private DialogOnClickByIndex<CricleListBean> onLikeClick;
    private String mTitle;
    /**
     * Full screen width in pixels; image grid sizes subtract 48dp from it.
     */
    private int width;

    public CricleAdapter(Context context){
        this.mContext = context;
        BaseApplication application = (BaseApplication)mContext.getApplicationContext();
        mUser = application.getUser_2();
        width = DeviceUtil.getWidth(mContext);
    }

    public void setOnLikeClick(DialogOnClickByIndex<CricleListBean> onLikeClick){
        this.onLikeClick = onLikeClick;
    }
    public void setTitle(String title){
        this.mTitle = title;
    }
    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_cat_circle,null);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(ViewHold holder, final int position) {
        final CricleListBean bean = mListData.get(position);
        bean.getLike_count();
        // Image URLs for this row. The image-tap handler, the first-image download and the share
        // handler all capture it.
        final List<String> list = new ArrayList<>();
        if (bean != null){
            // The pattern has no year, so only month, day, hour and minute are shown.
            String timeStr = DateUtil.transferLongToDate("MM-dd HH:mm",bean.getCreated_at()*1000L);
            holder.mTvTime.setText(timeStr);
            final UserBean user = bean.getUser();
            // Counts are written even when zero, unlike comment rows, which blank a zero like
            // count.
            holder.mTvLike.setText(bean.getLike_count()+"");
            holder.mTvComment.setText(bean.getComment_count()+"");
            if (user != null){
                //头像加载
                Glide.with(mContext).load(user.getAvatar())
                        .placeholder(R.drawable.ic_default_avatar)
                        .transform(new GlideCircleTransform(mContext))
                        .into(holder.mImAvatar);
                holder.mTvNickName.setText(user.getNickname());
                // The delete control shows only when a signed-in user with a non-empty id equals
                // the post author's id. Every other branch hides it, which also resets recycled
                // rows.
                if (mUser != null){
                    if (TextUtils.isEmpty(mUser.getId())){
                        holder.mTvDel.setVisibility(View.GONE);
                    }else {
                        if (mUser.getId().equals(user.getId())){
                            holder.mTvDel.setVisibility(View.VISIBLE);
                        }else {
                            holder.mTvDel.setVisibility(View.GONE);
                        }
                    }
                }else {
                    holder.mTvDel.setVisibility(View.GONE);
                }
            }else {
                // Clearing cancels any pending avatar load for this view, so a late image from a
                // previously bound post cannot replace the default avatar.
                Glide.clear(holder.mImAvatar);
                holder.mImAvatar.setImageResource(R.drawable.ic_default_avatar);
                holder.mTvNickName.setText("");
                holder.mTvDel.setVisibility(View.GONE);
            }
            //判断点赞
            if (bean.getLiked() == 1){
                holder.mImLike.setBackgroundResource(R.drawable.ic_cricle_like);
                holder.mTvLike.setTextColor(mContext.getResources().getColor(R.color.color_FF7075));
            }else {
                holder.mImLike.setBackgroundResource(R.drawable.ic_cricle_unlike);
                holder.mTvLike.setTextColor(mContext.getResources().getColor(R.color.color_757575));
            }
            holder.mTvContent.setText(bean.getContent());
            String images = bean.getImage_urls();
            if (!TextUtils.isEmpty(images)){
                // Java's split drops trailing empty pieces, so "a,b," gives two URLs, and a string
                // of only commas gives none.
                String[] imageUrl = images.split(",");
                for (int i = 0; i < imageUrl.length;i++){
                    list.add(imageUrl[i]);
                }
                if (list != null){
                    // A fresh nested adapter is built on every bind from this row's URL list.
                    final CricleImgAdapter adapter = new CricleImgAdapter(mContext,list);
                    adapter.setOnClick(new ImageDialogOnClick<List<String>>() {
                        @Override
                        public void onClick(List<String> data, int position) {
                            Bundle bundle = new Bundle();
                            // The viewer receives the URLs under key "list" and the tapped index
                            // under key "index".
                            bundle.putStringArrayList("list",(ArrayList)list);
                            bundle.putInt("index",position);
                            // mContext must be a BaseActivity here, otherwise the cast throws
                            // ClassCastException.
                            BaseActivity activity = (BaseActivity)mContext;
                            Intent intent = new Intent(activity, ShowImageActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });
                    holder.mRcvImg.setVisibility(View.VISIBLE);
                    // Grid width is the screen width less 48dp. For example, 1080px at density 3
                    // gives 1080 - 144 = 936px.
                    int itemWidth = width-DeviceUtil.dip2px(mContext,48);
                    LinearLayout.LayoutParams param = null;
                    // Three or more images get a square two-column area of itemWidth per side.
                    // With 936px, each column is 468px wide.
                    if (list.size() >= 3){
                        param = new LinearLayout.LayoutParams(itemWidth,itemWidth);
                        holder.mRcvImg.setLayoutManager(new GridLayoutManager(mContext,2));
                    }else if (list.size() >= 2){
                        param = new LinearLayout.LayoutParams(itemWidth,
                                itemWidth/2 - 10);
                        holder.mRcvImg.setLayoutManager(new GridLayoutManager(mContext,2));
                    }else if (list.size() > 0){
                        param = new LinearLayout.LayoutParams(itemWidth,
                                itemWidth*list.size());
                        holder.mRcvImg.setLayoutManager(new LinearLayoutManager(mContext));
                    }else {
                        // Reached only when the URL string held nothing but commas, so the split
                        // produced no entries.
                        holder.mRcvImg.setVisibility(View.GONE);
                    }
                    // param stays null only in the empty case, so no adapter is attached then.
                    if (param != null){
                        holder.mRcvImg.setLayoutParams(param);
                        holder.mRcvImg.setAdapter(adapter);
                    }
                }else {
                    holder.mRcvImg.setVisibility(View.GONE);
                }

            }else {
                holder.mRcvImg.setVisibility(View.GONE);
            }

        }

        if (list.size() > 0){
            // Downloads the first image to a local file; its path is stored on the bean so the
            // share handler can pass a file instead of a URL.
            Glide.with(mContext).load(list.get(0)).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    bean.setIamPath(resource.getAbsolutePath());
                    // Writes back by the bound position only while that position still holds
                    // this bean.
                    if (position < mListData.size() && mListData.get(position) == bean){
                        // The same object is stored back at the same index; the path is already
                        // set on the bean itself.
                        mListData.set(position,bean);
                    }
                }
            });
        }
        //分享点击
        holder.mImShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category title prefixes the shared text, and it stays empty when the post
                // has no category.
                String title = "";
                if (bean != null){

                    CricleCategoryInfo info = bean.getCatCircleCategory();
                    if (info != null){
                        title = info.getTitle();
                    }
                }
                // The dialog is one shared instance, so its context and data are overwritten on
                // every share tap before it is shown.
                ShareDialog.getInstance().updateContext(mContext,"分享到",0);
                if (list != null && list.size() >  0){
                    // An empty path means the first-image download has not finished, so the
                    // launcher image constant is shared instead.
                    if (!TextUtils.isEmpty(bean.getIamPath())){
                        ShareDialog.getInstance().updateData(title+":"+bean.getContent()+"  by 一日猫", bean.getContent(),
                                "http://share.example/cat-circle?id="+bean.getId(),bean.getIamPath(),bean.getIamPath());
                    }else {
                        ShareDialog.getInstance().updateData(title+":"+bean.getContent()+"  by 一日猫", bean.getContent(),
                                "http://share.example/cat-circle?id="+bean.getId(), Constants.Const_launcher_path,Constants.Const_launcher_path);
                    }

                }else {
                    ShareDialog.getInstance().updateData(title+":"+bean.getContent()+"  by 一日猫", bean.getContent(),
                            "http://share.example/cat-circle?id="+bean.getId(), Constants.Const_launcher_path,Constants.Const_launcher_path);
                }
                ShareDialog.getInstance().show();
            }
        });
        //删除点击
        holder.mTvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDelClick != null){
                    // Passes the bind-time position, which delItem later uses as the index to
                    // remove.
                    onDelClick.onClick(bean,position);
                }
            }
        });
        //点赞点击
        holder.mImLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLikeClick != null){
                    onLikeClick.onClick(bean,position);
                }
            }
        });
        //item点击事件
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row and comment taps pass only the bean, without its position.
                if (onClick != null){
                    onClick.onClick(bean);
                }
            }
        });
        //评论点击事件
        holder.mTvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentClick != null){
                    onCommentClick.onClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    public void setData(List<CricleListBean> list){
        // Appends to existing posts without notifying, which suits paging; call clear before a
        // full reload.
        mListData.addAll(list);
    }
    public void setOnclick(DialogOnClick<CricleListBean> onClick){
        this.onClick = onClick;
    }
    public void setDelClick(DialogOnClickByIndex<CricleListBean> onDelClick){
        this.onDelClick = onDelClick;
    }
    public void setOnCommentClick(DialogOnClick<CricleListBean> onCommentClick){
        this.onCommentClick = onCommentClick;
    }
    public void clear(){
        mListData.clear();
    }
    public void delItem(int pos){
        // The full redraw rebinds every row so that captured positions match the shifted list.
        mListData.remove(pos);
        notifyDataSetChanged();
    }
    public void reflushItem(int pos,CricleListBean bean){
        // Replaces a post in place, such as after its like state changes, then redraws all rows.
        mListData.set(pos,bean);
        notifyDataSetChanged();
    }
    class ViewHold extends RecyclerView.ViewHolder{
        private ImageView mImAvatar;
        private TextView mTvNickName;
        private TextView mTvDel;
        private TextView mTvTime;
        private TextView mTvLike;
        private TextView mTvComment;
        private ImageView mImShare;
        private RecyclerView mRcvImg;
        private TextView mTvContent;
        private ImageView mImLike;
        private View view;
        public ViewHold(View itemView) {
            super(itemView);
            mImAvatar = itemView.findViewById(R.id.im_avatar);
            mTvNickName = itemView.findViewById(R.id.tv_nickname);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvLike = itemView.findViewById(R.id.tv_like);
            mTvComment = itemView.findViewById(R.id.tv_comment);
            mImShare = itemView.findViewById(R.id.im_share);
            mRcvImg = itemView.findViewById(R.id.rcv_img);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mTvDel = itemView.findViewById(R.id.tv_del);
            mImLike = itemView.findViewById(R.id.im_like);
            view = itemView;
        }
    }
}
