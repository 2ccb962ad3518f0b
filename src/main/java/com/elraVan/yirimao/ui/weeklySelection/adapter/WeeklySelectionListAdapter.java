/*
 * Shows weekly-selection issues, one card per issue with a cover image, an issue number set in the
 * Lobster font, a release date and the image author. Data arrives in pages: setData appends to the
 * list, and clear empties it without notifying the RecyclerView. A following setData call then
 * refreshes the view. Tapping a card passes its bean to an optional callback.
 */
package com.elraVan.yirimao.ui.weeklySelection.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionBean;
import com.elraVan.yirimao.foundation.layoutmanager.RecycleOnClick;

import java.util.ArrayList;
import java.util.List;

public class WeeklySelectionListAdapter extends RecyclerView.Adapter<WeeklySelectionListAdapter.ViewHold> {
    private List<WeeklySelectionBean> mListData = new ArrayList<>();
    private Context mContext;
    private RecycleOnClick<WeeklySelectionBean> onClick;

    public WeeklySelectionListAdapter(Context context) {
        mContext = context;
    }

    public void setOnClick(RecycleOnClick<WeeklySelectionBean> onClick) {
        this.onClick = onClick;
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHold(LayoutInflater.from(mContext).inflate(R.layout.listadapter_weekly_selection_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHold holder, int position) {
        final WeeklySelectionBean weeklySelectionBean = mListData.get(position);
        //每周精选封面
        Glide.with(mContext).load(weeklySelectionBean.getImageUrl()).into(holder.mImCover);
        //每周精选号码
        Typeface mtf3 = Typeface.createFromAsset(mContext.getAssets(), "fonts/Lobster.otf");
        holder.mTvIssue.setTypeface(mtf3);
        holder.mTvIssue.setText("Vol." + weeklySelectionBean.getIssue());
        //每周发布时间
        holder.mTvPublishTime.setText("发布于" + DateUtil.transferLongToDate("yyyy.MM.dd", weeklySelectionBean.getReleasedAt() * 1000L));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(weeklySelectionBean);
                }
            }
        });
        //每周图片作者
        holder.mTvAuthor.setText("图 | " + weeklySelectionBean.getImageAuthor());
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    /**
     * Appends rather than replaces, so repeated calls build up pages; call clear first to replace
     * the contents. A null list makes addAll throw NullPointerException.
     */
    public void setData(List<WeeklySelectionBean> list) {
        mListData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the RecyclerView keeps its old rows until setData or
     * another notify runs.
     */
    public void clear() {
        mListData.clear();
    }

    class ViewHold extends RecyclerView.ViewHolder {
        ImageView mImCover;
        TextView mTvPublishTime;
        TextView mTvIssueTitle;
        TextView mTvIssue;
        TextView mTvAuthor;
        View mViewLayer;

        public ViewHold(View itemView) {
            super(itemView);
            mImCover = itemView.findViewById(R.id.im_weekly_cover);
            mTvPublishTime = itemView.findViewById(R.id.tv_pulishTime);
            mTvIssueTitle = itemView.findViewById(R.id.tv_weekly_title);
            mTvIssue = itemView.findViewById(R.id.tv_weekly_issue);
            // The cover height is three quarters of the screen width, with the integer division
            // done first: a 1080 px width gives 1080 / 4 = 270, times 3 = 810 px. The same params
            // object is given to the overlay view, so it covers exactly the cover's area.
            int width = DeviceUtil.getWidth(mContext) / 4 * 3;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width);
            mImCover.setLayoutParams(layoutParams);
            mTvAuthor = itemView.findViewById(R.id.tv_author);
            mViewLayer = itemView.findViewById(R.id.view_layer);
            mViewLayer.setLayoutParams(layoutParams);
        }
    }
}
