/*
 * Runs the photo capture screen. onCreate opens the camera that the shared PhotoObj asks for and
 * stacks a preview, a picture view and a button bar. The take button starts autofocus; the JPEG
 * result reaches showPicture through jpegCallback, which scales the photo, may make it gray, shows
 * it and may start face detection, while retake returns to the preview. Every exit goes through
 * finishWith, which reports once to the PhotoCaptureListener held by CameraController, and
 * onDestroy releases the camera.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.org.bjca.anysign.android.api.plugin.bean.Constants;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraController;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraSession;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

/**
 * 拍照界面：预览，对焦后拍照，可选人脸检测，确认后把照片交给 PhotoCaptureListener
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends Activity {

    /**
     * Capture settings taken from CameraSession in onCreate; camera facing, sizes, cancelable and
     * face detection all come from here.
     */
    PhotoObj photoObj;
    int faceCount;
    /**
     * While true the confirm button does nothing; within this class only showPicture and retake
     * set it back to false.
     */
    boolean forceRetake;
    /**
     * Switches both buttons between preview mode and review mode; it is true once a picture is
     * shown.
     */
    boolean pictureTaken;

    /**
     * Opened in onCreate and released in onDestroy; null when opening failed or after release.
     */
    Camera camera;
    private Preview preview;
    private ImageView pictureView;
    /**
     * The scaled, possibly gray photo that is handed to the listener on confirm.
     */
    private Bitmap picture;
    Button takeButton;
    Button retakeButton;

    /**
     * Null data, or bytes BitmapFactory cannot decode, send the screen straight back to preview
     * instead of showing an empty picture.
     */
    final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera cam) {
            Bitmap taken = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (taken == null) {
                retake(CameraActivity.this);
                return;
            }
            showPicture(taken);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CameraSession must hold a PhotoObj before this activity starts, because its fields are
        // read below without a null check.
        photoObj = CameraSession.getPhotoObj();
        try {
            // Camera.open throws a RuntimeException when the camera is missing or in use; the
            // activity then reports a cancel and returns before any view is built, which leaves
            // camera null for onDestroy.
            camera = Camera.open(cameraId(photoObj.useFrontCam));
        } catch (RuntimeException e) {
            finishWith(null);
            return;
        }
        preview = new Preview(this, camera);
        pictureView = new ImageView(this);
        pictureView.setVisibility(View.GONE);

        takeButton = new Button(this);
        takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a picture this button starts autofocus with an AutoFocusListener; after a
                // picture is shown, the same button confirms it unless forceRetake is set.
                if (!pictureTaken) {
                    camera.autoFocus(new AutoFocusListener(CameraActivity.this, preview));
                } else if (!forceRetake) {
                    finishWith(picture);
                }
            }
        });
        retakeButton = new Button(this);
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button retakes when a picture is shown and cancels the whole capture
                // otherwise.
                if (pictureTaken) {
                    retake(CameraActivity.this);
                } else {
                    finishWith(null);
                }
            }
        });
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER);
        bar.addView(retakeButton);
        bar.addView(takeButton);

        FrameLayout root = new FrameLayout(this);
        // A size of 0 or less means fill the parent; the picture view gets the same size and sits
        // above the preview because it is added later.
        int w = photoObj.previewWidthPx > 0 ? photoObj.previewWidthPx : ViewGroup.LayoutParams.MATCH_PARENT;
        int h = photoObj.previewHeightPx > 0 ? photoObj.previewHeightPx : ViewGroup.LayoutParams.MATCH_PARENT;
        root.addView(preview, new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
        root.addView(pictureView, new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
        // The button bar is added last, so it stays at the bottom edge above both the preview and
        // the picture.
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        updateButtons();
    }

    /**
     * Returns the first camera whose facing matches: true picks a front camera, false the first
     * non-front one; if none matches, camera 0 is used, so a device with only a back camera still
     * opens it when front is asked for.
     */
    private static int cameraId(boolean front) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == front) {
                return i;
            }
        }
        return 0;
    }

    private void showPicture(Bitmap taken) {
        // The photo is stretched to exactly widthPx by heightPx without keeping its aspect ratio;
        // a 1920x1080 shot with 480x640 requested becomes 480x640.
        picture = Bitmap.createScaledBitmap(taken, photoObj.widthPx, photoObj.heightPx, true);
        if (photoObj.monoPic) {
            // Saturation 0 in a color matrix draws a gray copy into a new ARGB_8888 bitmap, which
            // then replaces picture.
            Bitmap mono = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(mono).drawBitmap(picture, 0, 0, paint);
            picture = mono;
        }
        // The screen switches to review mode before face detection starts, so the confirm and
        // retake buttons show while detection runs.
        pictureTaken = true;
        forceRetake = false;
        pictureView.setImageBitmap(picture);
        pictureView.setVisibility(View.VISIBLE);
        updateButtons();
        // Detection works on a separate copy: the width has its lowest bit cleared, so 641 becomes
        // 640 and 640 stays, and the height is unchanged, which leaves picture itself untouched.
        if (photoObj.openFaceDetection) {
            // 人脸检测需要 RGB_565 且宽度为偶数的图
            Bitmap face = Bitmap.createScaledBitmap(picture, picture.getWidth() & ~1, picture.getHeight(), false)
                    .copy(Bitmap.Config.RGB_565, false);
            new FaceDetectTask(this, this, Constants.PHOTO_FACE_DETECTING, face).execute();
        }
    }

    private void updateButtons() {
        // Before a picture the buttons read take and cancel; after it, confirm and retake.
        takeButton.setText(pictureTaken ? Constants.PHOTO_ALERT_BTN_OK : Constants.PHOTO_BTN_TAKE);
        retakeButton.setText(pictureTaken ? Constants.PHOTO_BTN_RETAKE : Constants.PHOTO_BTN_CANCEL);
        // Without a picture, a non-cancelable session hides the cancel button, so the only way
        // forward is to take a photo.
        retakeButton.setVisibility(pictureTaken || photoObj.cancelable ? View.VISIBLE : View.GONE);
    }

    // 重拍：丢弃照片，重新预览
    static void retake(CameraActivity activity) {
        // Taking the activity as an argument lets code that holds only a CameraActivity reference
        // call it; all state returns to preview mode before the preview restarts.
        activity.picture = null;
        activity.pictureTaken = false;
        activity.forceRetake = false;
        activity.pictureView.setVisibility(View.GONE);
        activity.updateButtons();
        activity.preview.restart();
    }

    private void finishWith(Bitmap photo) {
        // The listener is taken and cleared on the controller before it is called, so a second
        // finishWith, for example from a quick double tap, finds null and reports nothing again.
        PhotoCaptureListener listener = CameraController.getInstance().getPhotoListener();
        CameraController.getInstance().setPhotoListener(null);
        if (listener != null) {
            // A null photo means cancel; this covers the cancel button, the back key and a camera
            // that failed to open.
            if (photo != null) {
                listener.onPhotoTaken(photo);
            } else {
                listener.onCancel();
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored entirely when the session is not cancelable, because super.onBackPressed
        // is never called.
        if (photoObj.cancelable) {
            finishWith(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing frees the camera for other apps; camera is null when opening failed, and the
        // check skips release then.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }
}
