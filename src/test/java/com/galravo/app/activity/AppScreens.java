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
import com.galravo.sample.common.R;
import com.galravo.sdk.business.impl.ServiceImpl;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * What the screen tests share: the stand-in server up, storage granted, no token, and a main looper
 * run in steps while the helpers' pool threads talk to the server.
 */
abstract class AppScreens {
    static final String PHONE = "13800000001";

    final Application app = RuntimeEnvironment.getApplication();
    StandInServer server;

    @Before
    public void setUpApp() {
        server = StandInServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StTokenManager.init(app, null);
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    static void await(BooleanSupplier done) {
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
        Intent[] started = new Intent[1];
        // the permission prompt is an intent too; only an activity of the app counts
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null && started[0].getComponent() != null);
        return started[0];
    }

    /** Clicks as a user does, past the listeners' double-click window. */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** Waits for a shown dialog whose content reads text, and returns it. */
    static Dialog awaitDialog(String text) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogContent) != null
                && text.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogContent)).getText()));
        return ShadowDialog.getLatestDialog();
    }

    /** A session token of the customer, from the server's own SMS and login. */
    String token(String phone) {
        ServiceImpl service = new ServiceImpl(app);
        service.sendSmsVerificationCode(phone, 3);
        return service.login(phone, server.smsCodeOf(phone)).getToken();
    }

    static String startedClass(Intent intent) {
        return intent.getComponent().getClassName();
    }
}
