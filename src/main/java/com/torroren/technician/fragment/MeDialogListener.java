/*
 * Dialog button listener that logs the user out through the fragment, whatever button index it
 * receives.
 */
package com.torroren.technician.fragment;

import android.content.DialogInterface;

class MeDialogListener implements DialogInterface.OnClickListener {

	private MeFragment meFragment = null;
	
	MeDialogListener(MeFragment meFragment) {
		this.meFragment = meFragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		meFragment.logout();
	}

}
