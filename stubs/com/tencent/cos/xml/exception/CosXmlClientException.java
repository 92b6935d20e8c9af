// Stand-in for the COS SDK's com.tencent.cos.xml.exception.CosXmlClientException (Tencent COS
// Android SDK not served here): a failure on this side, such as a missing source file.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message) {
        super(message);
    }
}
