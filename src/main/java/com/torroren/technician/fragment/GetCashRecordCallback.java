/*
 * API callback that, on success, starts a new RecordLoadTask for the fragment's current page;
 * failures do nothing.
 */
package com.torroren.technician.fragment;

import app.net.ApiTask;

class GetCashRecordCallback implements ApiTask.Callback {

	private GetCashDetailsGetCashRecordFragment getCashFragment = null;
	
	GetCashRecordCallback(GetCashDetailsGetCashRecordFragment getCashFragment) {
		this.getCashFragment = getCashFragment;
	}
	
	@Override
	public void onSuccess(String result) {
		getCashFragment.new RecordLoadTask(getCashFragment.page, true).execute();
	}

	@Override
	public void onFailure() {
	}

}
