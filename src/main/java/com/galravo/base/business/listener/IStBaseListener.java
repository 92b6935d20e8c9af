/*
 * Extended by IStFileListDownloadListener, whose helper sends codes 9001 and 9004.
 */
package com.galravo.base.business.listener;

/**
 * Base of every business listener: the task started, or it ended with an error code and message.
 */
public interface IStBaseListener {
    void onStart();

    void onFailure(long code, String msg);
}
