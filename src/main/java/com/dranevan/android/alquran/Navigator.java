/*
 * Static helpers that build playlists for FGService, manage the audio folders on external storage,
 * and carry out the settings' actions: ad hiding, purchases, support links and a thanks message. A
 * playlist is a list of maps holding songTitle, songId and songUrl, made by track from
 * ActivityMain's sura, para and verse arrays; preparePlaylist can also start playback. Several
 * helpers write to ActivityMain's static views, so they need that activity to have been created
 * first.
 */
package com.dranevan.android.alquran;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import billing.BillingService;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Playlists, audio folders, the header and the settings' actions.
 */
public final class Navigator {

    //Folders under the app folder; deleteCache's codes 3 to 6 name them in this order
    static String[] audioFolders = {"sura", "arbi", "bangla", "english"};

    /**
     * Collapsing removes the header from the layout entirely rather than only making it invisible.
     */
    public static void setCollapsed(boolean collapsed) {
        ActivityMain.header.setVisibility(collapsed ? View.GONE : View.VISIBLE);
    }

    //Folder paths hold no "_", since a track's songId is folder_file
    static File getFolder(String name) {
        return new File(Environment.getExternalStorageDirectory(), "AlQuran/" + name);
    }

    //The "audioServer" preference, or the string resource pointing at this machine
    static String getAudioServer(Context context) {
        return AppUtils.getStringPrefOrDefault(context, "audioServer", context.getString(R.string.audioServer));
    }

    /**
     * Example: folder path F and file "12" give songId "F_12" and a songUrl ending in "12.mp3".
     */
    static HashMap<String, String> track(String title, String folder, String file, String url) {
        HashMap<String, String> song = new HashMap<>();
        song.put("songTitle", title);
        song.put("songId", folder + "_" + file);
        song.put("songUrl", url + file + ".mp3");
        return song;
    }

    /**
     * Verse tracks of one sura or para (id is 1-based), of the bookmarks, or of every verse for
     * any other type. start is the global number of the verse to begin at; "0" or a number not
     * in the list begins at the first.
     */
    public static ArrayList<HashMap<String, String>> preparePlaylist(Context context, String type, String id, String start, boolean play) {
        int number = AppUtils.parseIntSafe(id);
        int first = 0;
        int end = 6236;
        // For example, a sura record with field 10 equal to 7 and field 3 equal to 286 covers
        // indexes 7 to 292, because end is exclusive.
        if (type.equals("sura")) {
            String[] sura = ActivityMain.suraList[number - 1].split("#");
            first = AppUtils.parseIntSafe(sura[10]);
            end = first + AppUtils.parseIntSafe(sura[3]);
        } else if (type.equals("para")) {
            first = AppUtils.parseIntSafe(ActivityMain.paraList[number - 1].split("_")[0]);
            if (number < 30) end = AppUtils.parseIntSafe(ActivityMain.paraList[number].split("_")[0]);
        }

        // The chosen audio set, "arbi" by default, names both the local folder and the server
        // path.
        String iatAudio = AppUtils.getStringPrefOrDefault(context, "iatAudio", "arbi");
        String folder = getFolder(iatAudio).getPath();
        String url = getAudioServer(context) + iatAudio + "/";
        String bookmarks = AppUtils.getStringPref(context, "BookmarkList");

        ArrayList<HashMap<String, String>> playlist = new ArrayList<>();
        int startIndex = 0;
        for (int i = first; i < end; i++) {
            String[] verse = ActivityMain.verseList[i].split("#");
            // Bookmarks match on the whole <n> token, so verse 1 is not taken for verse 12.
            if (type.equals("bookmark") && !bookmarks.contains("<" + verse[0] + ">")) continue;
            if (verse[0].equals(start)) startIndex = playlist.size();
            String suraName = ActivityMain.suraList[AppUtils.parseIntSafe(verse[1]) - 1].split("#")[1];
            // The title is the sura name, a fixed label and the ayah number in localized digits.
            playlist.add(track(suraName + " \u0986\u09df\u09be\u09a4 " + JIServiceNotification.localizeDigits(verse[2]), folder, verse[0], url));
        }

        // The saved record is type_id_start, for example "sura_2_8" for sura 2 started at global
        // verse 8.
        AppUtils.savePref(context, "currentPalyListinfo", type + "_" + id + "_" + start);
        // startIndex is the playlist position of the start verse, which can differ from its global
        // number on a bookmark or para list.
        if (play) ActivityMain.playSong(playlist, startIndex);
        return playlist;
    }

