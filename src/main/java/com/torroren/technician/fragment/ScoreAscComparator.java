/*
 * Orders LocationInfo items by score, lowest first, through Double.compare: score 2.5 against 3.0
 * returns -1, so 2.5 comes first. Any other element type fails the casts.
 */
package com.torroren.technician.fragment;

import app.model.LocationInfo;

import java.util.Comparator;

/**
 * 以 getScore() 值为基准进行正序排列
 */
class ScoreAscComparator implements Comparator {

	private RankFragment1 rankFragment1 = null;

	ScoreAscComparator(RankFragment1 rankFragment1) {
		this.rankFragment1 = rankFragment1;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		LocationInfo c1 = (LocationInfo) obj1;
		LocationInfo c2 = (LocationInfo) obj2;
		return compareScoreAsc(c1, c2);
	}

	public int compareScoreAsc(LocationInfo c1, LocationInfo c2) {
		// A lower score sorts first; equal scores give 0.
		return Double.compare(c1.getScore(), c2.getScore());
	}
}
