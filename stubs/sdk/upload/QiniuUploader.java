// Stand-in for the Qiniu upload client (the app reaches Qiniu through package upload): posts the file, base64 in
// the form field "file" with its name in "name", to the backend stand-in's action "upload" on a background thread,
// and answers on the main thread: ResponseInfo 200 and {"key": <stored key>} on success; otherwise the backend's
// code (or -1 when unreachable or the file unreadable) with its message and no answer object.
package upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import app.net.ApiTask;

public class QiniuUploader {
    public static void upload(final Context context, final String filePath, final UploadCallback callback) {
        new Thread() {
            public void run() {
                String key = null;
                ResponseInfo info;
                JSONObject answer = null;
                try {
                    File f = new File(filePath);
                    Map<String, String> p = new HashMap<String, String>();
                    p.put("file", Base64.encodeToString(Files.readAllBytes(f.toPath()), Base64.NO_WRAP));
                    p.put("name", f.getName());
                    String body = ApiTask.post(context, "upload", p);
                    JSONObject res = body == null ? null : new JSONObject(body);
                    if (res != null && res.optInt("statusCode") == 1) {
                        key = res.getJSONObject("data").getString("key");
                        answer = new JSONObject().put("key", key);
                        info = new ResponseInfo(200, null);
                    } else {
                        info = res == null ? new ResponseInfo(-1, "network error")
                                : new ResponseInfo(res.optInt("statusCode"), res.optString("message"));
                    }
                } catch (Exception e) {
                    info = new ResponseInfo(-1, String.valueOf(e.getMessage()));
                }
                final String k = key;
                final ResponseInfo i = info;
                final JSONObject a = answer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        callback.onComplete(k, i, a);
                    }
                });
            }
        }.start();
    }
}
