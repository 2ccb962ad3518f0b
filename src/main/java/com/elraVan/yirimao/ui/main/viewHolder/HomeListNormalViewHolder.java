/*
 * Binds an ordinary day in the home list: day, month, weekday, summary and a square image, all
 * taken from the day's first card. setmContext must be called before setData, which reads
 * resources and assets through it.
 */
package com.elraVan.yirimao.ui.main.viewHolder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.activity.ActivityIndexBean;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.foundation.PixelDensityUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeListNormalViewHolder extends BaseViewHolder<ActivityIndexBean> {

    /**
     * This must be set before the first bind, or the resource and asset lookups in setData have no
     * context.
     */
    private Context mContext;

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    private String[] arrayMonth = new String[12];
    private TextView mDayTV;
    private TextView mMonthTV;
    private TextView mWeekTV;
    private TextView mSummaryTV;
    private SimpleDraweeView mCalendarIV;
    private Typeface mTypeface;

    public HomeListNormalViewHolder(ViewGroup parent) {
        super(parent, R.layout.fragment_home_list_item);
        mDayTV = $(R.id.tv_day_of_month);
        mMonthTV = $(R.id.tv_month_of_year);
        mWeekTV = $(R.id.tv_week);
        mSummaryTV = $(R.id.tv_summary_cat_calendar);
        mCalendarIV = $(R.id.iv_calendar_image);
    }

    @Override
    public void setData(ActivityIndexBean data) {
        if (data == null) {
            return;
        }
        //1. set calendar
        arrayMonth = mContext.getResources().getStringArray(R.array.month);

        //set font to number and day
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/foursquare.ttf");
        // The typeface is reloaded from assets on every bind and applied to the three date views.
        mDayTV.setTypeface(mTypeface);
        mMonthTV.setTypeface(mTypeface);
        mWeekTV.setTypeface(mTypeface);
        // The first card gives every field shown, so a day without cards shows nothing new.
        List<CardBean> mCardsList = data.getActivity().getCards();
        // The fonts are already applied at this point, but the date, summary and image keep the
        // content of the item this row last showed.
        if (mCardsList.isEmpty()) {
            return;
        }
        CardBean sscard = mCardsList.get(0);
        // Seconds times 1000L, in long arithmetic, gives the milliseconds for Date. The month
        // index from 0 to 11 picks from the twelve-entry month array, and days below 10 get a
        // leading zero, so 7 shows as 07.
        Date date = new Date(sscard.getSolarTermDate() * 1000L);
        Calendar mCalendar = Calendar.getInstance();
        LogUtil.logI(DateUtil.transferLongToDate("MM/dd/yyyy", sscard.getSolarTermDate()));
        mCalendar.setTime(date);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DATE);
        if (day < 10) {
            mDayTV.setText("0" + day);
        } else {
            mDayTV.setText(day + "");
        }
        mMonthTV.setText(arrayMonth[month]);
        mWeekTV.setText(DateUtil.getWeekOfDate(date));
        mSummaryTV.setText(sscard.getOverview());
        int density = PixelDensityUtil.PixelDensity(mContext);
        // The image is requested square at 112 scaled by the density multiplier, for example 336
        // by 336 for a multiplier of 3.
        mCalendarIV.setImageURI(OSSUtil.resizeImageUrl(sscard.getImageUrl(),
                112 * density,
                112 * density));
    }
}
