// Part of the stand-in for the app's backend: module "catPrize" (wallpapers and awards, their likes, comments, contributions).
package stubserver;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

import static stubserver.Store.i;

class CatPrizeApi implements Api {
    @Override
    public Res handle(String route, Ctx c) {
        switch (route) {
            case "cat-prize-category/list": return Res.all(c.store.all("catPrizeCategories"), r -> c.views.prizeCategory(i(r, "id")));
            case "cat-prize/list": return Res.list(released(c, c.num("catPrizeCategoryId")), c, c.views::prize);
            case "cat-prize/list-by-released-at": return byReleasedAt(c);
            case "cat-prize/like": return like(c, true);
            case "cat-prize/unlike": return like(c, false);
            case "cat-prize/update-read-count": {
                JsonObject p = c.store.byId("catPrizes", c.num("catPrizeId"));
                if (p == null) return Res.notFound("内容");
                p.addProperty("readCount", i(p, "readCount") + 1);
                return Res.done("已更新");
            }
            case "cat-prize-comment/list": return Comments.list(c, "catPrize", c.num("catPrizeId"));
            case "cat-prize-comment/selected-list": {
                long id = c.num("catPrizeId");
                if (c.store.byId("catPrizes", id) == null) return Res.notFound("内容");
                return Res.list(Comments.selectedRows(c, "catPrize", id), c, c.views::prizeComment);
            }
            case "cat-prize-comment/create": return Comments.create(c, "catPrize", c.num("catPrizeId"), c.num("parentCommentId"));
            case "cat-prize-comment/like": return Comments.like(c, c.num("catPrizeCommentId"), true);
            case "cat-prize-comment/unlike": return Comments.like(c, c.num("catPrizeCommentId"), false);
            case "cat-prize-comment/delete": return Comments.delete(c, c.num("catPrizeCommentId"));
            case "cat-prize-contribution/save": return contribute(c);
            case "cat-prize-contribution/my-list": {
                if (c.user == null) return Res.needLogin();
                long type = c.num("type");
                List<JsonObject> rows = c.store.where("catPrizeContributions", r -> i(r, "userId") == c.userId() && (type == 0 || i(r, "type") == type));
                return Res.list(Store.newestFirst(rows, "createdAt"), c, c.views::prizeContribution);
            }
            default: return null;
        }
    }

    /** Prizes of a category (0 = both) released so far, newest first. */
    static List<JsonObject> released(Ctx c, long category) {
        return Store.newestFirst(c.store.where("catPrizes",
                p -> (category == 0 || i(p, "catPrizeCategoryId") == category) && i(p, "releasedAt") <= Store.now()), "releasedAt");
    }

    /**
     * Neighbours of the prize released at releasedAt: isForward=1 the pageSize next newer ones,
     * 0 the pageSize older ones; isContainCurrent=1 also the one at releasedAt. Newest first.
     */
    private Res byReleasedAt(Ctx c) {
        long at = c.num("releasedAt");
        boolean forward = c.num("isForward") == 1;
        boolean current = c.num("isContainCurrent") == 1;
        List<JsonObject> rows = released(c, c.num("catPrizeCategoryId"));
        rows.removeIf(p -> {
            long t = i(p, "releasedAt");
            return !(forward ? t > at : t < at) && !(current && t == at);
        });
        if (forward) Collections.reverse(rows); // oldest first, so the nearest come first
        List<JsonObject> page = rows.subList(0, Math.min(rows.size(), c.pageSize()));
        if (forward) Collections.reverse(page);
        return Res.list(page, 0, c.pageSize(), c.views::prize);
    }

    private Res like(Ctx c, boolean like) {
        if (c.user == null) return Res.needLogin();
        long id = c.num("catPrizeId");
        if (c.store.byId("catPrizes", id) == null) return Res.notFound("内容");
        c.store.setLike(c.user, "catPrize", id, like);
        return Res.done(like ? "点赞成功，送出一条小鱼干" : "已取消点赞");
    }

    /** type 1 wallpaper (imageUrl; imageAuthor, contacts may be empty), 2 award (contacts, catMaster, catBreed). */
    private Res contribute(Ctx c) {
        if (c.user == null) return Res.needLogin();
        long type = c.num("type");
        if (type != 1 && type != 2) return Res.bad("投稿类型不正确");
        if (type == 1 && !c.has("imageUrl")) return Res.bad("请上传壁纸");
        if (type == 2 && (!c.has("contacts") || !c.has("catMaster") || !c.has("catBreed"))) return Res.bad("请填写完整信息");
        JsonObject r = new JsonObject();
        r.addProperty("userId", c.userId());
        r.addProperty("type", type);
        for (String f : new String[]{"imageUrl", "imageAuthor", "contacts", "catMaster", "catBreed"}) {
            if (c.has(f)) r.addProperty(f, c.str(f));
        }
        r.addProperty("status", 1);
        return Res.ok(c.views.prizeContribution(c.store.insert("catPrizeContributions", r)), "投稿成功");
    }
}
