package server;

// Backend stand-in area (see BackendServer): the technician's orders. An order (seed "orders") holds its tech items
// ("items": one per technician per project, with real times, add_clock, select_type, evaluated and goods); rows and
// details are built in the shapes OrderUtils.parseTechOrders / parseOrder read. An order is done when every item has
// clocked out; live orders are order_status 0 and not done.
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.util.SignUtil2;

class OrderApi {

    static void register(BackendServer s) {
        s.on("tech_orders", (x, p) -> {
            boolean history = "1".equals(p.get("mode"));
            List<JSONObject> rows = new ArrayList<>();
            JSONArray orders = s.state.list("orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i);
                for (JSONObject it : items(o)) {
                    if (it.optInt("tech_id") != x.techId) continue;
                    boolean old = o.optInt("order_status") != 0 || done(o);
                    if (old == history) rows.add(techOrder(s.state, o, it));
                }
            }
            rows.sort((a, b) -> (history ? -1 : 1) * Long.compare(a.optLong("reserve_time"), b.optLong("reserve_time")));
            return BackendServer.ok(new JSONArray(rows));
        });
        s.on("order_detail", (x, p) -> {
            String id = p.getOrDefault("order_id", "");
            String mac = SignUtil2.sign(id + p.get("tech_id") + p.get("token") + p.get("time") + "YOUR_MAC_SALT");
            if (!mac.equals(p.get("mac"))) return BackendServer.err(-80, "数据错误");
            JSONObject o = s.state.order(Integer.parseInt(id.trim()));
            if (o == null) return BackendServer.err(-55, "订单不存在");
            return BackendServer.ok(detail(s.state, o)).put("pros", pros(s.state, o));
        });
        s.on("clock_in", (x, p) -> {
            JSONObject o = s.state.order(num(p, "order_id")), it = item(o, x.techId, p);
            if (it == null) return BackendServer.err(-55, "订单不存在");
            if (it.optLong("real_start_time") > 0) return BackendServer.err(-49, "已上过钟");
            if (o.optInt("is_on_site") == 0 && o.optInt("room_id") == 0) return BackendServer.err(-97, "未安排包间");
            long now = System.currentTimeMillis();
            it.put("real_start_time", now);
            if (o.optLong("real_start_time") == 0) o.put("real_start_time", now);
            return BackendServer.ok(null);
        });
        s.on("clock_out", (x, p) -> {
            JSONObject o = s.state.order(num(p, "order_id")), it = item(o, x.techId, p);
            if (it == null) return BackendServer.err(-55, "订单不存在");
            if (it.optLong("real_start_time") == 0) return BackendServer.err(-53, "订单未完成");
            if (it.optLong("real_end_time") > 0) return BackendServer.err(-50, "技师已下钟");
            long now = System.currentTimeMillis();
            it.put("real_end_time", now);
            if (done(o)) o.put("real_end_time", now).put("end_time", now);
            return BackendServer.ok(null);
        });
        s.on("add_clock", (x, p) -> {
            JSONObject o = s.state.order(num(p, "order_id")), it = item(o, x.techId, p);
            if (it == null) return BackendServer.err(-55, "订单不存在");
            if (it.optLong("real_start_time") == 0 || it.optLong("real_end_time") > 0) return BackendServer.err(-60, "请在上钟后加钟");
            it.put("add_clock", it.optInt("add_clock") + 1);
            return BackendServer.ok(new JSONObject().put("add_clock", it.optInt("add_clock")));
        });
        s.on("shop_goods", (x, p) -> {
            JSONObject o = s.state.order(num(p, "order_id")), it = item(o, x.techId, p);
            if (it == null) return BackendServer.err(-55, "订单不存在");
            JSONArray r = new JSONArray();
            for (JSONObject g : s.state.where("goods", "shop_id", o.optInt("shop_id"))) {
                JSONObject c = new JSONObject(g.toString()).put("good_num", 0);
                for (JSONObject og : goods(it)) if (og.optInt("good_id") == g.optInt("good_id")) c.put("good_num", og.optInt("good_num"));
                r.put(c);
            }
            return BackendServer.ok(r);
        });
        s.on("save_goods", (x, p) -> {
            JSONObject o = s.state.order(num(p, "order_id")), it = item(o, x.techId, p);
            if (it == null) return BackendServer.err(-55, "订单不存在");
            if (o.optInt("is_on_site") == 1) return BackendServer.err(-77, "上门订单不可加小项");
            JSONArray in = new JSONArray(p.getOrDefault("goods", "[]")), kept = new JSONArray();
            for (int i = 0; i < in.length(); i++) {
                JSONObject g = in.getJSONObject(i), def = s.state.find("goods", "good_id", g.optInt("good_id"));
                int n = g.optInt("good_num", -1);
                if (def == null || def.optInt("shop_id") != o.optInt("shop_id") || n < 0 || n > def.optInt("max", Integer.MAX_VALUE)
                        || n > 0 && n < def.optInt("min")) return BackendServer.err(-91, "小项数量不正确");
                if (n > 0) kept.put(new JSONObject().put("good_id", def.optInt("good_id")).put("good_num", n));
            }
            it.put("goods", kept);
            return BackendServer.ok(new JSONObject().put("price", price(s.state, o)));
        });
        s.on("free_rooms", (x, p) -> {
            JSONObject o = s.state.order(num(p, "order_id"));
            int shop = o == null ? x.shopId() : o.optInt("shop_id");
            JSONArray r = new JSONArray();
            for (JSONObject room : s.state.where("rooms", "shop_id", shop))
                if (taken(s.state, room.optInt("room_id"), o) == null) r.put(room);
            return BackendServer.ok(r);
        });
        s.on("change_room", (x, p) -> {
            JSONObject o = s.state.order(num(p, "order_id"));
            if (o == null || item(o, x.techId, p) == null) return BackendServer.err(-55, "订单不存在");
            JSONObject room = s.state.find("rooms", "room_id", num(p, "room_id"));
            if (room == null || room.optInt("shop_id") != o.optInt("shop_id")) return BackendServer.err(-65, "房间错误");
            if (taken(s.state, room.optInt("room_id"), o) != null) return BackendServer.err(-66, "包间被占用");
            o.put("room_id", room.optInt("room_id"));
            return BackendServer.ok(room);
        });
        s.on("evaluate", (x, p) -> {
            JSONObject o = s.state.order(num(p, "order_id")), it = item(o, x.techId, p);
            if (it == null) return BackendServer.err(-55, "订单不存在");
            if (it.optInt("evaluated") == 1) return BackendServer.err(-17, "请勿重复评价");
            if (it.optLong("real_end_time") == 0) return BackendServer.err(-53, "订单未完成");
            it.put("evaluated", 1);
            s.state.list("evaluations").put(new JSONObject().put("eval_id", s.state.nextId("evaluations", "eval_id"))
                    .put("user_id", o.optInt("user_id")).put("tech_id", x.techId).put("order_id", o.optInt("order_id"))
                    .put("score", num(p, "score")).put("content", p.getOrDefault("content", ""))
                    .put("create_time", System.currentTimeMillis()));
            return BackendServer.ok(null);
        });
        s.on("user_evaluations", (x, p) -> {
            JSONArray r = new JSONArray();
            for (JSONObject e : s.state.where("evaluations", "user_id", p.getOrDefault("user_id", "").trim())) {
                JSONObject t = s.state.tech(e.optInt("tech_id"));
                r.put(new JSONObject(e.toString()).put("tech_name", t == null ? "" : t.optString("name"))
                        .put("avatar", t == null ? "" : t.optString("avatar")));
            }
            return r.length() == 0 ? BackendServer.err(-18, "没有相关评价") : BackendServer.ok(r);
        });
    }

