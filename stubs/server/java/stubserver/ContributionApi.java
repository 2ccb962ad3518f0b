// Part of the stand-in for the app's backend: module "contribution" (the caller's card and cat-prize contributions).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.i;

class ContributionApi implements Api {
    @Override
    public Res handle(String route, Ctx c) {
        if (!route.equals("contribution/list")) return null;
        if (c.user == null) return Res.needLogin();
        return Res.list(mine(c, false, "createdAt"), c, r -> item(c, r));
    }

    /** Both kinds of the caller's contributions (only adopted ones when asked), newest first by field. */
    static List<JsonObject> mine(Ctx c, boolean adoptedOnly, String field) {
        List<JsonObject> rows = new ArrayList<>();
        for (String table : new String[]{"cardContributions", "catPrizeContributions"}) {
            for (JsonObject r : c.store.where(table, r -> i(r, "userId") == c.userId() && (!adoptedOnly || i(r, "status") == 2))) {
                JsonObject w = new JsonObject();
                w.addProperty("type", table.startsWith("card") ? 1 : 2);
                w.add("row", r);
                w.addProperty("at", i(r, field));
                w.addProperty("id", i(r, "id")); // the later of two in the same second first
                rows.add(w);
            }
        }
        return Store.newestFirst(rows, "at");
    }

    /** {type: 1, cardContribution} or {type: 2, catPrizeContribution} */
    static JsonObject item(Ctx c, JsonObject w) {
        JsonObject o = new JsonObject();
        JsonObject r = w.getAsJsonObject("row");
        o.add("type", w.get("type"));
        if (i(w, "type") == 1) {
            o.add("cardContribution", c.views.cardContribution(r));
        } else {
            o.add("catPrizeContribution", c.views.prizeContribution(r));
        }
        return o;
    }
}
