/*
 * Handlers read and change the session technician's JSON record directly. info walks the shop's
 * projects and marks a project as the technician's (check_status 0, else 1) when its id is in
 * project_ids. It counts every stored order in which served finds the technician on that project
 * as experience. fans counts, for each fan, the orders whose items name the technician.
 */
package server;

// Backend stand-in area (see BackendServer): the technician's profile (tech_info: info, photos, the shop's projects
// with those the technician serves checked), its settings (tech_update: birthday, phone visibility, public listing)
// and fans (with their order count and last visit, computed from the orders).
import org.json.JSONArray;
import org.json.JSONObject;

class ProfileApi {

    static void register(BackendServer s) {
        s.on("tech_info", (x, p) -> BackendServer.ok(info(s.state, x)));
        s.on("tech_update", (x, p) -> {
            if (p.containsKey("birthday")) x.tech.put("birthday", p.get("birthday"));
            if (p.containsKey("show_phone")) x.tech.put("show_phone", OrderApi.num(p, "show_phone"));
            if (p.containsKey("show_out")) x.tech.put("show_out", OrderApi.num(p, "show_out"));
            return BackendServer.ok(info(s.state, x));
        });
        s.on("fans", (x, p) -> {
            JSONArray r = new JSONArray();
            for (JSONObject f : s.state.where("fans", "tech_id", x.techId)) {
                int count = 0;
                long last = 0;
                for (JSONObject o : s.state.where("orders", "user_id", f.optInt("user_id"))) {
                    if (served(o, x.techId, 0)) {
                        count++;
                        last = Math.max(last, o.optLong("reserve_time"));
                    }
                }
                String nick = f.optString("nick");
                char c = nick.isEmpty() ? '#' : Character.toUpperCase(nick.charAt(0));
                r.put(new JSONObject().put("user_id", f.optInt("user_id")).put("nick", nick).put("avatar", f.optString("avatar"))
                        .put("phone", f.optString("phone")).put("order_num", count).put("last_time", last)
                        .put("letter", f.optString("letter", c >= 'A' && c <= 'Z' ? c + "" : "#")));
            }
            return BackendServer.ok(r);
        });
    }

    /** Whether the technician serves in the order (for the project, when projectId is not 0). */
    static boolean served(JSONObject o, int techId, int projectId) {
        JSONArray items = o.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject it = items.optJSONObject(i);
            if (it.optInt("tech_id") == techId && (projectId == 0 || it.optInt("project_id") == projectId)) return true;
        }
        return false;
    }

    static JSONObject info(State st, Session x) throws Exception {
        JSONObject t = x.tech;
        JSONArray ids = t.optJSONArray("project_ids");
        JSONArray projects = new JSONArray();
        for (JSONObject pr : st.where("projects", "shop_id", x.shopId())) {
            int id = pr.optInt("project_id");
            boolean mine = false;
            for (int i = 0; ids != null && i < ids.length(); i++) mine |= ids.optInt(i) == id;
            int done = 0;
            JSONArray orders = st.list("orders");
            for (int i = 0; i < orders.length(); i++) if (served(orders.optJSONObject(i), x.techId, id)) done++;
            projects.put(new JSONObject().put("project_id", id).put("name", pr.optString("project_name"))
                    .put("pic", pr.optString("logo")).put("price", pr.optString("price")).put("duration", pr.optInt("during"))
                    .put("check_status", mine ? 0 : 1).put("experience", done).put("reward", pr.optString("reward", "0"))
                    .put("status", pr.optInt("status", 1)).put("close_status", pr.optInt("close_status", 0))
                    .put("onsite_type", pr.optInt("onsite_type", 0)));
        }
        return new JSONObject().put("name", t.optString("name")).put("phone", t.optString("phone"))
                .put("avatar", t.optString("avatar")).put("birthday", t.optString("birthday"))
                .put("show_phone", t.optInt("show_phone")).put("show_out", t.optInt("show_out"))
                .put("pics", t.optJSONArray("pics") == null ? new JSONArray() : t.optJSONArray("pics")).put("projects", projects);
    }
}
