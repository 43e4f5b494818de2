/*
 * Static helpers for the app's screens. They cover storage permission checks and requests, short
 * toasts and a blocking alert, reads and writes of the default SharedPreferences, a network check,
 * and date formatting and subtraction. They also handle Base64 text, safe integer parsing,
 * locating and scrolling to list rows, an ongoing status notification, file copying, and opening
 * an SMS composer. The only shared state is keySuffix. Every preference reader and writer appends
 * it to the key, so values must be read back through these same helpers.
 */
package com.dranevan.android.alquran;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*Contains some utility methods.*/

public final class AppUtils {

    //Appended to every preference key
    public static String keySuffix = "_v1";

    //Call it to check for storage permission
    public static boolean hasStoragePermission(Context context) {
        // Returns true only when write access to external storage is already granted; it never
        // prompts.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity, int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
        // The result arrives later in the activity's onRequestPermissionsResult with the given
        // request code.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
    }

    public static void checkStoragePermission(Activity activity, Context context) {
        // The rationale check is true only after an earlier denial, so the user gets a toast
        // instead of a second prompt; otherwise a request with code 1 is made.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //Permission was denied before
            showLongToast(context, "Storage permission is disabled.");
        } else {
            //Permission is missing and must be requested.
            AppUtils.requestStoragePermission(activity, 1);
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showError(Context context) {
        Toast.makeText(context, "Error !", Toast.LENGTH_SHORT).show();
    }

    public static void showRetryError(Context context) {
        Toast.makeText(context, "Error ! Please, Try again", Toast.LENGTH_SHORT).show();
    }

    public static void showInternetError(Context context) {
        Toast.makeText(context, "Internet connection Error!", Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showAlert(Context context, String title, String message) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        // Not cancelable, so back or an outside tap does not close it; only the OK button does.
        alert.setCancelable(false);
        // An empty title leaves the dialog untitled rather than showing a blank title bar.
        if (!title.isEmpty()) {
            alert.setTitle(title); //set title
        }
        alert.setMessage(message);

        //set listener for ok button
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            //Nothing to do here, the dialog only informs
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alert.show();
    }

    public static void savePref(Context context, String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The exact strings "true" and "false" are stored as booleans and must be read with
        // getBooleanPref. Reading them with getStringPref makes SharedPreferences throw a
        // ClassCastException.
        if (value.equals("true"))
            editor.putBoolean(key + keySuffix, true);
        else if(value.equals("false"))
            editor.putBoolean(key + keySuffix, false);
        else { //String value
            editor.putString(key + keySuffix, value);
        }
        // commit writes synchronously on the calling thread, so the value is on disk when this
        // returns; the success flag is ignored.
        editor.commit();
    }

    //Key and value are stored Base64-encoded twice
    public static void putEncodedPref(Context context, String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The stored key is the double-encoded key plus keySuffix, so only getDecodedPref with the
        // same plain key finds it again.
        editor.putString(encodeBase64(encodeBase64(key)) + keySuffix, encodeBase64(encodeBase64(value)));
        editor.commit();
    }


    public static void saveInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key + keySuffix, value);
        editor.commit();
    }

    public static String getStringPref(Context context, String key) {
        // A missing key yields the literal four-letter string "null", not a Java null, so callers
        // must compare against that text.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key + keySuffix, "null");
    }

