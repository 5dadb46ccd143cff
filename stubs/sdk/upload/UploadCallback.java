// Stand-in for the Qiniu upload wrapper's callback (upload.UploadCallback): key, outcome and the answer {"key":...}.
package upload;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UploadCallback {
    void onComplete(String key, ResponseInfo info, JSONObject response);
}
