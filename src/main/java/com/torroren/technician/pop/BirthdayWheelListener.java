package com.torroren.technician.pop;

import com.torroren.technician.view.wheelview.WheelScrollListener;
import com.torroren.technician.view.wheelview.WheelView;

/**
 * The current item is recorded only when a scroll finishes; starting a scroll changes nothing.
 */
class BirthdayWheelListener implements WheelScrollListener {

	private ShowOutPopup go = null;
	
	BirthdayWheelListener(ShowOutPopup inner) {
		this.go = inner;
	}
	
	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		go.selectedIndex = wheel.getCurrentItem();
	}
}
