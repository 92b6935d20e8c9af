package com.galravo.ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.org.bjca.anysign.android.api.core.CommentActivity;
import cn.org.bjca.anysign.android.api.core.SignatureActivity;
import cn.org.bjca.anysign.core.UI.WritingPadView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaHelperTest {

    private Activity activity;
    private CaHelper helper;
    private final List<String> events = new ArrayList<>();
    private Bitmap commentBitmap;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new CaHelper(activity, "20210908");
        helper.addCallback(new CaHelper.ICaCallback() {
            public void onSuccess(int signType, Bitmap signerBitmap, Bitmap comment, String signStr) {
                events.add("success " + signType + " [" + signStr + "]");
                commentBitmap = comment;
            }
            public void onFailure(String errorMsg) {
                events.add("failure " + errorMsg);
            }
            public void onCancel() {
                events.add("cancel");
            }
        });
    }

    /** Starts the screen the helper asked for, as the system would. */
    private Activity opened(Class<? extends Activity> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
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

    private static void writeAndConfirm(Activity screen) {
        View root = screen.getWindow().getDecorView();
        WritingPadView pad = find(root, WritingPadView.class, null);
        float[][] points = {{20, 30}, {90, 60}, {140, 40}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], points[i][0], points[i][1], 0));
        }
        find(root, Button.class, "确定").performClick();
    }

    @Test
    public void commentCopiedByHandReachesSuccessWithItsBitmap() {
        helper.addCommentAndShow(0, "投保人签名处：", "张三", "1", "110101199001011234", "投保人", "本人已阅读保险条款");
        writeAndConfirm(opened(CommentActivity.class));
        assertEquals(List.of("success 1 []"), events);
        assertNotNull(commentBitmap);
    }

    @Test
    public void signatureEndsAtTheChannelCheck() {
        helper.addSignerAndShow(0, "被保人签名处：", "李四", "3", "E1234567", "被保人");
        writeAndConfirm(opened(SignatureActivity.class));
        assertEquals(List.of("failure 数据未准备，错误码：31000202"), events);
    }

    @Test
    public void cancellingTheSignatureReachesOnCancel() {
        helper.addSignerAndShow(1, "销售人员：", "王五", "1", "110101198001011234", "销售人员");
        Activity screen = opened(SignatureActivity.class);
        find(screen.getWindow().getDecorView(), Button.class, "取消").performClick();
        assertEquals(List.of("cancel"), events);
    }
}
