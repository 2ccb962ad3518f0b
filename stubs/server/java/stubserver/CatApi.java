// Part of the stand-in for the app's backend: module "cat" (a user's cat profile and the breed list).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stubserver.Store.i;

class CatApi implements Api {
    @Override
    public Res handle(String route, Ctx c) {
        switch (route) {
            case "cat/info": {
                JsonObject cat = c.store.byId("cats", c.num("catId"));
                return cat == null ? Res.notFound("猫咪") : Res.ok(cat(c, cat));
            }
            case "cat/save": return save(c);
            case "cat/breed-index-list": {
                JsonObject o = new JsonObject();
                JsonArray pastoral = new JsonArray();
                JsonArray breeds = new JsonArray();
                for (JsonObject b : c.store.all("catBreeds")) (i(b, "isPastoral") == 1 ? pastoral : breeds).add(breed(b));
                o.add("pastoralCatList", pastoral);
                o.add("breedCatList", breeds);
                return Res.ok(o);
            }
            default: return null;
        }
    }

    /** CatBreedBean */
    static JsonObject breed(JsonObject b) {
        JsonObject o = new JsonObject();
        o.add("catBreedId", b.get("id"));
        Views.copy(b, o, "name", "icon", "isHot", "isPastoral", "parentId");
        return o;
    }

    /** CatInfoBean */
    static JsonObject cat(Ctx c, JsonObject cat) {
        JsonObject o = new JsonObject();
        o.add("catId", cat.get("id"));
        Views.copy(cat, o, "userId", "avatar", "nickname", "signature", "birthday", "gender", "isSterilized", "catBreedId", "createdAt");
        JsonObject b = c.store.byId("catBreeds", i(cat, "catBreedId"));
        o.add("catBreed", Views.orNull(b == null ? null : breed(b)));
        return o;
    }

    /** New cat of the caller, or an edit of the caller's cat when catId is given. */
    private Res save(Ctx c) {
        if (c.user == null) return Res.needLogin();
        if (!c.has("nickname")) return Res.bad("请填写猫咪的名字");
        if (c.num("catBreedId") != 0 && c.store.byId("catBreeds", c.num("catBreedId")) == null) return Res.notFound("品种");
        JsonObject cat;
        if (c.has("catId")) {
            cat = c.store.byId("cats", c.num("catId"));
            if (cat == null) return Res.notFound("猫咪");
            if (i(cat, "userId") != c.userId()) return Res.bad("只能修改自己的猫咪");
        } else {
            cat = new JsonObject();
            cat.addProperty("userId", c.userId());
            c.store.insert("cats", cat);
        }
        if (c.has("avatar") || !cat.has("avatar")) cat.addProperty("avatar", c.str("avatar")); // no new picture: the old one stays
        cat.addProperty("nickname", c.str("nickname"));
        cat.addProperty("signature", c.str("signature"));
        for (String f : new String[]{"catBreedId", "birthday", "isSterilized", "gender"}) cat.addProperty(f, c.num(f));
        return Res.ok(cat(c, cat), "保存成功");
    }
}
