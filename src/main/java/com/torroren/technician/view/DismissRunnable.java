/*
 * Closes the BladeView's popup window when run, and does nothing if the window is absent or
 * already closed.
 */
package com.torroren.technician.view;

/**
 * Hides the letter hint of a BladeView, posted 800 ms after the finger lifts.
 */
class DismissRunnable implements Runnable {

    final BladeView bladeView;

    DismissRunnable(BladeView bladeView) {
        this.bladeView = bladeView;
    }

    @Override
    public void run() {
        if (bladeView.popupWindow != null && bladeView.popupWindow.isShowing()) {
            bladeView.popupWindow.dismiss();
        }
    }
}
