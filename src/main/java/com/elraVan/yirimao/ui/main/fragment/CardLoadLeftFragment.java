/*
 * Shows a loading placeholder card for a day in the past, with an animated image and that day's
 * date, and turns into a retry card on a network error. The index given to setData is the number
 * of days before today; onResume starts the animation and prints that date, while update and
 * reflush print the day one step further back in another font. showNetError shows the error state
 * and installs a one-shot tap handler that asks the host CardActivity to reload and brings back
 * the loading state.
 */
package com.elraVan.yirimao.ui.main.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.ui.main.activity.CardActivity;

import java.util.Calendar;

public class CardLoadLeftFragment extends BaseFragment {//左边的有关信息
    private RelativeLayout mRlCard;

    private ImageView mImLoadding;

    private TextView mTvDay; //显示当前的哪一天
    private TextView mTvWeek;//星期几
    private TextView mMonth;//几月
    private TextView mTvNetError;//网络错误

    private LinearLayout mRlCardContainer;
    private int mIndex;

    /**
     * Month names indexed by Calendar.MONTH (0 = January); init replaces them with the month
     * string array, which therefore needs at least 12 entries.
     */
    private String[] arrayMonth = new String[12];
    private boolean isFinish = false;
    private int activityTime = 0;

    public CardLoadLeftFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_load;
    }

    @Override
    protected void init() {
        super.init();
        arrayMonth = getResources().getStringArray(R.array.month);
        initView();
    }

    /**
     * activityTime is read only when "index" is present too; without "index" both keep their
     * earlier values.
     */
    @Override
    public void setData(Bundle args) {
        super.setData(args);
        if (args != null) {
            if (args.containsKey("index")) {
                mIndex = args.getInt("index");
                if (args.containsKey("activityTime")) {
                    activityTime = args.getInt("activityTime", 0);
                }
            }
        }

    }

    /**
     * mDisplayed is set only after the date has been bound.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
        mDisplayed = true;
    }

    private void initView() {
        mTvNetError = (TextView) mView.findViewById(R.id.tv_net_error);
        mRlCard = (RelativeLayout) mView.findViewById(R.id.rl_cardCover);
        mImLoadding = (ImageView) mView.findViewById(R.id.im_loadding);
        mTvDay = (TextView) mView.findViewById(R.id.tv_day);
        mMonth = (TextView) mView.findViewById(R.id.tv_month);
        mTvWeek = (TextView) mView.findViewById(R.id.tv_week);
        mRlCardContainer = (LinearLayout) mView.findViewById(R.id.cardContainer);
        sizeUi();
    }

    /**
     * The card is a square whose side is 60% of the screen height minus 100dp. For example a
     * 1920px-high screen at density 3 gives 1920 - 150 - 150 = 1620, times 0.6 = 972px per side;
     * margins are value_8dp left, top and right, and 0 at the bottom.
     */
    private void sizeUi() {
        RelativeLayout.LayoutParams params = null;
        double height = DeviceUtil.getHeight(mContext) - DeviceUtil.dip2px(mContext, 50) - DeviceUtil.dip2px(mContext, 50);
        height = height * 0.6;
        params = new RelativeLayout.LayoutParams((int) height, (int) height);
        params.setMargins((int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), 0);//分别指的是左上右下
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRlCard.setLayoutParams(params);
    }

    private void initData() {
        // The font is read through getActivity, so this needs the fragment to be attached.
        Typeface mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/foursquare.ttf");
        mImLoadding.setImageResource(R.drawable.bg_cat_left);
        // The cast requires bg_cat_left to be an animation drawable; its frames start again on
        // every resume.
        AnimationDrawable mAnimationDrawable = (AnimationDrawable) mImLoadding.getDrawable();
        mAnimationDrawable.start();
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls month and year over, so on 1 March with mIndex 1 it gives the last day of
        // February with month index 1.
        calendar.add(Calendar.DAY_OF_MONTH, -mIndex);
        int month = calendar.get(Calendar.MONTH);//获取月份
        int day = calendar.get(Calendar.DAY_OF_MONTH);             //获取天数
        mTvDay.setTypeface(mTypeface);
        // Days below 10 get a leading zero, so 5 shows as "05" and 23 as "23".
        if (day < 10) {
            mTvDay.setText("0" + day);
        } else
            mTvDay.setText(day + "");
        mMonth.setText(arrayMonth[month]);
        mMonth.setTypeface(mTypeface);
        mTvWeek.setText(DateUtil.getWeekOfDate(calendar.getTime()));
        mTvWeek.setTypeface(mTypeface);
    }

    /**
     * Goes one day further back than initData (mIndex + 1) and writes weekday and month together
     * into mTvWeek, leaving mMonth as it was.
     */
    public void update() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -(mIndex + 1));
        int month = calendar.get(Calendar.MONTH);//获取月份
        int day = calendar.get(Calendar.DAY_OF_MONTH);             //获取天数

        Typeface mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font111.ttf");
        mTvDay.setTypeface(mTypeface);
        if (day < 10) {
            mTvDay.setText("0" + day);
        } else
            mTvDay.setText(day + "");
        mTvWeek.setText(DateUtil.getWeekOfDate(calendar.getTime()) + "  " + arrayMonth[month]);
    }

    /**
     * Uses the views looked up in initView, so it must run after init.
     */
    public void showNetError() {
        mImLoadding.setImageResource(R.drawable.ic_cat_no_net);
        mImLoadding.setVisibility(View.VISIBLE);
        mTvDay.setVisibility(View.GONE);
        mTvWeek.setVisibility(View.GONE);
        mTvNetError.setVisibility(View.VISIBLE);
        if (mTvNetError.getVisibility() == View.VISIBLE) {
            mMonth.setVisibility(View.GONE);
        }
        // The whole card becomes the retry target; the handler removes itself at the end, so one
        // tap starts one reload until showNetError runs again.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reload is asked for only when the host context is a CardActivity; the loading
                // state below comes back either way.
                if (mContext instanceof CardActivity) {
                    CardActivity cardActivity = (CardActivity) mContext;
                    if (cardActivity != null)
                        cardActivity.refurbish();
                }

                mImLoadding.setImageResource(R.drawable.bg_cat_left);
                AnimationDrawable mAnimationDrawable = (AnimationDrawable) mImLoadding.getDrawable();
                mAnimationDrawable.start();
                mTvDay.setVisibility(View.VISIBLE);
                mTvWeek.setVisibility(View.VISIBLE);
                mMonth.setVisibility(View.VISIBLE);
                mTvNetError.setVisibility(View.GONE);
                mView.setOnClickListener(null);
            }
        });
    }

    /**
     * Works like update but with the caller's index, so index 0 shows yesterday, and the font is
     * read through mContext instead of the activity.
     */
    public void reflush(int index) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -(index + 1));
        int month = calendar.get(Calendar.MONTH);//获取月份
        int day = calendar.get(Calendar.DAY_OF_MONTH);             //获取天数

        Typeface mTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/font111.ttf");
        mTvDay.setTypeface(mTypeface);
        if (day < 10) {
            mTvDay.setText("0" + day);
        } else
            mTvDay.setText(day + "");
        mTvWeek.setText(DateUtil.getWeekOfDate(calendar.getTime()) + "  " + arrayMonth[month]);
    }

}
