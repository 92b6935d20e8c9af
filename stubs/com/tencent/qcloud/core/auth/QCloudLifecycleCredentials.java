// Stand-in for the COS SDK's com.tencent.qcloud.core.auth.QCloudLifecycleCredentials (Tencent COS
// Android SDK not served here): credentials that hold for a time.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
    boolean isValid();
}
