/*
 * Offers two static helpers: one checks a signer's own certificate text, the other starts
 * SignatureActivity with the index and mode as intent extras, which is how the reminder dialog and
 * SignLauncher open signing.
 */
package cn.org.bjca.anysign.android.api.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.SignatureActivity;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;

public class SignatureHelper {

	/**
	 * 签名人自带的证书须是 Base64 编码的 X.509 证书
	 */
	public static boolean isCertInfoValid(String certInfo) {
		if (certInfo == null) {
			return false;
		}
		try {
			// Base64 decoding errors and certificate parse errors both end in the catch and return
			// false; only parsing as X.509 is checked.
			CertificateFactory.getInstance("X.509").generateCertificate(
					new ByteArrayInputStream(Base64.decode(certInfo, Base64.DEFAULT)));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 打开签名界面；mode 为 "sps"（签名）或 "sds"（印章签名）
	 */
	public static void openSignature(Context context, int cid, String mode) {
		Intent intent = new Intent(context, SignatureActivity.class);
		intent.putExtra(SignatureActivity.EXTRA_INDEX, cid);
		intent.putExtra(SignatureActivity.EXTRA_MODE, mode);
		// Starting an activity from a non-Activity context, such as an Application, needs
		// FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
