package com.torroren.technician.pop;

import android.view.View;

/**
 * The listener gets the option text and its index, 0 or 1, before the popup closes.
 */
class ShowPhoneConfirmListener implements View.OnClickListener {

	private ShowPhonePopup go = null;
	
	ShowPhoneConfirmListener(ShowPhonePopup inner) {
		this.go = inner;
	}
	
	@Override
	public void onClick(View v) {
		go.selectedValue = (String) go.phoneAdapter.getItemText(go.selectedIndex);
		go.listener.onPhoneSelected(go.selectedValue, go.selectedIndex);
		go.dismiss();
	}

}
