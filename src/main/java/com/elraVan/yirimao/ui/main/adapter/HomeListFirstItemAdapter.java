/*
 * Shows a row of entrance tiles, one for each bean in the list given to the constructor, and picks
 * each tile's icon, summary and issue label from the bean's class and its category id.
 * setRvItemSize sizes every tile from the screen width, and a tap reports only the position to the
 * itemOnClick callback. setmContext must be called before binding, because the fonts, the window
 * manager and the pixel density are all read from that context.
 */
package com.elraVan.yirimao.ui.main.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraVan.water.bean.BaseBean;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionBean;
import com.elraVan.yirimao.foundation.PixelDensityUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeListFirstItemAdapter extends RecyclerView.Adapter<HomeListFirstItemAdapter.ViewHolder> {
    private List<BaseBean> oList = new ArrayList<>();
    private itemOnClick onItemClick;
    private Context mContext;

    public void setOnItemClick(itemOnClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Keeps the caller's list, so later changes to it appear on the next bind.
     */
    public HomeListFirstItemAdapter(List<BaseBean> list) {
        this.oList = list;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_list_first_item_rv_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final BaseBean baseBean = oList.get(position);
        // Both typefaces are loaded from assets on every bind, which needs mContext set through
        // setmContext.
        Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/Lobster.otf");
        holder.mIssueTV.setTypeface(face);
        Typeface face1 = Typeface.createFromAsset(mContext.getAssets(), "fonts/foursquare.ttf");
        holder.mSummaryTV.setTypeface(face1);
        //视频 or 动图卡片
        if (baseBean instanceof CardBean) {
            CardBean card = (CardBean)baseBean;
            // Only category ids 2 and 4 set the tile here, with the video or GIF icon and a "Day."
            // issue label.
            if (card.getCardCategoryId() == 2) {
                holder.mTitleIV.setImageResource(R.drawable.ic_home_list_first_item_cat_video);
                holder.mSummaryTV.setText("每日一部猫片");
                holder.mIssueTV.setText("Day." + card.getIssue());
            } else if (card.getCardCategoryId() == 4) {
                holder.mIssueTV.setText("Day." + card.getIssue());
                holder.mTitleIV.setImageResource(R.drawable.ic_home_list_first_item_cat_gif);
                holder.mSummaryTV.setText("每日一张GIF");
            }
        } else if (baseBean instanceof CatCircleCategoryBean) {
            CatCircleCategoryBean category = (CatCircleCategoryBean)baseBean;
            // Circle categories carry no issue number, so the label is cleared. The type id is
            // compared as a string, from "1" to "3".
            holder.mIssueTV.setText("");
            if (category.getCatCircleCategoryTypeId().equals("1")) {
                holder.mTitleIV.setImageResource(R.drawable.ic_home_list_first_item_cat_image);
                holder.mSummaryTV.setText("每周日更新");
            } else if (category.getCatCircleCategoryTypeId().equals("2")) {
                holder.mTitleIV.setImageResource(R.drawable.ic_home_list_first_item_cat_article);
                holder.mSummaryTV.setText("每周一更新");
            } else if (category.getCatCircleCategoryTypeId().equals("3")) {
                holder.mTitleIV.setImageResource(R.drawable.ic_home_list_first_item_cat_tips);
                holder.mSummaryTV.setText("每周二更新");
            }
        } else if (baseBean instanceof WeeklySelectionBean) {
            holder.mTitleIV.setImageResource(R.drawable.ic_home_list_first_item_weekly_selected);
            holder.mSummaryTV.setText("每周日一次用户精选");
            WeeklySelectionBean weeklySelectionBean = (WeeklySelectionBean) baseBean;
            // Weekly selections and prizes use a "Vol." label, while cards use "Day.".
            holder.mIssueTV.setText("Vol." + weeklySelectionBean.getIssue());
        } else if (baseBean instanceof CatPrizeBean) {
            CatPrizeBean prizeBean = (CatPrizeBean)baseBean;
            if (prizeBean.getCatPrizeCategoryId() == 1) {
                holder.mTitleIV.setImageResource(R.drawable.ic_home_list_first_item_cat_pretty);
            holder.mSummaryTV.setText("每日一张喵壁纸");
            holder.mIssueTV.setText("Vol." + prizeBean.getIssue());
            } else if (prizeBean.getCatPrizeCategoryId() == 2) {
                holder.mTitleIV.setImageResource(R.drawable.ic_home_list_first_item_cat_award);
                holder.mSummaryTV.setText("每周四一套表情包");
                holder.mIssueTV.setText("Vol." + prizeBean.getIssue());
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    // Reports the bound position only, not the bean.
                    onItemClick.onClick(position);
                }
            }
        });

        // Sets the tile height to 6/13 of its width.
        setRvItemSize(6, 13, holder.mIpItemEntranceLL, position);
    }

    @Override
    public int getItemCount() {
        return oList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mIpItemEntranceLL;
        private ImageView mTitleIV;
        private TextView mSummaryTV;
        private TextView mIssueTV;

        public ViewHolder(View itemView) {
            super(itemView);

            mIpItemEntranceLL = (LinearLayout) itemView.findViewById(R.id.ll_ip_entrance);
            mTitleIV = (ImageView) itemView.findViewById(R.id.iv_title);
            mIssueTV = (TextView) itemView.findViewById(R.id.tv_issue);
            mSummaryTV = (TextView) itemView.findViewById(R.id.tv_summary);
        }
    }

    /**
     * 按屏幕宽度设置条目宽高，高为宽的 unit1/unit2
     * @param  unit1  高的份数
     * @param  unit2  宽的份数
     * @param  llItem
     */
    private void setRvItemSize(int unit1, int unit2, LinearLayout llItem, int position) {
        // The width is 55/128 of the screen width, divided first so integer truncation happens
        // before the multiply. Example: 1080 px gives 1080/128 = 8 and 8*55 = 440 px wide, then
        // 440/13 = 33 and 33*6 = 198 px high.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int widthPixels = wm.getDefaultDisplay().getWidth();
        int itemWidth = widthPixels / 128 * 55;

        LinearLayout.LayoutParams layoutParams;
        //设置宽高
        layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth / unit2 * unit1);

        //设置Margin
        int density = PixelDensityUtil.PixelDensity(mContext);

        // Every tile gets a left margin of 15 times the density value. Only the last tile also
        // gets a right margin, so the row ends with the same gap.
        if (position != (getItemCount() - 1)) {
            layoutParams.setMargins(15 * density, 0, 0, 0);
        } else {
            layoutParams.setMargins(15 * density, 0, 15 * density, 0);
        }
        llItem.setLayoutParams(layoutParams);
    }

    /**
     * Callback for tile taps, which receives the adapter position.
     */
    public interface itemOnClick {
        void onClick(int position);
    }
}
