package com.galravo.base.business.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galravo.base.business.listener.IStCountdownListener;

/**
 * Counts down whole seconds on the main thread: onStart and onProgress(max) at once, then
 * onProgress(max - 1) ... onProgress(1) a second apart, and onCompletion max seconds after start.
 * cancel stops it silently.
 */
public class StCountdownHelper {
    private final Handler handler;
    private IStCountdownListener listener;
    private int maxTime;
    private int remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining > 0) {
                listener.onProgress(remaining);
                handler.postDelayed(this, 1000);
            } else {
                listener.onCompletion();
            }
        }
    };

    private StCountdownHelper(Context context) {
        handler = new Handler(Looper.getMainLooper());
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
        cancel();
        remaining = maxTime;
        listener.onStart();
        listener.onProgress(remaining);
        handler.postDelayed(tick, 1000);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
