/*
 * Audio recording options passed to PluginManager.startRecord and on to the recorder: media
 * format, maximum duration, output file path and whether recording UI is shown. The format has no
 * setter here, so it stays "3gp" unless a subclass assigns the protected field.
 */
package cn.org.bjca.anysign.android.api.plugin;

public class AudioObj {
    public static final String MEDIA_FORMAT_3GP  = "3gp";
    public static final String MEDIA_FORMAT_WAV  = "wav";
    public static final String MEDIA_FORMAT_MPEG4 = "mpeg4";

    public static final int RECORD_DURATION_LIMIT = 50;

    private boolean showAudioUI = true;

    protected String audioFormat  = MEDIA_FORMAT_3GP;
    protected int    maxDuration = 10;

    /**
     * 录音文件；未设置时由录音器在应用目录下生成
     */
    protected String filePath;

    public String getAudioFormat() {
        return audioFormat;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isShowAudioUI() {
        return showAudioUI;
    }

    /**
     * Values outside 1..RECORD_DURATION_LIMIT are dropped without notice and the old value stays.
     * For example, setMaxDuration(60) leaves the default 10, while setMaxDuration(50) is accepted.
     */
    public void setMaxDuration(int maxDuration) {
        if (maxDuration > 0 && maxDuration <= RECORD_DURATION_LIMIT) {
            this.maxDuration = maxDuration;
        }
    }

    public void setShowAudioUI(boolean isShow) {
        this.showAudioUI = isShow;
    }


}
