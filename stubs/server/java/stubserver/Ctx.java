// Part of the stand-in for the app's backend: one API request (form fields, caller, paging).
package stubserver;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class Ctx {
    final Store store;
    final Views views;
    final Map<String, String> form;
    /** the caller, from the form field "token"; null when absent or unknown */
    final JsonObject user;

    Ctx(Store store, Map<String, String> form) {
        this.store = store;
        this.views = new Views(store, this);
        this.form = form;
        this.user = store.userByToken(form.get("token"));
    }

    /** Parses an application/x-www-form-urlencoded body; later duplicates win, empty names are kept. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> m = new HashMap<>();
        if (body == null || body.isEmpty()) return m;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    String str(String name) {
        String v = form.get(name);
        return v == null ? "" : v.trim();
    }

    boolean has(String name) {
        return !str(name).isEmpty();
    }

    /** A whole number field; 0 when missing or not a number. */
    long num(String name) {
        try {
            return Long.parseLong(str(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    int pageIndex() {
        return (int) Math.max(0, num("pageIndex"));
    }

    int pageSize() {
        long n = num("pageSize");
        return n > 0 ? (int) n : 10;
    }

    long userId() {
        return user == null ? 0 : Store.i(user, "id");
    }
}
