// Stand-in for the COS SDK's com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider (Tencent
// COS Android SDK not served here): keeps the last credentials and fetches new ones once they no
// longer hold.
package com.tencent.qcloud.core.auth;

public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {

    private QCloudLifecycleCredentials credentials;

    @Override
    public synchronized QCloudLifecycleCredentials getCredentials() {
        if (credentials == null || !credentials.isValid()) {
            credentials = fetchNewCredentials();
        }
        return credentials;
    }

    /**
     * Throws nothing here; the real method may throw QCloudClientException.
     */
    protected abstract QCloudLifecycleCredentials fetchNewCredentials();
}
