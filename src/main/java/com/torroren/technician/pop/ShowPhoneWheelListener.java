package com.torroren.technician.pop;

import com.torroren.technician.view.wheelview.WheelScrollListener;
import com.torroren.technician.view.wheelview.WheelView;

/**
 * Only a finished scroll updates selectedIndex, so confirm otherwise reports the initial option.
 */
class ShowPhoneWheelListener implements WheelScrollListener {

	private ShowPhonePopup go = null;
	
	ShowPhoneWheelListener(ShowPhonePopup inner) {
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
