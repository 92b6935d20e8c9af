// Stand-in for com.situdata.ffmpeg.resample.IAudioResampleListener (the ffmpeg resampler library is
// not served here): receives each resampled block.
package com.situdata.ffmpeg.resample;

public interface IAudioResampleListener {
    void resampledAudioCallback(byte[] newData);
}
