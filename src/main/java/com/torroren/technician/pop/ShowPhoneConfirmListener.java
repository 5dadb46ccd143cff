/*
 * Confirm listener: takes the option text at the selected index, passes the text and index to the
 * popup's listener, then dismisses the popup.
 */
package com.torroren.technician.pop;

import android.view.View;

class ShowPhoneConfirmListener implements View.OnClickListener {

	private ShowPhonePopup owner = null;
	
	ShowPhoneConfirmListener(ShowPhonePopup popup) {
		this.owner = popup;
	}
	
	@Override
	public void onClick(View v) {
		owner.selectedValue = (String) owner.phoneAdapter.getItemText(owner.selectedIndex);
		owner.listener.onPhoneSelected(owner.selectedValue, owner.selectedIndex);
		owner.dismiss();
	}

}
