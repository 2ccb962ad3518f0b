/*
 * Exercises prize comments on the comment list screen and on the award page. Private helpers open
 * the list with a prize id, post comments as another user through the API, and read a prize's
 * comment rows back. Each test mixes screen actions through host with checks on the server's
 * comments, likes and reports tables. A passing test therefore shows both the display and the
 * stored result. The seed gives prize 1 two comments and prize 2 one, which the heading counts are
 * checked against.
 */
package com.elraVan.yirimao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeCommentListActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.net.URLEncoder;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Prize comments, on the comment list screen and on the award page: selected and all, paged; write, reply, like, report, delete. */
public class CatPrizeCommentTest extends CatPrizeAppTest {

    /** The comment list of a prize, as the wallpaper pager opens it. */
    private void openComments(int prizeId) {
        // The id goes into a Bundle stored under the extra key bundle, the shape the comment list
        // is started with here.
        Bundle bundle = new Bundle();
        bundle.putInt("catPrizeId", prizeId);
        host.start(new Intent(app, CatPrizeCommentListActivity.class).putExtra("bundle", bundle));
    }

    /** Another user comments on a prize; returns the comment's id. */
    private static long comment(String token, int prizeId, String content) throws Exception {
        // Content is URL-encoded as UTF-8 so Chinese text and spaces survive the form body. The
        // token picks the posting user.
        String answer = call("v1/catPrize/cat-prize-comment/create", "token=" + token + "&catPrizeId=" + prizeId
                + "&content=" + URLEncoder.encode(content, "UTF-8"));
        // Throws if the answer has no data object, which fails the calling test at its setup step.
        return new JSONObject(answer).getJSONObject("data").getLong("catPrizeCommentId");
    }

    private static List<JSONObject> comments(int prizeId) throws Exception {
        // Rows are matched by targetId first, then kept only when targetType is catPrize, because
        // other kinds of target can share the same id.
        return rows("comments", "targetId", prizeId).stream()
                .filter(c -> "catPrize".equals(c.optString("targetType"))).collect(Collectors.toList());
    }

    @Test
    public void commentListShowsSelectedThenAllRefusesAnEmptyCommentAndPostsACommentAndAReply() throws Exception {
        signIn("seed-token-user-3");
        openComments(1);
        String shown = host.texts();
        // Positions in the joined screen text: the selected heading must come first, and the all
        // heading must read 2, the seed count of prize 1.
        assertTrue(shown, shown.indexOf("精彩评论") < shown.indexOf("全部评论(2)"));
        // Whitespace only counts as empty: the toast appears and the server still holds 2
        // comments.
        host.type("et_sent", "  ");
        host.tap("tv_sent");
        assertEquals("评论不能为空", host.toast());
        assertEquals(2, comments(1).size());
        host.type("et_sent", "好看");
        host.tap("tv_sent");
        assertEquals("发送成功", host.toast());
        // Posting bumps the heading from 2 to 3 without reopening the screen.
        assertTrue(host.texts(), host.texts().contains("全部评论(3)"));
        // reply to the selected comment of 喵小咪
        host.item("rv_comment", 1);
        host.tap("rl_answer");
        // In reply mode the field's hint names the person being answered.
        assertEquals("回复喵小咪", ((android.widget.EditText) host.find("et_sent")).getHint().toString());
        host.type("et_sent", "谢谢");
        host.tap("tv_sent");
        assertTrue(host.texts(), host.texts().contains("回复@喵小咪：谢谢"));
        JSONObject reply = comments(1).stream().filter(c -> c.optString("content").equals("谢谢")).findFirst().get();
        // The reply is stored under the selected comment, id 6, with the signed-in user 3 as
        // author.
        assertEquals(6, reply.getLong("parentCommentId"));
        assertEquals(3, reply.getLong("userId"));
        // the next one is a comment of its own again
        host.type("et_sent", "再来一条");
        host.tap("tv_sent");
        // Once a reply is sent the field drops back to plain commenting, so this one is stored
        // with parentCommentId 0.
        assertEquals(0, comments(1).stream().filter(c -> c.optString("content").equals("再来一条")).findFirst().get().getLong("parentCommentId"));
    }

