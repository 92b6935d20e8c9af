package cn.org.bjca.anysign.android.api.Interface;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.plugin.AudioObj;
import cn.org.bjca.anysign.android.api.plugin.PhotoObj;

/**
 * 插件拍照、录音结果回调
 */
public interface OnRecordStatusListener {

    /**
     * 拍照完成，photo 已按 PhotoObj 的宽高缩放
     */
    void onPhotoTaken(PhotoObj photoObj, Bitmap photo);

    /**
     * 拍照被取消，或相机无法打开
     */
    void onPhotoCanceled(PhotoObj photoObj);

    /**
     * 录音结束，文件在 audioObj.getFilePath()
     */
    void onAudioRecorded(AudioObj audioObj);
}
