// Part of the stand-in for the app's backend: module "card" (card types, card lists, likes, comments, contributions).
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.Store.i;

class CardApi implements Api {
    @Override
    public Res handle(String route, Ctx c) {
        switch (route) {
            case "card-type/list": {
                long cat = c.num("cardCategoryId");
                return Res.all(c.store.where("cardTypes", t -> i(t, "cardCategoryId") == cat), t -> {
                    JsonObject o = new JsonObject();
                    Views.copy(t, o, "id", "title", "cover", "cardCategoryId");
                    return o;
                });
            }
            case "card/card-list-by-type": {
                long type = c.num("cardTypeId");
                return Res.list(releasedCards(c.store, r -> i(r, "cardTypeId") == type), c, c.views::card);
            }
            case "card/solar-term-card-list":
                return Res.list(releasedCards(c.store, r -> i(r, "cardCategoryId") == 1), c, c.views::card);
            case "card/like": return like(c, true);
            case "card/unlike": return like(c, false);
            case "card-comment/list": return Comments.list(c, "card", c.num("cardId"));
            case "card-comment/selected-list": return Comments.selected(c, "card", c.num("cardId"));
            case "card-comment/create": return Comments.create(c, "card", c.num("cardId"), c.num("cardCommentId"));
            case "card-comment/like": return Comments.like(c, c.num("cardCommentId"), c.num("type") != 2);
            case "card-comment/delete": return Comments.delete(c, c.num("cardCommentId"));
            case "user-submit-card/create": return submit(c);
            default: return null;
        }
    }

    /** Cards of days released so far, newest day first. */
    static List<JsonObject> releasedCards(Store store, java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> rows = store.where("cards", r -> p.test(r) && i(store.byId("activities", i(r, "activityId")), "releasedAt") <= Store.now());
        return Store.newestFirst(rows, "createdAt");
    }

    private Res like(Ctx c, boolean like) {
        if (c.user == null) return Res.needLogin();
        long id = c.num("cardId");
        if (c.store.byId("cards", id) == null) return Res.notFound("卡片");
        c.store.setLike(c.user, "card", id, like);
        return Res.done(like ? "点赞成功，送出一条小鱼干" : "已取消点赞");
    }

    /** A card contribution (status 1 submitted, 2 adopted, 3 rejected). */
    private Res submit(Ctx c) {
        if (c.user == null) return Res.needLogin();
        long cat = c.num("cardCategoryId");
        if (cat < 1 || cat > 4) return Res.bad("投稿类型不正确");
        if (cat == 1 && !c.has("imageUrl")) return Res.bad("图片还没有上传");
        if (cat == 1 && !c.has("overview")) return Res.bad("请填写猫历信息");
        if (cat > 1 && !c.has("videoUrl") && !c.has("productUrl") && !c.has("imageUrl")) return Res.bad("请上传图片或填写链接");
        JsonObject r = new JsonObject();
        r.addProperty("userId", c.userId());
        r.addProperty("cardCategoryId", cat);
        for (String f : new String[]{"title", "overview", "imageUrl", "videoUrl", "productUrl", "author", "imageAuthor", "contacts"}) {
            if (c.has(f)) r.addProperty(f, c.str(f));
        }
        r.addProperty("solarTermDate", c.has("solarTermDate") ? c.num("solarTermDate") : Store.now());
        r.addProperty("status", 1);
        return Res.ok(c.views.cardContribution(c.store.insert("cardContributions", r)), "投稿成功");
    }
}
