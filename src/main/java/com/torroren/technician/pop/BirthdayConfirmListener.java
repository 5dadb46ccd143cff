package com.torroren.technician.pop;

import android.view.View;

class BirthdayConfirmListener implements View.OnClickListener {

	private ShowOutPopup go = null;
	
	BirthdayConfirmListener(ShowOutPopup inner) {
		this.go = inner;
	}
	
	@Override
	public void onClick(View v) {
		// The value is read at the index from the last finished scroll, and the callback runs
		// before dismiss.
		go.selectedValue = (String) go.adapter.getItemText(go.selectedIndex);
		go.callback.onSelected(go.selectedValue, go.selectedIndex);
		go.dismiss();
	}

}