    //The 114 suras, each as one track
    public static ArrayList<HashMap<String, String>> getAllSuraPlaylist(Context context) {
        // Each sura's number is the file name, so its songId is the sura folder path, "_" and the
        // number.
        String folder = getFolder("sura").getPath();
        String url = getAudioServer(context) + "sura/";
        ArrayList<HashMap<String, String>> playlist = new ArrayList<>();
        for (String record : ActivityMain.suraList) {
            String[] sura = record.split("#");
            playlist.add(track(JIServiceNotification.localizeDigits(sura[0]) + ". " + sura[1], folder, sura[0], url));
        }
        AppUtils.savePref(context, "currentPalyListinfo", "AllSura_0_0");
        return playlist;
    }

    /**
     * Children are deleted first, since File.delete cannot remove a directory that still has
     * entries.
     */
    static void deleteFiles(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) deleteFiles(child);
        }
        file.delete();
    }

    public static void deleteAllCache() {
        // The empty name gives the AlQuran folder itself, so this removes that folder along with
        // everything in it.
        deleteFiles(getFolder(""));
    }

    //type 3 sura, 4 arbi, 5 bangla, 6 english: empties that audio folder
    public static void deleteCache(Context context, int type) {
        // The folder itself stays and only its contents go; a type outside 3 to 6 falls outside
        // the array.
        File[] files = getFolder(audioFolders[type - 3]).listFiles();
        if (files != null) {
            for (File file : files) deleteFiles(file);
        }
    }

    public static void setAdsHidden(Context context, boolean hidden) {
        // The flag is stored as the text "true" or "false", which onCreate reads back through
        // getBooleanPref.
        AppUtils.savePref(context, "adsHidden", "" + hidden);
        ActivityMain.adView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Only a paid answer of the billing service sets the status; "noads" then hides the ads and
     * "thanksbysms" sends the thanks.
     */
    public static void startPurchase(Activity activity, Context context, String productId) {
        // Any product other than noads sends its id as the thanks text.
        if (BillingService.purchase(activity, productId)) {
            AppUtils.putEncodedPref(context, "status", "ACTIVE");
            if (productId.equals("noads")) {
                setAdsHidden(context, true);
            } else {
                sendThanks(context, productId);
            }
        } else {
            AppUtils.showAlert(context, "", "The purchase was not completed.");
        }
    }

    public static void showSupportOptions(final Activity activity, Context context) {
        // The store page address is built from the package name; item 0 opens it in a viewer, and
        // item 1 shares it as plain text through a chooser.
        final String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        new AlertDialog.Builder(activity)
                .setTitle("Support")
                .setItems(new String[]{"Rate this app", "Share this app"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        } else {
                            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
                            activity.startActivity(Intent.createChooser(share, "Share this app"));
                        }
                    }
                })
                .show();
    }

    /**
     * Posts the type as text to the "thanksUrl" preference, or the string resource pointing at
     * this machine, off the main thread. The answer is shown on the main thread.
     */
    public static void sendThanks(final Context context, String type) {
        // OkHttp runs its callbacks off the main thread, so every dialog is posted through this
        // main-looper handler.
        final Handler handler = new Handler(Looper.getMainLooper());
        String url = AppUtils.getStringPrefOrDefault(context, "thanksUrl", context.getString(R.string.thanksUrl));
        Request request = new Request.Builder().url(url).post(RequestBody.create(type, MediaType.get("text/plain; charset=UTF-8"))).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showInternetError(context);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean done = response.isSuccessful();
                // The body is read on the callback thread before posting, since the response
                // cannot be read later from the main thread.
                final String answer = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            AppUtils.showAlert(context, "Thanks", answer);
                        } else {
                            AppUtils.showInternetError(context);
                        }
                    }
                });
            }
        });
    }
}
