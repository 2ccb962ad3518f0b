// Part of the stand-in for the app's backend: module "user" (SMS login, oauth, profile, logout, like count, DIY card).
package stubserver;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.UUID;

import static stubserver.Store.i;
import static stubserver.Store.s;

class UserApi implements Api {
    static final String REVIEW_PHONE = "10000000000";
    static final String REVIEW_CODE = "1234";
    static final long CODE_TTL = 5 * 60;
    private final SecureRandom random = new SecureRandom();

    @Override
    public Res handle(String route, Ctx c) {
        switch (route) {
            case "sms/get": return smsGet(c);
            case "user/sms-login": return smsLogin(c);
            case "user/oauth": return oauth(c);
            case "user/info": return c.user == null ? Res.needLogin() : Res.ok(c.views.account(c.user, null));
            case "user/update": return update(c);
            case "user/logout": return logout(c);
            case "user/like-count": return likeCount(c);
            case "user-card/save": return saveUserCard(c);
            default: return null;
        }
    }

    /**
     * The app sends tel = Signature.encode(phone): each char + 2 + 2*index, reversed, URL-encoded.
     * The server keeps codes under that text and encodes the plain login phone the same way.
     */
    static String encodePhone(String phone) {
        StringBuilder sb = new StringBuilder();
        for (int k = phone.length() - 1; k >= 0; k--) sb.append((char) (phone.charAt(k) + 2 + 2 * k));
        try {
            return URLEncoder.encode(sb.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private Res smsGet(Ctx c) {
        String tel = c.str("tel");
        if (tel.isEmpty()) return Res.bad("手机号不能为空");
        long code = random.nextInt(10000);
        c.store.smsCodes.put(tel, new long[]{code, Store.now() + CODE_TTL});
        System.out.println("[stub-server] SMS code " + String.format("%04d", code) + " for tel " + tel + " (valid 5 min)");
        return Res.done("验证码已发送");
    }

    private Res smsLogin(Ctx c) {
        String phone = c.str("username");
        String code = c.str("code");
        if (phone.isEmpty()) return Res.bad("手机号不能为空");
        if (code.isEmpty()) return Res.bad("验证码不能为空");
        if (!(phone.equals(REVIEW_PHONE) && code.equals(REVIEW_CODE))) {
            long[] sent = c.store.smsCodes.get(encodePhone(phone));
            if (sent == null || !String.format("%04d", sent[0]).equals(code)) return Res.fail(2005, "验证码错误！");
            if (sent[1] < Store.now()) return Res.fail(2004, "验证码已过期！");
            c.store.smsCodes.remove(encodePhone(phone));
        }
        JsonObject u = null;
        for (JsonObject r : c.store.all("users")) if (s(r, "phone").equals(phone)) u = r;
        if (u == null) {
            u = new JsonObject();
            u.addProperty("phone", phone);
            u.addProperty("nickname", "喵友" + phone.substring(Math.max(0, phone.length() - 4)));
            u.addProperty("avatar", c.store.base + "/media/avatar.png");
            c.store.insert("users", u);
        }
        return Res.ok(c.views.account(u, newToken(c, u)), "登录成功");
    }

    /** Third-party login: the server cannot check it; find or create by (userType, openId). */
    private Res oauth(Ctx c) {
        String openId = c.str("openId");
        long type = c.num("userType");
        if (openId.isEmpty() || type == 0) return Res.bad("登录信息不完整");
        JsonObject u = null;
        for (JsonObject r : c.store.all("users")) if (i(r, "userType") == type && s(r, "openId").equals(openId)) u = r;
        if (u == null) {
            u = new JsonObject();
            u.addProperty("userType", type);
            u.addProperty("openId", openId);
            u.addProperty("unionId", c.str("unionId"));
            u.addProperty("nickname", c.has("nickname") ? c.str("nickname") : "喵友");
            u.addProperty("avatar", c.has("avatar") ? c.str("avatar") : c.store.base + "/media/avatar.png");
            c.store.insert("users", u);
        }
        return Res.ok(c.views.account(u, newToken(c, u)), "登录成功");
    }

    private String newToken(Ctx c, JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        c.store.tokens.put(token, (int) i(u, "id"));
        return token;
    }

    private Res update(Ctx c) {
        if (c.user == null) return Res.needLogin();
        if (c.form.containsKey("nickname")) {
            String name = c.str("nickname");
            if (name.isEmpty()) return Res.bad("昵称不能为空");
            if (name.length() > 16) return Res.bad("昵称不能超过16个字");
            if (name.toLowerCase().contains("admin") || name.contains("管理员")) return Res.bad("昵称包含不合规则的文字");
            c.user.addProperty("nickname", name);
        } else if (c.has("avatar")) {
            c.user.addProperty("avatar", c.str("avatar"));
        } else {
            return Res.bad("没有要修改的内容");
        }
        return Res.ok(c.views.account(c.user, null), "修改成功");
    }

    private Res logout(Ctx c) {
        c.store.tokens.remove(c.str("token"));
        return Res.done("退出成功");
    }

    /** Likes that others gave to the caller's posts and comments ("小鱼干"). */
    private Res likeCount(Ctx c) {
        if (c.user == null) return Res.needLogin();
        long me = c.userId();
        int n = c.store.count("likes", l -> i(l, "userId") != me && ownerOf(c.store, l) == me);
        JsonObject o = new JsonObject();
        o.addProperty("likeCount", n);
        return Res.ok(o);
    }

    /** Author of the thing a like is on (0 for cards and cat prizes, which have none). */
    static long ownerOf(Store store, JsonObject like) {
        String type = s(like, "targetType");
        if (type.equals("catCircle")) return i(store.byId("catCircles", i(like, "targetId")), "userId");
        if (type.endsWith("Comment")) return i(store.byId("comments", i(like, "targetId")), "userId");
        return 0;
    }

    /** "DIY my calendar": the user's own picture and text on a card. */
    private Res saveUserCard(Ctx c) {
        if (c.user == null) return Res.needLogin();
        if (c.store.byId("cards", c.num("cardId")) == null) return Res.notFound("卡片");
        if (!c.has("imageUrl")) return Res.bad("请上传图片");
        JsonObject r = new JsonObject();
        r.addProperty("userId", c.userId());
        r.addProperty("cardId", c.num("cardId"));
        r.addProperty("imageUrl", c.str("imageUrl"));
        r.addProperty("overview", c.str("overview"));
        return Res.ok(c.store.insert("userCards", r).deepCopy(), "保存成功");
    }
}
