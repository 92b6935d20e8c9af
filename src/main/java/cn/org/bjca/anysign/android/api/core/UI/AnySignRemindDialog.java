/*
 * Shows a privacy notice before signing; agreeing passes the same context, cid and mode straight
 * to SignatureHelper.openSignature, while cancelling only closes the notice.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.org.bjca.anysign.android.api.core.util.SignatureHelper;

/**
 * 打开签名界面前的隐私提示，确认后打开签名界面
 */
public class AnySignRemindDialog {

	private final AlertDialog dialog;

	public AnySignRemindDialog(final Context context, final int cid, final String mode) {
		// The dialog is built once here, so show can be called again on the same instance; the
		// negative button has no listener, so it only dismisses.
		dialog = new AlertDialog.Builder(context)
				.setMessage("您的签名图片和书写过程将用于本次电子签名。")
				.setNegativeButton("取消", null)
				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						SignatureHelper.openSignature(context, cid, mode);
					}
				}).create();
	}

	public void show() {
		dialog.show();
	}
}
