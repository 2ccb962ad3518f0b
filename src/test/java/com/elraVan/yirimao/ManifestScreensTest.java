/*
 * Opens each activity the manifest declares, one after another, and fails with the list of those
 * whose start threw. Each screen gets the extras its callers pass, looked up by simple class name
 * in a map built once. Screens missing from the map start with an empty intent. Some extras come
 * from the running stub server, such as media urls and prize lists fetched from it, so the test
 * signs in before building them.
 */
package com.elraVan.yirimao;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.telrofen.cmnObject.util.GsonUtil;
import com.yalantis.ucrop.UCrop;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/** Every activity of the manifest opens, with the extras its callers give, without a missing resource or inflation error. */
public class ManifestScreensTest extends AppTest {

    /** A bundle from key, value pairs. */
    private static Bundle b(Object... kv) {
        // Keys sit at even indexes with each value right after. An odd count throws at kv[i + 1],
        // and a non-String key throws ClassCastException. For example, b("title", "x", "index", 1)
        // puts one string and one int.
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            // Values are stored by their runtime type, tested in this order; a Bundle value nests
            // a whole bundle under its key.
            if (v instanceof String) b.putString(k, (String) v);
            else if (v instanceof Integer) b.putInt(k, (Integer) v);
            else if (v instanceof Long) b.putLong(k, (Long) v);
            else if (v instanceof Boolean) b.putBoolean(k, (Boolean) v);
            else if (v instanceof String[]) b.putStringArray(k, (String[]) v);
            else if (v instanceof Bundle) b.putBundle(k, (Bundle) v);
            else if (v instanceof ArrayList && !((ArrayList<?>) v).isEmpty() && ((ArrayList<?>) v).get(0) instanceof String) {
                // Only a non-empty ArrayList whose first item is a String becomes a string array
                // list; an empty list, a list of beans, or null falls through to putSerializable.
                b.putStringArrayList(k, (ArrayList<String>) v);
            } else b.putSerializable(k, (Serializable) v);
        }
        return b;
    }

    private static ArrayList<CatPrizeBean> prizes(int category) throws Exception {
        // Fetches the first page, up to 10 prizes of the category, and turns the response's data
        // string into beans. extras() uses category 1 as wallpapers and 2 as awards, and reads
        // item 0 of each, so both must be non-empty.
        String data = new JSONObject(call("v1/catPrize/cat-prize/list", "catPrizeCategoryId=" + category + "&pageIndex=0&pageSize=10")).getString("data");
        return new ArrayList<>(GsonUtil.toList(data, CatPrizeBean.class));
    }

    /** The extras each screen's callers put (found by their startActivity calls); screens not named get none. */
    private Map<String, Bundle> extras() throws Exception {
        // A local file path for screens that take a path, and server urls for screens that load
        // images.
        String img = new File("stubs/server/media/cat-1.png").getAbsolutePath();
        String url = server.baseUrl() + "/media/cat-1.png";
        ArrayList<String> images = new ArrayList<>(Arrays.asList(url, server.baseUrl() + "/media/cat-2.png"));
        ArrayList<CatPrizeBean> wallpapers = prizes(1);
        ArrayList<CatPrizeBean> awards = prizes(2);
        Map<String, Bundle> m = new HashMap<>();
        // Keys are simple class names and must match the name derived from each manifest entry; a
        // key that doesn't match leaves that screen without extras.
        m.put("CustomWebViewActivity", b("url", "https://webapp.catapp.example/#/leave-message?token=seed-token-user-2", "title", " 我要留言"));
        m.put("ShareActivity", b("title", "今天也要开心", "type", 1, "url", "", "path", img, "isDel", false));
        m.put("ActivityInfoActivity", b("title", "纸箱里的秘密", "activityId", "4"));
        m.put("CardCategoryListActivity", b("title", "猫市", "type", "3"));
        m.put("CardListActivity", b("title", "猫历", "id", "1"));
        m.put("CatCircleCategoryInfoActivity", b("title", "晒晒我家猫", "overview", "晒主子", "icon", url));
        m.put("CatCircleDetailActivity", b("id", "1", "catCircleCategoryId", "1", "overview", "晒主子"));
        m.put("CatCircleEditActivity", b("categoryId", "1", "categoryTitle", "晒晒我家猫", "categoryType", "猫图"));
        m.put("CatCircleImageListActivity", b("title", "晒晒我家猫", "id", "1", "overview", "晒主子", "icon", url, "cover", url));
        m.put("CatCircleLikeListActivity", b("id", "1"));
        m.put("CatCircleArticleListActiivty", b("id", "5", "title", "猫贴士", "cover", url, "subTitle", "幼猫八周开始打疫苗",
                "content", "<p>幼猫八周开始打疫苗</p>", "readNum", "98", "replyNum", "1", "overview", "疫苗时间表"));
        m.put("MyCatCircleListActivity", b("title", "晒晒我家猫", "categoryId", "1", "overview", "晒主子", "icon", url, "cover", url));
        m.put("PhotoGalleryActivity", b("list", images, "index", 1));
        m.put("CricleShowImageActivity", b("list", images, "index", 1));
        m.put("FeedbackPhotoGalleryActivity", b("sArray", images.toArray(new String[0]), "index", 0));
        m.put("CatPrizeAwardInfoActivity", b("catPrizeBean", awards.get(0), "position", 0, "catPrizeAwardList", awards));
        // These two screens read their extras from a bundle nested under the key bundle.
        m.put("CatPrizeCommentListActivity", b("bundle", b("catPrizeId", wallpapers.get(0).getCatPrizeId())));
        m.put("CatPrizeListActivity", b("catPrize", wallpapers.get(0)));
        m.put("CatPrizeWallpaperListActivity", b("bundle", b("position", 0, "pageIndex", 0, "canLoadMore", true, "catPrizeList", wallpapers)));
        m.put("ContributeActivity", b("title", "猫历投稿", "type", "1"));
        m.put("ContributeVideoActivity", b("title", "猫片投稿", "type", "2"));
        m.put("ContributeMsgActivity", b("content", "", "title", "", "hint", "给图片配一段文字…"));
        m.put("ContributeDetailActivity", b("title", "猫历投稿", "type", "1", "cover", url, "author", "喵小咪",
                "imageAuthor", "喵小咪", "contacts", "mimi@cat.example", "overview", "晒太阳"));
        m.put("ContributeVideoDetailActivity", b("title", "猫片投稿", "type", "2", "video", server.baseUrl() + "/media/video.mp4",
                "productUrl", "", "cover", url, "author", "喵小咪", "contacts", "mimi@cat.example", "overview", "晒太阳", "subTitle", "午睡"));
        m.put("ContributionMsgActivity", b("content", "摸摸猫", "from", "喵小咪", "date", System.currentTimeMillis() / 1000));
        m.put("AlibcDetailActivity", b("produceId", "1"));
        m.put("CardActivity", b("pageIndex", 0));
        m.put("MessageChartActivity", b("type", 1, "commentId", "3", "id", "1", "commentUserId", "3", "title", "橘座大人"));
        m.put("FavoriteCardListActivity", b("id", "1", "type", "1", "title", "收藏-猫历"));
        m.put("FavoriteCatCircleListActivity", b("id", "1", "type", "2", "title", "晒晒我家猫"));
        m.put("FavoriteCatPrizeListActivity", b("id", "1", "type", "3", "title", "喵壁纸"));
        m.put("FavoriteDetailActivity", b("id", "1", "type", "1", "index", 0, "title", "收藏-猫历"));
        m.put("WeeklySelectActivity", b("id", "1", "hideRight", true));
        m.put("VideoPlayerActivity", b("videoUrl", server.baseUrl() + "/media/video.mp4", "needVertical", true));
        m.put("CameraActivity", b("onlyPhotograph", true));
        // The crop screen gets exactly the extras UCrop's own builder puts, for a square crop from
        // the sample image into the cache directory.
        m.put("UCropActivity", UCrop.of(Uri.fromFile(new File(img)), Uri.fromFile(new File(app.getCacheDir(), "crop.png")))
                .withAspectRatio(1, 1).getIntent(app).getExtras());
        return m;
    }

    @Test
    public void everyDeclaredScreenOpensWithTheExtrasItsCallersGive() throws Exception {
        welcomed();
        signIn("seed-token-user-2");
        Map<String, Bundle> extras = extras();
        List<String> failed = new ArrayList<>();
        // The activity list as declared in the manifest, read back through PackageManager.
        ActivityInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo a : declared) {
            // The simple name is what follows the last dot; a name without a dot stays whole,
            // since lastIndexOf returns -1.
            String name = a.name.substring(a.name.lastIndexOf('.') + 1);
            Intent intent = new Intent().setClassName(app, a.name);
            if (extras.containsKey(name)) intent.putExtras(extras.get(name));
            // Any Throwable, including inflation errors and missing resources, is recorded instead
            // of ending the loop, so one run reports every failing screen.
            try {
                host.start(intent);
            } catch (Throwable t) {
                failed.add(name + ": " + t);
            }
        }
        // The message gives the number of declared screens and each failure with its exception
        // text.
        assertTrue(declared.length + " screens, failed: " + failed, failed.isEmpty());
    }
}
