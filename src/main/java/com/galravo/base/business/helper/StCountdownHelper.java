/*
 * Wraps a count-up StTimerHelper and turns each elapsed second into the seconds left. Each helper
 * made by config owns its own timer. The listener must be added before start.
 */
package com.galravo.base.business.helper;

import android.content.Context;

import com.galravo.base.business.listener.IStCountdownListener;
import com.galravo.base.business.listener.IStTimerListener;

/**
 * Counts down whole seconds on the main thread: onStart and onProgress(max) at once, then
 * onProgress(max - 1) ... onProgress(1) a second apart, and onCompletion max seconds after start.
 * cancel stops it silently. The seconds are counted by a {@link StTimerHelper}.
 */
public class StCountdownHelper {
    private final StTimerHelper timer;
    private IStCountdownListener listener;
    private int maxTime;

    private StCountdownHelper(Context context) {
        timer = StTimerHelper.config(context);
    }

    public static StCountdownHelper config(Context context) {
        return new StCountdownHelper(context);
    }

    public StCountdownHelper setMaxTime(int maxTime) {
        this.maxTime = maxTime;
        return this;
    }

    public StCountdownHelper addListener(IStCountdownListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // The maximum is copied, so calling setMaxTime after start leaves the running countdown
        // unchanged.
        int max = maxTime;
        // With max 3: onStart and onProgress(3) come at once, the timer's seconds 1 and 2 give
        // onProgress(2) and onProgress(1), and second 3 gives onCompletion.
        timer.setMaxTime(max).addListener(new IStTimerListener() {
            @Override
            public void onStart() {
                listener.onStart();
                listener.onProgress(max);
            }

            @Override
            public void onProgress(int second) {
                listener.onProgress(max - second);
            }

            @Override
            public void onCompletion() {
                listener.onCompletion();
            }
        }).start();
    }

    /**
     * The timer drops its pending tick, so no further callback arrives.
     */
    public void cancel() {
        timer.cancel();
    }
}
