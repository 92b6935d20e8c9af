// Stand-in for the COS SDK's com.tencent.cos.xml.listener.CosXmlProgressListener (Tencent COS
// Android SDK not served here): bytes done of the total.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
