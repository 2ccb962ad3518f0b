/*
 * Binds the first entry of the home list: a calendar header for the day and a horizontal strip of
 * cards below it. setData tags each card bean with an index type derived from its category id.
 * When the first card is a calendar card, it fills the day, month, weekday and cover from that
 * card. It then builds the strip from video and gif cards, followed by the category, weekly
 * selection and prize beans. setmContext must be called before setData, because every binding step
 * reads mContext. Tapping a strip item opens CardActivity with that item's index type.
 */
package com.elraVan.yirimao.ui.main.viewHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.activity.ActivityIndexBean;
import com.elraVan.yirimao.bean.card.BaseCardBean;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionBean;
import com.elraVan.yirimao.foundation.PixelDensityUtil;
import com.elraVan.yirimao.ui.main.activity.CardActivity;
import com.elraVan.yirimao.ui.main.adapter.HomeListFirstItemAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeListFirstViewHolder extends BaseViewHolder<ActivityIndexBean> {
    /**
     * This must be set before the first bind, because setData uses it for assets, resources, the
     * layout manager, the adapter and the click intent.
     */
    private Context mContext;

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * On each bind this is replaced by the month array from resources. It is indexed with
     * Calendar.MONTH, which runs from 0 to 11, so it needs twelve entries.
     */
    private String[] arrayMonth = new String[12];
    private TextView mDayTV;
    private TextView mMonthTV;
    private TextView mWeekTV;
    private SimpleDraweeView mCalendarCoverIV;
    private RecyclerView mRecyclerViewRV;
    private HomeListFirstItemAdapter mAdapter;
    private Typeface mTypeface;

    public HomeListFirstViewHolder(ViewGroup parent) {
        super(parent, R.layout.fragment_home_list_first_item);
        mDayTV = $(R.id.tv_day_of_month);
        mMonthTV = $(R.id.tv_month_of_year);
        mWeekTV = $(R.id.tv_week);
        mCalendarCoverIV = $(R.id.iv_calendar_cover);
        mRecyclerViewRV = $(R.id.rv_card_ip);
    }

    @Override
    public void setData(ActivityIndexBean data) {
        if (data == null){
            return;
        }

        //set font to number and day
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/foursquare.ttf");
        // The typeface is loaded from assets again on every bind and applied to the three date
        // views.
        mDayTV.setTypeface(mTypeface);
        mMonthTV.setTypeface(mTypeface);
        mWeekTV.setTypeface(mTypeface);

        //1. set calendar
        arrayMonth = mContext.getResources().getStringArray(R.array.month);
        // A new horizontal layout manager is set on every bind, and over-scroll effects are turned
        // off for the strip.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewRV.setLayoutManager(mLayoutManager);
        mRecyclerViewRV.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // This assumes the activity and its cards list are non-null. A day may have no cards yet.
        List<CardBean> mCardsList = data.getActivity().getCards();

        // The loop writes the index type into the card beans themselves, so anything else holding
        // these beans sees the change. Ids outside 1 to 4 leave the index type as it was.
        for (int i = 0; i < mCardsList.size(); i++) {
            CardBean mCardBean = mCardsList.get(i);
            int cardType = mCardBean.getCardCategoryId();
            //add card type on object
            if (cardType == 1) {
                //calendar
                mCardBean.setCardIndexType(BaseCardBean.CARD_TYPE_CALENDAR);
            } else if (cardType == 2) {
                //video
                mCardBean.setCardIndexType(BaseCardBean.CARD_TYPE_VIDEO);
            } else if (cardType == 3) {
                //product
                mCardBean.setCardIndexType(BaseCardBean.CARD_TYPE_PRODUCT);
            } else if (cardType == 4) {
                //gif
                mCardBean.setCardIndexType(BaseCardBean.CARD_TYPE_GIF);
            }
        }
        // The header is filled only when the first card is a calendar card. Otherwise, and for an
        // empty list, the date views and cover keep whatever they showed before.
        if (!mCardsList.isEmpty() && mCardsList.get(0).getCardCategoryId() == 1) {
            CardBean sscard = mCardsList.get(0);
            // The solar term date is in seconds. Multiplying by 1000L keeps the arithmetic in long
            // and gives the milliseconds that Date expects.
            Date date = new Date(sscard.getSolarTermDate() * 1000L);
            // Calendar.getInstance uses the default time zone, so month and day are those of the
            // local date.
            Calendar mCalendar = Calendar.getInstance();
            LogUtil.logI(DateUtil.transferLongToDate("MM/dd/yyyy", sscard.getSolarTermDate()));
            mCalendar.setTime(date);
            int month = mCalendar.get(Calendar.MONTH);
            int day = mCalendar.get(Calendar.DATE);
            // Single-digit days are zero-padded, so day 5 shows as 05 and day 15 stays 15.
            if (day < 10) {
                mDayTV.setText("0" + day);
            } else {
                mDayTV.setText(day + "");
            }
            mMonthTV.setText(arrayMonth[month]);
            mWeekTV.setText(DateUtil.getWeekOfDate(date));
            // The cover is requested at 345 by 258 scaled by the density multiplier, for example
            // 1035 by 774 for a multiplier of 3.
            int density = PixelDensityUtil.PixelDensity(mContext);
            mCalendarCoverIV.setImageURI(OSSUtil.resizeImageUrl(sscard.getImageUrl(),
                    345 * density,
                    258 * density));
        }
        // 2. set other list itme
        CatPrizeBean catPrizeBean = data.getCatPrizeWallpaper();
        CatPrizeBean catPrizeBean2 = data.getCatPrizeAward();
        WeeklySelectionBean weeklySelectionBean = data.getWeeklySelection();
        CatCircleCategoryBean catCircleCategoryBean = data.getCatCircleCategory();

        // Items keep the card list's order, followed by the category, weekly selection, wallpaper
        // prize and award prize, each added only when non-null. For example, cards with ids 1, 2
        // and 4 plus all four extras give six items: video, gif, category, weekly, wallpaper,
        // award.
        final List<BaseCardBean> cardList = new ArrayList<>();
        // A calendar card is shown in the header, not here; only video (2) and gif
        // (4) cards go into the strip.
        for (int i = 0; i < mCardsList.size(); i++) {
            if (mCardsList.get(i).getCardCategoryId() == 2 || mCardsList.get(i).getCardCategoryId() == 4) {
                cardList.add(mCardsList.get(i));
            }
        }
        if (catCircleCategoryBean != null) {
            catCircleCategoryBean.setCardIndexType(BaseCardBean.CARD_TYPE_CAT_CIRCLE_CATEGORY);
            cardList.add(catCircleCategoryBean);
        }
        if (weeklySelectionBean != null) {
            weeklySelectionBean.setCardIndexType(BaseCardBean.CARD_TYPE_WEEKLY_SELECTION);
            cardList.add(weeklySelectionBean);
        }
        if (catPrizeBean != null) {
            catPrizeBean.setCardIndexType(BaseCardBean.CARD_TYPE_CAT_PRIZE_WALLPAPER);
            cardList.add(catPrizeBean);
        }
        if (catPrizeBean2 != null) {
            catPrizeBean2.setCardIndexType(BaseCardBean.CARD_TYPE_CAT_PRIZE_AWARD);
            cardList.add(catPrizeBean2);
        }

        // A new adapter is created on every bind and replaces the previous one.
        mAdapter = new HomeListFirstItemAdapter((List) cardList);
        mAdapter.setmContext(mContext);
        mRecyclerViewRV.setAdapter(mAdapter);
        // The clicked position indexes the cardList captured here, which is the same list the
        // adapter was built from, so the two orders match.
        mAdapter.setOnItemClick(new HomeListFirstItemAdapter.itemOnClick() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(mContext, CardActivity.class);

                Bundle bundle = new Bundle();
                // Only the index type and the fromHomeListItem flag, set to false here, are sent
                // to CardActivity. The same bundle is passed both as extras and to startActivity.
                bundle.putInt("cardIndexType", cardList.get(position).cardIndexType);
                bundle.putBoolean("fromHomeListItem", false);
                intent.putExtras(bundle);

                mContext.startActivity(intent, bundle);
            }
        });

    }

}
