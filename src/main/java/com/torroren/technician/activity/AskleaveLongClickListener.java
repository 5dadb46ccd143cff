/*
 * Handles a long press on a leave record: it stores the pressed position on the list, then shows
 * the confirm dialog only for type 0 records that are neither passed nor rejected.
 */
package com.torroren.technician.activity;

import android.view.View;
import android.widget.AdapterView;

import app.model.LeaveRecord;

/**
 * 申请条目长按监听
 */
class AskleaveLongClickListener implements AdapterView.OnItemLongClickListener {

    final AskleaveList list;

    AskleaveLongClickListener(AskleaveList list) {
        this.list = list;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Stored before the check, so the position is kept even when no dialog appears.
        list.selectedPosition = position;
        LeaveRecord item = list.leaves.get(position);
        int type = item.getType();
        int isPass = item.getIsPass();
        int isReject = item.getIsReject();
        if (type == 0 && isPass != 1 && isReject != 1) {
            list.showConfirmDialog();
        }
        // Returning true consumes the long press, so no ordinary click follows.
        return true;
    }

}
