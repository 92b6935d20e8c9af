/*
 * Drives a single self-reposting Runnable on a main-looper Handler. The fields second, maxTime and
 * running are shared between start, cancel and that tick.
 */
package com.galravo.base.business.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galravo.base.business.listener.IStTimerListener;

/**
 * Counts whole seconds up on the main thread: onStart at once, onProgress(1), onProgress(2) ... a
 * second apart, and onCompletion instead of onProgress when the maximum time is reached. cancel
 * stops it silently.
 */
public class StTimerHelper {
    private final Handler handler;
    private IStTimerListener listener;
    private int maxTime;
    /**
     * Seconds since the last start; start resets it to 0.
     */
    private int second;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            second++;
            // With maxTime 3, seconds 1 and 2 report progress and second 3 completes. A maxTime of
            // 1 or less completes after the first second with no progress.
            if (second < maxTime) {
                listener.onProgress(second);
                handler.postDelayed(this, 1000);
            } else {
                running = false;
                listener.onCompletion();
            }
        }
    };

    private StTimerHelper(Context context) {
        handler = new Handler(Looper.getMainLooper());
    }

    public static StTimerHelper config(Context context) {
        return new StTimerHelper(context);
    }

    public StTimerHelper setMaxTime(int maxTime) {
        this.maxTime = maxTime;
        return this;
    }

    public StTimerHelper addListener(IStTimerListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // Cancelling first means a restart never leaves two ticks queued.
        cancel();
        second = 0;
        running = true;
        listener.onStart();
        handler.postDelayed(tick, 1000);
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * True from start until completion or cancel, false afterwards.
     */
    public boolean isRunning() {
        return running;
    }
}
