// Part of the stand-in for the app's backend: the in-memory data, loaded from seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Tables of JSON rows, keyed by table name; every row has an integer "id". */
public class Store {
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final JsonObject config;
    /** token -> user id */
    final Map<String, Integer> tokens = new HashMap<>();
    /** encoded phone -> {code, expiresAt} */
    final Map<String, long[]> smsCodes = new HashMap<>();
    /** user id -> keys of messages already listed ("like:3", "comment:9", "sn:1", ...) */
    final Map<Integer, Set<String>> readMessages = new HashMap<>();
    /** uploaded objects: key -> bytes */
    final Map<String, byte[]> objects = new HashMap<>();
    final String base;
    private final Map<String, Long> lastIds = new HashMap<>();
    boolean maintenance;

    Store(String seedText, String base) {
        this.base = base;
        JsonObject seed = JsonParser.parseString(expand(seedText, base)).getAsJsonObject();
        config = seed.getAsJsonObject("config");
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement r : e.getValue().getAsJsonArray()) rows.add(r.getAsJsonObject());
                tables.put(e.getKey(), rows);
            }
        }
        JsonObject seedTokens = seed.getAsJsonObject("tokens");
        if (seedTokens != null) {
            for (Map.Entry<String, JsonElement> e : seedTokens.entrySet()) tokens.put(e.getKey(), e.getValue().getAsInt());
        }
    }

    /** Fills ${base}, ${day-N} (local midnight N days ago) and ${ago-N} (now minus N seconds). */
    static String expand(String text, String base) {
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        StringBuffer sb = new StringBuffer();
        Matcher m = Pattern.compile("\"\\$\\{(day|ago)-(\\d+)\\}\"").matcher(text);
        while (m.find()) {
            long n = Long.parseLong(m.group(2));
            long v = m.group(1).equals("day") ? midnight - n * 86400 : now() - n;
            m.appendReplacement(sb, Long.toString(v));
        }
        m.appendTail(sb);
        return sb.toString().replace("${base}", base);
    }

    static String readSeed(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- rows ----

    List<JsonObject> all(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    JsonObject byId(String table, long id) {
        for (JsonObject r : all(table)) if (i(r, "id") == id) return r;
        return null;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return all(table).stream().filter(p).collect(Collectors.toList());
    }

    int count(String table, Predicate<JsonObject> p) {
        return (int) all(table).stream().filter(p).count();
    }

    /** Adds a row with the next free id and createdAt = now unless given. */
    JsonObject insert(String table, JsonObject row) {
        long max = lastIds.getOrDefault(table, 0L);
        for (JsonObject r : all(table)) max = Math.max(max, i(r, "id"));
        lastIds.put(table, max + 1); // ids are never reused, even after a delete
        row.addProperty("id", max + 1);
        if (!row.has("createdAt")) row.addProperty("createdAt", now());
        all(table).add(row);
        return row;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows, String field) {
        rows.sort(Comparator.comparingLong((JsonObject r) -> i(r, field)).thenComparingLong(r -> i(r, "id")).reversed());
        return rows;
    }

    // ---- users and tokens ----

    JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        Integer id = tokens.get(token);
        return id == null ? null : byId("users", id);
    }

    // ---- likes (userId, targetType, targetId) ----

    boolean liked(JsonObject user, String type, long id) {
        return user != null && findLike(i(user, "id"), type, id) != null;
    }

    JsonObject findLike(long userId, String type, long id) {
        for (JsonObject l : all("likes")) {
            if (i(l, "userId") == userId && s(l, "targetType").equals(type) && i(l, "targetId") == id) return l;
        }
        return null;
    }

    int likeCount(String type, long id) {
        return count("likes", l -> s(l, "targetType").equals(type) && i(l, "targetId") == id);
    }

    /** like = true adds (idempotent), false removes. */
    void setLike(JsonObject user, String type, long id, boolean like) {
        JsonObject l = findLike(i(user, "id"), type, id);
        if (like && l == null) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", i(user, "id"));
            row.addProperty("targetType", type);
            row.addProperty("targetId", id);
            insert("likes", row);
        } else if (!like && l != null) {
            all("likes").remove(l);
        }
    }

    // ---- comments (targetType, targetId) ----

    List<JsonObject> comments(String type, long targetId) {
        return newestFirst(where("comments", c -> s(c, "targetType").equals(type) && i(c, "targetId") == targetId), "createdAt");
    }

    int commentCount(String type, long targetId) {
        return count("comments", c -> s(c, "targetType").equals(type) && i(c, "targetId") == targetId);
    }

    /** Removes a comment, the likes on it and replies to it. */
    void deleteComment(JsonObject c) {
        all("comments").remove(c);
        String likeType = s(c, "targetType") + "Comment";
        all("likes").removeIf(l -> s(l, "targetType").equals(likeType) && i(l, "targetId") == i(c, "id"));
        for (JsonObject reply : where("comments", r -> i(r, "parentCommentId") == i(c, "id"))) deleteComment(reply);
    }

    // ---- favorites (userId, type, favoriteId, favoredAt) ----

    JsonObject findFavorite(JsonObject user, int type, long id) {
        if (user == null) return null;
        for (JsonObject f : all("favorites")) {
            if (i(f, "userId") == i(user, "id") && i(f, "type") == type && i(f, "favoriteId") == id) return f;
        }
        return null;
    }

    // ---- read state of derived messages ----

    Set<String> readSet(JsonObject user) {
        return readMessages.computeIfAbsent((int) i(user, "id"), k -> new HashSet<>());
    }

    // ---- field helpers (missing or null -> 0 / "") ----

    static long i(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        if (e == null || e.isJsonNull()) return 0;
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean() ? 1 : 0;
        try {
            return e.getAsLong();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static String s(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonArray arr(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
