/*
 * Helpers for Robolectric tests. signature builds a ready signature object, opened turns a
 * screen's last startActivity into a running activity, and press and writeAndConfirm find views in
 * its tree and act on them. Tests call them in that order: request a dialog, open the started
 * screen, then write and confirm.
 */
package cn.org.bjca.anysign.android.api.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.org.bjca.anysign.core.UI.WritingPadView;

import org.robolectric.Robolectric;

/** Drives the signing screens as a user would, and makes the signatures they sign. */
public class Screens {

    /** A 210x42 signature of 张三 at the keyword. */
    public static SignatureObj signature(int index, String keyword) {
        SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
        rule.setKWRule(new SignRule.KWRule(keyword, 55, 0, 1, 1));
        SignatureObj sig = new SignatureObj(index, rule, new Signer("张三", "110101199001011234",
                Signer.SignerCardType.TYPE_IDENTITY_CARD));
        sig.single_width = 210;
        sig.single_height = 42;
        return sig;
    }

    /** Starts the screen that the caller asked for, as the system would. */
    public static <T extends Activity> T opened(Activity caller, Class<T> screen) {
        // Takes the intent the caller started, so the new screen sees the same extras; it fails
        // when the caller started a different screen and throws if it started none.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // A non-null text is compared after a cast to Button, so pass text only when type is
        // Button.
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
            return type.cast(view);
        }
        // Searches depth-first and returns the first match in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void press(Activity screen, String label) {
        // Throws if no button with that label is on screen.
        find(screen.getWindow().getDecorView(), Button.class, label).performClick();
    }

    public static void writeAndConfirm(Activity screen) {
        WritingPadView pad = find(screen.getWindow().getDecorView(), WritingPadView.class, null);
        float[][] points = {{20, 30}, {90, 60}, {140, 40}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Draws one stroke through three points 20 ms apart, then presses the button labelled
            // 确定 to submit it.
            pad.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], points[i][0], points[i][1], 0));
        }
        press(screen, "确定");
    }
}
