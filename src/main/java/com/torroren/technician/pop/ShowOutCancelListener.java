/*
 * Click handler that closes the show-out popup without reporting any choice.
 */
package com.torroren.technician.pop;

import android.view.View;

class ShowOutCancelListener implements View.OnClickListener{
    final ShowOutPopup owner;

    ShowOutCancelListener(ShowOutPopup popup) {
        this.owner = popup;
    }

    @Override
    public void onClick(View view) {
        this.owner.dismiss();
    }
}
