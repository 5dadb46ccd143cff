/*
 * Fetches the attendance data through the attendance action and passes the raw response text to
 * the callback, or calls onFailure when the post gives null. Only the session keys that
 * ApiTask.post adds are sent.
 */
package app.net;

import android.content.Context;
import android.os.AsyncTask;

import app.util.LoadingDialog;

/**
 * Loads the attendance ranges (orders, pauses, leave, shop hours); showLoading shows the loading
 * dialog while it runs.
 */
public class AttendanceTask extends AsyncTask<Void, Void, String> {

    public interface AttendanceCallback {
        void onSuccess(String message);

        void onFailure();
    }

    private final Context context;
    private final AttendanceCallback callback;
    private final boolean showLoading;

    public AttendanceTask(Context context, AttendanceCallback callback, boolean showLoading) {
        this.context = context;
        this.callback = callback;
        this.showLoading = showLoading;
    }

    @Override
    protected void onPreExecute() {
        if (showLoading) {
            new LoadingDialog(context);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        return ApiTask.post(context, "attendance", null);
    }

    @Override
    protected void onPostExecute(String body) {
        // Dismissed only when it was shown in onPreExecute, keeping the two steps paired.
        if (showLoading) {
            LoadingDialog.dismiss();
        }
        if (body != null) {
            // The callback is required here, since it is called without a null check.
            callback.onSuccess(body);
        } else {
            callback.onFailure();
        }
    }
}
