/*
 * Serializable value holder for one remote PDF document: a local File and path, a name, an MD5
 * string, a storage URL, a size kept as text and an integer id. Each setter returns the same
 * instance so all fields can be filled in one chained expression; nothing is validated or derived,
 * so unset fields stay null or 0.
 */
package com.galravo.sdk.business.entity;

import java.io.File;
import java.io.Serializable;

/**
 * 远程pdf资料封装实体类
 */
public class PdfFileInfo implements Serializable {
    private File file;
    private String fileName;
    private String fileMd5;
    private String ossUrl;
    /**
     * Size is held as a String, so callers format or parse it themselves.
     */
    private String fileSize;
    private String filePath;
    /**
     * Primitive int, so an entity whose id was never set reports 0 rather than null.
     */
    private int oufId;

    public File getFile() {
        return file;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public int getOufId() {
        return oufId;
    }

    /**
     * Returning this lets calls chain, for example new
     * PdfFileInfo().setFileName(n).setFilePath(p).
     */
    public PdfFileInfo setFile(File file) {
        this.file = file;
        return this;
    }

    public PdfFileInfo setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
        return this;
    }

    public PdfFileInfo setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public PdfFileInfo setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public PdfFileInfo setFileSize(String fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public PdfFileInfo setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
        return this;
    }

    public PdfFileInfo setOufId(int oufId) {
        this.oufId = oufId;
        return this;
    }
}
