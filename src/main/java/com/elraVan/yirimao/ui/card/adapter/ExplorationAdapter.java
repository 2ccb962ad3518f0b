/*
 * Binds a list of activities to rows. Position 0 uses a header layout that also holds two image
 * buttons. Each row shows the release date as a zero-padded day, a weekday and a month name, plus
 * the title and overview. A tap on a row's cover container reports its bean through onClick. The
 * header images report 0 or 1 through onClickCatCalender. setData appends and clear empties the
 * list, and neither notifies the view, so the caller must call notifyDataSetChanged itself.
 */
package com.elraVan.yirimao.ui.card.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrofen.cmnObject.util.DateUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.activity.ActivityBean;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExplorationAdapter extends RecyclerView.Adapter<ExplorationAdapter.ViewHold> {

    private Context mContext;
    /**
     * Replaced in the constructor by the month string array and indexed by Calendar.MONTH (0–11),
     * so the resource needs twelve entries.
     */
    private String[] arrayMonth = new String[12];
    private ArrayList<ActivityBean> activityBeanList = new ArrayList<>();
    private DialogOnClick<ActivityBean> onClick;
    private DialogOnClick<Integer> onClickCatCalender;

    public ExplorationAdapter(Context context) {
        this.mContext = context;
        arrayMonth = mContext.getResources().getStringArray(R.array.month);
    }

    @Override
    public ViewHold onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for position 0 only, and every other position gets the
        // plain row layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.exploration_row_head, null);
            return new ViewHold(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.exploration_row, null);
            return new ViewHold(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHold holder, int position) {
        // The font is loaded from assets again on every bind.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/font111.ttf");
        holder.releaseAtDay.setTypeface(typeface);
        final ActivityBean activityBean = activityBeanList.get(position);
        if (activityBean != null) {
            // releasedAt is in seconds; the L suffix makes the multiplication by 1000 run in long,
            // giving milliseconds for Date.
            Date date = new Date(activityBean.getReleasedAt() * 1000L);
            // Uses the device's default time zone, so the day and month shown follow the device
            // settings.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Pads single-digit days: day 7 shows "07", while day 15 shows "15".
            if (day < 10) {
                holder.releaseAtDay.setText("0" + day);

            } else {
                holder.releaseAtDay.setText(day + "");
            }
            holder.mTvTitle.setText(activityBean.getTitle());
            holder.mTvWeek.setText(DateUtil.getWeekOfDate(date));
            // Calendar months start at 0, so January reads arrayMonth[0].
            holder.mTvMonth.setText(arrayMonth[month]);
            holder.overview.setText(activityBean.getOverview());
        }

        // The listener is set even when the bean is null, and the callback then receives null.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(activityBean);
                }
            }
        });
        // These images exist only in layouts that define their ids. In other layouts findViewById
        // returned null and no listener is set.
        if (holder.mImContribution != null) {
            holder.mImContribution.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickCatCalender != null) {
                        onClickCatCalender.onClick(1);
                    }
                }
            });

        }

        if (holder.mImContribution != null) {
            // The cat-circle image reports 0 and the contribution image reports 1; the activity
            // maps these codes to screens.
            holder.mImCatCricle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickCatCalender != null) {
                        onClickCatCalender.onClick(0);

                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 首项使用头部布局
        if (position == 0) {
            return 1;
        } else {
            // Positions other than 0 use the default type 0, which selects the plain row layout.
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        return activityBeanList.size();
    }

    /**
     * Appends to the current list, so the caller must clear first to replace rows and must notify
     * the view afterwards.
     */
    public void setData(List<ActivityBean> list) {
        this.activityBeanList.addAll(list);
    }

    public void clear() {
        this.activityBeanList.clear();
    }

    public void setOnClickCatCalender(DialogOnClick<Integer> onClickCatCalender) {
        this.onClickCatCalender = onClickCatCalender;
    }

    public void setOnClick(DialogOnClick<ActivityBean> onClick) {
        this.onClick = onClick;
    }

    class ViewHold extends RecyclerView.ViewHolder {


        /**
         * Any of these can be null when the inflated layout lacks the matching id, which is why
         * the header images are checked before use.
         */
        TextView releaseAtDay;
        TextView mTvWeek;
        TextView mTvMonth;
        TextView overview;
        TextView mTvTitle;
        LinearLayout view;
        ImageView mImCatCricle;
        ImageView mImContribution;
        ImageView cover;

        public ViewHold(View itemView) {

            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            releaseAtDay = (TextView) itemView.findViewById(R.id.releaseAtDay);
            mTvWeek = (TextView) itemView.findViewById(R.id.tv_week);
            mTvMonth = (TextView) itemView.findViewById(R.id.tv_month);
            overview = (TextView) itemView.findViewById(R.id.overview);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mImCatCricle = (ImageView) itemView.findViewById(R.id.im_catCricle);
            mImContribution = (ImageView) itemView.findViewById(R.id.im_contribute);
            view = (LinearLayout) itemView.findViewById(R.id.ll_cover);
        }
    }
}
