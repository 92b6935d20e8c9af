/*
 * Entry point for the photo and audio plugins. The constructor loads configuration, logs
 * permissions and manifest activities the host lacks, and stores those lists in PermissionList and
 * ActivityList. takePhoto and startRecord consult those lists later. photoActive and audioActive
 * make capture and recording mutually exclusive: each is set when its operation starts and cleared
 * only by the static reset helpers or release. Public operations return 0 on success or a numeric
 * error code, checked in a fixed order. After release, every operation returns 31050101.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.config.ActivityList;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.config.PermissionList;
import cn.org.bjca.anysign.android.R3.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.plugin.pcore.audio.AudioRecorder;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraController;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraSession;

import java.util.ArrayList;

/**
 * 插件入口类
 * <p>
 */

@SuppressWarnings("unused")
public final class PluginManager {

    /* package */ OnRecordStatusListener recordListener;
    /* package */ Context context;

    /**
     * Obtained through ConfigManager.getInstance and kept after release, which only calls recycle
     * on it, so setContext still reaches it.
     */
    private ConfigManager configManager;

    private boolean initialized;

    /* package */ boolean   photoActive = false;
    /* package */ boolean   audioActive = false;
    private AudioRecorder audioRecorder;
    private AudioObj      audioObj;

    private String logTag;

    public PluginManager(Context context) {
        this.context = context;
        configManager = ConfigManager.getInstance(context);
        configManager.clearBuffer();

        // 不支持的权限，在签章过程中可能会受功能限制
        ArrayList<String> unsList = configManager.getUnsupportedPermissions();

        // A null or empty list skips the warning box. The list is still passed to PermissionList
        // below, even when it is null.
        if (unsList != null && unsList.size()!= 0) {

            String str = "| AnySign requires permissions:";
            String template = "| (lack of any one of those may cause function loss)";
            AnySignLogger.w("--------------------------------------------------------");
            // "%-55s|" pads each text to 55 characters and closes the box border. For example, "|
            // AnySign requires permissions:" is 31 characters and gets 24 spaces. Longer entries
            // push the border out of line.
            AnySignLogger.w(String.format("%-55s|\n", str));
            AnySignLogger.w(String.format("%-55s|\n", template));
            AnySignLogger.w("--------------------------------------------------------");

            // All missing names are joined into one string, so they go out in a single warning and
            // one saveLogIfDebug call.
            str = "";
            for (String s : unsList) {
                str += String.format("%-55s|\n", "| " + s);
            }
            AnySignLogger.w(str);
            AnySignLogger.w("--------------------------------------------------------");
            AnySignLogger.saveLogIfDebug(str, true);
        }
        PermissionList.setUnsupportedList(unsList);


        // 保存未在AndroidManifest.xml中配置的Activity
        ArrayList<String> unAcList = configManager.getUndeclaredActivities();

        if(unAcList != null && unAcList.size() != 0) {

            String str = "| AnySign requires activities in manifest:";
            String template = "| (lack of any one of those may cause function loss)";
            AnySignLogger.w("--------------------------------------------------------");
            AnySignLogger.w(String.format("%-55s|\n", str));
            AnySignLogger.w(String.format("%-55s|\n", template));
            AnySignLogger.w("--------------------------------------------------------");

            str = "";
            for (String s : unAcList) {
                str += String.format("%-55s|\n", "| " + s);
            }
            AnySignLogger.w(str);
            AnySignLogger.w("--------------------------------------------------------");
            AnySignLogger.saveLogIfDebug(str, true);
        }
        ActivityList.setUnsupportedList(unAcList);


        // Set only after both lists are stored, so no operation passes its first check before the
        // permission and activity lookups have their data.
        this.initialized = true;
    }

    // 重置拍照状态
    static boolean resetPhotoState(PluginManager manager, boolean value) {
        // Clears only photoActive and always returns false, whatever value is passed.
        manager.photoActive = false;
        return false;
    }

