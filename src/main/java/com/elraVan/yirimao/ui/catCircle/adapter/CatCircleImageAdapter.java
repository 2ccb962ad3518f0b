/*
 * Shows a post's picture URLs as square cells: one 210dp cell for a single URL, or a two-column
 * grid for two or more. Each bind sizes the cell, loads GIF URLs (and a lone .mp4 URL) with Glide
 * and other URLs with Fresco's setImageURI using an OSS-resized URL, then sets the GIF and video
 * badges and a click handler. The cell widths are computed into fields at the start of each bind
 * and read again later in the same bind for the resize request. Exactly three URLs are padded to
 * four cells so the grid fills two full rows.
 */
package com.elraVan.yirimao.ui.catCircle.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.foundation.dialog.ImageDialogOnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter - 猫圈图片列表适配器
 */
public class CatCircleImageAdapter extends RecyclerView.Adapter<CatCircleImageAdapter.ViewHold> {
    private Context mContext;
    private List<String> mListData = new ArrayList<>();
    /**
     * Gap between grid cells in raw pixels, not converted from dp; right-column cells get twice
     * this on their left.
     */
    private int itemSpace = 5;
    private int marginSpace = 48;
    /**
     * Only tested for null: any non-null value shows the video badge on every loaded cell.
     */
    private String videoPath;
    /**
     * Both widths are written inside onBindViewHolder and reused in that same bind when building
     * the resize URL.
     */
    int imageWidthOnly;
    int imageWidthdouble;
    private int width;

    public CatCircleImageAdapter(Context context,List<String> data) {
        mContext = context;
        // Keeps the caller's list reference rather than a copy, so item count and URLs follow
        // later changes made to that list.
        mListData = data;
       // The screen width is read once here, so later width changes such as rotation are not
       // picked up.
       width = DeviceUtil.getWidth(mContext);
    }
    public void setVideoPath(String videoPath){
        this.videoPath=videoPath;
    }
    @NonNull
    @Override
    public ViewHold onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's XML layout parameters are not applied; the
        // image size is set in code during binding instead.
        View view=LayoutInflater.from(mContext).inflate(R.layout.listadapter_cricle_img,null);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHold holder, final int position) {


        // Two or more URLs use the grid. For example, on a 1080px-wide screen where 36dp is 108px,
        // each cell is (1080 - 108) / 2 = 486px square.
        if (mListData.size()>=2){
            // 两列网格，左右间距合计36dp
            imageWidthdouble=(width-DeviceUtil.dip2px(mContext,36))/2-0;
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(imageWidthdouble,imageWidthdouble);
            // Positions 0 and 1 form the first row and get a bottom gap; later rows get a top gap
            // instead, so rows are separated by a single itemSpace.
            if (position>1){
                // Odd positions are the right column and get a 10px left gap (itemSpace * 2) from
                // the left cell.
                if (position %2==1){
                    params.setMargins(itemSpace*2,itemSpace,0,0);
                }else {
                    params.setMargins(0,itemSpace,0,0);
                }
            }else {
                if (position %2==1){
                    params.setMargins(itemSpace*2,0,0,itemSpace);
                }else {
                    params.setMargins(0,0,0,itemSpace);
                }
            }
            holder.mImImage.setLayoutParams(params);

        }else {
            // A single URL gets one fixed 210dp square, cropped to fill.
            imageWidthOnly=DeviceUtil.dip2px(mContext,210);
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(imageWidthOnly,imageWidthOnly);
            holder.mImImage.setLayoutParams(params);
            holder.mImImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Position 3 exists only as the padding cell added by getItemCount for three URLs, so
        // there is no URL to load and the cell keeps only its size.
        if (mListData.size()==3&&position==3){

        }else {
            String imgUrl=mListData.get(position);

            // A new hierarchy with the default placeholder is set on each bind, so the cell shows
            // the placeholder until its image arrives.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                    .setPlaceholderImage(R.drawable.ic_default_img)
                    .build();
            holder.mImImage.setHierarchy(hierarchy);

            RequestOptions options= new RequestOptions();
            if (mListData.size()==1){
                // GIFs are matched only by a trailing ".gif", while ".mp4" below is matched
                // anywhere in the URL.
                if (imgUrl.endsWith(".gif")){
                    options.placeholder(R.drawable.ic_default_img);
                    // asBitmap decodes a still bitmap, so the GIF does not animate in the list;
                    // the corner tag marks it instead.
                    Glide.with(mContext).asBitmap().load(mListData.get(position)).apply(options).into(holder.mImImage);;
                }else if (imgUrl.indexOf(".mp4")!=-1){
                    Glide.with(mContext).load(mListData.get(position)).apply(options).into(holder.mImImage);
                } else {
                    // Requests an image resized on the server to the cell's pixel size, e.g. 210dp
                    // converted to pixels for both sides.
                    holder.mImImage.setImageURI(OSSUtil.resizeImageUrl(imgUrl, imageWidthOnly, imageWidthOnly));
                }
            }else {
                if (imgUrl.endsWith(".gif")){
                    Glide.with(mContext).asBitmap().load(mListData.get(position)).apply(options).into(holder.mImImage);
                }else {
                    holder.mImImage.setImageURI(OSSUtil.resizeImageUrl(imgUrl, imageWidthdouble, imageWidthdouble));
                }
            }
            addCornerTag(holder,imgUrl);
            if (videoPath!=null){
                holder.mImageVideoTag.setVisibility(View.VISIBLE);
            }else {
                holder.mImageVideoTag.setVisibility(View.GONE);
            }
        }

        // The listener receives the whole URL list plus the tapped position; with no listener set,
        // taps do nothing.
        holder.mImImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClick!=null)
                    onClick.onClick(mListData, position);
            }
        });
    }
    /**
     * 给图片添加角标
     */
    private void addCornerTag(ViewHold holder, String path) {
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1 and the whole path
        // is compared; the match is case-sensitive, so "x.GIF" shows no tag.
        String imgSuffix=path.substring(path.lastIndexOf(".")+1);
        if ("gif".equals(imgSuffix)){
            holder.mImImageTag.setVisibility(View.VISIBLE);
            holder.mImImageTag.setBackgroundResource(R.drawable.ic_cat_circle_gif_tag);
        }else {
            holder.mImImageTag.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {

        // Three URLs report four cells (one padding cell); every other size, including zero, is
        // reported unchanged.
        return mListData.size()==3?4:mListData.size();
    }
    class ViewHold extends RecyclerView.ViewHolder {

        private SimpleDraweeView mImImage;
        private ImageView mImImageTag;
        private View view;
        private ImageView mImageVideoTag;
        public ViewHold(@NonNull View itemView) {
            super(itemView);
            mImImage=itemView.findViewById(R.id.im_image);
            mImImageTag=itemView.findViewById(R.id.im_image_tag);
            mImageVideoTag=itemView.findViewById(R.id.im_image_tag_video);
            // Crop is the default for every cell; the single-image branch sets it again.
            mImImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.view=itemView;
        }
    }
    /**
     * Null until setOnClick is called; taps are ignored while it is null.
     */
    private ImageDialogOnClick<List<String>> onClick;

    public void setOnClick(ImageDialogOnClick<List<String>> onClick) {
        this.onClick = onClick;
    }
}
