package server;

// Backend stand-in area (see BackendServer): SMS code and log-in. send_code keeps the code in the inbox
// (BackendServer.lastCode) and in sms_codes with its send time; a code is good for 5 minutes.
import org.json.JSONObject;

import java.util.Random;
import java.util.UUID;

class LoginApi {
    static final long CODE_LIFE = 5 * 60 * 1000L;
    private static final Random RANDOM = new Random();

    static void register(BackendServer s) {
        s.onPublic("send_code", (x, p) -> {
            String phone = p.getOrDefault("phone", "").trim();
            if (phone.isEmpty()) return BackendServer.err(-103, "获取验证码失败");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JSONObject sms = s.state.find("sms_codes", "phone", phone);
            if (sms == null) s.state.list("sms_codes").put(sms = new JSONObject().put("phone", phone));
            sms.put("code", code).put("sent", System.currentTimeMillis());
            s.inbox.put(phone, code);
            return BackendServer.ok(null);
        });
        s.onPublic("login", (x, p) -> {
            String phone = p.getOrDefault("phone", "").trim();
            JSONObject sms = s.state.find("sms_codes", "phone", phone);
            String code = p.getOrDefault("code", "");
            if (sms == null || code.isEmpty() || !code.equals(sms.optString("code"))) return BackendServer.err(-19, "验证码错误");
            if (System.currentTimeMillis() - sms.optLong("sent") > CODE_LIFE) return BackendServer.err(-85, "验证码已经失效");
            JSONObject t = s.state.find("technicians", "phone", phone);
            if (t == null) return BackendServer.err(-61, "技师不存在");
            sms.remove("code");
            t.put("token", UUID.randomUUID().toString().replace("-", ""));
            return BackendServer.ok(session(s.state, t));
        });
    }

    /** What the app keeps as its session (PrefsUtil keys). */
    static JSONObject session(State st, JSONObject t) throws Exception {
        JSONObject shop = st.shop(t.optInt("shop_id"));
        return new JSONObject().put("token", t.optString("token")).put("tech_id", t.optInt("tech_id"))
                .put("shop_id", t.optInt("shop_id")).put("shop_logo", shop == null ? "" : shop.optString("logo"))
                .put("shop_name", shop == null ? "" : shop.optString("shop_name"))
                .put("name", t.optString("name")).put("avatar", t.optString("avatar")).put("phone", t.optString("phone"))
                .put("is_on_site", t.optInt("is_on_site")).put("tech_no", t.optString("tech_no"));
    }
}
