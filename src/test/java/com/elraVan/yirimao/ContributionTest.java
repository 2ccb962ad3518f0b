/*
 * Covers the card contribution flows: the type screen's routes, the calendar, video, product and
 * gif forms, the user's contribution list, and the DIY calendar card. Forms are started with the
 * type and title extras the type screen passes. A cover is picked with host.pick and, except for a
 * gif, passes through the uCrop screen. Text is entered on a separate message screen. Each submit
 * is checked by its toast and by the user's newest row in cardContributions, whose cardCategoryId
 * matches the type extra, 1 to 4.
 */
package com.elraVan.yirimao;

import android.app.Activity;
import android.content.Intent;

import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeContributionAwardActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeContributionWallpaperActivity;
import com.elraVan.yirimao.ui.contribution.activity.ContributeActivity;
import com.elraVan.yirimao.ui.contribution.activity.ContributeDetailActivity;
import com.elraVan.yirimao.ui.contribution.activity.ContributeTypeActivity;
import com.elraVan.yirimao.ui.contribution.activity.ContributeVideoActivity;
import com.elraVan.yirimao.ui.contribution.activity.ContributeVideoDetailActivity;
import com.elraVan.yirimao.ui.contribution.activity.ContributionActivity;
import com.elraVan.yirimao.ui.contribution.activity.MyContributeListActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contributions: the types, calendar / video / product / gif cards, "my contributions" and the DIY calendar card. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // the crop screen decodes and writes real pictures
public class ContributionTest extends AppTest {
    /**
     * Picked as a cover or DIY photo; resolved against the tests' working directory.
     */
    private static final File PHOTO = new File("stubs/server/media/cat-1.png");

    /** Opens a contribution form as the type screen does. */
    private void openForm(Class<? extends Activity> form, String type, String title) {
        // type is the card category as a string, 1 for calendar to 4 for gif in these tests; title
        // fills the nav bar.
        Intent intent = new Intent(app, form);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        host.start(intent);
    }

