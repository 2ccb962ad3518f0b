/*
 * Drives the app's card screens and checks each effect twice: on screen through the host's views,
 * toasts and current activity, and in the server's JSON tables through count. Most tests open
 * today's card pager with openToday and select a page by the constants below, so they rely on
 * today's cards staying in that order, with the video card as card 18 and the product card as card
 * 19. Signing in decides what likes, comments and favourites do, since logged-out taps lead to the
 * login screen. Network type and granted permissions are set through Robolectric shadows before
 * the taps that read them.
 */
package com.elraVan.yirimao;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.elraVan.water.videoPlayer.VideoPlayerActivity;
import com.elraVan.yirimao.foundation.share.ShareActivity;
import com.elraVan.yirimao.ui.card.activity.CardCategoryListActivity;
import com.elraVan.yirimao.ui.card.activity.CardListActivity;
import com.elraVan.yirimao.ui.card.activity.CardSolarTermActivity;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleArticleListActiivty;
import com.elraVan.yirimao.ui.catCircle.activity.PhotoGalleryActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeAwardInfoActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeListActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeWallpaperListActivity;
import com.elraVan.yirimao.ui.main.activity.CardActivity;
import com.elraVan.yirimao.ui.main.activity.MainActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;
import com.elraVan.yirimao.ui.weeklySelection.activity.WeeklySelectActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the cards offer (likes, comments, favourites, shares, players, teasers) and the card category screens. */
public class CardTest extends AppTest {
    /** Today's pager: left loader, calendar, video, product, gif, topic, weekly selection, wallpaper, award, right loader. */
    private static final int CALENDAR = 1, VIDEO = 2, PRODUCT = 3, GIF = 4, TOPIC = 5, WEEKLY = 6, WALLPAPER = 7, AWARD = 8;

    /** Opens today's cards on page n, as the home list does. */
    private void openToday(int page) {
        // The extra is always 0, whatever page is wanted; the page is chosen afterwards by
        // selecting item page of vp_main, once the one-second wait has passed.
        Intent intent = new Intent(app, CardActivity.class);
        intent.putExtra("pageIndex", 0);
        host.start(intent);
        host.waitMs(1000);
        host.item("vp_main", page);
    }

