/*
 * Holds one recorded video's timing, index, phase list, two-person detection entries and record
 * flags, and converts it to and from a JSON object keyed by the private constants below.
 * json2Video parses the text, builds the nested phase and detection lists first, then chains the
 * setters. video2Json turns both lists into JSON arrays before writing the flat fields. Each phase
 * is parsed by BigPhase.json2Phase and written by BigPhase.phase2JsonObject. Order.getLatestVideo
 * ranks videos by videoIndex.
 */
package com.galravo.base.constant;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 视频信息类
 */
public class Video implements Serializable {
    private int needTts;
    private long orderRecordId;
    private long videoBeginTime;
    private long videoEndTime;
    private long videoDuration;
    /**
     * json2Video sets this to -1 when the key is missing; Order.getLatestVideo sorts on this
     * value, highest first.
     */
    private long videoIndex;
    private boolean videoCompleted;
    private List<BigPhase> bigPhaseList;
    /**
     * json2Video always fills this with a list, which is empty when the JSON has no entries; the
     * constructor does not set it.
     */
    private List<String> doubleFaceDetectionList;
    private int insureSelf;
    /**
     * Neither JSON method reads or writes this field, so it is lost on a round trip.
     */
    private String orderId;
    private boolean remoteVideo;
    private int rciId;
    private int aStartTime;
    private int bStartTime;
    /**
     * True for a new Video, but json2Video sets it to false when isFirstRecord is missing from the
     * JSON.
     */
    private boolean isFirstRecord;
    private boolean isRejected2ReRecord;
    private String aAddress;

    private static final String RCI_ID_STR = "rciId";
    private static final String ORDER_RECORD_ID_STR = "orderRecordId";
    private static final String NEED_TTS_STR = "needTts";
    /**
     * Begin time, end time and duration use the JSON keys recordBeginTime, recordEndTime and
     * recordingTime, not the field names.
     */
    private static final String VIDEO_BEGIN_TIME_STR = "recordBeginTime";
    private static final String VIDEO_END_TIME_STR = "recordEndTime";
    private static final String VIDEO_DURATION_STR = "recordingTime";
    private static final String VIDEO_INDEX_STR = "videoIndex";
    private static final String VIDEO_COMPLETED_STR = "videoCompleted";
    private static final String BIG_PHASE_LIST_STR = "bigPhaseList";
    private static final String INSURE_SELF_STR = "insureSelf";
    private static final String REMOTE_VIDEO_STR = "remoteVideo";
    private static final String DOUBLE_FACE_DETECTION_LIST_STR = "twoPersonDetectList";
    private static final String A_START_TIME_STR = "aStartTime";
    private static final String B_START_TIME_STR = "bStartTime";
    private static final String IS_FIRST_RECORD = "isFirstRecord";
    private static final String IS_REJECTED_2_RERECORD = "isRejected2ReRecord";
    private static final String A_ADDRESS = "aAddress";

    /**
     * Starts bigPhaseList empty so that deleteFirstBigPhase and video2Json can read it on a new
     * object.
     */
    public Video() {
        bigPhaseList = new ArrayList<>();
        isFirstRecord = true;
        isRejected2ReRecord = false;
    }

