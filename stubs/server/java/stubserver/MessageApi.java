// Part of the stand-in for the app's backend: module "message" (likes, comments and notifications derived for the caller).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static stubserver.Store.i;
import static stubserver.Store.s;

/**
 * Nothing is stored as a message: likes and comments others made on the caller's content, replies to
 * the caller's feedback, adopted contributions and notices are found in their tables. A message is
 * unread until a list page has shown it once.
 */
class MessageApi implements Api {
    /** message type of a comment / a comment like, by targetType */
    static int type(String targetType) {
        switch (targetType) {
            case "catCircle": return 2;
            case "card": return 3;
            case "catPrize": return 5;
            default: return 7;
        }
    }

    @Override
    public Res handle(String route, Ctx c) {
        if (c.user == null) return Res.needLogin();
        switch (route) {
            case "message/new-unread-count": {
                JsonObject o = new JsonObject();
                o.addProperty("likeCount", unread(c, likes(c), "like"));
                o.addProperty("commentCount", unread(c, comments(c), "comment"));
                o.addProperty("notificationCount", unread(c, notifications(c), null));
                return Res.ok(o);
            }
            case "message/newest": return newest(c);
            case "message/new-like-list": return markRead(c, Res.list(likes(c), c, l -> likeItem(c, l)), "like", likes(c));
            case "message/new-comment-list": return markRead(c, Res.list(comments(c), c, r -> commentItem(c, r)), "comment", comments(c));
            case "message/new-notification-list": return markRead(c, Res.list(notifications(c), c, n -> notificationItem(c, n)), null, notifications(c));
            case "message/chat-list": return chat(c);
            case "message/adopted-contribution-list":
                return Res.list(ContributionApi.mine(c, true, "adoptedAt"), c, w -> ContributionApi.item(c, w));
            default: return null;
        }
    }

    // ---- what counts as a message for the caller ----

    /** Likes by others on the caller's posts and comments, newest first. */
    static List<JsonObject> likes(Ctx c) {
        long me = c.userId();
        return Store.newestFirst(c.store.where("likes", l -> i(l, "userId") != me && UserApi.ownerOf(c.store, l) == me), "createdAt");
    }

    /** Comments by others that reply to the caller's comment, or that are on the caller's post. */
    static List<JsonObject> comments(Ctx c) {
        long me = c.userId();
        return Store.newestFirst(c.store.where("comments", r -> i(r, "userId") != me && recipient(c.store, r) == me), "createdAt");
    }

    static long recipient(Store store, JsonObject comment) {
        JsonObject parent = store.byId("comments", i(comment, "parentCommentId"));
        if (parent != null) return i(parent, "userId");
        if (s(comment, "targetType").equals("catCircle")) return i(store.byId("catCircles", i(comment, "targetId")), "userId");
        return 0;
    }

