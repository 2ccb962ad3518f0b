/*
 * Drives the message-centre screens end to end against a local server that is restarted from its
 * seed before each test. A host object starts screens by command, taps views by their id names,
 * and reports visible texts and toasts. Each test signs in as user 2, or as a review account, and
 * sometimes first creates comments or likes through direct API calls as user 2 or 3. It then opens
 * a screen and checks both what is shown and what the server's tables hold afterwards. Some row
 * taps are followed into the started screen, while startedByRow only captures the intent of a
 * screen from another area.
 */
package com.elraVan.yirimao;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elraVan.yirimao.base.CustomWebViewActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeContributitionBean;
import com.elraVan.yirimao.ui.card.activity.ActivityInfoActivity;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleDetailActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeAwardInfoActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeCommentListActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeContributionWallpaperActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeWallpaperListActivity;
import com.elraVan.yirimao.ui.contribution.activity.ContributeDetailActivity;
import com.elraVan.yirimao.ui.contribution.activity.ContributeVideoDetailActivity;
import com.elraVan.yirimao.ui.message.activity.MessageCenterActivity;
import com.elraVan.yirimao.ui.message.activity.MessageChartActivity;
import com.elraVan.yirimao.ui.message.activity.MessageCommentListActivity;
import com.elraVan.yirimao.ui.message.activity.MessageContributionNotificationListActivity;
import com.elraVan.yirimao.ui.message.activity.MessageNotificationListActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;
import com.elraVan.yirimao.ui.weeklySelection.activity.WeeklySelectActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.net.URLEncoder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message centre (user 2; the seed has likes, comments and notices for it), started by the host as a
 * push would: likes, comments with their threads, notifications and adopted contributions.
 */
public class MessagesTest extends AppTest {
    /**
     * These tokens are passed to signIn and to direct API calls as users 2 and 3, with no login
     * round trip in these tests.
     */
    private static final String U2 = "seed-token-user-2";
    private static final String U3 = "seed-token-user-3";

    /** Each test starts from the seed. */
    @Before
    public void freshServer() throws Exception {
        // Restarting discards rows created by earlier tests, such as comments, likes, reports and
        // deleted posts, so seeded ids like comment 5 or post 5 mean the same thing in every test.
        // The host is rebuilt afterwards because server::busy binds to whatever server object the
        // field holds when the expression is evaluated.
        stopServer();
        startServer();
        host = new Host(app, server::busy);
        welcomed();
    }

    /** The host starts the screen, as a push would. */
    private void open(Class<? extends Activity> screen, String... extras) throws Exception {
        // The extras are appended as space-separated key=value words. For example,
        // open(MessageCommentListActivity.class, "isFromNotification=true") sends "start
        // MessageCommentListActivity isFromNotification=true". With no extras, the command ends in
        // a trailing space.
        host.step("start " + screen.getSimpleName() + " " + String.join(" ", extras));
    }

    /**
     * Calls the API as the given user, bypassing the UI. For example, as(U3,
     * "card/card-comment/like", "type=1&cardCommentId=7") calls "v1/card/card-comment/like" with
     * form "token=seed-token-user-3&type=1&cardCommentId=7". The form must already be URL-encoded,
     * which is why Chinese content goes through enc.
     */
    private static String as(String token, String path, String form) throws Exception {
        return call("v1/" + path, "token=" + token + "&" + form);
    }

