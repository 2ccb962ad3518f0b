/*
 * Exercises the cat-circle post screens: the detail page with its likes and comments, the post's
 * menu, the editor, the photo gallery and the user's own cat-circle lists. Tests often seed data
 * by calling the server's API directly with call, drive the screens through host, and check server
 * rows through CatCircleTest.count's predicates or rows. The detail and editor pages are WebViews.
 * The test reads their loaded HTML or last evaluated script from Robolectric's shadow, and plays
 * the page's side by invoking its JavaScript-interface methods with host.js. Uploads run in the
 * background, so the editor's last script is polled with waitFor.
 */
package com.elraVan.yirimao;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.elraVan.yirimao.base.CustomWebViewActivity;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleArticleListActiivty;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleDetailActivity;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleEditActivity;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleImageListActivity;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleLikeListActivity;
import com.elraVan.yirimao.ui.catCircle.activity.MyCatCircleListActivity;
import com.elraVan.yirimao.ui.catCircle.activity.PhotoGalleryActivity;
import com.elraVan.water.videoPlayer.VideoPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.elraVan.yirimao.CatCircleTest.count;
import static com.elraVan.yirimao.CatCircleTest.recycler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cat-circle posts: the detail, likes, comments, the post's menu, publishing, the gallery, my cat circle. */
public class CatCirclePostTest extends AppTest {

