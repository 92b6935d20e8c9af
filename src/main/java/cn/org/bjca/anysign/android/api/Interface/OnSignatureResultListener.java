/*
 * Receives the outcome of the signature and comment screens; CommentActivity calls onCancel for
 * its cancel button or back key and onDismiss when it is destroyed any other way.
 */
package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

/**
 * 签名、批注界面结果的监听
 */
public interface OnSignatureResultListener {

	void onSignResult(SignResult signResult);

	void onDismiss(int index, SignatureType signType);

	void onCancel(int index, SignatureType signType);
}
