/*
 * Forwards any button press on the leave-request prompt dialog to AskleaveList.confirmRequest,
 * without checking which button was pressed.
 */
package com.torroren.technician.activity;

import android.content.DialogInterface;

/**
 * 申请提示对话框监听
 */
class AskleaveDialogConfirmListener implements DialogInterface.OnClickListener {

    final AskleaveList list;

    AskleaveDialogConfirmListener(AskleaveList list) {
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        list.confirmRequest();
    }

}
