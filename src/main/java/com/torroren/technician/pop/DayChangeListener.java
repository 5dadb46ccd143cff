/*
 * Scroll listener for the day wheel of a BirthdayPickerPopup. When scrolling stops it stores the
 * wheel position in the owner's dayIndex, which the confirm handler reads.
 */
package com.torroren.technician.pop;

import com.torroren.technician.view.wheelview.WheelScrollListener;
import com.torroren.technician.view.wheelview.WheelView;

class DayChangeListener implements WheelScrollListener {
    final BirthdayPickerPopup owner;

    DayChangeListener(BirthdayPickerPopup popupWindow) {
        owner = popupWindow;
    }

    public void onScrollingStarted(WheelView view) {
    }

    public void onScrollingFinished(WheelView wheel) {
        owner.dayIndex = wheel.getCurrentItem();
    }
}
