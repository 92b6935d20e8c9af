// Stand-in for the COS SDK's com.tencent.cos.xml.transfer.TransferState (Tencent COS Android SDK
// not served here): the states an upload goes through.
package com.tencent.cos.xml.transfer;

/**
 * Fewer states than the real enum, which also has CANCELED.
 */
public enum TransferState {
    WAITING, IN_PROGRESS, PAUSED, COMPLETED, FAILED
}
