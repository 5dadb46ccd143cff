/*
 * Confirm handler for TimePopupWindow. It turns hourIndex and minuteIndex into item texts and
 * stores them on the owner. It then passes them to the callback and closes the window.
 */
package com.torroren.technician.pop;

import android.view.View;

class TimeConfirmClickListener implements View.OnClickListener {
    final TimePopupWindow owner;

    TimeConfirmClickListener(TimePopupWindow popupWindow) {
        owner = popupWindow;
    }

    @Override
    public void onClick(View view) {
        owner.selectedHour = (String) owner.hourAdapter.getItemText(owner.hourIndex);
        owner.selectedMinute = (String) owner.minuteAdapter.getItemText(owner.minuteIndex);
        owner.callback.onTimeSelected(owner.selectedHour, owner.selectedMinute);
        owner.dismiss();
    }
}
