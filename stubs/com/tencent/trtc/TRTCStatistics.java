// Stand-in for the TRTC SDK's com.tencent.trtc.TRTCStatistics (SDK not served here): the type of the
// statistics callback; the stand-in room reports no statistics.
package com.tencent.trtc;

public class TRTCStatistics {
}
