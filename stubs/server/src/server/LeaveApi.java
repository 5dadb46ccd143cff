package server;

// Backend stand-in area (see BackendServer): the technician's leave records (seed "leaves": status 0 pending,
// 1 passed, 2 rejected, 3 cancelled; type 0 asked by the technician, 1 arranged by the shop).
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class LeaveApi {
    /** 1970-01-12 00:00 China time: the day the shop's closing time ("end") is dated on. */
    static final long SERVER_DAY = 921600000L;

    static void register(BackendServer s) {
        // The records not cancelled, newest first, and the bound shop's closing time.
        s.on("leave_list", (se, p) -> {
            List<JSONObject> mine = s.state.where("leaves", "tech_id", se.techId);
            mine.sort((a, b) -> Long.compare(b.optLong("create_time"), a.optLong("create_time")));
            JSONArray list = new JSONArray();
            for (JSONObject o : mine) {
                if (o.optInt("status") == 3) continue;
                list.put(new JSONObject().put("id", o.optInt("leave_id")).put("type", o.optInt("type"))
                        .put("is_pass", o.optInt("status") == 1 ? 1 : 0).put("is_reject", o.optInt("status") == 2 ? 1 : 0)
                        .put("start_time", o.optLong("start_time")).put("end_time", o.optLong("end_time"))
                        .put("reason", o.optString("reason")).put("create_time", o.optLong("create_time")));
            }
            return BackendServer.ok(new JSONObject().put("list", list).put("end", SERVER_DAY + closing(s.state.shop(se.shopId()))));
        });
        s.on("leave_apply", (se, p) -> {
            if (se.shopId() == 0) return BackendServer.err(-89, "未绑定店铺的技师无法请假");
            long start = Long.parseLong(p.get("start")), end = Long.parseLong(p.get("end"));
            if (end <= start) return BackendServer.err(-73, "结束时间早于开始时间");
            JSONObject r = new JSONObject().put("leave_id", s.state.nextId("leaves", "leave_id")).put("tech_id", se.techId)
                    .put("shop_id", se.shopId()).put("type", 0).put("status", 0).put("start_time", start).put("end_time", end)
                    .put("days", p.containsKey("days") ? Integer.parseInt(p.get("days")) : 0)
                    .put("reason", p.containsKey("reason") ? p.get("reason") : "").put("create_time", System.currentTimeMillis());
            s.state.list("leaves").put(r);
            return BackendServer.ok(r);
        });
        // Only the technician's own pending record is cancelled; it stays in the records as status 3.
        s.on("leave_cancel", (se, p) -> {
            JSONObject r = s.state.find("leaves", "leave_id", p.get("id"));
            if (r == null || r.optInt("tech_id") != se.techId || r.optInt("type") != 0) return BackendServer.err(-82, "申请记录不存在");
            switch (r.optInt("status")) {
                case 1: return BackendServer.err(-96, "该申请记录已经同意");
                case 2: return BackendServer.err(-101, "该申请记录已经被拒绝");
                case 3: return BackendServer.err(-102, "该申请记录已经被取消");
                default: r.put("status", 3);
            }
            return BackendServer.ok(r);
        });
    }

    /** Milliseconds from the start of a working day to the shop's close_time (past midnight when it closes after
     * midnight, e.g. 10:00-02:00 gives 26 h); the whole day without a shop. */
    static long closing(JSONObject shop) {
        if (shop == null || shop.optString("close_time").isEmpty()) return 24 * 3600000L;
        long open = minutes(shop.optString("open_time", "00:00")), close = minutes(shop.optString("close_time"));
        return (close <= open ? close + 24 * 60 : close) * 60000L;
    }

    private static long minutes(String hhmm) {
        String[] t = hhmm.split(":");
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }
}
