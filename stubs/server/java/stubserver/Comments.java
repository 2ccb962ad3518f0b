// Part of the stand-in for the app's backend: comments on cards, posts, cat prizes and weekly selections (one table).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Function;

import static stubserver.Store.i;
import static stubserver.Store.s;

class Comments {
    /** How many comments the "selected" (featured) list holds: the most liked ones. */
    static final int SELECTED = 3;

    static String table(String targetType) {
        switch (targetType) {
            case "card": return "cards";
            case "catCircle": return "catCircles";
            case "catPrize": return "catPrizes";
            default: return "weeklySelections";
        }
    }

    static Function<JsonObject, JsonElement> view(Ctx c, String type) {
        return type.equals("catPrize") ? c.views::prizeComment : c.views::comment;
    }

    /** All comments on a target, newest first, one page; page.totalRows = all of them. */
    static Res list(Ctx c, String type, long targetId) {
        if (c.store.byId(table(type), targetId) == null) return Res.notFound("内容");
        return Res.list(c.store.comments(type, targetId), c, view(c, type));
    }

    /** Featured comments: the most liked (at least one like), most likes first. */
    static List<JsonObject> selectedRows(Ctx c, String type, long targetId) {
        List<JsonObject> rows = c.store.comments(type, targetId);
        rows.removeIf(r -> c.store.likeCount(type + "Comment", i(r, "id")) == 0);
        rows.sort((a, b) -> c.store.likeCount(type + "Comment", i(b, "id")) - c.store.likeCount(type + "Comment", i(a, "id")));
        return rows.size() > SELECTED ? rows.subList(0, SELECTED) : rows;
    }

    static Res selected(Ctx c, String type, long targetId) {
        if (c.store.byId(table(type), targetId) == null) return Res.notFound("内容");
        return Res.all(selectedRows(c, type, targetId), view(c, type));
    }

    /** A new comment; parentId (0 = none) is the comment it replies to, on the same target. */
    static Res create(Ctx c, String type, long targetId, long parentId) {
        if (c.user == null) return Res.needLogin();
        String content = c.str("content");
        if (content.isEmpty()) return Res.bad("评论内容不能为空");
        if (content.length() > 500) return Res.bad("评论不能超过500字");
        if (c.store.byId(table(type), targetId) == null) return Res.notFound("评论的内容");
        if (parentId != 0) {
            JsonObject parent = c.store.byId("comments", parentId);
            if (parent == null || !s(parent, "targetType").equals(type) || i(parent, "targetId") != targetId) {
                return Res.notFound("回复的评论");
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("targetType", type);
        r.addProperty("targetId", targetId);
        r.addProperty("userId", c.userId());
        r.addProperty("content", content);
        r.addProperty("parentCommentId", parentId);
        r.addProperty("createdAt", Store.now());
        r.addProperty("updatedAt", Store.now());
        c.store.insert("comments", r);
        return Res.ok(view(c, type).apply(r), "评论成功");
    }

    static Res like(Ctx c, long commentId, boolean like) {
        if (c.user == null) return Res.needLogin();
        JsonObject r = c.store.byId("comments", commentId);
        if (r == null) return Res.notFound("评论");
        c.store.setLike(c.user, s(r, "targetType") + "Comment", commentId, like);
        return Res.done(like ? "点赞成功，送出一条小鱼干" : "已取消点赞");
    }

    /** By its author, or by the author of the post it is on. */
    static Res delete(Ctx c, long commentId) {
        if (c.user == null) return Res.needLogin();
        JsonObject r = c.store.byId("comments", commentId);
        if (r == null) return Res.notFound("评论");
        long owner = s(r, "targetType").equals("catCircle") ? i(c.store.byId("catCircles", i(r, "targetId")), "userId") : 0;
        if (i(r, "userId") != c.userId() && owner != c.userId()) return Res.bad("只能删除自己的评论");
        c.store.deleteComment(r);
        return Res.done("删除成功");
    }
}
