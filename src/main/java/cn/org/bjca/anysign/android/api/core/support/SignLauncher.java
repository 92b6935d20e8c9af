/*
 * Static shortcut that hands the context, index and mode unchanged to
 * SignatureHelper.openSignature.
 */
package cn.org.bjca.anysign.android.api.core.support;

import android.content.Context;

import cn.org.bjca.anysign.android.api.core.util.SignatureHelper;

/**
 * 打开签名界面，同 SignatureHelper.openSignature
 */
public class SignLauncher {

	public static void launch(Context context, int index, String mode) {
		SignatureHelper.openSignature(context, index, mode);
	}
}
