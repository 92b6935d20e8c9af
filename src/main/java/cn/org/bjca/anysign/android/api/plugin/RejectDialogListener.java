/*
 * Handles the OK button of FaceDetectTask's no-face alert. If a retake is forced, it restarts
 * capture through CameraActivity.retake and clears pictureTaken. Otherwise it does nothing.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.content.DialogInterface;

final class RejectDialogListener implements DialogInterface.OnClickListener {

    private FaceDetectTask task;

    RejectDialogListener(FaceDetectTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (task.activity.forceRetake) {
        	CameraActivity.retake(task.activity);
            task.activity.pictureTaken = false;
        }
    }
}
