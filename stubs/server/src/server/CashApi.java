package server;

// Backend stand-in area (see BackendServer): balance and withdrawal records (cash_records, newest first, paged),
// withdrawals (minimum MerchantWithdrawals -79, balance -27, DrawRate taken off the amount received), system
// parameters (sys_params), and the payout accounts (Alipay, WeChat).
import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

class CashApi {

    static void register(BackendServer s) {
        s.on("cash_records", (x, p) -> {
            int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
            int size = Math.max(1, Integer.parseInt(p.getOrDefault("size", "10")));
            List<JSONObject> all = s.state.where("cash_records", "tech_id", x.techId);
            all.sort((a, b) -> Long.compare(b.optLong("create_time"), a.optLong("create_time")));
            JSONArray records = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                JSONObject r = all.get(i);
                records.put(new JSONObject().put("id", r.optInt("record_id")).put("type", r.optInt("account_type"))
                        .put("money", r.optDouble("amount")).put("real", r.optDouble("real_amount"))
                        .put("status", r.optInt("status")).put("time", r.optLong("create_time")));
            }
            return BackendServer.ok(new JSONObject().put("balance", money(x.tech.optDouble("balance")))
                    .put("total", all.size()).put("records", records));
        });
        s.on("withdraw", (x, p) -> {
            BigDecimal amount = new BigDecimal(p.get("money"));
            String min = s.state.param("MerchantWithdrawals");
            if (!min.isEmpty() && amount.compareTo(new BigDecimal(min)) < 0) return BackendServer.err(-79, "提现金额不能小于最低提现金额");
            BigDecimal balance = new BigDecimal(money(x.tech.optDouble("balance")));
            if (amount.compareTo(balance) > 0) return BackendServer.err(-27, "余额不足");
            boolean alipay = !x.tech.optString("alipay_account").isEmpty();
            String account = alipay ? x.tech.optString("alipay_account") : x.tech.optString("weixin_openid");
            if (account.isEmpty()) return BackendServer.err(-16, "请先绑定提现账户");
            String rate = s.state.param("DrawRate");
            BigDecimal real = amount.subtract(amount.multiply(new BigDecimal(rate.isEmpty() ? "0" : rate))).setScale(2, RoundingMode.HALF_UP);
            x.tech.put("balance", balance.subtract(amount).doubleValue());
            JSONObject r = new JSONObject().put("record_id", s.state.nextId("cash_records", "record_id")).put("tech_id", x.techId)
                    .put("amount", amount.doubleValue()).put("real_amount", real.doubleValue()).put("account_type", alipay ? 1 : 2)
                    .put("account", account).put("status", 0).put("create_time", System.currentTimeMillis());
            s.state.list("cash_records").put(r);
            return BackendServer.ok(r);
        });
        s.on("sys_param", (x, p) -> {
            JSONObject r = new JSONObject();
            for (String name : p.getOrDefault("names", "").split(",")) {
                if (!name.trim().isEmpty()) r.put(name.trim(), s.state.param(name.trim()));
            }
            return BackendServer.ok(r);
        });
        s.on("account_info", (x, p) -> BackendServer.ok(new JSONObject().put("balance", money(x.tech.optDouble("balance")))
                .put("alipay_account", x.tech.optString("alipay_account")).put("alipay_name", x.tech.optString("alipay_name"))
                .put("weixin_account", x.tech.optString("weixin_openid")).put("weixin_name", x.tech.optString("weixin_name"))));
        s.on("bind_alipay", (x, p) -> {
            if (!x.tech.optString("alipay_account").isEmpty() && !"1".equals(p.get("rebind"))) return BackendServer.err(-24, "该账号已存在");
            x.tech.put("alipay_account", p.getOrDefault("account", "")).put("alipay_name", p.getOrDefault("name", ""));
            return BackendServer.ok(null);
        });
        s.on("bind_weixin", (x, p) -> {
            x.tech.put("weixin_openid", p.getOrDefault("account", "")).put("weixin_name", p.getOrDefault("name", ""));
            return BackendServer.ok(null);
        });
    }

    /** Amounts as the app shows them: 2 decimals at most, no trailing zeros ("1000", "99.5"). */
    static String money(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
