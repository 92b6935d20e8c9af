// Stand-in for the COS SDK's com.tencent.cos.xml.CosXmlServiceConfig (Tencent COS Android SDK not
// served here): service settings; the stand-in storage has no regions or transports to choose.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {

    public static class Builder {
        /**
         * All settings are dropped; the real builder keeps them.
         */
        public Builder setRegion(String region) {
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public Builder isHttps(boolean isHttps) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig();
        }
    }
}
