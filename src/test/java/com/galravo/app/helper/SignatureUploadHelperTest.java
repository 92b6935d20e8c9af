/*
 * Runs a signature upload the way the room screen starts it and checks what reaches object
 * storage. It covers three outcomes: an image and its text stored under
 * `orders/<order>/signature/`, a missing local image reported as a failure, and a stale token
 * reported as a login timeout. The listener only appends outcome events to a shared list, and
 * `await` polls that list until the expected event shows up.
 */
package com.galravo.app.helper;

import static com.galravo.app.activity.AppScreens.PHONE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.galravo.app.activity.AppScreens;
import com.galravo.app.listener.ISignatureUploadListener;
import com.galravo.base.business.token.StTokenManager;
import com.tencent.cos.xml.CosXmlService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A signature upload as the room screen starts it: the server's COS query, then the image and its
 * text into the COS stand-in under the order's signature folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureUploadHelperTest {
    /**
     * The order id builds the object path `orders/PO20261201001/signature/` that the asserts read
     * back.
     */
    private static final String ORDER_ID = "PO20261201001";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Written by the listener callbacks and read by the polling `await`; it is cleared between
     * scenarios so an old event cannot satisfy a new wait.
     */
    private final List<String> events = new ArrayList<>();

    /** Lets the pool thread finish and the main looper deliver, until an event starts with prefix. */
    private String await(String prefix) {
        // A one-element array lets the lambda hand the matching event back. A copy of the list is
        // streamed, so appends made while it is scanned do not affect the pass.
        String[] event = new String[1];
        AppScreens.await(() -> (event[0] = new ArrayList<>(events).stream().filter(e -> e.startsWith(prefix)).findFirst().orElse(null)) != null);
        return event[0];
    }

    @Before
    public void logIn() throws Exception {
        // Each test points `cos.standin.dir` at a new temporary folder before any upload runs.
        System.setProperty("cos.standin.dir", folder.newFolder("cos").getPath());
        // Logs in with a token built for `PHONE`; the third scenario replaces it to force a
        // timeout.
        StTokenManager.init(context, AppScreens.token(PHONE));
    }

    @Test
    public void uploadsImageThenTextAndAMissingImageFails() throws Exception {
        File image = folder.newFile("apply_z_1.png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        File text = folder.newFile("apply_c_1.txt");
        Files.write(text.toPath(), "signed-data".getBytes(StandardCharsets.UTF_8));

        // The `true` flag is passed together with a text file name and path, and both files are
        // expected in storage afterwards.
        SignatureUploadHelper.config(context).addListener(new Listener()).uploadNewSignature(ORDER_ID, image.getName(),
                image.getPath(), 1001, 3, "sign", "signed-data", true, text.getName(), text.getPath());
        await("done");

        String dir = "orders/" + ORDER_ID + "/signature/";
        // Both files are read back from the "axrs2-records" bucket under the order's signature
        // folder and compared with the local copies.
        assertArrayEquals(Files.readAllBytes(image.toPath()),
                Files.readAllBytes(CosXmlService.getObjectFile("axrs2-records", dir + image.getName()).toPath()));
        assertEquals("signed-data", new String(Files.readAllBytes(
                CosXmlService.getObjectFile("axrs2-records", dir + text.getName()).toPath()), StandardCharsets.UTF_8));

        events.clear();
        // The image path points at a file that was never created, with the flag off and empty text
        // arguments, so only the image step can run.
        SignatureUploadHelper.config(context).addListener(new Listener()).uploadNewSignature(ORDER_ID, "gone.png",
                new File(folder.getRoot(), "gone.png").getPath(), 1001, 3, "sign", "", false, "", "");
        await("failure");
        // A failed upload leaves no object at the target key.
        assertFalse(CosXmlService.getObjectFile("axrs2-records", dir + "gone.png").exists());

        // A token the server does not accept turns the same valid upload into a login timeout
        // instead of a failure.
        StTokenManager.init(context, "stale");
        SignatureUploadHelper.config(context).addListener(new Listener()).uploadNewSignature(ORDER_ID, image.getName(),
                image.getPath(), 1001, 3, "sign", "signed-data", false, "", "");
        await("login timeout");
    }

    private class Listener implements ISignatureUploadListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(long code, String msg) {
            events.add("failure " + code);
        }

        @Override
        public void onLoginTimeout() {
            events.add("login timeout");
        }

        @Override
        public void onSuccess() {
            events.add("done");
        }
    }
}
