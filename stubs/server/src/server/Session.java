package server;

// Backend stand-in (see BackendServer): the technician a request's tech_id + token belong to.
import org.json.JSONObject;

import java.util.Map;

public class Session {
    public final int techId;
    public final JSONObject tech;

    Session(int techId, JSONObject tech) {
        this.techId = techId;
        this.tech = tech;
    }

    /** null when tech_id and token do not name a logged-in technician. */
    static Session of(State state, Map<String, String> p) {
        String token = p.get("token");
        JSONObject t = p.get("tech_id") == null ? null : state.find("technicians", "tech_id", p.get("tech_id").trim());
        if (t == null || token == null || token.isEmpty() || !token.equals(t.optString("token"))) return null;
        return new Session(t.optInt("tech_id"), t);
    }

    /** The technician's bound shop id, 0 when none. */
    public int shopId() {
        return tech.optInt("shop_id");
    }
}
