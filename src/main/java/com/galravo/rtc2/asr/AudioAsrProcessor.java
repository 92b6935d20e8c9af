package com.galravo.rtc2.asr;

import java.io.ByteArrayOutputStream;

/**
 * Gathers the 16 kHz PCM that the agent-side (A) client passes on for speech recognition, until
 * stopRecord. This customer app enters rooms as the B client and feeds it nothing.
 */
public class AudioAsrProcessor {

    private static AudioAsrProcessor instance;

    private final ByteArrayOutputStream mAudio = new ByteArrayOutputStream();

    public static synchronized AudioAsrProcessor getInstance() {
        if (instance == null) {
            instance = new AudioAsrProcessor();
        }
        return instance;
    }

    public synchronized void setData(byte[] data) {
        mAudio.write(data, 0, data.length);
    }

    /**
     * Drops what was gathered.
     */
    public synchronized void stopRecord() {
        mAudio.reset();
    }
}
