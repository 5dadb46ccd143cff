/*
 * Serves as both the click handler that sends user_evaluations for one user and the callback that
 * shows the answer as rows in a dialog list.
 */
package app.order.action;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.ApiTask;
import app.util.DateUtil;
import app.util.ErrorCodeHandler;

/**
 * 查看用户评价列表: the customer's evaluations in a dialog list. With none the server answers -18
 * (没有相关评价).
 */
public class EvaluateListListener implements View.OnClickListener, ApiTask.Callback {

	private Context context;
	private String userId;

	public EvaluateListListener(Context context, String userId) {
		this.context = context;
		this.userId = userId;
	}

	@Override
	public void onClick(View v) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		new ApiTask(context, "user_evaluations", params, this).execute();
	}

	@Override
	public void onSuccess(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.getInt("statusCode");
			if (code == 1) {
				JSONArray data = obj.getJSONArray("data");
				String[] rows = new String[data.length()];
				for (int i = 0; i < data.length(); i++) {
					JSONObject e = data.getJSONObject(i);
					// Each row reads date, technician name and score, then the content on a second
					// line; a score of 4 shows as 4分.
					rows[i] = DateUtil.format("yyyy-MM-dd", e.getLong("create_time")) + "  " + e.getString("tech_name")
							+ "  " + e.getInt("score") + "分\n" + e.getString("content");
				}
				new AlertDialog.Builder(context).setTitle("用户评价").setItems(rows, null)
						.setPositiveButton("确定", null).show();
			} else {
				// getString throws when message is missing, which ends in the catch below.
				ErrorCodeHandler.showError(context, code, new Throwable(obj.getString("message")));
			}
		} catch (Exception e) {
			ErrorCodeHandler.showError(context, ErrorCodeHandler.SERVER_ERROR_ALT, e);
		}
	}

	/**
	 * A failed post shows nothing to the user.
	 */
	@Override
	public void onFailure() { }
}
