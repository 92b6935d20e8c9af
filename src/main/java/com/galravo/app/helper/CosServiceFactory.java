/*
 * Builds CosXmlService clients and caches them in a static map keyed by region string, so repeat
 * calls with the same key return the same instance. One overload takes a region and a secret id
 * and key, which are wrapped in a short-time credential provider; another fills in the default
 * region; a third always uses the key "ap-shanghai-fsi" and session credentials that include a
 * token and a validity window. With isRebuild set, the cached entry is dropped first so a new
 * client is built from the passed credentials. Otherwise an existing entry is returned and the
 * credential arguments are ignored.
 */
package com.galravo.app.helper;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.util.HashMap;
import java.util.Map;

public class CosServiceFactory {

    /**
     * Keyed only by region string. A region-based call that passes "ap-shanghai-fsi" reads and
     * replaces the same entry as the session-credential overload.
     */
    private static Map<String, CosXmlService> cosXmlServiceMap = new HashMap<>();

    private static final String defaultRegion = "ap-shanghai";

    /**
     * Credentials take effect only when a client is built, either on the first call for a region
     * or when isRebuild is true.
     */
    public static CosXmlService getCosXmlService(Context context, String region,
                                                 String tmpSecretId, String tmpSecretKey, boolean isRebuild) {
        if (isRebuild) {
            cosXmlServiceMap.remove(region);
        }
        CosXmlService cosXmlService = cosXmlServiceMap.get(region);
        if (cosXmlService == null) {
            CosXmlServiceConfig cosXmlServiceConfig = getCosXmlServiceConfig(region);
            QCloudCredentialProvider qCloudCredentialProvider = getCredentialProviderWithIdAndKey(tmpSecretId, tmpSecretKey);
            cosXmlService = new CosXmlService(context, cosXmlServiceConfig, qCloudCredentialProvider);
            cosXmlServiceMap.put(region, cosXmlService);
        }
        return cosXmlService;
    }


    /**
     * Always uses the "ap-shanghai-fsi" region and key. The token, start time and expiry go into a
     * ServerCredentialProvider fixed at construction.
     */
    public static CosXmlService getCosXmlService(Context context,
                                                 String tmpSecretId, String tmpSecretKey, String sessionToken, long expiredTime, long startTime, boolean isRebuild) {
        if(isRebuild) {
            cosXmlServiceMap.remove("ap-shanghai-fsi");
        }
        CosXmlService cosXmlService = cosXmlServiceMap.get("ap-shanghai-fsi");
        if(cosXmlService == null) {
            CosXmlServiceConfig cosXmlServiceConfig = getCosXmlServiceConfig("ap-shanghai-fsi");
            cosXmlService = new CosXmlService(context, cosXmlServiceConfig, new ServerCredentialProvider(tmpSecretId, tmpSecretKey, sessionToken, expiredTime, startTime));
            cosXmlServiceMap.put("ap-shanghai-fsi", cosXmlService);
        }
        return cosXmlService;
    }

    public static CosXmlService getCosXmlService(Context context, String tmpSecretId,
                                                 String tmpSecretKey, boolean isRebuild) {
        return getCosXmlService(context, defaultRegion, tmpSecretId, tmpSecretKey, isRebuild);
    }

    /**
     * Every client built here is debuggable and uses HTTPS for the given region.
     */
    private static CosXmlServiceConfig getCosXmlServiceConfig(String region) {
        return new CosXmlServiceConfig.Builder()
                .setRegion(region) //设置默认的区域
                .setDebuggable(true) // 设置debug
                .isHttps(true) // 使用 HTTPS 请求
                .builder();
    }

    /**
     * Signs requests with the given id and key and a key duration of 300, counted in seconds by
     * the COS SDK.
     */
    private static QCloudCredentialProvider getCredentialProviderWithIdAndKey(String secretId, String secretKey) {
        return new ShortTimeCredentialProvider(secretId, secretKey, 300);
    }


    /**
     * Returns the same stored credentials on every fetch. Newer credentials need a new provider,
     * which the session overload creates only when rebuilding or when no client is cached.
     */
    public static class ServerCredentialProvider extends BasicLifecycleCredentialProvider {

        private String tmpSecretId;
        private String tmpSecretKey;
        private String sessionToken;
        private long expiredTime;
        private long startTime;

        public ServerCredentialProvider(String tmpSecretId, String tmpSecretKey, String sessionToken, long expiredTime, long startTime) {
            this.tmpSecretId = tmpSecretId;
            this.tmpSecretKey = tmpSecretKey;
            this.sessionToken = sessionToken;
            this.expiredTime = expiredTime;
            this.startTime = startTime;
        }

        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() {
            // The constructor takes expiredTime before startTime, but SessionQCloudCredentials
            // expects startTime first, so the order is swapped here.
            return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey,
                    sessionToken, startTime, expiredTime);
        }
    }

}
