package com.galravo.app.listener;

import com.galravo.base.business.listener.IStBaseListener;

import java.util.List;

/**
 * 类描述：queryCosUploadInfo接口回调
 */
public interface IQueryCosUploadInfoListener extends IStBaseListener {

	/**
	 * 登录超时
	 */
	void onLoginTimeout();

	/**
	 * 查询成功
	 */
	void onSuccess(String region, String bucket, String secretId, String securityToken, long startTime, long expireTime, String[] hasUploadedFilePaths, List<String> videoUrls);

}
