/*
 * Holds no state, so reset has nothing to clear.
 */
package com.galravo.rtc2.sdkadapter.feature;

/**
 * The other room this one is connected to, if any; nothing is kept of it.
 */
public class PkConfig {

    public void reset() {
    }
}