    /**
     * The view found under this id must be a TextView, or the cast throws ClassCastException.
     */
    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** Rows of a stand-in server table that have all the given field values. */
    private static int count(String table, Object... fieldsAndValues) throws Exception {
        // Takes the arguments as name and value pairs and compares each one as text:
        // String.valueOf(expected) against r.optString(name). So 3 and "3" match alike. A missing
        // field reads as "", so it matches only an expected value that prints as "". With no pairs
        // every row counts, and an odd number of arguments throws ArrayIndexOutOfBoundsException
        // at k + 1. Example: count("likes", "userId", 3, "targetId", 18) counts rows where both
        // fields print as 3 and 18.
        JSONArray rows = new JSONArray(server.table(table));
        int n = 0;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            boolean all = true;
            for (int k = 0; k < fieldsAndValues.length; k += 2) {
                // The &= keeps checking the remaining pairs after a mismatch; the result is the
                // same as stopping early.
                all &= String.valueOf(fieldsAndValues[k + 1]).equals(r.optString((String) fieldsAndValues[k]));
            }
            if (all) n++;
        }
        return n;
    }

    private void onWifi(boolean wifi) {
        // Replaces the active network that the app reads with a connected one, of type wifi or
        // mobile as asked; all other arguments stay the same.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aCardIsLikedAndUnlikedAndTheServerKeepsIt() throws Exception {
        // Signing in first makes the like go to the server rather than to the login screen.
        signIn("seed-token-user-3");
        // Card 18, the one the likes rows below point at, is the video page.
        openToday(VIDEO);
        assertEquals("1", text("tv_like_num"));
        host.tap("ll_like");
        assertEquals("2", text("tv_like_num"));
        assertEquals("点赞成功，送出一条小鱼干", host.toast());
        // One tap adds exactly one like row for this user and card, and the second tap removes it
        // again, so the shown count goes 1, 2, 1.
        assertEquals(1, count("likes", "userId", 3, "targetType", "card", "targetId", 18));
        host.tap("ll_like");
        assertEquals("1", text("tv_like_num"));
        assertEquals(0, count("likes", "userId", 3, "targetType", "card", "targetId", 18));
    }

    @Test
    public void loggedOutLikesAndCommentsGoToTheLoginScreen() {
        // No signIn here, so both the like and the comment bar are expected to lead to
        // LoginActivity.
        openToday(PRODUCT);
        host.tap("ll_like");
        assertEquals(LoginActivity.class, host.current().getClass());
        host.back();
        host.tap("ll_comment");
        host.waitMs(500);
        host.tap("ll_comment_bottom");
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    /**
     * The first page of the sheet holds ten comments. So after one scroll to the end the adapter
     * grows by all - 10. For example, 13 comments on card 19 grow it by 3, and a second scroll
     * shows only the end-of-list footer.
     */
    @Test
    public void theCommentsShowTheSelectedOnesAndAllOfThemTenAPage() throws Exception {
        openToday(VIDEO);
        host.tap("ll_comment");
        host.waitMs(500);
        String shown = host.texts();
        assertTrue(shown, shown.contains("tv_title: 精彩评论\ntv_name: 喵小咪")); // the liked ones
        assertTrue(shown, shown.contains("tv_parent_comment: 橘座大人：这只猫好可爱！"));
        // The expected total is read from the server table, so it follows whatever comments the
        // seed holds for card 18.
        assertTrue(shown, shown.contains("tv_title: 全部评论(" + count("comments", "targetType", "card", "targetId", 18) + ")"));
        // The sheet is closed before the pager moves to the product card, whose sheet is opened
        // next.
        host.tap("im_comment_del");
        host.waitMs(1000);
        host.item("vp_main", PRODUCT);
        host.tap("ll_comment");
        host.waitMs(500);
        // The first page is read from the adapter rather than taken as 10, because the adapter may
        // also hold header rows.
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) host.find("rcv_comment");
        int all = count("comments", "targetType", "card", "targetId", 19);
        assertTrue(host.texts(), host.texts().contains("tv_title: 全部评论(" + all + ")"));
        int firstPage = list.getAdapter().getItemCount();
        host.scrollToEnd("rcv_comment");
        assertEquals(firstPage + all - 10, list.getAdapter().getItemCount());
        host.scrollToEnd("rcv_comment");
        assertTrue(host.texts(), host.texts().contains("tv_content: 想给我家猫也买一个\n-: 没有更多评论了"));
    }

    @Test
    public void aCommentAndAReplyAreAddedWithTheCountAndTheServerKeepsThem() throws Exception {
        signIn("seed-token-user-3");
        // The count is taken before the screen opens, so the checks below are relative to the seed
        // and not fixed numbers.
        int before = count("comments", "targetType", "card", "targetId", 18);
        openToday(VIDEO);
        host.tap("ll_comment");
        host.waitMs(500);
        host.tap("ll_comment_bottom");
        host.type("et_input", "我也想要一只");
        host.tap("tv_send");
        assertTrue(host.texts(), host.texts().contains("tv_title: 全部评论(" + (before + 1) + ")"));
        assertTrue(host.texts(), host.texts().contains("tv_content: 我也想要一只"));
        // A top-level comment is stored with parentCommentId 0. The reply below is stored under
        // comment 2.
        assertEquals(1, count("comments", "targetId", 18, "userId", 3, "content", "我也想要一只", "parentCommentId", 0));
        // Tapping a comment's text opens its action sheet, and rl_answer starts a reply to it.
        host.tap("回复@橘座大人：哈哈，我家的也这样");
        host.tap("rl_answer");
        // The (?s) flag lets .* cross line breaks, so the whole dump is replaced by the
        // parenthesised hint after "et_input: ". If nothing matches, replaceAll returns the dump
        // unchanged and the assert fails showing it.
        assertEquals("(回复喵小咪)", host.texts().replaceAll("(?s).*et_input: (\\([^)]*\\)).*", "$1"));
        host.type("et_input", "是呀是呀");
        host.tap("tv_send");
        assertTrue(host.texts(), host.texts().contains("tv_content: 回复@喵小咪：是呀是呀"));
        assertEquals(1, count("comments", "targetId", 18, "content", "是呀是呀", "parentCommentId", 2));
        host.tap("im_comment_del");
        host.waitMs(1000);
        // The card's own count rises by two, so the reply counts as a comment just as the
        // top-level one does.
        assertEquals(String.valueOf(before + 2), text("tv_comment_num"));
    }

    @Test
    public void theCommentSheetCopiesReportsAndDeletesOnlyOnesOwnAfterConfirming() throws Exception {
        signIn("seed-token-user-3");
        openToday(VIDEO);
        host.tap("ll_comment");
        host.waitMs(500);
        // someone else's comment: reply, copy, report
        host.tap("回复@橘座大人：哈哈，我家的也这样");
        // For another user's comment the first action reads as reply. For one's own it reads as
        // delete, which is checked further down.
        assertEquals("回复", text("tv_answer"));
        host.tap("rl_copy");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the comment's body is copied, without the reply prefix shown in the list.
        assertEquals("哈哈，我家的也这样", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        host.tap("回复@橘座大人：哈哈，我家的也这样");
        host.tap("rl_report");
        assertTrue(host.texts(), host.texts().contains("-: 人身攻击")); // the reasons the app stored at start
        host.tap("人身攻击");
        assertEquals("举报成功", host.toast());
        // A report on a card comment is stored with type 1, the comment's id as reportId and the
        // chosen reason's id as reportTypeId.
        assertEquals(1, count("reports", "userId", 3, "type", 1, "reportId", 2, "reportTypeId", 3));
        // one's own: delete, after the confirmation
        host.tap("ll_comment_bottom");
        host.type("et_input", "先占个楼");
        host.tap("tv_send");
        // Read right after sending, while the new comment is still the last row of the table.
        long id = lastCommentId();
        host.tap("先占个楼");
        assertEquals("删除", text("tv_answer"));
        host.tap("rl_answer");
        assertEquals("删除评论", text("tv_title"));
        // Cancelling the confirmation must leave the row in place. Only the second try, confirmed,
        // deletes it.
        host.tap("dialog_tv_cancle");
        assertEquals(1, count("comments", "id", id));
        host.tap("先占个楼");
        host.tap("rl_answer");
        host.tap("dialog_tv_ok");
        assertEquals("删除成功", host.toast());
        assertEquals(0, count("comments", "id", id));
        assertFalse(host.texts(), host.texts().contains("先占个楼"));
    }

    @Test
    public void aCommentIsLikedAndUnliked() throws Exception {
        signIn("seed-token-user-3");
        openToday(GIF);
        host.tap("ll_comment");
        host.waitMs(500);
        host.tap("ll_comment_bottom");
        host.type("et_input", "踩奶好可爱");
        host.tap("tv_send");
        long id = lastCommentId();
        // The like count sits next to the comment that was just sent, since only one ll_parise is
        // tapped.
        host.tap("ll_parise");
        assertEquals("1", text("tv_comment_parise"));
        assertEquals(1, count("likes", "userId", 3, "targetType", "cardComment", "targetId", id));
        host.tap("ll_parise");
        // At zero likes the field is empty rather than "0".
        assertEquals("", text("tv_comment_parise"));
        assertEquals(0, count("likes", "targetType", "cardComment", "targetId", id));
    }

    /**
     * Returns the id of the last row in the table, which holds only while the newest comment is
     * stored last. An empty table makes getJSONObject(-1) throw.
     */
    private static long lastCommentId() throws Exception {
        JSONArray rows = new JSONArray(server.table("comments"));
        return rows.getJSONObject(rows.length() - 1).getLong("id");
    }

    @Test
    public void theShareSheetFavouritesAndUnfavouritesACardAndTheServerKeepsIt() throws Exception {
        openToday(VIDEO);
        host.tap("im_main_share");
        // Item 5 of the share grid is the favourite action, whose label switches between favourite
        // and favourited.
        host.item("popup_share_gridview", 5);
        assertEquals(LoginActivity.class, host.current().getClass()); // the server asks for a login
        host.back();
        signIn("seed-token-user-3");
        host.tap("im_main_share");
        assertTrue(host.texts(), host.texts().contains("-: 收藏"));
        host.item("popup_share_gridview", 5);
        assertEquals("已收藏", host.toast());
        // A favourite on a card is stored with type 1 and the card's id as favoriteId.
        assertEquals(1, count("favorites", "userId", 3, "type", 1, "favoriteId", 18));
        host.tap("im_main_share");
        assertTrue(host.texts(), host.texts().contains("-: 已收藏"));
        host.item("popup_share_gridview", 5);
        assertEquals("已取消收藏", host.toast());
        assertEquals(0, count("favorites", "userId", 3, "type", 1, "favoriteId", 18));
    }

    @Test
    public void sharingGoesThroughTheSdksWeiboOpensTheShareScreenAndCardImagesAreSaved() throws Exception {
        openToday(VIDEO);
        host.tap("im_main_share");
        assertTrue(host.texts(), host.texts().contains("tv_title: 分享到"));
        // Items 2 and 4 go to the share SDKs. Since neither app is installed, the first answers
        // with the cancel toast and the second opens no ShareActivity.
        host.item("popup_share_gridview", 2); // QQ, not installed here: the SDK answers cancel
        assertEquals("取消分享", host.toast());
        host.tap("im_main_share");
        host.item("popup_share_gridview", 4);
        assertTrue(host.activities().stream().noneMatch(a -> a instanceof ShareActivity));
        assertEquals("请安装微博！", host.toast());
        // the gif card downloads its gif into the camera folder
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The folder is created up front so that listFiles below gets a directory; on a missing
        // directory it returns null instead of an array.
        camera.mkdirs();
        host.item("vp_main", GIF);
        host.tap("im_main_share");
        assertTrue(host.texts(), host.texts().contains("-: 保存图片"));
        host.item("popup_share_gridview", 5);
        host.waitMs(500);
        assertEquals("保存成功", host.toast());
        // Exactly one gif is expected, so a save that writes twice would fail here too.
        assertEquals(1, camera.listFiles((d, n) -> n.endsWith(".gif")).length);
        // the calendar card saves a picture of itself
        host.item("vp_main", CALENDAR);
        // The calendar card shares through its own button and sheet, where item 6 saves a picture
        // of the card itself.
        host.tap("im_fold1");
        assertTrue(host.texts(), host.texts().contains("tv_title: 分享猫历"));
        host.item("popup_share_gridview", 6);
        assertEquals("已保存到相册", host.toast());
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yirimao");
        assertEquals(1, pictures.listFiles((d, n) -> n.endsWith(".jpg")).length);
    }

    @Test
    public void videoPlaysFullScreenAfterTheDataQuestionGifAsksOffWifiAndProductBuyStays() {
        // With a mobile network, both the video and the gif ask before playing. After switching to
        // wifi, the gif opens the gallery at once.
        onWifi(false);
        openToday(VIDEO);
        host.tap("im_video_open");
        assertEquals("是否使用流量播放视频？", text("tv_title"));
        host.tap("dialog_tv_ok");
        assertEquals(VideoPlayerActivity.class, host.current().getClass());
        assertTrue(host.current().getIntent().getStringExtra("videoUrl").endsWith("/media/video.mp4"));
        host.back();
        host.item("vp_main", GIF);
        host.tap("cardCover");
        assertEquals("是否使用流量播放gif", text("tv_title"));
        host.back();
        onWifi(true);
        // The read permission is granted before the tap, since without it the gallery may not
        // open.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        host.tap("cardCover");
        assertEquals(PhotoGalleryActivity.class, host.current().getClass());
        host.back();
        host.item("vp_main", PRODUCT);
        // With no shop app to answer, the card pager must stay the current screen.
        host.tap("buy"); // the shop SDK is not installed here: nothing opens
        assertEquals(CardActivity.class, host.current().getClass());
    }

    /** Taps a view of the current screen and returns the screen the app asks for, without opening it. */
    private Intent asked(String id) {
        // The view is clicked directly, and the start is read from the activity's shadow rather
        // than launched, so the host stays on the card. The application shadow's copy of the same
        // start is also taken off, so that later reads of that queue begin clean. It must run
        // while the tapped screen is host.current(). If the click starts nothing, the assert fails
        // naming the id.
        host.find(id).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host.current()).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity(); // the same start
        assertNotNull(id + " opens nothing", started);
        return started.intent;
    }

    @Test
    public void theTeaserCardsOpenTheirTopicIssueAndPrizes() {
        // the card pager opened from the home screen, as the app does
        welcomed();
        // Launching the app first puts MainActivity under the card pager; the topic-type tap at
        // the end returns to it.
        host.launch(3000);
        openToday(TOPIC);
        host.tap("tv_to_detail");
        assertEquals(CatCircleArticleListActiivty.class, host.current().getClass());
        assertEquals("4", host.current().getIntent().getStringExtra("id"));
        host.back();
        host.item("vp_main", WEEKLY);
        host.tap("tv_join");
        assertEquals(WeeklySelectActivity.class, host.current().getClass());
        assertEquals("2", host.current().getIntent().getStringExtra("id"));
        host.back();
        host.item("vp_main", WALLPAPER);
        // a 美喵奖 has no author: its own look
        assertTrue(host.texts(), host.texts().contains("tv_join: 去欣赏"));
        host.tap("tv_join");
        assertEquals(CatPrizeWallpaperListActivity.class, host.current().getClass());
        host.back();
        host.tap("v_place_holder");
        assertEquals(CatPrizeListActivity.class, host.current().getClass());
        host.back();
        host.item("vp_main", AWARD);
        assertTrue(host.texts(), host.texts().contains("tv_join: 去收图"));
        // The award screen is only asked for and not opened, so the pager is still current when
        // the next item is selected.
        Intent award = asked("tv_join");
        assertEquals(CatPrizeAwardInfoActivity.class.getName(), award.getComponent().getClassName());
        assertTrue(award.getBooleanExtra("isFromMyFavorite", false));
        host.item("vp_main", TOPIC);
        // the topic's type opens the cat circle tab, never opened before, on its article sub-tab
        host.tap("iv_topic_type");
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(host.texts(), host.texts().contains("猫咪挑食怎么办？"));
        // Opening the cat circle tab this way must leave the typeCircle preference unwritten.
        assertFalse(SPUtils.getInstance().contains("typeCircle"));
    }

    @Test
    public void theCategoryShortcutsOpenSubCategoriesWhoseCardsPageTenAtATime() {
        openToday(VIDEO);
        host.tap("im_tag");
        assertEquals(CardCategoryListActivity.class, host.current().getClass());
        assertTrue(host.texts(), host.texts().contains("tv_category: 猫咪日常\ntv_category: 萌宠剧场"));
        host.back();
        host.item("vp_main", GIF);
        host.tap("im_tag");
        // The first sub-category of the gif card's category opens a list of 25 cards, loaded ten
        // at a time.
        host.item("rcv_category", 0);
        assertEquals(CardListActivity.class, host.current().getClass());
        assertEquals("猫咪动图", text("navbar_title"));
        assertEquals("1/25", text("tv_bottom"));
        ViewPager pager = (ViewPager) host.find("vp_category_detail");
        // There are 11 pages: ten cards and the loading page. Selecting index 10, the loading
        // page, fetches ten more, giving 21 pages and a counter of 11/25.
        assertEquals(11, pager.getAdapter().getCount()); // ten cards and the loading page
        host.item("vp_category_detail", 9);
        assertEquals("10/25", text("tv_bottom"));
        host.item("vp_category_detail", 10); // the loading page asks for the next ten
        assertEquals(21, pager.getAdapter().getCount());
        assertEquals("11/25", text("tv_bottom"));
        // Keeps only the first "content:" line of the dump, which checks which card now shows at
        // position 11.
        assertEquals("content: 舔毛。", host.texts().replaceAll("(?s).*(content: [^\n]*).*", "$1"));
        // the cards there do what they do everywhere: im_tag just goes back to the list
        host.tap("im_tag");
        assertEquals(CardCategoryListActivity.class, host.current().getClass());
    }

    @Test
    public void theCalendarCategoryPagesThroughTheSolarTermCards() {
        openToday(CALENDAR);
        host.tap("rl_main_title");
        host.waitMs(500);
        // The calendar category opens its own solar-term pager, which pages the same way as the
        // card list: index 10 loads the next ten.
        host.tap("ll_category_cat_calendar");
        host.waitMs(500);
        assertEquals(CardSolarTermActivity.class, host.current().getClass());
        assertEquals("1/25", text("tv_bottom"));
        assertTrue(host.texts(), host.texts().contains("content: 今天的烦恼，交给猫咪吧。"));
        host.item("vp_solarTerm", 9);
        host.item("vp_solarTerm", 10);
        host.waitMs(500);
        assertEquals("11/25", text("tv_bottom"));
        assertTrue(host.texts(), host.texts().contains("content: 你在工作，它在帮忙。"));
    }

    @Test
    public void theCardListsCommentBarRefusesABlankComment() throws Exception {
        signIn("seed-token-user-3");
        // Opens the card list directly with its title and category id, as the category screen
        // would.
        Intent intent = new Intent(app, CardListActivity.class);
        intent.putExtra("title", "萌宠剧场");
        intent.putExtra("id", "3");
        host.start(intent);
        host.tap("ll_comment");
        host.waitMs(500);
        host.tap("ll_comment_bottom");
        host.tap("tv_send");
        // A blank send makes no request: no row exists for card 14, the card whose comment bar is
        // open, until text is typed.
        assertEquals("请输入评论内容", host.toast());
        assertEquals(0, count("comments", "targetId", 14, "userId", 3));
        host.type("et_input", "钻得好");
        host.tap("tv_send");
        assertEquals(1, count("comments", "targetId", 14, "userId", 3, "content", "钻得好"));
    }
}
