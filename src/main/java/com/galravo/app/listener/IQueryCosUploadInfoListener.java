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
	void onSuccess(String bucketName, String tmpSecretId, String tmpSecretKey, String sessionToken, long expiredTime, long startTime, String[] videoUrls, List<String> signatureBaseUrls);

}
