/*
 * Gson bean for the handwriting trace; color, point data and count are text, while the reference
 * size is held as ints.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * 手写轨迹：颜色、编码后的点、笔画数、采集设备与参考尺寸
 */
public class Script {
	@Expose
	public String Color;
	@Expose
	public String Data;
	@Expose
	public String Count;
	@Expose
	public Device Device;
	@Expose
	public int RefWidth;
	@Expose
	public int RefHeight;
}
