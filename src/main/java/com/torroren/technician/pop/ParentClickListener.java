/*
 * Dismisses the date-time popup when its root layout is clicked, with no callback and no selection
 * saved.
 */
package com.torroren.technician.pop;

import android.view.View;

class ParentClickListener implements View.OnClickListener{
    final DateTimePopup owner;

    ParentClickListener(DateTimePopup popup) {
        this.owner = popup;
    }

    @Override
    public void onClick(View view) {
        this.owner.dismiss();
    }
}
