/*
 * Holder filled by WritingPadView; pointStrackString starts empty so that strokes can be appended.
 */
package cn.org.bjca.anysign.core;

/**
 * 手写笔迹：每行一笔，每点为 "x,y,时间(ms)"，点之间以 ";" 分隔
 */
public class SignStrokeData {
	public int penColor;
	public String pointStrackString = "";
	public boolean enableSignatureRecording;
}
