// Part of the stand-in for the app's backend: the JSON shapes shared by several modules, named as the app's beans.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Store.i;
import static stubserver.Store.s;

/** Rows to JSON as seen by the caller of one request (liked / favored flags). */
public class Views {
    private static final Pattern IMG = Pattern.compile("<img[^>]*?src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    final Store store;
    final Ctx c;

    Views(Store store, Ctx c) {
        this.store = store;
        this.c = c;
    }

    static JsonElement orNull(JsonElement e) {
        return e == null ? JsonNull.INSTANCE : e;
    }

    static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String f : fields) to.add(f, orNull(from.get(f)));
    }

    // ---- users ----

    JsonObject user(long id) {
        JsonObject u = store.byId("users", id);
        if (u == null) return null;
        JsonObject o = new JsonObject();
        copy(u, o, "id", "nickname", "avatar");
        return o;
    }

    /** UserBean as stored by the app after login (with contacts, and the token when given). */
    JsonObject account(JsonObject u, String token) {
        JsonObject o = user(i(u, "id"));
        o.add("contacts", orNull(u.get("contacts")));
        if (token != null) o.addProperty("token", token);
        return o;
    }

    // ---- cards and days ----

    /** CardCategoryBean {id, title} */
    JsonObject cardCategory(long id) {
        JsonObject t = store.byId("cardCategories", id);
        if (t == null) return null;
        JsonObject o = new JsonObject();
        copy(t, o, "id", "title");
        return o;
    }

    /** CardBean */
    JsonObject card(JsonObject r) {
        long id = i(r, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("cardId", String.valueOf(id));
        copy(r, o, "activityId", "cardCategoryId", "title", "overview", "imageUrl", "videoUrl", "productId",
                "author", "imageAuthor", "solarTermDate", "issue", "createdAt");
        o.addProperty("cardIndexType", i(r, "cardCategoryId"));
        o.add("imageUser", orNull(r.has("imageUserId") ? user(i(r, "imageUserId")) : null));
        o.addProperty("webUrl", store.base + "/share/card?id=" + id);
        o.addProperty("likeCount", store.likeCount("card", id));
        o.addProperty("commentCount", store.commentCount("card", id));
        o.addProperty("liked", store.liked(c.user, "card", id));
        o.addProperty("favored", store.findFavorite(c.user, 1, id) != null);
        return o;
    }

    List<JsonObject> cardsOfDay(long activityId) {
        List<JsonObject> cards = store.where("cards", r -> i(r, "activityId") == activityId);
        cards.sort((a, b) -> Long.compare(i(a, "id"), i(b, "id")));
        return cards;
    }

    /** ActivityBean with its cards */
    JsonObject activity(JsonObject a) {
        JsonObject o = new JsonObject();
        copy(a, o, "id", "title", "overview", "releasedAt", "createdAt");
        JsonArray cards = new JsonArray();
        for (JsonObject r : cardsOfDay(i(a, "id"))) cards.add(card(r));
        o.add("cards", cards);
        return o;
    }

    /** One day: the activity and its four side items (each may be null). */
    JsonObject day(JsonObject a) {
        JsonObject o = new JsonObject();
        o.add("activity", activity(a));
        o.add("catCircleCategory", orNull(topicById(i(a, "catCircleCategoryId"))));
        o.add("catPrizeWallpaper", orNull(prizeById(i(a, "catPrizeWallpaperId"))));
        o.add("catPrizeAward", orNull(prizeById(i(a, "catPrizeAwardId"))));
        o.add("weeklySelection", orNull(weeklyById(i(a, "weeklySelectionId"))));
        return o;
    }

    // ---- cat circle ----

    JsonObject topicType(long id) {
        JsonObject t = store.byId("catCircleCategoryTypes", id);
        if (t == null) return null;
        JsonObject o = new JsonObject();
        copy(t, o, "id", "title");
        return o;
    }

    JsonObject tag(long id) {
        JsonObject t = store.byId("catCircleCategoryTags", id);
        if (t == null) return null;
        JsonObject o = new JsonObject();
        copy(t, o, "id", "title", "cover", "imageUrl");
        return o;
    }

    List<JsonObject> postsOfTopic(long topicId) {
        return Store.newestFirst(store.where("catCircles", p -> i(p, "catCircleCategoryId") == topicId), "createdAt");
    }

    JsonObject topicById(long id) {
        JsonObject t = store.byId("catCircleCategories", id);
        return t == null ? null : topic(t);
    }

    /** CatCircleCategoryTipsBean / CatCircleCategoryDetailBean / CatCircleCategoryBean */
    JsonObject topic(JsonObject t) {
        long id = i(t, "id");
        List<JsonObject> posts = postsOfTopic(id);
        JsonObject o = new JsonObject();
        copy(t, o, "id", "title", "subtitle", "content", "overview", "cover", "imageUrl", "readCount", "createdAt",
                "catCircleCategoryTypeId");
        o.addProperty("catCircleCount", posts.size());
        JsonArray ids = new JsonArray();
        boolean fresh = false;
        for (JsonObject p : posts) {
            ids.add(String.valueOf(i(p, "id")));
            fresh |= Store.now() - i(p, "createdAt") < 86400;
        }
        o.add("catCircleIds", ids);
        o.addProperty("isNew", fresh);
        o.add("catCircleCategoryType", orNull(topicType(i(t, "catCircleCategoryTypeId"))));
        o.add("catCircleCategoryTag", orNull(tag(i(t, "catCircleCategoryTagId"))));
        o.addProperty("webUrl", store.base + "/share/cat-circle-category?id=" + id);
        o.addProperty("cardIndexType", 5);
        return o;
    }

    /** CatCircleCategoryInfoBean (the topic inside a post) */
    JsonObject topicBrief(long id) {
        JsonObject t = store.byId("catCircleCategories", id);
        if (t == null) return null;
        JsonObject o = new JsonObject();
        copy(t, o, "id", "title", "overview");
        o.add("catCircleCategoryType", orNull(topicType(i(t, "catCircleCategoryTypeId"))));
        o.add("catCircleCategoryTag", orNull(tag(i(t, "catCircleCategoryTagId"))));
        return o;
    }

    static String summary(String html) {
        String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "").replaceAll("<[^>]*>", " ")
                .replace("&nbsp;", " ").replaceAll("\\s+", " ").trim();
        return text.length() > 100 ? text.substring(0, 100) : text;
    }

    static JsonArray images(String html) {
        JsonArray a = new JsonArray();
        Matcher m = IMG.matcher(html);
        while (m.find()) a.add(m.group(1));
        return a;
    }

    JsonObject postById(long id) {
        JsonObject p = store.byId("catCircles", id);
        return p == null ? null : post(p);
    }

    /** CatCircleBean */
    JsonObject post(JsonObject p) {
        long id = i(p, "id");
        String content = s(p, "content");
        JsonObject o = new JsonObject();
        copy(p, o, "id", "userId", "content", "createdAt", "updatedAt", "editedAt", "readCount", "catCircleCategoryId", "videoFile");
        o.addProperty("isOfficial", i(p, "isOfficial") == 1);
        o.addProperty("allowReproduce", i(p, "allowReproduce"));
        o.add("user", orNull(user(i(p, "userId"))));
        o.addProperty("summary", summary(content));
        o.addProperty("imageUrls", images(content).toString());
        o.addProperty("likeCount", store.likeCount("catCircle", id));
        o.addProperty("commentCount", store.commentCount("catCircle", id));
        o.addProperty("liked", store.liked(c.user, "catCircle", id));
        o.addProperty("favored", store.findFavorite(c.user, 2, id) != null);
        o.addProperty("webUrl", store.base + "/share/cat-circle?id=" + id);
        o.add("catCircleCategory", orNull(topicBrief(i(p, "catCircleCategoryId"))));
        return o;
    }

    // ---- comments (one table, targetType card / catCircle / catPrize / weeklySelection) ----

    /** CommentInfo (cards, posts) and WeeklySelectionComment */
    JsonObject comment(JsonObject r) {
        long id = i(r, "id");
        String type = s(r, "targetType");
        JsonObject o = new JsonObject();
        copy(r, o, "id", "content", "createdAt", "updatedAt", "userId");
        o.addProperty(type + "CommentId", id);
        o.addProperty(type + "Id", i(r, "targetId"));
        o.add("user", orNull(user(i(r, "userId"))));
        o.addProperty("likeCount", store.likeCount(type + "Comment", id));
        o.addProperty("liked", store.liked(c.user, type + "Comment", id));
        JsonObject parent = store.byId("comments", i(r, "parentCommentId"));
        if (parent != null) {
            JsonObject po = new JsonObject();
            copy(parent, po, "id", "content", "createdAt");
            po.addProperty(type + "CommentId", i(parent, "id"));
            po.add("user", orNull(user(i(parent, "userId"))));
            o.add("parentComment", po);
        } else {
            o.add("parentComment", JsonNull.INSTANCE);
        }
        return o;
    }

    /** CatPrizeCommentBean: the CommentInfo shape plus catPrizeId / parentCommentId. */
    JsonObject prizeComment(JsonObject r) {
        JsonObject o = comment(r);
        o.addProperty("parentCommentId", i(r, "parentCommentId"));
        return o;
    }

    /** CatCircleCommentBean as used by the message chat thread. */
    JsonObject chatComment(JsonObject r) {
        JsonObject o = comment(r);
        o.addProperty("cardCommentId", i(r, "id"));
        JsonObject parent = store.byId("comments", i(r, "parentCommentId"));
        if (parent != null) {
            JsonObject po = o.getAsJsonObject("parentComment");
            po.addProperty("cardCommentId", i(parent, "id"));
            JsonObject who = new JsonObject();
            who.add("nickname", orNull(store.byId("users", i(parent, "userId")).get("nickname")));
            o.add("commentedUser", who);
        }
        return o;
    }

    // ---- cat prizes ----

    JsonObject prizeCategory(long id) {
        JsonObject t = store.byId("catPrizeCategories", id);
        if (t == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("catPrizeCategoryId", id);
        o.add("title", t.get("title"));
        return o;
    }

    JsonObject prizeById(long id) {
        JsonObject p = store.byId("catPrizes", id);
        return p == null ? null : prize(p);
    }

    /** CatPrizeBean */
    JsonObject prize(JsonObject p) {
        long id = i(p, "id");
        long cat = i(p, "catPrizeCategoryId");
        JsonObject o = new JsonObject();
        copy(p, o, "id", "catPrizeCategoryId", "title", "overview", "summary", "cover", "coverAuthor", "issue",
                "content", "releasedAt", "readCount", "catPrizeAuthor", "createdAt");
        o.addProperty("catPrizeId", id);
        o.add("catPrizeCategory", orNull(prizeCategory(cat)));
        o.addProperty("imageUrls", Store.arr(p, "imageUrls").toString());
        o.addProperty("webUrl", store.base + "/share/cat-prize?id=" + id);
        o.addProperty("likeCount", store.likeCount("catPrize", id));
        o.addProperty("commentCount", store.commentCount("catPrize", id));
        o.addProperty("liked", store.liked(c.user, "catPrize", id));
        o.addProperty("favored", store.findFavorite(c.user, 3, id) != null);
        o.addProperty("cardIndexType", cat == 1 ? 6 : 7);
        return o;
    }

    // ---- weekly selections ----

    JsonObject weeklyById(long id) {
        JsonObject w = store.byId("weeklySelections", id);
        return w == null ? null : weekly(w);
    }

    /** WeeklySelectionBean (list item) */
    JsonObject weekly(JsonObject w) {
        JsonObject o = new JsonObject();
        copy(w, o, "id", "title", "issue", "imageUrl", "imageAuthor", "readCount", "releasedAt", "createdAt");
        o.addProperty("cardIndexType", 8);
        return o;
    }

    /** WeeklySelectionDetailBean: groups of selected posts. */
    JsonObject weeklyDetail(JsonObject w) {
        JsonObject o = weekly(w);
        o.add("overview", orNull(w.get("overview")));
        o.addProperty("webUrl", store.base + "/share/weekly-selection?id=" + i(w, "id"));
        JsonArray groups = new JsonArray();
        for (JsonElement g : Store.arr(w, "groups")) {
            JsonArray items = new JsonArray();
            for (JsonElement e : g.getAsJsonArray()) {
                JsonObject sel = e.getAsJsonObject();
                JsonObject post = postById(i(sel, "catCircleId"));
                if (post == null) continue; // the post was deleted
                JsonObject item = new JsonObject();
                item.add("catCircle", post);
                item.add("imageUrl", orNull(sel.get("imageUrl")));
                item.add("summary", orNull(sel.get("summary")));
                items.add(item);
            }
            groups.add(items);
        }
        o.add("catCircleSelectionList", groups);
        return o;
    }

    // ---- contributions ----

    /** ContributionCardBean */
    JsonObject cardContribution(JsonObject r) {
        JsonObject o = new JsonObject();
        copy(r, o, "id", "cardCategoryId", "title", "overview", "imageUrl", "videoUrl", "productUrl", "author",
                "imageAuthor", "contacts", "solarTermDate", "status", "createdAt");
        o.add("cardCategory", orNull(cardCategory(i(r, "cardCategoryId"))));
        o.add("user", orNull(user(i(r, "userId"))));
        return o;
    }

    /** CatPrizeContributitionBean */
    JsonObject prizeContribution(JsonObject r) {
        JsonObject o = new JsonObject();
        copy(r, o, "type", "imageUrl", "imageAuthor", "contacts", "catMaster", "catBreed", "status", "createdAt");
        o.addProperty("catPrizeContributeId", i(r, "id"));
        o.add("user", orNull(user(i(r, "userId"))));
        return o;
    }

    // ---- feedback ----

    /** FeedbackBean with its reply (FeedbackReplyBean) or null. */
    JsonObject feedback(JsonObject f) {
        JsonObject o = new JsonObject();
        copy(f, o, "id", "content", "imageUrl", "createdAt", "userId");
        o.add("user", orNull(user(i(f, "userId"))));
        if (f.has("replyContent")) {
            JsonObject r = new JsonObject();
            r.addProperty("feedbackReplyId", i(f, "id"));
            r.addProperty("feedbackId", i(f, "id"));
            r.add("content", f.get("replyContent"));
            r.addProperty("userId", i(f, "replyUserId"));
            r.add("user", orNull(user(i(f, "replyUserId"))));
            r.addProperty("createdAt", i(f, "repliedAt"));
            o.add("reply", r);
        } else {
            o.add("reply", JsonNull.INSTANCE);
        }
        return o;
    }
}