    static int num(java.util.Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<JSONObject> items(JSONObject o) {
        return list(o.optJSONArray("items"));
    }

    static List<JSONObject> goods(JSONObject item) throws Exception {
        if (item.optJSONArray("goods") == null) item.put("goods", new JSONArray());
        return list(item.optJSONArray("goods"));
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> r = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) r.add(a.optJSONObject(i));
        return r;
    }

    /** The session technician's item of the order (the given project_id when the tech has several). */
    static JSONObject item(JSONObject o, int techId, java.util.Map<String, String> p) {
        if (o == null) return null;
        JSONObject first = null;
        for (JSONObject it : items(o)) {
            if (it.optInt("tech_id") != techId) continue;
            if (String.valueOf(it.optInt("project_id")).equals(p.get("project_id"))) return it;
            if (first == null) first = it;
        }
        return first;
    }

    static boolean done(JSONObject o) {
        for (JSONObject it : items(o)) if (it.optLong("real_end_time") == 0) return false;
        return true;
    }

    static boolean live(JSONObject o) {
        return o.optInt("order_status") == 0 && !done(o);
    }

    /** Another live order in that room, or null. */
    static JSONObject taken(State st, int roomId, JSONObject except) {
        for (JSONObject o : st.where("orders", "room_id", roomId)) if (o != except && live(o)) return o;
        return null;
    }

