/*
 * Click handler that closes the date-time popup without passing any selection to its callback.
 */
package com.torroren.technician.pop;

import android.view.View;

class CancelClickListener implements View.OnClickListener{
    final DateTimePopup owner;

    CancelClickListener(DateTimePopup popup) {
        this.owner = popup;
    }

    @Override
    public void onClick(View view) {
        this.owner.dismiss();
    }
}
