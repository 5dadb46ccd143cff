/*
 * Applies a picked end date for the income range. It is ignored if it is after today or before the
 * stored start date; otherwise it is stored in compact form, shown as a year-month-day label, and
 * income reloads.
 */
package com.torroren.technician.fragment;

import com.torroren.technician.pop.DatePopupWindow;

import app.util.DateUtil;

import java.util.Date;

class RankEndDateListener implements DatePopupWindow.DateSelectedCallback {

	private RankFragment1 rankFragment1 = null;

	RankEndDateListener(RankFragment1 rankFragment1) {
		this.rankFragment1 = rankFragment1;
	}

	@Override
	public void onDateSelected(String year, String month, String day) {

		String endDateStr = year + "" + month + "" + day;
		Date nowDate = DateUtil.parseCompactDate(DateUtil.getCompactToday());
		Date endDate = DateUtil.parseCompactDate(endDateStr);
		if (endDate.after(nowDate)) {
			return;
		}

		Date startDate = DateUtil.parseCompactDate(rankFragment1.startDate);
		if (endDate.before(startDate)) {
			return;
		}

		rankFragment1.endDate = endDateStr;
		// Integer.parseInt drops leading zeros, so a month of "03" is shown as 3.
		String endLabel = year + "年" + Integer.parseInt(month)
				+ "月" + Integer.parseInt(day) + "日";
		rankFragment1.endDateView.setText(endLabel);

		rankFragment1.loadIncome();
	}

}
