/*
 * Receives StCountdownHelper's callbacks on the main thread: the start, each second left, and
 * completion.
 */
package com.galravo.base.business.listener;

public interface IStCountdownListener {
    void onStart();

    /**
     * @param remaining seconds left, from the maximum time down to 1
     */
    void onProgress(long remaining);

    void onCompletion();
}
