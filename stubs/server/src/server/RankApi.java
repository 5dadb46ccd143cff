package server;

// Backend stand-in area (see BackendServer): rankings of the session technician's shop, computed from the order items
// in normal-state orders by the day their service started. rank_day (date yyyy-MM-dd): clock count, rotation count
// (select_type 2), requested count (select_type 1), ranked by clock count then requests. income_range (start_date,
// end_date yyyyMMdd, both days included): count = clocks (1 + add_clock), total = project prices with added clocks plus
// goods, amount = total times the shop's commission, rating = % of the customers' tech_score >= 4, score = mean tech_score.
import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class RankApi {

    static void register(BackendServer s) {
        s.on("rank_day", (x, p) -> {
            long from = new SimpleDateFormat("yyyy-MM-dd").parse(p.get("date")).getTime();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : techs(s.state, x.shopId())) {
                int clocks = 0, rotation = 0, requested = 0;
                for (JSONObject it : served(s.state, t.optInt("tech_id"), from, from + 86400000L)) {
                    clocks++;
                    if (it.optInt("select_type") == 1) requested++;
                    else rotation++;
                }
                rows.add(new JSONObject().put("tech_id", t.optInt("tech_id")).put("name", t.optString("name"))
                        .put("avatar", t.optString("avatar")).put("tech_no", t.optString("tech_no"))
                        .put("clock_count", clocks).put("rotation_count", rotation).put("request_count", requested));
            }
            rows.sort((a, b) -> a.optInt("clock_count") != b.optInt("clock_count") ? b.optInt("clock_count") - a.optInt("clock_count")
                    : b.optInt("request_count") - a.optInt("request_count"));
            for (int i = 0; i < rows.size(); i++) rows.get(i).put("rank", i + 1);
            return BackendServer.ok(new JSONArray(rows));
        });
        s.on("income_range", (x, p) -> {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            long from = f.parse(p.get("start_date")).getTime(), to = f.parse(p.get("end_date")).getTime() + 86400000L;
            JSONObject shop = s.state.shop(x.shopId());
            double rate = shop == null ? 0 : shop.optDouble("commission", 0.5);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : techs(s.state, x.shopId())) {
                int count = 0, scored = 0, good = 0;
                double total = 0, scores = 0;
                for (JSONObject it : served(s.state, t.optInt("tech_id"), from, to)) {
                    count += 1 + it.optInt("add_clock");
                    total += OrderApi.projectPrice(s.state, it) * (1 + it.optInt("add_clock"));
                    for (JSONObject g : OrderApi.goods(it)) {
                        JSONObject def = s.state.find("goods", "good_id", g.optInt("good_id"));
                        total += g.optInt("good_num") * (def == null ? 0 : def.optDouble("price"));
                    }
                    if (it.optInt("tech_score") > 0) {
                        scored++;
                        scores += it.optInt("tech_score");
                        if (it.optInt("tech_score") >= 4) good++;
                    }
                }
                rows.add(new JSONObject().put("tech_id", t.optInt("tech_id")).put("name", t.optString("name"))
                        .put("amount", Math.round(total * rate)).put("count", count).put("total", Math.round(total))
                        .put("rating", scored == 0 ? 0 : 100.0 * good / scored).put("score", scored == 0 ? 0 : scores / scored));
            }
            rows.sort((a, b) -> Long.compare(b.optLong("amount"), a.optLong("amount")));
            return BackendServer.ok(new JSONArray(rows));
        });
    }

    /** The shop's technicians (none without a shop). */
    static List<JSONObject> techs(State st, int shopId) {
        return shopId == 0 ? new ArrayList<>() : st.where("technicians", "shop_id", shopId);
    }

    /** The technician's items in normal-state orders whose service started in [from, to). */
    static List<JSONObject> served(State st, int techId, long from, long to) {
        List<JSONObject> r = new ArrayList<>();
        JSONArray all = st.list("orders");
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.optJSONObject(i);
            if (o.optInt("order_status") != 0) continue;
            for (JSONObject it : OrderApi.items(o)) {
                long start = it.optLong("real_start_time");
                if (it.optInt("tech_id") == techId && start >= from && start < to) r.add(it);
            }
        }
        return r;
    }
}
