/*
 * Click handler for the layout's outer container that closes the DatePopupWindow without calling
 * its callback.
 */
package com.torroren.technician.pop;

import android.view.View;

class DateOutsideClickListener implements View.OnClickListener {
    final DatePopupWindow owner;

    DateOutsideClickListener(DatePopupWindow popupWindow) {
        owner = popupWindow;
    }

    public void onClick(View view) {
        owner.dismiss();
    }
}
