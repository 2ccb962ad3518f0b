// Part of the stand-in for the app's backend: module "weeklySelection" (weekly picks of posts and their comments).
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.Store.i;

class WeeklySelectionApi implements Api {
    @Override
    public Res handle(String route, Ctx c) {
        long id = c.num("weeklySelectionId");
        switch (route) {
            case "weekly-selection/list": {
                List<JsonObject> rows = Store.newestFirst(c.store.where("weeklySelections", w -> i(w, "releasedAt") <= Store.now()), "releasedAt");
                return Res.list(rows, c, c.views::weekly);
            }
            case "weekly-selection/info": {
                JsonObject w = c.store.byId("weeklySelections", id);
                return w == null ? Res.notFound("每周精选") : Res.ok(c.views.weeklyDetail(w));
            }
            case "weekly-selection/update-read-count": {
                JsonObject w = c.store.byId("weeklySelections", id);
                if (w == null) return Res.notFound("每周精选");
                w.addProperty("readCount", i(w, "readCount") + 1);
                return Res.done("已更新");
            }
            case "weekly-selection-comment/list": return Comments.list(c, "weeklySelection", id);
            case "weekly-selection-comment/selected-list": return Comments.selected(c, "weeklySelection", id);
            case "weekly-selection-comment/create": return Comments.create(c, "weeklySelection", id, c.num("parentCommentId"));
            case "weekly-selection-comment/like": return Comments.like(c, c.num("weeklySelectionCommentId"), true);
            case "weekly-selection-comment/unlike": return Comments.like(c, c.num("weeklySelectionCommentId"), false);
            case "weekly-selection-comment/delete": return Comments.delete(c, c.num("weeklySelectionCommentId"));
            default: return null;
        }
    }
}
