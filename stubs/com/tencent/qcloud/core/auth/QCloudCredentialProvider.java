// Stand-in for the COS SDK's com.tencent.qcloud.core.auth.QCloudCredentialProvider (Tencent COS
// Android SDK not served here): hands the upload its credentials.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
    /**
     * Declares no exception, unlike the real one, which throws QCloudClientException.
     */
    QCloudLifecycleCredentials getCredentials();
}
