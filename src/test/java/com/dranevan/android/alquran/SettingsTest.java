/*
 * Tests for the settings page, opened in the @Before step through menu item 4 of a freshly started
 * ActivityMain. External storage is pointed at a temporary folder before the start, so cache
 * folders are made and deleted there. find() and click() act on the preferences of whichever
 * PreferenceFragment is shown, and click() calls each preference's listener directly.
 * BillingService keeps a static paid flag, so @After resets it; otherwise one test's paid answer
 * would carry into the next. The network tests read answers with await(), which polls the main
 * looper.
 */
package com.dranevan.android.alquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

import billing.BillingService;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The settings page, opened from the menu as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    ActivityMain main;

    @Before
    public void openSettings() {
        // This must run before App.start so the started activity already sees the temporary root.
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        main = App.start(new Intent());
        shadowOf(main).clickMenuItem(4);
        App.idle();
    }

    @After
    public void unpaid() {
        BillingService.setAnswerPaid(false);
    }

    static Preference find(String key) {
        return ((PreferenceFragment) App.page()).findPreference(key);
    }

    static void click(String key) {
        // The listener is passed the same preference it belongs to, as a real click would pass it.
        find(key).getOnPreferenceClickListener().onPreferenceClick(find(key));
        App.idle();
    }

    static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    //The answer comes on okhttp's thread and is posted to the main looper
    static void await(String expected, Callable<CharSequence> shown) throws Exception {
        // The loop polls up to 50 times at 100 ms, about 5 seconds, running posted work between
        // checks. A value that never appears fails the final assert, which reports what was last
        // shown.
        for (int i = 0; i < 50 && !expected.equals(shown.call()); i++) {
            Thread.sleep(100);
            App.idle();
        }
        assertEquals(expected, shown.call());
    }

    @Test
    public void cacheButtonsEmptyTheirOwnFolder() throws Exception {
        String[] keys = {"deleteCacheSura", "deleteCacheArbi", "deleteCacheBangla", "deleteCacheEnglish"};
        File[] folders = new File[4];
        for (int i = 0; i < 4; i++) {
            folders[i] = Navigator.getFolder(Navigator.audioFolders[i]);
            // Both calls must succeed, so each folder starts out new with exactly one file.
            assertTrue(folders[i].mkdirs() && new File(folders[i], "1.mp3").createNewFile());
        }
        for (int i = 0; i < 4; i++) {
            click(keys[i]);
            for (int j = 0; j < 4; j++) {
                // Each button empties only its own folder. After the second key, folders 0 and 1
                // hold 0 files and folders 2 and 3 still hold 1. The message names the key and
                // folder that failed.
                assertEquals(keys[i] + " " + j, j <= i ? 0 : 1, folders[j].list().length);
            }
        }
        assertTrue(new File(folders[0], "2.mp3").createNewFile());
        // deleteCacheAll removes the whole root folder, including the file added to folder 0 just
        // before.
        click("deleteCacheAll");
        assertTrue(!Navigator.getFolder("").exists());
        assertEquals("All files and folders are deleted !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verseAudioSettingChoosesFolderAndUrl() {
        ((ListPreference) find("iatAudio_v1")).setValue("bangla");
        String folder = Navigator.getFolder("bangla").getPath() + "_";
        for (HashMap<String, String> track : Navigator.preparePlaylist(main, "sura", "1", "0", false)) {
            // Each track's URL has a /bangla/ path, and its id starts with the bangla folder path
            // followed by '_'.
            assertTrue(track.get("songUrl"), track.get("songUrl").contains("/bangla/"));
            assertTrue(track.get("songId"), track.get("songId").startsWith(folder));
        }
    }

    @Test
    public void hideAdsNeedsNetworkAndPaidStatus() {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the purchase is refused before billing is asked. The saved info
        // is put back afterwards for the next steps.
        shadowOf(cm).setActiveNetworkInfo(null);
        click("hideAds");
        assertTrue(alert().startsWith("Need internet connection"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        click("hideAds");
        // The billing stub answers unpaid by default, so the status preference stays empty and the
        // ad stays visible.
        assertEquals("The purchase was not completed.", alert());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertEquals("", AppUtils.getDecodedPref(main, "status"));

        BillingService.setAnswerPaid(true);
        click("hideAds");
        assertEquals("ACTIVE", AppUtils.getDecodedPref(main, "status"));
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        // A newly started activity also hides the ad, so the saved ACTIVE status is read when the
        // activity starts.
        assertEquals(View.GONE, App.start(new Intent()).findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void supportOffersRateAndShare() {
        String[] actions = {Intent.ACTION_VIEW, Intent.ACTION_SEND};
        for (int i = 0; i < 2; i++) {
            click("supporttodev");
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            Intent intent = shadowOf(main).getNextStartedActivity();
            // The share item comes wrapped in a chooser. Its EXTRA_INTENT holds the ACTION_SEND
            // intent that is checked.
            if (i == 1) {
                assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(actions[i], intent.getAction());
            assertTrue(intent.toUri(0).contains(main.getPackageName()));
        }
    }

    @Test
    public void thanksPostsToServerWhenActive() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        AppUtils.savePref(main, "thanksUrl", server.url("/thanks").toString());
        click("thankstodev");
        // Without ACTIVE status the click only shows this alert. The request count of 2 at the end
        // shows it sent nothing.
        assertEquals("The purchase was not completed.", alert());

        AppUtils.putEncodedPref(main, "status", "ACTIVE");
        server.enqueue(new MockResponse().setBody("Thank you!"));
        click("thankstodev");
        // The POST body is the plain text thanksbyonline, and the server's reply text is shown in
        // an alert.
        assertEquals("thanksbyonline", server.takeRequest(5, SECONDS).getBody().readUtf8());
        await("Thank you!", SettingsTest::alert);

        server.enqueue(new MockResponse().setResponseCode(500));
        click("thankstodev");
        // Waiting for the request to reach the server makes sure the 500 answer is on its way
        // before the toast is polled.
        server.takeRequest(5, SECONDS);
        await("Internet connection Error!", ShadowToast::getTextOfLatestToast);
        assertEquals(2, server.getRequestCount());
        server.shutdown();
    }
}
