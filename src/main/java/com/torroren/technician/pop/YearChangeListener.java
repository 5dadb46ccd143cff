/*
 * When the year wheel of a BirthdayPickerPopup stops, stores the new year index. If February is
 * selected, it makes the day wheel hold 29 entries in a leap year or 28 otherwise, building a new
 * DayWheelAdapter only when the loaded count differs. A dayIndex past the end of the new list
 * falls back to 0.
 */
package com.torroren.technician.pop;

import com.torroren.technician.R;
import com.torroren.technician.view.wheelview.WheelScrollListener;
import com.torroren.technician.view.wheelview.WheelView;

import java.util.Arrays;

class YearChangeListener implements WheelScrollListener {
    final BirthdayPickerPopup owner;

    YearChangeListener(BirthdayPickerPopup popupWindow) {
        owner = popupWindow;
    }

    public void onScrollingStarted(WheelView view) {
    }

    public void onScrollingFinished(WheelView wheel) {
        owner.yearIndex = wheel.getCurrentItem();
        String year = (String) owner.yearAdapter.getItemText(owner.yearIndex);
        // Only February's length depends on the year
        if (Integer.parseInt((String) owner.monthAdapter.getItemText(owner.monthIndex)) == 2) {
            if (BirthdayPickerPopup.isLeapYear(year)) {
                // For example, switching from 2015 to 2016 with February selected grows the list
                // from 28 to 29. The old index, at most 27, stays valid.
                if (owner.dayAdapter.items.size() != 29) {
                    owner.days = Arrays.asList(owner.resources.getStringArray(R.array.days_29));
                    // Creating a new adapter also updates the items size that later size checks
                    // compare against.
                    owner.dayAdapter = owner.new DayWheelAdapter(owner.context, owner.days);
                    owner.dayWheel.setViewAdapter(owner.dayAdapter);
                    // This covers a dayIndex above 28, which goes back to the first entry.
                    if (owner.dayIndex > 28) {
                        owner.dayWheel.setCurrentItem(0);
                        owner.dayIndex = 0;
                    } else {
                        owner.dayWheel.setCurrentItem(owner.dayIndex);
                    }
                }
            } else if (owner.dayAdapter.items.size() != 28) {
                owner.days = Arrays.asList(owner.resources.getStringArray(R.array.days_28));
                owner.dayAdapter = owner.new DayWheelAdapter(owner.context, owner.days);
                owner.dayWheel.setViewAdapter(owner.dayAdapter);
                if (owner.dayIndex > 27) {
                    owner.dayWheel.setCurrentItem(0);
                    owner.dayIndex = 0;
                } else {
                    owner.dayWheel.setCurrentItem(owner.dayIndex);
                }
            }
        }
    }
}
