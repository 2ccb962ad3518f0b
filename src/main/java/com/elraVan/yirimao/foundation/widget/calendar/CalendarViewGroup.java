/*
 * Hosts an inflated calendar overlay with two modes, a paged month calendar and a year grid, and
 * switches between them with translation animations started by vertical swipes and by callbacks
 * from the two child views. The visibility of mLlMonth acts as the mode flag: VISIBLE means month
 * mode and INVISIBLE means year mode, and every path that opens or closes the overlay reads or
 * restores it. calendarUtils holds the selected day as a "year-month-day" string, which
 * hideCanendar and reflushByIndex turn into a month-pager page counted back from the last page.
 * Picked dates leave through OnMonthClick, while CalendarStatus hears open, close and dismiss
 * events.
 */
package com.elraVan.yirimao.foundation.widget.calendar;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elrolin.calendar.widget.calendar.CalendarUtils;
import com.elrolin.calendar.widget.calendar.OnCalendarClickListener;
import com.elrolin.calendar.widget.calendar.OnMonthSelect;
import com.elrolin.calendar.widget.calendar.month.MonthCalendarView;
import com.elrolin.calendar.widget.calendar.year.OnCalendarMonthClickListener;
import com.elrolin.calendar.widget.calendar.year.YearCalendarStatus;
import com.elrolin.calendar.widget.calendar.year.YearCalendarView;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.elraVan.yirimao.R;

import java.util.Calendar;
import java.util.Date;