    /** Opens a post as the lists do. */
    private void openPost(String id) {
        // Passes the id as a string, with isComment false and index 0.
        Intent intent = new Intent(app, CatCircleDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("isComment", false);
        intent.putExtra("index", 0);
        host.start(intent);
    }

    private void openTab() {
        // The welcome is marked as done and the main screen gets three seconds to load before the
        // circle tab is tapped.
        welcomed();
        host.launch(3000);
        host.tap("tv_main_tab_circle");
    }

    /**
     * The view found under this id must be a WebView, or the cast throws.
     */
    private WebView web(String id) {
        return (WebView) host.find(id);
    }

    @Test
    public void detailShowsThePostWithItsStyleCountsAReadAndOpensItsVideo() throws Exception {
        openTab();
        // The third entry of the tab's category list, and then its ll_cricle item, opens post 9.
        // The read counted afterwards belongs to that post.
        host.item("erv_suck_erv", 2);
        host.tap("ll_cricle");
        assertEquals(CatCircleDetailActivity.class, host.current().getClass());
        // The data last loaded with a base URL is the full page: the style block from the config,
        // then the post's HTML body.
        String page = shadowOf(web("web")).getLastLoadDataWithBaseURL().data;
        // the style the config gave, then the post's HTML
        assertTrue(page, page.contains("<head>\n<style>body{margin:0") && page.contains("<body><p>看它玩逗猫棒"));
        assertTrue(host.texts().contains("橘座大人"));
        // Opening the detail counts a read, so post 9's readCount is expected to be 10 afterwards.
        assertEquals(1, count("catCircles", p -> p.getInt("id") == 9 && p.getInt("readCount") == 10));
        // the page's script hands a click on the video's picture to the app
        host.js("WebViewToJsInterface.onClickVideo", server.baseUrl() + "/media/video.mp4");
        assertEquals(VideoPlayerActivity.class, host.current().getClass());
        assertEquals(server.baseUrl() + "/media/video.mp4", host.current().getIntent().getStringExtra("videoUrl"));
    }

    @Test
    public void aPostThatIsGoneSaysSo() {
        welcomed();
        host.launch(3000);
        // Post 999 has no row, so the detail shows the not-found toast. Tapping collect then only
        // gets the please-wait toast, and the screen stays open.
        openPost("999");
        assertEquals("帖子不存在", host.toast());
        host.tap("im_collect");
        assertEquals("请稍等....", host.toast());
        assertEquals(CatCircleDetailActivity.class, host.current().getClass());
    }

    @Test
    public void likeThePostAndPageThroughItsLikers() throws Exception {
        signIn("seed-token-user-3");
        welcomed();
        host.launch(3000);
        openPost("2");
        // Like, then unlike, as user 3. The text goes from 2 to 1, and no like row for user 3 on
        // post 2 is left.
        host.tap("im_like");
        assertEquals("2人奖励小鱼干", ((TextView) host.find("tv_parise_count")).getText().toString());
        host.tap("im_like");
        assertEquals("1人奖励小鱼干", ((TextView) host.find("tv_parise_count")).getText().toString());
        assertEquals(0, count("likes", l -> l.getInt("userId") == 3 && l.getInt("targetId") == 2 && l.getString("targetType").equals("catCircle")));
        // twenty more like it: the likers list holds twenty a page
        for (int i = 0; i < 20; i++) {
            // Each oauth call with a new openId returns a fresh account's token in data.token;
            // that token likes post 2. Together with the seeded like this makes 21 likers.
            String token = new JSONObject(call("v1/user/user/oauth", "openId=fan" + i + "&nickname=fan" + i + "&avatar=&userType=3&unionId="))
                    .getJSONObject("data").getString("token");
            call("v1/catCircle/cat-circle/like", "token=" + token + "&catCircleId=2");
        }
        host.tap("rl_parize");
        assertEquals(CatCircleLikeListActivity.class, host.current().getClass());
        // The first page holds twenty likers, so the seeded liker is only shown after the next
        // page loads.
        assertTrue(host.texts(), host.texts().contains("小鱼干(21)") && !host.texts().contains("喵小咪"));
        host.scrollToEnd("rcv_parise");
        host.scrollToEnd("rcv_parise");
        assertTrue(host.texts(), host.texts().contains("喵小咪"));
    }

    @Test
    public void commentsAreSelectedWrittenRepliedLikedCopiedReportedAndDeleted() throws Exception {
        // User 3 likes comment 4 before the screen opens, so it shows under the featured header
        // for user 2.
        call("v1/catCircle/cat-circle-comment/like", "token=seed-token-user-3&catCircleCommentId=4&type=1");
        signIn("seed-token-user-2");
        welcomed();
        host.launch(3000);
        openPost("1");
        // the liked comment comes first, as featured
        assertTrue(host.texts(), host.texts().contains("精彩评论") && host.texts().contains("是呀，它最喜欢阳光"));
        host.tap("im_comment");
        host.type("et_comment", "今天也在晒");
        host.tap("tv_send");
        assertEquals("评论成功", host.toast());
        host.scrollToEnd("recyclerView");
        // The new comment is the third on post 1, and the title counts all three.
        assertTrue(host.texts(), host.texts().contains("全部评论(3)") && host.texts().contains("今天也在晒"));
        // reply to another's comment
        host.tap("晒得好舒服");
        host.tap("rl_answer");
        host.type("et_comment", "谢谢");
        host.tap("tv_send");
        host.scrollToEnd("recyclerView");
        assertTrue(host.texts(), host.texts().contains("回复@橘座大人：谢谢"));
        // A reply to comment 3 is stored with parentCommentId 3, not 0.
        assertEquals(1, count("comments", c -> c.getString("content").equals("谢谢") && c.getInt("parentCommentId") == 3));
        host.tap("晒得好舒服");
        host.tap("rl_copy");
        assertEquals("晒得好舒服", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        host.tap("晒得好舒服");
        host.tap("rl_report");
        host.tap("人身攻击");
        // A report on a cat-circle comment is stored with type 3, the comment's id as reportId and
        // the reason's id as reportTypeId.
        assertEquals(1, count("reports", r -> r.getInt("type") == 3 && r.getInt("reportId") == 3 && r.getInt("reportTypeId") == 3));
        // the first comment shown under 全部评论 is the newest, the user's own: 删除 in place of 回复
        host.tap("今天也在晒");
        assertEquals("删除", ((TextView) host.find("tv_answer")).getText().toString());
        host.tap("rl_answer");
        host.tap("dialog_tv_ok");
        assertEquals(0, count("comments", c -> c.getString("content").equals("今天也在晒")));
        assertFalse(host.texts().contains("今天也在晒"));
        // The like tapped here is stored under targetType catCircleComment for user 2.
        host.tap("ll_parise");
        assertEquals(1, count("likes", l -> l.getInt("userId") == 2 && l.getString("targetType").equals("catCircleComment")));
    }

    @Test
    public void aReplyLeftWithBackLeavesTheNextCommentItsOwn() throws Exception {
        signIn("seed-token-user-2");
        welcomed();
        host.launch(3000);
        openPost("5");
        host.scrollToEnd("recyclerView");
        // A reply is started on a comment and then left with back before anything is typed.
        host.tap("还要准备一个猫窝");
        host.tap("rl_answer");
        host.back();
        host.tap("im_comment");
        host.type("et_comment", "顶一下");
        host.tap("tv_send");
        // The next comment must be stored at top level with parentCommentId 0, so leaving a reply
        // unsent clears its target.
        assertEquals(1, count("comments", c -> c.getString("content").equals("顶一下") && c.getInt("parentCommentId") == 0));
    }

    @Test
    public void allCommentsComeTenAPage() throws Exception {
        for (int i = 1; i <= 11; i++) {
            // Eleven comments are created on post 6, and their content is the percent-encoded
            // UTF-8 of the numbered text checked below. The first one is the oldest, so the
            // ten-a-page list only shows it after a second load.
            call("v1/catCircle/cat-circle-comment/create", "token=seed-token-user-3&catCircleId=6&content=%E7%AC%AC" + i + "%E6%9D%A1");
        }
        welcomed();
        host.launch(3000);
        openPost("6");
        assertTrue(host.texts(), host.texts().contains("全部评论(11)") && !host.texts().contains("第1条"));
        host.scrollToEnd("recyclerView");
        host.scrollToEnd("recyclerView");
        assertTrue(host.texts(), host.texts().contains("第1条"));
    }

    @Test
    public void theMenuFavouritesReportsEditsAndDeletesAnAnswerAndItsListRefreshes() throws Exception {
        // The answer holds an apostrophe, which has to reach the editor page unchanged. It is
        // URL-encoded for the create call.
        String answer = "<p>Mimi's 换粮要慢</p>";
        // The answer is created as user 2 under category 3. Its id comes back in data.id and is
        // used by every check below.
        int id = new JSONObject(call("v1/catCircle/cat-circle/create", "token=seed-token-user-2&catCircleCategoryId=3&content=" + URLEncoder.encode(answer, "UTF-8")))
                .getJSONObject("data").getInt("id");
        // a liked comment: featured and among all comments
        int comment = new JSONObject(call("v1/catCircle/cat-circle-comment/create", "token=seed-token-user-3&catCircleId=" + id + "&content=%E6%9C%89%E9%81%93%E7%90%86"))
                .getJSONObject("data").getInt("id");
        // User 3 comments on the new answer and likes that comment, so the answer has one featured
        // comment to show.
        call("v1/catCircle/cat-circle-comment/like", "token=seed-token-user-3&catCircleCommentId=" + comment + "&type=1");
        signIn("seed-token-user-2");
        openTab();
        host.tap("rl_category_topic");
        // 猫咪挑食怎么办？: the user's new answer comes first
        host.item("erv_suck_erv", 2);
        // Item 1 of the topic's list is the user's newest answer, and the intent's id confirms the
        // detail opened the one just created.
        host.item("recyclerView", 1);
        assertEquals(id + "", host.current().getIntent().getStringExtra("id"));
        host.tap("im_right");
        host.tap("收藏");
        assertEquals("已收藏", host.toast());
        // A favourite on a post is stored with type 2, against type 1 for a card in CardTest.
        assertEquals(1, count("favorites", f -> f.getInt("userId") == 2 && f.getInt("type") == 2 && f.getInt("favoriteId") == id));
        host.tap("im_right");
        host.tap("取消收藏");
        assertEquals(0, count("favorites", f -> f.getInt("userId") == 2 && f.getInt("favoriteId") == id));
        host.tap("im_right");
        host.tap("举报");
        host.tap("垃圾广告");
        assertEquals(1, count("reports", r -> r.getInt("type") == 2 && r.getInt("reportId") == id));
        // The row count is taken before editing, so later reloads can be compared against it and
        // must add no duplicate rows.
        int rows = recycler(host.find("recyclerView")).getAdapter().getItemCount();
        host.tap("im_right");
        host.tap("编辑");
        assertEquals(CatCircleEditActivity.class, host.current().getClass());
        assertEquals(id + "", host.current().getIntent().getStringExtra("id"));
        // the page gets the answer whole, its quote included
        String script = lastScript();
        // JSONTokener reads the text between the first '(' and the last ')' of the editor's script
        // as one string value. The assert then checks that the answer reached the page whole,
        // apostrophe included.
        assertEquals(answer, new JSONTokener(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'))).nextValue());
        // Plays the page's side: the edited HTML is sent back through the native.onTextChange
        // bridge, and tv_right saves it to the post's content.
        host.js("native.onTextChange", "<p>换粮要慢慢来</p>");
        host.tap("tv_right");
        assertEquals(1, count("catCircles", p -> p.getInt("id") == id && p.getString("content").equals("<p>换粮要慢慢来</p>")));
        // the reload shows the comment once, after this return and the next
        assertEquals(rows, recycler(host.find("recyclerView")).getAdapter().getItemCount());
        host.tap("im_right");
        host.tap("编辑");
        // the editor holds the answer: leaving asks first
        host.back();
        // The editor holds content, so back asks for confirmation before leaving.
        assertTrue(host.texts(), host.texts().contains("您确定要退出编辑？"));
        host.tap("dialog_tv_ok");
        assertEquals(rows, recycler(host.find("recyclerView")).getAdapter().getItemCount());
        assertTrue(host.texts(), host.texts().contains("精彩评论") && host.texts().contains("全部评论(1)"));
        host.tap("im_bottom_share");
        assertTrue(host.texts().contains("分享到"));
        host.tap("dialog_tv_cancle");
        host.tap("im_right");
        host.tap("删除");
        host.tap("dialog_tv_ok");
        // Deleting the post removes its row and returns to the topic's article list, which is
        // refreshed to its new answer count.
        assertEquals(0, count("catCircles", p -> p.getInt("id") == id));
        assertEquals(CatCircleArticleListActiivty.class, host.current().getClass());
        assertTrue(host.texts(), host.texts().contains("1个回答") && host.texts().contains("添加回答"));
    }

    @Test
    public void aPicturePostHasNoEditAndItsCaptionOpensTheTopic() throws Exception {
        signIn("seed-token-user-2");
        welcomed();
        host.launch(3000);
        // as the favourites list opens it
        Intent intent = new Intent(app, CatCircleDetailActivity.class);
        // These extras match the favourites list, which passes the topic title, category id and
        // type title along with the post id.
        intent.putExtra("id", "1");
        intent.putExtra("topicTitle", "晒晒我家猫");
        intent.putExtra("catCircleCategoryId", "1");
        intent.putExtra("typeTitle", "猫图");
        host.start(intent);
        host.tap("im_right");
        // A picture post's menu offers delete but no edit.
        assertTrue(host.texts(), host.texts().contains("删除") && !host.texts().contains("编辑"));
        host.tap("tv_cancel");
        host.tap("tv_caption");
        assertEquals(CatCircleArticleListActiivty.class, host.current().getClass());
        // The caption opens the topic whose id is the catCircleCategoryId extra.
        assertEquals("1", host.current().getIntent().getStringExtra("id"));
    }

    // ---- publishing ----

    private File file(String name, byte[] bytes) throws Exception {
        // Writes the bytes into the app's cache directory under the given name, replacing any file
        // already there. The stream is closed before the file is returned.
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    private File media(String name) throws Exception {
        // Reads from a path relative to the working directory the tests run in.
        return file(name, Files.readAllBytes(new File("stubs/server/media/" + name).toPath()));
    }

    private void waitFor(BooleanSupplier done, String what) {
        // Polls up to 40 times, 250 ms apart, about ten seconds in all. The check runs once more
        // for the assert, so a timeout fails naming what was awaited.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) host.waitMs(250);
        assertTrue(what, done.getAsBoolean());
    }

    /** The last script the app ran in the editor page. */
    private String lastScript() {
        // Returns "" before any script has run, so callers can call startsWith without a null
        // check.
        String js = shadowOf(web("webviewCricle")).getLastEvaluatedJavascript();
        return js == null ? "" : js;
    }

    private static String urls(String script) {
        // Collects every single-quoted string starting with http, joined by single spaces. For
        // example, a script passing 'httpX' and 'httpY' yields "httpX httpY", in the order they
        // appear.
        Matcher m = Pattern.compile("'(http[^']*)'").matcher(script);
        StringBuilder sb = new StringBuilder();
        while (m.find()) sb.append(m.group(1)).append(' ');
        return sb.toString().trim();
    }

    private void openPictureEditor() throws Exception {
        // User 3 opens the circle tab and its second category, whose publish button opens the
        // editor.
        signIn("seed-token-user-3");
        openTab();
        host.item("erv_suck_erv", 1);
        host.tap("im_cricle_public");
    }

    @Test
    public void photosFromThePickerAndTheCameraAreUploadedAndPublished() throws Exception {
        openPictureEditor();
        File photo = media("cat-1.png");
        host.tap("im_album");
        host.pick(photo);
        // The upload is done once the editor page is told uploadSuccess with the URL, and the file
        // name after the last '/' must be known to the server.
        waitFor(() -> lastScript().startsWith("javascript:uploadSuccess("), "the album photo uploaded");
        String albumUrl = urls(lastScript());
        assertNotNull(server.uploaded(albumUrl.substring(albumUrl.lastIndexOf('/') + 1)));
        // the buttons come back a second after an upload ends
        host.waitMs(1000);
        host.tap("im_camera");
        // turned while the choice shows, the screen offers it again
        host.recreate();
        host.tap("拍照");
        host.pick(media("cat-2.png"));
        // The last script still holds the album upload until the camera upload ends, so the wait
        // also requires a different URL.
        waitFor(() -> lastScript().startsWith("javascript:uploadSuccess(") && !urls(lastScript()).equals(albumUrl), "the camera photo uploaded");
        String cameraUrl = urls(lastScript());
        // the page shows the album photo from its local file until publishing, the camera photo by its URL
        host.js("native.onTextChange", "<p>晒太阳</p><img src=\"file://" + photo.getPath() + "\"><img src=\"" + cameraUrl + "\">");
        host.tap("im_menu");
        host.tap("tv_quality_answer");
        assertEquals(CustomWebViewActivity.class, host.current().getClass());
        host.back();
        host.tap("tv_right");
        assertEquals("发布成功", host.toast());
        assertEquals(CatCircleImageListActivity.class, host.current().getClass());
        JSONObject post = rows("catCircles").getJSONObject(rows("catCircles").length() - 1);
        assertEquals("<p>晒太阳</p><img src=\"" + albumUrl + "\"><img src=\"" + cameraUrl + "\">", post.getString("content"));
        // A post published without touching the reproduce setting is stored with allowReproduce 0.
        assertEquals(0, post.getInt("allowReproduce"));
        assertTrue(host.texts(), host.texts().contains("晒太阳"));
    }

    @Test
    public void oneVideoIsUploadedWithItsCoverAndPublished() throws Exception {
        openPictureEditor();
        host.tap("im_select_video");
        host.pick(media("video.mp4"));
        waitFor(() -> lastScript().startsWith("javascript:videoUploadSuccess("), "the video uploaded");
        // the video's URL, then its cover's
        String[] videoAndCover = urls(lastScript()).split(" ");
        host.js("native.onTextChange", "<p>逗猫棒</p><div class=\"art-video-box\"><img src=\"" + videoAndCover[1]
                + "\" data-video=\"" + videoAndCover[0] + "\"></div>");
        host.tap("tv_right");
        assertEquals("发布成功", host.toast());
        JSONObject video = rows("catCircles").getJSONObject(rows("catCircles").length() - 1).getJSONObject("videoFile");
        assertEquals(videoAndCover[0], video.getString("url"));
        assertEquals(videoAndCover[1], video.getString("cover"));
        // The video's length, 3, is stored along with its URL and cover.
        assertEquals(3, video.getInt("duration"));
    }

    @Test
    public void editorChecksVideoCountMixingLargeImagesEmptyContentAndLeaving() throws Exception {
        openPictureEditor();
        // The content already holds one video box, so a second video is refused, and so is an
        // image, since the two can't be mixed.
        host.js("native.onTextChange", "<p>逗猫棒</p><div class=\"art-video-box\"><img src=\"http://x/1.png\" data-video=\"http://x/2.mp4\"></div>");
        host.tap("im_select_video");
        assertEquals("一次只能上传一个视频哦", host.toast());
        host.tap("im_album");
        assertEquals("不能同时选择图片和视频哦", host.toast());
        // With an image and no video in the content, selecting a video is refused.
        host.js("native.onTextChange", "<p>两张图</p><img src=\"http://x/1.png\">");
        host.tap("im_select_video");
        assertEquals("不能同时选择图片和视频哦", host.toast());
        // an image over 8 MB is left out: nothing goes to the page or the upload
        String before = lastScript();
        host.tap("im_album");
        // 8 MB plus 64 KB is just over the 8 MB limit, so the file is filtered out. The last
        // script stays the same, so nothing was sent to the page.
        host.pick(file("big.png", new byte[8 * 1024 * 1024 + 64 * 1024]));
        host.waitMs(1000);
        assertEquals("已自动过滤大于8M的图片", host.toast());
        assertEquals(before, lastScript());
        int posts = rows("catCircles").length();
        // Content of a single space counts as empty. Publishing is refused, and no post row is
        // added.
        host.js("native.onTextChange", " ");
        host.tap("tv_right");
        assertEquals("请添加内容", host.toast());
        assertEquals(CatCircleEditActivity.class, host.current().getClass());
        assertEquals(posts, rows("catCircles").length());
        host.js("native.onTextChange", "<p>草稿</p>");
        // With a draft in the editor, back asks first, and confirming returns to the image list.
        host.back();
        assertTrue(host.texts().contains("您确定要退出编辑？"));
        host.tap("dialog_tv_ok");
        assertEquals(CatCircleImageListActivity.class, host.current().getClass());
    }

    // ---- the gallery ----

    @Test
    public void galleryPagesSavesOnTapOrLongPressAndClosesOnATap() throws Exception {
        // Created up front so that listFiles below gets a directory rather than null.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        welcomed();
        host.launch(3000);
        openPost("2");
        // the page's script hands a click on the second picture to the app
        host.js("WebViewToJsInterface.openImage", server.baseUrl() + "/media/cat-3.png");
        assertEquals(PhotoGalleryActivity.class, host.current().getClass());
        assertEquals("2/2", ((TextView) host.find("tv_bottom")).getText().toString());
        host.item("vp_image", 0);
        assertEquals("1/2", ((TextView) host.find("tv_bottom")).getText().toString());
        host.tap("im_image_save");
        assertEquals("保存成功", host.toast());
        host.longTap("im_image");
        host.tap("保存图片");
        File[] saved = camera.listFiles();
        // Both ways of saving add a file, so the directory holds exactly two non-empty files.
        assertEquals(2, saved.length);
        assertTrue(saved[0].length() > 0);
        // The gallery was opened without the share flag, so the share view stays hidden.
        assertFalse(host.current().findViewById(R.id.iv_show_image).isShown());
        host.tap("im_image");
        assertEquals(CatCircleDetailActivity.class, host.current().getClass());
    }

    /** The gallery opened by another screen on one picture of the server's media. */
    private void openGallery(String name, boolean canShow) {
        // Builds a one-picture list from the server's media, as another screen would pass it.
        // canShow decides whether the share view is offered.
        welcomed();
        host.launch(3000);
        Intent intent = new Intent(app, PhotoGalleryActivity.class);
        ArrayList<String> list = new ArrayList<>();
        list.add(server.baseUrl() + "/media/" + name);
        intent.putStringArrayListExtra("list", list);
        intent.putExtra("canShow", canShow);
        host.start(intent);
    }

    @Test
    public void gallerySaveOfAPictureThatIsGoneSaysSo() {
        // No picture by this name is served, so saving fails with the failure toast.
        openGallery("gone.png", false);
        host.tap("im_image_save");
        assertEquals("保存失败", host.toast());
    }

    @Test
    public void galleryThatMayShareOffersTheShareSheet() {
        openGallery("award.png", true);
        // With canShow true, tapping the share view opens the share sheet.
        host.tap("iv_show_image");
        assertTrue(host.texts(), host.texts().contains("分享到"));
    }

    // ---- my cat circle ----

    @Test
    public void myCatCircleListsMyTopicsPostsAndAnswers() throws Exception {
        // Ten more posts by user 2 in category 1, on top of the one in the seed, make eleven. The
        // list holds ten a page, so a second page adds exactly one.
        for (int i = 1; i <= 10; i++) {
            call("v1/catCircle/cat-circle/create", "token=seed-token-user-2&catCircleCategoryId=1&content=%3Cp%3E" + i + "%3C%2Fp%3E");
        }
        signIn("seed-token-user-2");
        welcomed();
        host.launch(3000);
        host.tap("tv_main_tab_mine");
        host.tap("rl_my_cricle");
        host.tap("rl_category_tip");
        // The tips category has none of user 2's posts and shows its empty text.
        assertTrue(host.texts(), host.texts().contains("你还没有发过猫贴士"));
        host.tap("rl_category_image");
        assertTrue(host.texts(), host.texts().contains("猫咪睡姿大赏") && host.texts().contains("晒晒我家猫")
                && host.texts().contains("已生产1条内容"));
        // 晒晒我家猫 holds eleven of mine: the second page adds just its one post
        host.item("rcv_category", 2);
        RecyclerView mine = recycler(host.find("rcv_my_cricle"));
        int firstPage = mine.getAdapter().getItemCount();
        host.scrollToEnd("rcv_my_cricle");
        host.scrollToEnd("rcv_my_cricle");
        // The second load adds one row, the oldest of the eleven.
        assertEquals(firstPage + 1, mine.getAdapter().getItemCount());
        assertTrue(host.texts(), host.texts().contains("咪咪在阳台晒太阳"));
        // back from another screen the list starts again from its first page, without repeats
        host.tap("ll_bottom");
        host.back();
        // Back from the post, the list reloads from its first page, replacing its rows rather than
        // appending, so the count returns to firstPage.
        assertEquals(firstPage, mine.getAdapter().getItemCount());
        host.back();
        host.item("rcv_category", 1);
        assertEquals(MyCatCircleListActivity.class, host.current().getClass());
        assertTrue(host.texts(), host.texts().contains("四脚朝天"));
        host.tap("ll_like");
        // The like on post 3 is stored for user 2.
        assertEquals(1, count("likes", l -> l.getInt("userId") == 2 && l.getInt("targetId") == 3));
        host.tap("ll_bottom");
        assertEquals(CatCircleImageListActivity.class, host.current().getClass());
        host.back();
        host.tap("im_menu");
        host.tap("删除");
        host.tap("dialog_tv_ok");
        // Deleting from the item's menu removes post 3's row and drops it from the list without
        // leaving the screen.
        assertEquals(0, count("catCircles", p -> p.getInt("id") == 3));
        assertFalse(host.texts().contains("四脚朝天"));
        host.back();
        host.tap("rl_category_topic");
        host.tap("猫砂盆、猫砂、猫粮、猫抓板、航空箱，这几样一定要先备好。");
        assertEquals(CatCircleDetailActivity.class, host.current().getClass());
        // Tapping an answer's text in the topic tab opens its detail, post 5.
        assertEquals("5", host.current().getIntent().getStringExtra("id"));
    }

    /**
     * Parses the whole table on every call, so two calls in one line read it twice.
     */
    private static JSONArray rows(String table) throws Exception {
        return new JSONArray(server.table(table));
    }
}