    // 重置录音状态
    static boolean resetRecordingState(PluginManager manager, boolean value) {
        // Same pattern for recording: clears audioActive and returns false.
        manager.audioActive = false;
        return false;
    }


    /**
     * Checks run in order and the first failure wins. For example, with a photo in progress the
     * call returns 31050302 before any permission check. The first permission check uses the list
     * filled in the constructor. The second checks the runtime grant, so a permission can be
     * listed but still refused (31050307).
     */
    public final int startRecord(AudioObj audioObj) {

        if (!initialized) {
            return 31050101;
        }

        if (audioObj == null) {
            return 31050301;
        }

        if (photoActive || audioActive) {
            return 31050302;
        }

        if (!PermissionList.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            return 31050304;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return 31050307;
        }

        // Stored before starting, so stopRecord later passes the same object to the recorder.
        this.audioObj = audioObj;

        // The recorder singleton is fetched once and reused until release sets it to null.
        if (audioRecorder == null) {
            audioRecorder = AudioRecorder.getInstance();
        }

        // A fresh listener bound to this manager is set on every start, replacing any earlier one
        // on the shared recorder.
        audioRecorder.setRecordListener(new AudioRecordListener(this));

        // audioActive is set only when the recorder reports success. On failure it stays false and
        // 31050305 is returned.
        if (audioRecorder.startRecord(context, this.audioObj)) {
        
            audioActive = true;
            return 0;

        } else {
            return 31050305;
        }
    }


    /**
     * This does not clear audioActive itself; resetRecordingState and release do.
     */
    public final int stopRecord() {
        if (!initialized) {
            return 31050101;
        }

        if (!audioActive) {
            return 31050306;
        }

        if (audioRecorder == null){
            return 31050303;
        }

        // A successful stop still leaves audioActive true, so startRecord and takePhoto keep
        // returning their busy codes until resetRecordingState or release runs.
        if (audioRecorder.stopRecord(audioObj)){
            return 0;
        } else {
            return 31050305;
        }
    }
    /**
     * Capture needs an Activity context, because startCamera takes one, and CameraActivity must be
     * declared in the manifest. Each check returns its own code in the 310502xx range.
     */
    public final int takePhoto(PhotoObj photoObj) {

        if (!initialized) {
            return 31050101;
        }

        if (photoObj == null) {
            return 31050201;
        }


        if (photoActive || audioActive) {
            return 31050202;
        }

        if (!(context instanceof Activity)){
            return 31050203;
        }

        if (!PermissionList.hasPermission(Manifest.permission.CAMERA)) {
            return 31050204;
        }

        if (!ActivityList.hasActivity(CameraActivity.class.getName())) {
            return 31050205;
        }

        // The listener is set on the CameraController singleton before the camera starts, so
        // capture results reach this manager and this PhotoObj.
        PhotoCaptureListener listener = new PhotoCaptureListener(this, photoObj);
        CameraController.getInstance().setPhotoListener(listener);
        CameraSession.getInstance(context);
        CameraSession.setPhotoObj(photoObj);

        CameraSession.getInstance(context).startCamera((Activity)context);

        // The flag is set once startCamera returns and stays set until resetPhotoState or release
        // clears it.
        photoActive = true;
        return 0;
    }

    public static String getVersion() {
        return "AnySignPluginV1.1.0";
    }

    /**
     * A null argument is ignored, keeping the current context. Otherwise the ConfigManager gets
     * the same new context.
     */
    public final void setContext(Context context) {
        if (context != null) {
            this.context = context;
            configManager.setContext(context);
        }
    }

    public final void setRecordStatusListener(OnRecordStatusListener listener) {
        recordListener = listener;
    }

    public final void release() {

        // initialized is cleared first. Every public start or stop call then fails with 31050101,
        // because this instance is never marked initialized again.
        this.initialized = false;
        this.photoActive = false;
        this.audioActive = false;

        this.recordListener = null;
        this.audioRecorder = null;
        this.audioObj = null;

        this.context = null;

        if (configManager != null) {

            configManager.recycle();
        }
    }

}