    /** The newest card contribution of user userId, or null. */
    private static JSONObject newestCard(long userId) throws Exception {
        // Scans the whole table and keeps the last match, so the newest is the row stored last. No
        // match leaves null.
        JSONArray rows = new JSONArray(server.table("cardContributions"));
        JSONObject newest = null;
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getLong("userId") == userId) newest = rows.getJSONObject(i);
        }
        return newest;
    }

    /** The cover's picture: from the album, or the camera when camera, then cropped square. */
    private void cover(boolean camera) throws Exception {
        // The album or camera choice comes from a sheet; either way host.pick delivers the photo.
        host.tap("im_contribution_image");
        host.tap(camera ? "update_tv_camera" : "update_tv_from_album");
        host.pick(PHOTO);
        // A cropped cover must open the crop screen; menu_crop confirms it and returns to the
        // form.
        assertEquals(UCropActivity.class, host.current().getClass());
        host.tap("menu_crop");
    }

    /** Text through the message screen: tap the field (content or tv_title), type, done. */
    private void message(String field, String text) {
        // The field opens the message screen, et_content takes the text, and tv_right brings it
        // back to the form.
        host.tap(field);
        host.type("et_content", text);
        host.tap("tv_right");
    }

    @Test
    public void typesOpenEachFormTheTwoPrizeScreensAndMyContributions() throws Exception {
        welcomed();
        signIn("seed-token-user-2");
        host.launch(3000);
        // Reaches the type screen the user's way: the circle tab, then its contribute entry.
        host.tap("tv_main_tab_circle");
        host.tap("rl_cricle_contribute");
        assertEquals(ContributeTypeActivity.class, host.current().getClass());
        // Each row holds the tap target, the expected screen and the nav title. The two prize
        // screens have null there and skip the title check.
        Object[][] rows = {
                {"rl_contribute_calendar", ContributeActivity.class, "猫历投稿"},
                {"rl_contribute_video", ContributeVideoActivity.class, "猫片投稿"},
                {"rl_contribute_thing", ContributeVideoActivity.class, "猫市投稿"},
                {"rl_contribute_gif", ContributeVideoActivity.class, "猫趣投稿"},
                {"rl_contribute_cat_prize_wallpaper", CatPrizeContributionWallpaperActivity.class, null},
                {"rl_contribute_cat_prize_award", CatPrizeContributionAwardActivity.class, null},
        };
        for (Object[] row : rows) {
            host.tap((String) row[0]);
            assertEquals(row[1], host.current().getClass());
            if (row[2] != null) assertTrue(host.texts(), host.texts().contains("navbar_title: " + row[2]));
            // Back after each, so the next tap lands on the type screen again.
            host.back();
        }
        // tv_right on the type screen opens the user's own list.
        host.tap("tv_right");
        assertEquals(MyContributeListActivity.class, host.current().getClass());
    }

    @Test
    public void calendarCardWithACroppedAlbumCoverAndItsTextIsSubmitted() throws Exception {
        signIn("seed-token-user-3");
        openForm(ContributeActivity.class, "1", "猫历投稿");
        cover(false);
        // The text typed on the message screen comes back as the form's content.
        message("content", "窗边的咪咪");
        assertTrue(host.texts(), host.texts().contains("content: 窗边的咪咪"));
        host.type("et_author", "喵小咪");
        host.tap("tv_submit");
        assertEquals("已提交申请，请等待", host.toast());
        // cardCategoryId 1 matches the type 1 extra, the typed author is stored, and the overview
        // holds the message text.
        JSONObject card = newestCard(3);
        assertEquals("窗边的咪咪", card.getString("overview"));
        assertEquals(1, card.getInt("cardCategoryId"));
        assertEquals("喵小咪", card.getString("author"));
        // The upload is found by the file name at the end of the stored imageUrl.
        assertNotNull(server.uploaded(card.getString("imageUrl").substring(card.getString("imageUrl").lastIndexOf('/') + 1)));
    }

    @Test
    public void calendarSubmitIsLoginGatedAndRefusedWhileUploadingWithoutCoverOrText() throws Exception {
        // Signed out, submit goes to the login screen.
        openForm(ContributeActivity.class, "1", "猫历投稿");
        host.tap("tv_submit");
        assertEquals(LoginActivity.class, host.current().getClass());
        host.back();

        signIn("seed-token-user-2");
        // Counted once signed in; every refusal below must leave this unchanged.
        int cards = new JSONArray(server.table("cardContributions")).length();
        host.tap("tv_submit");
        // With no cover yet, the picture is the first check to fail.
        assertEquals("图片还没有上传", host.toast());

        // the crop came back (its picture written where the form asked) and its upload is still out
        host.tap("im_contribution_image");
        host.tap("update_tv_from_album");
        host.pick(PHOTO);
        // Writes the photo where the crop screen was told to save, so the form finds a picture
        // when the result arrives.
        android.net.Uri cropped = host.current().getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        java.nio.file.Files.copy(PHOTO.toPath(), new File(cropped.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The form sits just under the crop screen, second from last in host's activities.
        Activity form = host.activities().get(host.activities().size() - 2);
        // Delivers the crop result to the form by hand, which starts the upload while the crop
        // screen stays open.
        shadowOf(form).callOnActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent());
        // Submitted at once through the view, before the upload ends, so the form must answer that
        // the picture is still uploading.
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("图片正在上传", ShadowToast.getTextOfLatestToast());
        // Closes the crop screen so the form is current again.
        host.back();

        host.tap("tv_submit");
        // With the picture in place, the missing text is the next refusal.
        assertEquals("请填写猫历信息", host.toast());
        assertEquals(cards, new JSONArray(server.table("cardContributions")).length());
    }

    @Test
    public void videoProductAndGifCardsAreSubmittedWithTheirLinkTitleTextAndCover() throws Exception {
        signIn("seed-token-user-3");
        openForm(ContributeVideoActivity.class, "2", "猫片投稿");
        // A camera cover, cropped like the album one.
        cover(true);
        message("tv_title", "咪咪打哈欠");
        message("content", "一个大大的哈欠");
        // et_video holds the link: the video URL here, the product URL on the product form.
        host.type("et_video", "http://video.example/yawn");
        host.tap("tv_submit");
        assertEquals("已提交申请，请等待", host.toast());
        JSONObject video = newestCard(3);
        assertEquals(2, video.getInt("cardCategoryId"));
        assertEquals("咪咪打哈欠", video.getString("title"));
        assertEquals("http://video.example/yawn", video.getString("videoUrl"));
        // For the video cover only the presence of imageUrl is checked.
        assertTrue(video.has("imageUrl"));

        // The same form with type 3 becomes the product form; it is submitted with no cover and no
        // title.
        openForm(ContributeVideoActivity.class, "3", "猫市投稿");
        message("content", "耐抓又好看");
        host.type("et_video", "http://shop.example/box");
        host.tap("tv_submit");
        JSONObject product = newestCard(3);
        assertEquals(3, product.getInt("cardCategoryId"));
        assertEquals("http://shop.example/box", product.getString("productUrl"));

        // a gif's cover is uploaded as picked, not cropped
        openForm(ContributeVideoActivity.class, "4", "猫趣投稿");
        host.tap("im_contribution_image");
        // A gif's image tap goes straight to the picker, and the form stays current because no
        // crop screen opens.
        host.pick(new File("stubs/server/media/gif.png"));
        assertEquals(ContributeVideoActivity.class, host.current().getClass());
        message("content", "猫咪转圈圈");
        host.tap("tv_submit");
        JSONObject gif = newestCard(3);
        assertEquals(4, gif.getInt("cardCategoryId"));
        assertEquals("猫咪转圈圈", gif.getString("overview"));
        assertTrue(gif.has("imageUrl"));
    }

    @Test
    public void videoProductAndGifChecksNoLinkNoCoverNoText() throws Exception {
        signIn("seed-token-user-3");
        int cards = new JSONArray(server.table("cardContributions")).length();
        openForm(ContributeVideoActivity.class, "2", "猫片投稿");
        host.tap("tv_submit");
        // Video checks come in order: the link first, then the text.
        assertEquals("请填写视频信息", host.toast());
        host.type("et_video", "http://video.example/yawn");
        host.tap("tv_submit");
        assertEquals("请输入投稿内容", host.toast());
        host.back();

        openForm(ContributeVideoActivity.class, "3", "猫市投稿");
        host.tap("tv_submit");
        // The product form checks its link first.
        assertEquals("请填写商品信息", host.toast());
        host.back();

        openForm(ContributeVideoActivity.class, "4", "猫趣投稿");
        message("content", "猫咪转圈圈");
        host.tap("tv_submit");
        // For a gif with text but no cover, the missing upload is named.
        assertEquals("图片还没有上传", host.toast());
        // None of the refused submits stored a card.
        assertEquals(cards, new JSONArray(server.table("cardContributions")).length());
    }

    @Test
    public void myContributionsArePagedShowTheUsedBadgeAndOpenTheirDetails() throws Exception {
        signIn("seed-token-user-2");
        // ten more gif cards: the seed's three (a used calendar card, a video card, a used wallpaper) go to page 2
        for (int i = 0; i < 10; i++) {
            // Each gif card is created through the API with its image URL and overview
            // URL-encoded, so ten newer cards fill the first page.
            call("v1/card/user-submit-card/create", "token=seed-token-user-2&cardCategoryId=4&imageUrl=http%3A%2F%2Fcdn.example%2Fg.gif&overview="
                    + URLEncoder.encode("动图" + i, "UTF-8"));
        }
        host.start(new Intent(app, MyContributeListActivity.class));
        assertTrue(host.texts(), host.texts().contains("动图9"));
        // The list is scrolled to the end twice before the seed cards' texts are looked for on
        // screen.
        host.scrollToEnd("rcv_contribute");
        host.scrollToEnd("rcv_contribute");
        String shown = host.texts();
        assertTrue(shown, shown.contains("我家咪咪的窗边照") && shown.contains("咪咪打哈欠"));

        // rows: 0 the refresh header, 1-10 the new cards, 11 the video card, 12 the wallpaper, 13 the calendar card
        assertEquals(android.view.View.GONE, row(11).findViewById(R.id.im_contribute_used).getVisibility());
        assertEquals(android.view.View.VISIBLE, row(12).findViewById(R.id.im_contribute_used).getVisibility());
        assertEquals(android.view.View.VISIBLE, row(13).findViewById(R.id.im_contribute_used).getVisibility());

        // Each kind opens its own screen: the calendar card opens the card detail, the video card
        // the video detail, and the wallpaper the cat prize wallpaper form showing its contacts.
        host.item("rcv_contribute", 13);
        assertEquals(ContributeDetailActivity.class, host.current().getClass());
        assertTrue(host.texts(), host.texts().contains("content: 我家咪咪的窗边照"));
        host.back();
        host.item("rcv_contribute", 11);
        assertEquals(ContributeVideoDetailActivity.class, host.current().getClass());
        assertTrue(host.texts(), host.texts().contains("咪咪打哈欠") && host.texts().contains("/media/video.mp4"));
        host.back();
        host.item("rcv_contribute", 12);
        assertEquals(CatPrizeContributionWallpaperActivity.class, host.current().getClass());
        assertTrue(host.texts(), host.texts().contains("mimi@cat.example"));
    }

    private android.view.View row(int n) {
        // Scrolls to position n and settles first, because findViewHolderForAdapterPosition
        // returns null for a position that isn't laid out.
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) host.find("rcv_contribute");
        list.scrollToPosition(n);
        host.settle();
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    /** Opens the DIY card as a solar-term card's share sheet does. */
    private void openDiy() {
        Intent intent = new Intent(app, ContributionActivity.class);
        // imageUrl and content prefill the card. cardId goes in as a string, while the saved row
        // holds it as the number 17.
        intent.putExtra("imageUrl", server.baseUrl() + "/media/calendar.png");
        intent.putExtra("content", "今天的烦恼，交给猫咪吧。");
        intent.putExtra("cardId", "17");
        host.start(intent);
    }

    @Test
    public void diyCardTakesANewPhotoAndTextSharesAndIsSavedOnLeavingAfterAsking() throws Exception {
        signIn("seed-token-user-2");
        openDiy();
        // rl_bottom opens the message screen for the card's text.
        message("rl_bottom", "和咪咪一起晒太阳");
        assertTrue(host.texts(), host.texts().contains("content: 和咪咪一起晒太阳"));
        host.tap("im_contribution_image");
        host.tap("update_tv_camera");
        host.pick(PHOTO);
        // The new photo goes through the crop screen before returning to the card.
        host.tap("menu_crop");
        // im_right opens the share sheet; position 4 only toasts and leaves the card open.
        host.tap("im_right");
        host.item("popup_share_gridview", 4);
        assertEquals("请安装微博！", host.toast());

        // Leaving through the nav bar asks first; confirming saves the card and closes it.
        host.tap("navbar_back");
        assertTrue(host.texts(), host.texts().contains("是否退出编辑？"));
        host.tap("dialog_tv_ok");
        JSONArray saved = new JSONArray(server.table("userCards"));
        // The newest userCards row is the last one. It must hold cardId 17, user 2, the new text
        // and an uploaded image.
        JSONObject card = saved.getJSONObject(saved.length() - 1);
        assertEquals(17, card.getLong("cardId"));
        assertEquals(2, card.getLong("userId"));
        assertEquals("和咪咪一起晒太阳", card.getString("overview"));
        assertNotNull(server.uploaded(card.getString("imageUrl").substring(card.getString("imageUrl").lastIndexOf('/') + 1)));
        assertTrue(host.activities().stream().noneMatch(a -> a instanceof ContributionActivity));
    }

    @Test
    public void diyCardLeftWithTheBackKeyAsksFirstAndIsSaved() throws Exception {
        signIn("seed-token-user-2");
        openDiy();
        message("rl_bottom", "猫咪午睡中");
        // The system back key asks the same question, and the screen stays until the dialog is
        // confirmed.
        host.back();
        assertEquals(ContributionActivity.class, host.current().getClass());
        assertTrue(host.texts(), host.texts().contains("是否退出编辑？"));
        host.tap("dialog_tv_ok");
        JSONArray saved = new JSONArray(server.table("userCards"));
        // The last saved row carries the new text.
        assertEquals("猫咪午睡中", saved.getJSONObject(saved.length() - 1).getString("overview"));
        assertTrue(host.activities().stream().noneMatch(a -> a instanceof ContributionActivity));
    }

    @Test
    public void diyCardLeftWithoutChangesIsNotSavedAndItsDateFollowsThePicker() throws Exception {
        signIn("seed-token-user-2");
        // Row count before opening; leaving without changes must keep it.
        int saved = new JSONArray(server.table("userCards")).length();
        openDiy();
        // the same text back, another year picked: the card shows that day's weekday
        host.tap("rl_bottom");
        host.tap("rl_date");
        host.tap("date_picker_header_year");
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        // The year picker's positions count from 1900, so last year sits at year - 1 - 1900.
        host.item("date_picker_year_picker", year - 1 - 1900);
        // button1 is the date dialog's positive button.
        host.tap("button1");
        host.tap("tv_right");
        java.util.Calendar lastYear = java.util.Calendar.getInstance();
        lastYear.add(java.util.Calendar.YEAR, -1);
        // The expected weekday is today's date moved back one year, formatted by the same
        // DateUtil.
        String weekday = com.telrofen.cmnObject.util.DateUtil.getWeekOfDate(lastYear.getTime());
        assertTrue(host.texts(), host.texts().contains("subtitle: " + weekday));

        // arriving with text and picture counts as unsaved work: leaving asks, but nothing changed, so nothing is saved
        host.tap("navbar_back");
        host.tap("dialog_tv_ok");
        // Once confirmed, no ContributionActivity may remain among host's activities.
        assertNull(host.activities().stream().filter(a -> a instanceof ContributionActivity).findFirst().orElse(null));
        assertEquals(saved, new JSONArray(server.table("userCards")).length());
    }
}
