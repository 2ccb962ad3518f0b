// Part of the stand-in for the app's backend: module "favorite" (type 1 cards, 2 posts, 3 cat prizes).
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.Store.i;

class FavoriteApi implements Api {
    static final String[] TABLES = {"", "cards", "catCircles", "catPrizes"};

    @Override
    public Res handle(String route, Ctx c) {
        if (c.user == null) return Res.needLogin();
        switch (route) {
            case "favorite/save": return save(c);
            case "favorite/card-category-list": return categories(c, 1, "cardCategories");
            case "favorite/cat-circle-category-list": return categories(c, 2, "catCircleCategoryTypes");
            case "favorite/cat-prize-category-list": return categories(c, 3, "catPrizeCategories");
            case "favorite/list": return list(c);
            default: return null;
        }
    }

    private Res save(Ctx c) {
        int type = (int) c.num("type");
        long id = c.num("favoriteId");
        String cmd = c.str("cmd");
        if (type < 1 || type > 3) return Res.bad("收藏类型不正确");
        JsonObject f = c.store.findFavorite(c.user, type, id);
        if (cmd.equals("add")) {
            if (c.store.byId(TABLES[type], id) == null) return Res.notFound("收藏的内容");
            if (f == null) {
                f = new JsonObject();
                f.addProperty("userId", c.userId());
                f.addProperty("type", type);
                f.addProperty("favoriteId", id);
                f.addProperty("favoredAt", Store.now());
                c.store.insert("favorites", f);
            }
            return Res.done("收藏成功");
        } else if (cmd.equals("delete")) {
            if (f != null) c.store.all("favorites").remove(f);
            return Res.done("已取消收藏");
        }
        return Res.bad("操作不正确");
    }

    /** The category a favourite belongs to: card category, post topic type, or prize category. */
    static long categoryOf(Store store, JsonObject f) {
        JsonObject target = store.byId(TABLES[(int) i(f, "type")], i(f, "favoriteId"));
        switch ((int) i(f, "type")) {
            case 1: return i(target, "cardCategoryId");
            case 2: return i(store.byId("catCircleCategories", i(target, "catCircleCategoryId")), "catCircleCategoryTypeId");
            default: return i(target, "catPrizeCategoryId");
        }
    }

    /** The caller's favourites of this type, newest first; category 0 = all. */
    private List<JsonObject> mine(Ctx c, int type, long category) {
        List<JsonObject> rows = c.store.where("favorites", f -> i(f, "userId") == c.userId() && i(f, "type") == type
                && c.store.byId(TABLES[type], i(f, "favoriteId")) != null && (category == 0 || categoryOf(c.store, f) == category));
        return Store.newestFirst(rows, "favoredAt");
    }

    /** One row per category {id, title, count}; count is text (the app compares it with "0"). */
    private Res categories(Ctx c, int type, String table) {
        return Res.all(c.store.all(table), cat -> {
            JsonObject o = new JsonObject();
            o.add("id", cat.get("id"));
            o.add("title", cat.get("title"));
            o.addProperty("count", String.valueOf(mine(c, type, i(cat, "id")).size()));
            return o;
        });
    }

    private Res list(Ctx c) {
        int type = (int) c.num("type");
        if (type < 1 || type > 3) return Res.bad("收藏类型不正确");
        return Res.list(mine(c, type, c.num("categoryId")), c, f -> {
            JsonObject target = c.store.byId(TABLES[type], i(f, "favoriteId"));
            JsonObject o = type == 1 ? c.views.card(target) : type == 2 ? c.views.post(target) : c.views.prize(target);
            o.add("favoredAt", f.get("favoredAt"));
            return o;
        });
    }
}
