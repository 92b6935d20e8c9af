/*
 * Plain holder of three public text fields with no logic.
 */
package cn.org.bjca.anysign.core;

/**
 * 手写识别服务的地址与身份
 */
public class BJCAAnySignOCRCapture {
	public String IPAddress;
	public String appID;
	public String serviceID;
}
