/*
 * Checks the layers the screen tests rest on, against the same test server. It covers the signed
 * form the app's HttpManager posts, and how that manager and the Retrofit client built by
 * HttpClient read the response envelope and its page data. It also covers FindIdAnno view binding
 * and the date and number helpers. post turns the callback-based manager into a blocking call by
 * letting host.settle run pending work. received and signedAt then read back what the server last
 * got.
 */
package com.elraVan.yirimao;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.elraVan.foundation.util.Signature;
import com.elraVan.water.bean.PageBean;
import com.elraVan.water.bean.ResponseBean;
import com.elraVan.water.bean.ResponseListBean;
import com.elraVan.water.network.HttpClient;
import com.elraVan.yirimao.bean.cat.CatInfoBean;
import com.elraVan.yirimao.bean.cat.CatTypeBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.card.activity.CardSolarTermActivity;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.GsonUtil;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** What the jobs rest on: the signed form HttpManager sends, the envelope and paging as both clients parse them, FindId, the date and count rules. */
public class FoundationTest extends AppTest {
    /**
     * The host is the test server's name, as used in every url in this test.
     */
    private static final String PARAMS = "https://m.api.catapp.example/v1/config/config/params";

    /** Posts through the app's HttpManager and waits; returns {data, page} on success or {null, message}. */
    private String[] post(String url, Map<String, String> form) {
        // Slot 1 holds the page on success and the message on failure. Slot 0 stays null on
        // failure, which the missing-cat check relies on.
        String[] answer = new String[2];
        app.mManager.post(url, new HttpCallback() {
            @Override
            public void onSuccess(int status, String data, String message, String page) {
                answer[0] = data;
                answer[1] = page;
            }

            @Override
            public void onFailure(String message) {
                answer[1] = message;
            }
        }, form);
        // Without settling, the callback would not yet have run and both slots would still be
        // null.
        host.settle();
        return answer;
    }

