/*
 * Sends form-encoded POST requests to the server and hands back the raw response text. The static
 * post does the blocking work, and the other tasks' doInBackground methods call it directly. An
 * ApiTask instance runs post off the main thread and routes the result to a Callback, where a null
 * body means failure. post reads tech_id and token from PrefsUtil, so PrefsUtil.init must have run
 * first.
 */
package app.net;

import android.content.Context;
import android.os.AsyncTask;

import com.torroren.technician.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import app.util.PrefsUtil;

/**
 * Posts form-encoded params to server_url + action; the body goes to the callback on the main thread.
 */
public class ApiTask extends AsyncTask<Void, Void, String> {

    public interface Callback {
        void onSuccess(String response);

        void onFailure();
    }

    private final Context context;
    private final String action;
    private final Map<String, String> params;
    private final Callback callback;

    public ApiTask(Context context, String action, Map<String, String> params, Callback callback) {
        // Keeping the application context means a running task holds no reference to the calling
        // Activity.
        this.context = context.getApplicationContext();
        this.action = action;
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return post(context, action, params);
    }

    @Override
    protected void onPostExecute(String body) {
        // UpPositionTask passes no callback, so its result is dropped here.
        if (callback == null) {
            return;
        }
        if (body != null) {
            callback.onSuccess(body);
        } else {
            callback.onFailure();
        }
    }

    /** Blocking post; null when the request fails. tech_id and token are added when absent. */
    public static String post(Context context, String action, Map<String, String> params) {
        // LinkedHashMap keeps the caller's keys in their order, with tech_id and token after them;
        // a tech_id or token the caller supplies wins over the stored one.
        Map<String, String> all = new LinkedHashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        if (!all.containsKey("tech_id")) {
            all.put("tech_id", PrefsUtil.getString("tech_id"));
        }
        if (!all.containsKey("token")) {
            all.put("token", PrefsUtil.getString("token"));
        }
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : all.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // A null value is sent as an empty field: {order_id=5, note=null} becomes
                // order_id=5&note= before the session keys.
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(context.getString(R.string.server_url) + action).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, counts as failure.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
