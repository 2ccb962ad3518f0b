/*
 * Exercises the mine tab and the screens behind it: SMS and third-party login, avatar and nickname
 * edits on the profile, and the settings rows for push, cache, links, logout and privacy
 * withdrawal. Tests reach the tab by completing the welcome state, launching the main screen and
 * tapping the mine tab, then drive it through the host by view id names. The checks cover the
 * app's stored user, preferences and files alongside the server's users table. Tests that change
 * an account create a fresh one through the server's SMS endpoints and sign it in before the UI
 * opens.
 */
package com.elraVan.yirimao;

import android.content.Intent;
import android.widget.ImageView;

import com.elraVan.yirimao.base.CustomWebViewActivity;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.ui.main.activity.MainActivity;
import com.elraVan.yirimao.ui.mine.activity.AboutMeActivity;
import com.elraVan.yirimao.ui.mine.activity.FavoriteTypeActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;
import com.elraVan.yirimao.ui.mine.activity.ProfileActivity;
import com.elraVan.yirimao.ui.mine.activity.SettingActivity;
import com.elraVan.yirimao.ui.mine.model.LoginModel;
import com.elraVan.yirimao.ui.mine.presenter.LoginPresenter;
import com.elraVan.yirimao.ui.welcome.activity.NewVideoWelcomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The mine tab, login, profile and settings. */
public class MineTest extends AppTest {

    /**
     * The main screen is launched only after the welcome state is set, and the mine tab is
     * selected by its id.
     */
    private void openMineTab() {
        welcomed();
        host.launch(3000);
        host.tap("tv_main_tab_mine");
    }

