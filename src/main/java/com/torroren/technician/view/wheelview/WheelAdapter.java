/*
 * Gives a WheelView its row count and builds or refills the view for a single row.
 */
package com.torroren.technician.view.wheelview;

import android.view.View;
import android.view.ViewGroup;

/** Supplies the rows of a WheelView. */
public interface WheelAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
