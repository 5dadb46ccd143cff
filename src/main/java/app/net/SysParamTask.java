/*
 * Asks sys_param for several values at once and stores each returned one in PrefsUtil under the
 * same key. Names missing from data are skipped, so their stored values stay.
 */
package app.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.util.PrefsUtil;

/**
 * Fetches the named system parameters (DrawRate, MerchantWithdrawals, Contact_Phone, ...) and stores
 * each in PrefsUtil under its own name.
 */
public class SysParamTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final String[] names;

    public SysParamTask(Context context, String... names) {
        this.context = context.getApplicationContext();
        this.names = names;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Map<String, String> params = new HashMap<String, String>();
        // The names go as one comma-joined field: DrawRate and Contact_Phone give
        // names=DrawRate,Contact_Phone.
        params.put("names", TextUtils.join(",", names));
        String body = ApiTask.post(context, "sys_param", params);
        try {
            // A null body throws and is caught, and a non-1 status skips the loop; either way
            // nothing is stored.
            JSONObject json = new JSONObject(body);
            if (json.getInt("statusCode") == 1) {
                JSONObject data = json.getJSONObject("data");
                for (String name : names) {
                    if (data.has(name)) {
                        PrefsUtil.put(name, data.getString(name));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
