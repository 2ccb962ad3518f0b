/*
 * Binds one category row with a rounded thumbnail, a title, a subtitle and a new badge. The
 * constructor inflates the layout and looks up the views once. On each bind, setData refills them
 * from a CatCircleCategoryDetailBean, and a null bean leaves the previous content in place.
 */
package com.elraVan.yirimao.ui.main.viewHolder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryDetailBean;
import com.elraVan.yirimao.foundation.PixelDensityUtil;

public class CatImageViewHolder extends BaseViewHolder<CatCircleCategoryDetailBean> {

    private SimpleDraweeView mFigure;
    private TextView mTvTitle;
    private TextView mTvCount;
    private ImageView mImNews;
    private View view;
    private TextView mTvCricleType;
    private LinearLayout mLlGoMessage;
    private LinearLayout mLlData;
    private TextView mTvGoMessage;

    public CatImageViewHolder(ViewGroup parent) {
        super(parent, R.layout.listadapter_cricle_type);
        mFigure = (SimpleDraweeView) itemView.findViewById(R.id.iv_figure);
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        mTvCount = (TextView) itemView.findViewById(R.id.tv_count);
        mImNews = (ImageView) itemView.findViewById(R.id.im_News);
        mLlGoMessage = (LinearLayout) itemView.findViewById(R.id.ll_goMessage);
        mLlData = (LinearLayout) itemView.findViewById(R.id.ll_data);
        mTvGoMessage = (TextView) itemView.findViewById(R.id.tv_goMessage);
    }

    @Override
    public void setData(CatCircleCategoryDetailBean data) {
        if (data != null) {
            mTvTitle.setText(data.getTitle());
            // The image is requested at 80 by 60 scaled by the multiplier from PixelDensityUtil.
            // With a multiplier of 3, for example, OSSUtil is asked for a 240 by 180 image.
            int PixelDensity = PixelDensityUtil.PixelDensity(getContext());
            // A fresh hierarchy is built and set on every bind, with a corner radius of 16 and a
            // 200 ms fade-in.
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getContext().getResources())
                    .setRoundingParams(RoundingParams.fromCornersRadius(16))
                    .setFadeDuration(200)
                    .build();
            mFigure.setHierarchy(hierarchy);
            mFigure.setImageURI(OSSUtil.resizeImageUrl(data.getImageUrl(), PixelDensity * 80, PixelDensity * 60));
            mTvCount.setText(data.getSubtitle());
            // Both branches set the visibility, so a reused row never keeps the badge of an
            // earlier item.
            if (data.isNew()) {
                mImNews.setVisibility(View.VISIBLE);
            } else {
                mImNews.setVisibility(View.GONE);
            }
        }
    }
}
