// Stand-in for androidx.core.content.ContextCompat (AAR not served here): hands on to the platform call.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

import androidx.annotation.NonNull;

public class ContextCompat {
    public static int checkSelfPermission(@NonNull Context context, @NonNull String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
