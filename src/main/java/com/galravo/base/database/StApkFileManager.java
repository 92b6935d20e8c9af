/*
 * Gives one fixed path on external storage for the downloaded installation package, and can delete
 * that file. Both methods go through getApkFile, so they see the same path and return early in the
 * same cases.
 */
package com.galravo.base.database;

import android.os.Environment;

import java.io.File;

/**
 * Place of the downloaded installation package on external storage.
 */
public class StApkFileManager {
    private static final String APK_DIR = "axrs2/apk";
    private static final String APK_NAME = "axrs2.apk";

    /**
     * Created when the class loads. The class keeps no state, so this one instance only gives
     * callers a shared access point.
     */
    private static final StApkFileManager INSTANCE = new StApkFileManager();

    public static StApkFileManager getInstance() {
        return INSTANCE;
    }

    /**
     * The package file, which may not exist yet; null when external storage is not mounted or the
     * folder cannot be made.
     */
    public File getApkFile() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), APK_DIR);
        // mkdirs runs only when the folder is missing. If it fails, the method returns null rather
        // than a path whose parent does not exist.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, APK_NAME);
    }

    public void deleteApkFile() {
        File apkFile = getApkFile();
        if (apkFile != null && apkFile.exists()) {
            apkFile.delete();
        }
    }
}
