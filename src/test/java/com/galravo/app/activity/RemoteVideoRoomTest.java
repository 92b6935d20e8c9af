/*
 * Tests RemoteVideoRoomActivity end to end. open() walks from the order list's record icon to a
 * set-up room. StandInRoom plays the agent: it delivers custom command messages to the app and
 * records every message the app sends back. Commands are JSON with a type and an id that rises
 * with each call, and send idles the main looper so the room has handled each command before the
 * next assertion. Each test copies the server's data and edits it to change the order's files, its
 * script phases or its order number; AppScreens restores the original afterwards. Signing steps
 * are operated through the anysign Screens helpers.
 */
package com.galravo.app.activity;

import static cn.org.bjca.anysign.android.api.core.Screens.opened;
import static cn.org.bjca.anysign.android.api.core.Screens.press;
import static cn.org.bjca.anysign.android.api.core.Screens.writeAndConfirm;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galravo.app.service.FloatCameraViewService;
import com.galravo.axrs2.R;
import com.galravo.base.util.StMd5Util;
import com.galravo.base.util.StSharedPreferenceUtil;
import com.galravo.base.view.StPdfReader;
import com.galravo.rtc2.SurfaceViewData;
import com.galravo.rtc2.SurfaceViewTemplate;
import com.galravo.rtc2.entity.RemoteRoomInfo;
import com.galravo.rtc2.widget.videolayout.TRTCVideoLayoutManager;
import com.galravo.sdk.util.AiOrderFileManager;
import com.otaliastudios.cameraview.CameraView;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.trtc.StandInRoom;
import com.tencent.trtc.TRTCCloudDef;

