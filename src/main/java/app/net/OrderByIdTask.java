/*
 * Runs the order_detail post off the main thread and turns the body into a parsed JSONObject for
 * the callback. The caller's params are sent unchanged, apart from the tech_id and token that
 * ApiTask.post adds when they are missing.
 */
package app.net;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.util.Map;

import app.util.ErrorCodeHandler;

/**
 * Loads one order through order_detail (params signed by OrderUtils.postSignedOrder). The answer
 * (statusCode 1, with data and pros) goes to onSuccess; an error code is shown through
 * ErrorCodeHandler and gives onSuccess(null), since the order cannot be shown; no answer gives
 * onFailure.
 */
public class OrderByIdTask extends AsyncTask<Void, Void, String> {

    public interface OrderCallback {
        void onSuccess(JSONObject obj);

        void onFailure();
    }

    private final Context context;
    private final Map<String, String> params;
    private final OrderCallback callback;

    public OrderByIdTask(Context context, Map<String, String> params, OrderCallback callback) {
        this.context = context;
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return ApiTask.post(context, "order_detail", params);
    }

    @Override
    protected void onPostExecute(String body) {
        // Checked before parsing, so a lost connection reaches onFailure without any error dialog.
        if (body == null) {
            callback.onFailure();
            return;
        }
        try {
            JSONObject obj = new JSONObject(body);
            int code = obj.getInt("statusCode");
            if (code == 1) {
                callback.onSuccess(obj);
                return;
            }
            // optString gives an empty message when the server sends none, instead of throwing.
            ErrorCodeHandler.showError(context, code, new Throwable(obj.optString("message")));
        } catch (Exception e) {
            ErrorCodeHandler.showError(context, ErrorCodeHandler.SERVER_ERROR, e);
        }
        // Reached from both the error-code path and the parse-failure path.
        callback.onSuccess(null);
    }
}