    private void openLogin() {
        openMineTab();
        // Without a user, the profile row leads to login, and the assertion ensures every caller
        // starts on LoginActivity.
        host.tap("rl_my_data");
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    /**
     * This throws ClassCastException if the id names a view that is not a TextView.
     */
    private String text(String id) {
        return ((android.widget.TextView) host.find(id)).getText().toString();
    }

    /**
     * Looks up a user row by numeric id in the server's users table, returning null when no row
     * matches.
     */
    private JSONObject user(long id) throws Exception {
        JSONArray users = new JSONArray(server.table("users"));
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getLong("id") == id) return users.getJSONObject(i);
        }
        return null;
    }

    /** A new user logged in through the server, as the app does it; returns the token. */
    private static String newUser(String phone) throws Exception {
        // The code request takes the phone number passed through Signature.encode and then
        // URL-encoded, while the login uses the plain number together with the code the server
        // recorded for it.
        call("v1/user/sms/get", "tel=" + java.net.URLEncoder.encode(com.elraVan.foundation.util.Signature.encode(phone), "UTF-8"));
        JSONObject answer = new JSONObject(call("v1/user/user/sms-login", "username=" + phone + "&code=" + server.lastSmsCode(phone)));
        return answer.getJSONObject("data").getString("token");
    }

    @Test
    public void smsLoginStoresTheUserAndTheMineTabShowsIt() {
        openLogin();
        host.type("et_username", "13800138123");
        host.tap("tv_getVerify");
        // The code is read from the server rather than guessed, so the login passes real
        // verification.
        host.type("et_verifyCode", server.lastSmsCode("13800138123"));
        host.tap("tv_login");
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals("登录成功!", host.toast());
        UserBean user = app.getUser_2();
        assertFalse(user.getToken().isEmpty());
        // A new account's default name ends in the last four digits of the phone number, so
        // 13800138123 gives 喵友8123, and the account starts with zero likes.
        assertEquals("喵友8123", text("tv_username"));
        assertEquals("0", text("tv_prize_number"));
    }

    @Test
    public void codeRequestChecksThePhoneLengthAndCountsDown() {
        openLogin();
        // Ten digits are refused before any request is made, so the server holds no code for that
        // number.
        host.type("et_username", "1380013812");
        host.tap("tv_getVerify");
        assertEquals("请输入正确的手机号", host.toast());
        assertNull(server.lastSmsCode("1380013812"));
        host.type("et_username", "13800138124");
        host.tap("tv_getVerify");
        assertEquals("获取验证码成功", host.toast());
        assertNotNull(server.lastSmsCode("13800138124"));
        // After 3000 ms, the button shows a number followed by 秒; once the suffix is stripped, the
        // number must fall between 46 and 58.
        host.waitMs(3000);
        int left = Integer.parseInt(text("tv_getVerify").replace("秒", ""));
        assertTrue("counting down: " + left, left < 59 && left > 45);
        assertFalse(host.find("tv_getVerify").isClickable());
    }

    @Test
    public void wrongAndExpiredCodesShowTheirMessagesAndFreeTheCodeButton() {
        openLogin();
        host.type("et_username", "13800138125");
        host.tap("tv_getVerify");
        String code = server.lastSmsCode("13800138125");
        // Chooses a code that is sure to be wrong: 1111 if the real code is 0000, and 0000
        // otherwise.
        host.type("et_verifyCode", code.equals("0000") ? "1111" : "0000");
        host.tap("tv_login");
        assertEquals("验证码错误！", host.toast());
        // A failed login restores the code button's text, so a new code can be requested.
        assertEquals("获取验证码", text("tv_getVerify"));
        // Once the code is expired on the server, the previously correct code fails with the
        // expiry message and no user is stored.
        server.expireSmsCode("13800138125");
        host.type("et_verifyCode", code);
        host.tap("tv_login");
        assertEquals("验证码已过期！", host.toast());
        assertEquals(LoginActivity.class, host.current().getClass());
        assertNull(app.getUser_2());
    }

    @Test
    public void reviewAccountLogsInWithItsFixedCode() {
        openLogin();
        host.type("et_username", "10000000000");
        host.type("et_verifyCode", "1234");
        host.tap("tv_login");
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals("审核账号", text("tv_username"));
    }

    @Test
    public void thirdPartyLoginsTakeTheNotInstalledAndCancelledPaths() {
        openLogin();
        // The first two buttons report their apps as not installed, and the third ends in its
        // cancel callback.
        host.tap("im_wechatLogin");
        assertEquals("请安装微信", host.toast());
        host.tap("im_qqLogin");
        assertEquals("请安装qq", host.toast());
        host.tap("im_sinaLogin");
        assertEquals("取消sina登录", host.toast());
        // the cancel frees the buttons again
        assertTrue(host.find("tv_login").isEnabled() && host.find("im_sinaLogin").isEnabled());
        assertEquals(LoginActivity.class, host.current().getClass());
        assertNull(app.getUser_2());
    }

    @Test
    public void thirdPartyAccountIsFoundOrCreatedByTheServer() throws Exception {
        openLogin();
        // The model is called directly with an invented open id and profile, and done counts the
        // success callbacks.
        LoginModel model = new LoginModel(host.current());
        int[] done = new int[1];
        LoginPresenter.AuthLoginCallback callback = new LoginPresenter.AuthLoginCallback() {
            public void authLoginSuccess() { done[0]++; }
            public void authLoginFail() { }
            public void authLoginFail(String msg) { }
            public void authCancelLogin() { }
        };
        int before = new JSONArray(server.table("users")).length();
        model.authLogin("wx-open-1", "微信猫友", "http://x/a.png", "3", "union-1", callback);
        host.settle();
        String first = app.getUser_2().getId();
        // The same open id and union id with a new name and picture must find the existing
        // account: the id and the first nickname stay, and exactly one user row is added across
        // both calls.
        model.authLogin("wx-open-1", "改了名", "http://x/b.png", "3", "union-1", callback);
        host.settle();
        assertEquals(2, done[0]);
        assertEquals(first, app.getUser_2().getId());
        assertEquals("微信猫友", app.getUser_2().getNickname());
        assertEquals(before + 1, new JSONArray(server.table("users")).length());
    }

    @Test
    public void mineRowsAskForLoginUntilThereIsAUser() throws Exception {
        openMineTab();
        assertEquals("未登录", text("tv_username"));
        // Each protected row opens login while there is no user, and back returns to the tab for
        // the next row.
        for (String row : new String[]{"rl_my_like", "rl_my_cricle", "rl_my_contribute", "rl_my_feedback", "rl_prize"}) {
            host.tap(row);
            assertEquals(row, LoginActivity.class, host.current().getClass());
            host.back();
        }
        // logging in while the login screen is open: back on the tab, it shows the user
        host.tap("rl_my_data");
        // The user is signed in while the login screen is on top, and the tab must show that user
        // once it is visible again.
        signIn("seed-token-user-2");
        host.back();
        // The expected count is read from the API, so the check holds whatever the seed gives user
        // 2, and the prize toast text depends on whether that count is 0.
        int likes = new JSONObject(call("v1/user/user/like-count", "token=seed-token-user-2")).getJSONObject("data").getInt("likeCount");
        assertEquals(app.getUser_2().getNickname(), text("tv_username"));
        assertEquals(String.valueOf(likes), text("tv_prize_number"));
        host.tap("rl_prize");
        assertEquals(likes == 0 ? "你还没有获得小鱼干" : "你已获得" + likes + "个小鱼干", host.toast());
        host.tap("rl_my_like");
        assertEquals(FavoriteTypeActivity.class, host.current().getClass());
    }

    /** The crop decodes and draws real pixels: native graphics, as the start command runs. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newAvatarIsCroppedUploadedAndSaved() throws Exception {
        // The fresh account's string id is parsed so its server row can be looked up after the
        // upload.
        long id = Long.parseLong(signIn(newUser("13800138201")).getId());
        openMineTab();
        host.tap("rl_my_data");
        assertEquals(ProfileActivity.class, host.current().getClass());
        host.tap("rl_avatar");
        host.tap("update_tv_from_album");
        // The image is picked from the stub server's media folder, and the two waits give the crop
        // screen time to load and then to crop and upload.
        host.pick(new File("stubs/server/media/cat-1.png"));
        host.waitMs(500);
        host.tap("menu_crop");
        host.waitMs(1500);
        assertEquals(ProfileActivity.class, host.current().getClass());
        assertEquals("头像上传成功", host.toast());
        String avatar = user(id).getString("avatar");
        // The saved avatar is a url on the stub server whose last path segment names the uploaded
        // file, and the app's user holds the same url.
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "/"));
        assertNotNull(server.uploaded(avatar.substring(avatar.lastIndexOf('/') + 1)));
        assertEquals(avatar, app.getUser_2().getAvatar());
    }

    @Test
    public void nicknameTheServerRefusesStaysAndAnAcceptedOneIsShown() throws Exception {
        long id = Long.parseLong(signIn(newUser("13800138202")).getId());
        openMineTab();
        host.tap("rl_my_data");
        host.tap("rl_nickName");
        // An empty name is refused with a toast, and the second name is refused by the server,
        // which leaves the default nickname in place.
        host.type("et_nickName", "");
        host.tap("保存");
        assertEquals("昵称不能为空", host.toast());
        host.type("et_nickName", "管理员");
        host.tap("保存");
        assertEquals("昵称包含不合规则的文字", host.toast());
        assertEquals("喵友8202", user(id).getString("nickname"));
        // The spaces and hyphen end up removed, so 大 橘-子 is shown and stored as 大橘子.
        host.type("et_nickName", "大 橘-子");
        host.tap("保存");
        assertEquals(ProfileActivity.class, host.current().getClass());
        assertEquals("大橘子", text("tv_nickName"));
        assertEquals("大橘子", user(id).getString("nickname"));
        // The mine tab also shows the new name after back.
        host.back();
        assertEquals("大橘子", text("tv_username"));
    }

    @Test
    public void pushSwitchTurnsPushOffAndOn() {
        openMineTab();
        host.tap("rl_setting");
        host.tap("rl_new_push_notice");
        // Each read passes the opposite default, so a missing isOpen key would fail the check, and
        // the icon is checked by the drawable resource it was created from.
        host.tap("iv_system");
        assertFalse(app.getSpUtil().getBoolean("isOpen", true));
        assertEquals(R.drawable.ic_push_close, Shadows.shadowOf(((ImageView) host.find("iv_system")).getBackground()).getCreatedFromResId());
        host.tap("iv_system");
        assertTrue(app.getSpUtil().getBoolean("isOpen", false));
    }

    @Test
    public void clearCacheShowsTheSizeAndEmptiesTheFolderAfterConfirming() throws Exception {
        // A 2048-byte file is written into the cache folder, and the size row shows it as 2.05 kB,
        // that is 2048 / 1000 rounded to two decimals.
        File dir = new File(Constants.Const_Cache_Dir);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "old.png"))) {
            out.write(new byte[2048]);
        }
        openMineTab();
        host.tap("rl_setting");
        host.waitMs(300);
        assertEquals("2.05 kB", text("tv_cache_size"));
        host.tap("rl_clear_cache");
        // Cancelling the dialog leaves the file in place, while confirming it empties the folder
        // and the row then shows 0M.
        host.tap("dialog_tv_cancle");
        assertTrue(new File(dir, "old.png").exists());
        host.tap("rl_clear_cache");
        host.tap("dialog_tv_ok");
        assertEquals("0M", text("tv_cache_size"));
        assertFalse(new File(dir, "old.png").exists());
    }

    @Test
    public void settingsRowsOpenAboutStoreShareSheetPagesAndTheVideo() {
        openMineTab();
        host.tap("rl_setting");
        assertEquals(SettingActivity.class, host.current().getClass());
        host.tap("rl_my_about");
        assertEquals(AboutMeActivity.class, host.current().getClass());
        assertTrue(text("tv_version").startsWith("v"));
        host.back();
        host.tap("rl_my_up");
        host.tap("tv_up");
        // The rate row leaves the app, so host.outside returns the intent sent outside it, whose
        // data is the store page for this package.
        Intent market = host.outside();
        assertEquals("market://details?id=com.elraVan.yirimao", market.getDataString());
        host.back();
        host.tap("rl_recommend_me");
        // The share sheet lists its targets as texts and is dismissed with cancel before going
        // back.
        host.tap("tv_shareTo");
        assertTrue(host.texts(), host.texts().contains("新浪微博"));
        host.tap("dialog_tv_cancle");
        host.back();
        host.tap("rl_join_us");
        assertEquals(CustomWebViewActivity.class, host.current().getClass());
        assertEquals("加入我们", text("navbar_title"));
        host.back();
        host.tap("rl_privacy");
        assertEquals("隐私政策", text("navbar_title"));
        host.back();
        host.tap("rl_re_watch_video");
        assertEquals(NewVideoWelcomeActivity.class, host.current().getClass());
    }

    @Test
    public void logoutDropsTheTokenOnTheServerAndInTheApp() throws Exception {
        String token = newUser("13800138203");
        signIn(token);
        openMineTab();
        host.tap("rl_setting");
        host.tap("tv_loginOut");
        // Cancelling the logout dialog keeps the user.
        host.tap("dialog_tv_cancle");
        assertNotNull(app.getUser_2());
        host.tap("tv_loginOut");
        host.tap("dialog_tv_ok");
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals("未登录", text("tv_username"));
        assertNull(app.getUser_2());
        // After logout, the server rejects the old token with status 2001.
        assertEquals(2001, new JSONObject(call("v1/user/user/like-count", "token=" + token)).getInt("status"));
    }

    @Test
    public void withdrawingPrivacyConsentLogsOutAfterAgreeing() throws Exception {
        signIn(newUser("13800138204"));
        openMineTab();
        host.tap("rl_setting");
        host.tap("rl_cancel_privacy");
        // Disagreeing in the withdrawal dialog changes nothing, while agreeing stores
        // agree_privacy as false and logs out.
        host.tap("tv_privacy_disagree");
        assertNotNull(app.getUser_2());
        host.tap("rl_cancel_privacy");
        host.tap("tv_privacy_agree");
        // The read passes a default of true, so only a stored false passes.
        assertFalse(app.getSharedPreferences("spUtils", 0).getBoolean("agree_privacy", true));
        assertNull(app.getUser_2());
        assertEquals("未登录", text("tv_username"));
    }

    @Test
    public void writeWithAnExpiredTokenClearsTheUserAndOpensTheLogin() throws Exception {
        String token = newUser("13800138205");
        signIn(token);
        openMineTab();
        host.tap("rl_my_data");
        host.tap("rl_nickName");
        // The token expires on the server after the editor has opened, so the save meets the
        // expired token, and the app then clears the user and opens login.
        server.expireToken(token);
        host.type("et_nickName", "新名字");
        host.tap("保存");
        assertNull(app.getUser_2());
        assertEquals(LoginActivity.class, host.current().getClass());
    }
}
