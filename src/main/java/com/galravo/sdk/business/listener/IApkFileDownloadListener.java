package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

/**
 * 安装包下载回调
 */
public interface IApkFileDownloadListener extends IStBaseListener {

    /**
     * 下载进度
     *
     * @param progress 0-100
     */
    void onProgress(int progress);

    /**
     * 下载完成
     */
    void onSuccess();
}
