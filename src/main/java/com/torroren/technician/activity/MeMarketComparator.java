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

    public int compareItems(FanItem a, FanItem b) {
        // Sorts ascending by getSortValue. Equal values return 1, so the result is never 0.
        return (a.getSortValue() - b.getSortValue()) >= 0 ? 1 : -1;
    }

}
