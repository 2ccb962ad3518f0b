/*
 * Drives the home list, the daily card pager CardActivity with its calendar and comment bar, and
 * ActivityInfoActivity opened by id, against a seed of one day per day ending today. Expected
 * titles and day numbers come from the device clock through day(), so the tests pass on any date.
 * Loading a day is delayed, so each navigation that loads one waits with host.waitMs before
 * asserting. currentPage reads the fragment at the pager's current position to tell which card
 * type is shown.
 */
package com.elraVan.yirimao;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.elraVan.yirimao.ui.card.activity.ActivityInfoActivity;
import com.elraVan.yirimao.ui.card.activity.CardCategoryListActivity;
import com.elraVan.yirimao.ui.card.activity.CardSolarTermActivity;
import com.elraVan.yirimao.bean.activity.ActivityIndexBean;
import com.elraVan.yirimao.ui.main.activity.CardActivity;
import com.elraVan.yirimao.ui.main.adapter.HomeListAdapter;
import com.elraVan.yirimao.ui.main.activity.MainActivity;
import com.elraVan.yirimao.ui.main.fragment.CardGifFragment;
import com.elraVan.yirimao.ui.main.fragment.CardLoadRightFragment;
import com.elraVan.yirimao.ui.main.fragment.CardNewTopicFragment;
import com.elraVan.yirimao.ui.main.fragment.CardVideoFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home feed, the daily card pager with its calendar and comment bar, and one day opened by id. */
public class HomeFeedTest extends AppTest {

    /** The seed's days: today and the 24 before it, one a day. */
    private static final int DAYS = 25;

