/*
 * Confirm listener for a ShowOutPopup: stores the text at the selected index, passes the value and
 * index to the callback, then dismisses the popup.
 */
package com.torroren.technician.pop;

import android.view.View;

class BirthdayConfirmListener implements View.OnClickListener {

	private ShowOutPopup owner = null;
	
	BirthdayConfirmListener(ShowOutPopup popup) {
		this.owner = popup;
	}
	
	@Override
	public void onClick(View v) {
		owner.selectedValue = (String) owner.adapter.getItemText(owner.selectedIndex);
		owner.callback.onSelected(owner.selectedValue, owner.selectedIndex);
		owner.dismiss();
	}

}
