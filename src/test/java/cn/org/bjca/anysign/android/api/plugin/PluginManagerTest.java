package cn.org.bjca.anysign.android.api.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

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

    @Test
    public void photoTakenReachesListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager manager = manager(activity);
        assertEquals(0, manager.takePhoto(new PhotoObj(1, false)));
        assertEquals(31050202, manager.takePhoto(new PhotoObj(2, false)));

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        camera.takeButton.performClick();
        // the device focuses, then hands over its JPEG
        Camera device = camera.camera;
        shadowOf(device).invokeAutoFocusCallback(true, device);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        camera.jpegCallback.onPictureTaken(jpeg.toByteArray(), device);
        camera.takeButton.performClick();

        assertNotNull(photo);
        assertEquals(640, photo.getWidth());
        assertEquals(480, photo.getHeight());
        assertTrue(camera.isFinishing());
        assertEquals(false, manager.photoActive);
    }

    @Test
    public void recordingLeavesAudioFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager manager = manager(activity);
        AudioObj audio = new AudioObj() {{ audioFormat = MEDIA_FORMAT_WAV; }};
        assertEquals(31050307, manager.startRecord(audio));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(0, manager.startRecord(audio));
        Thread.sleep(50);
        assertEquals(0, manager.stopRecord());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(audio, recorded);
        File file = new File(audio.getFilePath());
        byte[] header = new byte[12];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(header);
        }
        assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(header, 8, 4, "US-ASCII"));
        assertTrue(file.length() > 44);
        assertEquals(31050306, manager.stopRecord());
    }
}
