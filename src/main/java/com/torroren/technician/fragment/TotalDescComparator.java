package com.torroren.technician.fragment;

import app.model.LocationInfo;

import java.util.Comparator;

/**
 * 以 getTotal() 值为基准进行逆序排列
 */
class TotalDescComparator implements Comparator {

	private RankFragment1 rankFragment1 = null;

	TotalDescComparator(RankFragment1 rankFragment1) {
		this.rankFragment1 = rankFragment1;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		// Both arguments must be LocationInfo, or the cast throws ClassCastException.
		LocationInfo c1 = (LocationInfo) obj1;
		LocationInfo c2 = (LocationInfo) obj2;
		return compareTotalDesc(c1, c2);
	}

	public int compareTotalDesc(LocationInfo c1, LocationInfo c2) {
		// Operands are swapped: getTotal 10 against 20 gives 10, so 20 sorts ahead of 10.
		return c2.getTotal() - c1.getTotal();
	}
}
