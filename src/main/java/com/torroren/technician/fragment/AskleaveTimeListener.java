/*
 * Takes a date and time chosen in a popup and stores it as the leave end time, but only when it is
 * later than the stored start time.
 */
package com.torroren.technician.fragment;

import com.torroren.technician.pop.DateTimePopup;

import app.util.DateUtil;

import java.util.Date;

class AskleaveTimeListener implements DateTimePopup.DateTimeCallback {

	private AskleaveFragment askleaveFragment = null;
	
	AskleaveTimeListener(AskleaveFragment askleaveFragment) {
		this.askleaveFragment = askleaveFragment;
	}
	
	@Override
	public void onDateSelected(String year, String month, String day,
			String hour, String minute) {
		String endDateStr = year + "-" + month + "-" + day + " " + hour + ":" + minute;
		Date endDate = DateUtil.parseDateTime(endDateStr);
		// An end equal to or earlier than the start is dropped, so the previous end time and label
		// stay as they were.
		if (endDate.getTime() > askleaveFragment.startTime) {
			askleaveFragment.endTime = endDate.getTime();
			askleaveFragment.tvEnd.setText(endDateStr);
		}
		double middle = (askleaveFragment.endTime - askleaveFragment.startTime) / (60.0 * 60 * 1000);
	}

}
