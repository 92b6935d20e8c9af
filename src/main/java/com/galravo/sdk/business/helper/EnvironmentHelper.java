/*
 * Static pass-throughs that read and change the server environment and address held by
 * ServiceImpl; the class keeps no state of its own.
 */
package com.galravo.sdk.business.helper;

import com.galravo.sdk.business.impl.ServiceImpl;

/**
 * 服务环境切换，交给ServiceImpl中的服务地址
 */
public final class EnvironmentHelper {

    private EnvironmentHelper() {
    }

    public static boolean isOnline() {
        return ServiceImpl.isOnline();
    }

    public static String getUrl() {
        return ServiceImpl.getUrl();
    }

    public static void setUrl(String url) {
        ServiceImpl.setUrl(url);
    }
}
