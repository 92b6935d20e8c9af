/*
 * Runs CaHelper inside a Robolectric activity through its comment and signature screens, writing
 * on or pressing the opened screen with the Screens helpers. setUp registers one callback that
 * turns each success, failure or cancel into a string in events and keeps the comment bitmap from
 * the latest success. Each test then asserts the whole sequence of outcomes, so an extra or
 * missing callback fails it as well.
 */
package com.galravo.ca;

import static cn.org.bjca.anysign.android.api.core.Screens.opened;
import static cn.org.bjca.anysign.android.api.core.Screens.press;
import static cn.org.bjca.anysign.android.api.core.Screens.writeAndConfirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.core.CommentActivity;
import cn.org.bjca.anysign.android.api.core.SignatureActivity;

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

    @Test
    public void commentCopiedByHandReachesSuccessWithItsBitmap() {
        // A copied comment ends in exactly one success with signType 1 and an empty signStr, and
        // the callback is handed a comment bitmap.
        helper.addCommentAndShow(0, "投保人签名处：", "张三", "1", "110101199001011234", "投保人", "本人已阅读保险条款");
        writeAndConfirm(opened(activity, CommentActivity.class));
        assertEquals(List.of("success 1 []"), events);
        assertNotNull(commentBitmap);
    }

    @Test
    public void signatureEndsAtTheChannelCheck() {
        helper.addSignerAndShow(0, "被保人签名处：", "李四", "3", "E1234567", "被保人");
        // Writing and confirming a signature gives no success: exactly one failure arrives, with
        // the error code in its message.
        writeAndConfirm(opened(activity, SignatureActivity.class));
        assertEquals(List.of("failure 数据未准备，错误码：31000202"), events);
    }

    @Test
    public void cancellingTheSignatureReachesOnCancel() {
        helper.addSignerAndShow(1, "销售人员：", "王五", "1", "110101198001011234", "销售人员");
        // Pressing the cancel button leaves only onCancel, with no failure alongside it.
        press(opened(activity, SignatureActivity.class), "取消");
        assertEquals(List.of("cancel"), events);
    }
}
