/*
 * Drives the award page of a cat prize. Each test opens an issue from the award list or by intent,
 * acts through host, then checks both the screen and the server's tables. The seed data ties ids
 * together: award issue 1 is prize row 2 and issue 2 is row 4. The read, like and favourite
 * assertions rely on those ids.
 */
package com.elraVan.yirimao;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import com.elraVan.yirimao.ui.catCircle.activity.PhotoGalleryActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeAwardInfoActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeContributionAwardActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeListActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The award page: the article in the stored style, its images, like, favourite, apply, share, past issues. */
public class CatPrizeAwardTest extends CatPrizeAppTest {

    @Test
    public void awardPageShowsTheArticleInTheStoredStyleCountsAReadAndItsImagesOpenTheGallery() throws Exception {
        // Read before opening, so the assertion below shows that opening issue 1 adds exactly one
        // read to row 2.
        long reads = row("catPrizes", 2).getLong("readCount");
        openIssue(AWARD, "1");
        assertEquals("橘座", text("tv_cat_name"));
        assertEquals("铲屎官／橘座大人", text("tv_master"));
        assertEquals(reads + 1, row("catPrizes", 2).getLong("readCount"));
        WebView article = (WebView) host.find("wv_rich_text");
        String html = shadowOf(article).getLastLoadDataWithBaseURL().data;
        String style = app.getSpUtil().getString("catPrizeAwardStyle");
        // The stored stylesheet must sit right after the article's head tag. Passing style as the
        // message shows what was stored if the check fails.
        assertTrue(style, style.startsWith("<style>") && html.contains("<head>\n" + style));
        assertTrue(html, html.contains("<h3>获奖理由</h3>"));
        // the page's script hands a tapped image to the app (the user allowed storage before)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String image = server.baseUrl() + "/media/cat-2.png";
        ((CatPrizeAwardInfoActivity.JavascriptInterface) shadowOf(article).getJavascriptInterface("imagelistner")).openImage(image);
        // Lets the gallery that the bridge call starts become the current screen before the
        // checks.
        host.settle();
        assertEquals(PhotoGalleryActivity.class, host.current().getClass());
        // The expected list holds award.png first and the tapped image second. So index 1 is the
        // tapped image's place, and the default -1 would show a missing extra.
        assertEquals(Arrays.asList(server.baseUrl() + "/media/award.png", image), host.current().getIntent().getStringArrayListExtra("list"));
        assertEquals(1, host.current().getIntent().getIntExtra("index", -1));
    }

    @Test
    public void likeFavouriteAndApplyNeedALoginThenLikeAndFavouriteAreStored() throws Exception {
        openIssue(AWARD, "2");
        // Tapped while signed out, the like must stop at the login screen. Back returns to the
        // same page before signing in.
        host.tap("iv_like");
        assertEquals(LoginActivity.class, host.current().getClass());
        host.back();
        signIn("seed-token-user-3");
        host.tap("iv_like");
        assertEquals("1人奖励小鱼干", text("tv_like_number"));
        // Likes are matched by target 4 (award issue 2) and user 3, so likes on other prizes don't
        // count.
        assertEquals(1, rows("likes", "targetType", "catPrize").stream().filter(l -> l.optLong("targetId") == 4 && l.optLong("userId") == 3).count());
        // The bottom bar's like button toggles the same like. This second tap removes the row and
        // resets the count text.
        host.tap("iv_like_bottom");
        assertEquals("还没有人奖励小鱼干", text("tv_like_number"));
        assertTrue(rows("likes", "targetType", "catPrize").stream().noneMatch(l -> l.optLong("targetId") == 4));
        host.tap("iv_collect");
        assertEquals("已收藏", host.toast());
        assertEquals(1, rows("favorites", "favoriteId", 4).stream().filter(f -> f.optLong("type") == 3 && f.optLong("userId") == 3).count());
        // iv_collect and iv_favorite act on one favourite, so this second tap cancels it. Prize
        // favourites carry type 3 in these rows.
        host.tap("iv_favorite");
        assertEquals("取消收藏", host.toast());
        assertTrue(rows("favorites", "favoriteId", 4).stream().noneMatch(f -> f.optLong("type") == 3));
        host.tap("iv_apply");
        assertEquals(CatPrizeContributionAwardActivity.class, host.current().getClass());
    }

    @Test
    public void shareOffersThePlatformsAndWeiboWithoutItsAppSaysSo() throws Exception {
        openIssue(AWARD, "1");
        host.tap("iv_share");
        assertTrue(host.texts(), host.texts().contains("分享到"));
        // The share grid item at position 4 is expected to give only a toast asking to install its
        // app, and the page must stay open.
        host.item("popup_share_gridview", 4);
        assertEquals("请安装微博！", host.toast());
        assertEquals(CatPrizeAwardInfoActivity.class, host.current().getClass());
    }

    /** A home card (or a favourite) opens the page with 往期, which lists the category's issues. */
    @Test
    public void pastIssuesOpensTheAwardList() throws Exception {
        Intent intent = new Intent(app, CatPrizeAwardInfoActivity.class);
        intent.putExtra("catPrizeBean", newest(AWARD));
        intent.putExtra("isFromMyFavorite", true);
        host.start(intent);
        host.tap("往期");
        assertEquals(CatPrizeListActivity.class, host.current().getClass());
        // Newest first: issue 2 above issue 1.
        assertEquals(Arrays.asList("2", "1"), listed());
    }
}
