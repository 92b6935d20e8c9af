/*
 * Runs one side of a remote recording room in which the peer's custom messages drive a
 * phase-by-phase script. onCreate reads the order extras, resets the screen and starts a chain:
 * queryFileList, then checkLocalFiles and, when needed, downloadFiles, then
 * queryAiOrderRecordDetail, which stores the Video script before initRemoteVideoRoom enters the
 * room. Incoming commands start a 3-second countdown and the recording timer, move the zero-based
 * curBigPhaseStep and curLittlePhaseStep through jumpToSpecifiedPhase, show or hide PDFs, show AI
 * results, or end the session. Signing phases open CaHelper with screen sharing on and the float
 * camera service bound, save the resulting image and key text to the per-video folder and upload
 * them. A successful upload advances the phase, while a failure rolls back the file serial numbers
 * and reports the failed upload to the peer. msgUniqueIdentifier is shared by the inbound filter
 * and every outbound message.
 */
package com.galravo.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.galravo.app.helper.SignatureUploadHelper;
import com.galravo.app.listener.ISignatureUploadListener;
import com.galravo.app.service.FloatCameraViewService;
import com.galravo.app.view.PreRecordDownloadView;
import com.galravo.axrs2.R;
import com.galravo.base.business.entity.DownloadFileInfo;
import com.galravo.base.business.helper.StCountdownHelper;
import com.galravo.base.business.helper.StFileListDownloadHelper;
import com.galravo.base.business.helper.StTimerHelper;
import com.galravo.base.business.listener.IStCountdownListener;
import com.galravo.base.business.listener.IStFileListDownloadListener;
import com.galravo.base.business.listener.IStTimerListener;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.constant.BigPhase;
import com.galravo.base.constant.LittlePhase;
import com.galravo.base.constant.Video;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StBase64Util;
import com.galravo.base.util.StDeviceInfoUtil;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StMd5Util;
import com.galravo.base.util.StScreenUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.base.view.StPdfReader;
import com.galravo.ca.CaHelper;
import com.galravo.rtc2.SurfaceViewData;
import com.galravo.rtc2.SurfaceViewTemplate;
import com.galravo.rtc2.entity.RemoteRoomInfo;
import com.galravo.rtc2.helper.RemoteVideoRoomManager;
import com.galravo.rtc2.listener.IRemoteVideoRoomListener;
import com.galravo.rtc2.utils.MsgFactory;
import com.galravo.rtc2.widget.videolayout.TRTCVideoLayoutManager;
import com.galravo.sdk.business.entity.PdfFileInfo;
import com.galravo.sdk.business.helper.AiOrderRecordDetailQueryHelper;
import com.galravo.sdk.business.helper.QueryFileListHelper;
import com.galravo.sdk.business.listener.IAiOrderRecordDetailQueryListener;
import com.galravo.sdk.business.listener.IQueryFileListListener;
import com.galravo.sdk.util.AiOrderFileManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RemoteVideoRoomActivity extends BaseActivity {

    /**
     * Handler codes for the two upload-failure dialogs. uploadSignature and uploadComment post
     * them with a one-second delay, and mHandler turns each into a retry dialog. The values only
     * need to differ from each other within mHandler.
     */
    private static final int SHOW_SIGN_UPLOAD_FAIL = 47;    // 签名上传失败
    private static final int SHOW_COMMENT_UPLOAD_FAIL = 48; // 抄录上传失败

    /**
     * Marks "not started". Both step fields hold -1 until the first start-record message. That
     * handler increments them to 0 only while both still equal -1, so a repeated start message
     * does not restart the countdown.
     */
    private static final int DEFAULT_PHASE_STEP = -1;

    /**
     * Used as the timer's maximum so the recording timer runs for the whole session. If it ever
     * completed, updateDuration would format Integer.MAX_VALUE: 2147483647 / 60 = 35791394
     * minutes, remainder 7, shown as "35791394:07".
     */
    private static final int MAX_RECORD_TIME = Integer.MAX_VALUE;

    /**
     * Set only by jumpToSpecifiedPhase from mVideo's lists, and null until the first jump.
     * createKeyWord, doSignatureLogic, the file-name helpers and the AI-result branch all read
     * curLittlePhase.
     */
    private BigPhase curBigPhase;
    private LittlePhase curLittlePhase;
    /**
     * Zero-based indexes into mVideo's big-phase list and the current big phase's little-phase
     * list. Messages carry one-based steps, so every conversion in this class subtracts 1 on the
     * way in and adds 1 on the way out.
     */
    private int curBigPhaseStep = DEFAULT_PHASE_STEP;
    private int curLittlePhaseStep = DEFAULT_PHASE_STEP;
    private ImageView ivTitleLeft;
    /**
     * Script returned by the detail query. It is set before the room is entered, so phase messages
     * can index into it.
     */
    private Video mVideo;
    /**
     * orderId, orderRecordId and remoteRoomInfo are copied from the intent extras in onCreate.
     * They key the local folders, the file names and the upload calls.
     */
    private String orderId;
    private long orderRecordId;
    private RemoteRoomInfo remoteRoomInfo;
    private RemoteVideoRoomManager mRemoteVideoRoomManager;
    private StTimerHelper mTimerHelper;
    private TextView tvClassifyHintAndResult;
    private StPdfReader pdfReader;
    private ConstraintLayout clWebcam1;
    private ConstraintLayout clWebcam2;
    private SurfaceViewTemplate surfaceView;
    private StCountdownHelper mCountdownHelper;
    private PreRecordDownloadView mPreRecordDownloadView;
    private TextView tvCountdown;
    private ConstraintLayout clAskLittlePhase;
    private TextView tvAskLittlePhaseTitle;
    private ScrollView svAskLittlePhaseTtsContent;
    private TextView tvAskLittlePhaseTtsContent;
    private ConstraintLayout clStateLittlePhase;
    private TextView tvStateLittlePhaseTitle;
    private ScrollView svStateLittlePhaseTtsContent;
    private TextView tvStateLittlePhaseTtsContent;
    private ConstraintLayout clFileShowLittlePhase;
    private TextView tvFileShowLittlePhaseTtsContent;
    private TextView tvFileShowRecognitionBox;
    private ConstraintLayout clCardShowLittlePhase;
    private TextView tvCardShowLittlePhaseTtsContent;
    private TextView tvCardShowRecognitionBox;
    private ConstraintLayout clCommonLittlePhase;
    private TextView tvCommonLittlePhaseTtsContent;
    private ConstraintLayout clSignatureLittlePhase;
    private TextView tvSignatureLittlePhaseTtsContent;
    private ImageView ivSignature;
    private TextView tvTimer;
    private TextView tvWarnInfo;
    /**
     * Per-type serial numbers for saved signature files. Each one starts at 1, is read and then
     * incremented by the matching getNext...FileName call, and is decremented again by
     * resetSignatureNum when an upload fails. Picture and text counters are kept separately
     * because the comment flow takes only a picture name.
     */
    private int riskPicNum;
    private int applyPicNum;
    private int insuredPicNum;
    private int guardiansPicNum;
    private int riskTxtNum;
    private int applyTxtNum;
    private int insuredTxtNum;
    private int guardiansTxtNum;
    private TextView tvPdfPageNumber;
    private TRTCVideoLayoutManager mTRTCVideoLayoutManager;
    /**
     * Index taken from the Video in queryAiOrderRecordDetail. addPicFileInAiPicDir uses it to pick
     * the folder for this video's pictures and key files.
     */
    private long videoIndex;
    /**
     * The binder is set in onServiceConnected and cleared in onServiceDisconnected. A non-null
     * myFloatViewServiceConnection means a bind is outstanding; unBindFloatViewService clears it
     * so the same connection is never unbound twice.
     */
    private FloatCameraViewService.MyFloatViewServiceBinder myFloatViewServiceBinder;
    private MyFloatViewServiceConnection myFloatViewServiceConnection;


    /**
     * Builds the anchor text passed to CaHelper in two steps: signature type to signer role, then
     * role to keyword. Types 0 to 3, 6 and any unknown value give the same role as type 2; 4 and 5
     * each give their own. Example: type 5 gives "被保人", which gives "被保人签名处：". Every role assigned
     * here is one of the three cases matched below, so the second switch always finds a keyword.
     */
    private String createKeyWord() {
        String keyWord = null;
        String signerRole;
        switch (curLittlePhase.getOfflineSignatureType()) {
            case 0:
            case 1:
            case 3:
            default:
                signerRole = "投保人";
                break;
            case 2:
                signerRole = "投保人";
                break;
            case 4:
                signerRole = "代理人";
                break;
            case 5:
                signerRole = "被保人";
                break;
        }

        // A switch on a String compares with equals, so the role literals only need to match by
        // content, not by reference.
        switch (signerRole) {
            case "投保人":
                keyWord = "投保人签名处：";
                break;
            case "被保人":
                keyWord = "被保人签名处：";
                break;
            case "代理人":
                keyWord = "销售人员：";
                break;
            default:
                break;
        }

        return keyWord;
    }

    /**
     * Caches every view this activity touches. The title icon comes from the com.galravo.asr
     * module's R class rather than this module's. tvAskLittlePhaseHint is declared further down
     * the class but is looked up here like the rest. initData reads ivTitleLeft and ivSignature,
     * so these lookups must already have run.
     */
    @Override
    protected void initView() {
        ivTitleLeft = findViewById(com.galravo.asr.R.id.iv_title_left);
        tvTimer = findViewById(R.id.tv_timer);
        clAskLittlePhase = findViewById(R.id.cl_askLittlePhase);
        tvAskLittlePhaseTitle = findViewById(R.id.tv_askLittlePhaseTitle);
        svAskLittlePhaseTtsContent = findViewById(R.id.sv_askLittlePhaseTtsContent);
        tvAskLittlePhaseTtsContent = findViewById(R.id.tv_askLittlePhaseTtsContent);
        tvAskLittlePhaseHint = findViewById(R.id.tv_askLittlePhaseHint);
        clStateLittlePhase = findViewById(R.id.cl_stateLittlePhase);
        tvStateLittlePhaseTitle = findViewById(R.id.tv_stateLittlePhaseTitle);
        svStateLittlePhaseTtsContent = findViewById(R.id.sv_stateLittlePhaseTtsContent);
        tvStateLittlePhaseTtsContent = findViewById(R.id.tv_stateLittlePhaseTtsContent);
        clFileShowLittlePhase = findViewById(R.id.cl_fileShowLittlePhase);
        tvFileShowLittlePhaseTtsContent = findViewById(R.id.tv_fileShowLittlePhaseTtsContent);
        tvFileShowRecognitionBox = findViewById(R.id.tv_fileShowRecognitionBox);
        clCardShowLittlePhase = findViewById(R.id.cl_cardShowLittlePhase);
        tvCardShowLittlePhaseTtsContent = findViewById(R.id.tv_cardShowLittlePhaseTtsContent);
        tvCardShowRecognitionBox = findViewById(R.id.tv_cardShowRecognitionBox);
        clCommonLittlePhase = findViewById(R.id.cl_commonLittlePhase);
        tvCommonLittlePhaseTtsContent = findViewById(R.id.tv_commonLittlePhaseTtsContent);
        clSignatureLittlePhase = findViewById(R.id.cl_signatureLittlePhase);
        tvSignatureLittlePhaseTtsContent = findViewById(R.id.tv_signatureLittlePhaseTtsContent);
        ivSignature = findViewById(R.id.iv_signature);
        tvWarnInfo = findViewById(R.id.tv_warnInfo);
        tvCountdown = findViewById(R.id.tv_countdown);
        mPreRecordDownloadView = findViewById(R.id.view_preRecordDownload);
        tvClassifyHintAndResult = findViewById(R.id.tv_classifyHintAndResult);
        pdfReader = findViewById(R.id.pdfReader);
        tvPdfPageNumber = findViewById(R.id.tv_pdfPageNumber);
        surfaceView = findViewById(R.id.surfaceView);
        clWebcam1 = findViewById(R.id.cl_webcam1);
        clWebcam2 = findViewById(R.id.cl_webcam2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remote_video_room;
    }

    /**
     * Both clickable views share one listener built from OnNonDoubleClickListener, so a rapid
     * double tap is handled once.
     */
    @Override
    protected void initData() {
        ivTitleLeft.setOnClickListener(mOnNonDoubleClickListener);
        ivSignature.setOnClickListener(mOnNonDoubleClickListener);
    }

    /**
     * Picks the action by view id. The signature icon runs doSignatureLogic, the title icon opens
     * the exit confirmation, and any other id does nothing.
     */
    private final View.OnClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View view) {
            int id = view.getId();
            if (id != R.id.iv_signature) {
                if (id == com.galravo.asr.R.id.iv_title_left) {
                    showDialogWhenGestureDownOrExit();
                }
            } else {
                doSignatureLogic();
            }
        }
    };

    /**
     * Asks before leaving because the recording is not finished. The cancel button has no
     * listener, so it only closes the dialog. Confirm calls finish(), and onDestroy then leaves
     * the room.
     */
    private void showDialogWhenGestureDownOrExit() {
        showTwoButtonDialog(getString(com.galravo.asr.R.string.tip),
                "当前录制还未完成，退出后视频将不会保存，您确定要终止视频录制吗？",
                getString(com.galravo.asr.R.string.cancel), getString(com.galravo.asr.R.string.confirm), null,
                new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        finish();
                    }
                });
    }

    /**
     * Back is routed to the same confirmation dialog, so pressing it never closes the screen
     * directly.
     */
    @Override
    public void onBackPressed() {
        showDialogWhenGestureDownOrExit();
    }

    /**
     * The extras are read before super.onCreate. remoteRoomInfo must be present, because its user
     * id seeds currentUserId, which filters rendered frames until the layout manager reports a
     * selected user.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        orderRecordId = getIntent().getLongExtra("orderRecordId", 0);
        orderId = getIntent().getStringExtra("orderId");
        remoteRoomInfo = (RemoteRoomInfo) getIntent().getSerializableExtra("remoteRoomInfo");
        currentUserId = remoteRoomInfo.getUserId();

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestWindowFeature has to run before any content view is set, so the window calls
        // above come before super.onCreate. The steps below use view fields, so they come after
        // it.
        super.onCreate(savedInstanceState);

        // Counters restart at 1 for each new activity, so the saved file names for every type
        // start again at _1.
        initSerialNumbers();
        reset2PrepareState();
        // Starts the preparation chain. The room is entered only after the file list has been
        // checked or downloaded and the script detail has been returned.
        queryFileList();
    }

    /**
     * Every counter starts at 1 because the file-name helpers read the value first and increment
     * it afterwards.
     */
    private void initSerialNumbers() {
        riskPicNum = 1;
        applyPicNum = 1;
        insuredPicNum = 1;
        guardiansPicNum = 1;
        riskTxtNum = 1;
        applyTxtNum = 1;
        insuredTxtNum = 1;
        guardiansTxtNum = 1;
    }

    /**
     * Returns the screen to its pre-recording state. The classify hint is made INVISIBLE rather
     * than GONE, so it keeps its layout space while the other views collapse.
     */
    private void reset2PrepareState() {
        hideAllLittlePhaseView();
        tvTimer.setVisibility(View.GONE);
        tvCountdown.setVisibility(View.GONE);
        tvWarnInfo.setVisibility(View.GONE);
        tvClassifyHintAndResult.setVisibility(View.INVISIBLE);
        mPreRecordDownloadView.dismiss();
        pdfReader.setVisibility(View.GONE);
        tvPdfPageNumber.setVisibility(View.GONE);
    }

    /**
     * Unbinds any earlier connection first, so at most one connection is held. BIND_AUTO_CREATE
     * creates the service if it is not running yet.
     */
    private void bindFloatViewService() {
        unBindFloatViewService();
        Intent intent = new Intent(this, FloatCameraViewService.class);
        myFloatViewServiceConnection = new MyFloatViewServiceConnection();
        bindService(intent, myFloatViewServiceConnection, BIND_AUTO_CREATE);
    }

    private void unBindFloatViewService() {
        if (myFloatViewServiceConnection != null) {
            unbindService(myFloatViewServiceConnection);
            myFloatViewServiceConnection = null;
        }
    }

    /**
     * The cast in onServiceConnected assumes FloatCameraViewService returns a
     * MyFloatViewServiceBinder. Any other binder type would throw ClassCastException.
     */
    private class MyFloatViewServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CLog.e("onServiceConnected");
            myFloatViewServiceBinder = (FloatCameraViewService.MyFloatViewServiceBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CLog.e("onServiceDisconnected");
            myFloatViewServiceBinder = null;
        }
    }

    /**
     * Leaves the room before super.onDestroy and only then destroys the manager. Each helper
     * null-checks its target, so this also works when the activity closes before the room was ever
     * created.
     */
    @Override
    protected void onDestroy() {
        exitRoom();

        super.onDestroy();
        destroyRoomManager();
        stopTimer();
        stopCountdown();
    }

    /**
     * The begin time is taken when the query is built, so each retry from the failure dialog sends
     * a fresh time.
     */
    private void queryAiOrderRecordDetail() {
        // The current time in milliseconds is passed as the recording begin time.
        long recordingBeginTime = System.currentTimeMillis();
        // onStart shows the progress view at 0. onSuccess stores the Video and its index, fills
        // the progress to 100, dismisses the view and moves on to the room. Failure and login
        // timeout both dismiss the view before showing their dialogs.
        AiOrderRecordDetailQueryHelper.config(this).addListener(new IAiOrderRecordDetailQueryListener() {
            @Override
            public void onFailure(long code, String msg) {
                mPreRecordDownloadView.dismiss();
                showRetryDialog(msg, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        queryAiOrderRecordDetail();
                    }
                });
            }

            @Override
            public void onLoginTimeout() {
                mPreRecordDownloadView.dismiss();
                showLoginTimeoutDialog();
            }

            @Override
            public void onStart() {
                mPreRecordDownloadView.show("话术准备中...");
                mPreRecordDownloadView.setProgress(0);
            }

            @Override
            public void onSuccess(Video video) {
                mVideo = video;
                // Pictures saved during this video go to its own folder.
                videoIndex = video.getVideoIndex();

                mPreRecordDownloadView.setProgress(100);
                mPreRecordDownloadView.dismiss();

                prepareCompletedBeforeRecord();
            }
        }).queryAiOrderRecordDetail(orderRecordId, recordingBeginTime);
    }

    /**
     * The room is created only after mVideo is set, because phase messages index into it. The
     * warning text asks the user to wait until the other side starts recording.
     */
    private void prepareCompletedBeforeRecord() {
        initRemoteVideoRoom();
        tvWarnInfo.setVisibility(View.VISIBLE);
        tvWarnInfo.setText("请等待销售人员开始双录");
    }

    /**
     * Loads the list of PDFs for this order record. A retry reruns the whole query, so the local
     * check always works from a fresh list.
     */
    private void queryFileList() {
        QueryFileListHelper.config(this).addListener(new IQueryFileListListener() {
            @Override
            public void onFailure(long code, String msg) {
                closeLoadingDialog();
                showRetryDialog(msg, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        queryFileList();
                    }
                });
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }

            @Override
            public void onStart() {
                showLoadingDialog(getString(com.galravo.asr.R.string.msg_loading));
            }

            @Override
            public void onSuccess(List<PdfFileInfo> fileList) {
                closeLoadingDialog();
                checkLocalFiles(fileList);
            }
        }).queryFileList(orderRecordId);
    }

    /**
     * Builds the list of files to fetch. A server file is downloaded when its name is missing from
     * the local order folder, or when its local MD5 differs from the listed one. Example: the
     * server lists a.pdf and b.pdf, and a.pdf exists locally with a matching MD5, so only b.pdf is
     * downloaded. An empty server list, or a fully matching folder, goes straight to the detail
     * query.
     */
    private void checkLocalFiles(List<PdfFileInfo> fileList) {
        List<PdfFileInfo> downloadList = new ArrayList<>();
        List<String> localFileNames = AiOrderFileManager.getInstance().queryFileNameListInPdfOrderDir(userName, String.valueOf(orderRecordId));
        for (PdfFileInfo fileInfo : fileList) {
            String fileName = fileInfo.getFileName();
            String fileMd5 = fileInfo.getFileMd5();
            // The local path is resolved for every file, but it is attached to fileInfo only when
            // a download is needed. It then becomes the download target.
            File localFile = AiOrderFileManager.getInstance().addFileInPdfOrderDir(userName, String.valueOf(orderRecordId), fileName);
            if (!localFileNames.contains(fileName)) {
                fileInfo.setFile(localFile);
                downloadList.add(fileInfo);
            } else {
                // The MD5 is computed only for names already on disk. TextUtils.equals treats two
                // nulls as equal, and null against any value as different.
                String localFileMd5 = StMd5Util.getFileMd5(localFile);
                if (!TextUtils.equals(fileMd5, localFileMd5)) {
                    fileInfo.setFile(localFile);
                    downloadList.add(fileInfo);
                }
            }
        }

        if (downloadList.isEmpty()) {
            queryAiOrderRecordDetail();
        } else {
            downloadFiles(downloadList);
        }
    }

    /**
     * Turns each PdfFileInfo into a DownloadFileInfo holding the local target file and the OSS
     * URL. Progress rewrites the loading text for each file. A failure restarts from
     * queryFileList, so files that already match are skipped by the MD5 check on the next pass.
     */
    private void downloadFiles(List<PdfFileInfo> downloadList) {
        List<DownloadFileInfo> infos = new ArrayList<>();
        for (PdfFileInfo fileInfo : downloadList) {
            DownloadFileInfo info = new DownloadFileInfo().setFile(fileInfo.getFile()).setFileUrl(fileInfo.getOssUrl());
            infos.add(info);
        }

        StFileListDownloadHelper.config(this).addListener(new IStFileListDownloadListener() {
            @Override
            public void onFailure(long code, String msg) {
                closeLoadingDialog();
                showRetryDialog("文件下载失败，请重试", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        queryFileList();
                    }
                });
            }

            @Override
            public void onProgress(int cur, int total) {
                showLoadingDialog("正在下载第" + cur + "个文件\n(共" + total + "个文件)");
            }

            @Override
            public void onStart() {
                showLoadingDialog("文件下载中...");
            }

            @Override
            public void onSuccess() {
                closeLoadingDialog();
                queryAiOrderRecordDetail();
            }
        }).download(infos);
    }

    /**
     * Creates the room manager and wires two paths before entering. Selecting a user in the layout
     * updates currentUserId, and raw frames from the manager go through renderVideoFrame.
     * enterRoom is called last, after the listener is registered, so no room callback is missed.
     */
    private void initRemoteVideoRoom() {
        mRemoteVideoRoomManager = new RemoteVideoRoomManager();
        mTRTCVideoLayoutManager = findViewById(R.id.trtc_video_view_layout);
        mTRTCVideoLayoutManager.setUserSelectedListener(this::setCurrentUserId);
        surfaceView.setListener(null);
        mRemoteVideoRoomManager.setVideoRenderListener(this::renderVideoFrame);
        mRemoteVideoRoomManager.initRemoteVideoRoom(this, false, remoteRoomInfo, mTRTCVideoLayoutManager, new IRemoteVideoRoomListener() {
            // A room error shows the code and message in a toast, then closes the screen.
            @Override
            public void onError(int errCode, String errMsg) {
                Toast.makeText(RemoteVideoRoomActivity.this, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
                finish();
            }

            // Once inside, the big view is switched to the remote stream and clWebcam1 is hidden.
            @Override
            public void onEnterRoom(long elapsed) {
                mRemoteVideoRoomManager.switchBigToRemote();
                clWebcam1.setVisibility(View.GONE);
            }

            @Override
            public void onExitRoom(int reason) {
                StToastUtil.showShort(RemoteVideoRoomActivity.this, "已退出房间");
            }

            @Override
            public void onUserEnter(String userId) {
                clWebcam2.setVisibility(View.GONE);
            }

            // Any remote user leaving ends this screen.
            @Override
            public void onUserExit(String userId, int reason) {
                finish();
            }

            @Override
            public void onUserSubStreamAvailable(boolean available) {

            }

            // Drops any message whose id is not greater than the last accepted id. For example,
            // with 7 stored, incoming ids 7 and 5 are ignored and 8 is accepted. Accepted
            // messages, apart from the signature-OK case below, are echoed back with sendCustomMsg
            // and then handled by type.
            @Override
            public void onRecvCustomCmdMsg(String userId, int cmdId, int seq, String message) {
                if (msgUniqueIdentifier >= MsgFactory.getUniqueIdentifier(message)) {
                    CLog.e("B端收到已作废消息：" + message);
                    return;
                }
                // The id is stored before the type checks, so every accepted message, whatever its
                // type, moves the filter forward.
                msgUniqueIdentifier = MsgFactory.getUniqueIdentifier(message);
                // 当前签名阶段的"签名处理完毕消息"不再回发
                if (MsgFactory.isMsgSignatureOk(message)
                        && curLittlePhase.getLittlePhaseType() == LittlePhase.PHASE_TYPE.SIGN.getValue()
                        && curBigPhaseStep == MsgFactory.getBigPhaseOfSignatureOk(message) - 1
                        && curLittlePhaseStep == MsgFactory.getLittlePhaseOfSignatureOk(message) - 1) {
                    // Message steps are one-based, hence the -1 against the zero-based fields. For
                    // example, big 2 and little 3 match curBigPhaseStep 1 and curLittlePhaseStep
                    // 2. A match skips both the echo and all further handling.
                    return;
                }
                // Each remaining accepted message goes back to the peer before it is acted on.
                mRemoteVideoRoomManager.sendCustomMsg(message);
                if (MsgFactory.isMsgStartRecord(message)) {
                    tvWarnInfo.setVisibility(View.GONE);
                    // 首次收到开始录制消息时进入第一话术，并开始[3秒]倒计时
                    if (curBigPhaseStep == DEFAULT_PHASE_STEP && curLittlePhaseStep == DEFAULT_PHASE_STEP) {
                        // Both steps go from -1 to 0, pointing at the first little phase of the
                        // first big phase. Only the indexes move here; no phase view is shown
                        // until a phase message calls jumpToSpecifiedPhase.
                        curBigPhaseStep += 1;
                        curLittlePhaseStep += 1;
                        start3sCountdown();
                    }
                } else {
                    if (MsgFactory.isMsgStopRecord(message)) {
                        // B端收到"结束录制消息"处理
                        AiOrderFinishActivity.startActivity(RemoteVideoRoomActivity.this, mVideo);
                        // Hands the script to the finish screen and closes this one. onDestroy
                        // then leaves the room.
                        finish();
                    } else {
                        if (MsgFactory.isMsgPhaseAction(message)) {
                            // B端收到A端"跳转话术动作消息"处理
                            jumpToSpecifiedPhase(MsgFactory.getBigPhaseStep(message) - 1, MsgFactory.getLittlePhaseStep(message) - 1);
                        } else {
                            if (MsgFactory.isMsgPhaseShowAsrAnswer(message)) {
                                // B端收到A端"显示答案的跳转话术消息"处理
                                jumpToSpecifiedPhase(MsgFactory.getBigPhaseStep(message) - 1, MsgFactory.getLittlePhaseStep(message) - 1);
                                // 显示答案
                                if (curLittlePhase != null && !TextUtils.isEmpty(curLittlePhase.getLittlePhaseAnswer()) && curLittlePhase.getLittlePhaseAnswer().split("/").length == 2) {
                                    // The answer hint needs exactly two parts separated by "/".
                                    // For example, "是/否" shows both options in large text, while
                                    // "a/b/c" splits into 3 parts and no hint is shown.
                                    String[] answers = curLittlePhase.getLittlePhaseAnswer().split("/");
                                    tvAskLittlePhaseHint.setVisibility(View.VISIBLE);
                                    tvAskLittlePhaseHint.setText(Html.fromHtml("请回复" + "<font><big>“" + answers[0] + "”" + "</big></font>或" + "<font><big>“" + answers[1] + "”" + "</big></font>"));
                                }
                            } else {
                                if (MsgFactory.isMsgShowPdfFile(message)) {
                                    // A missing file name only shows a toast. Any other name goes
                                    // to showPdfReader, which checks it before opening.
                                    String fileName = MsgFactory.getPdfFileName(message);
                                    if (fileName != null) {
                                        showPdfReader(fileName);
                                    } else {
                                        StToastUtil.showShort(RemoteVideoRoomActivity.this, "要展示的文件为空");
                                    }
                                } else {
                                    if (MsgFactory.isMsgHidePdfFile(message)) {
                                        hidePdfReader();
                                    } else {
                                        if (MsgFactory.isMsgAiResultSynchronize(message)) {
                                            // AI识别结果同步消息处理
                                            int aiResult = MsgFactory.getAiResult(message);
                                            if (1 == aiResult) {
                                                showSuccessToast("识别通过");
                                            } else {
                                                if (2 == aiResult) {
                                                    if (LittlePhase.PHASE_TYPE.ASK.getValue() == curLittlePhase.getLittlePhaseType()) {
                                                        tvClassifyHintAndResult.setVisibility(View.VISIBLE);
                                                        tvClassifyHintAndResult.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getDrawable(R.drawable.ic_ai_record_classify_failure), null, null);
                                                        tvClassifyHintAndResult.setText("检测到否定答复\n请销售人员核实");
                                                    } else {
                                                        if (LittlePhase.PHASE_TYPE.RECOGNIZE.getValue() == curLittlePhase.getLittlePhaseType()) {
                                                            tvClassifyHintAndResult.setVisibility(View.VISIBLE);
                                                            tvClassifyHintAndResult.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getDrawable(R.drawable.ic_ai_record_classify_failure), null, null);
                                                            tvClassifyHintAndResult.setText("人脸识别不通过\n请核实客户身份");
                                                        }
                                                    }
                                                } else {
                                                    if (3 == aiResult) {
                                                        showSuccessToast("手势通过");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onRecvSEIMsg(String userId, String message) {
            }

            @Override
            public void onSnapshotLocalView(Bitmap bitmap) {
                // 截图
            }

            @Override
            public void onSnapshotRemoteView(Bitmap bitmap) {
                // 截图
            }
        });
        mRemoteVideoRoomManager.enterRoom();
    }

    /**
     * Counts down 3 seconds and writes each tick into tvCountdown. On completion it hides the
     * countdown, clears and shows the timer view, and starts the recording timer. Every callback
     * checks isFinishing, so no view work happens on a closing screen. The helper is kept in a
     * field so stopCountdown can cancel it.
     */
    private void start3sCountdown() {
        mCountdownHelper = StCountdownHelper.config(this).setMaxTime(3).addListener(new IStCountdownListener() {
            @Override
            public void onStart() {
                if (!isFinishing()) {
                    tvCountdown.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCompletion() {
                if (!isFinishing()) {
                    tvCountdown.setVisibility(View.GONE);
                    tvTimer.setText("");
                    tvTimer.setVisibility(View.VISIBLE);
                    startTimer();
                }
            }

            @Override
            public void onProgress(long progress) {
                if (!isFinishing()) {
                    tvCountdown.setText(String.format(Locale.getDefault(), "%s", progress));
                }
            }
        });
        mCountdownHelper.start();
    }

    /**
     * Stops any running timer first, so two timers never update the same view.
     */
    private void startTimer() {
        stopTimer();
        mTimerHelper = StTimerHelper.config(this).setMaxTime(MAX_RECORD_TIME).addListener(new IStTimerListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompletion() {
                updateDuration(MAX_RECORD_TIME);
            }

            @Override
            public void onProgress(int second) {
                updateDuration(second);
            }
        });
        mTimerHelper.start();
    }

    /**
     * Last second reported by the timer. saveBitmapToVideoDir records it as the phase's photo save
     * time.
     */
    private int curVideoRecordingTime = 0;

    /**
     * Splits seconds into minutes and seconds. For example, 125 gives "02:05". %02d sets only a
     * minimum width, so 6000 seconds gives "100:00".
     */
    private void updateDuration(int second) {
        curVideoRecordingTime = second;
        String timeString = String.format(Locale.getDefault(), "%02d:%02d", second / 60, second % 60);
        tvTimer.setText(timeString);
    }

    /**
     * Starts as the user id from remoteRoomInfo and is replaced whenever the layout manager
     * reports a selected user.
     */
    private String currentUserId;

    private void setCurrentUserId(String userId) {
        currentUserId = userId;
    }

    /**
     * Only frames from the selected user reach surfaceView, and none do while screen sharing. All
     * other frames are dropped.
     */
    private void renderVideoFrame(boolean isLocalView, String userId, int streamType, byte[] data, int width, int height, int rotation) {
        if (currentUserId.equals(userId) && !isScreenSharing) {
            surfaceView.addData(new SurfaceViewData(isLocalView, data, width, height, rotation, streamType));
        }
    }

    /**
     * 打开PdfReader
     *
     * @param fileName - 文件名字
     */
    private void showPdfReader(String fileName) {
        // The name comes from the peer's message, so it is accepted only as a single path
        // component inside this order's PDF folder. A rejected name leaves pdfFile null and ends
        // in the "not found" toast.
        File pdfFile = isSinglePathComponent(fileName)
                ? AiOrderFileManager.getInstance().addFileInPdfOrderDir(userName, String.valueOf(orderRecordId), fileName)
                : null;
        if (pdfFile != null) {
            pdfReader.setVisibility(View.VISIBLE);
            tvPdfPageNumber.setVisibility(View.VISIBLE);
            pdfReader.setPdfFile(pdfFile, true, false);
            pdfReader.setScrollable(true);
            // The page label starts at 1 out of the reader's page count. String.format is called
            // here without a Locale.
            tvPdfPageNumber.setText(String.format("%d/%d", 1, pdfReader.getPageCount()));
            // One listener serves every PDF shown here, so it is added with the first one only and
            // sends the name of the file now shown.
            shownPdfName = pdfFile.getName();
            if (isFirstShowingPdf) pdfReader.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    CLog.e("第" + position + "页");
                    // The label shows getCurrentPage()+1, but the message below sends the
                    // zero-based position. For example, position 2 sends 2 and, if
                    // getCurrentPage() reports the same page, shows 3/10 for a 10-page file.
                    tvPdfPageNumber.setText(String.format("%d/%d", pdfReader.getCurrentPage() + 1, pdfReader.getPageCount()));
                    // 发送翻页消息
                    mRemoteVideoRoomManager.sendCustomMsg(MsgFactory.createMsgWhenJumpToPageInPdfFile(msgUniqueIdentifier, shownPdfName, position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The first-use tip is shown once per activity. The flag is cleared only here, after
            // the listener check above has already read it.
            if (isFirstShowingPdf) {
                Toast.makeText(this, "温馨提示：可以通过双指操作放大字体哦", Toast.LENGTH_LONG).show();
                isFirstShowingPdf = false;
            }
        } else {
            StToastUtil.showShort(RemoteVideoRoomActivity.this, "文件" + fileName + "不存在");
        }
    }

    /**
     * Rejects empty names, ".", "..", and any name containing a separator. For example, new
     * File("a/b.pdf").getName() is "b.pdf", which differs from the input, so the name is refused,
     * while "b.pdf" passes.
     */
    private static boolean isSinglePathComponent(String fileName) {
        return !TextUtils.isEmpty(fileName)
                && !".".equals(fileName)
                && !"..".equals(fileName)
                && new File(fileName).getName().equals(fileName);
    }

    /**
     * isFirstShowingPdf lets exactly one page listener be added. shownPdfName is rewritten on
     * every show, so that one listener reports the file currently open.
     */
    private boolean isFirstShowingPdf = true;

    private String shownPdfName;

    /**
     * 隐藏PdfReader
     */
    private void hidePdfReader() {
        pdfReader.setVisibility(View.GONE);
        tvPdfPageNumber.setVisibility(View.GONE);
    }

    /**
     * 跳转到指定的[大]话术和[小]话术阶段
     *
     * @param bigPhaseStep    - 大话术阶段
     * @param littlePhaseStep - 小话术阶段
     */
    private void jumpToSpecifiedPhase(int bigPhaseStep, int littlePhaseStep) {
        curBigPhaseStep = bigPhaseStep;
        curLittlePhaseStep = littlePhaseStep;
        if (bigPhaseStep == mVideo.getBigPhaseList().size()) {
            allBigPhaseCompleted();
            return;
        }
        curBigPhase = mVideo.getBigPhaseList().get(curBigPhaseStep);
        curLittlePhase = curBigPhase.getLittlePhaseList().get(curLittlePhaseStep);
        curLittlePhase.setLittlePhaseResultCode(0);
        hideAllLittlePhaseView();
        dispatchLittlePhaseEvent();
    }

    /**
     * 话术录制完毕
     */
    private void allBigPhaseCompleted() {
        tvWarnInfo.setVisibility(View.VISIBLE);
        tvWarnInfo.setText("此单录音像已完成，\n感谢您投保我司保险产品");
        hideAllLittlePhaseView();
    }

    /**
     * The card panel is made INVISIBLE rather than GONE, so it keeps its layout space. Every other
     * panel is collapsed.
     */
    private void hideAllLittlePhaseView() {
        clAskLittlePhase.setVisibility(View.GONE);
        clStateLittlePhase.setVisibility(View.GONE);
        clFileShowLittlePhase.setVisibility(View.GONE);
        clCardShowLittlePhase.setVisibility(View.INVISIBLE);
        clCommonLittlePhase.setVisibility(View.GONE);
        clSignatureLittlePhase.setVisibility(View.GONE);
        tvClassifyHintAndResult.setVisibility(View.INVISIBLE);
    }

    /**
     * Leaving the foreground ends the session, unless screen sharing is on. isScreenSharing stays
     * true from startScreenShare until a CA callback or a successful upload stops it, so the room
     * survives pauses during signing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isScreenSharing) {
            exitRoom();
            finish();
        }
    }

    /**
     * stopTimer returns early while isCaProcessing is true, so the recording timer keeps running
     * through a CA signing step.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopTimer();
        stopCountdown();
        if (!isScreenSharing) {
            exitRoom();
            finish();
        }
    }

    /**
     * The manager exists only after the detail query succeeds, so destroyRoomManager and exitRoom
     * both null-check it.
     */
    private void destroyRoomManager() {
        if (mRemoteVideoRoomManager != null) {
            mRemoteVideoRoomManager.onDestroy();
        }
    }

    private void exitRoom() {
        if (mRemoteVideoRoomManager != null) {
            mRemoteVideoRoomManager.exitRoom();
        }
    }

    /**
     * The helper is cancelled and released only when it is actually running.
     */
    private void stopTimer() {
        if (isCaProcessing) {
            return;
        }
        if (mTimerHelper != null && mTimerHelper.isRunning()) {
            mTimerHelper.cancel();
            mTimerHelper = null;
        }
    }

    /**
     * Cancels the countdown but keeps the reference. Cancelling again on a later stop is harmless
     * to this class's own state.
     */
    private void stopCountdown() {
        if (mCountdownHelper != null) {
            mCountdownHelper.cancel();
        }
    }

    /**
     * Highest message id accepted so far. It is also stamped into outgoing page and upload-result
     * messages.
     */
    private long msgUniqueIdentifier;
    private boolean isScreenSharing = false;
    /**
     * Runs on the main looper so the dialogs are created on the UI thread. Both retry buttons
     * rerun the signing flow and re-enable the signature icon that the CA success callbacks
     * disabled.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_SIGN_UPLOAD_FAIL:
                    showAlertDialog(null, "签字提交失败，请重新签名", null, R.color.color4, new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View view) {
                            doSignatureLogic();
                            ivSignature.setEnabled(true);
                        }
                    });
                    break;
                case SHOW_COMMENT_UPLOAD_FAIL:
                    showAlertDialog(null, "抄录提交失败，请重新提交", null, R.color.color4, new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View view) {
                            doSignatureLogic();
                            ivSignature.setEnabled(true);
                        }
                    });
                    break;
            }
        }
    };

    // 处理签名逻辑
    private void doSignatureLogic() {
        if (LittlePhase.PHASE_TYPE.SIGN.getValue() == curLittlePhase.getLittlePhaseType()) {
            if (2 == curLittlePhase.getRemoteSignatureType()) {
                showCommentOfCA();
            } else {
                showSignOfCA();
            }
        }
    }

    /**
     * Starts screen sharing before the CA screen opens. The float camera service is bound only if
     * no CA step is already in progress, and the flag is then set, so a second tap does not bind
     * again. On success the signature image is saved under the next picture name and uploaded. CA
     * failure and cancel both unbind, stop sharing and clear the flag.
     */
    private void showCommentOfCA() {
        startScreenShare();
        CaHelper helper = new CaHelper(this, orderId);
        helper.addCallback(new CaHelper.ICaCallback() {
            @Override
            public void onSuccess(int isSign, Bitmap bitmap, Bitmap bitmapSign, String signMsg) {
                ivSignature.setEnabled(false);
                unBindFloatViewService();
                isCaProcessing = false;
                StToastUtil.showShort(RemoteVideoRoomActivity.this, "签字处理中，请稍后");
                String encodedFile = null;
                if (bitmap != null) {
                    encodedFile = StBase64Util.bitmap2Base64(bitmap);
                }
                String encodedSign = null;
                if (bitmapSign != null) {
                    encodedSign = StBase64Util.bitmap2Base64(bitmapSign);
                }
                // Takes the next serial number for this type. Types 0 and 1, and any type the
                // helper does not handle, give a null name.
                String pictureFileName = getNextPictureFileName(curLittlePhase.getOfflineSignatureType());
                saveBitmapToVideoDir(bitmapSign, pictureFileName);
                uploadComment(pictureFileName, bitmap, encodedFile, bitmapSign, encodedSign, signMsg, false, "");
            }

            @Override
            public void onFailure(String msg) {
                unBindFloatViewService();
                stopScreenShare();
                isCaProcessing = false;
                showAlertDialog(null, "抄录失败，请重试", null, R.color.color24, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        doSignatureLogic();
                    }
                });
            }

            @Override
            public void onCancel() {
                unBindFloatViewService();
                stopScreenShare();
                isCaProcessing = false;
            }
        });
        // The ID type is passed as text. The keyword from createKeyWord tells CaHelper where the
        // comment belongs.
        helper.addCommentAndShow(0, createKeyWord(), curLittlePhase.getRemoteName(), String.valueOf(curLittlePhase.getIdCardType()), curLittlePhase.getRemoteIdNum(),
                curLittlePhase.getRemoteSignaturePrompt(), curLittlePhase.getRemoteSignatureRiskPrompt());
        if (!isCaProcessing) {
            bindFloatViewService();
        }
        isCaProcessing = true;
    }

    private TextView tvAskLittlePhaseHint;

    /**
     * Builds the picture name from the type prefix, order record id, order id and a serial number,
     * then advances that type's counter. Example: type 3, orderRecordId 12, orderId "A1" and
     * applyPicNum 1 give "apply_z_12_A1_1.png", and applyPicNum becomes 2. Type 4 uses the
     * "apply_z_t" prefix with a fixed 1 and no counter. Types 0, 1 and unknown values return null.
     */
    private String getNextPictureFileName(int offlineSignatureType) {
        String pictureFileName = null;
        switch (offlineSignatureType) {
            case 2:
                pictureFileName = "riskTip_z_" + orderRecordId + "_" + orderId + "_" + riskPicNum + ".png";
                riskPicNum++;
                break;
            case 3:
                pictureFileName = "apply_z_" + orderRecordId + "_" + orderId + "_" + applyPicNum + ".png";
                applyPicNum++;
                break;
            case 5:
                pictureFileName = "insured_z_" + orderRecordId + "_" + orderId + "_" + insuredPicNum + ".png";
                insuredPicNum++;
                break;
            case 6:
                pictureFileName = "guardians_z_" + orderRecordId + "_" + orderId + "_" + guardiansPicNum + ".png";
                guardiansPicNum++;
                break;
            case 4:
                pictureFileName = "apply_z_t" + orderRecordId + "_" + orderId + "_" + 1 + ".png";
                break;
            case 0:
            case 1:
            default:
                break;
        }
        return pictureFileName;
    }

    /**
     * Resolves the picture's absolute path in the per-video folder and uploads with the encoded
     * signature image, hasSecretKey false and empty key fields. A failure rolls back only the
     * picture counter, tells the peer with one-based steps and result 0, and shows the retry
     * dialog after one second. A success stops sharing and advances the phase: at the last little
     * phase it moves to the next big phase's first little phase. For example, with 4 little phases
     * and step 3, it jumps to (big+1, 0).
     */
    private void uploadComment(String orderPicName, Bitmap fullBitmap, String encodedFile, Bitmap bitmapSign, String encodedSign, String signedData, boolean hasSecretKey, String keyFileName) {
        String filePath = AiOrderFileManager.getInstance().addPicFileInAiPicDir(userName, String.valueOf(orderRecordId), videoIndex, orderPicName).getAbsolutePath();
        SignatureUploadHelper.config(this).addListener(new ISignatureUploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(long code, String msg) {
                closeLoadingDialog();
                resetSignatureNum(false);
                mRemoteVideoRoomManager.sendCustomMsg(MsgFactory.createMsgWhenUploadSignatureResultFinished(msgUniqueIdentifier, curBigPhaseStep + 1, curLittlePhaseStep + 1, 0));
                mHandler.sendEmptyMessageDelayed(SHOW_COMMENT_UPLOAD_FAIL, 1000);
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
            }

            @Override
            public void onSuccess() {
                closeLoadingDialog();
                stopScreenShare();
                showSuccessToast("抄录成功");
                BigPhase bigPhase = mVideo.getBigPhaseList().get(curBigPhaseStep);
                int littlePhaseSize = bigPhase.getLittlePhaseList().size();
                if (curLittlePhaseStep == littlePhaseSize - 1) {
                    jumpToSpecifiedPhase(curBigPhaseStep + 1, 0);
                } else {
                    jumpToSpecifiedPhase(curBigPhaseStep, curLittlePhaseStep + 1);
                }
            }
        }).uploadNewSignature(orderId, orderPicName, filePath, orderRecordId, curLittlePhase.getOfflineSignatureType(), encodedSign, signedData, hasSecretKey, "", "");
    }

    /**
     * True from opening a CA screen until one of its callbacks runs. It controls whether the float
     * service is bound and keeps stopTimer from cancelling the recording timer.
     */
    protected boolean isCaProcessing = false;

    /**
     * Same sequence as showCommentOfCA, but it saves the full image under the picture name and
     * signMsg under a matching text name. The upload then includes that text as the key file. A CA
     * failure here also disables the signature icon before the retry dialog.
     */
    private void showSignOfCA() {
        startScreenShare();
        CaHelper helper = new CaHelper(this, orderId);
        helper.addCallback(new CaHelper.ICaCallback() {
            @Override
            public void onSuccess(int isSign, Bitmap bitmap, Bitmap bitmapSign, String signMsg) {
                ivSignature.setEnabled(false);
                unBindFloatViewService();
                isCaProcessing = false;
                StToastUtil.showShort(RemoteVideoRoomActivity.this, "签字处理中，请稍后");
                String encodedFile = null;
                if (bitmap != null) {
                    encodedFile = StBase64Util.bitmap2Base64(bitmap);
                }
                String encodedSign = null;
                if (bitmapSign != null) {
                    encodedSign = StBase64Util.bitmap2Base64(bitmapSign);
                }
                String pictureFileName = getNextPictureFileName(curLittlePhase.getOfflineSignatureType());
                // The text name is taken right after the picture name, so both counters move
                // together, and resetSignatureNum(true) moves them back together.
                String textFileName = getNextTxtFileName(curLittlePhase.getOfflineSignatureType());
                saveBitmapToVideoDir(bitmap, pictureFileName);
                saveSecretKeyToVideoDir(signMsg, textFileName);
                uploadSignature(pictureFileName, bitmap, encodedFile, bitmapSign, encodedSign, signMsg, textFileName);
            }

            @Override
            public void onFailure(String msg) {
                ivSignature.setEnabled(false);
                unBindFloatViewService();
                stopScreenShare();
                isCaProcessing = false;
                showAlertDialog(null, "签字失败，请重试", null, R.color.color24, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        doSignatureLogic();
                    }
                });
            }

            @Override
            public void onCancel() {
                unBindFloatViewService();
                stopScreenShare();
                isCaProcessing = false;
            }
        });
        // Unlike the comment flow, no risk prompt is passed to the signer screen.
        helper.addSignerAndShow(0, createKeyWord(), curLittlePhase.getRemoteName(), String.valueOf(curLittlePhase.getIdCardType()), curLittlePhase.getRemoteIdNum(),
                curLittlePhase.getRemoteSignaturePrompt());
        if (!isCaProcessing) {
            bindFloatViewService();
        }
        isCaProcessing = true;
    }

    /**
     * Same scheme as getNextPictureFileName, with "_c_" and ".txt" and its own counters. Call it
     * once per signature, or a serial number is skipped.
     */
    private String getNextTxtFileName(int offlineSignatureType) {
        String txtFileName = null;
        switch (offlineSignatureType) {
            case 2:
                txtFileName = "riskTip_c_" + orderRecordId + "_" + orderId + "_" + riskTxtNum + ".txt";
                riskTxtNum++;
                break;
            case 3:
                txtFileName = "apply_c_" + orderRecordId + "_" + orderId + "_" + applyTxtNum + ".txt";
                applyTxtNum++;
                break;
            case 5:
                txtFileName = "insured_c_" + orderRecordId + "_" + orderId + "_" + insuredTxtNum + ".txt";
                insuredTxtNum++;
                break;
            case 6:
                txtFileName = "guardians_c_" + orderRecordId + "_" + orderId + "_" + guardiansTxtNum + ".txt";
                guardiansTxtNum++;
                break;
            case 4:
                txtFileName = "apply_c_t" + orderRecordId + "_" + orderId + "_" + 1 + ".txt";
                break;
            case 0:
            case 1:
            default:
                break;
        }
        return txtFileName;
    }

    // 重置对应签名类型的下标
    private void resetSignatureNum(boolean isSignature) {
        // Rolls back the serial numbers taken for the failed upload, so the retry reuses the same
        // file names. The comment flow passes false because it takes only a picture name, not a
        // text name. Type 4 takes no serial number, so nothing is rolled back.
        switch (curLittlePhase.getOfflineSignatureType()) {
            case 2:
                riskPicNum -= 1;
                if (isSignature) {
                    riskTxtNum -= 1;
                }
                break;
            case 3:
                applyPicNum -= 1;
                if (isSignature) {
                    applyTxtNum -= 1;
                }
                break;
            case 5:
                insuredPicNum -= 1;
                if (isSignature) {
                    insuredTxtNum -= 1;
                }
                break;
            case 6:
                guardiansPicNum -= 1;
                if (isSignature) {
                    guardiansTxtNum -= 1;
                }
                break;
            case 4:
            case 0:
            case 1:
            default:
                break;
        }
    }


    /**
     * Both the picture path and the key-file path are resolved in the per-video folder. The upload
     * sends the full encoded image rather than the signature image, with hasSecretKey true. Type 2
     * is sent to the server as 3, while its local file names keep the riskTip prefix. Failure and
     * success follow the same pattern as uploadComment, except that both counters are rolled back.
     */
    private void uploadSignature(String orderPicName, Bitmap fullBitmap, String encodedFile, Bitmap bitmapSign, String encodedSign, String signedData, String keyFileName) {
        String filePath = AiOrderFileManager.getInstance().addPicFileInAiPicDir(userName, String.valueOf(orderRecordId), videoIndex, orderPicName).getAbsolutePath();
        String keyFilePath = AiOrderFileManager.getInstance().addPicFileInAiPicDir(userName, String.valueOf(orderRecordId), videoIndex, keyFileName).getAbsolutePath();
        SignatureUploadHelper.config(this).addListener(new ISignatureUploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(long code, String msg) {
                closeLoadingDialog();
                resetSignatureNum(true);
                mRemoteVideoRoomManager.sendCustomMsg(MsgFactory.createMsgWhenUploadSignatureResultFinished(msgUniqueIdentifier, curBigPhaseStep + 1, curLittlePhaseStep + 1, 0));
                mHandler.sendEmptyMessageDelayed(SHOW_SIGN_UPLOAD_FAIL, 1000);
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
            }

            @Override
            public void onSuccess() {
                closeLoadingDialog();
                stopScreenShare();
                showSuccessToast("签字成功");
                BigPhase bigPhase = mVideo.getBigPhaseList().get(curBigPhaseStep);
                int littlePhaseSize = bigPhase.getLittlePhaseList().size();
                if (curLittlePhaseStep == littlePhaseSize - 1) {
                    jumpToSpecifiedPhase(curBigPhaseStep + 1, 0);
                } else {
                    jumpToSpecifiedPhase(curBigPhaseStep, curLittlePhaseStep + 1);
                }
            }
        }).uploadNewSignature(orderId, orderPicName, filePath, orderRecordId, curLittlePhase.getOfflineSignatureType() == 2 ? 3 : curLittlePhase.getOfflineSignatureType(), encodedFile, signedData,
                true, keyFileName, keyFilePath);
    }

    /**
     * The flag is set before the manager call, so onPause and onStop already see screen sharing as
     * active.
     */
    private void startScreenShare() {
        isScreenSharing = true;
        mRemoteVideoRoomManager.startScreenShare();
    }

    private void stopScreenShare() {
        isScreenSharing = false;
        mRemoteVideoRoomManager.stopScreenShare();
    }

    /**
     * An existing file is deleted and recreated empty, then signMsg is written into it. A null
     * file is only logged.
     */
    private void saveSecretKeyToVideoDir(String signMsg, String secretKeyFileName) {
        File file = AiOrderFileManager.getInstance()
                .addPicFileInAiPicDir(userName, String.valueOf(orderRecordId), videoIndex, secretKeyFileName);
        if (file != null) {
            if (file.exists()) {
                file.delete();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            StFileUtil.getInstance().writeJsonString2File(file, signMsg);
            CLog.e(secretKeyFileName + "文本文件保存成功");
        } else {
            CLog.e(secretKeyFileName + "文本文件创建失败");
        }
    }

    /**
     * Replaces any earlier file with the same name before writing. Only a successful write records
     * the file name on the phase, together with the current recording second as its save time.
     */
    private void saveBitmapToVideoDir(Bitmap signBitmap, String pictureFileName) {
        File file = AiOrderFileManager.getInstance()
                .addPicFileInAiPicDir(userName, String.valueOf(orderRecordId), videoIndex, pictureFileName);
        if (file != null) {
            if (file.exists()) {
                file.delete();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            boolean isSuccess = StFileUtil.getInstance().saveBitmap2File(signBitmap, file.getAbsolutePath());
            if (isSuccess) {
                curLittlePhase.addLittlePhaseImageNameToArray(pictureFileName);
                curLittlePhase.setLittlePhasePhotoSaveTime(curVideoRecordingTime);
                CLog.e(pictureFileName + "保存成功");
            } else {
                CLog.e(pictureFileName + "保存失败");
            }
        } else {
            CLog.e(pictureFileName + "图片文件创建失败");
        }
    }

    /**
     * 分发小话术流程
     */
    private void dispatchLittlePhaseEvent() {
        if (LittlePhase.PHASE_TYPE.ASK.getValue() == curLittlePhase.getLittlePhaseType()) {
            clAskLittlePhase.setVisibility(View.VISIBLE);
            tvAskLittlePhaseTitle.setText(curLittlePhase.getLittlePhaseTitle());
            svAskLittlePhaseTtsContent.scrollTo(0, 0);
            tvAskLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());
            tvAskLittlePhaseHint.setVisibility(View.GONE);
        } else if (LittlePhase.PHASE_TYPE.STATE.getValue() == curLittlePhase.getLittlePhaseType()) {
            clStateLittlePhase.setVisibility(View.VISIBLE);
            tvStateLittlePhaseTitle.setText(curLittlePhase.getLittlePhaseTitle());
            svStateLittlePhaseTtsContent.scrollTo(0, 0);
            tvStateLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());
        } else if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() == curLittlePhase.getLittlePhaseType()) {
            clFileShowLittlePhase.setVisibility(View.VISIBLE);
            tvFileShowLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());
            tvFileShowRecognitionBox.setVisibility(View.VISIBLE);

        } else if (LittlePhase.PHASE_TYPE.CARD_SHOW.getValue() == curLittlePhase.getLittlePhaseType()) {
            clCardShowLittlePhase.setVisibility(View.VISIBLE);
            tvCardShowLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());
            tvCardShowRecognitionBox.setVisibility(View.VISIBLE);
            // ID card faces get the horizontal box and license faces the vertical one. Any other
            // ID type keeps whatever layout the box had before.
            if (LittlePhase.ID_TYPE.ID_CARD_FRONT.getValue() == curLittlePhase.getLittlePhaseIdCardType()) {
                turnCardShowRecognitionBoxToHorizontal();
            } else if (LittlePhase.ID_TYPE.ID_CARD_BACK.getValue() == curLittlePhase.getLittlePhaseIdCardType()) {
                turnCardShowRecognitionBoxToHorizontal();
            } else if (LittlePhase.ID_TYPE.LICENSE_FRONT.getValue() == curLittlePhase.getLittlePhaseIdCardType()) {
                turnCardShowRecognitionBoxToVertical();
            } else if (LittlePhase.ID_TYPE.LICENSE_BACK.getValue() == curLittlePhase.getLittlePhaseIdCardType()) {
                turnCardShowRecognitionBoxToVertical();
            }
        } else if (LittlePhase.PHASE_TYPE.COMMON.getValue() == curLittlePhase.getLittlePhaseType()) {
            clCommonLittlePhase.setVisibility(View.VISIBLE);
            tvCommonLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());
        } else if (LittlePhase.PHASE_TYPE.RECOGNIZE.getValue() == curLittlePhase.getLittlePhaseType()) {
            tvClassifyHintAndResult.setText(curLittlePhase.getLittlePhaseTtsContent());
            tvClassifyHintAndResult.setVisibility(View.VISIBLE);
            tvClassifyHintAndResult.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getDrawable(R.drawable.ic_ai_record_face_pair), null, null);
        } else if (LittlePhase.PHASE_TYPE.READ.getValue() == curLittlePhase.getLittlePhaseType()) {
            clStateLittlePhase.setVisibility(View.VISIBLE);
            tvStateLittlePhaseTitle.setText(curLittlePhase.getLittlePhaseTitle());
            svStateLittlePhaseTtsContent.scrollTo(0, 0);
            tvStateLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());
        } else if (LittlePhase.PHASE_TYPE.SIGN.getValue() == curLittlePhase.getLittlePhaseType()) {
            ivSignature.setEnabled(true);
            clSignatureLittlePhase.setVisibility(View.VISIBLE);
            tvSignatureLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());
            ivSignature.setVisibility(curLittlePhase.getRemoteSignatureMethod() == 1 && curLittlePhase.getRemoteSignatureType() != 4 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The ratio is width:height, so 152:188 is taller than wide, with a 65dp bottom margin. The
     * horizontal variant uses 257:161 with a 90dp margin.
     */
    private void turnCardShowRecognitionBoxToVertical() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvCardShowRecognitionBox.getLayoutParams();
        layoutParams.bottomMargin = StDeviceInfoUtil.dip2px(RemoteVideoRoomActivity.this, 65);
        layoutParams.dimensionRatio = "152:188";
        tvCardShowRecognitionBox.setLayoutParams(layoutParams);
        tvCardShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_red);
    }

    private void turnCardShowRecognitionBoxToHorizontal() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvCardShowRecognitionBox.getLayoutParams();
        layoutParams.bottomMargin = StDeviceInfoUtil.dip2px(RemoteVideoRoomActivity.this, 90);
        layoutParams.dimensionRatio = "257:161";
        tvCardShowRecognitionBox.setLayoutParams(layoutParams);
        tvCardShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_red);
    }

    /**
     * Shows a custom toast, but only when called on the main thread; on any other thread nothing
     * is shown. The first offset argument is screenHeight*16/27/2 in integer math. For example, a
     * height of 1920 gives 30720/27 = 1137, then 568.
     */
    protected void showSuccessToast(CharSequence text) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            TextView toastRoot = (TextView) View.inflate(this, R.layout.toast_classifier_success, null);
            int screenHeight = StScreenUtil.getScreenHeight(this);
            if (toastRoot != null) {
                Toast toast = new Toast(this);
                toast.setView(toastRoot);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, screenHeight * 16 / 27 / 2, 0);
                toastRoot.setText(text);
                toast.show();
            } else {
                StToastUtil.showShort(this, text);
            }
        }
    }

    /**
     * Launcher for this screen. The extra names match the ones read in onCreate, and
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    public static void startActivity(Context context, String orderId, long orderRecordId, RemoteRoomInfo remoteRoomInfo) {
        Intent intent = new Intent(context, RemoteVideoRoomActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderRecordId", orderRecordId);
        intent.putExtra("remoteRoomInfo", remoteRoomInfo);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
