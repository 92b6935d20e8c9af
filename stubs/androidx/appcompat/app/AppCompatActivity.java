// Stand-in for androidx.appcompat.app.AppCompatActivity (AAR not served here): a plain Activity.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Has none of the library's delegate or getSupportActionBar.
 */
public class AppCompatActivity extends Activity {
}
