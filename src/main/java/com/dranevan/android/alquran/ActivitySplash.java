/*
 * Sends the user on to ActivityMain and then closes itself. With no extras it opens the main
 * screen plainly. When the APP_OPEN_FROMNOTIFICATION key is present and true, it asks the main
 * screen to open the last-read position. Any other extras also open the main screen plainly.
 */
package com.dranevan.android.alquran;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivitySplash extends Activity {

    /**
     * Each branch that launches wraps startActivity in try/finally, so the splash finishes whether
     * or not the launch throws.
     */
    public void launchMainAndFinish() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            try {
                startActivity(new Intent(this, ActivityMain.class));
            } catch (Exception | Error e) {
                // a failed launch is ignored; the splash screen still closes
            } finally {
                finish();
            }
        } else if (bundle.containsKey("APP_OPEN_FROMNOTIFICATION")) {
            bundle.getString("APP_OPEN_FROMNOTIFICATION_MESSAGE");
            boolean fromNotification = getIntent().getBooleanExtra("APP_OPEN_FROMNOTIFICATION", true);
            if (fromNotification) {
                try {
                    Intent intent2 = new Intent(this, ActivityMain.class);
                    // The two OPEN_LASTREAD extras are the same pair that Receiver sets when it
                    // opens ActivityMain directly.
                    intent2.putExtra("OPEN_LASTREAD", true);
                    intent2.putExtra("OPEN_LASTREAD_MESSAGE", "MESSAGE");
                    startActivity(intent2);
                } catch (Exception | Error e) {
                    // a failed launch is ignored; the splash screen still closes
                } finally {
                    finish();
                }
            } else {
                // When the flag is false, nothing is launched and finish is not called, so the
                // splash stays on screen.
                return;
            }
        } else {
            try {
                startActivity(new Intent(this, ActivityMain.class));
            } catch (Exception | Error e) {
                // a failed launch is ignored; the splash screen still closes
            } finally {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No content view is set; the hand-off happens at once in onCreate.
        launchMainAndFinish();
    }
}
