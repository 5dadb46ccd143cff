/*
 * Click handler that closes its DatePopupWindow without reporting a date; initView attaches it to
 * the cancel text.
 */
package com.torroren.technician.pop;

import android.view.View;

class DateCancelClickListener implements View.OnClickListener {
    final DatePopupWindow owner;

    DateCancelClickListener(DatePopupWindow popupWindow) {
        owner = popupWindow;
    }

    public void onClick(View view) {
        owner.dismiss();
    }
}
