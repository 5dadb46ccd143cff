package com.torroren.technician.pop;

import com.torroren.technician.view.wheelview.WheelScrollListener;
import com.torroren.technician.view.wheelview.WheelView;

/**
 * Only a finished scroll updates selectedIndex, so confirm otherwise reports the initial option.
 */
class ShowPhoneWheelListener implements WheelScrollListener {

	private ShowPhonePopup owner = null;
	
	ShowPhoneWheelListener(ShowPhonePopup popup) {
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
