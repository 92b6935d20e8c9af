/*
 * Holds the details of one video upload: the source file, its remote URL, durations, order and
 * customer identifiers, progress and two flags. It is Serializable and mutable. Each setter
 * returns this, so values can be set in one chained expression. Nothing is validated, and until a
 * setter runs each field keeps its Java default of null, 0 or false.
 */
package com.galravo.app.entity;

import java.io.File;
import java.io.Serializable;

public class UploadInfo implements Serializable {
    private File srcFile;
    private String videoCosUrl;
    /**
     * Stored as a long and kept separately from the int duration field below; the class never
     * converts one into the other.
     */
    private long videoDuration;
    private int rciId;
    private String customerName;
    private String orderId;
    /**
     * The size is held as text rather than a number, so any unit or formatting comes from whoever
     * sets it.
     */
    private String videoSize;
    private int progress;
    private int duration;
    private int aStartTime;
    private int bStartTime;
    /**
     * Because the field carries the "is" prefix, its accessors are isInterrupted() and
     * setInterrupted(), not isIsInterrupted.
     */
    private boolean isInterrupted;
    private boolean remoteVideo;

    public String getCustomerName() {
        return customerName;
    }

    public int getDuration() {
        return duration;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getProgress() {
        return progress;
    }

    public int getRciId() {
        return rciId;
    }

    public File getSrcFile() {
        return srcFile;
    }

    public String getVideoCosUrl() {
        return videoCosUrl;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public String getVideoSize() {
        return videoSize;
    }

    /**
     * The lowercase letter after "get" and "set" follows the field names aStartTime and bStartTime
     * exactly.
     */
    public int getaStartTime() {
        return aStartTime;
    }

    public int getbStartTime() {
        return bStartTime;
    }

    public boolean isInterrupted() {
        return isInterrupted;
    }

    public boolean isRemoteVideo() {
        return remoteVideo;
    }

    public UploadInfo setCustomerName(String customerName) {
        this.customerName = customerName;
        return this;
    }

    public UploadInfo setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public UploadInfo setInterrupted(boolean interrupted) {
        isInterrupted = interrupted;
        return this;
    }

    public UploadInfo setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public UploadInfo setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public UploadInfo setRciId(int rciId) {
        this.rciId = rciId;
        return this;
    }

    public UploadInfo setRemoteVideo(boolean remoteVideo) {
        this.remoteVideo = remoteVideo;
        return this;
    }

    public UploadInfo setSrcFile(File srcFile) {
        this.srcFile = srcFile;
        return this;
    }

    public UploadInfo setVideoCosUrl(String videoCosUrl) {
        this.videoCosUrl = videoCosUrl;
        return this;
    }

    public UploadInfo setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
        return this;
    }

    public UploadInfo setVideoSize(String videoSize) {
        this.videoSize = videoSize;
        return this;
    }

    public UploadInfo setaStartTime(int aStartTime) {
        this.aStartTime = aStartTime;
        return this;
    }

    public UploadInfo setbStartTime(int bStartTime) {
        this.bStartTime = bStartTime;
        return this;
    }

}
