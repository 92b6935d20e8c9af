/*
 * Runs at most one recording at a time through a process-wide singleton. startRecord picks a file,
 * opens either MediaRecorder or AudioRecord with a writer thread, and stores the AudioObj as
 * current. stopRecord can be called by the caller, the optional dialog, the duration limit or the
 * writer thread; it tears the devices down through stopDevices, deletes a file that was not saved
 * and reports to the AudioRecordListener. current is what ties each start to its stop.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.audio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import cn.org.bjca.anysign.android.api.plugin.AudioObj;
import cn.org.bjca.anysign.android.api.plugin.AudioRecordListener;
import cn.org.bjca.anysign.android.api.plugin.bean.Constants;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音到 AudioObj 的文件：wav 由 AudioRecord 采集 PCM 写成，3gp 与 mpeg4 交给 MediaRecorder 编码。
 * 到达 AudioObj 的最长时长自动停止。
 */
@SuppressWarnings("deprecation")
public final class AudioRecorder {

    /**
     * 8000 samples per second of 16-bit mono, which is 16000 bytes of PCM per second.
     */
    private static final int SAMPLE_RATE = 8000;
    /**
     * Size of the canonical PCM WAV header; this much space is reserved at the start of the file
     * and filled in at stop.
     */
    private static final int WAV_HEADER_SIZE = 44;

    private static AudioRecorder instance;

    /**
     * Stops raised on the PCM thread are posted here, so stopRecord never runs on that thread;
     * otherwise stopDevices would join the thread from itself and never return.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AudioRecordListener listener;
    /**
     * Non-null exactly while a recording is active; it blocks a second start and must match the
     * argument given to stopRecord.
     */
    private AudioObj current;
    private MediaRecorder mediaRecorder;
    private AudioRecord audioRecord;
    private RandomAccessFile wavFile;
    private Thread pcmThread;
    /**
     * Volatile because the PCM thread polls it while stopDevices clears it from another thread.
     */
    private volatile boolean recording;
    /**
     * Written only by the PCM thread; stopDevices reads it after join, which makes the final count
     * visible.
     */
    private int pcmBytes;
    private AlertDialog dialog;

    /**
     * Lazily creates the one shared recorder; synchronized so two threads cannot create two.
     */
    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    public void setRecordListener(AudioRecordListener listener) {
        this.listener = listener;
    }

