/*
 * Follows the app's own navigation from its launcher activity. Each activity is built and set up,
 * its last permission request is answered with grants, and the main looper advances in 50 ms steps
 * while real time also passes, so pool threads can finish their server calls. This continues until
 * a screen starts no further activity within the polling window. The last activity's visible texts
 * are printed, together with those of a dialog that is still showing. The static helpers
 * grantRequested and texts are shared with the screen tests.
 */
package com.galravo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/**
 * The start (README "## Start"): launches the manifest's launcher activity with the stand-in server
 * up, grants the permissions the screens ask for, lets the app route from screen to screen, then
 * prints the resumed activity and the texts on its screen. Not a test: surefire's default includes
 * leave it out; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Each round replaces the activity with the one the previous screen started. The walk ends
        // when a round finishes without a new activity intent.
        while (intent != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            grantRequested(app, activity);
            intent = null;
            // Up to 40 rounds, each of 50 ms of looper time plus 50 ms of sleep, give a screen
            // about 2 seconds of looper time to move on.
            for (int i = 0; i < 40 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    intent = null; // the permission prompt, already answered
                }
            }
        }
        System.out.println("Resumed activity: " + activity.getClass().getName());
        List<String> texts = texts(activity.getWindow().getDecorView());
        // Only the most recent dialog is read, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.addAll(texts(dialog.getWindow().getDecorView()));
        }
        System.out.println("Texts on screen:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    /** Answers the activity's last permission request as a user who allows it. */
    public static void grantRequested(Application app, Activity activity) {
        // Only the activity's last request is answered. Its permissions are granted on the
        // application first, so permission checks agree with the results handed to the callback.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            // Calls the activity's callback directly with the request's own code and every
            // permission marked granted.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /** The texts of the shown text views under root, a field's hint in brackets while it is empty. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // isShown also reflects ancestors. Groups are walked without a visibility check, but text
        // views under a hidden group are dropped here. Text wins over hint, and a view with
        // neither adds nothing.
        if (root.isShown() && root instanceof TextView) {
            TextView view = (TextView) root;
            if (!TextUtils.isEmpty(view.getText())) {
                texts.add(view.getText().toString());
            } else if (!TextUtils.isEmpty(view.getHint())) {
                texts.add("[" + view.getHint() + "]");
            }
        } else if (root instanceof ViewGroup) {
            // Children are visited in index order, so texts come out in layout order, depth first.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
