// Stand-in for the TRTC SDK's com.tencent.trtc.TRTCCloudDef (SDK not served here): the constants and
// data classes the app and the stand-in room use.
package com.tencent.trtc;

public class TRTCCloudDef {

    public static final int TRTCRoleAnchor = 20;

    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_SUB = 2;

    public static final int TRTC_VIDEO_PIXEL_FORMAT_NV21 = 4;
    public static final int TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY = 2;

    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String privateMapKey;
        public String businessInfo;
        public int role = TRTCRoleAnchor;

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, String privateMapKey,
                          String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.privateMapKey = privateMapKey;
            this.businessInfo = businessInfo;
        }
    }

    public static class TRTCAudioFrame {
        public byte[] data;
    }

    public static class TRTCVideoFrame {
        public byte[] data;
        public int width;
        public int height;
        public int rotation;
    }

    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    /**
     * Empty in this stub, unlike the SDK's class, which carries a user id and a volume.
     */
    public static class TRTCVolumeInfo {
    }

    public static class TRTCAudioRecordingParams {
        public String filePath;
    }

    /** Encoding parameters; null asks for the current ones. */
    public static class TRTCVideoEncParam {
    }

    /**
     * Empty in this stub, while the SDK's mixing config carries layout and encoding fields.
     */
    public static class TRTCTranscodingConfig {
    }
}