    public boolean startRecord(Context context, AudioObj audioObj) {
        // Only one recording at a time: a second start fails until the current one is stopped.
        if (current != null) {
            return false;
        }
        String format = audioObj.getAudioFormat();
        if (audioObj.getFilePath() == null) {
            // Without a path the file goes under AnySign in the app's files dir, named by the
            // current time; MPEG4 gets the "mp4" extension and any other format uses its format
            // text as the extension.
            String ext = AudioObj.MEDIA_FORMAT_MPEG4.equals(format) ? "mp4" : format;
            File dir = new File(context.getFilesDir(), "AnySign");
            audioObj.setFilePath(new File(dir, "audio_" + System.currentTimeMillis() + "." + ext).getPath());
        }
        File file = new File(audioObj.getFilePath());
        // Parent folders are created here; if that fails, opening the file below throws and
        // startRecord returns false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            // Only WAV takes the raw PCM path; every other format goes to MediaRecorder, MPEG4 as
            // AAC in MP4 and anything else as AMR-NB in 3GP.
            if (AudioObj.MEDIA_FORMAT_WAV.equals(format)) {
                startPcm(file, audioObj.getMaxDuration());
            } else {
                startMedia(file, audioObj.getMaxDuration(), AudioObj.MEDIA_FORMAT_MPEG4.equals(format));
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Whatever was opened before the failure is released here; current stays null, so a
            // later startRecord can try again.
            stopDevices();
            return false;
        }
        // current is set only after the devices have started, so a failed start leaves no active
        // recording.
        current = audioObj;
        // The dialog needs an Activity window; with another context the recording runs without UI
        // and ends only through stopRecord or the duration limit.
        if (audioObj.isShowAudioUI() && context instanceof Activity) {
            dialog = new AlertDialog.Builder(context)
                    .setMessage(Constants.AUDIO_RECORDING)
                    .setCancelable(false)
                    .setPositiveButton(Constants.AUDIO_BTN_STOP, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // current is read when the button is pressed, and the dialog is
                            // dismissed on every stop, so this is the recording the dialog was
                            // shown for.
                            stopRecord(current);
                        }
                    })
                    .show();
        }
        return true;
    }

    public boolean stopRecord(AudioObj audioObj) {
        // Stopping anything other than the current AudioObj, compared by identity, does nothing
        // and returns false, so late auto-stops and repeated calls have no effect.
        if (current == null || current != audioObj) {
            return false;
        }
        boolean saved = stopDevices();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // current is cleared before the listener runs, so the listener may start a new recording
        // right away.
        current = null;
        // A file that was not written completely is deleted, yet the listener is still told the
        // recording finished.
        if (!saved) {
            new File(audioObj.getFilePath()).delete();
        }
        if (listener != null) {
            listener.onRecordFinished(audioObj);
        }
        return saved;
    }

    private void startMedia(File file, int maxDuration, boolean mpeg4) throws IOException {
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, output format, encoder, output file, then
        // prepare and start; a different order throws IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(mpeg4 ? MediaRecorder.OutputFormat.MPEG_4 : MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(mpeg4 ? MediaRecorder.AudioEncoder.AAC : MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(file.getPath());
        // maxDuration is in seconds while MediaRecorder takes milliseconds, so 60 becomes 60000.
        mediaRecorder.setMaxDuration(maxDuration * 1000);
        final MediaRecorder recorder = mediaRecorder;
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // The recorder is captured, so an event from a recorder that was already stopped
                // and replaced does not stop the newer recording.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && mediaRecorder == recorder) {
                    stopRecord(current);
                }
            }
        });
        mediaRecorder.prepare();
        mediaRecorder.start();
    }

    private void startPcm(File file, int maxDuration) throws IOException {
        // The buffer is the device minimum or 2048 bytes, whichever is larger.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 2048));
        // A failed AudioRecord, for example without microphone permission, becomes an IOException,
        // so startRecord releases it and returns false.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IOException("microphone not initialized");
        }
        wavFile = new RandomAccessFile(file, "rw");
        wavFile.setLength(0);
        // 44 zero bytes hold the header's place, so PCM data starts at the right offset;
        // writeWavHeader fills them in when recording stops.
        wavFile.write(new byte[WAV_HEADER_SIZE]);
        pcmBytes = 0;
        // recording must be true before the thread starts, or its loop would exit at once.
        recording = true;
        audioRecord.startRecording();
        // The thread works on these captured locals, so stopDevices can null the fields without
        // the thread seeing null.
        final AudioRecord record = audioRecord;
        final RandomAccessFile out = wavFile;
        // Byte cap for the whole recording: 30 seconds gives 30 * 8000 * 2 = 480000 bytes.
        final int limit = maxDuration * SAMPLE_RATE * 2;
        final byte[] buf = new byte[Math.max(bufferSize, 2048)];
        pcmThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (recording && pcmBytes < limit) {
                        // Each read asks for at most the bytes still allowed, so the data never
                        // exceeds limit.
                        int n = record.read(buf, 0, Math.min(buf.length, limit - pcmBytes));
                        // Zero or a negative error code from read ends the loop.
                        if (n <= 0) {
                            break;
                        }
                        out.write(buf, 0, n);
                        pcmBytes += n;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // recording still true means no stop was requested and the loop ended on its own;
                // once stopDevices has cleared it, nothing is posted.
                if (recording) {
                    // 到达最长时长或麦克风停止，自动结束这次录音
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This check drops a stale post when this recording was already
                            // stopped, or a new one started, before the post ran.
                            if (audioRecord == record) {
                                stopRecord(current);
                            }
                        }
                    });
                }
            }
        });
        pcmThread.start();
    }

    /**
     * 停止设备并写完文件，返回文件是否完整保存
     */
    private boolean stopDevices() {
        // A failing step only marks saved false and cleanup goes on, so every device and the file
        // still get released.
        boolean saved = true;
        if (mediaRecorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
                // such as a stop right after start; the file then counts as unsaved.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                saved = false;
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (audioRecord != null) {
            // Clearing the flag first lets the PCM loop exit, and join waits for its last write
            // before the header is written.
            recording = false;
            try {
                if (pcmThread != null) {
                    pcmThread.join();
                }
                // The thread may have ended on its own, so stop is called only while still
                // recording.
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                // The header takes the final byte count, for example 16000 data bytes after one
                // second.
                writeWavHeader(wavFile, pcmBytes);
            } catch (IOException | InterruptedException e) {
                saved = false;
            }
            audioRecord.release();
            audioRecord = null;
            pcmThread = null;
        }
        if (wavFile != null) {
            try {
                wavFile.close();
            } catch (IOException e) {
                saved = false;
            }
            wavFile = null;
        }
        return saved;
    }

    /**
     * Builds the standard 44-byte PCM WAV header with little-endian numbers and writes it over the
     * placeholder at offset 0.
     */
    private static void writeWavHeader(RandomAccessFile file, int dataSize) throws IOException {
        byte[] header = new byte[WAV_HEADER_SIZE];
        put(header, 0, "RIFF");
        // The RIFF size counts everything after these first 8 bytes: 36 header bytes plus the
        // data, so 16000 data bytes give 16036.
        putInt(header, 4, 36 + dataSize);
        put(header, 8, "WAVEfmt ");
        putInt(header, 16, 16);
        // These two-byte fields set only their low byte; the high byte stays 0 from the new array.
        header[20] = 1;                       // PCM
        header[22] = 1;                       // 单声道
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, SAMPLE_RATE * 2);  // 每秒字节数
        header[32] = 2;                       // 每帧字节数
        header[34] = 16;                      // 位深
        put(header, 36, "data");
        putInt(header, 40, dataSize);
        file.seek(0);
        file.write(header);
    }

    /**
     * Copies the low byte of each char, which holds the whole value for the ASCII tags used here.
     */
    private static void put(byte[] dst, int offset, String ascii) {
        for (int i = 0; i < ascii.length(); i++) {
            dst[offset + i] = (byte) ascii.charAt(i);
        }
    }

    /**
     * Writes the least significant byte first, so 16000 (0x3E80) becomes 80 3E 00 00.
     */
    private static void putInt(byte[] dst, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            dst[offset + i] = (byte) (value >>> (8 * i));
        }
    }
}
