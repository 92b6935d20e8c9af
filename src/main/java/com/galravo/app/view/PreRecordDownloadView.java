/*
 * A progress panel for a pre-recording download: show sets the title and resets progress to zero,
 * setProgress updates the bar and percentage text, and dismiss hides it.
 */
package com.galravo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galravo.axrs2.R;

/**
 * @Description: 预录制下载View
 */
public class PreRecordDownloadView extends LinearLayout {

    private TextView tvTitle;
    private ProgressBar progressBar;
    private TextView tvProgress;

    private View mView;

    public PreRecordDownloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // With this as the root, inflate attaches the layout's children to this view and returns
        // this view itself, so hiding mView hides the whole panel.
        mView = LinearLayout.inflate(getContext(), R.layout.view_pre_record_download, this);
        tvTitle = mView.findViewById(com.galravo.asr.R.id.tv_title);
        progressBar = mView.findViewById(R.id.pb_progress);
        tvProgress = mView.findViewById(R.id.tv_progress);
    }

    public void dismiss() {
        if (mView != null) {
            mView.setVisibility(GONE);
        }
    }

    /**
     * The value goes unchanged to both the bar and the label, so 37 shows as "37%".
     */
    public void setProgress(int progress) {
        if (mView != null) {
            progressBar.setProgress(progress);
            tvProgress.setText(progress + "%");
        }
    }

    /**
     * Each show starts from 0%, so an earlier download's progress never carries over.
     */
    public void show(String title) {
        if (mView != null) {
            mView.setVisibility(VISIBLE);

            tvTitle.setText(title);
            progressBar.setProgress(0);
            tvProgress.setText("0%");
        }
    }
}
