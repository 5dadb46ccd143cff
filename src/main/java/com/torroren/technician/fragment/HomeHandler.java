/*
 * Handler that, on message 101, refreshes the home fragment's current child fragment if one is
 * set; other message codes are ignored.
 */
package com.torroren.technician.fragment;

import android.os.Handler;
import android.os.Message;

class HomeHandler extends Handler {

	private HomeFragment homeFragment = null;
	
	HomeHandler(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 101:
			if (homeFragment.nowFragment != null) {
				homeFragment.nowFragment.refresh();
			}
			break;
		}
	}

}
