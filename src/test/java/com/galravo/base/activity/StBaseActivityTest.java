package com.galravo.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StGraphicVerificationCode;
import com.galravo.sample.common.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StBaseActivityTest {

    public static class TitledActivity extends StBaseActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.layout_title_bar;
        }

        @Override
        protected void initView() {
            initTitleBar();
        }

        @Override
        protected void initData2() {
        }
    }

    @Test
    public void pictureCodeIsMatchedIgnoringCaseAndRedrawnAfterAMiss() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        activity.setTitleText("待录制订单");
        assertEquals("待录制订单", ((TextView) activity.findViewById(R.id.tv_title_content)).getText().toString());

        int[] confirmed = {0};
        activity.showGraphicVerificationDialog("请输入图形验证码", "取消", "确定", R.color.color4, R.color.color4, null,
                new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        confirmed[0]++;
                    }
                });
        EditText input = activity.graphicVerificationCodeDialog.findViewById(R.id.et_dialogInput);
        View confirm = activity.graphicVerificationCodeDialog.findViewById(R.id.tv_dialogRight);
        View error = activity.graphicVerificationCodeDialog.findViewById(R.id.tv_graphicVerificationCodeError);
        String firstCode = StGraphicVerificationCode.getInstance().getCode();
        input.setText("0000");
        confirm.performClick();
        assertEquals(0, confirmed[0]);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNotEquals(firstCode, StGraphicVerificationCode.getInstance().getCode());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        input.setText(StGraphicVerificationCode.getInstance().getCode().toLowerCase());
        confirm.performClick();
        assertEquals(1, confirmed[0]);
        assertFalse(activity.graphicVerificationCodeDialog.isShowing());
    }
}
