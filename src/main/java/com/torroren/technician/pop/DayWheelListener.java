/*
 * Stores the day wheel's settled position in the popup's dayIndex when a scroll ends; the confirm
 * handler later reads the day text at that index.
 */
package com.torroren.technician.pop;

import com.torroren.technician.view.wheelview.WheelScrollListener;
import com.torroren.technician.view.wheelview.WheelView;

class DayWheelListener implements WheelScrollListener{
    final DateTimePopup owner;

    DayWheelListener(DateTimePopup popup) {
        this.owner = popup;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        this.owner.dayIndex = wheel.getCurrentItem();
    }
}
