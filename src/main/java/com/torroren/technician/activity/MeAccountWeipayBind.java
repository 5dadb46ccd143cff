/*
 * Shows which WeChat account is bound, read from the weixin_account and weixin_name fields of the
 * account_info action. It parses responses with MeAccountAlipayBind.check. Submitting requires a
 * non-empty account and name, then asks for confirmation through
 * MeAccountWeipayBindDialogListener. bindAccount posts bind_weixin with the trimmed fields and
 * reloads on success. Unlike the Alipay screen, it keeps no bind status, so the dialog wording and
 * the request parameters are the same whether an account is already bound or not.
 */
package com.torroren.technician.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torroren.technician.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.net.ApiTask;
import app.util.ErrorCodeHandler;
import app.util.ToastUtil;

/**
 * 微信收款账户：显示绑定状态，确认后绑定
 */
public class MeAccountWeipayBind extends BaseActivity {

    /**
     * Filled by loadAccount; the edit fields are read only when submitting.
     */
    TextView statusText;
    EditText accountEdit;
    EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account);
        initViews();
        titleText.setText("微信账户");
        statusText = (TextView) findViewById(R.id.account_status);
        accountEdit = (EditText) findViewById(R.id.account_number);
        nameEdit = (EditText) findViewById(R.id.account_name);
        // The submit view is not kept as a field because its label never changes on this screen.
        findViewById(R.id.account_submit).setOnClickListener(this);
        loadAccount();
    }

    void loadAccount() {
        new ApiTask(this, "account_info", null, new ApiTask.Callback() {
            @Override
            public void onSuccess(String response) {
                // Uses the shared envelope check, which shows errors itself and returns null for
                // them.
                JSONObject json = MeAccountAlipayBind.check(MeAccountWeipayBind.this, response);
                if (json != null) {
                    JSONObject data = json.optJSONObject("data");
                    // optString gives "" for a missing key, so a missing weixin_account also shows
                    // as unbound.
                    String account = data.optString("weixin_account");
                    // For account "w1" with weixin_name "x", this shows "已绑定：w1（x）".
                    statusText.setText("".equals(account) ? "未绑定微信账户" : "已绑定：" + account + "（" + data.optString("weixin_name") + "）");
                }
            }

            @Override
            public void onFailure() {
                ErrorCodeHandler.showError(MeAccountWeipayBind.this, ErrorCodeHandler.SERVER_ERROR, null);
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.account_submit) {
            // Trimmed before the check, so input made only of spaces is rejected.
            if ("".equals(accountEdit.getText().toString().trim())) {
                ToastUtil.show(this, "请输入微信账号");
            } else if ("".equals(nameEdit.getText().toString().trim())) {
                ToastUtil.show(this, "请输入真实姓名");
            } else {
                // Has one fixed confirm text because this screen does not track whether an account
                // is already bound.
                new AlertDialog.Builder(this).setMessage("确定绑定该微信账户吗？")
                        .setPositiveButton("确定", new MeAccountWeipayBindDialogListener(this))
                        .setNegativeButton("取消", null).show();
            }
        }
    }

    /**
     * Reads and trims the fields again at send time; bind_weixin gets no rebind flag.
     */
    void bindAccount() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", accountEdit.getText().toString().trim());
        params.put("name", nameEdit.getText().toString().trim());
        new ApiTask(this, "bind_weixin", params, new ApiTask.Callback() {
            @Override
            public void onSuccess(String response) {
                // On success shows a toast and reloads, so the status line shows the new binding.
                if (MeAccountAlipayBind.check(MeAccountWeipayBind.this, response) != null) {
                    ToastUtil.show(MeAccountWeipayBind.this, "绑定成功");
                    loadAccount();
                }
            }

            @Override
            public void onFailure() {
                ErrorCodeHandler.showError(MeAccountWeipayBind.this, ErrorCodeHandler.SERVER_ERROR, null);
            }
        }).execute();
    }
}
