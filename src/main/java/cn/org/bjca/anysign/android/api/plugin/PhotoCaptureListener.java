/*
 * Links CameraActivity.finishWith to the manager: both outcomes reset the manager's photo state
 * first and then report to recordListener, passing the PhotoObj this listener was created for.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.graphics.Bitmap;

/**
 * 相机界面的拍照结果交给 PluginManager 的调用方
 */
public final class PhotoCaptureListener {

    private final PluginManager manager;
    private final PhotoObj photoObj;

    PhotoCaptureListener(PluginManager manager, PhotoObj photoObj) {
        this.manager = manager;
        this.photoObj = photoObj;
    }

    /**
     * With no recordListener set, the photo is dropped after the reset; otherwise the bitmap is
     * passed on as received.
     */
    void onPhotoTaken(Bitmap photo) {
        PluginManager.resetPhotoState(manager, false);
        if (manager.recordListener != null) {
            manager.recordListener.onPhotoTaken(photoObj, photo);
        }
    }

    void onCancel() {
        PluginManager.resetPhotoState(manager, false);
        if (manager.recordListener != null) {
            manager.recordListener.onPhotoCanceled(photoObj);
        }
    }
}
