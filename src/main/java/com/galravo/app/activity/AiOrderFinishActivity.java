/*
 * Final screen of a recording flow, titled "双录完成". It is opened with a serialized Video extra and
 * keeps only a back button. Pressing that button opens MainActivity and finishes this screen. The
 * system back key is swallowed, so the button is the only way to leave.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galravo.axrs2.R;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.constant.Video;

public class AiOrderFinishActivity extends BaseActivity {

    private Video mVideo;
    private Button btnBack;

    public static void startActivity(Context context, Video video) {
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as an application
        // context, without Android rejecting the start.
        context.startActivity(new Intent(context, AiOrderFinishActivity.class)
                .putExtra("video", video).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field is already set when the base class's onCreate
        // runs. It is null if the intent carried no "video" extra.
        mVideo = (Video) getIntent().getSerializableExtra("video");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        initTitleBar();
        btnBack = findViewById(R.id.btn_back);
    }

    @Override
    protected void initData() {
        btnBack.setOnClickListener(mOnNonDoubleClickListener);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        hideLeftImage();
        setTitleText("双录完成");
        hideRightImage();
    }

    /**
     * Built on OnNonDoubleClickListener, so its click handling decides whether rapid repeat taps
     * reach onNonDoubleClick.
     */
    private final View.OnClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            if (v.getId() == R.id.btn_back) {
                MainActivity.startActivity(AiOrderFinishActivity.this);
                finish();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_order_finish;
    }

    /**
     * Not calling super stops the back key from closing this screen.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }
}
