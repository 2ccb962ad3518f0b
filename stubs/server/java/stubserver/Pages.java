// Part of the stand-in for the app's backend: the plain web pages the app opens (leave-message, agreements, share links).
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.i;
import static stubserver.Store.s;

/**
 * The app opens https://webapp.X/#/leave-message?token=T and #/regulations (the fragment never reaches a
 * server, so "/" forwards by it), /html/*.html (agreements), /join-us/, the ad page and the webUrl share links.
 */
class Pages {
    private static final Map<String, String[]> STATIC = new HashMap<>();
    private static final String WECHAT_ID = "yirimao_official";

    static {
        STATIC.put("/html/user-agreement.html", new String[]{"用户协议", "欢迎使用一日猫。注册或使用本应用即表示你同意遵守本协议：请文明发言，不发布违法、侵权或广告内容；你发布的内容由你负责，我们可以删除违反本协议的内容。"});
        STATIC.put("/html/app-user-agreement.html", STATIC.get("/html/user-agreement.html"));
        STATIC.put("/html/privacy-policy.html", new String[]{"隐私政策", "我们只收集提供服务所需的信息：手机号（登录）、你上传的图片和发布的内容。我们不会把你的个人信息提供给第三方，除非法律要求。你可以随时退出登录。"});
        STATIC.put("/html/app-privacy-policy.html", STATIC.get("/html/privacy-policy.html"));
        STATIC.put("/pages/regulations", new String[]{"精品回答计划", "用心写下你和猫咪的经验：原创、有图、有细节的回答会被选为精品，展示在话题前面，并有机会入选每周精选。请勿抄袭和发布广告。"});
        STATIC.put("/join-us/", new String[]{"加入我们", "我们在寻找喜欢猫、也喜欢做产品的你：编辑、设计师和工程师。请把简历发到 join@cat.example。"});
        STATIC.put("/html/ad.html", new String[]{"活动详情", "一日猫周年活动：每天来看猫历，投稿你家猫咪的照片，就有机会登上明天的猫历卡片。"});
    }

    private final Store store;

    Pages(Store store) {
        this.store = store;
    }

