package com.torroren.technician.fragment;

import app.model.LocationInfo;

import java.util.Comparator;

/**
 * 以 getAmount() 值为基准进行正序排列
 */
class AmountAscComparator implements Comparator {

	private RankFragment1 rankFragment1 = null;

	AmountAscComparator(RankFragment1 rankFragment1) {
		this.rankFragment1 = rankFragment1;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		// Both arguments must be LocationInfo, or the cast throws ClassCastException.
		LocationInfo c1 = (LocationInfo) obj1;
		LocationInfo c2 = (LocationInfo) obj2;
		return compareAmountAsc(c1, c2);
	}

	public int compareAmountAsc(LocationInfo c1, LocationInfo c2) {
		// getAmount 2 against 7 gives -5, so 2 comes first, and equal values give 0.
		return c1.getAmount() - c2.getAmount();
	}
}
