/*
 * Binds twelve month cells for one year inside a YearAdapter page. Each cell is labelled 1 to 12
 * and judged by the first day of its month in year + 1. Months after now or before a fixed
 * starting month are greyed and ignore taps; the rest are dark and report their 0-based position
 * to OnMonthClick. Cell height is a quarter of height, matching four rows of three columns.
 */
package com.elrolin.calendar.widget.calendar.year;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolin.calendar.library.R;

import java.util.Calendar;

public class YearMonthAdapter extends RecyclerView.Adapter<YearMonthAdapter.ViewHold> {

    private Context mContext;

    private OnMonthClick mOnMonthClick;

    private int height;

    private int year;

    public void setmOnMonthClick(OnMonthClick mOnMonthClick) {
        this.mOnMonthClick = mOnMonthClick;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Set by YearAdapter to one below the year shown; onBindViewHolder adds 1.
     */
    public void setYear(int year) {
        this.year = year;
    }

    public int getYear() {
        return year;
    }

    public YearMonthAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item's layout params are assigned in onBindViewHolder.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_year, null);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(final ViewHold holder, final int position) {
        holder.mTvMonth.setText((position+1) +"");
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/calendar_year.ttf");//自定义数字字体
        holder.mTvMonth.setTypeface(typeface);
        final Calendar calendar = Calendar.getInstance();
        final Calendar calendarFrist = Calendar.getInstance();
        // Calendar.set changes only year, month and day, keeping the time of day from getInstance.
        calendarFrist.set(2016, 6, 1);

        // Position is the 0-based month; for example, position 0 with year Y - 1 is the first of
        // January of Y.
        calendar.set(year+1,position,1);

        // Both calendars keep the time of day, so the current month's first day is never after a
        // fresh now, and the current month stays enabled.
        if(calendar.after(Calendar.getInstance())){
            holder.mTvMonth.setTextColor(mContext.getResources().getColor(R.color.color_ccc));
            holder.mTvMonthTitle.setTextColor(mContext.getResources().getColor(R.color.color_ccc));
        }else if(calendar.before(calendarFrist)){
            holder.mTvMonth.setTextColor(mContext.getResources().getColor(R.color.color_ccc));
            holder.mTvMonthTitle.setTextColor(mContext.getResources().getColor(R.color.color_ccc));
        }
        else {
            holder.mTvMonth.setTextColor(mContext.getResources().getColor(R.color.color_484848));
            holder.mTvMonthTitle.setTextColor(mContext.getResources().getColor(R.color.color_484848));
        }
        // Twelve items in three columns make four rows, so each cell gets a quarter of height; for
        // example, height 800 gives 200 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height/4);
        holder.itemView.setLayoutParams(params);
        holder.itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (mOnMonthClick!=null){
                    // Re-checks against the time of the tap, not the time of binding, before
                    // reporting the position.
                    if(calendar.after(Calendar.getInstance())){

                    }else if(calendar.before(calendarFrist)){

                    }else {
                        mOnMonthClick.onClick(position);
                    }
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return 12;
    }

    /**
     * Holds the month number and title TextViews found in listadapter_year.
     */
    class ViewHold extends RecyclerView.ViewHolder{
        private TextView mTvMonth;
        private TextView mTvMonthTitle;
        public ViewHold(View itemView) {
            super(itemView);
           mTvMonth  = (TextView) itemView.findViewById(R.id.tv_month);
            mTvMonthTitle = (TextView) itemView.findViewById(R.id.tv_month_title);
        }
    }
}
