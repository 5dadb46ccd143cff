/*
 * Click handler that closes its TimePopupWindow without calling the time callback.
 */
package com.torroren.technician.pop;

import android.view.View;

class TimeCancelClickListener implements View.OnClickListener {
    final TimePopupWindow owner;

    TimeCancelClickListener(TimePopupWindow popupWindow) {
        owner = popupWindow;
    }

    public void onClick(View view) {
        owner.dismiss();
    }
}
