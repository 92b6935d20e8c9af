/*
 * Adds per-file progress and final success to onStart and onFailure from IStBaseListener;
 * StFileListDownloadHelper calls it.
 */
package com.galravo.base.business.listener;

public interface IStFileListDownloadListener extends IStBaseListener {
    /**
     * @param cur   1-based number of the file being downloaded
     * @param total number of files in the list
     */
    void onProgress(int cur, int total);

    void onSuccess();
}
