/*
 * Keeps the day wheel's list matched to the chosen month once the month wheel stops. It stores the
 * new month index, then picks a 31-, 30-, 28- or 29-day list from string resources; February's
 * length follows the year at the popup's current yearIndex. A new TextWheelAdapter is built for
 * the day wheel only when the current list has a different length. The day index is then kept, or
 * reset to the first entry if it falls past the new list's end.
 */
package com.torroren.technician.pop;

import com.torroren.technician.R;
import com.torroren.technician.view.wheelview.WheelScrollListener;
import com.torroren.technician.view.wheelview.WheelView;

import java.util.Arrays;

class MonthWheelListener implements WheelScrollListener{
    final DateTimePopup owner;

    MonthWheelListener(DateTimePopup popup) {
        this.owner = popup;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // The month index must be stored first, because the month text below is read through it.
        this.owner.monthIndex = wheel.getCurrentItem();
        String selectedYear = (String)this.owner.yearAdapter.getItemText(this.owner.yearIndex);
        // Month labels must parse as integers, because the branches below compare them with month
        // numbers.
        int selectedMonth = Integer.parseInt((String)this.owner.monthAdapter.getItemText(this.owner.monthIndex));
        if (selectedMonth == 1 || selectedMonth == 3 || selectedMonth == 5 || selectedMonth == 7 || selectedMonth == 8 || selectedMonth == 10 || selectedMonth == 12) {
            // The size check skips the rebuild when the list already has the needed length, so
            // moving between two 31-day months leaves the day wheel untouched.
            if (this.owner.dayAdapter.items.size() != 31) {
                this.owner.days = Arrays.asList(this.owner.resources.getStringArray(R.array.days_31));
                this.owner.dayAdapter = this.owner.new TextWheelAdapter(this.owner.context, this.owner.days);
                this.owner.dayWheel.setViewAdapter(this.owner.dayAdapter);
                // Every index of a shorter list also exists in a 31-entry list, so the day
                // position is restored unchanged.
                this.owner.dayWheel.setCurrentItem(this.owner.dayIndex);
            }
        } else if (selectedMonth == 2) {
            if (DateTimePopup.isLeapYear(selectedYear)) {
                if (this.owner.dayAdapter.items.size() != 29) {
                    this.owner.days = Arrays.asList(this.owner.resources.getStringArray(R.array.days_29));
                    this.owner.dayAdapter = this.owner.new TextWheelAdapter(this.owner.context, this.owner.days);
                    this.owner.dayWheel.setViewAdapter(this.owner.dayAdapter);
                    // Indexes 29 and 30 do not fit a 29-entry list, so a selection at either moves
                    // to index 0, not to the last day.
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
                if (this.owner.dayIndex > 27) {
                    this.owner.dayWheel.setCurrentItem(0);
                    this.owner.dayIndex = 0;
                } else {
                    this.owner.dayWheel.setCurrentItem(this.owner.dayIndex);
                }
            }
        } else if (this.owner.dayAdapter.items.size() != 30) {
            this.owner.days = Arrays.asList(this.owner.resources.getStringArray(R.array.days_30));
            this.owner.dayAdapter = this.owner.new TextWheelAdapter(this.owner.context, this.owner.days);
            this.owner.dayWheel.setViewAdapter(this.owner.dayAdapter);
            // Example: index 30 in a 31-day month, then scrolling to a 30-day month gives 30 > 29,
            // so the day wheel jumps to index 0 and dayIndex follows.
            if (this.owner.dayIndex > 29) {
                this.owner.dayWheel.setCurrentItem(0);
                this.owner.dayIndex = 0;
            } else {
                this.owner.dayWheel.setCurrentItem(this.owner.dayIndex);
            }
        }
    }
}
