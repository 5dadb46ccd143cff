/*
 * Scroll listener for the day wheel of a DatePopupWindow. When scrolling stops it stores the wheel
 * position in the owner's dayIndex, which the confirm handler later turns back into day text.
 */
package com.torroren.technician.pop;

import com.torroren.technician.view.wheelview.WheelScrollListener;
import com.torroren.technician.view.wheelview.WheelView;

class DateDayChangeListener implements WheelScrollListener {
    final DatePopupWindow owner;

    DateDayChangeListener(DatePopupWindow popupWindow) {
        owner = popupWindow;
    }

    public void onScrollingStarted(WheelView view) {
    }

    public void onScrollingFinished(WheelView wheel) {
        owner.dayIndex = wheel.getCurrentItem();
    }
}
