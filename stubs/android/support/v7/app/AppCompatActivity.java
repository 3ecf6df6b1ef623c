// Stand-in for the support library's AppCompatActivity, which is served only as an AAR:
// a plain android.app.Activity, nothing more.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
