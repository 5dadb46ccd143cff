/*
 * Shows which Alipay account is bound, as loaded from the account_info action, and lets the user
 * bind or change it. A submit click first requires a non-empty account and name, then opens a
 * confirm dialog whose wording depends on bindStatus. The dialog's positive button is handled by
 * MeAccountAlipayBindDialogListener. bindAccount and rebindAccount both post bind_alipay through
 * submit, differing only in the rebind flag, and reload the account on success. The static check
 * parses the shared statusCode envelope for this screen and the other Me screens.
 */
package com.torroren.technician.activity;

import android.app.AlertDialog;
import android.content.Context;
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
 * 支付宝收款账户：显示绑定状态，绑定或（已绑定时）修改绑定
 */
public class MeAccountAlipayBind extends BaseActivity {

    /** 1 when an Alipay account is bound. */
    int bindStatus = 0;
    /**
     * Status line and submit label are both rewritten by loadAccount each time the account is
     * reloaded.
     */
    TextView statusText;
    EditText accountEdit;
    EditText nameEdit;
    TextView submitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account);
        initViews();
        titleText.setText("支付宝账户");
        statusText = (TextView) findViewById(R.id.account_status);
        accountEdit = (EditText) findViewById(R.id.account_number);
        nameEdit = (EditText) findViewById(R.id.account_name);
        submitView = (TextView) findViewById(R.id.account_submit);
        submitView.setOnClickListener(this);
        loadAccount();
    }

    void loadAccount() {
        new ApiTask(this, "account_info", null, new ApiTask.Callback() {
            @Override
            public void onSuccess(String response) {
                // check has already shown any error, so a null result just leaves the screen
                // unchanged.
                JSONObject json = check(MeAccountAlipayBind.this, response);
                if (json != null) {
                    JSONObject data = json.optJSONObject("data");
                    String account = data.optString("alipay_account");
                    // optString returns "" for a missing key, so both a missing and an empty
                    // alipay_account count as unbound (0).
                    bindStatus = "".equals(account) ? 0 : 1;
                    statusText.setText(bindStatus == 1 ? "已绑定：" + account + "（" + data.optString("alipay_name") + "）" : "未绑定支付宝账户");
                    // The label tells the user whether confirming will bind a new account or
                    // change the existing one.
                    submitView.setText(bindStatus == 1 ? "修改绑定" : "绑定");
                }
            }

            @Override
            public void onFailure() {
                ErrorCodeHandler.showError(MeAccountAlipayBind.this, ErrorCodeHandler.SERVER_ERROR, null);
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.account_submit) {
            // Input is trimmed before the check, so a field holding only spaces is rejected like
            // an empty one.
            if ("".equals(accountEdit.getText().toString().trim())) {
                ToastUtil.show(this, "请输入支付宝账号");
            } else if ("".equals(nameEdit.getText().toString().trim())) {
                ToastUtil.show(this, "请输入真实姓名");
            } else {
                // bindStatus is read at click time, so the dialog wording follows the last
                // successful load.
                new AlertDialog.Builder(this).setMessage(bindStatus == 1 ? "确定修改绑定的支付宝账户吗？" : "确定绑定该支付宝账户吗？")
                        .setPositiveButton("确定", new MeAccountAlipayBindDialogListener(this))
                        .setNegativeButton("取消", null).show();
            }
        }
    }

    void bindAccount() {
        // rebind "0" marks a first binding; rebindAccount sends "1".
        submit("0", "绑定成功");
    }

    void rebindAccount() {
        submit("1", "修改成功");
    }

    /**
     * Re-reads and trims the fields at send time, the same way onClick validated them. done is
     * final so the anonymous callback can show it.
     */
    private void submit(String rebind, final String done) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", accountEdit.getText().toString().trim());
        params.put("name", nameEdit.getText().toString().trim());
        params.put("rebind", rebind);
        new ApiTask(this, "bind_alipay", params, new ApiTask.Callback() {
            @Override
            public void onSuccess(String response) {
                // Reloads after success so the status line, bindStatus and button label reflect
                // the new account.
                if (check(MeAccountAlipayBind.this, response) != null) {
                    ToastUtil.show(MeAccountAlipayBind.this, done);
                    loadAccount();
                }
            }

            @Override
            public void onFailure() {
                ErrorCodeHandler.showError(MeAccountAlipayBind.this, ErrorCodeHandler.SERVER_ERROR, null);
            }
        }).execute();
    }

    /**
     * The response when its statusCode is 1; otherwise shows the error and gives null. The other Me
     * screens use it too.
     */
    static JSONObject check(Context context, String response) {
        try {
            // A body that is not JSON, or one without an int statusCode, throws and is reported as
            // SERVER_ERROR in the catch.
            JSONObject json = new JSONObject(response);
            int code = json.getInt("statusCode");
            // Only statusCode 1 counts as success and returns the parsed object.
            if (code == 1) {
                return json;
            }
            // Any other code is shown with the server's message wrapped in a Throwable.
            ErrorCodeHandler.showError(context, code, new Throwable(json.optString("message")));
        } catch (Exception e) {
            ErrorCodeHandler.showError(context, ErrorCodeHandler.SERVER_ERROR, e);
        }
        // Reached for both a non-1 code and a parse failure; in either case the error has already
        // been shown.
        return null;
    }
}
