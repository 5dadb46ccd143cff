package server;

// Backend stand-in area (see BackendServer): the attendance grid's ranges for the session technician (orderdata from
// its live-state order items, stopdata from "pauses" with off_id, offdata from approved leave, shopdata the shop's hours
// today, closing after midnight when close_time <= open_time), pauses (set_pause / cancel_pause) and pre-arrangement
// (arrange_techs / set_arrange: one technician per sex, kept on the technician as arrange_0 / arrange_1).
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;

class AttendanceApi {

    static void register(BackendServer s) {
        s.on("attendance", (x, p) -> BackendServer.ok(null)
                .put("orderdata", orders(s.state, x.techId)).put("stopdata", pauses(s.state, x.techId))
                .put("offdata", leaves(s.state, x.techId)).put("shopdata", hours(s.state.shop(x.shopId()))));
        s.on("set_pause", (x, p) -> {
            long start = Long.parseLong(p.get("start_time")), end = Long.parseLong(p.get("end_time"));
            // A pause is rejected if it ends at or before its start, or if it has already ended;
            // after that, any overlap with an order item, another pause or approved leave refuses
            // it.
            if (end <= start || end <= System.currentTimeMillis()) return BackendServer.err(-110, "暂停时间已过");
            for (JSONArray busy : new JSONArray[]{orders(s.state, x.techId), pauses(s.state, x.techId), leaves(s.state, x.techId)})
                for (int i = 0; i < busy.length(); i++) {
                    JSONObject r = busy.getJSONObject(i);
                    if (r.getLong("start_time") < end && r.getLong("end_time") > start) return BackendServer.err(-90, "当前状态不能暂停");
                }
            int id = s.state.nextId("pauses", "off_id");
            s.state.list("pauses").put(new JSONObject().put("off_id", id).put("tech_id", x.techId).put("start_time", start).put("end_time", end));
            return BackendServer.ok(new JSONObject().put("off_id", id));
        });
        s.on("cancel_pause", (x, p) -> {
            JSONArray all = s.state.list("pauses");
            for (int i = 0; i < all.length(); i++) {
                JSONObject r = all.getJSONObject(i);
                if (r.optInt("tech_id") != x.techId || !String.valueOf(r.optInt("off_id")).equals(p.get("off_id"))) continue;
                if (r.getLong("end_time") <= System.currentTimeMillis()) return BackendServer.err(-110, "暂停时间已过");
                all.remove(i);
                return BackendServer.ok(null);
            }
            return BackendServer.err(-94, "记录不存在");
        });
        s.on("arrange_techs", (x, p) -> {
            int chosen = x.tech.optInt("arrange_" + p.get("sex"), -1);
            JSONArray r = new JSONArray();
            for (JSONObject t : s.state.where("technicians", "shop_id", x.shopId()))
                if (x.shopId() != 0 && t.optInt("tech_id") != x.techId && String.valueOf(t.optInt("gender")).equals(p.get("sex")))
                    r.put(new JSONObject().put("tech_id", t.optInt("tech_id")).put("name", t.optString("name"))
                            .put("tech_no", t.optString("tech_no")).put("avatar", t.optString("avatar"))
                            .put("selected", t.optInt("tech_id") == chosen));
            return BackendServer.ok(r);
        });
        s.on("set_arrange", (x, p) -> {
            int id = OrderApi.num(p, "arrange_id");
            JSONObject t = s.state.tech(id);
            if (id != -1 && (t == null || t.optInt("shop_id") != x.shopId() || !String.valueOf(t.optInt("gender")).equals(p.get("sex"))))
                return BackendServer.err(-61, "技师不存在");
            x.tech.put("arrange_" + p.get("sex"), id);
            return BackendServer.ok(null);
        });
    }

    /** The technician's items of orders in normal state, from start (real or reserved) to end (real or by duration). */
    static JSONArray orders(State st, int techId) throws Exception {
        JSONArray r = new JSONArray();
        JSONArray all = st.list("orders");
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (o.optInt("order_status") != 0) continue;
            for (JSONObject it : OrderApi.items(o))
                if (it.optInt("tech_id") == techId) {
                    JSONObject row = OrderApi.techOrder(st, o, it);
                    r.put(range(row.getLong("tech_start_time"), row.getLong("tech_end_time")));
                }
        }
        return r;
    }

    static JSONArray pauses(State st, int techId) throws Exception {
        JSONArray r = new JSONArray();
        for (JSONObject o : st.where("pauses", "tech_id", techId))
            r.put(range(o.getLong("start_time"), o.getLong("end_time")).put("off_id", o.optInt("off_id")));
        return r;
    }

    /** Approved (status 1) leave. */
    static JSONArray leaves(State st, int techId) throws Exception {
        JSONArray r = new JSONArray();
        for (JSONObject o : st.where("leaves", "tech_id", techId))
            if (o.optInt("status") == 1) r.put(range(o.getLong("start_time"), o.getLong("end_time")));
        return r;
    }

    /** Today's opening and closing ("HH:mm"); a closing not after the opening is on the next day. No shop: empty. */
    static JSONObject hours(JSONObject shop) throws Exception {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long midnight = day.getTimeInMillis();
        if (shop == null) return range(midnight, midnight);
        long open = minutes(shop.optString("open_time")), close = minutes(shop.optString("close_time"));
        // Example: open "22:00" is 1320 minutes and close "02:00" is 120; since 120 <= 1320, close
        // becomes 1560, so the range ends at 02:00 the next day, and equal times give a full 24
        // hours.
        if (close <= open) close += 24 * 60;
        return range(midnight + open * 60000L, midnight + close * 60000L);
    }

    private static long minutes(String hhmm) {
        String[] a = hhmm.split(":");
        return Integer.parseInt(a[0]) * 60L + Integer.parseInt(a[1]);
    }

    private static JSONObject range(long start, long end) throws Exception {
        return new JSONObject().put("start_time", start).put("end_time", end);
    }
}
