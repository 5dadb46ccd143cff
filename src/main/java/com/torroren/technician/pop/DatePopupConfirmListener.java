/*
 * Confirm-button handler for DatePopupWindow. It reads the texts at the stored year, month and day
 * indexes and saves them on the owner. It then passes them to the callback and closes the popup.
 */
package com.torroren.technician.pop;

import android.view.View;

class DatePopupConfirmListener implements View.OnClickListener {
    final DatePopupWindow owner;

    DatePopupConfirmListener(DatePopupWindow popupWindow) {
        owner = popupWindow;
    }

    public void onClick(View view) {
        owner.selectedYear = (String) owner.yearAdapter.getItemText(owner.yearIndex);
        owner.selectedMonth = (String) owner.monthAdapter.getItemText(owner.monthIndex);
        owner.selectedDay = (String) owner.dayAdapter.getItemText(owner.dayIndex);
        owner.callback.onDateSelected(owner.selectedYear, owner.selectedMonth, owner.selectedDay);
        owner.dismiss();
    }
}
