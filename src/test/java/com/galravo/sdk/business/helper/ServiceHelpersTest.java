/*
 * Calls the service helpers for the SMS code, login, order list, file list, phase content, version
 * check and APK download the way the app does, against a StandInServer started for each test. Each
 * helper gets a listener that appends one line to the shared events list. await then blocks until
 * a line with the wanted prefix appears, so results are waited for, not slept on. Login uses the
 * code the server holds after an SMS is sent, and the order, file and phase queries run only after
 * StTokenManager.init has stored the token.
 */
package com.galravo.sdk.business.helper;

import static com.galravo.app.activity.AppScreens.DATA;
import static com.galravo.app.activity.AppScreens.PHONE;
import static com.galravo.app.activity.AppScreens.newRelease;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galravo.app.activity.AppScreens;
import com.galravo.base.business.token.StTokenManager;
import com.galravo.base.constant.Video;
import com.galravo.base.util.StMd5Util;
import com.galravo.sdk.business.entity.PdfFileInfo;
import com.galravo.sdk.business.entity.Wait2RecordOrder;
import com.galravo.sdk.business.listener.IAiOrderRecordDetailQueryListener;
import com.galravo.sdk.business.listener.IApkFileDownloadListener;
import com.galravo.sdk.business.listener.ILoginListener;
import com.galravo.sdk.business.listener.IQueryFileListListener;
import com.galravo.sdk.business.listener.ISmsVerificationCodeSendListener;
import com.galravo.sdk.business.listener.IVersionUpdateListener;
import com.galravo.sdk.business.listener.IWait2RecordOrderListQueryListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * The service layer through its helpers, as the app calls them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by every listener in a test; login clears it, so a token or failure from an earlier
     * attempt cannot satisfy the next await.
     */
    private final List<String> events = new ArrayList<>();
    private StandInServer server;

    @Before
    public void setUp() {
        // A fresh server for each test; the version test switches its data and switches it back at
        // the end.
        server = StandInServer.start();
    }

    /** Lets the pool thread finish and the main looper deliver, until an event starts with prefix. */
    private String await(String prefix) {
        // The one-element array lets the lambda pass out the matched line; the first line with the
        // prefix is returned, not the newest one.
        String[] event = new String[1];
        AppScreens.await(() -> (event[0] = events.stream().filter(e -> e.startsWith(prefix)).findFirst().orElse(null)) != null);
        return event[0];
    }

    /**
     * Common onStart and onFailure for the listeners below; a failure line carries the code and
     * the server's message.
     */
    private abstract class Recorder {
        public void onStart() {
            events.add("start");
        }

        public void onFailure(long code, String msg) {
            events.add("failure " + code + " " + msg);
        }
    }

    private void sendSms() {
        SmsVerificationCodeSendHelper.config(context).addListener(new SmsListener()).sendSmsVerificationCode(PHONE, 3);
        // Waiting for the sent line means server.smsCodeOf(PHONE) holds the code before any login
        // reads it.
        await("sms sent");
    }

    private class SmsListener extends Recorder implements ISmsVerificationCodeSendListener {
        @Override
        public void onSuccess() {
            events.add("sms sent");
        }
    }

    private String login(String code) {
        events.clear();
        // The prefix to wait for is chosen from the server's code: a matching code waits for a
        // token line and any other code for a failure line, so await returns on the outcome that
        // is expected.
        String expected = code.equals(server.smsCodeOf(PHONE)) ? "token " : "failure";
        LoginHelper.config(context).addListener(new LoginListener()).login(PHONE, code);
        return await(expected);
    }

    private class LoginListener extends Recorder implements ILoginListener {
        @Override
        public void onSuccess(String token) {
            events.add("token " + token);
        }
    }

    @Test
    public void smsThenLoginGivesTokenAndAWrongCodeFailsWithServerMessage() throws Exception {
        sendSms();
        String code = server.smsCodeOf(PHONE);
        // The wrong code is the real one plus one, kept to six digits: 123456 gives 123457, and
        // 999999 wraps to 000000.
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        assertEquals("failure 1002 验证码错误或已失效", login(wrong));
        assertTrue(login(code).length() > "token ".length());
    }

    private class OrderListListener extends Recorder implements IWait2RecordOrderListQueryListener {
        @Override
        public void onLoginTimeout() {
            events.add("login timeout");
        }

        @Override
        public void onSuccess(List<Wait2RecordOrder> orderList) {
            events.add("orders " + orderList.get(0).getOrderRecordId());
        }
    }

    @Test
    public void loggedInCustomerGetsOrderFileListAndPhaseContent() throws Exception {
        sendSms();
        // The token is the login line without its token prefix, stored before the queries that
        // follow.
        StTokenManager.init(context, login(server.smsCodeOf(PHONE)).substring("token ".length()));
        Wait2RecordOrderListQueryHelper.config(context).addListener(new OrderListListener()).queryWait2RecordOrderList();
        // Order 1001 from the server's data is the id that the file and phase queries below use.
        assertEquals("orders 1001", await("orders"));

        List<PdfFileInfo> files = new ArrayList<>();
        QueryFileListHelper.config(context).addListener(new FileListListener(files)).queryFileList(1001);
        await("files");
        assertEquals(2, files.size());
        // The md5 reported for the first file must equal the md5 of the file of the same name in
        // the server's data directory.
        assertEquals(StMd5Util.getFileMd5(new File(server.dataDir(), files.get(0).getFileName())), files.get(0).getFileMd5());
        assertTrue(files.get(1).getOssUrl().startsWith("https://service.example/files/"));

        // A one-element array so the listener can hand the Video back to the test.
        Video[] video = new Video[1];
        AiOrderRecordDetailQueryHelper.config(context).addListener(new PhaseListener(video)).queryAiOrderRecordDetail(1001, 1765000000000L);
        await("video");
        assertEquals(1001, video[0].getOrderRecordId());
        assertFalse(video[0].getBigPhaseList().isEmpty());
        assertEquals("身份确认", video[0].getBigPhaseList().get(0).getLittlePhaseList().get(0).getLittlePhaseTitle());
    }

    /**
     * Adds the list to the test's list before recording files, so the list is already filled when
     * await returns.
     */
    private class FileListListener extends Recorder implements IQueryFileListListener {
        private final List<PdfFileInfo> files;

        FileListListener(List<PdfFileInfo> files) {
            this.files = files;
        }

        @Override
        public void onLoginTimeout() {
            events.add("login timeout");
        }

        @Override
        public void onSuccess(List<PdfFileInfo> fileList) {
            files.addAll(fileList);
            events.add("files");
        }
    }

    private class PhaseListener extends Recorder implements IAiOrderRecordDetailQueryListener {
        private final Video[] video;

        PhaseListener(Video[] video) {
            this.video = video;
        }

        @Override
        public void onLoginTimeout() {
            events.add("login timeout");
        }

        @Override
        public void onSuccess(Video video) {
            this.video[0] = video;
            events.add("video");
        }
    }

    /**
     * getResourceInfo records nothing; only the update and no-update lines are awaited.
     */
    private class VersionListener extends Recorder implements IVersionUpdateListener {
        @Override
        public void getResourceInfo(String aiFileUrl, String aiFileMd5, String asrFileUrl, String asrFileMd5) {
        }

        @Override
        public void noUpdate() {
            events.add("no update");
        }

        @Override
        public void haveUpdate(String appDownloadUrl, String appFileMd5) {
            events.add("update " + appDownloadUrl + " " + appFileMd5);
        }
    }

    /**
     * Records every progress value; the test only checks that 100 was among them.
     */
    private class DownloadListener extends Recorder implements IApkFileDownloadListener {
        @Override
        public void onProgress(int progress) {
            events.add("progress " + progress);
        }

        @Override
        public void onSuccess() {
            events.add("downloaded");
        }
    }

    @Test
    public void versionCheckTellsANewerReleaseAndItsApkDownloads() throws Exception {
        VersionUpdateHelper.config(context).addListener(new VersionListener()).checkUpdate("device");
        // With no newer release on the server, the check answers no update.
        await("no update");

        File apk = new File(newRelease(server, "axrs2-1.6.0.apk"), "axrs2-1.6.0.apk");
        // 20000 bytes give the release APK content, and the update line must carry its md5.
        Files.write(apk.toPath(), new byte[20000]);
        try {
            VersionUpdateHelper.config(context).addListener(new VersionListener()).checkUpdate("device");
            // The update line splits at spaces into the word update, the URL at index 1 and the
            // md5 at index 2.
            String[] update = await("update").split(" ");
            assertEquals("https://service.example/files/axrs2-1.6.0.apk", update[1]);
            assertEquals(StMd5Util.getFileMd5(apk), update[2]);

            File target = new File(context.getCacheDir(), "app.apk");
            ApkFileDownloadHelper.config(context).addListener(new DownloadListener()).download(target.getPath(), update[1]);
            await("downloaded");
            assertTrue(events.contains("progress 100"));
            // A matching md5 shows that the whole file arrived in the cache directory, not just
            // the final progress value.
            assertEquals(update[2], StMd5Util.getFileMd5(target));
        } finally {
            // Switches the server back to its normal data whether or not an assert failed.
            server.useData(DATA);
        }
    }
}
