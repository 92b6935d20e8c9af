// Stand-in for the COS SDK's com.tencent.cos.xml.transfer.TransferConfig (Tencent COS Android SDK
// not served here): transfer settings; the stand-in has none to set.
package com.tencent.cos.xml.transfer;

/**
 * None of the real builder's slice settings exist here.
 */
public class TransferConfig {

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
