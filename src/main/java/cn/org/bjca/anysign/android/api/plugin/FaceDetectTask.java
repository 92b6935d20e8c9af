/*
 * Runs face detection on a captured bitmap in the background and then reacts to it on the UI
 * thread. The outcome is shared through CameraActivity fields, not through the task result.
 * faceCount and forceRetake are written in the background. They are read afterwards by
 * showRejectDialog and by RejectDialogListener when the user confirms the alert.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.view.Gravity;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.plugin.PUI.DialogProgressAsyncTask;
import cn.org.bjca.anysign.android.api.plugin.bean.Constants;

final class FaceDetectTask extends DialogProgressAsyncTask {
    final CameraActivity activity;
    private Bitmap bitmap;

    FaceDetectTask(CameraActivity activity, Context context, String title, Bitmap bitmap) {
        super(context, title);
        this.activity = activity;
        this.bitmap = bitmap;
    }

    private String detectFaces() {
        PhotoObj photoObj = activity.photoObj;
        // The detector is built for the bitmap's exact size and at most one face. The one-slot
        // array matches that limit, so findFaces returns 0 or 1.
        FaceDetector detector = new FaceDetector(bitmap.getWidth(),
                bitmap.getHeight(), 1);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        //查找照片上的脸
        activity.faceCount = detector.findFaces(bitmap, faces);
        // forceRetake is set only when no face is found and the PhotoObj demands rejection. In
        // every other case it is cleared, so a flag left over from an earlier photo cannot force a
        // retake.
        if (activity.faceCount == 0 && photoObj.forceRejectWhenNoFaces) {
            activity.forceRetake = true;//没扫到脸，强制重拍的标志位
            return null;
        }
        activity.forceRetake = false;
        return null;
    }

    private void showRejectDialog(String result) {
        // The alert shows whenever detection is on and no face was found, even if forceRetake is
        // false. In that case pressing OK triggers no retake in RejectDialogListener.
        if (activity.photoObj.openFaceDetection && activity.faceCount == 0) {
            AlertDialog rejectDialog = new AlertDialog.Builder(activity)
                    .setMessage(activity.photoObj.rejectMsg)
                    .setPositiveButton(Constants.PHOTO_ALERT_BTN_OK, new RejectDialogListener(this))
                    .show();
            // The message view exists only after show() has built the dialog, so the lookup must
            // follow show().
            TextView messageTextView = rejectDialog.findViewById(android.R.id.message);
            messageTextView.setGravity(Gravity.CENTER);
        }
        super.onPostExecute(result);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // detectFaces returns null on both paths, so onPostExecute always receives null.
        return detectFaces();
    }

    @Override
    protected final void onPostExecute(Object result) {
        showRejectDialog((String) result);
    }
}