    @Test
    public void commentsAreLikedReportedAndTheirAuthorDeletesThem() throws Exception {
        // User 2 writes the comment so that user 3 can like and report it without owning it.
        long other = comment("seed-token-user-2", 3, "真美");
        openComments(3);
        // Signed out, the like tap must open the login screen before anything is stored.
        host.tap("ll_like");
        assertEquals(LoginActivity.class, host.current().getClass());
        host.back();
        signIn("seed-token-user-3");
        host.tap("ll_like");
        assertEquals("1", text("tv_number"));
        // Like rows are found by the new comment's id and kept only for targetType
        // catPrizeComment.
        assertEquals(1, rows("likes", "targetId", other).stream().filter(l -> "catPrizeComment".equals(l.optString("targetType"))).count());
        // A second tap takes the like back and removes its row.
        host.tap("ll_like");
        assertEquals("", text("tv_number"));
        assertEquals(0, rows("likes", "targetId", other).stream().filter(l -> "catPrizeComment".equals(l.optString("targetType"))).count());
        host.item("rv_comment", 1);
        host.tap("rl_report");
        host.tap("垃圾广告");
        assertEquals("举报成功", host.toast());
        // The reason 垃圾广告 is stored as report type 5, with reportId set to the reported comment's
        // id.
        assertEquals(5, rows("reports", "reportId", other).get(0).getLong("type"));
        // the user's own comment offers 删除 instead of 回复
        host.type("et_sent", "我的评论");
        host.tap("tv_sent");
        // Newest first, so the fresh comment is at item 1 again.
        host.item("rv_comment", 1);
        assertEquals("删除", text("tv_answer"));
        host.tap("rl_answer");
        // Deleting goes through a confirm dialog. The comment must then be gone from both the
        // server and the screen.
        host.tap("dialog_tv_ok");
        assertEquals("删除成功", host.toast());
        assertTrue(comments(3).stream().noneMatch(c -> c.optString("content").equals("我的评论")));
        assertTrue(!host.texts().contains("我的评论"));
    }

    @Test
    public void commentListLoadsTenAtATime() throws Exception {
        // Eleven comments on prize 5 are one more than a page. 10 show first, and the 11th arrives
        // after scrolling to the end.
        for (int k = 1; k <= 11; k++) comment("seed-token-user-2", 5, "第" + k + "条");
        openComments(5);
        RecyclerView rv = (RecyclerView) host.find("rv_comment");
        // the adapter between the refresh header and the footer
        assertEquals(10, rv.getAdapter().getItemCount() - 2);
        host.scrollToEnd("rv_comment");
        // 11 + 2 rows once the second page is in.
        assertEquals(11, rv.getAdapter().getItemCount() - 2);
    }

    @Test
    public void awardPageCommentsRefuseAnEmptyOneAndAreLikedPostedAndDeleted() throws Exception {
        signIn("seed-token-user-2");
        openIssue(AWARD, "1");
        // The award page's comment section is at its end.
        host.scrollToEnd("recyclerView");
        host.tap("ll_parise");
        assertEquals("1", text("tv_comment_parise"));
        // Comment 8 is the seed comment on prize 2, award issue 1.
        assertEquals(1, rows("likes", "targetId", 8).stream().filter(l -> "catPrizeComment".equals(l.optString("targetType"))).count());
        // The send icon opens the input. An empty submit is refused before anything is stored.
        host.tap("iv_sent_comment");
        host.tap("tv_oscar_ent");
        assertEquals("评论不能为空", host.toast());
        host.type("et_oscar_sent", "恭喜橘座");
        host.tap("tv_oscar_ent");
        assertEquals("发送成功", host.toast());
        // Prize 2 had one comment, so the heading goes to 2.
        assertTrue(host.texts(), host.texts().contains("全部评论(2)"));
        assertEquals(1, comments(2).stream().filter(c -> c.optString("content").equals("恭喜橘座")).count());
        // Item 1 is the comment just posted, which its author may delete after confirming.
        host.item("recyclerView", 1);
        host.tap("rl_answer");
        host.tap("dialog_tv_ok");
        assertEquals("删除成功", host.toast());
        assertEquals(0, comments(2).stream().filter(c -> c.optString("content").equals("恭喜橘座")).count());
    }
}
