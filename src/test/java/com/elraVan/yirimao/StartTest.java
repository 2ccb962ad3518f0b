package com.elraVan.yirimao;

import com.elraVan.yirimao.base.MainTainTipActivity;
import com.elraVan.yirimao.base.CustomWebViewActivity;
import com.elraVan.yirimao.ui.main.activity.MainActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;
import com.elraVan.yirimao.ui.welcome.activity.AdActivity;
import com.elraVan.yirimao.ui.welcome.activity.NewVideoWelcomeActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, welcome video, launch ad, the main screen's tabs, and the server's 5001 and 2001 answers. */
public class StartTest extends AppTest {

    @Test
    public void firstLaunchShowsTheWelcomeVideoWhoseEnterOpensTheMainScreen() {
        host.launch(3000);
        assertEquals(NewVideoWelcomeActivity.class, host.current().getClass());
        host.tap("tv_to_main");
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void backOnTheSplashLeavesTheAppForGood() {
        welcomed();
        host.launch(500);
        host.back();
        host.waitMs(3000);
        assertTrue(host.activities().toString(), host.activities().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void welcomeLoginOpensTheLoginScreen() {
        host.launch(3000);
        host.tap("rl_to_login");
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void laterLaunchGoesToTheMainScreenWhoseTabsShowTheServersData() {
        welcomed();
        host.launch(3000);
        assertEquals(MainActivity.class, host.current().getClass());
        // the home feed lists the seed's days, newest first
        assertTrue(host.texts(), host.texts().contains("tv_day_of_month"));
        host.tap("tv_main_tab_circle");
        assertTrue(host.texts(), host.texts().contains("喵"));
        host.tap("tv_main_tab_mine");
        assertTrue(host.texts(), host.texts().contains("登录"));
    }

    @Test
    public void aDayPublishedWithoutCardsYetStillListsTheDaysBeforeIt() {
        server.addDay();
        welcomed();
        host.launch(3000);
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(host.texts(), host.texts().contains("tv_summary_cat_calendar"));
    }

    /** The ad the server gives is stored already and was last shown over a minute ago. */
    private void adShownBefore() throws Exception {
        welcomed();
        JSONObject ad = new JSONObject(call("v1/config/config/params", "")).getJSONObject("data").getJSONObject("adLaunch");
        app.getSpUtil().putString("ad_launch_cover_url", ad.getString("coverUrl"));
        app.getSpUtil().putLong("lastShowAdTime", System.currentTimeMillis() - 61000);
    }

    @Test
    public void storedAdShownOverAMinuteAgoOpensOnTopAndItsButtonOpensTheDetailPage() throws Exception {
        adShownBefore();
        host.launch(3000);
        assertEquals(AdActivity.class, host.current().getClass());
        host.tap("ad_enter_iv");
        assertEquals(CustomWebViewActivity.class, host.current().getClass());
    }

    @Test
    public void adSkipReturnsToTheMainScreen() throws Exception {
        adShownBefore();
        host.launch(3000);
        host.tap("ad_countdown_tv");
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void maintenanceAnswerOpensTheMaintenanceScreen() {
        welcomed();
        server.setMaintenance(true);
        try {
            host.launch(3000);
        } finally {
            server.setMaintenance(false);
        }
        assertTrue(host.activities().stream().anyMatch(a -> a instanceof MainTainTipActivity));
    }

    @Test
    public void unknownTokenClearsTheUserAndOpensTheLogin() throws Exception {
        welcomed();
        signIn("seed-token-user-2");
        server.expireToken("seed-token-user-2");
        host.launch(3000);
        assertNull(app.getUser_2());
        assertEquals(LoginActivity.class, host.current().getClass());
    }
}
