/*
 * Posts a notification showing the saved reading position, with its digits turned into Bengali
 * numerals. Work arrives through enqueueNotification into the JobIntentService queue. onHandleWork
 * checks the extras and the showNotification preference, then showLastReadNotification builds the
 * text from savedReadPosition. showNotification creates the channel and posts the notification,
 * whose tap broadcasts APP_OPEN to Receiver. Every preference is read from the default
 * SharedPreferences with PREFERENCE_SUFFIX appended to its key.
 */
package com.dranevan.android.alquran;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;

public class JIServiceNotification extends JobIntentService {
    /**
     * Appended to every key read here, so changing it makes values stored under the old keys
     * unreachable.
     */
    public static String PREFERENCE_SUFFIX = "_v1";
    Context appContext;

    public static String getPreference(Context context, String tag, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(tag + PREFERENCE_SUFFIX, defaultValue);
    }

    public static String localizeDigits(String enDigit) {
        // Replaces each ASCII digit on its own with a code point from U+09E6 to U+09EF. "10"
        // becomes U+09E7 U+09E6, and characters that are not digits are left as they are.
        return enDigit.replace("1", "\u09e7").replace("2", "\u09e8").replace("3", "\u09e9").replace("4", "\u09ea").replace("5", "\u09eb").replace("6", "\u09ec").replace("7", "\u09ed").replace("8", "\u09ee").replace("9", "\u09ef").replace("0", "\u09e6");
    }

    public static void showLastReadNotification(Context context) {
        String title;
        String message;
        // The string "null" means nothing is saved; the message then shows the fixed labels with
        // the number one for both parts.
        String pref = getPreference(context, "savedReadPosition", "null");
        if (pref.equals("null")) {
            title = "Open Al Quran";
            StringBuilder sb = new StringBuilder();
            sb.append("\u09b8\u09c2\u09b0\u09be: ");
            sb.append(localizeDigits("1"));
            sb.append(" \u0986\u09df\u09be\u09a4: ");
            sb.append(localizeDigits("1"));
            message = sb.toString();
        } else {
            title = "Read Al Quran";
            // The value must have three underscore-separated parts, or the index [2] throws.
            // "para_3_12" has its first part replaced by a label, then "label: 3" and "12" are
            // localized; the labels contain no ASCII digits, so they pass through unchanged.
            String pref2 = getPreference(context, "savedReadPosition", "sura_1_1");
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Saved Read Position: ");
            sb2.append(localizeDigits(pref2.split("_")[0].replace("sura", "\u09b8\u09c2\u09b0\u09be").replace("para", "\u09aa\u09be\u09b0\u09be") + ": " + pref2.split("_")[1]));
            sb2.append(" \u0986\u09df\u09be\u09a4: ");
            sb2.append(localizeDigits(pref2.split("_")[2]));
            message = sb2.toString();
        }
        // Request number 0 is also the notification id. notificationPersistance (default true)
        // becomes isSilence, which makes the notification dismissable.
        showNotification(context, title, message, 0, getBooleanPreference(context, "notificationPersistance", "true").booleanValue());
    }

    public static void enqueueNotification(Context context, Intent intent) {
        // Every enqueue uses job id 1, since JobIntentService expects one fixed id per service
        // class.
        enqueueWork(context, JIServiceNotification.class, 1, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras, only the showNotification preference decides. With extras,
        // TaskUPDATENOTIFICATION must also be the string "true", so extras without that key post
        // nothing.
        if (extras != null
                ? extras.containsKey("TaskUPDATENOTIFICATION")
                && intent.getStringExtra("TaskUPDATENOTIFICATION").equals("true")
                && getBooleanPreference(this.appContext, "showNotification", "true").booleanValue()
                : getBooleanPreference(this.appContext, "showNotification", "true").booleanValue()) {
            showLastReadNotification(this.appContext);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onHandleWork() reads appContext, so it relies on onCreate having run first.
        this.appContext = this;
    }

    public static void showNotification(Context context, String title, String message, int requestNum, boolean isSilence) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel's sound is cleared.
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "my_channel", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("This is my channel");
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationChannel.setSound(null, null);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }
        Intent receiverIntent = new Intent(context, Receiver.class);
        receiverIntent.setAction("APP_OPEN");
        // requestNum also serves as the notification id.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, requestNum, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Built as ongoing; the isSilence branch below then makes it removable and
        // auto-cancelling.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "my_channel_01").setContentTitle(title).setContentText(message).setStyle(new Notification.BigTextStyle().bigText(message)).setSmallIcon(R.drawable.ic_launcher).setPriority(Notification.PRIORITY_DEFAULT).setOngoing(true).setOnlyAlertOnce(true).setSound(null).setColor(context.getResources().getColor(R.color.colorPrimary)).setContentIntent(contentIntent);
        if (isSilence) {
            mBuilder.setOngoing(false);
            mBuilder.setAutoCancel(true);
        }
        if (mNotificationManager != null) {
            mNotificationManager.notify(requestNum, mBuilder.build());
        }
    }

    public static Boolean getBooleanPreference(Context context, String tag, String defaultValue) {
        // The default is parsed from a string: "true" gives true, and any other text gives false.
        return Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(tag + PREFERENCE_SUFFIX, Boolean.parseBoolean(defaultValue)));
    }
}
