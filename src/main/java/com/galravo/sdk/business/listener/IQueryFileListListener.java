package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;
import com.galravo.sdk.business.entity.PdfFileInfo;

import java.util.List;

/**
 * 文件列表查询回调
 */
public interface IQueryFileListListener extends IStBaseListener {

    /**
     * 登录超时
     */
    void onLoginTimeout();

    /**
     * 查询成功
     *
     * @param fileList 文件列表
     */
    void onSuccess(List<PdfFileInfo> fileList);
}
