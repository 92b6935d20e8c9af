/*
 * Callbacks for the outcome of a writing screen: the captured camera image bytes, a recorded
 * video's file path, a dismissal, a confirmation or a cancellation.
 */
package cn.org.bjca.anysign.Interface;

/**
 * 手写界面的确认、取消、关闭及拍照、录像结果
 */
public interface BJCAAnySignOnConfirmListener {

	void onCameraConfirm(byte[] image);

	void onVideoConfirm(String videoPath);

	void onDismiss();

	void onConfirm();

	void onCancel();
}