    /**
     * Calendar.add rolls over month and year ends, so back = 3 on the 2nd of a month gives a day
     * of the month before.
     */
    private static String day(int back, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -back);
        return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
    }

    private void openHome() {
        welcomed();
        host.launch(3000);
    }

    private RecyclerView homeList() {
        // The EasyRecyclerView wraps the RecyclerView whose adapter counts the rows, the footer
        // included.
        return ((EasyRecyclerView) host.find("erv_fragment_home_list")).getRecyclerView();
    }

    /** Opens the pager from the home list's row n, as a tap does, and lets its delayed load come back. */
    private CardActivity openDay(int row) {
        openHome();
        host.item("erv_fragment_home_list", row);
        host.waitMs(1000);
        return (CardActivity) host.current();
    }

    private ViewPager pager() {
        return (ViewPager) host.find("vp_main");
    }

    private Object currentPage() {
        ViewPager pager = pager();
        // For a position it already holds, FragmentStatePagerAdapter hands back the existing
        // fragment, so this reads the page on screen rather than building one.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
    }

    private String title() {
        return ((TextView) host.find("tv_main_title")).getText().toString();
    }

    @Test
    public void homeListsTheDaysNewestFirstPagesTwentyAtATimeAndRefreshReloadsTheFirstPage() {
        openHome();
        assertTrue(host.texts(), host.texts().startsWith("-: 一日猫\ntv_day_of_month: " + day(0, "dd")));
        // The first page is twenty days, and the footer takes one more adapter item.
        assertEquals(20 + 1, homeList().getAdapter().getItemCount()); // a page and the "more" footer
        // The first scroll loads the last five days. The second reaches the footer, which then
        // reads 没有更多了.
        host.scrollToEnd("erv_fragment_home_list");
        host.scrollToEnd("erv_fragment_home_list");
        assertEquals(DAYS + 1, homeList().getAdapter().getItemCount());
        assertTrue(host.texts(), host.texts().contains("没有更多了"));
        assertTrue(host.texts(), host.texts().contains("tv_day_of_month: " + day(DAYS - 1, "dd")));
        // Pulling down reloads only the first page, so the count drops back to 21.
        host.pull("erv_fragment_home_list");
        assertEquals(20 + 1, homeList().getAdapter().getItemCount());
        HomeListAdapter adapter = (HomeListAdapter) homeList().getAdapter();
        // releasedAt is in seconds, so it is scaled to milliseconds before formatting.
        assertEquals(day(0, "dd"), new SimpleDateFormat("dd", Locale.CHINA).format(
                new java.util.Date(((ActivityIndexBean) adapter.getItem(0)).getActivity().getReleasedAt() * 1000L)));
    }

    @Test
    public void aDayRowOpensThatDaysCardsAndSwipingPastTheLastPageLoadsThePreviousDay() {
        // Row n opens the day n days back, so row 1 is yesterday.
        openDay(1);
        assertEquals(day(1, "yyyy/MM/dd"), title());
        // the day's four cards (calendar, video, product, gif), then topic, weekly selection and two cat prizes
        LinearLayout dots = (LinearLayout) host.find("ll_bottom");
        assertEquals(8, dots.getChildCount());
        assertTrue(host.texts(), host.texts().contains("content: 买了猫窝，它却爱上了纸箱。"));
        // Position 0 is the loader for the day after, so the eight pages sit at 1 to 8. Position 9
        // is the loader for the day before.
        host.item("vp_main", 2);
        assertTrue(currentPage() instanceof CardVideoFragment);
        assertTrue(host.texts(), host.texts().contains("tv_title: 钻箱子"));
        host.item("vp_main", 9);
        host.waitMs(1000);
        assertEquals(day(2, "yyyy/MM/dd"), title());
        assertTrue(host.texts(), host.texts().contains("content: 窗台是猫咪的电视机。"));
        // back on the left loader: the day after, again
        host.item("vp_main", 0);
        host.waitMs(1000);
        assertEquals(day(1, "yyyy/MM/dd"), title());
    }

    @Test
    public void theFirstRowsStripOpensTodayOnTheTappedCardType() {
        openHome();
        host.item("rv_card_ip", 1); // video, gif, topic, ...
        host.waitMs(1000);
        assertEquals(CardActivity.class, host.current().getClass());
        assertEquals(day(0, "yyyy/MM/dd"), title());
        // Strip item 1 opens today's pager on the gif card instead of the first card.
        assertTrue(currentPage() instanceof CardGifFragment);
        host.back();
        host.item("rv_card_ip", 2);
        host.waitMs(1000);
        assertTrue(currentPage() instanceof CardNewTopicFragment);
    }

    @Test
    public void aFailedLoadShowsTheRetryPageWhoseTapLoadsAgain() {
        openDay(1);
        // Pointing the server property at port 1 makes only this load fail. The finally block
        // restores the property even if the step throws, so later loads reach the server.
        String server = System.getProperty("yirimao.server");
        System.setProperty("yirimao.server", "http://127.0.0.1:1");
        try {
            host.item("vp_main", 9);
            host.waitMs(1000);
        } finally {
            System.setProperty("yirimao.server", server);
        }
        assertEquals("网络异常，请稍后重试", host.toast());
        assertTrue(currentPage() instanceof CardLoadRightFragment);
        assertTrue(host.texts(), host.texts().contains("tv_net_error: 网络不给力，点击重试"));
        // The retry runs after the property is restored, so it loads the day before as a normal
        // swipe would.
        host.tap("网络不给力，点击重试");
        host.waitMs(1000);
        assertEquals(day(2, "yyyy/MM/dd"), title());
    }

    /** Taps a day in the open calendar's month view, going to the month before first when it is there. */
    private void pickDay(int back) {
        ViewPager months = (ViewPager) host.find("mcvCalendar");
        // This assumes the current month is the second-to-last page, the one to the left of it. A
        // day at most 27 back is never more than one month behind, because every month has at
        // least 28 days.
        if (!day(back, "M").equals(day(0, "M"))) host.item("mcvCalendar", months.getAdapter().getCount() - 2);
        // the day cells of the month on screen (the year view lies under them)
        Fragment month = (Fragment) ((FragmentStatePagerAdapter) months.getAdapter()).instantiateItem(months, months.getCurrentItem());
        ArrayList<View> cells = new ArrayList<>();
        month.getView().findViewsWithText(cells, day(back, "d"), View.FIND_VIEWS_WITH_TEXT);
        for (View cell : cells) {
            // findViewsWithText also matches on part of the text, so "1" finds "10" and "21". Only
            // an exact match is clicked.
            if (((TextView) cell).getText().toString().equals(day(back, "d"))) cell.performClick();
        }
        host.waitMs(1000);
    }

    @Test
    public void pullingDownOrTheTitleOpensTheCalendarWhosePickedDateShowsThatDay() {
        openDay(0);
        // Pulling the pager down opens the calendar on the current month.
        host.pull("vp_main");
        host.waitMs(500);
        assertEquals(View.VISIBLE, host.find("calendar").getVisibility());
        assertEquals(day(0, "yyyy年M月"), ((TextView) host.find("tv_calendar")).getText().toString());
        pickDay(3);
        assertEquals(day(3, "yyyy/MM/dd"), title());
        assertTrue(host.texts(), host.texts().contains("content: 饭碗空了，喵声就响了。"));
        // a day the server has nothing for
        host.tap("rl_main_title");
        host.waitMs(500);
        // 27 days back lies before the seed's oldest day, which is 24 back. The server has nothing
        // for it, so the title stays on the day picked before.
        pickDay(DAYS + 2);
        assertEquals("这一天还没有内容", host.toast());
        assertEquals(day(3, "yyyy/MM/dd"), title());
    }

    @Test
    public void theCalendarsYearViewPicksAMonthAndItsShortcutsOpenTheCardCategories() {
        openDay(0);
        host.tap("rl_main_title");
        host.waitMs(500);
        host.tap("im_calendar_switch");
        host.waitMs(500);
        // In year view the month grid is hidden but keeps its space.
        assertEquals(View.INVISIBLE, host.current().findViewById(R.id.ll_month).getVisibility());
        ViewPager years = (ViewPager) host.find("yearView");
        // yearsBack is 1 only when 40 days back falls in last year. The last page of the year
        // pager is this year.
        int yearsBack = Integer.parseInt(day(0, "yyyy")) - Integer.parseInt(day(40, "yyyy"));
        host.item("yearView", years.getAdapter().getCount() - 1 - yearsBack);
        host.tap(day(40, "M"));
        host.waitMs(500);
        assertEquals(day(40, "yyyy年M月"), ((TextView) host.find("tv_calendar")).getText().toString());
        host.tap("ll_category_video");
        assertEquals(CardCategoryListActivity.class, host.current().getClass());
        // The video shortcut passes its category as the string "2".
        assertEquals("2", host.current().getIntent().getStringExtra("type"));
        host.back();
        host.tap("rl_main_title");
        host.waitMs(500);
        host.tap("ll_category_cat_calendar");
        assertEquals(CardSolarTermActivity.class, host.current().getClass());
    }

    @Test
    public void theCommentBarRefusesABlankCommentAndBackClosesBarCalendarAndCommentsBeforeLeaving() throws Exception {
        // A signed-in user is needed for the comment bar to open.
        signIn("seed-token-user-2");
        openDay(0);
        host.item("vp_main", 2);
        refusesABlankComment("   ");
        assertEquals(View.VISIBLE, host.find("rl_comment_bottom").getVisibility());
        host.tap("rl_main_title");
        host.waitMs(500);
        // Each back closes one layer at a time: the input first, then the calendar, then the
        // comment list, then the card pager.
        host.back();
        assertFalse(host.texts().contains("et_input"));
        assertEquals(View.VISIBLE, host.find("calendar").getVisibility());
        host.back();
        host.waitMs(500);
        // The count shows the video card's two seeded comments once the calendar is closed.
        assertTrue(host.texts(), host.texts().contains("全部评论(2)"));
        host.back();
        host.waitMs(1000);
        assertTrue(host.texts(), host.texts().contains("tv_title: 呼噜声"));
        assertFalse(host.texts(), host.texts().contains("全部评论"));
        host.back();
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void aDayOpenedByIdAsAPushWouldShowsItsCards() throws Exception {
        signIn("seed-token-user-3");
        Intent intent = new Intent(app, ActivityInfoActivity.class);
        // The id goes in as a string extra, as a push would carry it.
        intent.putExtra("activityId", "3");
        host.start(intent);
        assertTrue(host.texts(), host.texts().contains("navbar_title: 窗边的观察者"));
        assertTrue(host.texts(), host.texts().contains("content: 窗台是猫咪的电视机。"));
        assertEquals(8, ((LinearLayout) host.find("ll_bottom")).getChildCount());
        host.item("vp_main", 1);
        // Here position 1 is the first card. Together with the eight dots, the day opens as it
        // does in the pager.
        assertTrue(host.texts(), host.texts().contains("tv_title: 看小鸟"));
        // its comment bar refuses a blank comment too
        refusesABlankComment(" ");
    }

    /** Opens the shown card's comment bar and sends a blank comment, which is refused. */
    private void refusesABlankComment(String blank) {
        // Blanks of one and three spaces are both refused, so a comment made only of spaces counts
        // as empty.
        host.tap("ll_comment");
        host.waitMs(500);
        host.tap("ll_comment_bottom");
        host.type("et_input", blank);
        host.tap("tv_send");
        assertEquals("请输入评论内容", host.toast());
    }
}
