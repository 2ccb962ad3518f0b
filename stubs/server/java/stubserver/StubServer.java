// Part of the stand-in for the app's backend: the HTTP server, the router and the test hooks.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves every path on 127.0.0.1: POST /v1/module/controller/action (the API, form-encoded,
 * always HTTP 200 with {status, message, data, page}), PUT/GET of uploaded objects (OSS),
 * /media/NAME (seed images) and the plain web pages the app opens.
 */
public class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final Store store;
    final Path home;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<String, Api> modules = new HashMap<>();
    private final OssFiles oss;
    private final Pages pages;
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    private volatile String[] lastCall;

    /** Binds 127.0.0.1:port (0 = any free port) and loads stubs/server/seed.json. */
    public StubServer(int port) throws IOException {
        home = Paths.get(System.getProperty("stubserver.home", "stubs/server"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(Store.readSeed(home.resolve("seed.json")), baseUrl());
        modules.put("user", new UserApi());
        modules.put("config", new ConfigApi());
        modules.put("activity", new ActivityApi());
        modules.put("card", new CardApi());
        modules.put("catCircle", new CatCircleApi());
        modules.put("catPrize", new CatPrizeApi());
        modules.put("weeklySelection", new WeeklySelectionApi());
        modules.put("favorite", new FavoriteApi());
        modules.put("report", new ReportApi());
        modules.put("contribution", new ContributionApi());
        modules.put("message", new MessageApi());
        modules.put("cat", new CatApi());
        oss = new OssFiles(store, home.resolve("media"));
        pages = new Pages(store);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** True while a request is being answered (the host waits for the app's requests before it goes on). */
    public boolean busy() {
        return inFlight.get() > 0;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---- test hooks: they set state the way an admin would, or read what was stored ----

    public void setMaintenance(boolean on) {
        synchronized (store) {
            store.maintenance = on;
        }
    }

    /** The code last sent to this (plain) phone number, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            long[] c = store.smsCodes.get(UserApi.encodePhone(phone));
            return c == null ? null : String.format("%04d", c[0]);
        }
    }

    /** Makes the code sent to this phone expired. */
    public void expireSmsCode(String phone) {
        synchronized (store) {
            long[] c = store.smsCodes.get(UserApi.encodePhone(phone));
            if (c != null) c[1] = Store.now() - 1;
        }
    }

    /** Logs a token out, as an expired session. */
    public void expireToken(String token) {
        synchronized (store) {
            store.tokens.remove(token);
        }
    }

    /** Adopts a contribution (type 1 card, 2 cat prize): its author gets a notification. */
    public void adoptContribution(int type, long id) {
        synchronized (store) {
            JsonObject r = store.byId(type == 1 ? "cardContributions" : "catPrizeContributions", id);
            if (r != null) {
                r.addProperty("status", 2);
                r.addProperty("adoptedAt", Store.now());
            }
        }
    }

    /** Answers a feedback message as the official account (user 1). */
    public void replyFeedback(long feedbackId, String content) {
        synchronized (store) {
            JsonObject f = store.byId("feedback", feedbackId);
            if (f != null) {
                f.addProperty("replyContent", content);
                f.addProperty("replyUserId", 1);
                f.addProperty("repliedAt", Store.now());
            }
        }
    }

    /** Releases a new issue of a cat prize category now, made like its newest one (as an editor would); returns its id. */
    public long releasePrize(int category, String issue) {
        synchronized (store) {
            JsonObject p = CatPrizeApi.released(new Ctx(store, new HashMap<>()), category).get(0).deepCopy();
            p.remove("id");
            p.addProperty("issue", issue);
            p.addProperty("releasedAt", Store.now());
            p.addProperty("createdAt", Store.now());
            p.addProperty("readCount", 0);
            return Store.i(store.insert("catPrizes", p), "id");
        }
    }

    /** Sends a system notification to every user. */
    public void addNotice(String title, String content) {
        synchronized (store) {
            JsonObject n = new JsonObject();
            n.addProperty("title", title);
            n.addProperty("content", content);
            n.addProperty("userId", 0);
            store.insert("notices", n);
        }
    }

    /** Publishes a new day now, made like the newest one but with no cards yet (as the editors would). */
    public void addDay() {
        synchronized (store) {
            JsonObject day = Store.newestFirst(new java.util.ArrayList<>(store.all("activities")), "releasedAt").get(0).deepCopy();
            day.remove("id");
            day.addProperty("releasedAt", Store.now());
            store.insert("activities", day);
        }
    }

    /** Publishes a calendar card (category 1, type 1) on the newest day, as the editors would; returns its id. */
    public long addCalendarCard(String title) {
        synchronized (store) {
            JsonObject day = Store.newestFirst(new java.util.ArrayList<>(store.all("activities")), "releasedAt").get(0);
            JsonObject r = new JsonObject();
            r.add("activityId", day.get("id"));
            r.addProperty("cardTypeId", 1);
            r.addProperty("cardCategoryId", 1);
            r.addProperty("title", title);
            r.addProperty("overview", title);
            r.addProperty("imageUrl", store.base + "/media/calendar.png");
            r.addProperty("author", "一日猫");
            r.add("solarTermDate", day.get("releasedAt"));
            return Store.i(store.insert("cards", r), "id");
        }
    }

    /** A copy of a table as JSON text (e.g. "catCircles", "comments", "likes", "feedback"). */
    public String table(String name) {
        synchronized (store) {
            JsonArray a = new JsonArray();
            for (JsonObject r : store.all(name)) a.add(r.deepCopy());
            return GSON.toJson(a);
        }
    }

    /** The last API call as received: its path, its "sign" header and its form body. */
    public String[] lastCall() {
        return lastCall;
    }

    /** The bytes stored under an uploaded object key, or null. */
    public byte[] uploaded(String key) {
        synchronized (store) {
            return store.objects.get(key);
        }
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            String method = ex.getRequestMethod();
            String path = Ctx.decode(ex.getRequestURI().getRawPath());
            byte[] body = readBody(ex.getRequestBody());
            if (method.equals("PUT")) {
                oss.put(ex, path, body);
            } else if (method.equals("POST") && isApi(path)) {
                lastCall = new String[]{path, ex.getRequestHeaders().getFirst("sign"), new String(body, StandardCharsets.UTF_8)};
                sendJson(ex, api(path, new String(body, StandardCharsets.UTF_8)));
            } else if (method.equals("POST")) {
                pages.post(ex, path, body);
            } else if (!pages.get(ex, path)) {
                oss.get(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            inFlight.decrementAndGet();
        }
    }

    /** v1 paths, and the two old-style paths a built screen (CatCircleCategoryListActivity) still calls. */
    private static boolean isApi(String path) {
        return path.startsWith("/v1/") || path.equals("/cat-circle-category/list") || path.equals("/cat-circle/unread-message-count");
    }

    JsonObject api(String path, String body) {
        Map<String, String> form = Ctx.parseForm(body);
        String[] seg = path.replaceFirst("^/v1/", "").replaceAll("^/+", "").split("/");
        String module = seg.length == 3 ? seg[0] : "legacy";
        String route = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : path;
        synchronized (store) {
            Ctx c = new Ctx(store, form);
            Res res;
            if (store.maintenance) {
                res = Res.fail(Res.MAINTAIN, "系统维护中，请稍后再试");
            } else if (module.equals("legacy")) {
                res = route.startsWith("cat-circle-category") ? CatCircleApi.legacyList(c) : MessageApi.legacyUnread(c);
            } else {
                Api api = modules.get(module);
                res = api == null ? null : api.handle(route, c);
                if (res == null) res = Res.fail(Res.NOT_FOUND, "接口不存在");
            }
            if (res.status != Res.OK && isList(route)) {
                res.data = new JsonArray();
                res.page = Res.page(0, c.pageSize(), 0);
            }
            return res.envelope().deepCopy();
        }
    }

    /** Routes whose data is an array (failures then carry [] too). */
    private static boolean isList(String route) {
        String action = route.substring(route.indexOf('/') + 1);
        return (action.startsWith("list") || action.endsWith("-list") || action.equals("index")) && !action.equals("breed-index-list");
    }

    static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Starts on the port given as the first argument (default 8080) and blocks. */
    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println("stub server at " + s.baseUrl());
        Thread.currentThread().join();
    }
}