    /**
     * Percent-encodes a value for the form string, so a literal & or = in comment content cannot
     * split the form into extra fields.
     */
    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * The id name is resolved against the app's package at run time. INVISIBLE and GONE both count
     * as not shown.
     */
    private boolean shown(String id) {
        return host.current().findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())).getVisibility() == View.VISIBLE;
    }

    /** Taps row n of the list without the host following: the screen it would start (another area's). */
    private Intent startedByRow(String list, int n) {
        View v = host.find(list);
        // The id may name a plain RecyclerView or an EasyRecyclerView wrapper; only the inner
        // RecyclerView holds the view holders.
        RecyclerView rv = v instanceof RecyclerView ? (RecyclerView) v : ((EasyRecyclerView) v).getRecyclerView();
        // Row n is scrolled to and laid out first, because findViewHolderForAdapterPosition
        // returns null for a row that has no bound holder.
        rv.scrollToPosition(n);
        host.settle();
        rv.findViewHolderForAdapterPosition(n).itemView.performClick();
        // The row starts its screen for a result from the current activity, so the intent is read
        // from that activity's shadow, and the current screen does not change.
        Intent started = shadowOf(host.current()).getNextStartedActivityForResult().intent;
        // The application's own queue of started activities is drained so that entries from this
        // tap are not mistaken for a later start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the same start
        }
        return started;
    }

    /** The id of the newest comment with this content. */
    private static long commentId(String content) throws Exception {
        // server.table returns the table as a JSON array string. The scan runs from the end and
        // treats the last row with exactly this content as the newest, returning 0 when no row
        // matches.
        org.json.JSONArray rows = new org.json.JSONArray(server.table("comments"));
        for (int i = rows.length() - 1; i >= 0; i--) {
            if (rows.getJSONObject(i).getString("content").equals(content)) return rows.getJSONObject(i).getLong("id");
        }
        return 0;
    }

    // ---- the centre ----

    @Test
    public void theCentreShowsTheNewestOfEachWithUnreadMarksThatReadingClears() throws Exception {
        signIn(U2);
        open(MessageCenterActivity.class);
        String t = host.texts();
        // The expected strings pair each view's id name with its text, one per line, so
        // neighbouring fields are matched across a newline. The unread-comment mark shows the
        // count 4.
        assertTrue(t, t.contains("tv_message_like_newest: 橘座大人奖励了你\ntv_message_like_created_at: 1小时前"));
        assertTrue(t, t.contains("v_message_unread_dot_comment: 4\ntv_message_comment_newest: 橘座大人:还要准备一个猫窝"));
        assertTrue(t, t.contains("tv_message_notification_newest: 猫圈精品回答计划上线\ntv_message_notification_created_at: 13小时前"));
        assertTrue(shown("v_message_unread_dot_like") && shown("v_message_unread_dot_notification"));
        // Opening each list and coming back must clear only that list's mark, which is why the
        // like, comment and notification marks are checked one after another.
        host.tap("ll_message_like");
        host.back();
        assertFalse(shown("v_message_unread_dot_like"));
        host.tap("ll_message_comment");
        host.back();
        assertFalse(shown("v_message_unread_dot_comment"));
        host.tap("ll_message_notification");
        host.back();
        assertFalse(shown("v_message_unread_dot_notification"));
        // the server counts them read: a new centre shows no marks
        host.back();
        // The second back has closed the centre, so this starts a new instance that knows only
        // what the server reports.
        host.step("start MessageCenterActivity");
        assertFalse(shown("v_message_unread_dot_like") || shown("v_message_unread_dot_comment") || shown("v_message_unread_dot_notification"));
    }

    @Test
    public void aUserWithoutLikesOrCommentsIsToldSo() throws Exception {
        // The review account logs in through the API with its fixed code, and the token is taken
        // from the answer's data object.
        JSONObject review = new JSONObject(call("v1/user/user/sms-login", "username=10000000000&code=1234"));
        signIn(review.getJSONObject("data").getString("token"));
        open(MessageCenterActivity.class);
        assertTrue(host.texts(), host.texts().contains("还没有收到小鱼干"));
        assertTrue(host.texts(), host.texts().contains("还没有收到评论"));
        // The empty text appears inside the comment list itself, not only in the centre's summary.
        host.tap("ll_message_comment");
        assertTrue(host.texts(), host.texts().contains("还没有收到评论"));
    }

    // ---- likes ----

    @Test
    public void eachLikeOpensWhatWasLikedByItsType() throws Exception {
        // user 3 also likes user 2's post comment and user 2's comment on an award
        as(U3, "catCircle/cat-circle-comment/like", "catCircleCommentId=4&type=1");
        // User 2's award comment must exist before user 3 can like it, and commentId finds its new
        // id by its content.
        as(U2, "catPrize/cat-prize-comment/create", "catPrizeId=2&content=" + enc("恭喜恭喜"));
        as(U3, "catPrize/cat-prize-comment/like", "catPrizeCommentId=" + commentId("恭喜恭喜"));
        signIn(U2);
        open(com.elraVan.yirimao.ui.message.activity.MessageLikeListActivity.class);
        // newest first: award comment, post comment, card comment, post, post, wallpaper comment, weekly comment
        Intent award = startedByRow("rcv_cricle", 1);
        // Award and weekly-selection rows are only captured, while the other rows are entered with
        // host.item and left with back.
        assertEquals(CatPrizeAwardInfoActivity.class.getName(), award.getComponent().getClassName());
        // The award screen receives the whole prize as a serializable bean, so the prize id is
        // read from that bean.
        assertEquals(2, ((CatPrizeBean) award.getSerializableExtra("catPrizeBean")).getCatPrizeId());
        host.item("rcv_cricle", 2);
        assertEquals(CatCircleDetailActivity.class, host.current().getClass());
        assertEquals("1", host.current().getIntent().getStringExtra("id"));
        // A liked post comment opens the post with isComment set, whereas the liked post in row 4
        // opens it without that extra.
        assertTrue(host.current().getIntent().getBooleanExtra("isComment", false));
        host.back();
        host.item("rcv_cricle", 3);
        assertEquals(ActivityInfoActivity.class, host.current().getClass());
        assertEquals("5", host.current().getIntent().getStringExtra("activityId"));
        // A card comment opens the card screen with activityId 5 and an index extra of 1.
        assertEquals(1, host.current().getIntent().getIntExtra("index", -1));
        host.back();
        host.item("rcv_cricle", 4);
        assertEquals(CatCircleDetailActivity.class, host.current().getClass());
        assertFalse(host.current().getIntent().hasExtra("isComment"));
        host.back();
        host.item("rcv_cricle", 6);
        assertEquals(CatPrizeCommentListActivity.class, host.current().getClass());
        // A wallpaper comment passes its prize id inside a bundle extra rather than at the top
        // level.
        assertEquals(1, host.current().getIntent().getBundleExtra("bundle").getInt("catPrizeId"));
        host.back();
        Intent weekly = startedByRow("rcv_cricle", 7);
        assertEquals(WeeklySelectActivity.class.getName(), weekly.getComponent().getClassName());
        assertEquals("1", weekly.getStringExtra("id"));
    }

    @Test
    public void theLikesListLoadsTheNextPageAtItsEnd() throws Exception {
        // 20 more likes on user 2's comments: 25 in all, 20 a page
        for (int i = 0; i < 20; i++) {
            // Each comment gets a distinct content, c0 to c19, so commentId can find the comment
            // just created and like it.
            as(U2, "card/card-comment/create", "cardId=19&content=c" + i);
            as(U3, "card/card-comment/like", "type=1&cardCommentId=" + commentId("c" + i));
        }
        signIn(U2);
        open(com.elraVan.yirimao.ui.message.activity.MessageLikeListActivity.class);
        RecyclerView list = (RecyclerView) host.find("rcv_cricle");
        // With 25 likes and 20 per page, the first load holds one page, and scrolling to the end
        // must add exactly the remaining 5.
        int first = list.getAdapter().getItemCount();
        host.scrollToEnd("rcv_cricle");
        assertEquals(first + 5, list.getAdapter().getItemCount());
    }

    // ---- comments and their threads ----

    private void openThread(int row) throws Exception {
        signIn(U2);
        open(MessageCommentListActivity.class);
        host.item("rcv_cricle", row);
        assertEquals(MessageChartActivity.class, host.current().getClass());
    }

    /** Taps row n of the thread (0 is the header) and picks reply/delete, copy or report. */
    private void onComment(int n, String choice) {
        host.item("lv_comment", n);
        host.tap(choice);
    }

    @Test
    public void aCommentOnAPostOpensItsThreadForReplyLikeCopyReportDeleteAndThePost() throws Exception {
        // newest: 橘座大人 on user 2's post 5
        openThread(1);
        // Row 0 of lv_comment is the header carrying the post title, and row 1 is the comment the
        // thread was opened on.
        assertTrue(host.texts(), host.texts().contains("tv_title: 第一次养猫要准备什么？"));
        assertTrue(host.texts(), host.texts().contains("tv_content: 还要准备一个猫窝"));
        // An empty input is refused with a failure toast.
        host.tap("tv_send");
        assertEquals("评论失败！", host.toast());
        host.type("et_input", "我来回复");
        host.tap("tv_send");
        assertTrue(host.texts(), host.texts().contains("回复橘座大人:我来回复"));
        // The reply is stored as a child of comment 5, the comment the thread opened on.
        assertTrue(server.table("comments"), server.table("comments").contains("\"content\":\"我来回复\",\"parentCommentId\":5"));
        // The thread's like button likes comment 5, recorded as user 2 liking catCircleComment 5.
        host.tap("tv_Cricle_comment_parise");
        assertTrue(server.table("likes"), server.table("likes").contains("\"userId\":2,\"targetType\":\"catCircleComment\",\"targetId\":5"));
        // Copy puts the comment's own text on the clipboard, without the author's name.
        onComment(1, "rl_copy");
        assertEquals("还要准备一个猫窝", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        onComment(1, "rl_report");
        host.tap("垃圾广告");
        assertEquals("举报成功", host.toast());
        assertTrue(server.table("reports"), server.table("reports").contains("\"type\":3,\"reportId\":5"));
        // Row 2 is the reply just sent. Its action asks for confirmation, and after confirming,
        // the reply is gone from the server.
        onComment(2, "rl_answer");
        host.tap("dialog_tv_ok");
        assertEquals("删除成功", host.toast());
        assertFalse(server.table("comments").contains("我来回复"));
        // Tapping the header leaves the thread for the post itself.
        host.item("lv_comment", 0);
        assertEquals(CatCircleDetailActivity.class, host.current().getClass());
    }

    @Test
    public void aThreadWhosePostWasDeletedMeanwhileRefusesToSend() throws Exception {
        signIn(U2);
        open(MessageCommentListActivity.class);
        // The post is deleted through the API after the list has loaded, so the list still offers
        // the thread, but sending into it fails and the thread stays open.
        as(U2, "catCircle/cat-circle/delete", "catCircleId=5");
        host.item("rcv_cricle", 1);
        host.type("et_input", "还在吗");
        host.tap("tv_send");
        assertEquals("评论失败", host.toast());
        assertEquals(MessageChartActivity.class, host.current().getClass());
    }

    @Test
    public void aReplyToMyCardCommentOpensTheCardThread() throws Exception {
        // User 3 answers user 2's card comment 11 on card 17, which makes this reply the newest
        // row in user 2's comment list.
        as(U3, "card/card-comment/create", "cardId=17&cardCommentId=11&content=" + enc("开心就好"));
        openThread(1);
        assertTrue(host.texts(), host.texts().contains("tv_title: 开心"));
        host.type("et_input", "谢谢");
        host.tap("tv_send");
        assertEquals("发送评论成功", host.toast());
        assertTrue(host.texts(), host.texts().contains("回复橘座大人:谢谢"));
        host.tap("tv_Cricle_comment_parise");
        // The like goes to comment 11 at the top of the thread, which is user 2's own comment, not
        // the reply that opened the thread.
        assertTrue(server.table("likes"), server.table("likes").contains("\"targetType\":\"cardComment\",\"targetId\":11"));
        onComment(2, "rl_report");
        host.tap("其他");
        // Row 2 is user 3's reply, and it is reported under the id that commentId finds for its
        // content.
        assertTrue(server.table("reports"), server.table("reports").contains("\"type\":1,\"reportId\":" + commentId("开心就好")));
        onComment(3, "rl_answer");
        host.tap("dialog_tv_ok");
        assertFalse(server.table("comments").contains("谢谢"));
        // The header of a card thread opens the card screen for activity 5.
        host.item("lv_comment", 0);
        assertEquals(ActivityInfoActivity.class, host.current().getClass());
        assertEquals("5", host.current().getIntent().getStringExtra("activityId"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReplyOnAWallpaperOpensItsThread() throws Exception {
        // the third row: 橘座大人's reply to user 2 on wallpaper 1
        openThread(3);
        assertTrue(host.texts(), host.texts().contains("tv_title: Vol.喵壁纸1"));
        host.type("et_input", "一起设成锁屏");
        host.tap("tv_send");
        // The new reply's parent is 7, the reply the thread opened on, while the like below goes
        // to comment 6 at the top of the thread.
        assertTrue(server.table("comments"), server.table("comments").contains("\"content\":\"一起设成锁屏\",\"parentCommentId\":7"));
        host.tap("tv_Cricle_comment_parise");
        // the first row is user 2's own comment, already liked by user 3
        assertTrue(server.table("likes"), server.table("likes").contains("\"userId\":2,\"targetType\":\"catPrizeComment\",\"targetId\":6"));
        onComment(2, "rl_report");
        host.tap("人身攻击");
        assertTrue(server.table("reports"), server.table("reports").contains("\"type\":5,\"reportId\":7"));
        onComment(3, "rl_answer");
        host.tap("dialog_tv_ok");
        assertFalse(server.table("comments").contains("一起设成锁屏"));
        host.item("lv_comment", 0);
        assertEquals(CatPrizeWallpaperListActivity.class, host.current().getClass());
        // The wallpaper list receives a list of prizes in a bundle; this is the unchecked cast
        // that the method suppresses, and its first entry must be prize 1.
        List<CatPrizeBean> prizes = (List<CatPrizeBean>) host.current().getIntent().getBundleExtra("bundle").getSerializable("catPrizeList");
        assertEquals(1, prizes.get(0).getCatPrizeId());
    }

    @Test
    public void aReplyOnAWeeklySelectionOpensItsThread() throws Exception {
        openThread(4);
        assertTrue(host.texts(), host.texts().contains("tv_title: Vol.每周精选1"));
        host.type("et_input", "下周见");
        host.tap("tv_send");
        assertTrue(server.table("comments"), server.table("comments").contains("\"content\":\"下周见\",\"parentCommentId\":10"));
        onComment(2, "rl_report");
        host.tap("抄袭内容");
        assertTrue(server.table("reports"), server.table("reports").contains("\"type\":4,\"reportId\":10"));
        host.tap("tv_Cricle_comment_parise");
        assertTrue(server.table("likes"), server.table("likes").contains("\"userId\":2,\"targetType\":\"weeklySelectionComment\",\"targetId\":9"));
        onComment(3, "rl_answer");
        host.tap("dialog_tv_ok");
        assertFalse(server.table("comments").contains("下周见"));
        // The header of a weekly-selection thread is captured rather than followed, in the same
        // way as weekly rows in the likes list.
        Intent weekly = startedByRow("lv_comment", 0);
        assertEquals(WeeklySelectActivity.class.getName(), weekly.getComponent().getClassName());
        assertEquals("1", weekly.getStringExtra("id"));
    }

    @Test
    public void aCommentListStartedFromANotificationReloadsOnReturn() throws Exception {
        signIn(U2);
        // With isFromNotification set, the list is expected to reload when the thread closes, so
        // user 3's comment on post 3, made while the thread is open, must show after back.
        open(MessageCommentListActivity.class, "isFromNotification=true");
        host.item("rcv_cricle", 1);
        as(U3, "catCircle/cat-circle-comment/create", "catCircleId=3&content=" + enc("新来的评论"));
        host.back();
        assertTrue(host.texts(), host.texts().contains("tv_comment_content: 新来的评论"));
    }

    // ---- notifications ----

    @Test
    public void notificationsListRepliesAdoptionsAndNoticesAndAFeedbackReplyOpensTheLeaveMessagePage() throws Exception {
        signIn(U2);
        open(MessageNotificationListActivity.class);
        String t = host.texts();
        // Notices, feedback replies and adoptions share one row layout, so each row is matched by
        // its reply and comment text pair.
        assertTrue(t, t.contains("tv_feedback_reply: 猫圈精品回答计划上线\ntv_feedback_comment: 用心回答话题，就有机会入选每周精选。"));
        assertTrue(t, t.contains("tv_feedback_reply: 收到，我们会认真考虑，谢谢你的建议！\ntv_feedback_comment: 喵小咪：希望增加夜间模式"));
        assertTrue(t, t.contains("tv_feedback_reply: 你投稿的喵壁纸被管理员采纳，感谢你对一日猫的支持。"));
        assertTrue(t, t.contains("tv_feedback_reply: 猫历被管理员采纳，感谢你对一日猫的支持。"));
        // Row 2 is the feedback reply. It opens a web page whose url fragment carries user 2's
        // token.
        host.item("rcv_feedback_recycler_view", 2);
        assertEquals(CustomWebViewActivity.class, host.current().getClass());
        assertTrue(host.current().getIntent().getStringExtra("url").endsWith("#/leave-message?token=" + U2));
        // without a user (logged out meanwhile) the reply asks for a login
        host.back();
        // Clearing the user on the app object alone is enough for the same row to open the login
        // screen instead.
        app.setUser(null);
        host.item("rcv_feedback_recycler_view", 2);
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void notificationsStartedFromANotificationReloadOnReturn() throws Exception {
        signIn(U2);
        open(MessageNotificationListActivity.class, "isFromNotification=true");
        host.item("rcv_feedback_recycler_view", 2);
        // The notice is added on the server while the web page is on top, and it must appear in
        // the list after back.
        server.addNotice("新版本上线", "快来看看新功能");
        host.back();
        assertTrue(host.texts(), host.texts().contains("tv_feedback_reply: 新版本上线"));
    }

    // ---- adopted contributions ----

    @Test
    public void theAdoptedContributionsOpenEachContribution() throws Exception {
        // One further adoption is added before the list loads, which puts the video card ahead of
        // the two seeded adoptions.
        server.adoptContribution(1, 2);
        signIn(U2);
        open(MessageContributionNotificationListActivity.class);
        // newest adoption first: the video card, the wallpaper, the calendar card
        host.item("rcv_contribute", 1);
        assertEquals(ContributeVideoDetailActivity.class, host.current().getClass());
        assertEquals("猫片投稿", host.current().getIntent().getStringExtra("title"));
        // The video extra is a full url on the stub server, so only its path suffix is checked.
        assertTrue(host.current().getIntent().getStringExtra("video").endsWith("/media/video.mp4"));
        host.back();
        host.item("rcv_contribute", 2);
        assertEquals(CatPrizeContributionWallpaperActivity.class, host.current().getClass());
        // The wallpaper screen receives the whole contribution bean, and the author is read from
        // that bean.
        assertEquals("喵小咪", ((CatPrizeContributitionBean) host.current().getIntent().getSerializableExtra("catPrizeContribution")).getImageAuthor());
        host.back();
        host.item("rcv_contribute", 3);
        assertEquals(ContributeDetailActivity.class, host.current().getClass());
        assertEquals("我家咪咪的窗边照", host.current().getIntent().getStringExtra("overview"));
    }
}