    /** Returns false when the path is not a page (then it is a file). */
    boolean get(HttpExchange ex, String path) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> q = Ctx.parseForm(query);
        if (path.equals("/")) {
            html(ex, "一日猫", "<script>var h = location.hash;"
                    + "if (h.indexOf('#/leave-message') == 0) location.replace('/pages/leave-message' + h.substring('#/leave-message'.length));"
                    + "else if (h.indexOf('#/regulations') == 0) location.replace('/pages/regulations');</script>"
                    + "<ul><li><a href='/pages/leave-message'>留言反馈</a></li><li><a href='/pages/regulations'>精品回答计划</a></li>"
                    + "<li><a href='/html/user-agreement.html'>用户协议</a></li><li><a href='/html/privacy-policy.html'>隐私政策</a></li>"
                    + "<li><a href='/join-us/'>加入我们</a></li></ul>");
        } else if (path.equals("/join-us") || STATIC.containsKey(path)) {
            String[] p = STATIC.get(path.equals("/join-us") ? "/join-us/" : path);
            html(ex, p[0], "<p>" + esc(p[1]) + "</p>");
        } else if (path.equals("/pages/leave-message")) {
            synchronized (store) {
                html(ex, "留言反馈", leaveMessage(q.get("token"), null, ex));
            }
        } else if (path.startsWith("/share/")) {
            synchronized (store) {
                String body = share(path.substring("/share/".length()), String.valueOf(q.get("id")));
                if (body == null) return false;
                html(ex, "一日猫", body);
            }
        } else {
            return false;
        }
        return true;
    }

    /** The leave-message form: content and an optional picture (multipart or urlencoded). */
    void post(HttpExchange ex, String path, byte[] body) throws IOException {
        if (!path.equals("/pages/leave-message")) {
            StubServer.send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String token = Ctx.parseForm(ex.getRequestURI().getRawQuery()).get("token");
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> fields = type.startsWith("multipart/form-data")
                ? multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), files)
                : Ctx.parseForm(new String(body, StandardCharsets.UTF_8));
        synchronized (store) {
            JsonObject user = store.userByToken(token);
            String content = String.valueOf(fields.getOrDefault("content", "")).trim();
            String error = user == null ? "请先登录" : content.isEmpty() ? "请填写留言内容" : null;
            if (error == null) {
                JsonObject f = new JsonObject();
                f.addProperty("userId", i(user, "id"));
                f.addProperty("content", content);
                byte[] picture = files.get("picture");
                if (picture != null && picture.length > 0) {
                    String key = "feedback-" + System.currentTimeMillis() + extension(fields.get("picture.filename"));
                    store.objects.put(key, picture);
                    f.addProperty("imageUrl", store.base + "/" + key);
                }
                store.insert("feedback", f);
                ex.getResponseHeaders().set("Location", "/pages/leave-message?token=" + token);
                StubServer.send(ex, 303, "text/plain", new byte[0]);
                return;
            }
            html(ex, "留言反馈", leaveMessage(token, error, ex));
        }
    }

    /**
     * In the app (its user agent has appVersion/) the page offers the app's script bridge `native`:
     * login, copy the WeChat id, back, and a full-screen view of the pictures.
     */
    private String leaveMessage(String token, String error, HttpExchange ex) {
        boolean inApp = String.valueOf(ex.getRequestHeaders().getFirst("User-Agent")).contains("appVersion/");
        JsonObject user = store.userByToken(token);
        if (user == null) {
            return "<p>请先登录一日猫后再留言。</p>" + (inApp ? "<p><button onclick='native.login()'>登录</button></p>" : "");
        }
        StringBuilder sb = new StringBuilder();
        if (inApp) {
            sb.append("<p>官方微信：").append(WECHAT_ID).append(" <button onclick=\"native.copyWxNumber('").append(WECHAT_ID)
                    .append("')\">复制微信号</button> <button onclick='native.goBack()'>返回</button></p>");
        }
        if (error != null) sb.append("<p style='color:#c00'>").append(esc(error)).append("</p>");
        sb.append("<form method='post' enctype='multipart/form-data' action='/pages/leave-message?token=").append(esc(token)).append("'>")
                .append("<p><textarea name='content' rows='4' cols='32' placeholder='说说你的建议或遇到的问题'></textarea></p>")
                .append("<p>图片：<input type='file' name='picture' accept='image/*'></p>")
                .append("<p><button type='submit'>提交留言</button></p></form>")
                .append("<p>留言请遵守<a href='/html/user-agreement.html'>用户协议</a></p><h3>我的留言</h3>");
        List<JsonObject> mine = Store.newestFirst(store.where("feedback", f -> i(f, "userId") == i(user, "id")), "createdAt");
        if (mine.isEmpty()) sb.append("<p>还没有留言</p>");
        StringBuilder all = new StringBuilder();
        for (JsonObject f : mine) {
            if (f.has("imageUrl")) all.append(all.length() == 0 ? "" : ",").append("'").append(s(f, "imageUrl")).append("'");
        }
        int n = 0;
        for (JsonObject f : mine) {
            sb.append("<div style='border-bottom:1px solid #ddd'><p>").append(esc(s(f, "content"))).append("</p>");
            if (f.has("imageUrl")) {
                String preview = inApp ? " onclick=\"native.previewImage('" + s(f, "imageUrl") + "', [" + all + "])\"" : "";
                sb.append("<p><img src='").append(esc(s(f, "imageUrl"))).append("' width='120' alt='留言图片").append(++n).append("'")
                        .append(preview).append("></p>");
            }
            if (f.has("replyContent")) {
                String who = s(store.byId("users", i(f, "replyUserId")), "nickname");
                sb.append("<p style='color:#8D5FA9'>").append(esc(who)).append(" 回复：").append(esc(s(f, "replyContent"))).append("</p>");
            }
            sb.append("</div>");
        }
        return sb.toString();
    }

    /** The page behind a webUrl share link, or null. */
    private String share(String kind, String id) {
        Ctx c = new Ctx(store, new HashMap<>());
        long n;
        try {
            n = Long.parseLong(id);
        } catch (NumberFormatException e) {
            return null;
        }
        JsonObject o;
        String text;
        switch (kind) {
            case "card": {
                JsonObject r = store.byId("cards", n);
                o = r == null ? null : c.views.card(r);
                text = esc(s(o, "overview"));
                break;
            }
            case "cat-circle": o = c.views.postById(n); text = s(o, "content"); break;
            case "cat-prize": o = c.views.prizeById(n); text = s(o, "content"); break;
            case "weekly-selection": o = c.views.weeklyById(n); text = ""; break;
            case "cat-circle-category": o = c.views.topicById(n); text = s(o, "subtitle"); break;
            default: return null;
        }
        if (o == null) return null;
        String title = o.has("title") ? s(o, "title") : s(o.getAsJsonObject("catCircleCategory"), "title");
        String img = s(o, "imageUrl").isEmpty() ? s(o, "cover") : s(o, "imageUrl");
        return "<h2>" + esc(title) + "</h2>" + (img.isEmpty() ? "" : "<p><img src='" + esc(img) + "' width='240'></p>") + "<div>" + text + "</div>";
    }

    private static void html(HttpExchange ex, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        StubServer.send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    private static String extension(String filename) {
        if (filename == null || !filename.contains(".")) return ".png";
        return filename.substring(filename.lastIndexOf('.')).toLowerCase().replaceAll("[^.a-z0-9]", "");
    }

    /** Text fields by name; file parts go to files by name, their file name to fields[name + ".filename"]. */
    static Map<String, String> multipart(byte[] body, String boundary, Map<String, byte[]> files) {
        Map<String, String> fields = new HashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String data = part.substring(split + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = head.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=\"")) {
                files.put(name, bytes);
                fields.put(name + ".filename", head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                fields.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
