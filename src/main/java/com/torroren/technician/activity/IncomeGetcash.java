/*
 * Evaluation screen: it shows the other user's avatar and name from the intent extras, collects a
 * star rating and a text, and posts them through the "evaluate" API call. A statusCode of 1 shows
 * a toast, posts two EventBus messages and closes the screen. Other codes, unreadable replies and
 * request failures are reported through ErrorCodeHandler.
 */
package com.torroren.technician.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.view.RoundBitmapView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.HashMap;

import app.model.MessageEvent;
import app.net.ApiTask;
import app.util.ErrorCodeHandler;
import app.util.ToastUtil;

public class IncomeGetcash extends BaseActivity {

	private String userId;
	private String orderId;
	private RatingBar scoreBar;
	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first, so initViews works on this screen, titled 评价.
		setContentView(R.layout.activity_evaluate);
		initViews();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		titleText.setText("评价");
		titleRightView.setVisibility(View.GONE);
		// Both ids are read once here and sent unchanged with the submission.
		userId = getIntent().getStringExtra("user_id");
		orderId = getIntent().getStringExtra("order_id");
		((RoundBitmapView) findViewById(R.id.evaluate_head)).loadImage(getIntent().getStringExtra("user_head"), R.drawable.head_default, true);
		((TextView) findViewById(R.id.evaluate_name)).setText(getIntent().getStringExtra("user_name"));
		scoreBar = (RatingBar) findViewById(R.id.evaluate_score);
		contentEdit = (EditText) findViewById(R.id.evaluate_content);
		findViewById(R.id.evaluate_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.evaluate_submit) {
			HashMap<String, String> params = new HashMap<>();
			params.put("user_id", userId);
			params.put("order_id", orderId);
			// The rating is cut to a whole number, so 3.5 stars is sent as "3".
			params.put("score", (int) scoreBar.getRating() + "");
			params.put("content", contentEdit.getText().toString());
			new ApiTask(this, "evaluate", params, evaluateListener).execute();
		}
	}

	ApiTask.Callback evaluateListener = new ApiTask.Callback() {
		@Override
		public void onSuccess(String response) {
			try {
				JSONObject obj = new JSONObject(response);
				// getInt throws when statusCode is missing or not a number, and the catch below
				// reports that as SERVER_ERROR_ALT.
				int code = obj.getInt("statusCode");
				if (code == 1) {
					ToastUtil.show(IncomeGetcash.this, "评价成功");
					// The order list (200) and the order details (201) reload and show 已完成.
					EventBus.getDefault().post(new MessageEvent(200));
					EventBus.getDefault().post(new MessageEvent(201));
					finish();
				} else {
					// The server's message text is wrapped in a Throwable so the handler can show
					// it with the code.
					ErrorCodeHandler.showError(IncomeGetcash.this, code, new Throwable(obj.getString("message")));
				}
			} catch (Exception e) {
				ErrorCodeHandler.showError(IncomeGetcash.this, ErrorCodeHandler.SERVER_ERROR_ALT, e);
			}
		}

		@Override
		public void onFailure() {
			// Network or request failures use the retry error code, with no exception attached.
			ErrorCodeHandler.showError(IncomeGetcash.this, ErrorCodeHandler.SERVER_ERROR_RETRY, null);
		}
	};
}
