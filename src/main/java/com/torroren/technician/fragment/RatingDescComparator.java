/*
 * Orders LocationInfo items by rating, highest first, through Double.compare: rating 4.5 against
 * 4.0 returns -1, so 4.5 comes first. Any other element type fails the casts.
 */
package com.torroren.technician.fragment;

import app.model.LocationInfo;

import java.util.Comparator;

/**
 * 以 getRating() 值为基准进行逆序排列
 */
class RatingDescComparator implements Comparator {

	private RankFragment1 rankFragment1 = null;

	RatingDescComparator(RankFragment1 rankFragment1) {
		this.rankFragment1 = rankFragment1;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		LocationInfo c1 = (LocationInfo) obj1;
		LocationInfo c2 = (LocationInfo) obj2;
		return compareRatingDesc(c1, c2);
	}

	public int compareRatingDesc(LocationInfo c1, LocationInfo c2) {
		// A higher rating sorts first; equal ratings give 0.
		return Double.compare(c2.getRating(), c1.getRating());
	}
}
