// Stand-in for the COS SDK's com.tencent.cos.xml.exception.CosXmlServiceException (Tencent COS
// Android SDK not served here): a refusal by the storage, such as expired credentials.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
