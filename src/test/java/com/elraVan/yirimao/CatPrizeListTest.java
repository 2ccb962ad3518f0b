/*
 * Checks the cat prize list screens as the cat-circle header's tiles open them: issue order,
 * paging, where a tapped issue leads, and the login gate of 投稿. Order is compared as issue strings
 * read from the list's adapter.
 */
package com.elraVan.yirimao;

import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeAwardInfoActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeContributionAwardActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeContributionWallpaperActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeWallpaperListActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The cat prize lists: past issues by category, paged; an issue opens its screen; 投稿 opens the category's contribution. */
public class CatPrizeListTest extends CatPrizeAppTest {

    @Test
    public void wallpaperListShowsPastIssuesNewestFirstAndAnIssueOpensThePagerThere() throws Exception {
        openList(WALLPAPER);
        // Three seeded wallpaper issues, newest first. So item 1 is issue 2 and the pager opens on
        // Vol.2.
        assertEquals(Arrays.asList("3", "2", "1"), listed());
        host.item("recyclerView", 1);
        assertEquals(CatPrizeWallpaperListActivity.class, host.current().getClass());
        assertEquals("Vol.2", text("tv_issue"));
    }

    @Test
    public void awardListShowsItsIssuesAndAnIssueOpensTheAwardPage() throws Exception {
        openList(AWARD);
        // the award issues the server has, newest first (the paging test below may have added some)
        JSONArray page = new JSONObject(call("v1/catPrize/cat-prize/list", "catPrizeCategoryId=2&pageIndex=0&pageSize=10")).getJSONArray("data");
        // Compared with the server's first page rather than fixed issues, so the check holds
        // whatever award issues exist.
        assertEquals(page.length(), listed().size());
        assertEquals(page.getJSONObject(0).getString("issue"), listed().get(0));
        // Item 1 is the second issue of that page, whose number the award page must show.
        host.item("recyclerView", 1);
        assertEquals(CatPrizeAwardInfoActivity.class, host.current().getClass());
        assertEquals("Vol." + page.getJSONObject(1).getString("issue"), text("tv_issue"));
    }

    @Test
    public void theListLoadsTheNextPageAtItsEnd() throws Exception {
        // Issues 3 to 11 add nine to the two seeded ones: 11 issues in all. That is 10 on the
        // first page and issue 1 alone on the second, at index 10.
        for (int issue = 3; issue <= 11; issue++) server.releasePrize(AWARD, String.valueOf(issue));
        openList(AWARD);
        assertEquals(10, listed().size());
        host.scrollToEnd("recyclerView");
        assertEquals(11, listed().size());
        assertEquals("1", listed().get(10));
    }

    @Test
    public void contributeNeedsALoginAndOpensTheCategorysContributionScreen() throws Exception {
        openList(WALLPAPER);
        host.tap("投稿");
        assertEquals(LoginActivity.class, host.current().getClass());
        host.back();
        signIn("seed-token-user-2");
        host.tap("投稿");
        assertEquals(CatPrizeContributionWallpaperActivity.class, host.current().getClass());
        // Two backs leave the wallpaper contribution screen and then the wallpaper list, before
        // the award list opens.
        host.back();
        host.back();
        openList(AWARD);
        host.tap("投稿");
        assertEquals(CatPrizeContributionAwardActivity.class, host.current().getClass());
    }
}
