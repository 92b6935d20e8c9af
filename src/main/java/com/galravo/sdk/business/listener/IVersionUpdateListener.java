package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

/**
 * 版本检查回调
 */
public interface IVersionUpdateListener extends IStBaseListener {

    /**
     * 资源文件信息，先于noUpdate/haveUpdate回调
     */
    void getResourceInfo(String aiFileUrl, String aiFileMd5, String asrFileUrl, String asrFileMd5);

    /**
     * 已是最新版本
     */
    void noUpdate();

    /**
     * 有新版本
     *
     * @param appDownloadUrl 安装包地址
     * @param appFileMd5     安装包MD5
     */
    void haveUpdate(String appDownloadUrl, String appFileMd5);
}
