/*
 * Describes the device a handwriting script was captured on; sizes are ints, while pressure and
 * sample rate are kept as text.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * 采集手写轨迹的设备
 */
public class Device {
	@Expose
	public int Width;
	@Expose
	public int Height;
	@Expose
	public String DeviceID;
	@Expose
	public String DeviceName;
	@Expose
	public String DriverVer;
	@Expose
	public String PressMax;
	@Expose
	public String SampleRate;
}
