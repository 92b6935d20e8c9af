/*
 * Shows the live image of a Camera it is given on a SurfaceView and passes picture requests to it.
 * The preview starts only once the surface exists, through the holder callback registered in the
 * constructor. Preview never stops or releases the camera, so whoever passes it in owns it.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览画面
 */
@SuppressWarnings("deprecation")
public final class Preview extends SurfaceView implements SurfaceHolder.Callback {

    private final Camera camera;

    public Preview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Failures to attach or start are only printed, so the view stays blank instead of
        // crashing.
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                            Camera.PictureCallback jpeg) {
        camera.takePicture(shutter, raw, jpeg);
    }

    /**
     * Camera stops its preview after takePicture, so calling this shows the live image again.
     */
    public void restart() {
        camera.startPreview();
    }
}