    /**
     * Returns null for null or empty text. bigPhaseList is read with getJSONArray, so JSON without
     * that array throws JSONException and also yields null.
     */
    public static Video json2Video(String videoJson) {
        if (TextUtils.isEmpty(videoJson)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(videoJson);
            JSONArray jsonArray = jsonObject.getJSONArray(BIG_PHASE_LIST_STR);
            List<BigPhase> bigPhaseList = new ArrayList<>();
            // Each element is passed on as text; for an object element optString yields its JSON
            // text, which BigPhase.json2Phase parses.
            for (int i = 0; i < jsonArray.length(); i++) {
                bigPhaseList.add(BigPhase.json2Phase(jsonArray.optString(i)));
            }
            List<String> doubleFaceList = new ArrayList<>();
            // The detection list is fetched as text and parsed again. If the key holds an array,
            // optString gives that array's JSON text. If the key is missing, optString gives an
            // empty string and the list stays empty. Text that is not a JSON array throws, and the
            // whole parse returns null.
            if (!TextUtils.isEmpty(jsonObject.optString(DOUBLE_FACE_DETECTION_LIST_STR))) {
                JSONArray doubleFaceDetectionList =
                    new JSONArray(jsonObject.optString(DOUBLE_FACE_DETECTION_LIST_STR));
                for (int i = 0; i < doubleFaceDetectionList.length(); i++) {
                    doubleFaceList.add(doubleFaceDetectionList.optString(i));
                }
            }
            // Begin and end times are read as strings, so a number and a numeric string both work:
            // 1500 or "1500" both give 1500L, and a missing key gives 0. Non-numeric text makes
            // Long.parseLong throw NumberFormatException, which the JSONException catch does not
            // handle.
            return new Video().setDoubleFaceDetectionList(doubleFaceList)
                .setNeedTts(jsonObject.optInt(NEED_TTS_STR))
                .setOrderRecordId(jsonObject.optLong(ORDER_RECORD_ID_STR))
                .setVideoBeginTime(TextUtils.isEmpty(jsonObject.optString(VIDEO_BEGIN_TIME_STR)) ? 0
                    : Long.parseLong(jsonObject.optString(VIDEO_BEGIN_TIME_STR)))
                .setVideoEndTime(TextUtils.isEmpty(jsonObject.optString(VIDEO_END_TIME_STR)) ? 0
                    : Long.parseLong(jsonObject.optString(VIDEO_END_TIME_STR)))
                .setVideoDuration(jsonObject.optLong(VIDEO_DURATION_STR))
                .setBigPhaseList(bigPhaseList)
                .setInsureSelf(jsonObject.optInt(INSURE_SELF_STR))
                .setRemoteVideo(jsonObject.optBoolean(REMOTE_VIDEO_STR, false))
                .setVideoIndex(jsonObject.optLong(VIDEO_INDEX_STR, -1))
                .setVideoCompleted(jsonObject.optBoolean(VIDEO_COMPLETED_STR, false))
                .setRciId(jsonObject.optInt(RCI_ID_STR))
                .setaStartTime(jsonObject.optInt(A_START_TIME_STR))
                .setbStartTime(jsonObject.optInt(B_START_TIME_STR))
                .setFirstRecord(jsonObject.optBoolean(IS_FIRST_RECORD))
                .setRejected2ReRecord(jsonObject.optBoolean(IS_REJECTED_2_RERECORD))
                .setaAddress(jsonObject.optString(A_ADDRESS));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The video and its detection list must be non-null, because both lists are read before
     * anything is written. Phases go out as objects through BigPhase.phase2JsonObject, and times
     * go out as numbers, which json2Video accepts through its string path. With org.json, a null
     * aAddress removes the key, and json2Video then reads it back as an empty string.
     */
    public static String video2Json(Video video) {
        try {
            List<String> doubleFaceList = video.getDoubleFaceDetectionList();
            JSONArray doubleFaceArray = new JSONArray();
            for (int i = 0; i < doubleFaceList.size(); i++) {
                doubleFaceArray.put(doubleFaceList.get(i));
            }
            List<BigPhase> bigPhaseList = video.getBigPhaseList();
            JSONArray phaseArray = new JSONArray();
            for (int i = 0; i < bigPhaseList.size(); i++) {
                phaseArray.put(BigPhase.phase2JsonObject(bigPhaseList.get(i)));
            }
            JSONObject jsonObject = new JSONObject();
            return jsonObject.put(ORDER_RECORD_ID_STR, video.getOrderRecordId())
                .put(NEED_TTS_STR, video.getNeedTts())
                .put(VIDEO_BEGIN_TIME_STR, video.getVideoBeginTime())
                .put(VIDEO_END_TIME_STR, video.getVideoEndTime())
                .put(VIDEO_DURATION_STR, video.getVideoDuration())
                .put(BIG_PHASE_LIST_STR, phaseArray)
                .put(DOUBLE_FACE_DETECTION_LIST_STR, doubleFaceArray)
                .put(INSURE_SELF_STR, video.getInsureSelf())
                .put(VIDEO_INDEX_STR, video.getVideoIndex())
                .put(VIDEO_COMPLETED_STR, video.isVideoCompleted())
                .put(REMOTE_VIDEO_STR, video.isRemoteVideo())
                .put(RCI_ID_STR, video.getRciId())
                .put(A_START_TIME_STR, video.getaStartTime())
                .put(B_START_TIME_STR, video.getbStartTime())
                .put(IS_FIRST_RECORD, video.isFirstRecord())
                .put(IS_REJECTED_2_RERECORD, video.isRejected2ReRecord())
                .put(A_ADDRESS, video.getaAddress()).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getNeedTts() {
        return needTts;
    }

    public Video setNeedTts(int needTts) {
        this.needTts = needTts;
        return this;
    }

    public long getOrderRecordId() {
        return orderRecordId;
    }

    public Video setOrderRecordId(long orderRecordId) {
        this.orderRecordId = orderRecordId;
        return this;
    }

    public long getVideoBeginTime() {
        return videoBeginTime;
    }

    public Video setVideoBeginTime(long videoBeginTime) {
        this.videoBeginTime = videoBeginTime;
        return this;
    }

    public long getVideoEndTime() {
        return videoEndTime;
    }

    public Video setVideoEndTime(long videoEndTime) {
        this.videoEndTime = videoEndTime;
        return this;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public Video setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
        return this;
    }

    public long getVideoIndex() {
        return videoIndex;
    }

    public Video setVideoIndex(long videoIndex) {
        this.videoIndex = videoIndex;
        return this;
    }

    public boolean isVideoCompleted() {
        return videoCompleted;
    }

    public Video setVideoCompleted(boolean videoCompleted) {
        this.videoCompleted = videoCompleted;
        return this;
    }

    public List<BigPhase> getBigPhaseList() {
        return bigPhaseList;
    }

    public Video setBigPhaseList(List<BigPhase> bigPhaseList) {
        this.bigPhaseList = bigPhaseList;
        return this;
    }

    /**
     * Removes the head of the video's own phase list in place; an empty list is left unchanged
     * instead of throwing.
     */
    public static void deleteFirstBigPhase(Video currentVideo) {
        List<BigPhase> bigPhaseList = currentVideo.getBigPhaseList();
        if (!bigPhaseList.isEmpty()) {
            bigPhaseList.remove(0);
        }
    }

    public int getInsureSelf() {
        return insureSelf;
    }

    public Video setInsureSelf(int insureSelf) {
        this.insureSelf = insureSelf;
        return this;
    }

    /**
     * Only insureSelf 1 counts, so the default 0 from a missing JSON key gives false.
     */
    public boolean isBuyingForSelf() {
        return insureSelf == 1;
    }

    public String getOrderId() {
        return orderId;
    }

    public Video setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public boolean isRemoteVideo() {
        return remoteVideo;
    }

    public Video setRemoteVideo(boolean remoteVideo) {
        this.remoteVideo = remoteVideo;
        return this;
    }

    public List<String> getDoubleFaceDetectionList() {
        return doubleFaceDetectionList;
    }

    public Video setDoubleFaceDetectionList(List<String> doubleFaceDetectionList) {
        this.doubleFaceDetectionList = doubleFaceDetectionList;
        return this;
    }

    /**
     * True only for needTts 1; any other code, including the 0 that json2Video uses when the key
     * is missing, means TTS is off.
     */
    public boolean isTtsOpened() {
        return needTts == 1;
    }

    public int getRciId() {
        return rciId;
    }

    public Video setRciId(int rciId) {
        this.rciId = rciId;
        return this;
    }

    public Video setaStartTime(int astartTime) {
        this.aStartTime = astartTime;
        return this;
    }

    public int getaStartTime() {
        return aStartTime;
    }

    public Video setbStartTime(int bstartTime) {
        this.bStartTime = bstartTime;
        return this;
    }

    public int getbStartTime() {
        return bStartTime;
    }

    public boolean isFirstRecord() {
        return isFirstRecord;
    }

    public Video setFirstRecord(boolean firstRecord) {
        isFirstRecord = firstRecord;
        return this;
    }

    public boolean isRejected2ReRecord() {
        return isRejected2ReRecord;
    }

    public Video setRejected2ReRecord(boolean rejected2ReRecord) {
        isRejected2ReRecord = rejected2ReRecord;
        return this;
    }

    public Video setaAddress(String aAddress) {
        this.aAddress = aAddress;
        return this;
    }

    public String getaAddress() {
        return aAddress;
    }
}
