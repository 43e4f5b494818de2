package com.dranevan.android.alquran;

import java.util.Locale;

/**
 * Player time and progress arithmetic, shown in Bangla digits.
 */
public final class BanglaDigits {

    //Example: 75000 ms gives "১:১৫"
    public static String formatDuration(long milliseconds) {
        long seconds = milliseconds / 1000;
        return JIServiceNotification.localizeDigits(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
    }

    //Percent of the track played; a track of no length gives 0
    public static int calculateProgress(long currentMilliseconds, long totalMilliseconds) {
        return totalMilliseconds > 0 ? (int) (currentMilliseconds * 100.0 / totalMilliseconds) : 0;
    }

    public static int progressToPosition(int progress, int totalMilliseconds) {
        return (int) (totalMilliseconds * (progress / 100.0));
    }

    //Makes the audio folders that FileDownloadTask writes into
    public static void prepareDownloads() {
        for (String name : Navigator.audioFolders) {
            Navigator.getFolder(name).mkdirs();
        }
    }
}
