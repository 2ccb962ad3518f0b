/*
 * Android UI tests for the cat-circle tab: each test drives the app through `host`, either by
 * resource-id names or by on-screen text, and then checks the activity now in front, its intent
 * extras, the visible texts, toasts or rows in the server's tables. Some tests sign in with a
 * seeded token first and some seed data with a direct API `call`, and both must happen before the
 * tab is opened so the screens load that state. The static helpers at the end count matching
 * server rows and read texts or the list widget out of a live view tree.
 */
package com.elraVan.yirimao;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.elraVan.yirimao.base.CustomWebViewActivity;
import com.elraVan.yirimao.ui.card.activity.CardCategoryListActivity;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleArticleListActiivty;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleCategoryInfoActivity;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleDetailActivity;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleEditActivity;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleImageListActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeListActivity;
import com.elraVan.yirimao.ui.contribution.activity.ContributeTypeActivity;
import com.elraVan.yirimao.ui.main.activity.MainActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;
import com.elraVan.yirimao.ui.weeklySelection.activity.WeeklySelectActivity;
import com.elraVan.water.videoPlayer.VideoPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cat-circle tab (吸猫): its header, topics by type, picture and article topics, the post lists. */
public class CatCircleTest extends AppTest {

    /**
     * Brings the app up to the main screen and switches to the cat-circle tab; every topic helper
     * and most tests depend on this being called first.
     */
    private void openTab() {
        welcomed();
        host.launch(3000);
        host.tap("tv_main_tab_circle");
    }

    /** Row n of the tab's topic list (row 0 is the header): picture topics are newest first, 猫咪睡姿大赏 then 晒晒我家猫. */
    private void openTopic(int n) {
        // Rows are counted in the adapter, so `n` is one-based for topics because the header
        // occupies row 0.
        host.item("erv_suck_erv", n);
    }

    @Test
    public void headerShowsTheNewestIssuesAndItsTilesOpenTheirScreens() throws Exception {
        // Signed in as user 2, so the tiles open their screens rather than the login screen, as
        // they do in `loginGatedActionsOpenTheLoginScreen`.
        signIn("seed-token-user-2");
        openTab();
        String texts = host.texts();
        // The weekly issue is read from the same config endpoint the header uses, so the expected
        // label follows the seeded config instead of a fixed number.
        String weekly = new JSONObject(call("v1/config/config/cat-circle-header", "")).getJSONObject("data").getJSONObject("weeklySelection").getString("issue");
        assertTrue(texts, texts.contains("tv_issue_cat_pretty: Vol3") && texts.contains("tv_issue_cat_oscar: Vol2") && texts.contains("tv_issue: Vol" + weekly));
        host.tap("rl_cat_pretty");
        assertEquals(CatPrizeListActivity.class, host.current().getClass());
        host.back();
        host.tap("rl_weeklySelection");
        assertEquals(WeeklySelectActivity.class, host.current().getClass());
        host.back();
        host.tap("rl_cricle_contribute");
        assertEquals(ContributeTypeActivity.class, host.current().getClass());
        host.back();
        host.tap("ll_category_gif");
        assertEquals(CardCategoryListActivity.class, host.current().getClass());
        // The GIF tile reuses the card category list and picks the category through the "type"
        // extra, here "4".
        assertEquals("4", host.current().getIntent().getStringExtra("type"));
    }

