// Stand-in for the COS SDK's com.tencent.cos.xml.transfer.TransferManager (Tencent COS Android SDK
// not served here): starts uploads into the stand-in storage of CosXmlService.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {

    private final CosXmlService cosXmlService;

    /**
     * transferConfig is ignored; the real manager uses its slice settings.
     */
    public TransferManager(CosXmlService cosXmlService, TransferConfig transferConfig) {
        this.cosXmlService = cosXmlService;
    }

    /** uploadId resumes a multipart upload in the real SDK; the stand-in always copies the whole file. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(cosXmlService, bucket, cosPath, srcPath);
        task.start();
        return task;
    }
}
