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

/** Drives the signing screens as a user would. */
public class Screens {

    /** Starts the screen that the caller asked for, as the system would. */
    public static Activity opened(Activity caller, Class<? extends Activity> screen) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void press(Activity screen, String label) {
        find(screen.getWindow().getDecorView(), Button.class, label).performClick();
    }

    public static void writeAndConfirm(Activity screen) {
        WritingPadView pad = find(screen.getWindow().getDecorView(), WritingPadView.class, null);
        float[][] points = {{20, 30}, {90, 60}, {140, 40}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], points[i][0], points[i][1], 0));
        }
        press(screen, "确定");
    }
}
