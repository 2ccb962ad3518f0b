/*
 * Drives the favourites screens end to end against the seeded test server through the shared host.
 * freshServer restarts the server before each test, so favourites added in one test never reach
 * the next. Most tests add extra favourites straight through the server's save call with favourite
 * before any screen opens, so the lists load with them already present. openFavourites then signs
 * in as user 2 and walks from the mine tab into the list. Assertions read the on-screen text dump,
 * the server's tables and the intents of started activities, and most pass host.texts() or the
 * table as the failure message, so a mismatch shows what was there.
 */
package com.elraVan.yirimao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleDetailActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeAwardInfoActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeWallpaperListActivity;
import com.elraVan.yirimao.ui.main.activity.MainActivity;
import com.elraVan.yirimao.ui.mine.activity.FavoriteCardListActivity;
import com.elraVan.yirimao.ui.mine.activity.FavoriteDetailActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourites: by kind and category, the favourite card pager, posts and prizes, unfavouriting. */
public class FavoritesTest extends AppTest {

    /** Each test starts from the seed. */
    @Before
    public void freshServer() throws Exception {
        // Stopping before starting brings the server back to its seed rows, whatever the previous
        // test favourited or deleted.
        stopServer();
        startServer();
        // The method reference captures the server object current at this point, so the host is
        // built only after startServer.
        host = new Host(app, server::busy);
    }

    /** User 2 (seed: card 17 猫历, post 2 猫图, prize 1 喵壁纸) opens 我的收藏 from the mine tab. */
    private void openFavourites() throws Exception {
        // Signing in before launch is the only difference from favouritesNeedALogin, where the
        // same taps end on LoginActivity.
        welcomed();
        signIn("seed-token-user-2");
        host.launch(3000);
        host.tap("tv_main_tab_mine");
        host.tap("rl_my_like");
    }

    /**
     * Adds a favourite as user 2 through the server's save call. As used here, type 1 is a card, 2
     * a post and 3 a prize. The form is built by plain concatenation, which holds for the digits
     * and fixed words passed in.
     */
    private static void favourite(int type, long id, String cmd) throws Exception {
        call("v1/favorite/favorite/save", "token=seed-token-user-2&type=" + type + "&cmd=" + cmd + "&favoriteId=" + id);
    }

    /**
     * Backs out one screen at a time, however deep the detail screens went, so the next tap starts
     * from the main tabs.
     */
    private void backToMain() {
        while (!(host.current() instanceof MainActivity)) host.back();
    }

    /**
     * Returns the pager's counter text, or "" when the counter is hidden, so a hidden counter
     * fails the "n/total" checks instead of matching stale text.
     */
    private String bottom() {
        return host.find("tv_bottom").getVisibility() == android.view.View.VISIBLE
                ? ((android.widget.TextView) host.find("tv_bottom")).getText().toString() : "";
    }

    @Test
    public void eachKindListsTheCategoriesHoldingTheUsersFavourites() throws Exception {
        // The cards kind shows first; rl_cricle and rl_cat_prize switch to posts and prizes. Each
        // check pairs a title with its count, which pins the count to its own row.
        openFavourites();
        // cards: 猫历 holds one; the empty 猫片/猫市/猫趣 rows stay hidden
        assertTrue(host.texts(), host.texts().contains("tv_likeCategoryTitle: 猫历\ntv_LikeCount: 1"));
        assertFalse(host.texts(), host.texts().contains("猫片"));
        host.tap("rl_cricle");
        assertTrue(host.texts(), host.texts().contains("tv_likeCategoryTitle: 猫图\ntv_LikeCount: 1"));
        host.tap("rl_cat_prize");
        assertTrue(host.texts(), host.texts().contains("tv_likeCategoryTitle: 喵壁纸\ntv_LikeCount: 1"));
    }

