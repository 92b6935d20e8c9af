// Stand-in for the COS SDK's com.tencent.cos.xml.model.CosXmlResult (Tencent COS Android SDK not
// served here): the result of a finished request.
package com.tencent.cos.xml.model;

/**
 * Empty here; the real result carries the HTTP code and headers.
 */
public class CosXmlResult {
}
