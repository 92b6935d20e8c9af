/*
 * Plain settings holder: all fields are public and read or written directly, with no checks or
 * defaults beyond Java's zero, false and null.
 */
package cn.org.bjca.anysign.core;

/**
 * 手写签名板的设置
 */
public class BJCAAnySignSignatureObj {
	public String signName;
	public String title;
	public String distinguishErrorText;
	public boolean enableSignatureRecording;
	public boolean isdistinguish;
	public boolean isNoBrushes;
	public int penColor;
	public int penSize;
	public int titleSpanFromOffset;
	public int titleSpanToOffset;
	public int ocrErrorTime;
	public float single_width;
	public float single_height;
}
