/*
 * Shows one non-cancelable spinner dialog kept in a static field, so constructing a LoadingDialog
 * displays it and the static dismiss() closes it from anywhere. The constructors differ only in
 * where the message comes from: given text, a string resource id, or the default downloading
 * string. A new dialog is built only when none exists or the current one is not showing, so
 * constructing again while one is visible keeps the first dialog and its message.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.torroren.technician.R;

public class LoadingDialog {

    /**
     * Shared by every instance, and holds the Context it was built with until dismiss() sets it
     * back to null.
     */
    private static ProgressDialog dialog;

    public LoadingDialog(Context context, String message) {
        show(context, message);
    }

    public LoadingDialog(Context context) {
        String message = context.getResources().getString(R.string.downloading);
        show(context, message);
    }

    public LoadingDialog(Context context, int resid) {
        String message = context.getResources().getString(resid);
        show(context, message);
    }

    private void show(Context context, String message) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.setMessage(message);
            dialog.show();
        } else {
            if (!dialog.isShowing()) {
                dialog = new ProgressDialog(context);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setCancelable(false);
                dialog.setMessage(message);
                dialog.show();
            }
        }
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                // Any exception from dismiss is ignored. The reference is dropped, so the dialog
                // does not keep its screen in memory.
                dialog.dismiss();
            } catch (Exception ex) {
            }
            dialog = null;
        }
    }
}
