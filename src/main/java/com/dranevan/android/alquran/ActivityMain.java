/*
 * Hosts every page of the app in one container and keeps, in static fields, the lists, views and
 * player state that pages and helpers use without holding a reference to the activity. onCreate
 * loads the sura and para arrays, numbers all verses into verseList, and wires the search box,
 * tabs and player controls. It then opens the first page from the launching intent. Pages change
 * only through showFragment, which removes the shown page before adding the new one. Playback runs
 * in FGService: playSong starts and binds it, and once it is bound, poller reads its info every
 * second to refresh the player panel and move the playlist or reading list to the current track.
 */
package com.dranevan.android.alquran;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The one screen of the app: header, tabs, the page container, the player panel and the ad
 * banner. Pages reach it through the static members below.
 */
public class ActivityMain extends Activity {

    /**
     * These stay null until onCreate has run, and every static helper below dereferences them, so
     * none of those helpers may be called earlier.
     */
    public static ActivityMain mainActivity;
    public static Context mainContext;
    /**
     * Sura records split on "#": field 0 is the sura number, 1 its name, 3 its verse count and 4
     * the text shown in brackets; Navigator reads field 10 as the 0-based index of the sura's
     * first verse in verseList.
     */
    public static String[] suraList;
    /**
     * Para records split on "_", and field 0 is the 0-based verseList index of the para's first
     * verse.
     */
    public static String[] paraList;
    // One record a verse, "global#sura#ayah", global running from 1 to 6236.
    public static String[] verseList;
    // The page shown last, registered by its own onResume(), and the arguments it was opened with.
    public static Fragment currentFragment;
    /**
     * onBackPressed passes currentFragment and these arguments back to showFragment to leave the
     * settings page.
     */
    public static Bundle currentArguments;
    // Options menu items: sura info, names of Allah, previous, next, settings.
    public static boolean[] menuVisibility = new boolean[5];
    public static Button playAllButton;
    public static PlayerPanel playerPanel;

    static View header;
    static TextView subtitleView;
    static EditText searchBox;
    static Button scrollTopButton;
    static View adView;
    static TextView[] tabs;
    /**
     * These tell the poller which page to move when the track changes: playerMode for the
     * playlist, readingPage for a sura or para list; showFragment clears playerMode on every page
     * change.
     */
    static boolean playerMode;
    static boolean readingPage;
    /**
     * The bound service, or null when unbound; the poller stops rescheduling itself once this is
     * null.
     */
    static FGService service;
    /**
     * Index of the track last handled by the poller; it starts at -1, so the first index it reads
     * counts as a change.
     */
    static int songIndex = -1;
    /**
     * Bound to the main looper, so the poller can touch views from its runs.
     */
    static Handler handler = new Handler(Looper.getMainLooper());

