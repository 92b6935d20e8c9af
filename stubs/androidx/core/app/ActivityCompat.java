// Stand-in for androidx.core.app.ActivityCompat (AAR not served here): hands on to the platform call.
package androidx.core.app;

import android.app.Activity;

import androidx.annotation.NonNull;

public class ActivityCompat {
    /**
     * No empty-name check or pre-23 path, unlike the library.
     */
    public static void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
