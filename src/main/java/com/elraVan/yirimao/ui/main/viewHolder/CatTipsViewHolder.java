/*
 * Binds a tip row like the article row and adds a hashtag label naming the tip's category. Views
 * are found in field initializers after the super constructor has inflated the layout. setData
 * fills the title, badge, read and answer counts and the tag label from a
 * CatCircleCategoryTipsBean. setmContext stores a context and builds a TipsAdapter, but setData
 * reads neither, so binding works whether or not it was called.
 */
package com.elraVan.yirimao.ui.main.viewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTagBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTipsBean;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.ui.catCircle.adapter.TipsAdapter;

public class CatTipsViewHolder extends BaseViewHolder<CatCircleCategoryTipsBean> {
    private Context mContext;
    private TipsAdapter mTipAdapter = null;
    private int mTagIndex = 0;
    TextView mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
    TextView mTvReadNum = (TextView) itemView.findViewById(R.id.tv_readNum);
    TextView mTvReplyNum = (TextView) itemView.findViewById(R.id.tv_replyNum);
    TextView mTvCategoryTip = (TextView) itemView.findViewById(R.id.tv_category_tip);
    private LinearLayout mLlGoMessage = (LinearLayout) itemView.findViewById(R.id.ll_goMessage);
    private LinearLayout mLlData = (LinearLayout) itemView.findViewById(R.id.ll_data);
    TextView mTvGoMessage = (TextView) itemView.findViewById(R.id.tv_goMessage);
    ImageView mImNews = (ImageView) itemView.findViewById(R.id.im_News);

    public CatTipsViewHolder(ViewGroup parent) {
        super(parent, R.layout.listadapter_circle_tip_header);
    }

    /**
     * Each call replaces the adapter with a new TipsAdapter built on the given context. Until the
     * first call, mContext and mTipAdapter stay null.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
        mTipAdapter = new TipsAdapter(mContext);
    }

    @Override
    public void setData(CatCircleCategoryTipsBean data) {
        // The bean must not be null here, because isNew is called on it before any check.
        if (data.isNew()) {
            mImNews.setVisibility(View.VISIBLE);
            mTvTitle.setText("     " + data.getTitle());
        } else {
            mImNews.setVisibility(View.GONE);
            mTvTitle.setText(data.getTitle());
        }
        // This uses the same thousands format as the article row. At 1000 reads or more, the count
        // is divided by 1000.0, and trailing zeros and a dangling dot are dropped, so 2.0 shows as
        // 2K次浏览. Below 1000, the raw count is shown.
        if (data.getReadCount() >= 1000) {
            Double dd = Util.formatDouble(data.getReadCount() / 1000.0);
            String readNum = dd + "";
            if (readNum.indexOf(".") > 0) {
                readNum = readNum.replaceAll("0+?$", "");
                readNum = readNum.replaceAll("[.]$", "");
            }
            readNum = readNum + "K次浏览";
            mTvReadNum.setText(readNum);
        } else {
            mTvReadNum.setText(data.getReadCount() + "次浏览");
        }
        mTvReplyNum.setText(data.getCatCircleCount() + "人回答");
        CatCircleCategoryTagBean tag = data.getCatCircleCategoryTag();
        // When the tag is null, the label is cleared so it does not keep the text from the
        // previously bound item.
        if (tag != null) {
            // The label is the tag title with a leading "#".
            mTvCategoryTip.setText("#" + tag.getTitle());
        } else {
            mTvCategoryTip.setText("");
        }

    }


}
