// Stand-in for the COS SDK's com.tencent.cos.xml.model.CosXmlRequest (Tencent COS Android SDK not
// served here): the request a result belongs to.
package com.tencent.cos.xml.model;

/**
 * Empty here, unlike the real request, which carries what is sent.
 */
public class CosXmlRequest {
}