    static ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Each connection posts one more poller loop; playSong binds only while service is
            // null, so normally a single loop runs.
            service = ((FGService.LocalBinder) binder).getService();
            handler.post(poller);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With service null, the next poller run returns without posting itself again, which
            // ends the loop.
            service = null;
        }
    };

    // Once a second while bound: shows the playback info and follows a change of track.
    static Runnable poller = new Runnable() {
        @Override
        public void run() {
            if (service == null) return;

            HashMap<String, String> info = service.getPlaybackInfo();
            // Loading counts as playing, so the button already reads Pause while the status is
            // Loading.
            boolean playing = info.get("status").equals("Playing") || info.get("status").equals("Loading");
            playerPanel.show(info, playing);

            // The list is moved only when the index changes and FGService.serviceActive is set;
            // otherwise only the panel is refreshed.
            int index = AppUtils.parseIntSafe(info.get("songIndex"));
            if (index != songIndex && FGService.serviceActive) {
                songIndex = index;
                // Only the page that is shown follows the track: the playlist scrolls to it, and a
                // reading page highlights its row.
                if (playerMode) {
                    PlaylistFragment.scrollToSong(index, playing);
                } else if (readingPage) {
                    QuranListFragment.highlightSong(index, playing);
                }
            }
            // The loop ends only through the null check above or through removeCallbacks in
            // onDestroy.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Being an inner class lets the field initialisers call findViewById, so it must be built
     * after setContentView, as onCreate does.
     */
    public class PlayerPanel {
        View panel = findViewById(R.id.player_panel);
        View controls = findViewById(R.id.player_controls);
        TextView title = (TextView) findViewById(R.id.txv_songtitle);
        TextView time = (TextView) findViewById(R.id.txv_time);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar);
        Button play = (Button) findViewById(R.id.btn_play);

        /**
         * shown hides or shows the whole panel, while expanded hides or shows only the buttons and
         * seek bar inside it.
         */
        public void setState(boolean shown, boolean expanded) {
            panel.setVisibility(shown ? View.VISIBLE : View.GONE);
            controls.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }

        void show(HashMap<String, String> info, boolean playing) {
            title.setText(info.get("songTitle"));
            // Time and seek bar change only when the info carries a total duration; otherwise they
            // keep the last values shown.
            if (info.containsKey("totalDuration")) {
                time.setText(info.get("currentDuration") + " / " + info.get("totalDuration"));
                seekBar.setProgress(AppUtils.parseIntSafe(info.get("progress")));
            }
            play.setText(playing ? "Pause" : "Play");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mainActivity = this;
        mainContext = this;

        suraList = getResources().getStringArray(R.array.suraList);
        paraList = getResources().getStringArray(R.array.paraList);

        // The verse count of each sura (field 3) numbers its verses one after another.
        verseList = new String[6236];
        // Example: if the first sura has 7 verses, indexes 0 to 6 get "1#1#1" to "7#1#7", and the
        // second sura begins at index 7 with "8#2#1".
        int global = 0;
        for (int sura = 1; sura <= suraList.length; sura++) {
            int count = AppUtils.parseIntSafe(suraList[sura - 1].split("#")[3]);
            for (int ayah = 1; ayah <= count; ayah++) {
                verseList[global] = (global + 1) + "#" + sura + "#" + ayah;
                global++;
            }
        }

        header = findViewById(R.id.header);
        subtitleView = (TextView) findViewById(R.id.txv_subtitle);
        playAllButton = (Button) findViewById(R.id.btn_playall);
        adView = findViewById(R.id.adView);
        // This comes after setContentView, because PlayerPanel looks up its views when it is
        // constructed.
        playerPanel = new PlayerPanel();

        searchBox = (EditText) findViewById(R.id.edt_search);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs only on a reading page; setReadingPage sets readingPage to false
                // before it empties the box, so that emptying does not filter.
                if (readingPage) QuranListFragment.filterItems(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        scrollTopButton = (Button) findViewById(R.id.btn_scrolltop);
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always scrolls QuranListFragment's list, whichever page is shown.
                QuranListFragment.scrollToPosition(0);
            }
        });

        int[] tabIds = {R.id.tab_sura, R.id.tab_para, R.id.tab_read, R.id.tab_bookmark, R.id.tab_playlist};
        tabs = new TextView[tabIds.length];
        for (int i = 0; i < tabIds.length; i++) {
            // The final copy gives each listener its own page number; the array order matches
            // openTab's pages 0 to 4.
            final int page = i;
            tabs[i] = (TextView) findViewById(tabIds[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openTab(page);
                }
            });
        }

        setPlayerListeners();

        // The banner stays unless ads were hidden by a paid status.
        if (AppUtils.getBooleanPref(this, "adsHidden", "false") && AppUtils.getDecodedPref(this, "status").equals("ACTIVE")) {
            // The banner hides only if both the saved flag and the ACTIVE status are present;
            // setAdsHidden alone changes only the flag and the current view.
            adView.setVisibility(View.GONE);
        }

        if (!AppUtils.hasStoragePermission(this)) {
            AppUtils.checkStoragePermission(this, this);
        }

        // Only a fresh start opens a page, because after recreation the fragment manager restores
        // the page that was shown.
        if (savedInstanceState == null) {
            openPage(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent; openPage then handles its
        // extras as it would on a fresh launch.
        setIntent(intent);
        openPage(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Receiver hands any action of its own to JIServiceNotification, the last-read notification.
        sendBroadcast(new Intent(this, Receiver.class).setAction("UPDATE_NOTIFICATION"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback stops the loop even while the service is still bound; unbinding
        // follows only if a connection was made.
        handler.removeCallbacks(poller);
        if (service != null) {
            unbindService(connection);
            service = null;
        }
    }

    /**
     * OPEN_LASTREAD takes precedence over a TASK of OPEN_PLAYER, and any other intent opens the
     * sura list; the saved flag records that the app was opened from the notification.
     */
    void openPage(Intent intent) {
        if (intent.getBooleanExtra("OPEN_LASTREAD", false)) {
            AppUtils.savePref(this, "appCreateFromNotification", "true");
            openLastRead();
        } else if ("OPEN_PLAYER".equals(intent.getStringExtra("TASK"))) {
            showFragment(new PlaylistFragment(), new Bundle());
        } else {
            showFragment(new SuraListFragment(), new Bundle());
        }
    }

    /**
     * Page numbers follow the tab order set in onCreate; any number above 3 opens the playlist.
     */
    void openTab(int page) {
        if (page == 0) {
            showFragment(new SuraListFragment(), new Bundle());
        } else if (page == 1) {
            showFragment(new ParaListFragment(), new Bundle());
        } else if (page == 2) {
            openLastRead();
        } else if (page == 3) {
            Bundle bundle = new Bundle();
            bundle.putString("PAGE", "bookmark");
            showFragment(new QuranListFragment(), bundle);
        } else {
            showFragment(new PlaylistFragment(), new Bundle());
        }
    }

    /**
     * The position is saved as type_number_row with a 1-based row, so row 12 opens with the
     * twelfth verse at the top.
     */
    static void openLastRead() {
        // With nothing saved, the default "sura_1_1" gives PAGE "sura", ID 1 and VISIBLEITEMCOUNT
        // 0.
        String[] position = AppUtils.getStringPrefOrDefault(mainContext, "savedReadPosition", "sura_1_1").split("_");
        Bundle bundle = new Bundle();
        bundle.putString("PAGE", position[0]);
        bundle.putInt("ID", AppUtils.parseIntSafe(position[1]));
        bundle.putInt("VISIBLEITEMCOUNT", AppUtils.parseIntSafe(position[2]) - 1);
        showFragment(new QuranListFragment(), bundle);
    }

    /**
     * The page shown is removed at once, so that its onPause() runs before the new page's
     * onResume(); a replace would resume the new page first.
     */
    public static void showFragment(Fragment fragment, Bundle arguments) {
        // Every page change leaves player mode; a page that needs it sets it again through
        // setPlayerMode.
        playerMode = false;
        fragment.setArguments(arguments);
        FragmentManager manager = mainActivity.getFragmentManager();
        Fragment shown = manager.findFragmentById(R.id.container);
        if (shown != null) {
            // commitNow runs the removal before this method goes on, while the add is only queued;
            // the state-loss variants let a page change go through even after the activity's state
            // is saved.
            manager.beginTransaction().remove(shown).commitNowAllowingStateLoss();
        }
        manager.beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * The title goes to the action bar and the subtitle to the view below the header.
     */
    public static void setTitles(String title, String subtitle) {
        mainActivity.getActionBar().setTitle(title);
        subtitleView.setText(subtitle);
    }

    /**
     * Pages: 0 sura, 1 para, 2 reading, 3 bookmark, 4 playlist. Play all shows on 2 and 3 only.
     */
    public static void setCurrentPage(int page) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setBackgroundColor(mainContext.getResources().getColor(i == page ? R.color.colorSelected : R.color.colorPrimary));
        }
        // The loop colours the selected tab and resets every other tab to the primary colour.
        playAllButton.setVisibility(page == 2 || page == 3 ? View.VISIBLE : View.GONE);
    }

    public static void showScrollTopButton(boolean shown) {
        scrollTopButton.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * A sura or para page is shown: the search box shows only then, and is emptied when it hides.
     */
    public static void setReadingPage(boolean shown) {
        // readingPage is set before the text is cleared, so the watcher in onCreate skips
        // filtering on the empty text.
        readingPage = shown;
        searchBox.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (!shown) searchBox.setText("");
    }

    public static void setPlayerMode(boolean shown) {
        playerMode = shown;
    }

    /**
     * Starts FGService with the playlist and the index to play, and binds to it for the panel.
     */
    public static void playSong(ArrayList<HashMap<String, String>> playlist, int index) {
        // The whole playlist and start index go as extras on every call; startService delivers
        // them to a running service too, while binding happens only once.
        Intent intent = new Intent(mainContext, FGService.class);
        intent.putExtra("inputExtra1", playlist);
        intent.putExtra("inputExtra2", index);
        mainContext.startService(intent);
        if (service == null) {
            mainContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
        // Playback shows the panel fully expanded.
        playerPanel.setState(true, true);
    }

    public static void setCurrentSong(int index) {
        PlaylistFragment.selectItem(index, false);
    }

    void setPlayerListeners() {
        // Each control calls FGService's static methods directly, not the bound service field.
        findViewById(R.id.btn_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FGService.playPrevious();
            }
        });
        findViewById(R.id.btn_rewind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FGService.rewind();
            }
        });
        findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FGService.togglePlayPause();
            }
        });
        findViewById(R.id.btn_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FGService.fastForward();
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FGService.playNext();
            }
        });

        // The toggles start from FGService's current static flags and write straight back to them.
        CompoundButton repeat = (CompoundButton) findViewById(R.id.tgl_repeat);
        repeat.setChecked(FGService.repeatOne);
        repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                FGService.repeatOne = checked;
            }
        });
        CompoundButton shuffle = (CompoundButton) findViewById(R.id.tgl_shuffle);
        shuffle.setChecked(FGService.shuffle);
        shuffle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                FGService.shuffle = checked;
            }
        });

        playerPanel.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the poller's setProgress calls arrive with fromUser false
                // and so do not seek back.
                if (fromUser) FGService.seekToProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids are the array indexes, matching menuVisibility and onOptionsItemSelected: 0
        // info, 1 names, 2 previous, 3 next, 4 settings.
        String[] titles = {"Sura info", "Names of Allah", "Previous", "Next", "Settings"};
        for (int i = 0; i < titles.length; i++) {
            menu.add(0, i, i, titles[i]).setVisible(menuVisibility[i]);
        }
        return true;
    }

    /**
     * Previous and next keep the page type: a sura info page moves to the next sura's info, a
     * reading page to the next sura or para.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle bundle = new Bundle();
        int id = item.getItemId();
        if (id == 0) {
            // The ID given to the info page is QuranListFragment.itemIndex plus one.
            bundle.putInt("ID", QuranListFragment.itemIndex + 1);
            showFragment(new SuraInfoFragment(), bundle);
        } else if (id == 1) {
            showFragment(new NameOfAllahFragment(), bundle);
        } else if (id == 4) {
            showFragment(new SettingsFragment(), bundle);
        } else if (getFragmentManager().findFragmentById(R.id.container) instanceof SuraInfoFragment) {
            bundle.putInt("ID", id == 3 ? SuraInfoFragment.nextSuraIndex : SuraInfoFragment.prevSuraIndex);
            showFragment(new SuraInfoFragment(), bundle);
        } else {
            // The new reading page keeps the current page type, so a para page moves to the
            // neighbouring para.
            bundle.putString("PAGE", QuranListFragment.pageType);
            bundle.putInt("ID", id == 3 ? QuranListFragment.nextIndex : QuranListFragment.previousIndex);
            showFragment(new QuranListFragment(), bundle);
        }
        return true;
    }

    /**
     * Settings go back to the page registered last, other pages to the sura list, and the sura
     * list leaves the app.
     */
    @Override
    public void onBackPressed() {
        Fragment shown = getFragmentManager().findFragmentById(R.id.container);
        if (shown instanceof SettingsFragment) {
            showFragment(currentFragment, currentArguments);
        } else if (!(shown instanceof SuraListFragment)) {
            showFragment(new SuraListFragment(), new Bundle());
        } else {
            // On the sura list, the default back behaviour finishes the activity.
            super.onBackPressed();
        }
    }
}