public class CalendarViewGroup extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private RelativeLayout mRlBack;
    private LinearLayout mLlCalendarBottom;
    private YearCalendarView mYearCalendarView;
    private MonthCalendarView mMonthCalendarView;
    private TextView mTvCalendar;
    private TextView mTvGoToday;
    /**
     * Coordinates of the latest touch down in this view's pixels; the swipe test in
     * dispatchTouchEvent measures from them, and onTouchEvent also rewrites yDown on a down event.
     */
    private float xDown, yDown;
    private LinearLayout mLlMonth;
    private ScrollView mScrollView;
    private RelativeLayout mRlMonth,mLlMonthCalendar;
    private CalendarUtils calendarUtils;
    private Calendar calendar;
    private int down;
    /**
     * Receives the open, close and dismiss events; showCalendar and hideYear call it without a
     * null check, so it must be set before either runs.
     */
    private CalendarStatus mCalendarStatus;
    private LinearLayout mLlCalendar;

    /**
     * Receives the picked date; when null, a date tap or the today button only closes the overlay.
     */
    private OnMonthClick onMonthClick;

    /**
     * Duration in milliseconds of the sliding and fading animations, and also the delay before the
     * today button reports its date.
     */
    private int animTime = 300;

    public int getPageIndex() {
        return mPageIndex;
    }

    public void setPageIndex(int mPageIndex) {
        this.mPageIndex = mPageIndex;
    }

    /**
     * Days back from today that initData shifts the field calendar by; it is still 0 during
     * construction because init runs inside the constructor.
     */
    private int mPageIndex;

    /**
     * Passed to DeviceUtil.dip2px to size the panel; this value minus 50 sizes the month area and
     * scroll view when the overlay resets.
     */
    private int mCalendarHeight=408;

    public void setCalendarStatus(CalendarStatus mCalendarStatus) {
        this.mCalendarStatus = mCalendarStatus;
    }

    /**
     * Order matters: initView inflates the children and creates the field calendar, initYear then
     * parses the header text that initView wrote, and init wires listeners that use both.
     */
    public CalendarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(mContext);
        initYear();
        init();
    }

    /**
     * Each call subtracts mPageIndex days again from the same field calendar and registers all
     * listeners anew.
     */
    public void init() {
        initData();
    }

    private void initView(final Context context) {
        // Inflated with a null parent, so the root's own layout params are not applied; the
        // addView call below supplies MATCH_PARENT ones.
        View view = LayoutInflater.from(context).inflate(R.layout.calendar_view, null);
        // A clickable view consumes taps that no child handles, so touches do not reach views
        // behind the overlay.
        setClickable(true);
        mRlBack = (RelativeLayout) view.findViewById(R.id.rl_back);
        mLlCalendarBottom = (LinearLayout) view.findViewById(R.id.ll_calendar_bottom);
        mYearCalendarView = (YearCalendarView) view.findViewById(R.id.yearView);
        mMonthCalendarView = (MonthCalendarView) view.findViewById(R.id.mcvCalendar);
        mTvCalendar = (TextView) view.findViewById(R.id.tv_calendar);
        mTvGoToday = (TextView) view.findViewById(R.id.tv_goToday);
        mLlMonth = (LinearLayout) view.findViewById(R.id.ll_month);
        mScrollView = (ScrollView) view.findViewById(R.id.scrollview);
        mRlMonth = (RelativeLayout) view.findViewById(R.id.rl_month);
        mLlMonthCalendar = (RelativeLayout) view.findViewById(R.id.ll_month_calendar);
        mLlCalendar = (LinearLayout) view.findViewById(R.id.ll_calendar);
        mTvGoToday.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The year grid asks to hide itself through hideYearStatus, which runs the year-to-month
        // animation; its show request does nothing.
        mYearCalendarView.setYearCalendar(new YearCalendarStatus() {
            @Override
            public void showYearStatus() {
            }

            @Override
            public void hideYearStatus() {
                hideYear();
            }
        });
        // The month pager asks for the year grid through showYearStatus; its hide request does
        // nothing.
        mMonthCalendarView.setYearCalendarStatus(new YearCalendarStatus() {
            @Override
            public void showYearStatus() {
                showYear();
            }

            @Override
            public void hideYearStatus() {

            }
        });
        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; initYear later parses the year back out of
        // this text.
        mTvCalendar.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
    }

    private void initData() {
        calendarUtils = CalendarUtils.getInstance(mContext);
        // The shifted day is stored below as "year-month-day" with a 1-based month; hideCanendar
        // and reflushByIndex read it back to pick the pager page.
        calendar.add(Calendar.DAY_OF_YEAR, -mPageIndex);
        String startDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH));
        String endStr = calendarUtils.getStr();
        calendarUtils.setStr(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
        // The month page count spans from "2016-06" to the current month as DateUtil.sumMonth
        // counts them.
        mMonthCalendarView.setmMonthCount(sumMonth("2016-06"));
        mMonthCalendarView.setOnCalendarClickListener(new OnCalendarClickListener() {
            @Override
            public void onClickDate(int year, int month, int day) {
                // The overlay hides on any date tap; the dismiss event and the date report happen
                // only when onMonthClick is set.
                setVisibility(INVISIBLE);
                if (onMonthClick != null) {
                    mCalendarStatus.calendarDismiss();
                    onMonthClick.onclick(year, month, day);
                }
            }
        });
        mMonthCalendarView.setMonthClick(new OnMonthSelect() {
            @Override
            public void onMonthSelect(int position) {
                // Header text for a pager position is this base month plus position months,
                // formatted as year and month.
                Calendar calendar = Calendar.getInstance();
                calendar.set(2016, 6, 1);
                calendar.add(Calendar.MONTH, position);
                Date date = calendar.getTime();
                mTvCalendar.setText(DateUtil.formatDateToString(date, "yyyy年M月"));
            }
        });
        mYearCalendarView.setOnCalendarMonthClickListener(new OnCalendarMonthClickListener() {
            @Override
            public void onClick(int year, int month) {
                // The page follows the pager's count-back rule, last page minus the months
                // sumMonth reports; the pager jumps without animation, then the year grid slides
                // away.
                int endTime = sumMonth((year + 1) + "-" + (month + 1) + "-0");
                mMonthCalendarView.setCurrentItem(mMonthCalendarView.getmMonthCount() - 1 - endTime, false);
                hideYear();
            }
        });
        mLlCalendarBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCanendar();
            }
        });
    }

    private void initYear() {
        Date date = DateUtil.parseStringToDate(mTvCalendar.getText().toString(), "yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        mYearCalendarView.setHeight(DeviceUtil.getHeight(mContext) - DeviceUtil.dip2px(mContext, 115));
        mYearCalendarView.setYear(year);
        mYearCalendarView.setmMonthCount(sunYear());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dismiss event fires at once and the closing slide starts, while today's date,
            // captured at tap time with a 1-based month, is reported after animTime, about when
            // the slide ends.
            case R.id.tv_goToday:
                if (mCalendarStatus != null) {
                    mCalendarStatus.calendarDismiss();
                }
                final Calendar calendar = Calendar.getInstance();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (onMonthClick != null) {
                            onMonthClick.onclick(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                        }
                    }
                }, animTime);
                hideCanendar();
                break;
            default:
                break;
        }
    }

    public void setOnMonthClick(OnMonthClick onMonthClick) {
        this.onMonthClick = onMonthClick;
    }

    /**
     * Formats the current time as "yyyy-MM" and lets DateUtil.sumMonth count from first up to it;
     * callers use the result as a distance back from the pager's last page, e.g. 12 pages and a
     * result of 2 give page 12 - 1 - 2 = 9.
     */
    private int sumMonth(String first) {
        String lastmonth = "yyyy-MM";
        String last = DateUtil.transferLongToDate(lastmonth, System.currentTimeMillis());
        return DateUtil.sumMonth(first, last);
    }

    ;

    public void showYear() {
        // Slides the bottom strip down by screen height minus dip2px(mCalendarHeight); each frame
        // grows mScrollView to dip2px(mCalendarHeight) + value and mRlMonth to value +
        // dip2px(mCalendarHeight - 50), kept below rl_calendar_top, so the content tracks the
        // strip.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLlCalendarBottom, "translationY", 0, DeviceUtil.getHeight(mContext) - DeviceUtil.dip2px(mContext, mCalendarHeight));
        animator.setDuration(animTime);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Runs when the animated value reaches the end value: hiding the month panel
                // switches the mode flag to year, then calendarClose fires.
                if (value == DeviceUtil.getHeight(mContext) - DeviceUtil.dip2px(mContext, mCalendarHeight)) {
                    mLlMonth.setVisibility(INVISIBLE);
                    if (mCalendarStatus != null) {
                        mCalendarStatus.calendarClose();
                    }
                }
                LogUtil.logD(mLlMonth.getHeight() + "value" + value);
                mScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(mContext, mCalendarHeight) + (int) value));
                RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) value + DeviceUtil.dip2px(mContext, mCalendarHeight - 50));
                params.addRule(RelativeLayout.BELOW, R.id.rl_calendar_top);
                mRlMonth.setLayoutParams(params);
            }
        });
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        // The year grid jumps to page 1 without animation each time it opens.
        mYearCalendarView.setCurrentItem(1, false);
    }

    private void hideYear() {
        // Reverse of showYear: the strip returns to 0, and on reaching 0 the month panel becomes
        // visible again, restoring month mode, and calendarOpen fires.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLlCalendarBottom, "translationY", DeviceUtil.getHeight(mContext) - DeviceUtil.dip2px(mContext, mCalendarHeight), 0);
        animator.setDuration(animTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                LogUtil.logD(value + "value");
                if (value == 0) {
                    mCalendarStatus.calendarOpen();
                    mLlMonth.setVisibility(VISIBLE);
                }
                mScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(mContext, mCalendarHeight - 50) + (int) value));
                RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) value + DeviceUtil.dip2px(mContext, mCalendarHeight - 50));
                params.addRule(RelativeLayout.BELOW, R.id.rl_calendar_top);
                mRlMonth.setLayoutParams(params);
            }
        });
        animator.start();
    }

    /**
     * Years between "2016-06" and the current month as DateUtil.yearDateDiff counts them, used as
     * the year grid's page count.
     */
    private int sunYear() {
        String firstMonth = "2016-06";
        String lastmonth = "yyyy-MM";
        String last = DateUtil.transferLongToDate(lastmonth, System.currentTimeMillis());
        return DateUtil.yearDateDiff(firstMonth, last);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    private void showMonth() {
        // Fades mLlMonth from transparent to opaque over animTime.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mLlMonth, "alpha", new float[]{0.0F, 1.0F});
        alphaAnimator.setDuration(animTime);
        alphaAnimator.start();
    }

    /**
     * Closes the overlay by sliding mLlMonthCalendar up, by the full screen height in year mode or
     * by dip2px(mCalendarHeight) in month mode, then resets everything on the last frame.
     */
    public void hideCanendar() {
        if (mLlMonth.getVisibility() == INVISIBLE) {
            ObjectAnimator yearAnimator = ObjectAnimator.ofFloat(mLlMonthCalendar, "translationY", 0F, -DeviceUtil.getHeight(mContext));
            yearAnimator.setDuration(animTime);
            yearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // The reset moves the pager to the stored day's page, fires dismiss, restores
                    // collapsed sizes, snaps the strip back to 0 with a zero-length animation,
                    // makes the month panel visible so the next open starts in month mode, and
                    // hides the overlay; mLlMonthCalendar keeps its raised offset until
                    // showCalendar slides it down.
                    if (value == -DeviceUtil.getHeight(mContext)) {
                        String endStr = calendarUtils.getStr();
                        int endTime = sumMonth(endStr);
                        mMonthCalendarView.setCurrentItem(mMonthCalendarView.getmMonthCount() - endTime - 1, false);
                        if (mCalendarStatus != null) {
                            mCalendarStatus.calendarDismiss();
                        }
                        mScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(mContext, mCalendarHeight - 50)));
                        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(mContext, mCalendarHeight - 50));
                        params.addRule(RelativeLayout.BELOW, R.id.rl_calendar_top);
                        mRlMonth.setLayoutParams(params);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mLlCalendarBottom, "translationY", -DeviceUtil.getHeight(mContext)+DeviceUtil.dip2px(mContext, mCalendarHeight), 0);
                        animator.setDuration(0);
                        animator.start();
                        mLlMonth.setVisibility(VISIBLE);
                        CalendarViewGroup.this.setVisibility(INVISIBLE);
                    }
                }
            });
            yearAnimator.start();
        } else {
            // Month-mode branch: the same reset as above, but the slide only covers the panel
            // height.
            ObjectAnimator yearAnimator = ObjectAnimator.ofFloat(mLlMonthCalendar, "translationY", 0, -DeviceUtil.dip2px(mContext, mCalendarHeight));
            yearAnimator.setDuration(animTime);
            yearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (value == -DeviceUtil.dip2px(mContext, mCalendarHeight)) {
                        String endStr = calendarUtils.getStr();
                        int endTime = sumMonth(endStr);
                        mMonthCalendarView.setCurrentItem(mMonthCalendarView.getmMonthCount() - endTime - 1, false);
                        if (mCalendarStatus != null) {
                            mCalendarStatus.calendarDismiss();
                        }
                        mScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(mContext, mCalendarHeight - 50)));
                        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(mContext, mCalendarHeight - 50));
                        params.addRule(RelativeLayout.BELOW, R.id.rl_calendar_top);
                        mRlMonth.setLayoutParams(params);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mLlCalendarBottom, "translationY", -DeviceUtil.getHeight(mContext)+DeviceUtil.dip2px(mContext, mCalendarHeight), 0);
                        animator.setDuration(0);
                        animator.start();
                        mLlMonth.setVisibility(VISIBLE);
                        CalendarViewGroup.this.setVisibility(INVISIBLE);
                    }
                }
            });
            yearAnimator.start();
        }
    }

    public void showCalendar() {
        CalendarViewGroup.this.setVisibility(VISIBLE);
        // Alpha runs from 0 to 0, keeping mRlBack fully transparent for animTime.
        ObjectAnimator ma = ObjectAnimator.ofFloat(mRlBack, "alpha", new float[]{0, 0});
        ma.setDuration(animTime);
        ma.start();
        // Slides the panel down from -dip2px(mCalendarHeight) to its place; calendarOpen fires
        // when the value reaches 0.
        ObjectAnimator ya = ObjectAnimator.ofFloat(mLlMonthCalendar, "translationY", -DeviceUtil.dip2px(mContext, mCalendarHeight), 0);
        ya.setDuration(animTime);
        ya.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (value == 0) {
                    mCalendarStatus.calendarOpen();
                    CalendarViewGroup.this.setVisibility(VISIBLE);
                }
            }
        });
        ya.start();
    }

    private void hideYearView() {
        // Slides mLlCalendar up by the screen height; at the end the month panel is shown at full
        // opacity and resized, and mLlCalendar snaps back to 0 and is hidden; mRlMonth gets params
        // without the rl_calendar_top rule here.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(mLlCalendar, "translationY", 0, -DeviceUtil.getHeight(mContext));
        translationAnimator.setDuration(animTime);
        translationAnimator.start();
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (value == -DeviceUtil.getHeight(mContext)) {
                    mLlMonth.setVisibility(VISIBLE);
                    mScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(mContext, mCalendarHeight)));
                    mRlMonth.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(mContext, mCalendarHeight)));
                    ObjectAnimator animatorValue = ObjectAnimator.ofFloat(mLlCalendar, "translationY", -DeviceUtil.getHeight(mContext), 0);
                    animatorValue.setDuration(0);
                    animatorValue.start();
                    ObjectAnimator calendarAnimator = ObjectAnimator.ofFloat(mLlMonth, "alpha", new float[]{0.0F, 1.0F});
                    calendarAnimator.setDuration(0);
                    calendarAnimator.start();
                    mLlCalendar.setVisibility(INVISIBLE);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getX();
                yDown = event.getY();
                down = 0;
                LogUtil.logD("dispatchTouchEvent=====ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                float diffX = Math.abs(event.getX() - xDown);
                float diffY = Math.abs(event.getY() - yDown);
                // A move counts as vertical once |dy| exceeds both |dx| and 10 px; it then goes
                // only to this view's onTouchEvent and is consumed, so children such as the pagers
                // never receive it.
                if (diffY > diffX&&diffY>10) {
                    onTouchEvent(event);
                    // Keeps the last vertical move position; 0 means no vertical drag happened
                    // since the last touch down.
                    down = (int) event.getY();
                    LogUtil.logD("dispatchTouchEvent=====ACTION_MOVE");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // An up event always reaches onTouchEvent before the swipe test.
                onTouchEvent(event);
                LogUtil.logD("dispatchTouchEvent=====ACTION_UP");
                // Decides from the last vertical move Y minus down Y: down at 200 and a last move
                // at 300 give +100 > 60, opening the year grid in month mode; a last move at 120
                // gives -80 < -60, closing the overlay in month mode or returning to month mode in
                // year mode. Anything else falls through to normal dispatch.
                if (down > 0) {
                    if (down - yDown > 60 && mLlMonth.getVisibility() == VISIBLE) {
                        showYear();
                        down = 0;
                        return true;
                    } else if (down - yDown < -60) {
                        if (mLlMonth.getVisibility() == VISIBLE) {
                            hideCanendar();
                        } else {
                            hideYear();
                        }
                        down = 0;
                        return true;
                    }
                }

                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDown = (int) event.getY();
                LogUtil.logD("ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.logD("ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.logD("ACTION_UP");
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 根据滑动后选中的天数刷新当前日期
     */
    public void reflushByIndex(int index) {
        // Refreshes the pager pages of the previously and newly selected months; the old count is
        // taken before the new day is stored. E.g. a previous pick in the current month gives
        // oldEnd 0, and index 3 on the 2nd of a month lands in the month before, newEnd 1, so both
        // pages refresh; equal counts refresh one page.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -index);
        String first = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
        int oldEnd = sumMonth(calendarUtils.getStr());
        calendarUtils.setStr(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
        int newEnd = sumMonth(first);
        mMonthCalendarView.setCurrentItem(mMonthCalendarView.getmMonthCount() - 1 - newEnd);
        if (oldEnd == newEnd) {
            mMonthCalendarView.reflushByIndex(oldEnd);
        } else {
            mMonthCalendarView.reflushByIndex(oldEnd);
            mMonthCalendarView.reflushByIndex(newEnd);
        }
    }

    /**
     * calendarClose fires when the year grid is fully shown, calendarOpen when the month view is
     * back in place, calendarDismiss when the overlay closes or reports a date.
     */
    public interface CalendarStatus {

        void calendarClose();

        void calendarOpen();

        void calendarDismiss();
    }

    /**
     * Bound to the looper of the thread that builds this view; it only posts the today button's
     * delayed report and handles no messages of its own.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

}
