package com.elraVan.yirimao;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.webkit.WebView;

import com.elraVan.yirimao.base.CustomWebViewActivity;
import com.elraVan.yirimao.foundation.share.ShareActivity;
import com.elraVan.yirimao.foundation.share.ShareDialog;
import com.elraVan.yirimao.ui.main.activity.MainActivity;
import com.elraVan.yirimao.ui.mine.activity.FeedbackPhotoGalleryActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;
import com.elraVan.yirimao.ui.mine.activity.RecommendMeActivity;
import com.elraVan.yirimao.wxapi.WXEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages with the script bridge, the leave-message page, and sharing. */
public class WebShareTest extends AppTest {

    /** The mine tab's "leave a message" row, as user 2 (who has a message with a picture and a reply). */
    private void openLeaveMessage() throws Exception {
        signIn("seed-token-user-2");
        welcomed();
        host.launch(3000);
        host.tap("tv_main_tab_mine");
        host.tap("rl_my_feedback");
        assertEquals(CustomWebViewActivity.class, host.current().getClass());
    }

    private File tempImage(String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        Files.copy(new File("stubs/server/media/cat-1.png").toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    @Test
    public void webPageShowsItsTitleKnowsTheAppAndGoesBackThroughItsHistory() throws Exception {
        openLeaveMessage();
        assertEquals(" 我要留言", ((android.widget.TextView) host.find("navbar_title")).getText().toString());
        WebView web = (WebView) host.find("webview");
        assertTrue(web.getSettings().getUserAgentString().endsWith(" appVersion/1.0.0"));
        // the page offers the app's bridge only to the app's user agent
        assertTrue(host.texts(), host.texts().contains("[复制微信号]"));
        host.tap("用户协议");
        assertTrue(host.texts(), host.texts().contains("欢迎使用一日猫"));
        host.tap("navbar_back");
        assertEquals(CustomWebViewActivity.class, host.current().getClass());
        assertTrue(host.texts(), host.texts().contains("我的留言"));
        host.tap("navbar_back");
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void scriptBridgeCopiesTheWechatIdPreviewsPicturesAndGoesBack() throws Exception {
        openLeaveMessage();
        host.tap("复制微信号");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("yirimao_official", clip.getPrimaryClip().getItemAt(0).getText().toString());
        host.tap("留言图片1");
        assertEquals(FeedbackPhotoGalleryActivity.class, host.current().getClass());
        assertTrue(host.texts(), host.texts().contains("tv_index: 1\ntv_size: /"));
        host.tap("iv_save_image");
        assertEquals("已保存到相册", host.toast());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yirimao");
        assertTrue(saved.list().length > 0);
        host.back();
        host.tap("返回");
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void pageWithoutAValidTokenOffersTheLoginScreen() {
        welcomed();
        host.launch(3000);
        host.start(new Intent(app, CustomWebViewActivity.class)
                .putExtra("url", "https://webapp.catdaily.example/#/leave-message?token=gone").putExtra("title", " 我要留言"));
        assertTrue(host.texts(), host.texts().contains("请先登录一日猫后再留言"));
        host.tap("登录");
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void leaveMessageTakesAMessageWithAPictureAndListsItWithTheReplies() throws Exception {
        openLeaveMessage();
        assertTrue(host.texts(), host.texts().contains("一日猫官方 回复：收到，我们会认真考虑"));
        host.tap("提交留言");
        assertTrue(host.texts(), host.texts().contains("请填写留言内容"));
        host.type("content", "加一个夜间模式吧");
        host.tap("picture");
        File picture = new File("stubs/server/media/cat-3.png");
        host.pick(picture);
        assertTrue(host.texts(), host.texts().contains("[picture: cat-3.png]"));
        host.tap("提交留言");
        JSONArray feedback = new JSONArray(server.table("feedback"));
        JSONObject mine = feedback.getJSONObject(feedback.length() - 1);
        assertEquals("加一个夜间模式吧", mine.getString("content"));
        String key = mine.getString("imageUrl").substring(mine.getString("imageUrl").lastIndexOf('/') + 1);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), server.uploaded(key));
        assertTrue(host.texts(), host.texts().contains("加一个夜间模式吧"));
        // two pictures now: the gallery swipes between them
        host.tap("留言图片1");
        host.item("vp_image", 1);
        assertTrue(host.texts(), host.texts().contains("tv_index: 2"));
    }

    @Test
    public void shareSheetItemsFollowTheScreensKind() {
        welcomed();
        host.launch(3000);
        host.start(new Intent(app, RecommendMeActivity.class));
        String[][] kinds = {{"0", ""}, {"1", "自制猫历 保存猫历 收藏"}, {"2", "保存猫历"}, {"3", "保存图片 收藏"}, {"4", "收藏"}};
        for (String[] kind : kinds) {
            ShareDialog.getInstance().updateContext(host.current(), "分享到", Integer.parseInt(kind[0]), false);
            ShareDialog.getInstance().show();
            host.settle();
            String texts = host.texts();
            for (String item : ("微信 朋友圈 QQ QQ空间 新浪微博 " + kind[1]).trim().split(" ")) {
                assertTrue(kind[0] + ": " + item + "\n" + texts, texts.contains(": " + item + "\n"));
            }
            if (kind[1].isEmpty()) assertFalse(texts, texts.contains(": 收藏\n"));
            host.tap("dialog_tv_cancle");
        }
    }

    @Test
    public void sharingReachesTheStandInsAndWeiboOpensTheShareScreen() {
        welcomed();
        host.launch(3000);
        host.start(new Intent(app, RecommendMeActivity.class));
        host.tap("tv_shareTo");
        host.item("popup_share_gridview", 0);
        assertEquals(RecommendMeActivity.class, host.current().getClass());
        host.tap("tv_shareTo");
        host.item("popup_share_gridview", 2);
        assertEquals("取消分享", host.toast());
        host.tap("tv_shareTo");
        host.item("popup_share_gridview", 3);
        assertEquals("取消分享", host.toast());
        host.tap("tv_shareTo");
        host.item("popup_share_gridview", 4);
        assertEquals("请安装微博！", host.toast());
        assertTrue(host.activities().stream().noneMatch(a -> a instanceof ShareActivity));
    }

    @Test
    public void weiboShareScreenReportsItsResultAndDeletesTheTemporaryImage() throws Exception {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(app.getPackageManager()).installPackage(weibo);
        File image = tempImage("share-weibo.png");
        app.getSpUtil().putString("shareImagePath", image.getPath());
        welcomed();
        host.launch(3000);
        host.start(new Intent(app, ShareActivity.class).putExtra("title", "一日猫").putExtra("url", "http://a.example/x")
                .putExtra("path", image.getPath()).putExtra("isDel", true));
        assertEquals(ShareActivity.class, host.current().getClass());
        // Weibo comes back with its answer
        host.start(new Intent(app, ShareActivity.class));
        assertFalse(image.exists());
        assertEquals("", app.getSpUtil().getString("shareImagePath"));
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void wechatResultScreenHandlesShareAndLoginResults() throws Exception {
        welcomed();
        host.launch(3000);
        File image = tempImage("share-wx.png");
        app.getSpUtil().putString("shareImagePath", image.getPath());
        host.start(wechat(2, 0));
        assertEquals("分享成功", host.toast());
        assertTrue(app.getSpUtil().getBoolean("shareSuccess", false));
        assertFalse(image.exists());
        host.start(wechat(2, -2));
        assertEquals("取消分享", host.toast());
        host.start(wechat(1, -2));
        assertEquals("取消登录", host.toast());
        assertEquals(MainActivity.class, host.current().getClass());
    }

    /** What WeChat sends back to WXEntryActivity: the command and its error code. */
    private Intent wechat(int command, int errCode) {
        return new Intent(app, WXEntryActivity.class).putExtra("_wxapi_command_type", command).putExtra("_wxapi_baseresp_errcode", errCode);
    }
}
