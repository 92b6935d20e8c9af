/*
 * Subclasses put their action in onNonDoubleClick; onClick filters clicks by elapsed time, with
 * separate state per listener instance.
 */
package com.galravo.base.business.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through only the first of clicks coming within MIN_CLICK_INTERVAL of
 * each other, so a double tap does not run an action twice.
 */
public abstract class OnNonDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 500;

    /**
     * Starting at minus the interval lets the very first click through, since elapsedRealtime is
     * never negative.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onNonDoubleClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Measured from the last accepted click: clicks at 1000, 1300 and 1600 ms run, are
        // dropped, and run.
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onNonDoubleClick(v);
        }
    }
}