    @Test
    public void topicsSwitchByTypePageByEightAndTipsFilterByTag() throws Exception {
        openTab();
        host.tap("rl_category_tip");
        // Opening the tips sub-tab shows the tag row with 全部 selected, so the all-tags list
        // includes 幼猫喂养指南.
        assertTrue(host.texts(), host.texts().contains("全部") && host.texts().contains("幼猫喂养指南"));
        host.tap("健康");
        // Tapping the 健康 tag narrows the list: the vaccine article stays and the feeding guide is
        // filtered out.
        assertTrue(host.texts(), host.texts().contains("猫咪疫苗时间表") && !host.texts().contains("幼猫喂养指南"));
        openTopic(1);
        // the topic opens with the read just counted
        assertEquals(CatCircleArticleListActiivty.class, host.current().getClass());
        assertTrue(host.texts(), host.texts().contains("211次浏览"));
        host.back();
        host.tap("rl_category_image");
        assertFalse(host.texts().contains("初见小奶猫"));
        // Two scrolls are needed because the first reaches the "more" footer and loads the second
        // page, and the second reaches the new end with the leave-message footer.
        host.scrollToEnd("erv_suck_erv");
        host.scrollToEnd("erv_suck_erv");
        assertTrue(host.texts(), host.texts().contains("初见小奶猫") && host.texts().contains("给我们留言"));
        // a refresh starts again from the first page, whose "more" footer on screen brings the next:
        // the header, the nine topics once each and the footer
        host.pull("erv_suck_erv");
        assertEquals(11, recycler(host.find("erv_suck_erv")).getAdapter().getItemCount());
    }

    @Test
    public void pictureTopicListsNewestAndHottestPagesItsInfoAndPublish() throws Exception {
        signIn("seed-token-user-2");
        openTab();
        openTopic(2);
        CatCircleImageListActivity topic = (CatCircleImageListActivity) host.current();
        // Index 0 is taken to be the newest page and index 1 the hottest, in the order the
        // activity added its fragments.
        List<Fragment> pages = topic.getSupportFragmentManager().getFragments();
        // newest: the video post of an hour ago; hottest: the post with two likes and two comments
        assertTrue(shown(pages.get(0).getView(), "tv_content").startsWith("看它玩逗猫棒"));
        assertTrue(shown(pages.get(1).getView(), "tv_content").startsWith("咪咪在阳台晒太阳"));
        // another user posts: a pull on the newest page shows it
        call("v1/catCircle/cat-circle/create", "token=seed-token-user-3&catCircleCategoryId=1&content=%3Cp%3E%E5%88%9A%E5%8F%91%E7%9A%84%3C%2Fp%3E");
        host.pull("rcv_cricle");
        // `pages` was captured before the pull, so this checks that the same fragment's view was
        // refreshed in place.
        assertTrue(shown(pages.get(0).getView(), "tv_content").startsWith("刚发的"));
        host.tap("im_right");
        assertEquals(CatCircleCategoryInfoActivity.class, host.current().getClass());
        assertTrue(host.texts().contains("晒猫专区"));
        host.back();
        host.tap("im_cricle_public");
        assertEquals(CatCircleEditActivity.class, host.current().getClass());
        // The publish screen receives the topic's category id, which is the same id 1 the post
        // above was created in.
        assertEquals("1", host.current().getIntent().getStringExtra("categoryId"));
        host.back();
        host.back();
        // 猫咪睡姿大赏 holds eleven posts: the second page comes at the end of the list
        openTopic(1);
        host.scrollToEnd("rcv_cricle");
        host.scrollToEnd("rcv_cricle");
        assertTrue(host.texts(), host.texts().contains("抱着自己的尾巴睡"));
    }

    @Test
    public void articleTopicSortsItsAnswersAndTakesAndEditsMine() throws Exception {
        // The extra answer is created before the tab is opened, so the topic's answer count reads
        // 2 on first load.
        call("v1/catCircle/cat-circle/create", "token=seed-token-user-3&catCircleCategoryId=4&content=%3Cp%3E%E5%85%88%E5%A4%87%E7%8C%AB%E7%A0%82%3C%2Fp%3E");
        signIn("seed-token-user-3");
        openTab();
        host.tap("rl_category_topic");
        openTopic(1);
        // 编辑回答 rather than an add label shows that the signed-in user 3 already has an answer in
        // this topic.
        assertTrue(host.texts(), host.texts().contains("第一次养猫要准备什么？") && host.texts().contains("2个回答") && host.texts().contains("编辑回答"));
        // hot first: the answer with a comment; by time: the new one
        assertTrue(firstAnswer(), firstAnswer().startsWith("猫砂盆"));
        host.tap("tv_sortType");
        host.tap("rl_sort_hot");
        // Picking the other sort option flips the label to 时间排序, and the list reorders so the
        // newest answer comes first.
        assertEquals("时间排序", ((TextView) host.find("tv_sortType")).getText().toString());
        assertTrue(firstAnswer(), firstAnswer().startsWith("先备猫砂"));
        host.tap("tv_addRecly");
        assertEquals(CatCircleEditActivity.class, host.current().getClass());
        assertEquals("编辑回答", host.current().getIntent().getStringExtra("title"));
        host.js("native.onTextChange", "<p>先备猫砂和猫粮</p>");
        host.tap("tv_right");
        assertEquals("发布成功", host.toast());
        assertTrue(host.texts(), host.texts().contains("先备猫砂和猫粮"));
        // Still one answer by user 3 in category 4, so saving the edit replaced the answer rather
        // than adding a second one.
        assertEquals(1, count("catCircles", p -> p.getInt("userId") == 3 && p.getInt("catCircleCategoryId") == 4));
        assertEquals(1, count("catCircles", p -> p.getString("content").equals("<p>先备猫砂和猫粮</p>")));
        host.tap("im_right");
        assertTrue(host.texts(), host.texts().contains("分享到"));
    }