    @Test
    public void favouritesNeedALogin() {
        welcomed();
        host.launch(3000);
        host.tap("tv_main_tab_mine");
        host.tap("rl_my_like");
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void aCategoryListsItsFavouritesNewestFirstAndPagesOnAtItsEnd() throws Exception {
        // 11 calendar cards favourited: a page holds 10
        for (int i = 1; i <= 6; i++) favourite(1, server.addCalendarCard("新卡" + i), "add");
        for (int id : new int[]{1, 5, 9, 13}) favourite(1, id, "add");
        openFavourites();
        host.item("rcv_LikeCategory", 1);
        assertEquals(FavoriteCardListActivity.class, host.current().getClass());
        assertTrue(host.texts(), host.texts().contains("收藏-猫历"));
        // The indexes in the text dump give the top-to-bottom order of the rows.
        assertTrue(host.texts(), host.texts().indexOf("纸箱") < host.texts().indexOf("窗边"));
        assertFalse(host.texts(), host.texts().contains("新卡1"));
        // The first scroll reaches the end of the first ten and triggers the next page. The second
        // scroll brings the eleventh row into view.
        host.scrollToEnd("rcv_like");
        // the seed's favourite (card 17, the oldest) comes on the second page
        host.scrollToEnd("rcv_like");
        assertTrue(host.texts(), host.texts().contains("tv_title: 开心"));
    }

    @Test
    public void aFavouriteCardOpensThePagerThatLoadsTheFavouritesAfterAndBefore() throws Exception {
        // Together with the four seed ids and card 17 this makes seven favourites, which the pager
        // loads five at a time.
        long a = server.addCalendarCard("新卡一");
        long b = server.addCalendarCard("新卡二");
        for (long id : new long[]{1, 5, 9, 13, a, b}) favourite(1, id, "add");
        // newest first: 新卡二 新卡一 纸箱 窗边 早餐时间 | 晒太阳 开心 (5 a page)
        openFavourites();
        host.item("rcv_LikeCategory", 1);
        host.item("rcv_like", 1);
        assertEquals(FavoriteDetailActivity.class, host.current().getClass());
        // The counter shows the favourite's place among all seven, not its place in the pager.
        assertEquals("1/7", bottom());
        // Pager positions are not favourite numbers: a loading page sits after the last loaded
        // card. Reaching it loads the next five, and the counter then reads 6/7, the first card of
        // the second page.
        for (int page = 2; page <= 6; page++) host.item("vp_my_like", page);
        // the loading page at the end brought the second page; the pager stays on its first card
        assertEquals("6/7", bottom());
        assertTrue(host.texts(), host.texts().contains("冬天的猫"));
        host.back();
        // the last favourite opens on the second page; the loading page at the start brings the first
        host.item("rcv_like", 7);
        assertEquals("7/7", bottom());
        host.item("vp_my_like", 1);
        host.item("vp_my_like", 0);
        assertEquals("5/7", bottom());
        assertTrue(host.texts(), host.texts().contains("饭碗空了"));
    }

    @Test
    public void theLastFavouriteOfAPageOpensAtItsOwnCard() throws Exception {
        // With card 17 this is five favourites, exactly one page, so the fifth is the last card of
        // a page. The pager must open on that card and not on the loading page after it.
        for (int id : new int[]{1, 5, 9, 13}) favourite(1, id, "add");
        openFavourites();
        host.item("rcv_LikeCategory", 1);
        // the fifth, the seed's card 17 开心
        host.item("rcv_like", 5);
        assertEquals("5/5", bottom());
        assertTrue(host.texts(), host.texts().contains("今天的烦恼，交给猫咪吧。"));
    }

    @Test
    public void aFavouriteVideoCardTakesCommentsAndUnfavouritingEmptiesItsPagerAndDropsItsCategory() throws Exception {
        // Card 18 lands in the second card category, the one the list's row 2 opens.
        favourite(1, 18, "add");
        openFavourites();
        host.item("rcv_LikeCategory", 2);
        host.item("rcv_like", 1);
        host.tap("im_main_share");
        host.item("popup_share_gridview", 5);
        assertEquals("已取消收藏", host.toast());
        host.tap("ll_comment");
        host.tap("ll_comment_bottom");
        // Sending with the input still empty is refused before any text is typed.
        host.tap("tv_send");
        assertEquals("请输入评论内容", host.toast());
        host.type("et_input", "收藏里评论");
        host.tap("tv_send");
        assertTrue(server.table("comments"), server.table("comments").contains("收藏里评论"));
        assertTrue(host.texts(), host.texts().contains("tv_content: 收藏里评论"));
        // the list still shows it until reloaded; opened again, the pager is empty and offers the way home
        host.back();
        host.back();
        host.item("rcv_like", 1);
        // The list row is stale, but the pager reloads from the server and finds no favourite, so
        // it has no pages.
        assertEquals(0, ((android.support.v4.view.ViewPager) host.find("vp_my_like")).getAdapter().getCount());
        host.tap("go_to_home");
        assertEquals(MainActivity.class, host.current().getClass());
        host.tap("rl_my_like");
        // Card 18 was the category's only favourite, so 猫片 is dropped once it is gone.
        assertFalse(host.texts(), host.texts().contains("猫片"));
    }

    @Test
    public void aFavouritePostOpensItsDetailWhereUnfavouritingDropsIt() throws Exception {
        openFavourites();
        host.tap("rl_cricle");
        host.item("rcv_LikeCategory", 1);
        host.item("rcv_like", 1);
        Activity detail = host.current();
        assertEquals(CatCircleDetailActivity.class, detail.getClass());
        // The detail screen gets the post id as a string extra, not a number.
        assertEquals("2", detail.getIntent().getStringExtra("id"));
        host.tap("im_collect");
        // Unfavouriting from the detail screen removes the only post favourite, so no row of type
        // 2 is left on the server.
        assertFalse(server.table("favorites"), server.table("favorites").contains("\"type\":2"));
        backToMain();
        host.tap("rl_my_like");
        host.tap("rl_cricle");
        assertFalse(host.texts(), host.texts().contains("猫图"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFavouriteWallpaperOpensTheWallpaperPagerAndAnAwardItsPage() throws Exception {
        // Prize 2 is added, while the seed already holds prize 1 in the wallpaper category.
        favourite(3, 2, "add");
        openFavourites();
        host.tap("rl_cat_prize");
        host.item("rcv_LikeCategory", 1);
        host.item("rcv_like", 1);
        Bundle bundle = host.current().getIntent().getBundleExtra("bundle");
        assertEquals(CatPrizeWallpaperListActivity.class, host.current().getClass());
        // The wallpaper pager gets the tapped row's position and the list it pages through in one
        // bundle.
        assertEquals(0, bundle.getInt("position"));
        assertEquals(1, ((List<CatPrizeBean>) bundle.getSerializable("catPrizeList")).get(0).getCatPrizeId());
        host.back();
        host.back();
        host.item("rcv_LikeCategory", 2);
        // the award page itself is the prize area's: only what opens it, and with what
        RecyclerView list = (RecyclerView) host.find("rcv_like");
        // Clicking the view holder directly and reading Robolectric's record of the started
        // activity checks the intent without driving the award screen.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent award = shadowOf(host.current()).getNextStartedActivityForResult().intent;
        assertEquals(CatPrizeAwardInfoActivity.class.getName(), award.getComponent().getClassName());
        assertEquals(2, ((CatPrizeBean) award.getSerializableExtra("catPrizeBean")).getCatPrizeId());
    }
}
