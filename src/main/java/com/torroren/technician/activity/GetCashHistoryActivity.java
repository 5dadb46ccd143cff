/*
 * Hosts the withdrawal record fragment under a fixed title.
 */
package com.torroren.technician.activity;

import android.os.Bundle;

import com.torroren.technician.R;
import com.torroren.technician.fragment.GetCashDetailsGetCashRecordFragment;

/**
 * 提现记录（推送 32 也打开此页）
 */
public class GetCashHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash_history);
        initViews();
        titleText.setText("提现记录");
        // On recreation the restored fragment is already attached; adding it again would stack a
        // second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.get_cash_history_content, new GetCashDetailsGetCashRecordFragment()).commit();
        }
    }
}
