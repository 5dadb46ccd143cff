/*
 * When the month wheel of a BirthdayPickerPopup stops, records the new month index and checks
 * whether the loaded day list has the right length for that month. If not, it installs a new
 * DayWheelAdapter over the 28-, 29-, 30- or 31-entry day array. The year text matters only for
 * February, where isLeapYear picks 29 or 28. A dayIndex that no longer fits the shorter list
 * resets to 0, and otherwise the wheel is restored to the same index on the new adapter.
 */
package com.torroren.technician.pop;

import com.torroren.technician.R;
import com.torroren.technician.view.wheelview.WheelScrollListener;
import com.torroren.technician.view.wheelview.WheelView;

import java.util.Arrays;

class MonthChangeListener implements WheelScrollListener {
    final BirthdayPickerPopup owner;

    MonthChangeListener(BirthdayPickerPopup popupWindow) {
        owner = popupWindow;
    }

    public void onScrollingStarted(WheelView view) {
    }

    public void onScrollingFinished(WheelView wheel) {
        owner.monthIndex = wheel.getCurrentItem();
        String year = (String) owner.yearAdapter.getItemText(owner.yearIndex);
        // parseInt needs numeric month text. Anything else throws NumberFormatException.
        int month = Integer.parseInt((String) owner.monthAdapter.getItemText(owner.monthIndex));
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            // 31 is the longest list, so the previous dayIndex always fits and is reused
            // unchanged.
            if (owner.dayAdapter.items.size() != 31) {
                owner.days = Arrays.asList(owner.resources.getStringArray(R.array.days_31));
                // DayWheelAdapter is an inner class of the owner, so it is created through
                // owner.new.
                owner.dayAdapter = owner.new DayWheelAdapter(owner.context, owner.days);
                owner.dayWheel.setViewAdapter(owner.dayAdapter);
                owner.dayWheel.setCurrentItem(owner.dayIndex);
            }
        } else if (month == 2) {
            if (BirthdayPickerPopup.isLeapYear(year)) {
                if (owner.dayAdapter.items.size() != 29) {
                    owner.days = Arrays.asList(owner.resources.getStringArray(R.array.days_29));
                    owner.dayAdapter = owner.new DayWheelAdapter(owner.context, owner.days);
                    owner.dayWheel.setViewAdapter(owner.dayAdapter);
                    // A 29-entry list accepts indexes 0 to 28. For example, dayIndex 29 or 30
                    // carried from a longer month goes back to 0.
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
                // For a 28-day February the highest index is 27. Index 28 or more resets to the
                // first entry.
                if (owner.dayIndex > 27) {
                    owner.dayWheel.setCurrentItem(0);
                    owner.dayIndex = 0;
                } else {
                    owner.dayWheel.setCurrentItem(owner.dayIndex);
                }
            }
        } else if (owner.dayAdapter.items.size() != 30) {
            owner.days = Arrays.asList(owner.resources.getStringArray(R.array.days_30));
            owner.dayAdapter = owner.new DayWheelAdapter(owner.context, owner.days);
            owner.dayWheel.setViewAdapter(owner.dayAdapter);
            if (owner.dayIndex > 29) {
                owner.dayWheel.setCurrentItem(0);
                owner.dayIndex = 0;
            } else {
                owner.dayWheel.setCurrentItem(owner.dayIndex);
            }
        }
    }
}
