/*
 * Dialog button listener that asks the fragment to unbind the shop, ignoring which button index it
 * receives.
 */
package com.torroren.technician.fragment;

import android.content.DialogInterface;

class BindshopDialogListener implements DialogInterface.OnClickListener {

	private BindshopFragment bindshopFragment = null;
	
	BindshopDialogListener(BindshopFragment bindshopFragment) {
		this.bindshopFragment = bindshopFragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		bindshopFragment.unbindShop();
	}

}
