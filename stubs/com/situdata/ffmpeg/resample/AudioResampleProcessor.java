// Stand-in for com.situdata.ffmpeg.resample.AudioResampleProcessor (the ffmpeg resampler library is
// not served here): turns 16-bit little-endian mono PCM at 48 kHz into 16 kHz by averaging each
// three samples, between start() and stopResample().
package com.situdata.ffmpeg.resample;

public class AudioResampleProcessor {

    private static final int FACTOR = 3;

    private IAudioResampleListener mListener;
    private volatile boolean mRunning;

    public AudioResampleProcessor setListener(IAudioResampleListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        mRunning = true;
    }

    public void stopResample() {
        mRunning = false;
    }

    public void setData(byte[] data) {
        if (!mRunning || mListener == null || data == null) {
            return;
        }
        int outSamples = data.length / 2 / FACTOR;
        byte[] out = new byte[outSamples * 2];
        for (int i = 0; i < outSamples; i++) {
            int sum = 0;
            for (int j = 0; j < FACTOR; j++) {
                int k = (i * FACTOR + j) * 2;
                sum += (short) ((data[k] & 0xff) | (data[k + 1] << 8));
            }
            int sample = sum / FACTOR;
            out[i * 2] = (byte) sample;
            out[i * 2 + 1] = (byte) (sample >> 8);
        }
        mListener.resampledAudioCallback(out);
    }
}
