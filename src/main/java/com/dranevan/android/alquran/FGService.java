/*
 * Plays a playlist of audio tracks from a foreground service. The player and its state are exposed
 * as static fields and methods, so Receiver and other code can control playback without holding a
 * bound reference. onStartCommand stores the playlist and start index from its intent, may start a
 * track through playSong, and posts the media notification. playSong resets the single
 * MediaPlayer, chooses a local file or a remote URL, and prepares it asynchronously; the
 * completion listener from initPlayer then picks the next track. playbackStatus is a shared string
 * state read by the notification and togglePlayPause. Most control methods do nothing unless
 * serviceActive is true, the player exists and the playlist is not empty.
 */
package com.dranevan.android.alquran;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class FGService extends Service {

    /**
     * Set to the service in onCreate; every static method that shows a notification or saves a
     * preference needs onCreate to have run first.
     */
    public static Context context;
    /**
     * The one player shared by all static methods; onDestroy releases it and sets it to null.
     */
    public static MediaPlayer mediaPlayer;
    public static MediaSessionCompat mediaSession;
    /**
     * One map reused on every getPlaybackInfo call, so keys written while playing stay in it
     * afterwards.
     */
    public static HashMap<String, String> playbackInfo = new HashMap<>();
    /**
     * Set true in onStartCommand and false in stopPlayback; Receiver checks it before forwarding
     * notification buttons.
     */
    public static boolean serviceActive = false;
    /**
     * Holds one of "NotPlaying", "Loading", "Playing" or "Pause".
     */
    public static String playbackStatus = "NotPlaying";
    /**
     * Each entry maps songTitle, songUrl and songId; playSong splits songId on the underscore into
     * two parts.
     */
    public static ArrayList<HashMap<String, String>> playlist = new ArrayList<>();
    public static int currentIndex = 0;
    public static String currentTitle = "";
    /**
     * When both are set, the completion listener checks repeatOne first, so repeatOne wins over
     * shuffle.
     */
    public static boolean repeatOne = false;
    public static boolean shuffle = false;
    private IBinder binder = new LocalBinder();

    /**
     * Lets a client bound in the same process reach the instance methods, such as getPlaybackInfo.
     */
    public class LocalBinder extends Binder {
        FGService getService() {
            return FGService.this;
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The session supplies the token that the MediaStyle notification attaches.
        mediaSession = new MediaSessionCompat(context, "Tag");
        initPlayer();
    }

    public static void seekToProgress(int progress) {
        if (serviceActive && mediaPlayer != null && playlist.size() > 0) {
            // The progress value is turned into a millisecond position, using the current track
            // duration.
            mediaPlayer.seekTo(BanglaDigits.progressToPosition(progress, mediaPlayer.getDuration()));
        }
    }

    /**
     * Uses id 1, the same id passed to startForeground, so this replaces the foreground
     * notification in place.
     */
    public static void showNotification() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, buildNotification());
    }

    /**
     * Reads playlist.get(currentIndex), so it throws on an empty playlist or an index out of
     * range. The three broadcast PendingIntents share request code 1 but carry different actions,
     * so they stay distinct and do not overwrite each other.
     */
    public static Notification buildNotification() {
        createNotificationChannel2();
        currentTitle = playlist.get(currentIndex).get("songTitle");
        Intent activityIntent = new Intent(context, ActivityMain.class);
        activityIntent.putExtra("TASK", "OPEN_PLAYER");
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent previousIntent = new Intent(context, Receiver.class);
        previousIntent.setAction("ACTION_PREV");
        PendingIntent previousPendingIntent = PendingIntent.getBroadcast(context, 1, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent pauseIntent = new Intent(context, Receiver.class);
        pauseIntent.setAction("ACTION_PLAY");
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(context, 1, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent nextIntent = new Intent(context, Receiver.class);
        nextIntent.setAction("ACTION_NEXT");
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 1, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent exitIntent = new Intent(context, FGService.class);
        nextIntent.setAction("ACTION_NEXT");
        PendingIntent.getService(context, 0, exitIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // A Pause button is shown while loading or playing, otherwise a Play button. Both send
        // ACTION_PLAY, and togglePlayPause decides what that broadcast does.
        if (playbackStatus.equals("Loading") || playbackStatus.equals("Playing") || mediaPlayer.isPlaying()) {
            // Actions are added in the order Previous, Pause, Next, so compact indices 0, 1 and 2
            // show all three.
            return new NotificationCompat.Builder(context, "Player").setContentTitle("Al Quran Player").setContentText(currentTitle).setSmallIcon(R.drawable.ic_playlist).setContentIntent(contentIntent).setPriority(Notification.PRIORITY_DEFAULT).setOnlyAlertOnce(true).setSound(null).addAction(R.drawable.ic_prevsmall, "Previous", previousPendingIntent).addAction(R.drawable.ic_pausesmall, "Pause", pausePendingIntent).addAction(R.drawable.ic_nextsmall, "Next", nextPendingIntent).setStyle(new Notification.MediaStyle().setShowActionsInCompactView(0, 1, 2).setMediaSession(mediaSession.getSessionToken())).build();
        }
        return new NotificationCompat.Builder(context, "Player").setContentTitle("Al Quran Player").setContentText(currentTitle).setSmallIcon(R.drawable.ic_playlist).setContentIntent(contentIntent).setPriority(Notification.PRIORITY_DEFAULT).setOnlyAlertOnce(true).setSound(null).addAction(R.drawable.ic_prevsmall, "Previous", previousPendingIntent).addAction(R.drawable.ic_playsmall, "Play", pausePendingIntent).addAction(R.drawable.ic_nextsmall, "Next", nextPendingIntent).setStyle(new Notification.MediaStyle().setShowActionsInCompactView(0, 1, 2).setMediaSession(mediaSession.getSessionToken())).build();
    }

    public static void createNotificationChannel2() {
        // Channels exist only from API 26 on. Creating a channel with an id that already exists
        // does not make a second one, so calling this on every build is fine.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel("Player", "Al Quran Player", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationChannel.enableLights(false);
            notificationChannel.setSound(null, null);
            context.getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
        }
    }

    /**
     * A running player is paused. A "Pause" status resumes. Any other status, such as NotPlaying
     * after a failed load, restarts the current track through playSong. While Loading nothing
     * changes, but the notification is still refreshed.
     */
    public static void togglePlayPause() {
        if (serviceActive && mediaPlayer != null && playlist.size() > 0) {
            if (!playbackStatus.equals("Loading")) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playbackStatus = "Pause";
                } else if (playbackStatus.equals("Pause")) {
                    playbackStatus = "Playing";
                    mediaPlayer.start();
                } else {
                    playSong(currentIndex);
                }
            }
            showNotification();
        }
    }

    public static void playNext() {
        if (serviceActive && mediaPlayer != null && playlist.size() > 0) {
            int i = currentIndex;
            if (i < playlist.size() - 1) {
                // Wraps around: with 3 tracks, index 2 goes to 0.
                i++;
            } else {
                i = 0;
            }
            playSong(i);
        }
    }

    public static void playPrevious() {
        if (serviceActive && mediaPlayer != null && playlist.size() > 0) {
            int i = currentIndex;
            // Wraps backwards: with 5 tracks, index 0 goes to 5 - 1 = 4, and index 3 goes to 2.
            playSong((i > 0 ? i : playlist.size()) - 1);
        }
    }

    public static void fastForward() {
        if (serviceActive && mediaPlayer != null && playlist.size() > 0) {
            // Steps forward 5000 ms, clamped to the duration: at 58000 of 60000 the target is
            // 63000, so it seeks to 60000.
            int currentPosition = mediaPlayer.getCurrentPosition() + 5000;
            if (currentPosition <= mediaPlayer.getDuration()) {
                mediaPlayer.seekTo(currentPosition);
            } else {
                mediaPlayer.seekTo(mediaPlayer.getDuration());
            }
        }
    }

    public static void rewind() {
        if (serviceActive && mediaPlayer != null && playlist.size() > 0) {
            // Steps back 5000 ms, clamped at zero: at 3000 the target is -2000, so it seeks to 0.
            int currentPosition = mediaPlayer.getCurrentPosition() - 5000;
            if (currentPosition >= 0) {
                mediaPlayer.seekTo(currentPosition);
            } else {
                mediaPlayer.seekTo(0);
            }
        }
    }

    private void initPlayer() {
        // Created once per service instance; playSong calls reset() before each track instead of
        // making a new player.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                int nextSongIndex;
                // Completion is ignored once the status is NotPlaying, for example after a load
                // fails.
                if (!FGService.playbackStatus.equals("NotPlaying") && FGService.mediaPlayer != null && FGService.playlist.size() > 0) {
                    Random random = new Random();
                    if (FGService.currentIndex >= 0 && FGService.currentIndex < FGService.playlist.size()) {
                        if (FGService.repeatOne) {
                            nextSongIndex = FGService.currentIndex;
                        } else if (!FGService.shuffle) {
                            int i = FGService.currentIndex;
                            if (i < FGService.playlist.size() - 1) {
                                nextSongIndex = i + 1;
                            } else {
                                // At the last track without shuffle, playback wraps to the first
                                // track.
                                FGService.playSong(0);
                                return;
                            }
                        } else {
                            // Shuffle picks any index uniformly, and it may pick the current one
                            // again.
                            FGService.currentIndex = random.nextInt(FGService.playlist.size());
                            nextSongIndex = FGService.currentIndex;
                        }
                        FGService.playSong(nextSongIndex);
                    }
                }
            }
        });
    }

    public static void playSong(int songIndex) {
        // A negative index, or one not below the playlist size, is ignored and currentIndex stays
        // unchanged.
        if (serviceActive && mediaPlayer != null && playlist.size() > 0 && songIndex >= 0) {
            if (songIndex < playlist.size()) {
                currentIndex = songIndex;
                // The index is stored under currentSongIndex before loading begins, even if
                // loading later fails.
                AppUtils.saveInt(context, "currentSongIndex", currentIndex);
                String songTitle = playlist.get(songIndex).get("songTitle");
                try {
                    mediaPlayer.reset();
                    // reset() returns the player to Idle so setDataSource is legal again. The
                    // status stays Loading until getPlaybackInfo sees the player running, or
                    // until loading fails and it returns to NotPlaying, so a tap tries again.
                    playbackStatus = "Loading";
                    // songId "12_3" gives "12" and "3", and the code then checks for the relative
                    // path "12/3".
                    String sura = playlist.get(songIndex).get("songId").split("_")[0];
                    String file = playlist.get(songIndex).get("songId").split("_")[1];
                    File ok = new File(sura + "/" + file);
                    // A local file is played when it exists. Without one and without network, the
                    // status returns to NotPlaying and an error is shown. Otherwise songUrl is
                    // streamed and, with storage permission, a download may also start.
                    if (ok.exists()) {
                        mediaPlayer.setDataSource(context, Uri.parse(sura + "/" + file));
                        mediaPlayer.prepareAsync();
                    } else if (!AppUtils.isNetworkAvailable(context)) {
                        playbackStatus = "NotPlaying";
                        AppUtils.showInternetError(context);
                    } else {
                        mediaPlayer.setDataSource(playlist.get(songIndex).get("songUrl"));
                        mediaPlayer.prepareAsync();
                        if (AppUtils.hasStoragePermission(context)) {
                            BanglaDigits.prepareDownloads();
                            FileDownloadTask ref = new FileDownloadTask(new ProgressDialog(context), context, sura, file, "", true);
                            // The stored playlist info is split on the underscore. "AllSura" lists
                            // download only when downloadSura is true (default false); other lists
                            // download when downloadIat is true (default true).
                            String[] url_split = AppUtils.getStringPrefOrDefault(context, "currentPalyListinfo", "_").split("_");
                            if (url_split[0].equals("AllSura")) {
                                if (AppUtils.getBooleanPref(context, "downloadSura", "false")) {
                                    ref.execute(playlist.get(songIndex).get("songUrl"));
                                }
                            } else if (AppUtils.getBooleanPref(context, "downloadIat", "true")) {
                                ref.execute(playlist.get(songIndex).get("songUrl"));
                            }
                        }
                    }
                } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                    // A failed data source or prepare goes back to NotPlaying, so the next
                    // togglePlayPause calls playSong again.
                    playbackStatus = "NotPlaying";
                }
                // Playback starts only once asynchronous preparation has finished.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false makes MediaPlayer call the completion listener after an
                        // error. That listener then moves on by the repeat and shuffle rules.
                        return false;
                    }
                });
                if (serviceActive) {
                    showNotification();
                }
            }
        }
    }

    /**
     * Pauses rather than stops, and clears serviceActive so static controls and Receiver ignore
     * later commands. It also writes appCreateFromNotification as false, which Receiver reads to
     * decide how to open the app.
     */
    public void stopPlayback() {
        AppUtils.savePref(context, "appCreateFromNotification", "false");
        mediaPlayer.pause();
        playbackStatus = "Pause";
        serviceActive = false;
        stopForeground(true);
        stopSelf();
    }

    /**
     * Duration, position and progress are refreshed only while the player runs. When paused, the
     * map keeps the values from the last call made while playing. The status is written once at
     * the start and again inside the check, so it reflects the promotion to Playing.
     */
    public HashMap<String, String> getPlaybackInfo() {
        String totalDuration;
        String currentDuration;
        int progress;
        playbackInfo.put("songIndex", currentIndex + "");
        playbackInfo.put("status", playbackStatus);
        try {
            if (mediaPlayer != null && playlist.size() > 0) {
                if (mediaPlayer.isPlaying()) {
                    playbackStatus = "Playing";
                    long totalDurationInMilliseconds = mediaPlayer.getDuration();
                    long currentDurationInMilliseconds = mediaPlayer.getCurrentPosition();
                    totalDuration = BanglaDigits.formatDuration(totalDurationInMilliseconds);
                    currentDuration = BanglaDigits.formatDuration(currentDurationInMilliseconds);
                    // Progress is computed from the position and duration by
                    // BanglaDigits.calculateProgress.
                    progress = BanglaDigits.calculateProgress(currentDurationInMilliseconds, totalDurationInMilliseconds);
                    playbackInfo.put("totalDuration", totalDuration);
                    playbackInfo.put("currentDuration", currentDuration);
                    playbackInfo.put("progress", progress + "");
                    playbackInfo.put("status", playbackStatus);
                    playbackInfo.put("songTitle", playlist.get(currentIndex).get("songTitle"));
                } else {
                    playbackInfo.put("status", playbackStatus);
                    playbackInfo.put("songTitle", playlist.get(currentIndex).get("songTitle"));
                }
            }
        } catch (NullPointerException e) {
        }
        return playbackInfo;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceActive = true;
        // The start intent carries the playlist (inputExtra1) and the start index (inputExtra2,
        // default 0). An index of -1 loads the list without playing, at its first track.
        playlist = (ArrayList) intent.getSerializableExtra("inputExtra1");
        currentIndex = intent.getIntExtra("inputExtra2", 0);
        if (currentIndex != -1) {
            playSong(currentIndex);
        } else {
            currentIndex = 0;
        }
        // Called after playSong; buildNotification reads the playlist entry at currentIndex, so
        // the playlist extra must not be empty.
        startForeground(1, buildNotification());
        // START_NOT_STICKY: the system does not recreate the service after killing it, so the
        // intent here is not null.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding stops playback and the service. Returning true asks the system to call
        // onRebind when a client binds again.
        stopPlayback();
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopPlayback runs before release because it still calls pause() on the player.
        stopPlayback();
        mediaPlayer.release();
        mediaPlayer = null;
        mediaSession.release();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task stops playback and the service.
        stopPlayback();
    }
}
