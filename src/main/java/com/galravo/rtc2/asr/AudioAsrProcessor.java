/*
 * A single instance per process, created lazily under the class lock; setData and stopRecord do
 * nothing.
 */
package com.galravo.rtc2.asr;

/**
 * Takes the 16 kHz PCM that the agent-side (A) client passes on for speech recognition. Nothing
 * here reads it, so it is not kept. This customer app enters rooms as the B client and feeds it
 * nothing.
 */
public class AudioAsrProcessor {

    private static AudioAsrProcessor instance;

    /**
     * Synchronized, so concurrent first calls still yield one instance.
     */
    public static synchronized AudioAsrProcessor getInstance() {
        if (instance == null) {
            instance = new AudioAsrProcessor();
        }
        return instance;
    }

    public void setData(byte[] data) {
    }

    public void stopRecord() {
    }
}
