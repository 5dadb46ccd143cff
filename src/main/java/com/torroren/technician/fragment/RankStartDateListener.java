/*
 * Applies a picked start date for the income range. Days later than today are ignored; otherwise
 * the date is stored and labelled, the end date is pulled forward to match when it now lies before
 * the start, and income reloads.
 */
package com.torroren.technician.fragment;

import com.torroren.technician.pop.DatePopupWindow;

import app.util.DateUtil;

import java.util.Date;

class RankStartDateListener implements DatePopupWindow.DateSelectedCallback {

	private RankFragment1 rankFragment1 = null;

	RankStartDateListener(RankFragment1 rankFragment1) {
		this.rankFragment1 = rankFragment1;
	}

	@Override
	public void onDateSelected(String year, String month, String day) {

		String startDateStr = year + "" + month
				+ "" + day;
		Date nowDate = DateUtil.parseCompactDate(DateUtil.getCompactToday());
		Date startDate = DateUtil.parseCompactDate(startDateStr);
		if (startDate.after(nowDate)) {
			return;
		}

		rankFragment1.startDate = startDateStr;
		String startLabel = year + "年"
				+ Integer.parseInt(month) + "月" + Integer.parseInt(day) + "日";
		rankFragment1.startDateView.setText(startLabel);

		Date endDate = DateUtil.parseCompactDate(rankFragment1.endDate);
		// Keeps the start no later than the end, so the range is never inverted when it is
		// reloaded.
		if (startDate.after(endDate)) {
			rankFragment1.endDate = rankFragment1.startDate;
			rankFragment1.endDateView.setText(startLabel);
		}

		rankFragment1.loadIncome();
	}

}