    /** Feedback replies (6), adopted card (8) and cat-prize (9) contributions, notices (10); newest first. */
    static List<JsonObject> notifications(Ctx c) {
        long me = c.userId();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : c.store.where("feedback", f -> i(f, "userId") == me && f.has("replyContent"))) out.add(note(6, "fb", f, i(f, "repliedAt")));
        for (JsonObject r : c.store.where("cardContributions", r -> i(r, "userId") == me && i(r, "status") == 2)) out.add(note(8, "cc", r, i(r, "adoptedAt")));
        for (JsonObject r : c.store.where("catPrizeContributions", r -> i(r, "userId") == me && i(r, "status") == 2)) out.add(note(9, "pc", r, i(r, "adoptedAt")));
        for (JsonObject n : c.store.where("notices", n -> i(n, "userId") == 0 || i(n, "userId") == me)) out.add(note(10, "sn", n, i(n, "createdAt")));
        return Store.newestFirst(out, "createdAt");
    }

    private static JsonObject note(int type, String kind, JsonObject row, long at) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("key", kind + ":" + i(row, "id"));
        o.addProperty("createdAt", at);
        o.add("row", row);
        return o;
    }

    private static String key(JsonObject row, String kind) {
        return kind == null ? s(row, "key") : kind + ":" + i(row, "id");
    }

    private static int unread(Ctx c, List<JsonObject> rows, String kind) {
        Set<String> read = c.store.readSet(c.user);
        int n = 0;
        for (JsonObject r : rows) if (!read.contains(key(r, kind))) n++;
        return n;
    }

    private static boolean isUnread(Ctx c, JsonObject row, String kind) {
        return !c.store.readSet(c.user).contains(key(row, kind));
    }

    /** Marks the rows of the returned page as read (after their isUnread was written). */
    private static Res markRead(Ctx c, Res res, String kind, List<JsonObject> rows) {
        int from = c.pageIndex() * c.pageSize();
        for (int k = from; k < Math.min(rows.size(), from + c.pageSize()); k++) c.store.readSet(c.user).add(key(rows.get(k), kind));
        return res;
    }

    // ---- item shapes ----

    /** The liked or commented thing: catCircle / card / catPrize / weeklySelection. */
    private static void addTarget(Ctx c, JsonObject o, JsonObject comment) {
        String type = s(comment, "targetType");
        long id = i(comment, "targetId");
        JsonElement target = type.equals("catCircle") ? c.views.postById(id) : type.equals("card") ? cardById(c, id)
                : type.equals("catPrize") ? c.views.prizeById(id) : c.views.weeklyById(id);
        o.add(type, Views.orNull(target));
    }

    private static JsonObject cardById(Ctx c, long id) {
        JsonObject r = c.store.byId("cards", id);
        return r == null ? null : c.views.card(r);
    }

    /** A comment with what it is on (CatCircleLikeInfoBean / MessageCommentBean). */
    private static JsonObject commentWithTarget(Ctx c, JsonObject r) {
        JsonObject o = c.views.comment(r);
        addTarget(c, o, r);
        return o;
    }

    /** {type, isUnread, createdAt, catCircleLike | <kind>CommentLike: {user (liker), ...}} */
    private static JsonObject likeItem(Ctx c, JsonObject like) {
        String target = s(like, "targetType");
        JsonObject o = new JsonObject();
        JsonObject inner;
        if (target.equals("catCircle")) {
            o.addProperty("type", 1);
            inner = new JsonObject();
            inner.addProperty("id", i(like, "id"));
            inner.add("catCircle", Views.orNull(c.views.postById(i(like, "targetId"))));
            inner.add("createdAt", like.get("createdAt"));
            inner.add("updatedAt", like.get("createdAt"));
            inner.add("user", Views.orNull(c.views.user(i(like, "userId"))));
            o.add("catCircleLike", inner);
        } else {
            JsonObject comment = c.store.byId("comments", i(like, "targetId"));
            String kind = s(comment, "targetType");
            o.addProperty("type", type(kind));
            inner = new JsonObject();
            inner.addProperty("id", i(like, "id"));
            inner.add("user", Views.orNull(c.views.user(i(like, "userId"))));
            inner.add("createdAt", like.get("createdAt"));
            inner.add(kind + "Comment", commentWithTarget(c, comment));
            o.add(kind + "CommentLike", inner);
        }
        o.addProperty("isUnread", isUnread(c, like, "like"));
        o.add("createdAt", like.get("createdAt"));
        return o;
    }

    /** {type, isUnread, createdAt, <kind>Comment: the comment someone wrote to the caller} */
    private static JsonObject commentItem(Ctx c, JsonObject r) {
        String kind = s(r, "targetType");
        JsonObject o = new JsonObject();
        o.addProperty("type", type(kind));
        o.addProperty("isUnread", isUnread(c, r, "comment"));
        o.add("createdAt", r.get("createdAt"));
        JsonObject inner = commentWithTarget(c, r);
        inner.addProperty("type", type(kind));
        o.add(kind + "Comment", inner);
        return o;
    }

    /** MessageNotificationBean */
    private static JsonObject notificationItem(Ctx c, JsonObject n) {
        JsonObject row = n.getAsJsonObject("row");
        JsonObject o = new JsonObject();
        o.add("type", n.get("type"));
        o.add("createdAt", n.get("createdAt"));
        o.addProperty("isUnread", isUnread(c, n, null));
        switch ((int) i(n, "type")) {
            case 6: o.add("feedback", c.views.feedback(row)); break;
            case 8: o.add("cardContribution", c.views.cardContribution(row)); break;
            case 9: o.add("catPrizeContribution", c.views.prizeContribution(row)); break;
            default: {
                JsonObject sn = new JsonObject();
                sn.addProperty("systemNotificationId", i(row, "id"));
                Views.copy(row, sn, "title", "content", "createdAt");
                o.add("systemNotification", sn);
            }
        }
        return o;
    }

    /** The newest of each group; weekly-selection keys are spelt "weeklySelect..." here. */
    private Res newest(Ctx c) {
        JsonObject o = new JsonObject();
        List<JsonObject> likes = likes(c);
        JsonObject like = null;
        if (!likes.isEmpty()) {
            JsonObject l = likes.get(0);
            like = new JsonObject();
            JsonObject who = new JsonObject();
            who.add("user", Views.orNull(c.views.user(i(l, "userId"))));
            who.add("createdAt", l.get("createdAt"));
            String kind = s(l, "targetType");
            if (kind.equals("catCircle")) {
                like.addProperty("type", 1);
                like.add("catCircleLike", who);
            } else {
                String target = s(c.store.byId("comments", i(l, "targetId")), "targetType");
                like.addProperty("type", type(target));
                like.add((target.equals("weeklySelection") ? "weeklySelect" : target) + "CommentLike", who);
            }
            like.add("createdAt", l.get("createdAt"));
        }
        o.add("newestLike", Views.orNull(like));
        List<JsonObject> comments = comments(c);
        JsonObject comment = null;
        if (!comments.isEmpty()) {
            JsonObject r = comments.get(0);
            String target = s(r, "targetType");
            comment = new JsonObject();
            comment.addProperty("type", type(target));
            comment.add("createdAt", r.get("createdAt"));
            comment.add((target.equals("weeklySelection") ? "weeklySelect" : target) + "Comment", c.views.comment(r));
        }
        o.add("newestComment", Views.orNull(comment));
        List<JsonObject> notes = notifications(c);
        o.add("newestNotification", notes.isEmpty() ? Views.orNull(null) : notificationItem(c, notes.get(0)));
        return Res.ok(o);
    }

    /**
     * The thread of comment commentId on one target (type 1 post, 2 card, 4 cat prize, 5 weekly):
     * its parents and the replies under them, by the caller and commentUserId, oldest first.
     */
    private Res chat(Ctx c) {
        String kind = c.num("type") == 2 ? "card" : c.num("type") == 4 ? "catPrize" : c.num("type") == 5 ? "weeklySelection" : "catCircle";
        JsonObject start = c.store.byId("comments", c.num("commentId"));
        if (start == null || !s(start, "targetType").equals(kind) || (c.has("targetId") && i(start, "targetId") != c.num("targetId"))) {
            return Res.all(new ArrayList<JsonObject>(), r -> r);
        }
        Set<Long> thread = new LinkedHashSet<>();
        for (JsonObject r = start; r != null; r = c.store.byId("comments", i(r, "parentCommentId"))) thread.add(i(r, "id"));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject r : c.store.all("comments")) {
                if (thread.contains(i(r, "parentCommentId")) && thread.add(i(r, "id"))) grew = true;
            }
        }
        long other = c.num("commentUserId");
        List<JsonObject> rows = c.store.where("comments", r -> thread.contains(i(r, "id"))
                && (other == 0 || i(r, "userId") == other || i(r, "userId") == c.userId()));
        rows.sort(Comparator.comparingLong((JsonObject r) -> i(r, "createdAt")).thenComparingLong(r -> i(r, "id")));
        return Res.all(rows, c.views::chatComment);
    }

    /** Old-style counter (CatCircleCategoryListActivity): {likedCount, commentCount} still unread. */
    static Res legacyUnread(Ctx c) {
        JsonObject o = new JsonObject();
        o.addProperty("likedCount", c.user == null ? 0 : unread(c, likes(c), "like"));
        o.addProperty("commentCount", c.user == null ? 0 : unread(c, comments(c), "comment"));
        return Res.ok(o);
    }
}
