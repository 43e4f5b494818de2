/*
 * Handles broadcasts from both notifications. APP_OPEN opens the app, either directly into
 * ActivityMain at the last-read position or through the package launch intent. ACTION_PREV,
 * ACTION_PLAY and ACTION_NEXT are forwarded to FGService's static controls, but only while that
 * service is active. Every other action except ACTION_EXIT queues a refresh of the reading
 * notification.
 */
package com.dranevan.android.alquran;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("APP_OPEN")) {
            Intent launchIntent;
            // FGService.stopPlayback writes this flag as false, so the direct ActivityMain route
            // needs it to have been set true beforehand.
            if (AppUtils.getBooleanPref(context, "appCreateFromNotification", "false")) {
                launchIntent = new Intent();
                launchIntent.setClassName(context.getPackageName(), ActivityMain.class.getName());
                launchIntent.putExtra("ActivityMain_OPEN_FROMNOTIFICATION", true);
                launchIntent.putExtra("OPEN_LASTREAD", true);
                launchIntent.putExtra("OPEN_LASTREAD_MESSAGE", "MESSAGE");
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                // activity.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                launchIntent = context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName());
                // These extras use the same keys that ActivitySplash checks, and that check sends
                // it to the last-read position.
                launchIntent.putExtra("APP_OPEN_FROMNOTIFICATION", true);
                launchIntent.putExtra("APP_OPEN_FROMNOTIFICATION_MESSAGE", "MESSAGE");
            }
            context.startActivity(launchIntent);
        } else if (intent.getAction().equals("ACTION_PREV")) {
            if (FGService.serviceActive) {
                // The serviceActive check keeps stale notification buttons from driving a player
                // after stopPlayback.
                FGService.playPrevious();
            }
        } else if (intent.getAction().equals("ACTION_PLAY")) {
            if (FGService.serviceActive) {
                FGService.togglePlayPause();
            }
        } else if (intent.getAction().equals("ACTION_NEXT")) {
            if (FGService.serviceActive) {
                FGService.playNext();
            }
        } else if (!intent.getAction().equals("ACTION_EXIT")) {
            // Any action not named above lands here and rebuilds the reading notification through
            // the job service.
            Intent notifyServiceIntent = new Intent(context, JIServiceNotification.class);
            notifyServiceIntent.putExtra("TaskUPDATENOTIFICATION", "true");
            JIServiceNotification.enqueueNotification(context, notifyServiceIntent);
        }
    }
}
