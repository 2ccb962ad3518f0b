package com.elraVan.yirimao;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeListActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telrofen.cmnObject.util.GsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** What the cat prize tests share: opening the prize lists as the cat-circle tab does, reading the screen and the server. */
public abstract class CatPrizeAppTest extends AppTest {
    static final int WALLPAPER = 1;
    static final int AWARD = 2;

    /** The newest issue of a category, as the cat-circle tab's header has it. */
    CatPrizeBean newest(int category) throws Exception {
        JSONObject data = new JSONObject(call("v1/config/config/cat-circle-header", "")).getJSONObject("data");
        return GsonUtil.toBean(data.getString(category == WALLPAPER ? "catPrizeWallpaper" : "catPrizeAward"), CatPrizeBean.class);
    }

    /** The header tile's route: the category's list of past issues. */
    void openList(int category) throws Exception {
        Intent intent = new Intent(app, CatPrizeListActivity.class);
        intent.putExtra("catPrize", newest(category));
        host.start(intent);
    }

    /** The prizes the list holds, in order. */
    @SuppressWarnings("unchecked")
    List<CatPrizeBean> listedPrizes() {
        RecyclerView rv = ((EasyRecyclerView) host.find("recyclerView")).getRecyclerView();
        return ((RecyclerArrayAdapter<CatPrizeBean>) rv.getAdapter()).getAllData();
    }

    /** Their issues. */
    List<String> listed() {
        List<String> issues = new ArrayList<>();
        for (CatPrizeBean bean : listedPrizes()) issues.add(bean.getIssue());
        return issues;
    }

    /** Opens the list of the category and taps that issue. */
    void openIssue(int category, String issue) throws Exception {
        openList(category);
        host.item("recyclerView", listed().indexOf(issue));
    }

    String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** The rows of a server table whose field has that value. */
    static List<JSONObject> rows(String table, String field, Object value) throws Exception {
        JSONArray all = new JSONArray(server.table(table));
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (String.valueOf(value).equals(all.getJSONObject(i).opt(field) + "")) found.add(all.getJSONObject(i));
        }
        return found;
    }

    static JSONObject row(String table, long id) throws Exception {
        List<JSONObject> found = rows(table, "id", id);
        return found.isEmpty() ? null : found.get(0);
    }
}
