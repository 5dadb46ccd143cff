/*
 * On dialog confirmation, rebinds the account when bindStatus is 1 and binds a new one for any
 * other status; the pressed button is not checked.
 */
package com.torroren.technician.activity;

import android.content.DialogInterface;

/**
 * 支付宝绑定提示监听
 */
class MeAccountAlipayBindDialogListener implements DialogInterface.OnClickListener {

    final MeAccountAlipayBind bind;

    MeAccountAlipayBindDialogListener(MeAccountAlipayBind bind) {
        this.bind = bind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (bind.bindStatus == 1) {
            bind.rebindAccount();
        } else {
            bind.bindAccount();
        }
    }

}
