// Part of the TRTC SDK stand-in (com.tencent.trtc): the in-process room that stands in for Tencent's
// cloud. The app's TRTCCloud joins it by room id; the other side (the sales agent) is driven through
// the public methods below (from tests or the start command): it enters, sends custom command texts
// (UTF-8, delivered as onRecvCustomCmdMsg with cmdID 1 and a per-agent seq), sends video frames,
// reports network quality, leaves, and reads every text the app sent while in the room.
package com.tencent.trtc;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInRoom {

    private static final Map<Integer, StandInRoom> sRooms = new HashMap<>();

    private TRTCCloud mApp;
    private final Map<String, Integer> mAgentSeqs = new LinkedHashMap<>();
    private final List<String> mMessagesFromApp = new ArrayList<>();

    /** The room with this id, made when first asked for. */
    public static synchronized StandInRoom get(int roomId) {
        return sRooms.computeIfAbsent(roomId, id -> new StandInRoom());
    }

    /** The app's user id while it is in the room, else null. */
    public synchronized String getAppUserId() {
        return mApp == null ? null : mApp.mParams.userId;
    }

    public synchronized boolean isAppSharingScreen() {
        return mApp != null && mApp.mScreenCapturing;
    }

    /** Texts the app sent through sendCustomCmdMsg, oldest first. */
    public synchronized List<String> getMessagesFromApp() {
        return new ArrayList<>(mMessagesFromApp);
    }

    /** The app sees the user enter, with video and audio available. */
    public synchronized void agentEnter(String userId) {
        if (mAgentSeqs.containsKey(userId) || userId.equals(getAppUserId())) {
            return;
        }
        mAgentSeqs.put(userId, 0);
        if (mApp != null) {
            mApp.onRemoteEnter(userId);
        }
    }

    /** False when the agent is not in the room or the app is not there to receive it. */
    public synchronized boolean agentSendCustomCmdMsg(String userId, String message) {
        Integer seq = mAgentSeqs.get(userId);
        if (seq == null || mApp == null) {
            return false;
        }
        mAgentSeqs.put(userId, seq + 1);
        mApp.onRemoteCustomCmd(userId, 1, seq + 1, message.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    public synchronized boolean agentSendVideoFrame(String userId, TRTCCloudDef.TRTCVideoFrame frame) {
        if (!mAgentSeqs.containsKey(userId) || mApp == null) {
            return false;
        }
        mApp.onRemoteVideoFrame(userId, frame);
        return true;
    }

    /**
     * One network-quality report, as the SDK's periodic one: the app's own quality, then each given
     * agent's who is in the room. False when the app is not there to receive it.
     */
    public synchronized boolean reportNetworkQuality(int appQuality, Map<String, Integer> agentQualities) {
        if (mApp == null) {
            return false;
        }
        ArrayList<TRTCCloudDef.TRTCQuality> remote = new ArrayList<>();
        agentQualities.forEach((userId, quality) -> {
            if (mAgentSeqs.containsKey(userId)) {
                remote.add(quality(userId, quality));
            }
        });
        mApp.onQuality(quality(getAppUserId(), appQuality), remote);
        return true;
    }

    private static TRTCCloudDef.TRTCQuality quality(String userId, int value) {
        TRTCCloudDef.TRTCQuality quality = new TRTCCloudDef.TRTCQuality();
        quality.userId = userId;
        quality.quality = value;
        return quality;
    }

    public synchronized void agentLeave(String userId) {
        if (mAgentSeqs.remove(userId) != null && mApp != null) {
            mApp.onRemoteLeave(userId);
        }
    }

    synchronized List<String> join(TRTCCloud app) {
        mApp = app;
        return new ArrayList<>(mAgentSeqs.keySet());
    }

    synchronized void leave(TRTCCloud app) {
        if (mApp == app) {
            mApp = null;
        }
    }

    synchronized void keep(String message) {
        mMessagesFromApp.add(message);
    }
}
