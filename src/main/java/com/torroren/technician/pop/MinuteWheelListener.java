/*
 * Stores the minute wheel's settled position in the popup's minuteIndex when a scroll ends; the
 * confirm handler later reads the minute text at that index.
 */
package com.torroren.technician.pop;

import com.torroren.technician.view.wheelview.WheelScrollListener;
import com.torroren.technician.view.wheelview.WheelView;

class MinuteWheelListener implements WheelScrollListener{
    final DateTimePopup owner;

    MinuteWheelListener(DateTimePopup popup) {
        this.owner = popup;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        this.owner.minuteIndex = wheel.getCurrentItem();
    }
}
