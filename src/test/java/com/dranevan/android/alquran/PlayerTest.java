/*
 * Exercises audio playback through the real screens and a Robolectric-built FGService, whose
 * static fields hold the playlist, current index, status and player. setUp clears that shared
 * state, points external storage at a temporary folder and gives every media source a 60-second
 * duration. It then binds the activity to the same service instance that the tests start by hand.
 * Helpers drain the recorded service starts, deliver the last one to FGService with startCommand
 * and advance the main looper one second so the panel updates. The tests then check the panel,
 * notification, broadcast controls, playlist page, completion rules, downloads and Bangla time
 * formatting.
 */
package com.dranevan.android.alquran;

import static com.dranevan.android.alquran.FGService.currentIndex;
import static com.dranevan.android.alquran.FGService.mediaPlayer;
import static com.dranevan.android.alquran.FGService.playSong;
import static com.dranevan.android.alquran.FGService.playbackStatus;
import static com.dranevan.android.alquran.FGService.playlist;
import static com.dranevan.android.alquran.FGService.repeatOne;
import static com.dranevan.android.alquran.FGService.serviceActive;
import static com.dranevan.android.alquran.FGService.shuffle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Playing: playlists, the player panel, the service, its notification and downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    ActivityMain main;
    ShadowApplication app;
    ServiceController<FGService> fg;

    @Before
    public void setUp() {
        // These are static, so they are reset here rather than left from whatever ran before.
        serviceActive = repeatOne = shuffle = false;
        playlist.clear();
        ActivityMain.service = null;
        ActivityMain.songIndex = -1;
        //Track ids are folder_file: a path without "_"
        ShadowEnvironment.setExternalStorageDirectory(folder.getRoot().toPath());
        // MediaInfo(60000, 0) gives every source a 60000 ms duration and no preparation delay,
        // which the time and seek checks rely on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        main = App.start(new Intent());
        app = shadowOf(RuntimeEnvironment.getApplication());
        fg = Robolectric.buildService(FGService.class).create();
        // Binding to FGService now returns this instance's binder, so the activity and the tests
        // act on one service.
        app.setComponentNameAndServiceForBindService(new ComponentName(main, FGService.class), fg.get().onBind(null));
    }

    GridView grid() {
        return main.findViewById(R.id.gridView);
    }

    void click(int id) {
        main.findViewById(id).performClick();
        App.idle();
    }

    void tap(int position) {
        grid().getAdapter().getView(position, null, grid()).performClick();
        App.idle();
    }

    //The last for FGService (binding records one too)
    Intent started() {
        // Every recorded start is consumed, so a later call sees only starts made after this one.
        Intent i, last = null;
        while ((i = app.getNextStartedService()) != null) {
            if (i.getComponent().getClassName().endsWith("FGService")) last = i;
        }
        return last;
    }

    //Runs the start, then one poll of the panel
    Intent run() {
        // Nothing plays until the recorded start reaches fg. The one-second tick then lets the
        // panel's periodic update run once, which is why the time reads 1 s of 60.
        Intent i = started();
        fg.withIntent(i).startCommand(0, 1);
        tick();
        return i;
    }

    void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    void playAll() {
        // Tapping row 0 on the home page opens the first sura, whose play-all button builds that
        // sura's playlist.
        tap(0);
        ActivityMain.playAllButton.performClick();
        run();
    }

    String text(int id) {
        return main.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void playAllPlaysTheSuraWithPanelAndNotification() {
        playAll();
        // The first sura's playlist is expected to hold seven tracks and start at index 0, with
        // notification 1 offering Previous, Pause and Next.
        assertEquals(7, playlist.size());
        assertEquals(0, currentIndex);
        assertTrue(mediaPlayer.isPlaying());
        Notification n = shadowOf((NotificationManager) main.getSystemService("notification")).getNotification(1);
        assertEquals("Previous Pause Next", n.actions[0].title + " " + n.actions[1].title + " " + n.actions[2].title);
        assertTrue(main.findViewById(R.id.player_panel).isShown());
        assertEquals(playlist.get(0).get("songTitle"), text(R.id.txv_songtitle));
        assertEquals("০:০১ / ১:০০", text(R.id.txv_time));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActivityMain.class.getName(), open.getComponent().getClassName());
        // Delivering the notification's saved intent to the running activity is expected to switch
        // to the playlist page.
        App.controller.newIntent(open);
        App.idle();
        assertTrue(App.page() instanceof PlaylistFragment);
    }

    @Test
    public void aVerseAutoplaysUnlessOffAndPlaysWhenTapped() {
        // Opening sura index 2 at item 10 is expected to start FGService with index 2 while
        // autoPlay is on, and not to start it at all once autoPlay is false.
        SuraListAdapter.open(new QuranListFragment(), "sura", 2, 10);
        App.idle();
        assertEquals(2, started().getIntExtra("inputExtra2", -1));
        AppUtils.savePref(main, "autoPlay", "false");
        SuraListAdapter.open(new QuranListFragment(), "sura", 2, 10);
        App.idle();
        assertNull(started());
        tap(4);
        // Tapping verse row 4 plays track 4 and highlights that row.
        assertEquals(4, run().getIntExtra("inputExtra2", -1));
        assertEquals(4, QuranListFragment.adapter.highlightPosition);
    }

    //Next and previous wrap; seeks stop at the ends
    @Test
    public void panelAndNotificationButtonsDriveTheService() {
        playAll();
        // Pairs of action and expected result: strings compare with playbackStatus, numbers with
        // currentIndex. Play toggles between Playing and Pause from either the panel or a
        // broadcast. Next goes from 0 to 1 and previous from 1 to 0; previous from 0 wraps to 6 of
        // the seven tracks, and next from 6 wraps to 0.
        Object[] steps = {R.id.btn_play, "Pause", "ACTION_PLAY", "Playing", "ACTION_PLAY", "Pause", R.id.btn_play, "Playing",
                R.id.btn_next, 1, "ACTION_PREV", 0, R.id.btn_prev, 6, "ACTION_NEXT", 0};
        for (int i = 0; i < steps.length; i += 2) {
            if (steps[i] instanceof String) main.sendBroadcast(new Intent(main, Receiver.class).setAction((String) steps[i]));
            else main.findViewById((Integer) steps[i]).performClick();
            tick();
            assertEquals(steps[i + 1], steps[i + 1] instanceof String ? playbackStatus : currentIndex);
        }
        // Triples of button, start position and expected seek: forward from 58000 stops at the
        // 60000 duration, and rewind from 3000 stops at 0.
        int[] seeks = {R.id.btn_forward, 58000, 60000, R.id.btn_rewind, 3000, 0};
        for (int i = 0; i < seeks.length; i += 3) {
            shadowOf(mediaPlayer).setCurrentPosition(seeks[i + 1]);
            main.findViewById(seeks[i]).performClick();
            assertEquals(seeks[i + 2], shadowOf(mediaPlayer).getPendingSeek());
        }
    }

    //The service's list while it runs, else the saved one or all suras
    @Test
    public void playlistPageListsTheServiceOrSavedList() {
        click(R.id.tab_playlist);
        // With no service playing, the page lists 117 rows; tapping row 5 plays track 5.
        assertEquals(117, grid().getCount());
        grid().performItemClick(null, 5, 5);
        assertEquals(5, run().getIntExtra("inputExtra2", -1));
        AppUtils.savePref(main, "currentPalyListinfo", "sura_1_0");
        click(R.id.tab_playlist);
        // While the service runs, its list wins over the saved "sura_1_0" one, and track 5 stays
        // highlighted.
        assertEquals(117, grid().getCount());
        assertEquals(5, PlaylistFragment.adapter.highlightPosition);
        MediaPlayer player = mediaPlayer;
        // Destroying the service releases its player, after which the page falls back to the saved
        // list of 10 rows.
        fg.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        click(R.id.tab_playlist);
        assertEquals(10, grid().getCount());
    }

    //-1 loads the list at its first track without playing
    @Test
    public void aStartAtMinusOneOnlyLoads() {
        // inputExtra1 carries a playlist prepared for sura "1" from "0", and inputExtra2 carries
        // the start index.
        fg.withIntent(new Intent().putExtra("inputExtra1", Navigator.preparePlaylist(main, "sura", "1", "0", false)).putExtra("inputExtra2", -1)).startCommand(0, 1);
        assertEquals(0, currentIndex);
        assertTrue(!mediaPlayer.isPlaying());
    }

    //Offline with no saved copy, or a source that fails: a tap tries again
    @Test
    public void aTrackThatCannotLoadIsNotLeftLoading() {
        ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // With no active network and no saved file, play all is expected to toast the connection
        // error and leave the status NotPlaying.
        playAll();
        assertEquals("Internet connection Error!", ShadowToast.getTextOfLatestToast());
        assertEquals("NotPlaying", playbackStatus);
        shadowOf(network).setActiveNetworkInfo(online);
        // Back online, the first track's URL now fails to load with IOException, and tapping play
        // again is expected to leave the status NotPlaying.
        ShadowMediaPlayer.addException(DataSource.toDataSource(playlist.get(0).get("songUrl")), new IOException());
        click(R.id.btn_play);
        assertEquals("NotPlaying", playbackStatus);
    }

    //Repeat one wins over shuffle; the last wraps to 0
    @Test
    public void completionRepeatsShufflesOrMovesOn() {
        playAll();
        click(R.id.tgl_repeat);
        click(R.id.tgl_shuffle);
        assertTrue(repeatOne && shuffle);
        // With repeat and shuffle both on, finishing track 3 replays 3. Shuffle alone picks some
        // index within the seven tracks, and with neither on, 3 moves to 4 and 6 wraps to 0.
        assertEquals(3, complete(3));
        click(R.id.tgl_repeat);
        assertTrue(complete(3) < 7);
        click(R.id.tgl_shuffle);
        assertEquals(4, complete(3));
        assertEquals(0, complete(6));
    }

    /**
     * Plays index, fires the player's completion listener, checks that playback continued and
     * returns the index the service moved to.
     */
    int complete(int index) {
        playSong(index);
        shadowOf(mediaPlayer).invokeCompletionListener();
        App.idle();
        assertTrue(mediaPlayer.isPlaying());
        return currentIndex;
    }

    //Saved per "downloadIat", "downloadSura"; a saved track plays from its file
    @Test
    public void streamingSavesTheTrackPerSettings() throws Exception {
        app.grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        MockWebServer server = server(200, 200);
        // Tracks are requested from the mock server, as the request paths below confirm.
        AppUtils.savePref(main, "audioServer", server.url("/").toString());
        AppUtils.savePref(main, "downloadIat", "false");
        playAll();
        AppUtils.savePref(main, "downloadIat", "true");
        click(R.id.btn_next);
        File file = saved("arbi", "2");
        // The first request taken is for track 2, so track 1 was not fetched while downloadIat was
        // false.
        assertEquals("/arbi/2.mp3", server.takeRequest().getPath());
        playSong(1);
        // Once saved, track index 1, the second track, plays from the file path rather than the
        // URL.
        assertEquals(file.getPath(), shadowOf(mediaPlayer).getSourceUri().toString());
        // Switching to the all-suras playlist makes the next track save under "sura" once
        // downloadSura is true.
        ActivityMain.playSong(Navigator.getAllSuraPlaylist(main), 0);
        run();
        AppUtils.savePref(main, "downloadSura", "true");
        click(R.id.btn_next);
        saved("sura", "2");
        assertEquals("/sura/2.mp3", server.takeRequest().getPath());
    }

    //Answers "mp3" with these codes
    MockWebServer server(int... codes) throws Exception {
        MockWebServer server = new MockWebServer();
        // Each queued response answers one request, in order, with the three-byte body "mp3",
        // which is why saved files must be 3 bytes long.
        for (int code : codes) server.enqueue(new MockResponse().setResponseCode(code).setBody("mp3"));
        server.start();
        return server;
    }

    File saved(String name, String n) throws InterruptedException {
        File file = new File(Navigator.getFolder(name), n);
        // The download runs in the background, so the file is polled up to 200 times at 50 ms, 10
        // s in all.
        for (int i = 0; i < 200 && !file.exists(); i++) Thread.sleep(50);
        assertEquals(3, file.length());
        return file;
    }

    @Test
    public void timeAndProgressInBanglaDigits() {
        // 75000 ms is 1 min 15 s, and 30000 of 60000 is 50 percent. A zero duration gives 0 rather
        // than dividing by zero, and 50 percent of 60000 maps back to 30000.
        assertEquals("১:১৫", BanglaDigits.formatDuration(75000));
        assertEquals(50, BanglaDigits.calculateProgress(30000, 60000));
        assertEquals(0, BanglaDigits.calculateProgress(30000, 0));
        assertEquals(30000, BanglaDigits.progressToPosition(50, 60000));
    }

    @Test
    public void aFailedDownloadLeavesNoFile() throws Exception {
        MockWebServer server = server(404);
        File dir = folder.newFolder("audio");
        // get waits up to 10 s for the task; the 404 must leave the folder empty and show the
        // error toast.
        new FileDownloadTask(new ProgressDialog(main), main, dir.getPath(), "1", "", false).execute(server.url("/").toString()).get(10, TimeUnit.SECONDS);
        App.idle();
        assertEquals(0, dir.list().length);
        assertEquals("Error ! Please, Try again", ShadowToast.getTextOfLatestToast());
    }
}
