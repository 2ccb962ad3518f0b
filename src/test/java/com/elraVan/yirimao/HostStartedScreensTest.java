/*
 * Drives screens that the tests open directly through the host, then checks what they show: the
 * screen that comes up next, toasts, the clipboard, and the rows the server stores. Most tests
 * sign in with a seed token first, and the ones that skip it check the redirect to login. Server
 * state carries from one test to the next, and methods run in ascending name order, so the profile
 * test creates cat 107 before the edit test changes it. cat107 reads that row back from the
 * server's cats table.
 */
package com.elraVan.yirimao;

import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraVan.yirimao.base.CustomWebViewActivity;
import com.elraVan.yirimao.ui.card.activity.ActivityInfoActivity;
import com.elraVan.yirimao.ui.card.activity.ExplorationActivity;
import com.elraVan.yirimao.ui.cat.activity.SaveCatInfoActivity;
import com.elraVan.yirimao.ui.cat.activity.VarietiesActivity;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleCategoryListActivity;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleImageListActivity;
import com.elraVan.yirimao.ui.catPrize.activity.ScreenLockActivity;
import com.elraVan.yirimao.ui.contribution.activity.ContributionActivity;
import com.elraVan.yirimao.ui.contribution.activity.ContributionDetailActivity;
import com.elraVan.yirimao.ui.eCommerce.activity.MemberActivity;
import com.elraVan.yirimao.ui.main.activity.AlibcDetailActivity;
import com.elraVan.yirimao.ui.message.activity.MessageCenterActivity;
import com.elraVan.yirimao.ui.mine.activity.FeedbackActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing in the app starts: the host starts them with the extras their code reads. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HostStartedScreensTest extends AppTest {

    /**
     * Starts a screen with a bare intent and no extras; screens that need extras are started
     * through host.start directly.
     */
    private void start(Class<?> screen) {
        host.start(new Intent(app, screen));
    }

    /** The cat the screen edits: it always asks the server for cat 107. */
    private static JSONObject cat107() throws Exception {
        // The cats table comes back as JSON array text, and a linear scan returns the row whose id
        // is 107, or null when there is none; the profile test relies on that null to prove a
        // refused save wrote nothing.
        JSONArray cats = new JSONArray(server.table("cats"));
        for (int i = 0; i < cats.length(); i++) {
            if (cats.getJSONObject(i).getLong("id") == 107) return cats.getJSONObject(i);
        }
        return null;
    }

    /** Runs before the edit test (names in order): there is no cat 107 yet, so the screen creates one. */
    @Test
    public void catProfileIsRefusedWithoutABreedThenSavedAndShownAgain() throws Exception {
        signIn("seed-token-user-2");
        start(SaveCatInfoActivity.class);
        host.type("et_my_cat_name", "团子");
        // Saving with a name but no breed must be refused with a toast and leave the table without
        // cat 107.
        host.tap("tv_save");
        assertEquals("请选择猫咪种类", host.toast());
        assertNull(cat107());
        host.tap("tv_sex_w");
        host.tap("rl_cat_type");
        host.tap("橘猫");
        host.tap("rl_cat_birthday");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 2 is March; day 15 is picked, but the assertion
        // below expects the stored birthday at the start of March 2020.
        picker.updateDate(2020, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.tap("tv_sterilization");
        host.type("et_autograph", "爱吃鱼");
        host.tap("tv_save");
        assertEquals("保存成功", host.toast());

        // The tapped choices must come back as catBreedId 3, gender 2 and isSterilized 1 for user
        // 2.
        JSONObject cat = cat107();
        assertEquals(2, cat.getInt("userId"));
        assertEquals("团子", cat.getString("nickname"));
        assertEquals(3, cat.getInt("catBreedId"));
        assertEquals(2, cat.getInt("gender"));
        assertEquals(1, cat.getInt("isSterilized"));
        // Expected birthday: parsing 2020-03 with pattern yyyy-MM gives midnight on 1 March in the
        // default time zone, and dividing those milliseconds by 1000 gives the seconds the row
        // holds.
        assertEquals(new SimpleDateFormat("yyyy-MM").parse("2020-03").getTime() / 1000, cat.getLong("birthday"));

        // Reopening after going back must show the saved name, breed, month-formatted birthday and
        // signature again, with the whole shown text as the failure message.
        host.back();
        start(SaveCatInfoActivity.class);
        String shown = host.texts();
        for (String s : new String[]{"团子", "橘猫", "2020年03月", "爱吃鱼"}) assertTrue(shown, shown.contains(s));
    }

    /** An edit sends the birthday it loaded, and a pedigree breed comes back from the full list. */
    @Test
    public void editKeepsTheBirthdayAndTakesABreedFromTheFullList() throws Exception {
        signIn("seed-token-user-2");
        // Sets up a known row first: with catId=107 the save updates the existing cat, and without
        // it (when this test runs alone) it creates one. The birthday sent here is what the save
        // below must keep.
        call("v1/cat/cat/save", (cat107() == null ? "" : "catId=107&")
                + "token=seed-token-user-2&nickname=Mimi&catBreedId=1&birthday=1583020800&gender=2&isSterilized=1");
        start(SaveCatInfoActivity.class);
        host.tap("rl_cat_type");
        host.item("erv_cat_grid_list", 8); // the last cell: more breeds
        // Picking that last cell opens the full breed list.
        assertEquals(VarietiesActivity.class, host.current().getClass());
        host.tap("美国短毛猫");
        // Choosing a breed there returns to the profile with the breed name filled in.
        assertEquals("美国短毛猫", ((TextView) host.find("tv_cat_type")).getText().toString());
        host.type("et_autograph", "爱睡觉");
        host.tap("tv_save");

        JSONObject cat = cat107();
        // The breed from the full list is stored as id 7, and the birthday still equals the setup
        // value because the test never opens the date picker.
        assertEquals(7, cat.getInt("catBreedId"));
        assertEquals("爱睡觉", cat.getString("signature"));
        assertEquals(1583020800, cat.getLong("birthday"));
    }

    @Test
    public void discoverOpensActivitiesContributingAndTheCatCircleListWhosePictureTopicsOpen() throws Exception {
        signIn("seed-token-user-2");
        start(ExplorationActivity.class);
        // Waits 1500 ms before tapping an activity by its title.
        host.waitMs(1500);
        host.tap("纸箱里的秘密");
        assertEquals(ActivityInfoActivity.class, host.current().getClass());
        host.back();
        host.tap("im_contribute");
        assertEquals(ContributionActivity.class, host.current().getClass());
        host.back();

        // The cat circle entry opens the category list, which must show picture topics and no
        // article topics; opening a picture topic carries its title into the next screen's navbar.
        host.tap("im_catCricle");
        assertEquals(CatCircleCategoryListActivity.class, host.current().getClass());
        String topics = host.texts();
        assertTrue(topics, topics.contains("晒晒我家猫") && topics.contains("猫咪睡姿大赏"));
        assertFalse(topics, topics.contains("猫咪挑食怎么办？")); // an article topic
        host.tap("晒晒我家猫");
        assertEquals(CatCircleImageListActivity.class, host.current().getClass());
        assertEquals("晒晒我家猫", ((TextView) host.find("navbar_title")).getText().toString());
        host.back();
        host.tap("im_right");
        assertEquals(MessageCenterActivity.class, host.current().getClass());
    }

    @Test
    public void signedOutTheCatCircleEntryAndTheMessageIconOpenTheLogin() {
        // This test never signs in, so both entries must send the user to login.
        start(ExplorationActivity.class);
        host.waitMs(1500);
        host.tap("im_catCricle");
        assertEquals(LoginActivity.class, host.current().getClass());
        host.back();
        start(CatCircleCategoryListActivity.class);
        host.tap("im_right");
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    private int messageIcon() {
        // Reads which drawable resource the icon was set from, through the Robolectric shadow, so
        // it can be compared with R.drawable ids.
        return shadowOf(((ImageView) host.find("im_right")).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void messageIconShowsWhetherLikesOrCommentsAreUnread() throws Exception {
        signIn("seed-token-user-2");
        start(CatCircleCategoryListActivity.class);
        // The seed data leaves unread likes or comments for user 2, so the icon starts in its
        // notice state.
        assertEquals(R.drawable.ic_cricle_has_notice, messageIcon());
        // read on another device
        call("v1/message/message/new-like-list", "token=seed-token-user-2&pageIndex=0&pageSize=100");
        call("v1/message/message/new-comment-list", "token=seed-token-user-2&pageIndex=0&pageSize=100");
        // The icon is checked again only after visiting the message center and coming back, once
        // the two calls above have read both lists.
        host.tap("im_right");
        host.back();
        assertEquals(R.drawable.ic_cricle_no_notice, messageIcon());
    }

    @Test
    public void feedbackMemberAndTheBareScreensDoWhatTheirCodeDoes() throws Exception {
        signIn("seed-token-user-2");
        start(FeedbackActivity.class);
        host.tap("复制微信号");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put the account id as the first item of the primary clip.
        assertEquals("catapp365", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        host.tap("我要留言");
        assertEquals(CustomWebViewActivity.class, host.current().getClass());
        // Leaving a message opens the web view with a url extra that ends in the leave-message
        // path plus the signed-in token.
        assertTrue(host.current().getIntent().getStringExtra("url").endsWith("leave-message?token=seed-token-user-2"));

        start(MemberActivity.class);
        host.tap("tv_rule");
        assertEquals("会员购物规则", host.toast());

        // This screen reads a produceId extra, so it is started with one rather than through
        // start.
        host.start(new Intent(app, AlibcDetailActivity.class).putExtra("produceId", "1"));
        assertNotNull(host.find("webview"));
        start(ContributionDetailActivity.class);
        assertEquals(ContributionDetailActivity.class, host.current().getClass());
    }

    @Test
    public void lockScreenIgnoresBackAndClosesOnUnlock_feedbackAsksSignedOutUsersToLogIn() {
        start(ScreenLockActivity.class);
        // Back must leave the lock screen in place; only tv_finish closes it.
        host.back();
        assertEquals(ScreenLockActivity.class, host.current().getClass());
        host.tap("tv_finish");
        assertFalse(host.current() instanceof ScreenLockActivity);

        // This test never signs in, so the feedback message button must lead to login.
        start(FeedbackActivity.class);
        host.tap("我要留言");
        assertEquals(LoginActivity.class, host.current().getClass());
    }
}