    @Test
    public void anArticleTopicWhoseInfoFailsRefusesToAnswerAndStillSorts() throws Exception {
        signIn("seed-token-user-3");
        welcomed();
        host.launch(3000);
        // The activity is started directly with an id that has no seeded topic, so loading its
        // info fails while the list screen is still shown.
        host.start(new Intent(app, CatCircleArticleListActiivty.class).putExtra("id", "999").putExtra("title", "猫文"));
        host.tap("tv_addRecly");
        // With no topic info loaded, the answer button shows the network toast instead of opening
        // the editor.
        assertEquals("请检查网络连接状态", host.toast());
        host.tap("tv_sortType");
        host.tap("rl_sort_hot");
        // Sorting still works and leaves the user on the same screen after the failed info load.
        assertEquals(CatCircleArticleListActiivty.class, host.current().getClass());
    }

    /** The topmost answer on the article topic (the header's subtitle comes first). */
    private String firstAnswer() {
        // For example "副标题|猫砂盆…|" splits into ["副标题", "猫砂盆…"] because trailing empty strings are
        // dropped, so index 1 is the first answer; a list with no answers would throw here.
        return shown(host.find("recyclerView"), "tv_content").split("\\|")[1];
    }

    @Test
    public void postsInAListAreLikedDeletedAfterConfirmingReportedAndOpened() throws Exception {
        signIn("seed-token-user-2");
        openTab();
        openTopic(1);
        // The newest page's view is kept so the deletion below can be checked against the list
        // itself.
        View newest = ((CatCircleImageListActivity) host.current()).getSupportFragmentManager().getFragments().get(0).getView();
        // the newest post here is the user's own
        host.tap("ll_like");
        // One tap likes the post and stores a catCircle like row for user 2 on post 3; a second
        // tap removes the like and the count returns to 0.
        assertEquals("1", ((TextView) host.find("tv_like")).getText().toString());
        assertEquals(1, count("likes", l -> l.getInt("userId") == 2 && l.getInt("targetId") == 3 && l.getString("targetType").equals("catCircle")));
        host.tap("ll_like");
        assertEquals("0", ((TextView) host.find("tv_like")).getText().toString());
        host.tap("im_menu");
        host.tap("删除");
        host.tap("dialog_tv_ok");
        // Confirming in the dialog deletes post 3 on the server and removes it from the newest
        // list.
        assertEquals(0, count("catCircles", p -> p.getInt("id") == 3));
        assertFalse(shown(newest, "tv_content").contains("四脚朝天"));
        // another's post: report only
        host.tap("im_menu");
        assertFalse(host.texts().contains("删除"));
        host.tap("举报");
        host.tap("垃圾广告");
        assertEquals("举报成功", host.toast());
        // The report is stored with type 2 and the post's id 10 as `reportId`.
        assertEquals(1, count("reports", r -> r.getInt("type") == 2 && r.getInt("reportId") == 10));
        host.tap("ll_cricle");
        assertEquals(CatCircleDetailActivity.class, host.current().getClass());
        assertEquals("10", host.current().getIntent().getStringExtra("id"));
        host.back();
        // Two backs leave the detail screen and then the topic, returning to the tab.
        host.back();
        // a video post: its picture plays the video
        openTopic(2);
        host.tap("im_image");
        assertEquals(VideoPlayerActivity.class, host.current().getClass());
    }

