/*
 * Confirm handler for the date-time popup: turns the five stored wheel indexes into item text,
 * saves it on the popup, reports it and closes the popup.
 */
package com.torroren.technician.pop;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener{
    final DateTimePopup owner;

    ConfirmClickListener(DateTimePopup popup) {
        this.owner = popup;
    }

    @Override
    public void onClick(View view) {
        // Indexes change only when a wheel finishes scrolling, so each value is the text at that
        // wheel's last settled position.
        this.owner.year = (String)this.owner.yearAdapter.getItemText(this.owner.yearIndex);
        this.owner.month = (String)this.owner.monthAdapter.getItemText(this.owner.monthIndex);
        this.owner.day = (String)this.owner.dayAdapter.getItemText(this.owner.dayIndex);
        this.owner.hour = (String)this.owner.hourAdapter.getItemText(this.owner.hourIndex);
        this.owner.minute = (String)this.owner.minuteAdapter.getItemText(this.owner.minuteIndex);
        // The popup's fields are written first, so it holds the same strings it reports.
        this.owner.callback.onDateSelected(this.owner.year, this.owner.month, this.owner.day, this.owner.hour, this.owner.minute);
        this.owner.dismiss();
    }
}
