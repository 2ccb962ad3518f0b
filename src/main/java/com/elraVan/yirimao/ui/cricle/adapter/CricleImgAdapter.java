/*
 * Shows a list of image URLs as square thumbnails and reports taps along with the full list. The
 * constructor reads the screen width once, and each bind uses it to size the cell. Exactly one
 * image fills the usable width. Two or more images are split into half-width squares with gaps.
 * Glide loads each URL into its cell, and a tap calls the callback set through setOnClick, if
 * there is one.
 */
package com.elraVan.yirimao.ui.cricle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.dialog.ImageDialogOnClick;

import java.util.ArrayList;
import java.util.List;

public class CricleImgAdapter extends RecyclerView.Adapter<CricleImgAdapter.ViewHold> {

    private List<String> mListData;
    private Context mContext;
    /**
     * Gap in raw pixels between cells, used as is and never converted from dp.
     */
    private int itemSpace = 10;
    /**
     * Total horizontal margin in dp, converted to pixels with dip2px before it is subtracted from
     * the screen width.
     */
    private int marginSpace = 48;
    private ImageDialogOnClick<List<String>> onClick;

    private int width;

    public CricleImgAdapter(Context context, List<String> data) {
        this.mListData = new ArrayList<>();
        this.mContext = context;
        this.mListData = data;
        // Screen width in pixels, cached once; if the device rotates later, the sizes still use
        // this value.
        width = DeviceUtil.getWidth(mContext);
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_cricle_img, null);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(ViewHold holder, final int position) {
        // Two or more images use half-width cells. For example, if the width is 1080 and
        // dip2px(48) returns 144, each side is (1080 - 144) / 2 - 10 = 458 px.
        if (mListData.size() >= 2) {
            int cricleImageWidth = (width - DeviceUtil.dip2px(mContext, marginSpace)) / 2 - itemSpace;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cricleImageWidth, cricleImageWidth);
            // Positions 0 and 1 are the first row and get no top gap. Later positions get a 20 px
            // top gap, and odd positions also get a 10 px left gap to separate them from their
            // neighbour.
            if (position > 1) {
                if (position % 2 == 1) {
                    layoutParams.setMargins(itemSpace, itemSpace * 2, 0, 0);
                } else {
                    layoutParams.setMargins(0, itemSpace * 2, 0, 0);
                }
            } else {
                if (position % 2 == 1) {
                    layoutParams.setMargins(itemSpace, 0, 0, 0);
                }
            }
            holder.mImImage.setLayoutParams(layoutParams);
        } else {
            // A single image (or an empty list, which binds nothing) gets one square as wide as
            // the screen minus the margin.
            int cricleImageWidth = width - DeviceUtil.dip2px(mContext, marginSpace);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cricleImageWidth, cricleImageWidth);
            holder.mImImage.setLayoutParams(layoutParams);
        }
        Glide.with(mContext).load(mListData.get(position)).asBitmap().placeholder(R.drawable.ic_default_img).into(holder.mImImage);
        holder.mImImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    // The callback gets the whole URL list and the tapped index, so the receiver
                    // can page through every image.
                    onClick.onClick(mListData, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    public void setOnClick(ImageDialogOnClick<List<String>> onClick) {
        this.onClick = onClick;
    }

    class ViewHold extends RecyclerView.ViewHolder {

        private ImageView mImImage;
        private View view;

        public ViewHold(View itemView) {
            super(itemView);
            mImImage = (ImageView) itemView.findViewById(R.id.im_image);
            // CENTER_CROP fills the square cells without distortion, cropping whatever overflows.
            mImImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view = itemView;
        }
    }
}
