/*
 * Receives StTimerHelper's callbacks on the main thread: the start, each elapsed second, and
 * completion.
 */
package com.galravo.base.business.listener;

public interface IStTimerListener {
    void onStart();

    /**
     * @param second whole seconds elapsed since start
     */
    void onProgress(int second);

    void onCompletion();
}
