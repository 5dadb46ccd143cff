package com.torroren.technician.fragment;

import app.model.LocationInfo;

import java.util.Comparator;

/**
 * 以 getTotal() 值为基准进行正序排列
 */
class TotalAscComparator implements Comparator {

	private RankFragment1 rankFragment1 = null;

	TotalAscComparator(RankFragment1 rankFragment1) {
		this.rankFragment1 = rankFragment1;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		// Both arguments must be LocationInfo, or the cast throws ClassCastException.
		LocationInfo c1 = (LocationInfo) obj1;
		LocationInfo c2 = (LocationInfo) obj2;
		return compareTotalAsc(c1, c2);
	}

	public int compareTotalAsc(LocationInfo c1, LocationInfo c2) {
		// getTotal 10 against 20 gives -10, so 10 comes first, and equal values give 0.
		return c1.getTotal() - c2.getTotal();
	}
}
