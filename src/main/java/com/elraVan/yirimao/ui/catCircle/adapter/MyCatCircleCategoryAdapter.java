/*
 * Lists cat-circle categories as rows with a rounded image, a title and a count taken from the
 * size of getCatCircleIds. Each tap passes the row's bean to the DialogOnClick set through
 * setOnClick. The list grows through setData. It is emptied either by clearData, which swaps in a
 * new list and notifies, or by clear, which empties it in place without notifying.
 */
package com.elraVan.yirimao.ui.catCircle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryDetailBean;
import com.elraVan.yirimao.foundation.PixelDensityUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;

import java.util.ArrayList;
import java.util.List;

public class MyCatCircleCategoryAdapter extends RecyclerView.Adapter<MyCatCircleCategoryAdapter.ViewHold> {
    private List<CatCircleCategoryDetailBean> mListData = new ArrayList<>();
    private Context mContext;
    /**
     * Set by the second constructor; binding hides mImNews on every row whatever this holds.
     */
    private boolean showNews = true;
    private DialogOnClick<CatCircleCategoryDetailBean> onClick;

    public MyCatCircleCategoryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void clearData(){
        mListData = new ArrayList<>();
        notifyDataSetChanged();
    }

    public MyCatCircleCategoryAdapter(Context mContext, boolean showNews) {
        // Delegates to the one-argument constructor for the context, then overrides the default
        // flag.
        this(mContext);
        this.showNews = showNews;
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_cricle_type, null);
        ViewHold viewHold = new ViewHold(view);
        return viewHold;
    }

    @Override
    public void onBindViewHolder(ViewHold hold, int position) {
        final CatCircleCategoryDetailBean bean = mListData.get(position);
        if (bean != null) {
            hold.mTvTitle.setText(bean.getTitle());
            // The image is requested at 80 by 60 times the integer density; with density 3 the
            // resize asks for 240 by 180.
            int density = PixelDensityUtil.PixelDensity(mContext);
            // A fresh hierarchy with a corner radius of 16 and a 200 ms fade is built and set on
            // every bind.
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                    .setRoundingParams(RoundingParams.fromCornersRadius(16))                // 圆角效果
                    .setFadeDuration(200)
                    .build();
            hold.mFigure.setHierarchy(hierarchy);
            hold.mFigure.setImageURI(OSSUtil.resizeImageUrl(bean.getImageUrl(), density * 80, density * 60));
            List<String> catCircleIds = bean.getCatCircleIds();
            // When the id list is null the count text is cleared, so a recycled holder does not
            // keep the old count.
            if (catCircleIds != null) {
                hold.mTvCount.setText("已生产" + catCircleIds.size() + "条内容");
            } else {
                hold.mTvCount.setText("");
            }
            // The indicator is hidden on every bound row.
            hold.mImNews.setVisibility(View.GONE);
        }

        // The listener is set even when the bean is null, and in that case a tap passes null.
        hold.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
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
        private SimpleDraweeView mFigure;
        private TextView mTvTitle;
        private TextView mTvCount;
        private ImageView mImNews;
        private View view;

        public ViewHold(View view) {
            super(view);
            this.mFigure = view.findViewById(R.id.iv_figure);
            this.mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            this.mTvCount = (TextView) view.findViewById(R.id.tv_count);
            this.mImNews = (ImageView) view.findViewById(R.id.im_News);
            this.view = view;
        }
    }

    public void setOnClick(DialogOnClick<CatCircleCategoryDetailBean> onClick) {
        this.onClick = onClick;
    }

    /**
     * Appends to the list without notifying.
     */
    public void setData(List<CatCircleCategoryDetailBean> list) {
        mListData.addAll(list);
    }

    public void clear() {
        mListData.clear();
    }

}
