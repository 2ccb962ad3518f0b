// Part of the stand-in for the app's backend: module "catCircle" (topics, posts, post likes and comments).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Store.i;

class CatCircleApi implements Api {
    @Override
    public Res handle(String route, Ctx c) {
        switch (route) {
            case "cat-circle-category/list": return topics(c);
            case "cat-circle-category/tag-list": return tags(c);
            case "cat-circle-category/info": return topicInfo(c);
            case "cat-circle-category/update-read-count": return readCount(c, "catCircleCategories", c.num("catCircleCategoryId"));
            case "cat-circle/list": return posts(c);
            case "cat-circle/my-list": return myPosts(c);
            case "cat-circle/my-cat-circle-category-list": return myTopics(c);
            case "cat-circle/info": {
                JsonObject p = c.views.postById(c.num("catCircleId"));
                return p == null ? Res.notFound("帖子") : Res.ok(p);
            }
            case "cat-circle/create": return save(c);
            case "cat-circle/delete": return delete(c);
            case "cat-circle/like": return like(c, true);
            case "cat-circle/unlike": return like(c, false);
            case "cat-circle/like-list": return likers(c);
            case "cat-circle/update-read-count": return readCount(c, "catCircles", c.num("catCircleId"));
            case "cat-circle-comment/list": return Comments.list(c, "catCircle", c.num("catCircleId"));
            case "cat-circle-comment/selected-list": return Comments.selected(c, "catCircle", c.num("catCircleId"));
            case "cat-circle-comment/create": return Comments.create(c, "catCircle", c.num("catCircleId"), c.num("parentCommentId"));
            case "cat-circle-comment/like": return Comments.like(c, c.num("catCircleCommentId"), c.num("type") != 2);
            case "cat-circle-comment/delete": return Comments.delete(c, c.num("commentId"));
            default: return null;
        }
    }

    /** Topics of one type (1 pictures, 2 articles, 3 tips; tips also by tag, "0" = all), newest first. */
    private Res topics(Ctx c) {
        long type = c.num("catCircleCategoryTypeId");
        long tag = c.num("catCircleCategoryTagId");
        List<JsonObject> rows = c.store.where("catCircleCategories",
                t -> (type == 0 || i(t, "catCircleCategoryTypeId") == type) && (tag == 0 || i(t, "catCircleCategoryTagId") == tag));
        return Res.list(Store.newestFirst(rows, "createdAt"), c, c.views::topic);
    }

    /** The tags after "全部" (id 0, every tip: the tips tab starts with it before a tag is chosen). */
    private Res tags(Ctx c) {
        JsonObject all = new JsonObject();
        all.addProperty("id", 0);
        all.addProperty("title", "全部");
        List<JsonObject> rows = new ArrayList<>();
        rows.add(all);
        rows.addAll(c.store.all("catCircleCategoryTags"));
        return Res.all(rows, t -> t == all ? all.deepCopy() : c.views.tag(i(t, "id")));
    }

    /** A topic with the caller's own post in it (myCatCircle, or null). */
    private Res topicInfo(Ctx c) {
        long id = c.num("catCircleCategoryId");
        JsonObject t = c.views.topicById(id);
        if (t == null) return Res.notFound("话题");
        JsonObject mine = null;
        for (JsonObject p : c.views.postsOfTopic(id)) {
            if (c.user != null && i(p, "userId") == c.userId()) {
                mine = c.views.post(p);
                break;
            }
        }
        t.add("myCatCircle", Views.orNull(mine));
        return Res.ok(t);
    }

    private static Res readCount(Ctx c, String table, long id) {
        JsonObject r = c.store.byId(table, id);
        if (r == null) return Res.notFound("内容");
        r.addProperty("readCount", i(r, "readCount") + 1);
        return Res.done("已更新");
    }

    /** sortType 1 newest first, 2 hot (likes + comments, then newest). */
    private Res posts(Ctx c) {
        long topic = c.num("catCircleCategoryId");
        List<JsonObject> rows = topic == 0 ? Store.newestFirst(c.store.where("catCircles", p -> true), "createdAt") : c.views.postsOfTopic(topic);
        if (c.num("sortType") == 2) {
            rows.sort(Comparator.comparingInt((JsonObject p) -> -heat(c.store, p)));
        }
        return Res.list(rows, c, c.views::post);
    }

    private static int heat(Store store, JsonObject p) {
        return store.likeCount("catCircle", i(p, "id")) + store.commentCount("catCircle", i(p, "id"));
    }

    /** The caller's posts of one topic type (and topic, when given), newest first. */
    private Res myPosts(Ctx c) {
        if (c.user == null) return Res.needLogin();
        long type = c.num("catCircleCategoryTypeId");
        long topic = c.num("catCircleCategoryId");
        List<JsonObject> rows = c.store.where("catCircles", p -> {
            JsonObject t = c.store.byId("catCircleCategories", i(p, "catCircleCategoryId"));
            return i(p, "userId") == c.userId() && (type == 0 || i(t, "catCircleCategoryTypeId") == type)
                    && (topic == 0 || i(p, "catCircleCategoryId") == topic);
        });
        return Res.list(Store.newestFirst(rows, "createdAt"), c, c.views::post);
    }