    public static String getStringPrefOrDefault(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key + keySuffix, defValue);
    }

    public static String getDecodedPref(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The lookup rebuilds the key exactly as putEncodedPref does.
        String value = prefs.getString(encodeBase64(encodeBase64(key)) + keySuffix, ""); //Return blank not "null"
        // An empty string is returned undecoded; only stored values go through the two decodings
        // that reverse putEncodedPref.
        if (value.equals("")) { //Pref is blank, return it as is
            return value;
        } else{ //Else will decode and return
            return decodeBase64(decodeBase64(value));
        }

    }

    public static int getIntPref(Context context, String key, int defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(key + keySuffix, defValue);
    }

    public static int getStoredInt(Context context, String key) {
        // A missing key and a stored 0 are indistinguishable here.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key + keySuffix, 0); //0 is default val
    }

    public static Boolean getBooleanPref(Context context, String key, String defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The string default is converted by Boolean.parseBoolean: "true" in any letter case gives
        // true, and anything else, including null, gives false.
        return prefs.getBoolean(key + keySuffix, Boolean.parseBoolean(defValue)); //default is used when the key doesn't exist yet
    }

    //Check in device has internet/data connection available.
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network when this is null, for example in airplane mode, so the
        // method returns false.
        NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
        if (netInfo != null) {
            // A network still connecting also counts as available.
            return netInfo.isConnectedOrConnecting();
        } else { //null
            return false;
        }
    }

    //Get current date
    public static String formatCurrentDate(String pattern) {
        // Formatting uses the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern); //supply a Date pattern...Eg: "dd-MM-yyyy HH:mm:ss"
        Date date = new Date();
        return sdf.format(date);
    }

    //Find days,hours and min difference between ... the parameters must be in same format
    public static String formatTimeDifference(String pattern, String bigFormattedDate, String smallFormattedDate) throws ParseException {
        // Both strings must match this pattern, or parse throws ParseException to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        String dateStart = bigFormattedDate; //"11/03/14 09:29:58" // *** same for the format String below
        String dateStop = smallFormattedDate; //"11/03/14 09:33:43"

        Date d1 = null;
        Date d2 = null;

        d1 = sdf.parse(dateStart);
        d2 = sdf.parse(dateStop);

        //in milliseconds
        long diff = d1.getTime() - d2.getTime();

        // Example from the comments: 09:33:43 minus 09:29:58 is 225000 ms, giving 45 seconds, 3
        // minutes, 0 hours and 0 days.
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        // The plural is used only for values above 1, so the example above yields "0 day 0 hour 3
        // mins".
        String message = diffDays > 1 ? diffDays + " days " : diffDays + " day "; //If day is plural then add s
        message += diffHours > 1 ? diffHours + " hours " : diffHours + " hour ";
        message += diffMinutes > 1 ? diffMinutes + " mins" : diffMinutes + " min";

        return String.valueOf(message);
    }

    //Difference between two dates in milliseconds
    public static String formatTimeDifferenceMillis(String pattern, String bigFormattedDate, String smallFormattedDate) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat(pattern); //dd-MM-yyyy HH:mm:ss

        String dateStart = bigFormattedDate; //"11/03/14 09:29:58" // *** same for the format String below
        String dateStop = smallFormattedDate; //"11/03/14 09:33:43"

        Date d1 = null;
        Date d2 = null;

        d1 = sdf.parse(dateStart);
        d2 = sdf.parse(dateStop);

        //in milliseconds
        long diff = d1.getTime() - d2.getTime();
        // For the same example this returns "225000".
        return String.valueOf((diff)); //Result in millisecond...
    }

    public static String encodeBase64(String data) {
        try {
            byte[] dataBytes = data.getBytes("UTF-8");
            // Base64.DEFAULT adds line breaks, including a trailing newline, so the output is not
            // a single bare token.
            return Base64.encodeToString(dataBytes, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decodeBase64(String base64) {
        // Malformed input makes Base64.decode throw IllegalArgumentException, which is not caught
        // here.
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        String text = null;
        try {
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    public static int parseIntSafe(String value) {
        try {
            // Null, blank or non-numeric text, and values outside int range, all end up in the
            // catch and return 0. For example "12" gives 12 and "12a" gives 0.
            return Integer.parseInt(value);
        } catch (Error | Exception e) { //NumberFormatException e
            return 0; //Default value
        }
    }

    public static View getVisibleChild(AdapterView adapterView, int position) {
        // Only visible rows have child views; child 0 is the row at the first visible adapter
        // position.
        final int firstListItemPosition = adapterView.getFirstVisiblePosition();
        // Example: first visible position 10 with 5 children makes the last visible position 14.
        final int lastListItemPosition = firstListItemPosition + adapterView.getChildCount() - 1;
        // With that example, position 15 is off-screen and gives null.
        if (position < firstListItemPosition || position > lastListItemPosition) {
            return null;
        } else {
            // With that example, position 12 maps to child index 2.
            final int childIndex = position - firstListItemPosition;
            return adapterView.getChildAt(childIndex);
        }
    }

    public static void scrollToPosition(AbsListView mListView, int position) {
        // The cast works because every AbsListView is an AdapterView.
        View menuView = getVisibleChild((AdapterView) mListView, position);

        //Nothing to do if the item is already at the top, or the list can't scroll further down
        if (menuView != null && (menuView.getTop() == 0 || (menuView.getTop() > 0 && !mListView.canScrollVertically(1)))) {

        } else {
            // This replaces any scroll listener already set on the list. It stays installed
            // afterwards, so each later return to idle also re-selects position.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Once scrolling stops, setSelection places the row exactly, in case the
                        // smooth scroll ended short.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.setSelection(position);
                            }
                        });
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });

            // Handler() binds to the calling thread's Looper, so this method must run on a thread
            // that has one, normally the main thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Starts an animated scroll that aims to put the row at offset 0 from the top.
                    mListView.smoothScrollToPositionFromTop(position, 0);
                }
            });
        }
    }

    public static void showNotification(Context mContext, String title, String subTitle, int notiID, boolean isAutoCancel){
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O. Re-creating the same channel id on
        // later calls is allowed and keeps the single channel used by the builder below.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "Channel_01";
            CharSequence name = "Al Quran";
            String description = "Al Quran";
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(description);
            // The channel turns off vibration, the badge and sound, so high importance shows the
            // notification without alert noise.
            mChannel.enableVibration(false);
            mChannel.setShowBadge(false);
            mChannel.setSound(null, null);

            if (nm != null) {
                nm.createNotificationChannel(mChannel);
            }
        }

        //Click action
        Intent intent = new Intent(mContext, Receiver.class);
        intent.setAction("APP_OPEN");
        intent.putExtra("KEY", "value");

        // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending broadcast across calls and
        // replaces its extras each time.
        android.app.PendingIntent pendingIntent = android.app.PendingIntent.getBroadcast(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id must match the one created above for the notification to show on Android
        // O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext,"Channel_01")
                .setContentTitle(title)
                .setContentText(subTitle)
                .setStyle(new Notification.BigTextStyle().bigText(subTitle))
                .setSmallIcon(R.drawable.ic_launcher)
                .setPriority(Notification.PRIORITY_HIGH)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setSound(null)
                .setColor(mContext.getResources().getColor(R.color.colorPrimary))
                .setContentIntent(pendingIntent);

        if(isAutoCancel){
            // Auto-cancel mode makes it dismissible and removes it when tapped.
            builder.setOngoing(false);
            builder.setAutoCancel(true);
        }

        if (nm != null)
            nm.notify(notiID, builder.build());
    }

    public static void copyFile(File sourceFile, File destFile) throws IOException {
        // Try-with-resources closes both streams even when reading or writing fails. The
        // destination file is created or truncated first.
        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile)) {

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop; each pass writes only the bytes
            // actually read.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    public static void sendSms(Activity activity, Context context, String phoneNo, String msg) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // at least kitkat
            // From KitKat the composer is aimed at the default SMS app; with none set, only an
            // error toast is shown.
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setType("text/plain");
            // The smsto: URI carries the recipient, and the sms_body extra pre-fills the text.
            sendIntent.setData(Uri.parse("smsto:" + phoneNo));
            sendIntent.putExtra("sms_body", msg);

            if (defaultSmsPackageName != null) {
                sendIntent.setPackage(defaultSmsPackageName);
                activity.startActivity(sendIntent);
            } else {
                Toast.makeText(context, "Not found default messaging app!", Toast.LENGTH_SHORT).show();
            }
        } else { // android version lower than kitkat
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            // Older versions use the shared SMS/MMS MIME type with an address extra instead of a
            // URI.
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("address", phoneNo);
            smsIntent.putExtra("sms_body", msg);
            activity.startActivity(smsIntent);
        }
        // Shown after every branch, including the one where no messaging app was found.
        Toast.makeText(context, "Tap send button for sending SMS.", Toast.LENGTH_SHORT).show();
    }

}
