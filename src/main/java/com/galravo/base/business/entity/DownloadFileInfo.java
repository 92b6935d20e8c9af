/*
 * Setters return this, so an item can be built in one chain, as new
 * DownloadFileInfo().setFile(f).setFileUrl(url); both fields are null until set.
 */
package com.galravo.base.business.entity;

import java.io.File;

/**
 * One file of a list download: the address it is fetched from and the local file it is saved to.
 */
public class DownloadFileInfo {
    private File file;
    private String fileUrl;

    public File getFile() {
        return file;
    }

    public DownloadFileInfo setFile(File file) {
        this.file = file;
        return this;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public DownloadFileInfo setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
        return this;
    }
}
