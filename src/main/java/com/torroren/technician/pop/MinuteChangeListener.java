/*
 * Scroll listener for the minute wheel of a TimePopupWindow. When scrolling stops it stores the
 * position in minuteIndex, which the confirm handler turns into minute text.
 */
package com.torroren.technician.pop;

import com.torroren.technician.view.wheelview.WheelScrollListener;
import com.torroren.technician.view.wheelview.WheelView;

class MinuteChangeListener implements WheelScrollListener {
    final TimePopupWindow owner;

    MinuteChangeListener(TimePopupWindow popupWindow) {
        owner = popupWindow;
    }

    public void onScrollingStarted(WheelView view) {
    }

    public void onScrollingFinished(WheelView wheel) {
        owner.minuteIndex = wheel.getCurrentItem();
    }
}
