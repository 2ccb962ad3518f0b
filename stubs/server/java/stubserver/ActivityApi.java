// Part of the stand-in for the app's backend: module "activity" (the published days and their cards).
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.Store.i;

class ActivityApi implements Api {
    @Override
    public Res handle(String route, Ctx c) {
        List<JsonObject> days = released(c.store);
        switch (route) {
            case "activity/index": return Res.list(days, c, c.views::day);
            case "activity/list": return Res.list(days, c, c.views::activity);
            case "activity/newest": {
                // pageIndex = how many days back from the newest day
                int n = c.pageIndex();
                return n < days.size() ? Res.ok(c.views.day(days.get(n))) : Res.fail(Res.NOT_FOUND, "没有更早的内容了");
            }
            case "activity/info-by-date": {
                long date = c.num("date");
                for (JsonObject a : days) {
                    long t = i(a, "releasedAt");
                    if (t >= date && t < date + 86400) return Res.ok(c.views.day(a));
                }
                return Res.fail(Res.NOT_FOUND, "这一天还没有内容");
            }
            case "activity/info-by-push": {
                JsonObject a = c.store.byId("activities", c.num("activityId"));
                return a == null ? Res.notFound("内容") : Res.ok(c.views.day(a));
            }
            default: return null;
        }
    }

    /** Days released so far, newest first. */
    static List<JsonObject> released(Store store) {
        return Store.newestFirst(store.where("activities", a -> i(a, "releasedAt") <= Store.now()), "releasedAt");
    }
}