import cn.org.bjca.anysign.android.api.core.CommentActivity;
import cn.org.bjca.anysign.android.api.core.SignatureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The recording room from the order list's record icon, with the sales agent's side played through
 * the stand-in TRTC room.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteVideoRoomTest extends AppScreens {
    /**
     * The agent's user id in the room; commands, frames, quality reports and leaving are all done
     * under it.
     */
    private static final String AGENT = "agent_7";
    /**
     * The hint the room shows once preparation is done and it is waiting for the agent; open()
     * treats it as the ready signal.
     */
    private static final String WAIT = "请等待销售人员开始双录";

    /**
     * Kept so leave() and the pause checks can move the room through its lifecycle.
     */
    private ActivityController<RemoteVideoRoomActivity> controller;
    private RemoteVideoRoomActivity room;
    private StandInRoom trtc;
    /**
     * The number of app messages already recorded when the room opened; sent() returns only those
     * that came after.
     */
    private int seen;
    /**
     * The last command id sent. It is never reset between open() calls within a test, so ids keep
     * rising across rooms.
     */
    private long id;

    /** A copy of the server's data in which the order's files and script are what the test writes. */
    private File data(String files, String extraPhases) throws Exception {
        File dir = dataCopy(server);
        File customers = new File(dir, "customers.json");
        // The order's file list is replaced by matching this exact quoted pair in customers.json,
        // so the original data must contain it verbatim.
        Files.writeString(customers.toPath(), Files.readString(customers.toPath()).replace(
                "\"insurance-terms.pdf\", \"product-notice.pdf\"", files));
        File phases = new File(dir, "phases-1001.json");
        String text = Files.readString(phases.toPath()).trim();
        // Everything from the last ']' onwards is cut off, the extra phases are appended, and the
        // closing ']}' is written back. An empty extraPhases therefore leaves the phase list as it
        // was.
        Files.writeString(phases.toPath(), text.substring(0, text.lastIndexOf(']')) + extraPhases + "]}");
        return dir;
    }

    /** Record icon, overlay and camera/microphone already allowed, up to the room's start. */
    private void open(boolean awaitReady) {
        // The username, overlay permission and camera and microphone grants are set up front, so
        // the record icon goes straight to the room without a dialog or a permission request.
        StSharedPreferenceUtil.getInstance(app).setString("username", PHONE);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = orders(PHONE);
        click(main.findViewById(R.id.iv_record));
        Intent intent = awaitStarted(main);
        // The started intent is only recorded, so the test builds the room activity from it with
        // its own controller.
        controller = Robolectric.buildActivity(RemoteVideoRoomActivity.class, intent).setup();
        room = controller.get();
        // The room id travels in the intent's RemoteRoomInfo, which is how the test finds the same
        // StandInRoom the activity joins.
        trtc = StandInRoom.get(((RemoteRoomInfo) intent.getSerializableExtra("remoteRoomInfo")).getRoomId());
        seen = trtc.getMessagesFromApp().size();
        if (awaitReady) {
            // Ready means the waiting hint is shown and the app has entered the room under its
            // user id; only then does the agent enter. Pass false when preparation is expected to
            // fail.
            await(() -> WAIT.equals(text(R.id.tv_warnInfo)) && trtc.getAppUserId() != null);
            trtc.agentEnter(AGENT);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int viewId) {
        return ((TextView) room.findViewById(viewId)).getText().toString();
    }

    private boolean shown(int viewId) {
        return room.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /** The agent's command, with the next identifier. */
    private String send(String type, String fields) {
        // id is incremented before it is written, so the first command carries 1. fields must be
        // empty or begin with a comma.
        String msg = "{\"type\":\"" + type + "\",\"id\":" + ++id + fields + "}";
        assertTrue(trtc.agentSendCustomCmdMsg(AGENT, msg));
        idle();
        return msg;
    }

    private String jump(String type, int big, int little) {
        return send(type, ",\"bigPhaseStep\":" + big + ",\"littlePhaseStep\":" + little);
    }

    /** What the app sent since the room opened. */
    private List<String> sent() {
        List<String> all = trtc.getMessagesFromApp();
        // The result is a view over the live list. Callers call sent() again for each check
        // instead of keeping one result across new messages.
        return all.subList(seen, all.size());
    }

    private File pdf(String name) {
        // The place where the room keeps the order's downloaded PDFs for PHONE and order record
        // 1001; tests compare against these files and tamper with them.
        return AiOrderFileManager.getInstance().addFileInPdfOrderDir(PHONE, "1001", name);
    }

    private String successToast() {
        // The success toasts are read through their view, which must be a TextView.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private void leave() {
        // Running the activity to destroy lets the same test open a new room afterwards.
        controller.pause().stop().destroy();
    }

    @Test
    public void preparationDownloadsMissingOrChangedPdfsThenScriptThenRoom() throws Exception {
        open(true);
        // With neither PDF on the device both are downloaded, so the loading text ends on file 2
        // of 2.
        assertEquals("正在下载第2个文件\n(共2个文件)", loadingText());
        for (String name : new String[]{"insurance-terms.pdf", "product-notice.pdf"}) {
            assertEquals(StMd5Util.getFileMd5(new File(DATA, name)), StMd5Util.getFileMd5(pdf(name)));
        }
        TextView title = room.findViewById(com.galravo.asr.R.id.tv_title);
        assertEquals("话术准备中...", title.getText().toString());
        assertFalse(shown(R.id.view_preRecordDownload));
        assertEquals("customer_" + PHONE, trtc.getAppUserId());
        leave();

        // One PDF's content is altered, so its MD5 no longer matches; the other only has its
        // modification time changed. Only the altered file is fetched again, and the untouched
        // file keeps its timestamp, which shows the check compares content, not dates.
        Files.writeString(pdf("product-notice.pdf").toPath(), "changed");
        pdf("insurance-terms.pdf").setLastModified(1000000L);
        open(true);
        assertEquals("正在下载第1个文件\n(共1个文件)", loadingText());
        assertEquals(StMd5Util.getFileMd5(new File(DATA, "product-notice.pdf")), StMd5Util.getFileMd5(pdf("product-notice.pdf")));
        assertEquals(1000000L, pdf("insurance-terms.pdf").lastModified());
        leave();

        // With customers.json listed in place of the second PDF, preparation fails with the retry
        // dialog. Switching the server back to DATA before retrying lets preparation finish and
        // reach the waiting hint.
        data("\"insurance-terms.pdf\", \"customers.json\"", "");
        open(false);
        Dialog retry = awaitDialog("文件下载失败，请重试");
        server.useData(DATA);
        click(retry.findViewById(com.galravo.sample.common.R.id.tv_dialogRight));
        await(() -> WAIT.equals(text(R.id.tv_warnInfo)));
    }

    @Test
    public void agentStartsRecordingAndJumpsThroughEveryPhaseType() throws Exception {
        // Appends a third big phase with five little phases: two card phases
        // (littlePhaseIdCardType 1 and 3) followed by types 5, 6 and 7. Big phase 4 then lies past
        // the script's end.
        data("\"insurance-terms.pdf\", \"product-notice.pdf\"", ", {\"littlePhaseList\": ["
                + "{\"littlePhaseType\": 4, \"littlePhaseTtsContent\": \"请出示身份证\", \"littlePhaseIdCardType\": 1},"
                + "{\"littlePhaseType\": 4, \"littlePhaseTtsContent\": \"请出示营业执照\", \"littlePhaseIdCardType\": 3},"
                + "{\"littlePhaseType\": 5, \"littlePhaseTtsContent\": \"请确认\"},"
                + "{\"littlePhaseType\": 6, \"littlePhaseTtsContent\": \"请正对镜头\"},"
                + "{\"littlePhaseType\": 7, \"littlePhaseTitle\": \"朗读\", \"littlePhaseTtsContent\": \"请朗读\"}]}");
        open(true);
        String start = send("START_RECORD", "");
        assertFalse(shown(R.id.tv_warnInfo));
        // START_RECORD hides the waiting hint and shows a countdown from 3. After 4 seconds of
        // looper time the countdown is gone and the recording timer is visible.
        assertEquals("3", text(R.id.tv_countdown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(shown(R.id.tv_countdown));
        assertTrue(shown(R.id.tv_timer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        // 65 more seconds bring the timer just past a minute; the pattern allows 01:00 to 01:05.
        assertTrue(text(R.id.tv_timer).matches("01:0[0-5]"));

        // In big phase 1, step 1 is a question whose answer hint appears only after
        // PHASE_SHOW_ASR_ANSWER, step 2 is a statement, and step 3 shows a file with its
        // recognition box.
        String ask = jump("PHASE_ACTION", 1, 1);
        assertTrue(shown(R.id.cl_askLittlePhase));
        assertEquals("身份确认", text(R.id.tv_askLittlePhaseTitle));
        assertFalse(shown(R.id.tv_askLittlePhaseHint));
        jump("PHASE_SHOW_ASR_ANSWER", 1, 1);
        assertEquals("请回复“是”或“否”", text(R.id.tv_askLittlePhaseHint));
        jump("PHASE_ACTION", 1, 2);
        assertFalse(shown(R.id.cl_askLittlePhase));
        assertEquals("产品说明", text(R.id.tv_stateLittlePhaseTitle));
        jump("PHASE_ACTION", 1, 3);
        assertTrue(shown(R.id.cl_fileShowLittlePhase) && shown(R.id.tv_fileShowRecognitionBox));
        jump("PHASE_ACTION", 3, 1);
        assertTrue(shown(R.id.cl_cardShowLittlePhase));
        TextView box = room.findViewById(R.id.tv_cardShowRecognitionBox);
        // Card type 1 sets the box's ratio to 257:161 and type 3 to 152:188. The same box view is
        // reused, so only its layout params change.
        assertEquals("257:161", ((ConstraintLayout.LayoutParams) box.getLayoutParams()).dimensionRatio);
        jump("PHASE_ACTION", 3, 2);
        assertEquals("152:188", ((ConstraintLayout.LayoutParams) box.getLayoutParams()).dimensionRatio);
        jump("PHASE_ACTION", 3, 3);
        assertEquals("请确认", text(R.id.tv_commonLittlePhaseTtsContent));
        // A later phase hides the card layout as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, room.findViewById(R.id.cl_cardShowLittlePhase).getVisibility());
        jump("PHASE_ACTION", 3, 4);
        assertEquals("请正对镜头", text(R.id.tv_classifyHintAndResult));
        // An aiResult of 2 during the face phase replaces that phase's hint with the failure text
        // in the same view.
        send("AI_RESULT_SYNCHRONIZE", ",\"aiResult\":2");
        assertEquals("人脸识别不通过\n请核实客户身份", text(R.id.tv_classifyHintAndResult));
        jump("PHASE_ACTION", 3, 5);
        assertTrue(shown(R.id.cl_stateLittlePhase));
        assertEquals("朗读", text(R.id.tv_stateLittlePhaseTitle));
        // Big phase 2 is the signature phase. SIGNATURE_OK acknowledges it, and jumping to big
        // phase 4, past the last phase, shows the completion text.
        jump("PHASE_ACTION", 2, 1);
        assertTrue(shown(R.id.cl_signatureLittlePhase) && shown(R.id.iv_signature));
        jump("SIGNATURE_OK", 2, 1);
        jump("PHASE_ACTION", 4, 1);
        assertEquals("此单录音像已完成，\n感谢您投保我司保险产品", text(R.id.tv_warnInfo));

        // The first two app messages are exact copies of the START_RECORD and first PHASE_ACTION
        // commands. This sequence of 14 commands yields 13 messages in all.
        assertEquals(start, sent().get(0));
        assertEquals(ask, sent().get(1));
        assertEquals(13, sent().size());
    }

    @Test
    public void pdfAiResultsStaleIdsLeavingAgentAndStop() {
        open(true);
        jump("PHASE_ACTION", 1, 1);
        // SHOW_PDF_FILE opens the reader on page 1 with a page counter. The zoom tip toast appears
        // only the first time, so showing the second file adds no toast.
        send("SHOW_PDF_FILE", ",\"fileName\":\"product-notice.pdf\"");
        StPdfReader reader = room.findViewById(R.id.pdfReader);
        assertTrue(shown(R.id.pdfReader));
        assertEquals("1/" + reader.getPageCount(), text(R.id.tv_pdfPageNumber));
        assertEquals("温馨提示：可以通过双指操作放大字体哦", ShadowToast.getTextOfLatestToast());
        send("HIDE_PDF_FILE", "");
        assertFalse(shown(R.id.pdfReader) || shown(R.id.tv_pdfPageNumber));
        String show = send("SHOW_PDF_FILE", ",\"fileName\":\"insurance-terms.pdf\"");
        assertEquals(1, ShadowToast.shownToastCount());
        // Moving to page index 1 updates the counter to page 2. The app then sends
        // JUMP_TO_PAGE_IN_PDF_FILE with the current id and the 0-based page, right after echoing
        // the show command.
        reader.setCurrentItem(1);
        assertEquals("2/" + reader.getPageCount(), text(R.id.tv_pdfPageNumber));
        List<String> out = sent();
        assertEquals(show, out.get(out.size() - 2));
        assertEquals("{\"type\":\"JUMP_TO_PAGE_IN_PDF_FILE\",\"id\":" + id + ",\"fileName\":\"insurance-terms.pdf\",\"page\":1}",
                out.get(out.size() - 1));

        send("AI_RESULT_SYNCHRONIZE", ",\"aiResult\":1");
        // aiResult 1 and 3 each give a success toast. With the question phase on screen, 2 gives
        // the negative-answer text, not the face phase's text seen for the same value.
        assertEquals("识别通过", successToast());
        send("AI_RESULT_SYNCHRONIZE", ",\"aiResult\":3");
        assertEquals("手势通过", successToast());
        send("AI_RESULT_SYNCHRONIZE", ",\"aiResult\":2");
        assertEquals("检测到否定答复\n请销售人员核实", text(R.id.tv_classifyHintAndResult));

        int echoed = sent().size();
        // Rolling id back by 2 makes both jumps reuse ids already sent (the previous one, then the
        // current one). The app neither echoes nor acts on them, so the question phase stays
        // shown.
        id -= 2;
        jump("PHASE_ACTION", 1, 2);
        jump("PHASE_ACTION", 1, 2);
        assertEquals(echoed, sent().size());
        assertTrue(shown(R.id.cl_askLittlePhase));

        String stop = send("STOP_RECORD", "");
        // STOP_RECORD is echoed as the last message; the room then starts AiOrderFinishActivity
        // and finishes.
        assertEquals(stop, sent().get(sent().size() - 1));
        Intent finish = shadowOf(room).getNextStartedActivity();
        assertEquals(AiOrderFinishActivity.class.getName(), startedClass(finish));
        assertTrue(room.isFinishing());
        leave();

        open(true);
        // In a fresh room, the agent leaving is enough on its own to finish the room.
        trtc.agentLeave(AGENT);
        idle();
        assertTrue(room.isFinishing());
    }

    @Test
    public void networkQualityReportsReachEachViewsLabel() {
        open(true);
        String self = trtc.getAppUserId();
        // Quality 2 is reported for the app's own user and 4 for the agent. Each video view's
        // first child shows the user id, a marker on the app's own view, and the word for its
        // quality value.
        assertTrue(trtc.reportNetworkQuality(2, Map.of(AGENT, 4)));
        idle();
        TRTCVideoLayoutManager layout = room.findViewById(R.id.trtc_video_view_layout);
        int big = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
        assertEquals(self + "(我)  网络:好", ((TextView) layout.findCloudViewView(self, big).getChildAt(0)).getText().toString());
        assertEquals(AGENT + "  网络:差", ((TextView) layout.findCloudViewView(AGENT, big).getChildAt(0)).getText().toString());
    }

    @Test
    public void backOrTitleIconAskAndPausingEndsTheRoom() {
        open(true);
        room.onBackPressed();
        // Back and the title's left icon raise the same confirm dialog. Its left button keeps the
        // room open; its right button ends it.
        Dialog ask = awaitDialog("当前录制还未完成，退出后视频将不会保存，您确定要终止视频录制吗？");
        click(ask.findViewById(com.galravo.sample.common.R.id.tv_dialogLeft));
        assertFalse(room.isFinishing());
        click(room.findViewById(com.galravo.asr.R.id.iv_title_left));
        click(awaitDialog("当前录制还未完成，退出后视频将不会保存，您确定要终止视频录制吗？")
                .findViewById(com.galravo.sample.common.R.id.tv_dialogRight));
        assertTrue(room.isFinishing());
        leave();

        open(true);
        // Pausing outside signing finishes the room, and after idling the app has left the
        // StandInRoom.
        controller.pause();
        assertTrue(room.isFinishing());
        idle();
        assertEquals(null, trtc.getAppUserId());
    }

    @Test
    public void transcriptionUploadsAndMovesOnSignatureStopsAtChannelCheck() throws Exception {
        String key = "orders/PO20261201001/signature/riskTip_z_1001_PO20261201001_1.png";
        // The stored object is deleted first, so only an upload from this run can bring it back as
        // a file.
        File stored = CosXmlService.getObjectFile("axrs2-records", key);
        stored.delete();
        open(true);
        send("START_RECORD", "");
        jump("PHASE_ACTION", 2, 1);
        click(room.findViewById(R.id.iv_signature));
        // The signature icon starts screen sharing. Pausing the room now leaves it running, unlike
        // a pause outside signing.
        assertTrue(trtc.isAppSharingScreen());
        controller.pause();
        assertFalse(room.isFinishing());
        writeAndConfirm(opened(room, SignatureActivity.class));
        // This first signature is reported as failed. After the dialog is confirmed, cancelling
        // the reopened signing screen stops screen sharing and unbinds one service connection.
        click(awaitDialog("签字失败，请重试").findViewById(com.galravo.sample.common.R.id.tv_dialogConfirm));
        idle();
        int unbound = shadowOf(app).getUnboundServiceConnections().size();
        press(opened(room, SignatureActivity.class), "取消");
        idle();
        assertFalse(trtc.isAppSharingScreen());
        assertEquals(unbound + 1, shadowOf(app).getUnboundServiceConnections().size());

        jump("PHASE_ACTION", 2, 2);
        click(room.findViewById(R.id.iv_signature));
        // For the transcription step the server is switched to a copy with the order number
        // changed. The app still sends UPLOAD_SIGNATURE_RESULT with result 0 and this step's ids,
        // then shows the resubmit dialog once the data is back.
        File customers = new File(data("\"insurance-terms.pdf\", \"product-notice.pdf\"", ""), "customers.json");
        Files.writeString(customers.toPath(), Files.readString(customers.toPath()).replace("PO20261201001", "PO20261201009"));
        writeAndConfirm(opened(room, CommentActivity.class));
        await(() -> sent().get(sent().size() - 1).contains("UPLOAD_SIGNATURE_RESULT"));
        assertEquals("{\"type\":\"UPLOAD_SIGNATURE_RESULT\",\"id\":" + id + ",\"bigPhaseStep\":2,\"littlePhaseStep\":2,\"result\":0}",
                sent().get(sent().size() - 1));
        server.useData(DATA);
        Dialog retry = awaitDialog("抄录提交失败，请重新提交");
        click(retry.findViewById(com.galravo.sample.common.R.id.tv_dialogConfirm));
        writeAndConfirm(opened(room, CommentActivity.class));
        // With the original data served, the resubmitted transcription is uploaded. The stored
        // object must be byte-identical to the picture kept at index 0 of the order's picture
        // directory.
        await(() -> stored.isFile());
        File picture = AiOrderFileManager.getInstance().addPicFileInAiPicDir(PHONE, "1001", 0, stored.getName());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(stored.toPath()));
        // A successful transcription moves on to the end of the script, shows the success toast
        // and stops screen sharing.
        await(() -> shown(R.id.tv_warnInfo));
        assertEquals("抄录成功", successToast());
        assertEquals("此单录音像已完成，\n感谢您投保我司保险产品", text(R.id.tv_warnInfo));
        assertFalse(trtc.isAppSharingScreen());
    }

    @Test
    public void aFailedFixedNameTranscriptionLeavesTheInsuredSerials() throws Exception {
        // Two transcription phases that differ only in offlineSignatureType, 4 then 5. The string
        // is left open so each use closes it with its own value.
        String comment = "{\"littlePhaseType\": 8, \"littlePhaseTitle\": \"抄录\", \"littlePhaseTtsContent\": \"请抄录。\", "
                + "\"remoteSignatureType\": 2, \"remoteSignatureMethod\": 1, \"remoteName\": \"张三\", \"remoteIdNum\": \"110101199001011234\", "
                + "\"remoteSignaturePrompt\": \"请抄录以下语句\", \"remoteSignatureRiskPrompt\": \"本人已阅读保险条款。\", \"offlineSignatureType\": ";
        String files = "\"insurance-terms.pdf\", \"product-notice.pdf\"";
        data(files, ", {\"littlePhaseList\": [" + comment + "4}, " + comment + "5}]}");
        File stored = CosXmlService.getObjectFile("axrs2-records", "orders/PO20261201001/signature/insured_z_1001_PO20261201001_1.png");
        stored.delete();
        open(true);
        send("START_RECORD", "");
        jump("PHASE_ACTION", 3, 1);
        click(room.findViewById(R.id.iv_signature));
        // The first transcription runs against the changed order number and fails. The second,
        // with the original data back, still stores the object ending in _1, so the failed attempt
        // did not use up that serial.
        File customers = new File(data(files, ""), "customers.json");
        Files.writeString(customers.toPath(), Files.readString(customers.toPath()).replace("PO20261201001", "PO20261201009"));
        writeAndConfirm(opened(room, CommentActivity.class));
        awaitDialog("抄录提交失败，请重新提交");
        server.useData(DATA);

        jump("PHASE_ACTION", 3, 2);
        click(room.findViewById(R.id.iv_signature));
        writeAndConfirm(opened(room, CommentActivity.class));
        await(() -> shown(R.id.tv_warnInfo));
        assertTrue(stored.isFile());
    }

    /** The agent sends a frame of the given width and the room's surface is drawn. */
    private void drawAgentFrame(SurfaceViewTemplate surface, int width) {
        // The frame is sent under the agent's id. The surface is then measured, laid out and drawn
        // at 320x180 onto a bitmap canvas, so its draw path runs and reports the frame it used to
        // the listener.
        TRTCCloudDef.TRTCVideoFrame frame = new TRTCCloudDef.TRTCVideoFrame();
        frame.width = width;
        frame.height = 2;
        frame.data = new byte[width * 3];
        trtc.agentSendVideoFrame(AGENT, frame);
        idle();
        surface.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY));
        surface.layout(0, 0, 320, 180);
        surface.draw(new Canvas(Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888)));
    }

    private static List<View> overlays(Context context) {
        // Counts only windows added with type TYPE_APPLICATION_OVERLAY, which is how the floating
        // camera window is told apart from the activity's own windows.
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))).getViews()
                .stream().filter(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type
                        == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY).collect(Collectors.toList());
    }

    @Test
    public void signingShowsOnlyTheCameraWindowAndClosesItAfter() {
        open(true);
        TRTCVideoLayoutManager layout = room.findViewById(R.id.trtc_video_view_layout);
        // Clicking the agent's video view makes the surface draw the agent's frames. The listener
        // keeps the data from the last draw.
        layout.findCloudViewView(AGENT, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG).performClick();
        SurfaceViewTemplate surface = room.findViewById(R.id.surfaceView);
        SurfaceViewData[] drawn = new SurfaceViewData[1];
        surface.setListener(data -> drawn[0] = data);
        drawAgentFrame(surface, 4);
        assertEquals(4, drawn[0].getWidth());

        int bound = shadowOf(app).getBoundServiceConnections().size();
        jump("PHASE_ACTION", 2, 1);
        click(room.findViewById(R.id.iv_signature));
        idle();
        // Tapping the signature icon binds exactly one new service connection.
        assertEquals(bound + 1, shadowOf(app).getBoundServiceConnections().size());
        // As the system does for the one binding: the camera window's service is created and bound.
        ServiceController<FloatCameraViewService> camera = Robolectric.buildService(FloatCameraViewService.class,
                new Intent(app, FloatCameraViewService.class)).create().bind();
        List<View> windows = overlays(camera.get());
        // Binding the service adds exactly one overlay window, and its camera view is already
        // open.
        assertEquals(1, windows.size());
        CameraView cameraView = windows.get(0).findViewById(R.id.cameraView);
        assertTrue(cameraView.isOpened());
        // While signing, a new agent frame of width 6 does not reach the surface, which still
        // reports width 4.
        drawAgentFrame(surface, 6);
        assertEquals(4, drawn[0].getWidth());

        int unbound = shadowOf(app).getUnboundServiceConnections().size();
        // Cancelling signing unbinds one connection. Unbinding the service closes the camera,
        // rebinding opens it again, and destroying the service closes it and removes the overlay
        // window.
        press(opened(room, SignatureActivity.class), "取消");
        idle();
        assertEquals(unbound + 1, shadowOf(app).getUnboundServiceConnections().size());
        camera.unbind();
        assertFalse(cameraView.isOpened());
        camera.rebind();
        assertTrue(cameraView.isOpened());
        camera.unbind().destroy();
        assertFalse(cameraView.isOpened());
        assertTrue(overlays(camera.get()).isEmpty());
    }
}
