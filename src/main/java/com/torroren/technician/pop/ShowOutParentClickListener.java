/*
 * Dismisses the show-out popup when its root layout is clicked, without reporting any choice.
 */
package com.torroren.technician.pop;

import android.view.View;

class ShowOutParentClickListener implements View.OnClickListener{
    final ShowOutPopup owner;

    ShowOutParentClickListener(ShowOutPopup popup) {
        this.owner = popup;
    }

    @Override
    public void onClick(View view) {
        this.owner.dismiss();
    }
}
