/*
 * Callbacks that WheelView makes when a drag begins and when settling ends with a row centred.
 */
package com.torroren.technician.view.wheelview;

/** Hears a WheelView start scrolling and settle on an item. */
public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
