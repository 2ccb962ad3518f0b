package com.elraVan.yirimao;

import android.Manifest;
import android.content.Intent;

import com.elraVan.water.videoPlayer.VideoPlayerActivity;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleDetailActivity;
import com.elraVan.yirimao.ui.catCircle.activity.PhotoGalleryActivity;
import com.elraVan.yirimao.ui.main.activity.MainActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;
import com.elraVan.yirimao.ui.weeklySelection.activity.WeeklySelectActivity;
import com.elraVan.yirimao.ui.weeklySelection.activity.WeeklySelectionListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The weekly selection: an issue's picks, its comments, sharing, the way to the cat circle and the past issues. */
public class WeeklySelectionTest extends AppTest {

    /** Opens issue id as the cat circle's header and the past-issues list do. */
    private void openIssue(String id) {
        Intent intent = new Intent(app, WeeklySelectActivity.class);
        intent.putExtra("id", id);
        host.start(intent);
    }

    private static JSONObject row(String table, String field, Object value) throws Exception {
        JSONArray rows = new JSONArray(server.table(table));
        for (int i = 0; i < rows.length(); i++) {
            if (String.valueOf(value).equals(rows.getJSONObject(i).optString(field))) return rows.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject like(long userId, String type, long id) throws Exception {
        JSONArray rows = new JSONArray(server.table("likes"));
        for (int i = 0; i < rows.length(); i++) {
            JSONObject l = rows.getJSONObject(i);
            if (l.getLong("userId") == userId && l.getString("targetType").equals(type) && l.getLong("targetId") == id) return l;
        }
        return null;
    }

    @Test
    public void issueShowsItsPicksByTopicCountsAReadLikesAndOpensAPostItsVideoAndTheGallery() throws Exception {
        signIn("seed-token-user-2");
        int reads = row("weeklySelections", "id", 2).getInt("readCount");
        openIssue("2");
        String shown = host.texts();
        assertTrue(shown, shown.contains("Vol.12") && shown.contains("第一次养猫要准备什么？") && shown.contains("新手购物清单"));
        assertEquals(reads + 1, row("weeklySelections", "id", 2).getInt("readCount"));

        host.tap("ll_like");
        assertNotNull(like(2, "catCircle", 5));
        assertTrue(host.texts(), host.texts().contains("tv_like: 1"));
        host.tap("ll_like");
        assertNull(like(2, "catCircle", 5));
        assertFalse(host.texts(), host.texts().contains("tv_like: 1"));

        host.item("recyclerView", 1);
        assertEquals(CatCircleDetailActivity.class, host.current().getClass());
        assertEquals("5", host.current().getIntent().getStringExtra("id"));
        host.back();

        // a user who allowed reading the storage before
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        host.tap("im_cricle_photo");
        assertEquals(PhotoGalleryActivity.class, host.current().getClass());
        assertEquals(2, host.current().getIntent().getStringArrayListExtra("list").size());
        assertEquals(0, host.current().getIntent().getIntExtra("index", -1));
        host.back();

        host.scroll("recyclerView", 2);
        host.tap("im_cricle_photo");
        assertEquals(VideoPlayerActivity.class, host.current().getClass());
        assertTrue(host.current().getIntent().getStringExtra("videoUrl").endsWith("/media/video.mp4"));
    }

    @Test
    public void commentAndReplyAreStoredAndShownAtTheHeadOfAllComments() throws Exception {
        signIn("seed-token-user-3");
        openIssue("1");
        host.scrollToEnd("recyclerView");
        host.tap("im_comment");
        host.type("et_comment", "这期真好看");
        host.tap("tv_send");
        assertEquals("评论成功！", host.toast());
        JSONObject mine = row("comments", "content", "这期真好看");
        assertEquals(1, mine.getLong("targetId"));
        assertEquals(3, mine.getLong("userId"));

        // the selected comment (row 5, after the header, three picks and the footer): reply to it
        host.item("recyclerView", 5);
        host.tap("rl_answer");
        host.type("et_comment", "同意");
        host.tap("tv_send");
        assertEquals(9, row("comments", "content", "同意").getLong("parentCommentId"));
        assertTrue(host.texts(), host.texts().contains("回复@喵小咪：同意"));
    }

    @Test
    public void commentRulesInputGatedEmptyRefusedLikeUnlikeCopyReportAndDeleteOwn() throws Exception {
        openIssue("3");
        host.tap("im_comment");
        assertEquals(LoginActivity.class, host.current().getClass());
        host.back();

        signIn("seed-token-user-2");
        int comments = new JSONArray(server.table("comments")).length();
        host.tap("tv_send");
        assertEquals("评论不能为空", host.toast());
        assertEquals(comments, new JSONArray(server.table("comments")).length());

        // row 4 (after the header, two picks and the footer) is the newest comment, 112 by user 3
        host.scroll("recyclerView", 4);
        host.tap("ll_parise");
        assertNotNull(like(2, "weeklySelectionComment", 112));
        host.tap("ll_parise");
        assertNull(like(2, "weeklySelectionComment", 112));
        host.item("recyclerView", 4);
        assertTrue(host.texts(), host.texts().contains("tv_answer: 回复"));
        host.tap("rl_copy");
        assertEquals("已复制到剪贴板", host.toast());
        host.item("recyclerView", 4);
        host.tap("rl_report");
        host.tap("垃圾广告");
        assertEquals("举报成功", host.toast());
        JSONObject report = row("reports", "reportId", 112);
        assertEquals(4, report.getInt("type"));
        assertEquals(1, report.getInt("reportTypeId"));

        // the next, 111, is user 2's own: the sheet offers delete, asks, and deletes it
        host.item("recyclerView", 5);
        host.tap("rl_answer");
        host.tap("dialog_tv_ok");
        assertEquals("删除成功", host.toast());
        assertNull(row("comments", "id", 111));
    }

    @Test
    public void allCommentsArePagedToTheEnd() {
        openIssue("3");
        host.scrollToEnd("recyclerView");
        host.scrollToEnd("recyclerView");
        String shown = host.texts();
        assertTrue(shown, shown.contains("第十期也很棒") && shown.contains("没有更多了"));
    }

    @Test
    public void aCommentPageThatFailedLoadsWhenTheFooterIsTapped() {
        openIssue("3");
        String server = System.getProperty("yirimao.server");
        System.setProperty("yirimao.server", "http://127.0.0.1:1");
        try {
            host.scrollToEnd("recyclerView");
            host.waitMs(1000);
        } finally {
            System.setProperty("yirimao.server", server);
        }
        assertFalse(host.texts(), host.texts().contains("第十期也很棒"));
        host.tap("正在加载…");
        host.waitMs(1000);
        host.scrollToEnd("recyclerView");
        assertTrue(host.texts(), host.texts().contains("第十期也很棒"));
    }

    @Test
    public void shareFromTheBottomIconAndTheFooterAndTheFooterLeadsToTheCatCirclePictures() {
        welcomed();
        host.launch(3000);
        host.tap("tv_main_tab_circle");
        host.tap("rl_weeklySelection");
        host.tap("im_bottom_share");
        assertTrue(host.texts(), host.texts().contains("分享到"));
        // Weibo goes through the share screen, which finds no Weibo app here
        host.item("popup_share_gridview", 4);
        assertEquals("请安装微博！", host.toast());

        host.scroll("recyclerView", 3);
        host.tap("rl_share");
        assertTrue(host.texts(), host.texts().contains("分享到"));
        host.tap("dialog_tv_cancle");
        host.tap("rl_goCricle");
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(host.texts(), host.texts().contains("晒晒我家猫"));
        assertFalse(com.blankj.utilcode.util.SPUtils.getInstance().contains("typeCircle"));
    }

    @Test
    public void anIssueThatIsGoneHasNothingToShare() {
        openIssue("999");
        host.tap("im_bottom_share");
        assertEquals(WeeklySelectActivity.class, host.current().getClass());
        assertFalse(host.texts(), host.texts().contains("分享到"));
    }

    @Test
    public void pastIssuesArePagedByTenToTheEndAndOpenEachIssue() {
        openIssue("2");
        host.tap("tv_right");
        assertEquals(WeeklySelectionListActivity.class, host.current().getClass());
        assertTrue(host.texts(), host.texts().contains("Vol.12"));
        host.scrollToEnd("rcv_weeklySelection_List");
        host.scrollToEnd("rcv_weeklySelection_List");
        assertTrue(host.texts(), host.texts().contains("Vol.1\n"));
        // the next page is empty: the list ends
        host.scrollToEnd("rcv_weeklySelection_List");
        assertTrue(host.texts(), host.texts().contains("没有更多了"));
        // row 0 is the list's refresh header: row 12 is the twelfth and oldest issue
        host.item("rcv_weeklySelection_List", 12);
        assertEquals(WeeklySelectActivity.class, host.current().getClass());
        assertEquals("12", host.current().getIntent().getStringExtra("id"));
        assertTrue(host.texts(), host.texts().contains("Vol.1\n"));
        assertFalse(host.texts(), host.texts().contains("往期"));
    }
}
