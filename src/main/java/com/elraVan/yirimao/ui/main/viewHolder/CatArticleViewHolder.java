/*
 * Binds one article row: a title with an optional new badge, a read count shortened to thousands,
 * and an answer count. The views are looked up in field initializers, and setData refills them
 * from a CatCircleCategoryTipsBean each time the row is bound.
 */
package com.elraVan.yirimao.ui.main.viewHolder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTipsBean;
import com.elraVan.yirimao.foundation.Util;

public class CatArticleViewHolder extends BaseViewHolder<CatCircleCategoryTipsBean> {
    /**
     * Field initializers run after the super constructor has inflated the layout into itemView, so
     * these lookups already see the row's views.
     */
    LinearLayout mLlGoMessage = (LinearLayout) itemView.findViewById(R.id.ll_goMessage);
    LinearLayout mLlData = (LinearLayout) itemView.findViewById(R.id.ll_data);
    TextView mTvGoMessage = (TextView) itemView.findViewById(R.id.tv_goMessage);
    TextView mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
    TextView mTvReadNum = (TextView) itemView.findViewById(R.id.tv_readNum);
    TextView mTvReplyNum = (TextView) itemView.findViewById(R.id.tv_replyNum);
    ImageView mImNews = (ImageView) itemView.findViewById(R.id.im_News);

    public CatArticleViewHolder(ViewGroup parent) {
        super(parent, R.layout.listadapter_cricle_category_topic);
    }

    @Override
    public void setData(CatCircleCategoryTipsBean data) {
        // A null item changes nothing, so the row keeps whatever it was last bound to.
        if (data == null) {
            return;
        }
        // Five leading spaces pad the title while the badge is visible. Both branches set the
        // visibility and the text, so a reused row never keeps the other item's state.
        if (data.isNew()) {
            mImNews.setVisibility(View.VISIBLE);
            mTvTitle.setText("     " + data.getTitle());
        } else {
            mImNews.setVisibility(View.GONE);
            mTvTitle.setText(data.getTitle());
        }
        // From 1000 reads on, the count is shown in thousands. Trailing zeros and then a dangling
        // dot are stripped, so a value printed as 2.0 becomes "2." and then "2", giving 2K次浏览.
        // Stripping only when a dot exists keeps the zeros of a whole number such as 10.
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
    }
}
