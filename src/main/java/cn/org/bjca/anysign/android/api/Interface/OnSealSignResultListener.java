/*
 * Receives the outcome of the seal screens; cancel and dismiss report the object's index and
 * whether it was a signature or a comment.
 */
package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

/**
 * 印章签名、批注界面结果的监听
 */
public interface OnSealSignResultListener {

	void onSignResult(SealSignResult result);

	void onCancel(int index, SignatureType signType);

	void onDismiss(int index, SignatureType signType);
}