    /** The entity, or an empty object when absent (so its fields read as defaults). */
    static JSONObject get(State st, String list, String key, int id) {
        JSONObject o = st.find(list, key, id);
        return o == null ? new JSONObject() : o;
    }

    static double projectPrice(State st, JSONObject it) {
        return it.has("projectprice") ? it.optDouble("projectprice") : get(st, "projects", "project_id", it.optInt("project_id")).optDouble("price", 0);
    }

    /** Project prices with added clocks plus the goods. */
    static double price(State st, JSONObject o) throws Exception {
        double sum = 0;
        for (JSONObject it : items(o)) {
            sum += projectPrice(st, it) * (1 + it.optInt("add_clock"));
            for (JSONObject g : goods(it)) sum += g.optInt("good_num") * get(st, "goods", "good_id", g.optInt("good_id")).optDouble("price", 0);
        }
        return sum;
    }

    /** Absent, "" and 0 are sent as JSON null (the parsers test for "null"). */
    private static Object nul(JSONObject o, String key) {
        Object v = o.opt(key);
        return v == null || "".equals(v) || v instanceof Number && ((Number) v).doubleValue() == 0 ? JSONObject.NULL : v;
    }

    /** One row of the technician's order list (OrderUtils.parseTechOrder). */
    static JSONObject techOrder(State st, JSONObject o, JSONObject it) throws Exception {
        JSONObject pro = get(st, "projects", "project_id", it.optInt("project_id")), room = get(st, "rooms", "room_id", o.optInt("room_id"));
        long start = it.optLong("real_start_time"), end = it.optLong("real_end_time"), from = start > 0 ? start : o.optLong("reserve_time");
        JSONObject r = new JSONObject().put("tech_start_time", from)
                .put("tech_end_time", end > 0 ? end : from + pro.optInt("during") * 60000L * (1 + it.optInt("add_clock")))
                .put("id", it.optInt("id")).put("tech_order_type", end > 0 ? 2 : start > 0 ? 1 : 0)
                .put("project_id", it.optInt("project_id")).put("add_clock", it.optInt("add_clock")).put("evaluated", it.optInt("evaluated"))
                .put("room_id", room.optInt("room_id")).put("room_no", room.optString("room_no")).put("room_name", room.optString("room_name"))
                .put("during", pro.optInt("during")).put("project_name", pro.optString("project_name"));
        for (String k : new String[]{"order_id", "order_type", "type", "order_status", "pay_status", "is_on_site"}) r.put(k, o.optInt(k));
        r.put("reserve_time", o.optLong("reserve_time"));
        if (o.optInt("is_on_site") == 1) {
            for (String k : new String[]{"province", "city", "district", "address", "door_no", "onsite_name", "onsite_phone", "latitude", "longitude"})
                r.put(k, nul(o, k));
            r.put("onsite_gender", o.optInt("gender"));
        }
        if (o.optInt("type") == 0) user(st, o, r);
        return r;
    }

