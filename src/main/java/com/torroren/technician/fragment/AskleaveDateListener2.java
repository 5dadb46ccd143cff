/*
 * Takes the end day chosen in a date popup for the leave form. Unless that day falls before the
 * stored start day, it writes the label, the end day in millis, the end time and an inclusive day
 * count into the fragment.
 */
package com.torroren.technician.fragment;

import com.torroren.technician.pop.DatePopupWindow;

import app.util.DateUtil;

import java.util.Date;

class AskleaveDateListener2 implements DatePopupWindow.DateSelectedCallback {

	private AskleaveFragment askleaveFragment = null;
	
	AskleaveDateListener2(AskleaveFragment askleaveFragment) {
		this.askleaveFragment = askleaveFragment;
	}
	
	@Override
	public void onDateSelected(String year, String month, String day) {
		String endDateStr = year + "-" + month + "-" + day;
		Date endDate = DateUtil.parseDate(endDateStr);
		if (endDate.before(new Date(askleaveFragment.startDateMillis))) {
			return;
		}
		askleaveFragment.tvEnd.setText(year + "-" + month + "-" + day);
		askleaveFragment.endDateMillis = endDate.getTime();
		askleaveFragment.endTime = endDate.getTime() + askleaveFragment.serverEnd - AskleaveFragment.SERVER_DAY;
		long dateOffset = askleaveFragment.endDateMillis - askleaveFragment.startDateMillis;
		// The count includes both ends: an end one day after the start gives an offset of 86400000
		// ms, so 0 + 1 + 1 = 2 days.
		askleaveFragment.days = (int) (dateOffset / (24 * 60 * 60 * 1000) ) + 1;
	}

}
