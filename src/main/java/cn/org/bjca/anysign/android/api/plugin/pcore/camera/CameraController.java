/*
 * Holds one process-wide PhotoCaptureListener in an eagerly built singleton, so the code that asks
 * for a photo and the code that delivers it meet through getInstance.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import cn.org.bjca.anysign.android.api.plugin.PhotoCaptureListener;

/**
 * 保存当前拍照请求的结果监听
 */
public final class CameraController {

    private static final CameraController instance = new CameraController();

    private PhotoCaptureListener photoListener;

    public static CameraController getInstance() {
        return instance;
    }

    public void setPhotoListener(PhotoCaptureListener listener) {
        this.photoListener = listener;
    }

    public PhotoCaptureListener getPhotoListener() {
        return photoListener;
    }
}
