/*
 * The seed is parsed once, and every string that wholly matches now is replaced with an offset
 * from the load time: "now-2h" becomes loaded minus 7,200,000. Lookups compare values as strings,
 * find returns the first match, and nextId gives the largest id plus one.
 */
package server;

// Backend stand-in (see BackendServer): the in-memory data, one JSONArray per entity as in the seed file.
// Seed strings "now", "now+90m", "now-2h", "now+1d" are turned into epoch milliseconds at load.
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class State {
    private static final Pattern NOW = Pattern.compile("now(?:([+-]\\d+)([mhd]))?");
    public final JSONObject db;
    public final long loaded = System.currentTimeMillis();

    State(String seed) {
        try {
            db = (JSONObject) resolve(new JSONObject(seed));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Object resolve(Object v) throws Exception {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                o.put(k, resolve(o.get(k)));
            }
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) a.put(i, resolve(a.get(i)));
        } else if (v instanceof String) {
            Matcher m = NOW.matcher((String) v);
            if (m.matches()) {
                long unit = m.group(2) == null ? 0 : "m".equals(m.group(2)) ? 60000L : "h".equals(m.group(2)) ? 3600000L : 86400000L;
                return loaded + (m.group(1) == null ? 0 : Long.parseLong(m.group(1)) * unit);
            }
        }
        return v;
    }

    /** The entity list, created empty when the seed has none. */
    public JSONArray list(String name) {
        JSONArray a = db.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            try {
                db.put(name, a);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return a;
    }

    public List<JSONObject> where(String list, String key, Object value) {
        List<JSONObject> r = new ArrayList<>();
        JSONArray a = list(list);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && String.valueOf(value).equals(o.optString(key))) r.add(o);
        }
        return r;
    }

    public JSONObject find(String list, String key, Object value) {
        List<JSONObject> r = where(list, key, value);
        return r.isEmpty() ? null : r.get(0);
    }

    public int nextId(String list, String key) {
        int max = 0;
        JSONArray a = list(list);
        for (int i = 0; i < a.length(); i++) max = Math.max(max, a.optJSONObject(i).optInt(key));
        return max + 1;
    }

    public JSONObject tech(int id) {
        return find("technicians", "tech_id", id);
    }

    public JSONObject order(int id) {
        return find("orders", "order_id", id);
    }

    public JSONObject shop(int id) {
        return find("shops", "shop_id", id);
    }

    /** A system parameter (sys_params: [{name, value}]), "" when absent. */
    public String param(String name) {
        JSONObject o = find("sys_params", "name", name);
        return o == null ? "" : o.optString("value");
    }
}
