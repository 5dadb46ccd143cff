/*
 * Click handler that closes its BirthdayPickerPopup without passing a date to the owner's
 * listener.
 */
package com.torroren.technician.pop;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {
    final BirthdayPickerPopup owner;

    PopupDismissListener(BirthdayPickerPopup popupWindow) {
        owner = popupWindow;
    }

    public void onClick(View view) {
        owner.dismiss();
    }
}
