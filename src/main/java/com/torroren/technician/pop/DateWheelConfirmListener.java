/*
 * Confirm handler for BirthdayPickerPopup. It turns the owner's year, month and day indexes into
 * item texts and stores them as birthYear, birthMonth and birthDay. It then reports them to the
 * owner's listener and closes the popup.
 */
package com.torroren.technician.pop;

import android.view.View;

class DateWheelConfirmListener implements View.OnClickListener {
    final BirthdayPickerPopup owner;

    DateWheelConfirmListener(BirthdayPickerPopup popupWindow) {
        owner = popupWindow;
    }

    @Override
    public void onClick(View view) {
        owner.birthYear = (String) owner.yearAdapter.getItemText(owner.yearIndex);
        owner.birthMonth = (String) owner.monthAdapter.getItemText(owner.monthIndex);
        owner.birthDay = (String) owner.dayAdapter.getItemText(owner.dayIndex);
        owner.listener.onDateSelected(owner.birthYear, owner.birthMonth, owner.birthDay);
        owner.dismiss();
    }
}
