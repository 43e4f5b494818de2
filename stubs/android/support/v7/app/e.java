package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity under its shortened name: a plain
 * framework Activity.
 */
public class e extends Activity {
}
