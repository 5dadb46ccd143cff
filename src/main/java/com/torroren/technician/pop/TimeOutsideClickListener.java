/*
 * Click handler for the outer container of a TimePopupWindow that closes it without reporting a
 * time.
 */
package com.torroren.technician.pop;

import android.view.View;

class TimeOutsideClickListener implements View.OnClickListener {
    final TimePopupWindow owner;

    TimeOutsideClickListener(TimePopupWindow popupWindow) {
        owner = popupWindow;
    }

    public void onClick(View view) {
        owner.dismiss();
    }
}
