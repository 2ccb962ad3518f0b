// Part of the stand-in for the app's backend: module "report" (reports of comments and posts).
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.Store.i;

class ReportApi implements Api {
    /** report type -> what reportId points at: 1 card comment, 2 post, 3 post comment, 4 weekly comment, 5 prize comment */
    static final String[] KINDS = {"", "card", "catCircle", "catCircle", "weeklySelection", "catPrize"};

    @Override
    public Res handle(String route, Ctx c) {
        if (!route.equals("report/create")) return null;
        if (c.user == null) return Res.needLogin();
        int type = (int) c.num("type");
        long target = c.num("reportId");
        JsonObject reason = c.store.byId("reportTypes", c.num("reportTypeId"));
        if (type < 1 || type > 5) return Res.bad("举报类型不正确");
        if (reason == null) return Res.bad("请选择举报原因");
        JsonObject row = type == 2 ? c.store.byId("catCircles", target) : c.store.byId("comments", target);
        if (row == null || (type != 2 && !Store.s(row, "targetType").equals(KINDS[type]))) return Res.notFound("举报的内容");
        if (c.store.count("reports", r -> i(r, "userId") == c.userId() && i(r, "type") == type && i(r, "reportId") == target) > 0) {
            return Res.bad("你已经举报过了");
        }
        JsonObject r = new JsonObject();
        r.addProperty("userId", c.userId());
        r.addProperty("type", type);
        r.addProperty("reportId", target);
        r.addProperty("reportTypeId", i(reason, "id"));
        r.add("title", reason.get("title"));
        return Res.ok(c.store.insert("reports", r).deepCopy(), "举报成功，我们会尽快处理");
    }
}
