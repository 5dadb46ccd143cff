package com.torroren.technician.fragment;

import app.model.LocationInfo;

import java.util.Comparator;

/**
 * 以 getAmount() 值为基准进行逆序排列
 */
class AmountDescComparator implements Comparator {

	private RankFragment1 rankFragment1 = null;

	AmountDescComparator(RankFragment1 rankFragment1) {
		this.rankFragment1 = rankFragment1;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		// Both arguments must be LocationInfo, or the cast throws ClassCastException.
		LocationInfo c1 = (LocationInfo) obj1;
		LocationInfo c2 = (LocationInfo) obj2;
		return compareAmountDesc(c1, c2);
	}

	public int compareAmountDesc(LocationInfo c1, LocationInfo c2) {
		// Operands are swapped: getAmount 2 against 7 gives 5, so 7 sorts ahead of 2.
		return c2.getAmount() - c1.getAmount();
	}
}
