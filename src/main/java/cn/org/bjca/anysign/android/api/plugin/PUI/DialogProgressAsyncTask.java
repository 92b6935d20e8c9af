/*
 * Base AsyncTask that shows a non-cancelable progress dialog from onPreExecute and hides it in
 * onPostExecute, leaving the background work to subclasses.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 后台任务执行期间显示一个进度对话框
 */
@SuppressWarnings({"rawtypes", "deprecation"})
public abstract class DialogProgressAsyncTask extends AsyncTask {

    private final ProgressDialog dialog;

    public DialogProgressAsyncTask(Context context, String title) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(title);
        dialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        dialog.show();
    }

    @Override
    protected void onPostExecute(Object result) {
        // Subclasses that override onPostExecute must call super, or the dialog stays on screen;
        // isShowing skips a dialog that is already closed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
