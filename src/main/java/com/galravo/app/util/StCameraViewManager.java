/*
 * Wraps one CameraView for picture or video use. initPictureMode or initVideoMode binds the view
 * and listener and must come first, because every other call except onDestroy uses the stored view
 * directly. The lifecycle calls then open, close and release the camera, and the recording and
 * picture calls pass through to the view. In video mode the recording size comes from
 * getMatchPreviewSize, which reads the expected width and height kept in fields and may swap them.
 */
package com.galravo.app.util;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.VideoCodec;
import com.otaliastudios.cameraview.size.Size;
import com.galravo.base.log.CLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类描述：StCameraViewManager
 *
 */
public class StCameraViewManager {

    private CameraView mCameraView;
    private int expectPreviewWidth = 720;
    private int expectPreviewHeight = 1280;
    private int cameraOrientation;

    // 选取第一个不小于期望尺寸且比例为16:9的尺寸，找不到时取倒数第二个
    private List<Size> getMatchPreviewSize(List<Size> sizes) {
        Collections.sort(sizes);
        Size matchedSize = null;
        for (int i = 0; i < sizes.size(); i++) {
            CLog.e( "supportPreviewSizes:width:height = " + sizes.get(i).getWidth() + ":" +sizes.get(i).getHeight());
        }
        // Example: sorted sizes 640x480, 1280x720, 1920x1080 with expected 720x1280. 640x480 is
        // landscape, so the expectation swaps to 1280x720, and that size is too small. 1280x720
        // meets both bounds and 1280*9 equals 720*16, so it is chosen.
        for (int i = 0, sizesSize = sizes.size(); i < sizesSize; i++) {
            matchedSize = sizes.get(i);

            // The swap stays in the fields, so a later call starts from the last orientation seen.
            if (matchedSize.getWidth() > matchedSize.getHeight() && expectPreviewWidth < expectPreviewHeight) {
                swapExpectedPreviewWidthAndHeight();
            } else if (matchedSize.getWidth() < matchedSize.getHeight() && expectPreviewWidth > expectPreviewHeight) {
                swapExpectedPreviewWidthAndHeight();
            }

            if (matchedSize.getHeight() >= expectPreviewHeight && matchedSize.getWidth() >= expectPreviewWidth) {
                if (matchedSize.getWidth() * 9 == matchedSize.getHeight() * 16
                        || matchedSize.getWidth() * 16 == matchedSize.getHeight() * 9) {
                    break;
                }
            }

            // Clearing on each miss means matchedSize is null after the loop only when no size qualified.
            matchedSize = null;
        }

        if (matchedSize == null) {
            // Fallback: with five sizes this picks index 3; with one size, index 0.
            matchedSize = sizes.get(sizes.size() >= 2 ? sizes.size() - 2 : 0);
        }
        // The selector returns a single size, so the camera gets only this choice.
        List<Size> result = new ArrayList<>(1);
        result.add(matchedSize);
        return result;
    }

    private void swapExpectedPreviewWidthAndHeight() {
        // Swaps without a temporary: 720 and 1280 give 2000, then 720, then 1280.
        expectPreviewWidth = expectPreviewWidth + expectPreviewHeight;
        expectPreviewHeight = expectPreviewWidth - expectPreviewHeight;
        expectPreviewWidth = expectPreviewWidth - expectPreviewHeight;
    }

    public int getCameraOrientation() {
        return cameraOrientation;
    }

    public void initPictureMode(CameraView cameraView, CameraListener listener) {
        this.mCameraView = cameraView;
        this.mCameraView.setMode(Mode.PICTURE);
        this.mCameraView.addCameraListener(listener);
    }

    public void initVideoMode(CameraView cameraView, CameraListener listener) {
        this.mCameraView = cameraView;
        this.mCameraView.setMode(Mode.VIDEO);
        this.mCameraView.addCameraListener(listener);
        this.mCameraView.setVideoCodec(VideoCodec.H_264);
        this.mCameraView.setVideoBitRate(1677721);
        // Passes the selector as a method reference, so each size query runs getMatchPreviewSize
        // on this instance's fields.
        this.mCameraView.setVideoSize(this::getMatchPreviewSize);
    }

    public void onDestroy() {
        if (null != this.mCameraView) {
            this.mCameraView.destroy();
        }
    }

    public void onPause() {
        // An active recording is stopped before the camera is closed.
        if (this.mCameraView.isTakingVideo()) {
            this.stopRecording();
        }
        this.mCameraView.close();
    }

    public void onResume() {
        // Opening is skipped when the camera is already open, so repeated resumes do nothing
        // extra.
        if(!this.mCameraView.isOpened())
        {
            this.mCameraView.open();
        }
    }

    public StCameraViewManager setCameraOrientation(int cameraOrientation) {
        this.cameraOrientation = cameraOrientation;
        return this;
    }

    public void setFlash(Flash f) {
        this.mCameraView.setFlash(f);
    }


    public void startRecording(File file) {
        // A second start while recording is ignored rather than restarting.
        if (!this.mCameraView.isTakingVideo()) {
            this.mCameraView.takeVideo(file);
        }
    }

    //录制视频快照,保存为file指定的位置
    public void startRecordingSnapShot(File file){
        if(!this.mCameraView.isTakingVideo()){
            this.mCameraView.takeVideoSnapshot(file);
        }
    }

    public void stopRecording() {
        this.mCameraView.stopVideo();
    }

    public void takePicture() {
        this.mCameraView.takePicture();
    }

    public void toggleFacing() {
        this.mCameraView.toggleFacing();
    }

}
