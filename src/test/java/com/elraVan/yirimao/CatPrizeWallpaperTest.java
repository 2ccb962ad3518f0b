/*
 * Tests the wallpaper pager, opened from the list or from a home card's bundle, checking each
 * action against the screen and the server's tables. Seed ids matter: wallpaper issue 1 is prize
 * row 1 and issue 2 is row 3. Those are the ids the read, like and comment assertions use.
 */
package com.elraVan.yirimao;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeCommentListActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeListActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeWallpaperListActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallpaper pager: swiping through issues, reads, likes, favourites, download, set as wallpaper, comments. */
public class CatPrizeWallpaperTest extends CatPrizeAppTest {

    private static long readCount(long prizeId) throws Exception {
        // Read straight from the server's catPrizes table. A missing id makes row return null, and
        // this call throws.
        return row("catPrizes", prizeId).getLong("readCount");
    }

    @Test
    public void pagerFromTheListSwipesThroughIssuesCountingEachReadAndTogglesItsBars() throws Exception {
        long before = readCount(3);
        // The list holds 3, 2, 1, so issue 3 opens at the pager's first page.
        openIssue(WALLPAPER, "3");
        host.swipe("mrv_image", "left");
        assertEquals("Vol.2", text("tv_issue"));
        // Row 3 is issue 2, the page swiped to. So a read is counted for each page shown, not only
        // for the one opened.
        assertEquals(before + 1, readCount(3));
        // iv_cover toggles the floating bars: the first tap hides rl_suspension, the second shows
        // it again.
        host.tap("iv_cover");
        assertEquals(View.GONE, host.current().findViewById(R.id.rl_suspension).getVisibility());
        host.tap("iv_cover");
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.rl_suspension).getVisibility());
    }

    /** As a home card opens it: the card's issue and the older ones, then more at either end. */
    @Test
    public void pagerFromACardLoadsMoreAtBothEndsAndToastsWhenThereIsNoMore() throws Exception {
        // Index 1 of the newest-first page is Vol.2, so the card starts the pager between Vol.3
        // and Vol.1.
        CatPrizeBean vol2 = com.telrofen.cmnObject.util.GsonUtil.toBean(
                new org.json.JSONObject(call("v1/catPrize/cat-prize/list", "catPrizeCategoryId=1&pageIndex=0&pageSize=10"))
                        .getJSONArray("data").getJSONObject(1).toString(), CatPrizeBean.class);
        Bundle bundle = new Bundle();
        bundle.putLong("releasedAt", vol2.getReleasedAt());
        bundle.putSerializable("catPrizeCategory", vol2.getCatPrizeCategory());
        // Asks for the card's own issue along with the older ones, and allows loading more at both
        // ends.
        bundle.putInt("isContainCurrent", 1);
        bundle.putBoolean("canLoadMore", true);
        host.start(new Intent(app, CatPrizeWallpaperListActivity.class).putExtra("bundle", bundle));
        assertEquals("Vol.2", text("tv_issue"));
        // A right swipe goes to newer issues: Vol.3 is loaded at the front.
        host.swipe("mrv_image", "right");
        assertEquals("Vol.3", text("tv_issue"));
        // Past the newest issue, only a toast comes.
        host.swipe("mrv_image", "right");
        assertEquals("最新内容已全部加载！", host.toast());
        host.swipe("mrv_image", "left");
        // Two left swipes go back from Vol.3 through Vol.2 to Vol.1, loading the older issue. One
        // more swipe gives the end toast.
        host.swipe("mrv_image", "left");
        assertEquals("Vol.1", text("tv_issue"));
        host.swipe("mrv_image", "left");
        assertEquals("已全部加载完毕！", host.toast());
    }

    @Test
    public void likeAndFavouriteNeedALoginAreStoredAndGoBackToTheList() throws Exception {
        openIssue(WALLPAPER, "2");
        host.tap("ll_fish");
        assertEquals(LoginActivity.class, host.current().getClass());
        host.back();
        signIn("seed-token-user-2");
        host.tap("ll_fish");
        assertEquals("1", text("tv_fish_number"));
        // Issue 2 is prize row 3; the like is matched by that target and user 2.
        assertEquals(1, rows("likes", "targetType", "catPrize").stream().filter(l -> l.optLong("targetId") == 3 && l.optLong("userId") == 2).count());
        host.tap("ll_fish");
        assertTrue(rows("likes", "targetType", "catPrize").stream().noneMatch(l -> l.optLong("targetId") == 3));
        // A third tap likes it again, so the list is expected to show it liked after closing.
        host.tap("ll_fish");
        host.tap("iv_more");
        // Position 5 of the more menu toggles the favourite: this tap stores it, and the next one
        // cancels it.
        host.item("popup_share_gridview", 5);
        assertEquals("收藏成功", host.toast());
        assertEquals(1, rows("favorites", "favoriteId", 3).stream().filter(f -> f.optLong("type") == 3 && f.optLong("userId") == 2).count());
        host.tap("iv_more");
        host.item("popup_share_gridview", 5);
        assertEquals("取消收藏", host.toast());
        assertTrue(rows("favorites", "favoriteId", 3).stream().noneMatch(f -> f.optLong("type") == 3));
        // closing hands the list back with the issue liked
        host.tap("iv_finish");
        assertEquals(CatPrizeListActivity.class, host.current().getClass());
        // The like is read from the list's own bean for issue 2, found by that issue's position.
        assertTrue(listedPrizes().get(listed().indexOf("2")).isLiked());
    }

    @Test
    public void downloadSavesTheWallpaperToTheCameraFolderAndItCanBeSetAsTheWallpaper() throws Exception {
        openIssue(WALLPAPER, "1");
        host.tap("iv_download");
        assertEquals("保存成功", host.toast());
        // Exactly one file is expected in DCIM/Camera, the downloaded one, with the bytes of the
        // served wallpaper.png.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/wallpaper.png")), Files.readAllBytes(saved[0].toPath()));
        host.tap("iv_set_wallpaper");
        // 应用桌面 is the home-screen choice, so the shadow WallpaperManager must hold a bitmap for
        // FLAG_SYSTEM.
        host.tap("应用桌面");
        assertEquals("设置成功", host.toast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void commentsButtonOpensTheIssuesCommentsAndTheNewCountComesBack() throws Exception {
        signIn("seed-token-user-3");
        openIssue(WALLPAPER, "1");
        // Counts prize 1's comment rows on the server to know what the pager should show.
        int count = rows("comments", "targetId", 1).stream().filter(c -> "catPrize".equals(c.optString("targetType"))).toArray().length;
        assertEquals(String.valueOf(count), text("tv_comment_number"));
        host.tap("ll_comment");
        assertEquals(CatPrizeCommentListActivity.class, host.current().getClass());
        assertTrue(host.texts(), host.texts().contains("这张壁纸太好看了"));
        host.type("et_sent", "已设为壁纸");
        host.tap("tv_sent");
        // Back returns to the pager, which must show one more comment without being reopened.
        host.back();
        assertEquals(CatPrizeWallpaperListActivity.class, host.current().getClass());
        assertEquals(String.valueOf(count + 1), text("tv_comment_number"));
    }
}
