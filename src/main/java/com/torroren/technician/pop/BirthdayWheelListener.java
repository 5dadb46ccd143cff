/*
 * Wheel scroll listener for a ShowOutPopup that copies the wheel's current item into selectedIndex
 * once scrolling stops, so confirm reads that index.
 */
package com.torroren.technician.pop;

import com.torroren.technician.view.wheelview.WheelScrollListener;
import com.torroren.technician.view.wheelview.WheelView;

class BirthdayWheelListener implements WheelScrollListener {

	private ShowOutPopup owner = null;
	
	BirthdayWheelListener(ShowOutPopup popup) {
		this.owner = popup;
	}
	
	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		owner.selectedIndex = wheel.getCurrentItem();
	}
}
