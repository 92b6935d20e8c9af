/*
 * Drives RemoteVideoRoomManager through one session against a StandInRoom. The agent is already in
 * the room when the app enters, then sends a video frame and a custom command, receives one
 * message from the app, and leaves. Room callbacks reach a Recorder and frames reach a render
 * listener, and both append to the same events list, so the asserted list is the order of
 * delivery. The test idles the main looper before each check so that posted callbacks have run,
 * and tearDown exits and destroys the manager even after the test's own exitRoom.
 */
package com.galravo.rtc2.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.galravo.rtc2.entity.RemoteRoomInfo;
import com.galravo.rtc2.listener.IRemoteVideoRoomListener;
import com.galravo.rtc2.widget.videolayout.TRTCVideoLayoutManager;
import com.tencent.trtc.StandInRoom;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The room as the app joins it: the stand-in room's agent enters, commands and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteVideoRoomManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * JUnit builds a new test instance for each method, so every test gets its own manager and
     * events list.
     */
    private final RemoteVideoRoomManager manager = new RemoteVideoRoomManager();

    @After
    public void tearDown() {
        manager.exitRoom();
        manager.onDestroy();
    }

    @Test
    public void entersRoomAndPassesAgentCommandsAndLeaving() {
        TRTCVideoLayoutManager layout = new TRTCVideoLayoutManager(context, null);
        manager.setVideoRenderListener((isLocal, userId, streamType, data, width, height, rotation) ->
                events.add("frame " + isLocal + " " + userId + " " + width + "x" + height));
        manager.initRemoteVideoRoom(context, false, new RemoteRoomInfo().setRoomId(4101).setUserId("customer-1")
                .setUserSig("sig"), layout, new Recorder());
        // The room is looked up by the same id, 4101, that RemoteRoomInfo gives the manager; the
        // agent enters before the app, so the app learns of the agent on entering.
        StandInRoom room = StandInRoom.get(4101);
        room.agentEnter("agent-1");
        manager.enterRoom();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("customer-1", room.getAppUserId());
        // The agent's big-stream view is in the layout once the app has entered, and the last
        // assert shows it is removed when the agent leaves.
        assertNotNull(layout.findCloudViewView("agent-1", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));

        TRTCCloudDef.TRTCVideoFrame frame = new TRTCCloudDef.TRTCVideoFrame();
        // The render event prints only the size and the sender, so the byte count is not checked
        // here.
        frame.data = new byte[6];
        frame.width = 2;
        frame.height = 2;
        room.agentSendVideoFrame("agent-1", frame);
        String command = "{\"type\":\"START_RECORD\",\"id\":1}";
        room.agentSendCustomCmdMsg("agent-1", command);
        manager.sendCustomMsg("{\"type\":\"JUMP_TO_PAGE_IN_PDF_FILE\",\"id\":1}");
        room.agentLeave("agent-1");
        shadowOf(Looper.getMainLooper()).idle();

        // Expected order: the entry, the agent already present, the frame as remote (isLocal
        // false) at 2x2, the command with seq 1 and its full JSON text, then the agent's exit.
        assertEquals(Arrays.asList("enter", "user agent-1", "frame false agent-1 2x2", "cmd agent-1 1 " + command, "exit agent-1"), events);
        // The room records only what the app sent; the agent's own command does not come back
        // among these messages.
        assertEquals(Arrays.asList("{\"type\":\"JUMP_TO_PAGE_IN_PDF_FILE\",\"id\":1}"), room.getMessagesFromApp());
        assertEquals(null, layout.findCloudViewView("agent-1", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));

        manager.exitRoom();
        shadowOf(Looper.getMainLooper()).idle();
        // Exiting adds left as the last event, and after that sendCustomMsg refuses and returns
        // false.
        assertEquals("left", events.get(events.size() - 1));
        assertFalse(manager.sendCustomMsg("{}"));
    }

    /**
     * Turns each room callback into one line in events; onEnterRoom reports a failure when elapsed
     * is not positive, and the stream, SEI and snapshot callbacks record nothing.
     */
    private class Recorder implements IRemoteVideoRoomListener {
        @Override
        public void onError(int errCode, String errMsg) {
            events.add("error " + errCode);
        }

        @Override
        public void onEnterRoom(long elapsed) {
            events.add(elapsed > 0 ? "enter" : "enter failed");
        }

        @Override
        public void onExitRoom(int reason) {
            events.add("left");
        }

        @Override
        public void onUserEnter(String userId) {
            events.add("user " + userId);
        }

        @Override
        public void onUserExit(String userId, int reason) {
            events.add("exit " + userId);
        }

        @Override
        public void onUserSubStreamAvailable(boolean available) {
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdId, int seq, String message) {
            events.add("cmd " + userId + " " + seq + " " + message);
        }

        @Override
        public void onRecvSEIMsg(String userId, String message) {
        }

        @Override
        public void onSnapshotLocalView(Bitmap bitmap) {
        }

        @Override
        public void onSnapshotRemoteView(Bitmap bitmap) {
        }
    }
}
