/*
 * Stores the hour wheel's settled position in the popup's hourIndex when a scroll ends; the
 * confirm handler later reads the hour text at that index.
 */
package com.torroren.technician.pop;

import com.torroren.technician.view.wheelview.WheelScrollListener;
import com.torroren.technician.view.wheelview.WheelView;

class HourWheelListener implements WheelScrollListener{
    final DateTimePopup owner;

    HourWheelListener(DateTimePopup popup) {
        this.owner = popup;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        this.owner.hourIndex = wheel.getCurrentItem();
    }
}
