/*
 * Shows a feed of activity entries, where position 0 uses a header layout and every later position
 * uses a plain row. Each bind loads the cover with Glide. It turns the release timestamp into a
 * zero-padded day, a weekday and a month name from the month string array. It also wires taps to
 * two callbacks. One receives the tapped ActivityBean, and the other receives 1 or 0 from the two
 * shortcut icons. These icons exist only in layouts that define them, so they are null-checked.
 * setData appends, clear empties, and the caller must notify the adapter afterwards.
 */
package com.elraVan.yirimao.ui.cricle.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrofen.cmnObject.util.DateUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.activity.ActivityBean;
import com.elraVan.yirimao.dialog.DialogOnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExplorationAdapter extends RecyclerView.Adapter<ExplorationAdapter.ViewHold> {

    private Context mContext;
    private DialogOnClick<ActivityBean> onClick;
    /**
     * Receives 1 when the contribute icon is tapped and 0 when the other icon is tapped.
     */
    private DialogOnClick<Integer> onClickCatCalender;
    private String[] arrayMonth = new String[12];
    private ArrayList<ActivityBean> activityBeanList = new ArrayList<>();

    public void setOnClickCatCalender(DialogOnClick<Integer> onClickCatCalender) {
        this.onClickCatCalender = onClickCatCalender;
    }

    public void setOnClick(DialogOnClick<ActivityBean> onClick) {
        this.onClick = onClick;
    }

    public ExplorationAdapter(Context context) {
        this.mContext = context;
        // Replaces the 12-slot placeholder array. The month resource must have at least 12
        // entries, because it is indexed by Calendar.MONTH, which runs from 0 to 11.
        arrayMonth = mContext.getResources().getStringArray(R.array.month);
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is returned only for position 0, so the header layout is used once and still
        // binds the first ActivityBean.
        if (viewType == 1) {
            View viewHead = LayoutInflater.from(mContext).inflate(R.layout.exploration_row_head, null);
            return new ViewHold(viewHead);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.exploration_row, null);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(ViewHold holder, int position) {
        // The typeface is loaded from assets on every bind and applied to the day number.
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/font111.ttf");
        holder.releaseAtDay.setTypeface(typeFace);

        final ActivityBean activityBean = activityBeanList.get(position);
        if (activityBean != null) {
            Glide.with(mContext).load(activityBean.getImage_url()).asBitmap().placeholder(R.drawable.ic_discover_default_img).into(holder.cover);
            // released_at is in seconds. Multiplying by 1000L gives milliseconds and keeps the
            // arithmetic in long.
            Date date = new Date(activityBean.getReleased_at() * 1000L);
            Calendar call = Calendar.getInstance();
            call.setTime(date);
            int monthIndex = call.get(Calendar.MONTH);

            int dayDate = call.get(Calendar.DAY_OF_MONTH);
            // Single-digit days are padded, so day 7 shows as "07" and day 23 as "23".
            if (dayDate < 10) {
                holder.releaseAtDay.setText("0" + dayDate);
            } else {
                holder.releaseAtDay.setText(dayDate + "");
            }

            holder.mTvTitle.setText(activityBean.getTitle());
            holder.mTvWeek.setText(DateUtil.getWeekOfDate(date));
            holder.mTvMonth.setText(arrayMonth[monthIndex]);
            holder.overview.setText(activityBean.getOverview());
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(activityBean);
                }
            }
        });

        // findViewById returns null when the inflated layout lacks the id, so this check limits
        // the wiring to layouts that contain the icon.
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
        if (position == 0) {
            return 1;
        }
        // Every other position falls back to the default type 0 and the plain row layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return activityBeanList.size();
    }

    public void setData(List<ActivityBean> data) {
        // Appends a page of activities, so call clear first to reload from scratch.
        activityBeanList.addAll(data);
    }

    public void clear() {
        activityBeanList.clear();
    }

    class ViewHold extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView releaseAtDay;
        TextView mTvWeek;
        TextView mTvMonth;
        TextView overview;
        TextView mTvTitle;
        ImageView mImCatCricle;
        ImageView mImContribution;
        LinearLayout view;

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
            // The click target is the cover container, not the whole item view, so only taps
            // inside it open the activity.
            view = (LinearLayout) itemView.findViewById(R.id.ll_cover);
        }
    }
}
