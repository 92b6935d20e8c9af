/*
 * Receives the end of a recording from AudioRecorder.stopRecord, resets the manager's recording
 * state first and then passes the AudioObj to the manager's recordListener, if one is set.
 */
package cn.org.bjca.anysign.android.api.plugin;

/**
 * 录音结束后重置 PluginManager 的录音状态并通知调用方
 */
public final class AudioRecordListener {

    private final PluginManager manager;

    AudioRecordListener(PluginManager manager) {
        this.manager = manager;
    }

    public void onRecordFinished(AudioObj audioObj) {
        PluginManager.resetRecordingState(manager, false);
        if (manager.recordListener != null) {
            manager.recordListener.onAudioRecorded(audioObj);
        }
    }
}
