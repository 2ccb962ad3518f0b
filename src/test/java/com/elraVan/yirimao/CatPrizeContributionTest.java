/*
 * Checks the two cat prize contribution screens end to end. One is the wallpaper form, whose photo
 * comes from the album or camera and is uploaded; the other is the award application. Tests sign
 * in, drive the form through host, then read the user's rows from the server's
 * catPrizeContributions table. They compare the stored fields and, for photos, the uploaded bytes
 * with the picked file. Helpers gather a user's contributions, take the last as the newest, and
 * map an image URL back to its stored upload by file name.
 */
package com.elraVan.yirimao;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elraVan.yirimao.bean.catPrize.CatPrizeContributitionBean;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeContributionAwardActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeContributionWallpaperActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;
import com.telrofen.cmnObject.util.GsonUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The wallpaper contribution (photo from the album or the camera, uploaded) and the award application. */
public class CatPrizeContributionTest extends CatPrizeAppTest {

    /**
     * A path relative to the directory the tests run in. The same file is picked and then compared
     * byte for byte with the upload.
     */
    private static final File PHOTO = new File("stubs/server/media/cat-3.png");

    private void openWallpaperContribution() {
        host.start(new Intent(app, CatPrizeContributionWallpaperActivity.class));
    }

    private static List<JSONObject> contributionsOf(long userId) throws Exception {
        return rows("catPrizeContributions", "userId", userId);
    }

    /** The user's newest contribution. */
    private static JSONObject latest(long userId) throws Exception {
        List<JSONObject> all = contributionsOf(userId);
        // Takes the last row, which relies on the table keeping insertion order. With no rows,
        // get(-1) throws.
        return all.get(all.size() - 1);
    }

    /** The photo behind a contribution's image URL, as the server stored the upload. */
    private static byte[] uploaded(JSONObject contribution) throws Exception {
        String url = contribution.getString("imageUrl");
        // The upload is looked up by the URL's last path segment, e.g. a URL ending in
        // /media/abc.png gives abc.png.
        return server.uploaded(url.substring(url.lastIndexOf('/') + 1));
    }

    @Test
    public void wallpaperContributionUploadsTheAlbumPhotoAndSubmitsItWithAuthorAndContacts() throws Exception {
        signIn("seed-token-user-2");
        openWallpaperContribution();
        // Contacts are prefilled from the signed-in user 2's account before anything is typed.
        assertEquals("mimi@cat.example", text("et_cat_prize_contribution_contacts"));
        host.tap("sdv_cat_prize_contribution_image");
        host.tap("相册");
        host.pick(PHOTO);
        host.type("et_cat_prize_contribution_image_author", "喵小咪");
        host.tap("tv_cat_prize_contribution_submit");
        assertEquals("已提交申请，请等待", host.toast());
        // A successful submit closes the form.
        assertFalse(host.current() instanceof CatPrizeContributionWallpaperActivity);
        JSONObject stored = latest(2);
        // Type 1 marks a wallpaper contribution; the award application below stores type 2.
        assertEquals(1, stored.getInt("type"));
        assertEquals("喵小咪", stored.getString("imageAuthor"));
        assertEquals("mimi@cat.example", stored.getString("contacts"));
        // Byte equality shows the photo went up unchanged.
        assertArrayEquals(Files.readAllBytes(PHOTO.toPath()), uploaded(stored));
    }

    @Test
    public void wallpaperContributionTakesThePhotoWithTheCamera() throws Exception {
        signIn("seed-token-user-3");
        openWallpaperContribution();
        host.tap("sdv_cat_prize_contribution_image");
        host.tap("拍照");
        // The camera choice is answered by host.pick as well, and the same byte check then applies
        // to user 3's newest row.
        host.pick(PHOTO);
        host.tap("tv_cat_prize_contribution_submit");
        assertEquals("已提交申请，请等待", host.toast());
        assertArrayEquals(Files.readAllBytes(PHOTO.toPath()), uploaded(latest(3)));
    }

