/*
 * Cancel button listener that only dismisses the phone visibility popup, leaving its listener
 * uncalled.
 */
package com.torroren.technician.pop;

import android.view.View;

class ShowPhoneCancelListener implements View.OnClickListener {

	private ShowPhonePopup owner = null;
	
	ShowPhoneCancelListener(ShowPhonePopup popup) {
		this.owner = popup;
	}
	
	@Override
	public void onClick(View v) {
		owner.dismiss();
	}

}
