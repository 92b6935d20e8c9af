/*
 * Checks base-layer building blocks on their own, without any screen. It covers video JSON parsing
 * and serialization of phases, click debouncing, mobile number checks, the countdown and timer
 * helpers, and list downloads from `StandInServer`. The time-based tests move the paused main
 * looper by set durations, so every event lands at a known point. Listener callbacks append to the
 * shared `events` list, and each test compares the exact order of entries.
 */
package com.galravo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.galravo.app.activity.AppScreens;
import com.galravo.base.business.entity.DownloadFileInfo;
import com.galravo.base.business.helper.StCountdownHelper;
import com.galravo.base.business.helper.StFileListDownloadHelper;
import com.galravo.base.business.helper.StTimerHelper;
import com.galravo.base.business.listener.IStCountdownListener;
import com.galravo.base.business.listener.IStFileListDownloadListener;
import com.galravo.base.business.listener.IStTimerListener;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.constant.LittlePhase;
import com.galravo.base.constant.Video;
import com.galravo.base.util.StMd5Util;
import com.galravo.base.util.StPhoneNoUtil;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by all the listeners; each test asserts the full ordered list, so events must not
     * pile up across runs.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Two big phases: the first holds an ask phase (type 1) and a card phase (type 4, id card type
     * 3), and the second holds a sign phase (type 8) with its remote-signature fields.
     */
    private static final String VIDEO_JSON = "{\"orderRecordId\":1001,\"bigPhaseList\":["
            + "{\"littlePhaseList\":[{\"littlePhaseType\":1,\"littlePhaseTitle\":\"身份确认\",\"littlePhaseAnswer\":\"是/否\"},"
            + "{\"littlePhaseType\":4,\"littlePhaseIdCardType\":3}]},"
            + "{\"littlePhaseList\":[{\"littlePhaseType\":8,\"offlineSignatureType\":2,\"remoteSignatureType\":2,"
            + "\"remoteSignatureMethod\":1,\"idCardType\":1,\"remoteName\":\"张三\",\"remoteIdNum\":\"110101199001011234\","
            + "\"remoteSignaturePrompt\":\"请抄录\",\"remoteSignatureRiskPrompt\":\"本人已阅读\"}]}]}";

    @Test
    public void phasesGoThroughVideoJsonAndBack() throws Exception {
        Video video = Video.json2Video(VIDEO_JSON);
        LittlePhase ask = video.getBigPhaseList().get(0).getLittlePhaseList().get(0);
        // The asserts bind the raw numbers to the enums: 1 is ASK, 4 is CARD_SHOW, 3 is
        // LICENSE_FRONT and 8 is SIGN.
        assertEquals(LittlePhase.PHASE_TYPE.ASK.getValue(), ask.getLittlePhaseType());
        assertEquals("是/否", ask.getLittlePhaseAnswer());
        LittlePhase card = video.getBigPhaseList().get(0).getLittlePhaseList().get(1);
        assertEquals(LittlePhase.PHASE_TYPE.CARD_SHOW.getValue(), card.getLittlePhaseType());
        assertEquals(LittlePhase.ID_TYPE.LICENSE_FRONT.getValue(), card.getLittlePhaseIdCardType());
        LittlePhase sign = video.getBigPhaseList().get(1).getLittlePhaseList().get(0);
        assertEquals(LittlePhase.PHASE_TYPE.SIGN.getValue(), sign.getLittlePhaseType());
        assertEquals(Arrays.asList(2, 2, 1, 1), Arrays.asList(sign.getOfflineSignatureType(),
                sign.getRemoteSignatureType(), sign.getRemoteSignatureMethod(), sign.getIdCardType()));
        assertEquals("张三 110101199001011234 请抄录 本人已阅读", sign.getRemoteName() + " " + sign.getRemoteIdNum()
                + " " + sign.getRemoteSignaturePrompt() + " " + sign.getRemoteSignatureRiskPrompt());

        // What the room records on a phase travels with the video.
        sign.setLittlePhaseResultCode(3);
        // Adds to the phase's image name array; the saved JSON is expected to hold it at index 0.
        sign.addLittlePhaseImageNameToArray("riskTip_z_1001_A_1.png");
        sign.setLittlePhasePhotoSaveTime(42);
        String json = Video.video2Json(video);
        JSONObject saved = new JSONObject(json).getJSONArray("bigPhaseList").getJSONObject(1)
                .getJSONArray("littlePhaseList").getJSONObject(0);
        assertEquals("riskTip_z_1001_A_1.png", saved.getJSONArray("littlePhaseImageNameArray").getString(0));
        assertEquals(42, saved.getInt("littlePhasePhotoSaveTime"));
        assertEquals(3, saved.getInt("littlePhaseResultCode"));
        // Parsing the output and writing it again must give the same string, so a round trip
        // neither loses nor reorders fields.
        assertEquals(json, Video.video2Json(Video.json2Video(json)));
    }

    @Test
    public void nonDoubleClickLetsOnlyTheFirstOfQuickClicksThrough() {
        int[] count = {0};
        OnNonDoubleClickListener listener = new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                count[0]++;
            }
        };
        View view = new View(context);
        // Two clicks with no time between them run the callback once.
        listener.onClick(view);
        listener.onClick(view);
        assertEquals(1, count[0]);
        // After half a second a click passes again, so the blocking window ends within 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        listener.onClick(view);
        assertEquals(2, count[0]);
    }

    @Test
    public void phoneNumbersAreElevenDigitMobiles() {
        assertTrue(StPhoneNoUtil.isMobilePhoneNO("13800000001"));
        // Eleven digits is not enough on its own; this number is rejected with a second digit of
        // 2.
        assertFalse(StPhoneNoUtil.isMobilePhoneNO("12800000001"));
        assertFalse(StPhoneNoUtil.isMobilePhoneNO("1380000000"));
        // Null is rejected with false, not an exception.
        assertFalse(StPhoneNoUtil.isMobilePhoneNO(null));
    }

    @Test
    public void countdownAndTimerTickEverySecond() {
        // A 3-second countdown reports "start" and "left 3" on the spot, before any time passes.
        StCountdownHelper.config(context).setMaxTime(3).addListener(new IStCountdownListener() {
            public void onStart() {
                events.add("start");
            }

            public void onProgress(long remaining) {
                events.add("left " + remaining);
            }

            public void onCompletion() {
                events.add("done");
            }
        }).start();
        // A 2-second timer runs next to the countdown on the same looper, so their ticks
        // interleave.
        StTimerHelper timer = StTimerHelper.config(context).setMaxTime(2).addListener(new IStTimerListener() {
            public void onStart() {
                events.add("timer start");
            }

            public void onProgress(int second) {
                events.add("second " + second);
            }

            public void onCompletion() {
                events.add("timer done");
            }
        });
        timer.start();
        // All three entries come from the `start()` calls alone, with no looper time moved yet.
        assertEquals(Arrays.asList("start", "left 3", "timer start"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second the timer is still running: "left 2" and "second 1" are in, and
        // completion is not.
        assertTrue(timer.isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Traced per second: at 1 s "left 2" and "second 1", at 2 s "left 1" and "timer done", at
        // 3 s "done". The countdown never reports 0, and the timer reports only second 1 before
        // finishing.
        assertEquals(Arrays.asList("start", "left 3", "timer start", "left 2", "second 1", "left 1", "timer done", "done"), events);
        assertFalse(timer.isRunning());
    }

    @Test
    public void fileListDownloadReportsEachFileThenTheFirstFailure() throws Exception {
        // `StandInServer` must be running before the downloads, which fetch from the
        // `service.example` URLs.
        StandInServer.start();
        File dir = context.getCacheDir();
        File pdf = new File(dir, "pdf/terms.pdf");
        File missing = new File(dir, "pdf/missing.pdf");
        download(new DownloadFileInfo().setFile(pdf).setFileUrl("https://service.example/files/insurance-terms.pdf"),
                new DownloadFileInfo().setFile(new File(dir, "pdf/notice.pdf")).setFileUrl("https://service.example/files/product-notice.pdf"));
        // Each file adds one "cur/total" entry in order, then a single success.
        assertEquals(Arrays.asList("start", "1/2", "2/2", "success"), events);
        // The saved file must match the server's data file by MD5.
        assertEquals(StMd5Util.getFileMd5(new File("stubs/server/data/insurance-terms.pdf")), StMd5Util.getFileMd5(pdf));

        events.clear();
        download(new DownloadFileInfo().setFile(missing).setFileUrl("https://service.example/files/missing.pdf"),
                new DownloadFileInfo().setFile(pdf).setFileUrl("https://service.example/files/insurance-terms.pdf"));
        // The missing first file still logs "1/2" and then fails with code 9004. The second file
        // never reports progress, so the list stops at the first failure.
        assertEquals(Arrays.asList("start", "1/2", "failure 9004"), events);
        // A failed download leaves no partial file at its target.
        assertFalse(missing.exists());
    }

    /**
     * Starts one list download and blocks until either success or any failure entry appears, so
     * the callers can assert the full event list right after it returns.
     */
    private void download(DownloadFileInfo... infos) {
        StFileListDownloadHelper.config(context).addListener(new IStFileListDownloadListener() {
            public void onStart() {
                events.add("start");
            }

            public void onFailure(long code, String msg) {
                events.add("failure " + code);
            }

            public void onProgress(int cur, int total) {
                events.add(cur + "/" + total);
            }

            public void onSuccess() {
                events.add("success");
            }
        }).download(Arrays.asList(infos));
        AppScreens.await(() -> events.contains("success") || events.stream().anyMatch(e -> e.startsWith("failure")));
    }
}
