/*
 * Click listener for the popup's outer layout that dismisses it without reporting a choice.
 */
package com.torroren.technician.pop;

import android.view.View;

class ShowPhoneOuterClickListener implements View.OnClickListener {

	private ShowPhonePopup owner = null;
	
	ShowPhoneOuterClickListener(ShowPhonePopup popup) {
		this.owner = popup;
	}
	
	@Override
	public void onClick(View v) {
		owner.dismiss();
	}

}
