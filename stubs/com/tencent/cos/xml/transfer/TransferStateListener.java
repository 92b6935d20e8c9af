// Stand-in for the COS SDK's com.tencent.cos.xml.transfer.TransferStateListener (Tencent COS
// Android SDK not served here): told of each state change.
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
