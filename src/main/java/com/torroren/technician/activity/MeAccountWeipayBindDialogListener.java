/*
 * Calls bindAccount for any dialog button press; unlike MeAccountAlipayBindDialogListener, it has
 * no rebind branch for an existing binding.
 */
package com.torroren.technician.activity;

import android.content.DialogInterface;

/**
 * 微信绑定提示监听
 */
class MeAccountWeipayBindDialogListener implements DialogInterface.OnClickListener {

    final MeAccountWeipayBind bind;

    MeAccountWeipayBindDialogListener(MeAccountWeipayBind bind) {
        this.bind = bind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        bind.bindAccount();
    }

}
