/*
 * Raw Comparator that sorts FanItem objects by their sort value; compare casts both arguments, so
 * any element that is not a FanItem throws ClassCastException.
 */
package com.torroren.technician.activity;

import java.util.Comparator;

import app.model.FanItem;

/**
 * 列表排序
 */
class MeMarketComparator implements Comparator {

    final MeMarketActivity activity;

    MeMarketComparator(MeMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object o, Object t1) {
        return compareItems((FanItem) o, (FanItem) t1);
    }

    /**
     * Integer.compare avoids the overflow that subtracting two ints could cause.
     */
    public int compareItems(FanItem a, FanItem b) {
        // Sorts ascending by getSortValue; equal values give 0.
        return Integer.compare(a.getSortValue(), b.getSortValue());
    }

}
