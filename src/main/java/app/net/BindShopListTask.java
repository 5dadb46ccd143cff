/*
 * Runs the bind_shop_list post in the background and writes the first bound shop's id and logo
 * into PrefsUtil; nothing reaches the caller.
 */
package app.net;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.PrefsUtil;

/**
 * Asks for the technician's bound shop (push 24) and refreshes shop_id and shop_logo; none bound gives "0" and "".
 */
public class BindShopListTask extends AsyncTask<Void, Void, Void> {

    private final Context context;

    public BindShopListTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // A null body from a failed post makes the parse throw, which is caught below, so
            // shop_id and shop_logo keep their old values.
            JSONObject json = new JSONObject(ApiTask.post(context, "bind_shop_list", null));
            if (json.getInt("statusCode") == 1) {
                JSONArray shops = json.getJSONArray("data");
                // Only the first shop is used; any others are ignored.
                JSONObject shop = shops.length() > 0 ? shops.getJSONObject(0) : null;
                PrefsUtil.put("shop_id", shop == null ? "0" : shop.getString("shop_id"));
                PrefsUtil.put("shop_logo", shop == null ? "" : shop.getString("logo"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
