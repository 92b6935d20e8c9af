/*
 * Process-wide settings kept in mutable static fields, so a change made anywhere applies to every
 * later signing in the same process.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 开发包的全局设置
 */
public class AnySignBuild {
	/* 签名使用的证书算法：RSA 或 SM2 */
	public static String Default_Cert_EncAlg = "RSA";
	public static String SealSign_Default_Cert_EncAlg = "RSA";
	/* 打开签名界面前是否先提示隐私条款 */
	public static boolean privacyTold = false;
	/* 上传的签名图片相对界面图片的缩放比例 */
	public static float SIG_SCALE_RATIO = 0.5f;
}