    @Test
    public void wallpaperContributionNeedsALoginAndRefusesToSubmitWithoutAnImage() throws Exception {
        openWallpaperContribution();
        // Signed out, submit opens the login screen first.
        host.tap("tv_cat_prize_contribution_submit");
        assertEquals(LoginActivity.class, host.current().getClass());
        host.back();
        signIn("seed-token-user-2");
        // Counted after sign-in, so the refused submit must leave this count unchanged.
        int before = contributionsOf(2).size();
        host.type("et_cat_prize_contribution_image_author", "喵小咪");
        host.tap("tv_cat_prize_contribution_submit");
        // An author alone isn't enough: with no image the form refuses and stays open.
        assertEquals("请上传壁纸图片！", host.toast());
        assertEquals(CatPrizeContributionWallpaperActivity.class, host.current().getClass());
        assertEquals(before, contributionsOf(2).size());
    }

    /** As the user's contribution list opens one: shown, not editable. */
    @Test
    public void anExistingWallpaperContributionIsShownReadOnly() throws Exception {
        // Creates the contribution through the API so there is one to show. The image URL points
        // at the server's media.
        call("v1/catPrize/cat-prize-contribution/save", "token=seed-token-user-3&type=1&imageUrl="
                + server.baseUrl() + "/media/cat-1.png&imageAuthor=%E6%A9%98%E5%BA%A7&contacts=13800000003");
        // Takes the first entry of page 0 of user 3's list and parses its nested
        // catPrizeContribution into the bean the screen is started with.
        JSONObject mine = new JSONObject(call("v1/contribution/contribution/list", "token=seed-token-user-3&pageIndex=0"))
                .getJSONArray("data").getJSONObject(0);
        CatPrizeContributitionBean bean = GsonUtil.toBean(mine.getString("catPrizeContribution"), CatPrizeContributitionBean.class);
        signIn("seed-token-user-3");
        host.start(new Intent(app, CatPrizeContributionWallpaperActivity.class).putExtra("catPrizeContribution", bean));
        assertEquals("橘座", text("et_cat_prize_contribution_image_author"));
        assertEquals("13800000003", text("et_cat_prize_contribution_contacts"));
        // Read-only here means the fields are disabled and the submit button is GONE, not merely
        // INVISIBLE.
        assertFalse(((EditText) host.find("et_cat_prize_contribution_image_author")).isEnabled());
        assertEquals(View.GONE, host.current().findViewById(R.id.tv_cat_prize_contribution_submit).getVisibility());
        // the photo can't be changed: no camera/album sheet
        host.tap("sdv_cat_prize_contribution_image");
        assertFalse(host.texts().contains("相册"));
    }

    @Test
    public void awardApplicationRefusesAnEmptyFieldAndSubmitsMasterContactsAndBreed() throws Exception {
        signIn("seed-token-user-3");
        host.start(new Intent(app, CatPrizeContributionAwardActivity.class));
        // User 3's contacts are prefilled before anything is typed.
        assertEquals("13800000003", text("et_cat_prize_contribution_contacts"));
        int before = contributionsOf(3).size();
        host.type("et_cat_prize_contribution_cat_master", "橘座大人");
        // A blank breed counts as empty, so the submit is refused and no row is added.
        host.type("et_cat_prize_contribution_cat_breed", "  ");
        host.tap("tv_cat_prize_contribution_submit");
        assertEquals("请上传完整信息再提交！", host.toast());
        assertEquals(before, contributionsOf(3).size());
        host.type("et_cat_prize_contribution_cat_breed", "橘猫");
        host.tap("tv_cat_prize_contribution_submit");
        assertEquals("已提交申请，请等待", host.toast());
        JSONObject stored = latest(3);
        // Type 2 marks the award application. Master, contacts and breed are stored as typed.
        assertEquals(2, stored.getInt("type"));
        assertEquals("橘座大人", stored.getString("catMaster"));
        assertEquals("13800000003", stored.getString("contacts"));
        assertEquals("橘猫", stored.getString("catBreed"));
    }
}