    /** Topics of a type the caller posted in; catCircleIds = the caller's posts there. */
    private Res myTopics(Ctx c) {
        if (c.user == null) return Res.needLogin();
        long type = c.num("type");
        List<JsonObject> rows = c.store.where("catCircleCategories", t -> (type == 0 || i(t, "catCircleCategoryTypeId") == type)
                && c.store.count("catCircles", p -> i(p, "catCircleCategoryId") == i(t, "id") && i(p, "userId") == c.userId()) > 0);
        return Res.list(Store.newestFirst(rows, "createdAt"), c, t -> {
            JsonObject o = c.views.topic(t);
            JsonArray ids = new JsonArray();
            for (JsonObject p : c.views.postsOfTopic(i(t, "id"))) if (i(p, "userId") == c.userId()) ids.add(String.valueOf(i(p, "id")));
            o.add("catCircleIds", ids);
            return o;
        });
    }

    /** New post, or an edit of the caller's post when catCircleId is given. */
    private Res save(Ctx c) {
        if (c.user == null) return Res.needLogin();
        JsonObject topic = c.store.byId("catCircleCategories", c.num("catCircleCategoryId"));
        if (topic == null) return Res.notFound("话题");
        String content = c.str("content");
        if (content.isEmpty()) return Res.bad("请添加内容");
        JsonObject p;
        if (c.has("catCircleId")) {
            p = c.store.byId("catCircles", c.num("catCircleId"));
            if (p == null) return Res.notFound("帖子");
            if (i(p, "userId") != c.userId()) return Res.bad("只能编辑自己的帖子");
            p.addProperty("editedAt", Store.now());
        } else {
            p = new JsonObject();
            p.addProperty("userId", c.userId());
            p.addProperty("isOfficial", i(c.user, "isOfficial"));
            p.addProperty("readCount", 0);
            p.addProperty("createdAt", Store.now());
            p.addProperty("editedAt", Store.now());
            c.store.insert("catCircles", p);
        }
        p.addProperty("catCircleCategoryId", i(topic, "id"));
        p.addProperty("content", content);
        p.addProperty("allowReproduce", c.num("allowReproduce") == 1 ? 1 : 0);
        p.addProperty("updatedAt", Store.now());
        if (c.has("videoUrl")) {
            JsonObject v = new JsonObject();
            v.addProperty("url", c.str("videoUrl"));
            v.addProperty("cover", c.str("videoCover"));
            v.addProperty("duration", c.num("videoDuration"));
            v.addProperty("size", c.num("videoSize"));
            p.add("videoFile", v);
        }
        return Res.ok(c.views.post(p), "发布成功");
    }

    /** Removes the caller's post with its comments, likes and favourites. */
    private Res delete(Ctx c) {
        if (c.user == null) return Res.needLogin();
        long id = c.num("catCircleId");
        JsonObject p = c.store.byId("catCircles", id);
        if (p == null) return Res.notFound("帖子");
        if (i(p, "userId") != c.userId()) return Res.bad("只能删除自己的帖子");
        c.store.all("catCircles").remove(p);
        for (JsonObject cm : c.store.comments("catCircle", id)) c.store.deleteComment(cm);
        c.store.all("likes").removeIf(l -> Store.s(l, "targetType").equals("catCircle") && i(l, "targetId") == id);
        c.store.all("favorites").removeIf(f -> i(f, "type") == 2 && i(f, "favoriteId") == id);
        return Res.done("删除成功");
    }

    private Res like(Ctx c, boolean like) {
        if (c.user == null) return Res.needLogin();
        long id = c.num("catCircleId");
        if (c.store.byId("catCircles", id) == null) return Res.notFound("帖子");
        c.store.setLike(c.user, "catCircle", id, like);
        return Res.done(like ? "点赞成功，送出一条小鱼干" : "已取消点赞");
    }

    /** Who liked a post (CatCircleLikeBean {user}), newest first. */
    private Res likers(Ctx c) {
        long id = c.num("catCircleId");
        if (c.store.byId("catCircles", id) == null) return Res.notFound("帖子");
        List<JsonObject> likes = Store.newestFirst(c.store.where("likes",
                l -> Store.s(l, "targetType").equals("catCircle") && i(l, "targetId") == id), "createdAt");
        return Res.list(likes, c, l -> {
            JsonObject o = new JsonObject();
            o.add("user", Views.orNull(c.views.user(i(l, "userId"))));
            o.add("createdAt", l.get("createdAt"));
            return o;
        });
    }

    /** Old-style path: the whole list of picture topics (CatCircleCategoryListActivity opens each in the picture-topic screen). */
    static Res legacyList(Ctx c) {
        return Res.all(Store.newestFirst(c.store.where("catCircleCategories", t -> i(t, "catCircleCategoryTypeId") == 1), "createdAt"), c.views::topic);
    }
}
