/*
 * Fixed Chinese texts for the camera and recording screens: the camera's right button switches
 * between PHOTO_BTN_TAKE and PHOTO_ALERT_BTN_OK, the left between PHOTO_BTN_CANCEL and
 * PHOTO_BTN_RETAKE, and the AUDIO texts label AudioRecorder's dialog.
 */
package cn.org.bjca.anysign.android.api.plugin.bean;

/**
 * 插件界面文字
 */
public class Constants {
    public static final String PHOTO_ALERT_BTN_OK           = "确定";
    public static final String PHOTO_NO_FACE_INFORM_REJECT  = "未检测到人脸，请重新拍照";
    public static final String PHOTO_FACE_DETECTING         = "人脸检测中…";
    public static final String PHOTO_BTN_TAKE               = "拍照";
    public static final String PHOTO_BTN_RETAKE             = "重拍";
    public static final String PHOTO_BTN_CANCEL             = "取消";
    public static final String AUDIO_RECORDING              = "正在录音…";
    public static final String AUDIO_BTN_STOP               = "停止";
}