    @Test
    public void typeCircleSetByAnotherScreenSelectsTheSubTabOnceAndIsRemoved() {
        openTab();
        openTopic(1);
        // as a home card does: the preference, then the main screen
        SPUtils.getInstance().put("typeCircle", 3);
        host.start(new Intent(app, MainActivity.class));
        assertEquals(MainActivity.class, host.current().getClass());
        // The tips tag row and its articles being shown confirms that sub-tab 3 is the tips list.
        assertTrue(host.texts(), host.texts().contains("全部") && host.texts().contains("幼猫喂养指南"));
        // The key is removed once used, so later launches are not forced onto that sub-tab again.
        assertFalse(SPUtils.getInstance().contains("typeCircle"));
    }

    @Test
    public void loginGatedActionsOpenTheLoginScreen() {
        // No sign-in here, so each gated action routes to LoginActivity and `back` returns to the
        // screen it came from.
        openTab();
        host.tap("rl_cricle_contribute");
        assertEquals(LoginActivity.class, host.current().getClass());
        host.back();
        host.scrollToEnd("erv_suck_erv");
        host.scrollToEnd("erv_suck_erv");
        host.tap("tv_to_message_for_us");
        assertEquals(LoginActivity.class, host.current().getClass());
        host.back();
        openTopic(1);
        host.tap("ll_like");
        assertEquals(LoginActivity.class, host.current().getClass());
        host.back();
        host.tap("im_cricle_public");
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void leaveMessageOpensTheWebPageWithTheToken() throws Exception {
        signIn("seed-token-user-2");
        openTab();
        host.scrollToEnd("erv_suck_erv");
        host.scrollToEnd("erv_suck_erv");
        host.tap("tv_to_message_for_us");
        assertEquals(CustomWebViewActivity.class, host.current().getClass());
        // The token of the signed-in user is appended as a query parameter to the leave-message
        // URL.
        assertTrue(host.current().getIntent().getStringExtra("url").endsWith("leave-message?token=seed-token-user-2"));
    }

    @Test
    public void cancellingTheDeleteKeepsThePost() throws Exception {
        signIn("seed-token-user-3");
        openTab();
        openTopic(2);
        host.tap("im_menu");
        host.tap("删除");
        host.tap("dialog_tv_cancle");
        // Cancelling the dialog leaves post 9, user 3's own video post, on the server and still in
        // the list.
        assertEquals(1, count("catCircles", p -> p.getInt("id") == 9));
        assertTrue(host.texts().contains("看它玩逗猫棒"));
    }

    // ---- helpers ----

    interface Row {
        boolean test(JSONObject row) throws Exception;
    }

    /**
     * Parses the whole table that the server returns as a JSON array and counts the rows the
     * predicate accepts; an empty table gives 0, and a missing column throws from the predicate.
     */
    static int count(String table, Row where) throws Exception {
        JSONArray rows = new JSONArray(server.table(table));
        int n = 0;
        for (int i = 0; i < rows.length(); i++) {
            if (where.test(rows.getJSONObject(i))) n++;
        }
        return n;
    }

    /** The list inside a list widget. */
    static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The texts of the views with this id under root, in order, joined by '|'. */
    static String shown(View root, String id) {
        StringBuilder sb = new StringBuilder();
        // Every matching text gets a trailing '|', so "a" and "b" give "a|b|"; callers use
        // `startsWith`, `contains` or a split on '|'.
        collect(root, root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()), sb);
        return sb.toString();
    }

    private static void collect(View v, int id, StringBuilder sb) {
        // Both GONE and INVISIBLE views are skipped along with their whole subtree, so hidden rows
        // and recycled views that are not shown add nothing.
        if (v.getVisibility() != View.VISIBLE) return;
        // A view that matches the id is still recursed into, but only TextViews add text.
        if (v.getId() == id && v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, sb);
        }
    }
}
