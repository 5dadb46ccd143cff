package com.torroren.technician.pop;

import android.view.View;

/**
 * A tap on the outer layout closes the popup and reports no selection.
 */
class ShowPhoneOuterClickListener implements View.OnClickListener {

	private ShowPhonePopup go = null;
	
	ShowPhoneOuterClickListener(ShowPhonePopup inner) {
		this.go = inner;
	}
	
	@Override
	public void onClick(View v) {
		go.dismiss();
	}

}