    private static void user(State st, JSONObject o, JSONObject r) throws Exception {
        JSONObject u = get(st, "customers", "user_id", o.optInt("user_id"));
        r.put("user_id", o.optInt("user_id")).put("avatar", u.optString("avatar")).put("level", u.optInt("level"))
                .put("rate", u.optString("rate", "0")).put("nick", u.optString("nick"))
                .put("contact_phone", o.optString("contact_phone", u.optString("phone")));
    }

    /** The order itself (OrderUtils.parseOrder's first argument). */
    static JSONObject detail(State st, JSONObject o) throws Exception {
        JSONObject r = new JSONObject(o.toString()), room = get(st, "rooms", "room_id", o.optInt("room_id")), shop = get(st, "shops", "shop_id", o.optInt("shop_id"));
        r.remove("items");
        for (String k : new String[]{"end_time", "real_end_time", "real_start_time", "onsite_phone", "latitude", "longitude"}) r.put(k, nul(o, k));
        for (String k : new String[]{"pay_status", "order_status", "order_type", "deposit_paytype", "rest_paytype", "is_on_site", "gender"}) r.put(k, o.optInt(k));
        for (String k : new String[]{"deposit", "refund_user_amt", "refund_merc_amt"}) r.put(k, o.optDouble(k, 0));
        for (String k : new String[]{"redpacket_amt", "rest_redpacket_amt"}) r.put(k, o.optString(k, "0"));
        for (String k : new String[]{"nick", "people_num", "onsite_name", "province", "city", "district", "address", "door_no"}) r.put(k, o.optString(k, ""));
        r.put("price", price(st, o)).put("shop_name", shop.optString("shop_name")).put("room_id", room.optInt("room_id"))
                .put("room_no", room.optString("room_no")).put("contact_phone", o.optString("contact_phone", shop.optString("phone")))
                .put("user_id", o.optString("user_id", "0")).put("create_time", o.optLong("create_time", o.optLong("reserve_time")));
        if (o.optInt("type") == 0) user(st, o, r);
        return r;
    }

    /** The order's projects, each with its technicians (OrderUtils.parseOrder's second argument). */
    static JSONArray pros(State st, JSONObject o) throws Exception {
        JSONArray r = new JSONArray();
        JSONObject byProject = new JSONObject();
        for (JSONObject it : items(o)) {
            String pid = String.valueOf(it.optInt("project_id"));
            if (!byProject.has(pid)) {
                JSONObject pro = get(st, "projects", "project_id", it.optInt("project_id"));
                JSONObject entry = new JSONObject().put("techs", new JSONArray()).put("pro", new JSONObject().put("project_id", it.optInt("project_id"))
                        .put("project_name", pro.optString("project_name")).put("logo", pro.optString("logo")).put("during", pro.optInt("during")));
                byProject.put(pid, entry);
                r.put(entry);
            }
            JSONObject t = get(st, "technicians", "tech_id", it.optInt("tech_id"));
            JSONArray goods = new JSONArray();
            for (JSONObject g : goods(it)) {
                JSONObject def = get(st, "goods", "good_id", g.optInt("good_id"));
                goods.put(new JSONObject().put("good_id", g.optInt("good_id")).put("good_num", g.optInt("good_num"))
                        .put("name", def.optString("name")).put("img", def.optString("img")).put("price", def.optString("price")));
            }
            byProject.getJSONObject(pid).getJSONArray("techs").put(new JSONObject()
                    .put("projectprice", projectPrice(st, it)).put("add_clock", it.optInt("add_clock")).put("tech_no", nul(t, "tech_no"))
                    .put("real_start_time", nul(it, "real_start_time")).put("real_end_time", nul(it, "real_end_time"))
                    .put("select_type", nul(it, "select_type")).put("gender", t.optInt("gender")).put("tech_name", t.optString("name"))
                    .put("tech_id", it.optInt("tech_id")).put("id", it.optInt("id")).put("order_id", o.optInt("order_id"))
                    .put("evaluated", it.optInt("evaluated")).put("avatar", t.optString("avatar"))
                    .put("contact_phone", t.optString("phone")).put("ordergoods", goods));
        }
        return r;
    }
}
