// Stand-in for androidx.appcompat.app.AppCompatActivity (AppCompat AAR, not on Maven Central):
// only the plain Activity base the app's screens extend.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
