/*
 * Signs a technician in with a phone number and an SMS code, or goes straight to Main when a token
 * is stored and no relogin extra was given. send_code starts a countdown posted on handler, and
 * login stores the returned fields in preferences before opening Main. check unwraps statusCode
 * for both requests, shows any error and returns null on failure. onDestroy drops whatever is
 * still queued on handler.
 */
package com.torroren.technician.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torroren.technician.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.net.ApiTask;
import app.util.ErrorCodeHandler;
import app.util.PrefsUtil;
import app.util.ToastUtil;

/**
 * 登录：手机号 + 短信验证码。已有 token 时直接进入主页（relogin 时会话已被清除）。
 */
public class Login extends Activity implements View.OnClickListener {

    int countdownSeconds = 60;
    final Handler handler = new Handler();
    TextView getCodeView;
    private EditText phoneView;
    private EditText codeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty stored token means no session; relogin forces the form even with a token.
        // Returning here skips setContentView, so no view field is set on this path.
        if (!getIntent().getBooleanExtra("relogin", false) && !"".equals(PrefsUtil.getString("token"))) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        phoneView = (EditText) findViewById(R.id.login_phone);
        codeView = (EditText) findViewById(R.id.login_code);
        getCodeView = (TextView) findViewById(R.id.login_get_code);
        getCodeView.setOnClickListener(this);
        findViewById(R.id.login_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone is checked before the switch, so both buttons need one; e.g. submit with an
        // empty phone shows 请输入手机号 even if a code was typed.
        final String phone = phoneView.getText().toString().trim();
        if ("".equals(phone)) {
            ToastUtil.show(this, "请输入手机号");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        switch (v.getId()) {
            case R.id.login_get_code:
                // Disabled until the reply so repeated taps send one request; this callback
                // re-enables it only on failure or an error code.
                getCodeView.setEnabled(false);
                new ApiTask(this, "send_code", params, new ApiTask.Callback() {
                    @Override
                    public void onSuccess(String response) {
                        if (check(response) != null) {
                            // The countdown starts only after the server accepted the request.
                            handler.post(new LoginCountdownTask(Login.this));
                        } else {
                            getCodeView.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure() {
                        getCodeView.setEnabled(true);
                        ErrorCodeHandler.showError(Login.this, ErrorCodeHandler.SERVER_ERROR, null);
                    }
                }).execute();
                break;
            case R.id.login_submit:
                String code = codeView.getText().toString().trim();
                if ("".equals(code)) {
                    ToastUtil.show(this, "请输入验证码");
                    return;
                }
                params.put("code", code);
                new ApiTask(this, "login", params, new ApiTask.Callback() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = check(response);
                        if (json != null) {
                            JSONObject data = json.optJSONObject("data");
                            // Missing keys are stored as empty strings by optString; a stored
                            // non-empty token makes the next start skip this form.
                            for (String key : new String[]{"token", "tech_id", "shop_id", "shop_logo", "name", "avatar"}) {
                                PrefsUtil.put(key, data.optString(key));
                            }
                            PrefsUtil.put("phone", phone);
                            // is_on_site defaults to 0 when absent.
                            PrefsUtil.putInt("is_on_site", data.optInt("is_on_site", 0));
                            openMain();
                        }
                    }

                    @Override
                    public void onFailure() {
                        ErrorCodeHandler.showError(Login.this, ErrorCodeHandler.SERVER_ERROR, null);
                    }
                }).execute();
                break;
        }
    }

    /** The response when its statusCode is 1; otherwise the error is shown and null returned. */
    private JSONObject check(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // getInt throws JSONException when statusCode is missing or not numeric, which lands
            // in the SERVER_ERROR branch.
            int code = json.getInt("statusCode");
            if (code == 1) {
                return json;
            }
            ErrorCodeHandler.showError(this, code, new Throwable(json.optString("message")));
        } catch (JSONException e) {
            ErrorCodeHandler.showError(this, ErrorCodeHandler.SERVER_ERROR, e);
        }
        return null;
    }

    private void openMain() {
        startActivity(new Intent(this, Main.class));
        // Finished so that Back from Main does not return to the login form.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending callback so a posted countdown step cannot run after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
