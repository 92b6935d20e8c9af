/*
 * Base class for the screen tests. Before each test it starts the StandInServer, grants storage
 * permissions and initialises the token manager with no token. After each test it points the
 * server back at DATA, which undoes any dataCopy or newRelease. The wait helpers advance the main
 * looper in small real-time steps, because server calls run on pool threads and post their results
 * back to it. token logs in through ServiceImpl with the SMS code the server issued, and orders
 * combines that with MainActivity to reach a loaded order list.
 */
package com.galravo.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galravo.base.business.token.StTokenManager;
import com.galravo.base.dialog.StLoadingDialog;
import com.galravo.sample.common.R;
import com.galravo.sdk.business.impl.ServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * What the screen tests share: the stand-in server up, storage granted, no token, the server's own
 * data served again after each test, and a main looper run in steps while the helpers' pool threads
 * talk to the server. Its static helpers serve the other tests too.
 */
public abstract class AppScreens {
    public static final String PHONE = "13800000001";
    /** The stand-in server's own data. */
    public static final File DATA = new File("stubs/server/data");

    /**
     * Robolectric gives each test a fresh application, so this field is per test.
     */
    final Application app = RuntimeEnvironment.getApplication();
    StandInServer server;

    @Before
    public void setUpApp() {
        server = StandInServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StTokenManager.init(app, null);
    }

    @After
    public void restoreData() {
        // JUnit runs @After methods even when the test fails, so a changed data directory never
        // carries over to the next test.
        server.useData(DATA);
    }

    /** A copy of the server's own data, served from now on, for the test to change. */
    public static File dataCopy(StandInServer server) throws IOException {
        // Copies DATA's direct entries into a new temporary directory and switches the server to
        // it, so the test's edits never touch DATA itself.
        File dir = Files.createTempDirectory("data").toFile();
        for (File file : DATA.listFiles()) {
            Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
        }
        server.useData(dir);
        return dir;
    }

    /** A served copy of the data whose release is 1.6.0 (versionCode 2), with the given apk. */
    public static File newRelease(StandInServer server, String apk) throws IOException {
        File dir = dataCopy(server);
        // Overwrites release.json in the copy. The apk value is inserted without escaping, so it
        // must not contain a double quote.
        Files.writeString(new File(dir, "release.json").toPath(),
                "{\"versionCode\": 2, \"versionName\": \"1.6.0\", \"apk\": \"" + apk + "\"}");
        return dir;
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    public static void await(BooleanSupplier done) {
        // Real time is capped at 20 seconds. Each round gives the looper 20 ms and then sleeps 20
        // ms, so pool threads can complete their calls before the condition is checked again.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Intent awaitStarted(Activity activity) {
        // A one-element array lets the lambda hand the polled intent back out. Each poll consumes
        // one started intent, so an intent without a component is dropped and is not seen again.
        Intent[] started = new Intent[1];
        // the permission prompt is an intent too; only an activity of the app counts
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null && started[0].getComponent() != null);
        return started[0];
    }

    /** Clicks as a user does, past the listeners' double-click window. */
    static void click(View view) {
        // Because looper time advances a full second before every click, two clicks in a row are
        // always a second apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** Waits for a shown dialog whose content reads text, and returns it. */
    static Dialog awaitDialog(String text) {
        // Only the latest dialog is checked, and it matches only if it has a tv_dialogContent view
        // whose text equals the given text. Loading dialogs therefore never satisfy the wait.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogContent) != null
                && text.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogContent)).getText()));
        return ShadowDialog.getLatestDialog();
    }

    /** A session token of the customer, from the server's own SMS and login. */
    public static String token(String phone) {
        ServiceImpl service = new ServiceImpl(RuntimeEnvironment.getApplication());
        // The login uses the code the server recorded for this phone after the request, read back
        // through smsCodeOf.
        service.sendSmsVerificationCode(phone, 3);
        return service.login(phone, StandInServer.start().smsCodeOf(phone)).getToken();
    }

    /** The order list of the customer, loaded. */
    MainActivity orders(String phone) {
        // The token is installed before MainActivity starts, because the list loads as the
        // activity resumes.
        StTokenManager.init(app, token(phone));
        MainActivity main = start(MainActivity.class);
        // tv_customerName exists only while the list has a bound order row. It disappears when the
        // list is emptied, so its appearance marks a finished load.
        await(() -> main.findViewById(com.galravo.axrs2.R.id.tv_customerName) != null);
        return main;
    }

    /** The text of the loading dialog, which the screens share. */
    static String loadingText() {
        Dialog loading = null;
        // Keeps the last StLoadingDialog ever shown, even one already dismissed. A loading dialog
        // must have been shown at some point, or the lookup below fails.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            loading = d instanceof StLoadingDialog ? d : loading;
        }
        return ((TextView) loading.findViewById(R.id.tv_loadingContent)).getText().toString();
    }

    static String startedClass(Intent intent) {
        return intent.getComponent().getClassName();
    }
}
