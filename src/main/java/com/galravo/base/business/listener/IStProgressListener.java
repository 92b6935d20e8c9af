/*
 * Single-callback interface for reporting a task's progress as a percentage.
 */
package com.galravo.base.business.listener;

public interface IStProgressListener {
    /**
     * @param progress percent done, 0 to 100
     */
    void onProgress(int progress);
}
