/*
 * Rechecks February's length after the year wheel stops. It stores the new year index. Only when
 * the selected month is February does it switch the day list between 29 and 28 entries according
 * to isLeapYear. It rebuilds the day adapter only when the length changes, and resets an
 * out-of-range day to the first entry.
 */
package com.torroren.technician.pop;

import com.torroren.technician.R;
import com.torroren.technician.view.wheelview.WheelScrollListener;
import com.torroren.technician.view.wheelview.WheelView;

import java.util.Arrays;

class YearWheelListener implements WheelScrollListener{
    final DateTimePopup owner;

    YearWheelListener(DateTimePopup popup) {
        this.owner = popup;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        this.owner.yearIndex = wheel.getCurrentItem();
        String selectedYear = (String)this.owner.yearAdapter.getItemText(this.owner.yearIndex);
        // The month text is read at the stored monthIndex, so it reflects the month wheel's last
        // settled position.
        int selectedMonth = Integer.parseInt((String)this.owner.monthAdapter.getItemText(this.owner.monthIndex));
        // Only February's length depends on the year, so other months leave the day wheel alone.
        if (selectedMonth == 2) {
            if (DateTimePopup.isLeapYear(selectedYear)) {
                if (this.owner.dayAdapter.items.size() != 29) {
                    this.owner.days = Arrays.asList(this.owner.resources.getStringArray(R.array.days_29));
                    this.owner.dayAdapter = this.owner.new TextWheelAdapter(this.owner.context, this.owner.days);
                    this.owner.dayWheel.setViewAdapter(this.owner.dayAdapter);
                    if (this.owner.dayIndex > 28) {
                        this.owner.dayWheel.setCurrentItem(0);
                        this.owner.dayIndex = 0;
                    } else {
                        this.owner.dayWheel.setCurrentItem(this.owner.dayIndex);
                    }
                }
            } else if (this.owner.dayAdapter.items.size() != 28) {
                this.owner.days = Arrays.asList(this.owner.resources.getStringArray(R.array.days_28));
                this.owner.dayAdapter = this.owner.new TextWheelAdapter(this.owner.context, this.owner.days);
                this.owner.dayWheel.setViewAdapter(this.owner.dayAdapter);
                // Example: index 28 in a 29-day February, then a non-leap year gives 28 > 27, so
                // the day wheel returns to index 0 and dayIndex follows.
                if (this.owner.dayIndex > 27) {
                    this.owner.dayWheel.setCurrentItem(0);
                    this.owner.dayIndex = 0;
                } else {
                    this.owner.dayWheel.setCurrentItem(this.owner.dayIndex);
                }
            }
        }
    }
}
