package com.torroren.technician.pop;

import android.view.View;

/**
 * Cancel closes the popup without calling the listener.
 */
class ShowPhoneCancelListener implements View.OnClickListener {

	private ShowPhonePopup go = null;
	
	ShowPhoneCancelListener(ShowPhonePopup inner) {
		this.go = inner;
	}
	
	@Override
	public void onClick(View v) {
		go.dismiss();
	}

}
