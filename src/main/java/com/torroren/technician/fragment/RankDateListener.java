/*
 * Applies a date picked for the ranking view. Dates after the current moment are ignored;
 * otherwise the label shows the today text or the date string, the fragment's calendar moves to it
 * and the ranking reloads.
 */
package com.torroren.technician.fragment;

import com.torroren.technician.pop.DatePopupWindow;

import app.util.DateUtil;

import java.util.Date;

class RankDateListener implements DatePopupWindow.DateSelectedCallback {

	private RankFragment rankFragment = null;

	RankDateListener(RankFragment rankFragment) {
		this.rankFragment = rankFragment;
	}

	@Override
	public void onDateSelected(String year, String month, String day) {
		String dateStr = year + "-" + month + "-" + day;
		Date mDate = DateUtil.parseDate(dateStr);
		if (mDate.after(new Date())) {
			return;
		}
		if (DateUtil.getToday().equals(dateStr)) {
			rankFragment.todayView.setText("今天");
		} else {
			rankFragment.todayView.setText(dateStr);
		}
		rankFragment.calendar.setTime(mDate);
		rankFragment.loadRanking();
	}
}
