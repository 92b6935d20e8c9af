// Stand-in for the COS SDK's com.tencent.cos.xml.CosXmlService (Tencent COS Android SDK not served
// here): object storage in a local folder. An object is the file <folder>/<bucket>/<key>; the folder
// is the system property cos.standin.dir, else cos-stand-in under java.io.tmpdir.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;

public class CosXmlService {

    private final QCloudCredentialProvider credentialProvider;

    /**
     * The context and config are ignored, where the real service uses them to reach its region
     * over the network.
     */
    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    public QCloudCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }

    /** Where the object under bucket and key is stored. */
    public static File getObjectFile(String bucket, String key) {
        String dir = System.getProperty("cos.standin.dir",
                new File(System.getProperty("java.io.tmpdir"), "cos-stand-in").getPath());
        return new File(new File(dir, bucket), key);
    }
}
