/*
 * Each handler works on the shared State lists and the session technician's record. bind_apply
 * rejects a bound technician, an open request or an unknown shop before appending a status-0
 * request that pending later finds. unbind_shop checks the technician's items in the shop's live
 * orders and refuses while one has started but not ended, or while any is unended; otherwise it
 * sets shop_id to 0.
 */
package server;

// Backend stand-in area (see BackendServer): shops (search, info, the technician's bound shop), binding requests
// (bind_applies), unbinding, and file upload (the Qiniu stand-in's target; files kept in "files" and served at
// GET /file/<key>).
import org.json.JSONArray;
import org.json.JSONObject;

class ShopApi {

    static void register(BackendServer s) {
        s.on("shop_search", (x, p) -> {
            String keyword = p.getOrDefault("keyword", "").trim();
            JSONArray r = new JSONArray();
            JSONArray shops = s.state.list("shops");
            for (int i = 0; i < shops.length(); i++) {
                JSONObject sh = shops.getJSONObject(i);
                if (!sh.optString("shop_name").contains(keyword)) continue;
                r.put(new JSONObject(sh.toString()).put("name", sh.optString("shop_name"))
                        .put("address", sh.optString("district") + sh.optString("address"))
                        .put("lat", sh.optDouble("latitude")).put("lng", sh.optDouble("longitude")));
            }
            return BackendServer.ok(r);
        });
        s.on("shop_info", (x, p) -> {
            int id = p.containsKey("shop_id") ? OrderApi.num(p, "shop_id") : x.shopId();
            JSONObject shop = s.state.shop(id), apply = pending(s.state, x.techId);
            JSONArray pros = new JSONArray();
            for (JSONObject pr : s.state.where("projects", "shop_id", id)) pros.put(pr);
            if (apply != null) {
                JSONObject to = s.state.shop(apply.optInt("shop_id"));
                apply = new JSONObject(apply.toString()).put("shop_name", to == null ? "" : to.optString("shop_name"));
            }
            return BackendServer.ok(new JSONObject().put("shop", shop == null ? JSONObject.NULL : shop)
                    .put("projects", pros).put("apply", apply == null ? JSONObject.NULL : apply));
        });
        s.on("bind_shop_list", (x, p) -> {
            JSONObject shop = s.state.shop(x.shopId());
            return BackendServer.ok(shop == null ? new JSONArray() : new JSONArray().put(shop));
        });
        s.on("bind_apply", (x, p) -> {
            int id = OrderApi.num(p, "shop_id");
            if (x.shopId() != 0) return x.shopId() == id ? BackendServer.err(-15, "已经绑定过该店铺") : BackendServer.err(-14, "该技师已经绑定其他店铺");
            if (pending(s.state, x.techId) != null) return BackendServer.err(-40, "已存在绑定申请记录");
            if (s.state.shop(id) == null) return BackendServer.err(-35, "没有这个商户");
            JSONArray pics = new JSONArray();
            for (String pic : p.getOrDefault("pics", "").split(",")) if (!pic.trim().isEmpty()) pics.put(pic.trim());
            JSONObject apply = new JSONObject().put("apply_id", s.state.nextId("bind_applies", "apply_id")).put("tech_id", x.techId)
                    .put("shop_id", id).put("status", 0).put("pics", pics).put("create_time", System.currentTimeMillis());
            s.state.list("bind_applies").put(apply);
            return BackendServer.ok(apply);
        });
        s.on("unbind_shop", (x, p) -> {
            boolean open = false;
            for (JSONObject o : s.state.where("orders", "shop_id", x.shopId())) {
                JSONObject it = OrderApi.item(o, x.techId, p);
                if (it == null || !OrderApi.live(o)) continue;
                if (it.optLong("real_start_time") > 0 && it.optLong("real_end_time") == 0) return BackendServer.err(-76, "技师上钟状态，不能解绑");
                open |= it.optLong("real_end_time") == 0;
            }
            if (open) return BackendServer.err(-78, "还有未完成订单，不能解绑");
            x.tech.put("shop_id", 0);
            return BackendServer.ok(null);
        });
        s.on("upload", (x, p) -> {
            String name = p.getOrDefault("name", "file").replaceAll("[^A-Za-z0-9._-]", "_");
            String key = "upload/" + s.state.nextId("files", "id") + "_" + name;
            s.state.list("files").put(new JSONObject().put("id", s.state.nextId("files", "id")).put("key", key)
                    .put("data", p.getOrDefault("file", "")));
            return BackendServer.ok(new JSONObject().put("key", key));
        });
    }

    /** The technician's binding request still waiting for the shop, or null. */
    static JSONObject pending(State st, int techId) {
        for (JSONObject a : st.where("bind_applies", "tech_id", techId)) if (a.optInt("status") == 0) return a;
        return null;
    }
}
