/*
 * Orders LocationInfo items by count, largest first; any other element type fails the casts.
 */
package com.torroren.technician.fragment;

import app.model.LocationInfo;

import java.util.Comparator;

/**
 * 以 getCount() 值为基准进行逆序排列
 */
class CountDescComparator implements Comparator {

	private RankFragment1 rankFragment1 = null;

	CountDescComparator(RankFragment1 rankFragment1) {
		this.rankFragment1 = rankFragment1;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		LocationInfo c1 = (LocationInfo) obj1;
		LocationInfo c2 = (LocationInfo) obj2;
		return compareCountDesc(c1, c2);
	}

	public int compareCountDesc(LocationInfo c1, LocationInfo c2) {
		// Operands are swapped: getCount 3 against 8 gives 5, so 8 sorts ahead of 3.
		return c2.getCount() - c1.getCount();
	}
}
