/*
 * Base for wheel adapters that show one line of text per row. getItem inflates or reuses a row
 * view, finds its text view and fills it from getItemText. Subclasses supply getItemText along
 * with getItemsCount.
 */
package com.torroren.technician.view.wheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Inflates itemResource for each row and puts getItemText into the TextView itemTextResource
 * (0: the row itself when it is a TextView).
 */
public abstract class AbstractWheelAdapter implements WheelAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResource;
    protected int itemTextResource;

    protected AbstractWheelAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indices return null; WheelView's drawing skips such indices before calling
        // this.
        if (index < 0 || index >= getItemsCount()) return null;
        // A recycled view is filled again rather than inflated anew.
        View view = convertView != null ? convertView : inflater.inflate(itemResource, parent, false);
        View text = itemTextResource != 0 ? view.findViewById(itemTextResource) : view;
        // If the found view is missing or is not a TextView, the row is returned without text.
        if (text instanceof TextView) ((TextView) text).setText(getItemText(index));
        return view;
    }

    protected abstract CharSequence getItemText(int index);
}
