// Part of the stand-in for the app's backend: module "config" (app params, cat-circle header, public key).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.Store.i;

class ConfigApi implements Api {
    @Override
    public Res handle(String route, Ctx c) {
        switch (route) {
            case "config/params": return params(c);
            case "config/cat-circle-header": return header(c);
            case "config/public-key": return Res.ok(c.store.config.get("publicKey"));
            default: return null;
        }
    }

    /** Read by BaseApplication.getConfigParams: reportType, style, adLaunch, timestamp (server time, s). */
    private Res params(Ctx c) {
        JsonObject cfg = c.store.config;
        JsonObject o = new JsonObject();
        JsonArray types = new JsonArray();
        for (JsonObject t : c.store.all("reportTypes")) types.add(t.deepCopy());
        o.add("reportType", types);
        o.add("style", cfg.get("style").deepCopy());
        o.add("adLaunch", cfg.get("adLaunch").deepCopy());
        o.addProperty("timestamp", Store.now());
        return Res.ok(o);
    }

    /** The newest wallpaper, award and weekly selection released so far (each may be null). */
    private Res header(Ctx c) {
        JsonObject o = new JsonObject();
        o.add("catPrizeWallpaper", Views.orNull(newestPrize(c, 1)));
        o.add("catPrizeAward", Views.orNull(newestPrize(c, 2)));
        List<JsonObject> weekly = Store.newestFirst(c.store.where("weeklySelections", w -> i(w, "releasedAt") <= Store.now()), "releasedAt");
        o.add("weeklySelection", Views.orNull(weekly.isEmpty() ? null : c.views.weekly(weekly.get(0))));
        return Res.ok(o);
    }

    private JsonObject newestPrize(Ctx c, long category) {
        List<JsonObject> rows = CatPrizeApi.released(c, category);
        return rows.isEmpty() ? null : c.views.prize(rows.get(0));
    }
}
