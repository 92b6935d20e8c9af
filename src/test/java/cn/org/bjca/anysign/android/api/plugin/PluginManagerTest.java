/*
 * Exercises PluginManager's photo and audio paths under Robolectric, with one shared listener
 * capturing what the manager reports. A photo goes through CameraActivity: the test clicks the
 * take button, fires the shadow camera's autofocus callback and feeds a generated JPEG into
 * jpegCallback. It then checks the listener, whether the camera screen is finishing, and the
 * manager's photoActive flag. Recording is refused until RECORD_AUDIO is granted. Once granted, a
 * WAVE file is written while the test polls its size; the test then stops recording and checks the
 * header.
 */
package cn.org.bjca.anysign.android.api.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.core.Screens;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    /**
     * Set only by onPhotoTaken; null means no photo was delivered.
     */
    private Bitmap photo;
    private AudioObj recorded;

    private final OnRecordStatusListener listener = new OnRecordStatusListener() {
        public void onPhotoTaken(PhotoObj photoObj, Bitmap p) { photo = p; }
        public void onPhotoCanceled(PhotoObj photoObj) { }
        public void onAudioRecorded(AudioObj audioObj) { recorded = audioObj; }
    };

    private PluginManager manager(Activity activity) {
        PluginManager manager = new PluginManager(activity);
        manager.setRecordStatusListener(listener);
        return manager;
    }

    /** Takes a photo through the manager up to the device handing over its JPEG. */
    private CameraActivity pictureTaken(PluginManager manager, PhotoObj photoObj) {
        // The manager keeps the context it was built with, and this helper relies on that context
        // being an Activity.
        Activity activity = (Activity) manager.context;
        assertEquals(0, manager.takePhoto(photoObj));
        // While the first photo is still in progress, a second takePhoto call is refused with a
        // non-zero code.
        assertEquals(31050202, manager.takePhoto(new PhotoObj(2, false)));
        CameraActivity camera = Screens.opened(activity, CameraActivity.class);
        camera.takeButton.performClick();
        // The test reports autofocus success itself, then hands a JPEG straight to jpegCallback as
        // the device would after a capture.
        shadowOf(camera.camera).invokeAutoFocusCallback(true, camera.camera);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 320x240 bitmap, compressed at quality 90, serves as the captured frame.
        Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        camera.jpegCallback.onPictureTaken(jpeg.toByteArray(), camera.camera);
        return camera;
    }

    @Test
    public void photoTakenReachesListener() {
        PluginManager manager = manager(Robolectric.buildActivity(Activity.class).setup().get());
        CameraActivity camera = pictureTaken(manager, new PhotoObj(1, false));
        // The second click on the take button confirms the picture. That delivers it to the
        // listener, finishes the camera screen and clears photoActive.
        camera.takeButton.performClick();

        assertNotNull(photo);
        // The listener receives a 640x480 bitmap, twice the 320x240 capture in each dimension, so
        // it gets the manager's processed output and not the raw frame.
        assertEquals(640, photo.getWidth());
        assertEquals(480, photo.getHeight());
        assertTrue(camera.isFinishing());
        assertEquals(false, manager.photoActive);
    }

    @Test
    public void photoWithoutFaceIsRejectedUntilRetaken() {
        // AsyncTasks run inline, so face detection on the picture completes within the looper idle
        // that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PluginManager manager = manager(Robolectric.buildActivity(Activity.class).setup().get());
        PhotoObj photoObj = new PhotoObj(1, false);
        photoObj.openFaceDetection = true;
        CameraActivity camera = pictureTaken(manager, photoObj);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog reject = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(reject.isShowing());
        // While the rejection dialog is up, clicking take delivers nothing to the listener.
        camera.takeButton.performClick();
        assertNull(photo);
        // Confirming the dialog resets pictureTaken so the user can shoot again, and the manager
        // still counts the photo as active.
        reject.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, camera.pictureTaken);
        assertTrue(manager.photoActive);
    }

    @Test
    public void recordingLeavesAudioFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager manager = manager(activity);
        AudioObj audio = new AudioObj() {{ audioFormat = MEDIA_FORMAT_WAV; }};
        // Without RECORD_AUDIO granted, startRecord returns a non-zero code.
        assertEquals(31050307, manager.startRecord(audio));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(0, manager.startRecord(audio));
        File file = new File(audio.getFilePath());
        // Recording runs off the test thread. This loop waits up to about 5 seconds (500 rounds of
        // 10 ms) for audio data to appear beyond the 44-byte header.
        for (int i = 0; i < 500 && file.length() <= 44; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, manager.stopRecord());
        // onAudioRecorded is delivered through the main looper, so the listener sees it only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(audio, recorded);
        byte[] header = new byte[44];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(header);
        }
        assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(header, 8, 4, "US-ASCII"));
        assertTrue(file.length() > 44);
        // Bytes 40 to 43 of the 44-byte WAVE header hold the data length, little-endian. The
        // manager must have filled it in on stop, so it equals the file length minus 44.
        assertEquals(file.length() - 44, ByteBuffer.wrap(header, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        // Once recording has stopped, a second stopRecord returns a non-zero code.
        assertEquals(31050306, manager.stopRecord());
    }
}