    /**
     * As read here, the server's last call gives the path at index 0, the sign at 1 and the
     * url-encoded body at 2. A limit of 2 on the split keeps any '=' inside a value.
     */
    private static Map<String, String> received() throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : server.lastCall()[2].split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return form;
    }

    /** True when the sign is the code's encoding of the url's path part and a time between from and to (seconds). */
    private static boolean signedAt(String sign, String url, long from, long to) {
        // The sign's time is taken at some second during the post, so every second in the closed
        // range from..to is tried. The url has its first 26 characters dropped and is joined to
        // the time by two underscores.
        for (long t = from; t <= to; t++) {
            if (Signature.encode(url.substring(26) + "__" + t).equals(sign)) return true;
        }
        return false;
    }

    @Test
    public void anEmptyFormGetsAPlaceholderFieldTheAppVersionAndATimedSign() throws Exception {
        // Reading the offset first lets from and to bracket the post on the same clock the sign
        // uses.
        int offset = SPUtils.getInstance("project").getInt(Signature.TIME_SPACE_KEY, 0); // server time minus ours, from the start
        long from = System.currentTimeMillis() / 1000 + offset;
        post(PARAMS, new HashMap<>());
        long to = System.currentTimeMillis() / 1000 + offset;
        assertEquals("/v1/config/config/params", server.lastCall()[0]);
        Map<String, String> form = received();
        assertEquals("test", form.get("test"));
        assertEquals("1.0.0", form.get("androidAppVersion"));
        assertEquals("1", form.get("androidAppCode"));
        assertTrue(signedAt(server.lastCall()[1], PARAMS, from, to));

        // the caller's fields replace the placeholder; the sign follows the server time offset
        SPUtils.getInstance("project").put(Signature.TIME_SPACE_KEY, 3600);
        Map<String, String> fields = new HashMap<>();
        fields.put("pageIndex", "0");
        post(PARAMS, fields);
        // Once the caller sends any field, the placeholder field is left out.
        assertFalse(received().containsKey("test"));
        assertEquals("0", received().get("pageIndex"));
        assertTrue(signedAt(server.lastCall()[1], PARAMS, from - offset + 3600, System.currentTimeMillis() / 1000 + 3600));
    }

    @Test
    public void httpManagerHandsOnDataAndPageOrTheServersMessage() {
        Map<String, String> form = new HashMap<>();
        form.put("catPrizeCategoryId", "1");
        form.put("pageIndex", "0");
        form.put("pageSize", "2");
        String[] answer = post("https://m.api.catapp.example/v1/catPrize/cat-prize/list", form);
        // pageSize 2 over three prizes gives two items and two pages, since three rows over two
        // per page round up.
        assertEquals(2, GsonUtil.toList(answer[0], CatPrizeBean.class).size());
        PageBean page = GsonUtil.toBean(answer[1], PageBean.class);
        assertEquals(3, page.getTotalRows());
        assertEquals(2, page.getTotalPages());

        form.clear();
        form.put("catId", "9999");
        answer = post("https://m.api.catapp.example/v1/cat/cat/info", form);
        // An unknown cat takes the failure path: no data, and the server's own message.
        assertNull(answer[0]);
        assertEquals("猫咪不存在", answer[1]);
    }

    @Test
    public void retrofitReadsTheEnvelopeItsListsAndPaging() throws Exception {
        ResponseListBean<CatPrizeBean> list = HttpClient.create(com.elraVan.yirimao.ui.catPrize.config.NetworkAPI.class)
                .getCatPrizeList(1, 1, 2).execute().body();
        // 2000 is the success status here, as the not-equal check on the missing cat relies on.
        assertEquals(2000, list.getStatus());
        assertEquals(1, list.getData().size()); // the second page of three
        assertEquals(3, list.getPage().getTotalRows());

        com.elraVan.yirimao.ui.cat.netWorkApi.NetWorkAPI cats = HttpClient.create(com.elraVan.yirimao.ui.cat.netWorkApi.NetWorkAPI.class);
        ResponseBean<CatTypeBean> breeds = cats.getCatBreedList(1).execute().body();
        assertEquals(3, breeds.getData().getPastoralCatList().size());
        // Index 2 is the third pastoral breed of the seed.
        assertEquals("橘猫", breeds.getData().getPastoralCatList().get(2).getName());
        ResponseBean<CatInfoBean> missing = cats.getCatInfo(9999).execute().body();
        assertFalse(missing.getStatus() == 2000);
        assertEquals("猫咪不存在", missing.getMessage());
    }

    @Test
    public void baseActivityBindsTheAnnotatedViews() throws Exception {
        // The fields are private, so they are opened by reflection. The annotation's value is the
        // view id the field must be bound to.
        Activity screen = host.start(new Intent(app, CardSolarTermActivity.class));
        for (String name : new String[]{"mTvBottom", "mVpSolarTerm"}) {
            Field f = CardSolarTermActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            int id = f.getAnnotation(com.elraVan.yirimao.foundation.annotation.FindIdAnno.class).value();
            assertNotNull(f.get(screen));
            // The same instance, not an equal one, shows the field holds the view from the layout.
            assertSame(screen.findViewById(id), f.get(screen));
        }
    }

    @Test
    public void dateAndCountRulesTheScreensShow() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // normalFormat takes seconds. 3 hours and 1 minute shows as 3小时前, with the minutes
        // dropped. 30 hours shows as 昨天, and 3 days falls back to the month and day.
        assertEquals("10分钟前", DateUtil.normalFormat(now - 600));
        assertEquals("3小时前", DateUtil.normalFormat(now - 3 * 3600 - 60));
        assertEquals("昨天", DateUtil.normalFormat(now - 30 * 3600));
        // transferLongToDate takes milliseconds, hence the factor of 1000.
        assertEquals(DateUtil.transferLongToDate("MM-dd", (now - 3 * 86400) * 1000), DateUtil.normalFormat(now - 3 * 86400));
        // 2020 is a leap year: January's 31 days plus February's 29 make 60.
        assertEquals(60, DateUtil.daysOfTwo("2020-01-01", "2020-03-01")); // calendar page of a date
        assertEquals(6, DateUtil.sumMonth("2014-07", "2015-01"));

        // 1256 / 1000 = 1.256 must come back as exactly 1.26, since the delta is 0.
        assertEquals(1.26, Util.formatDouble(1256 / 1000.0), 0); // read counts show as "1.26k"
        File empty = new File(app.getCacheDir(), "empty.png");
        assertTrue(empty.createNewFile());
        // A zero-byte file counts as no image, even though it exists on disk.
        assertFalse(Util.imageIsExist(empty.getPath())); // a picked picture must have content
    }
}
