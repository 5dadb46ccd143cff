/*
 * Orders LocationInfo items by count, smallest first; any other element type fails the casts.
 */
package com.torroren.technician.fragment;

import app.model.LocationInfo;

import java.util.Comparator;

/**
 * 以 getCount() 值为基准进行正序排列
 */
class CountAscComparator implements Comparator {

	private RankFragment1 rankFragment1 = null;

	CountAscComparator(RankFragment1 rankFragment1) {
		this.rankFragment1 = rankFragment1;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		LocationInfo c1 = (LocationInfo) obj1;
		LocationInfo c2 = (LocationInfo) obj2;
		return compareCountAsc(c1, c2);
	}

	public int compareCountAsc(LocationInfo c1, LocationInfo c2) {
		// getCount 3 against 8 gives -5, so 3 comes first, and equal counts give 0.
		return c1.getCount() - c2.getCount();
	}
}
