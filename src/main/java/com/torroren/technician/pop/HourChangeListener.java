/*
 * Scroll listener for the hour wheel of a TimePopupWindow. When scrolling stops it stores the
 * position in hourIndex for the confirm handler to read.
 */
package com.torroren.technician.pop;

import com.torroren.technician.view.wheelview.WheelScrollListener;
import com.torroren.technician.view.wheelview.WheelView;

class HourChangeListener implements WheelScrollListener {
    final TimePopupWindow owner;

    HourChangeListener(TimePopupWindow popupWindow) {
        owner = popupWindow;
    }

    public void onScrollingStarted(WheelView view) {
    }

    public void onScrollingFinished(WheelView wheel) {
        owner.hourIndex = wheel.getCurrentItem();
    }
}
