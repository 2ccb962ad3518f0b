// Part of the stand-in for the app's backend: the response envelope {status, message, data, page}.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Function;

public class Res {
    static final int OK = 2000;
    static final int NEED_LOGIN = 2001;
    static final int MAINTAIN = 5001;
    /** validation errors */
    static final int BAD = 4002;
    static final int NOT_FOUND = 4004;

    int status = OK;
    String message = "操作成功";
    JsonElement data = new JsonObject();
    JsonObject page;

    static Res ok(JsonElement data) {
        Res r = new Res();
        r.data = data == null ? JsonNull.INSTANCE : data;
        return r;
    }

    static Res ok(JsonElement data, String message) {
        Res r = ok(data);
        r.message = message;
        return r;
    }

    static Res done(String message) {
        return ok(new JsonObject(), message);
    }

    static Res fail(int status, String message) {
        Res r = new Res();
        r.status = status;
        r.message = message;
        return r;
    }

    static Res needLogin() {
        return fail(NEED_LOGIN, "请先登录");
    }

    static Res bad(String message) {
        return fail(BAD, message);
    }

    static Res notFound(String what) {
        return fail(NOT_FOUND, what + "不存在");
    }

    /** One page of rows (pageIndex from 0), each turned into JSON by view. */
    static <T> Res list(List<T> rows, Ctx c, Function<T, JsonElement> view) {
        return list(rows, c.pageIndex(), c.pageSize(), view);
    }

    static <T> Res list(List<T> rows, int pageIndex, int pageSize, Function<T, JsonElement> view) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, pageIndex) * pageSize;
        for (int k = from; k < Math.min(rows.size(), from + pageSize); k++) out.add(view.apply(rows.get(k)));
        Res r = ok(out, "获取成功");
        r.page = page(pageIndex, pageSize, rows.size());
        return r;
    }

    /** A whole list as one page. */
    static <T> Res all(List<T> rows, Function<T, JsonElement> view) {
        return list(rows, 0, Math.max(1, rows.size()), view);
    }

    static JsonObject page(int pageIndex, int pageSize, int totalRows) {
        JsonObject p = new JsonObject();
        p.addProperty("pageIndex", pageIndex);
        p.addProperty("pageSize", pageSize);
        p.addProperty("totalRows", totalRows);
        p.addProperty("totalPages", pageSize <= 0 ? 0 : (totalRows + pageSize - 1) / pageSize);
        return p;
    }

    JsonObject envelope() {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.add("data", data);
        o.add("page", page == null ? JsonNull.INSTANCE : page);
        return o;
    }
}
