/*
 * Robolectric tests that drive the reading pages as a user does: each test starts ActivityMain
 * fresh, taps tabs and grid rows through open(), then checks the page's GridView adapter, its
 * header texts and the saved preferences. The grid field always holds the grid of the page shown
 * last. The last test checks the static record arrays directly: each sura record's offset must
 * equal the running verse total, and each para start must match its verseList entry.
 */
package com.dranevan.android.alquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The data and the pages that read it: suras, paras, bookmarks, search, sura info and the names.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    ActivityMain main;
    GridView grid;

    @Before
    public void start() {
        main = App.start(new Intent());
    }

    /**
     * A tab is clicked first. When position is negative, no row is tapped. Otherwise the row at
     * that position, or its btn_action when button is true, is clicked on the page the tab opened.
     */
    void open(int tab, int position, boolean button) {
        main.findViewById(tab).performClick();
        App.idle();
        // The grid is looked up again after each click because the click can put a new page in
        // place with its own GridView.
        grid = (GridView) main.findViewById(R.id.gridView);
        if (position >= 0) {
            // The row is built by the adapter with no view to recycle, so any position can be
            // clicked even if it is not laid out on screen.
            View row = grid.getAdapter().getView(position, null, grid);
            (button ? row.findViewById(R.id.btn_action) : row).performClick();
            App.idle();
            grid = (GridView) main.findViewById(R.id.gridView);
        }
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void suraPageListsItsVersesInOrder() {
        open(R.id.tab_sura, 1, false);
        // There is one more row than the last index asserted below (285), so row 286 exists beyond
        // it.
        assertEquals(287, grid.getAdapter().getCount());
        assertEquals("৮. সূরা ২, \u0986\u09df\u09be\u09a4 ১", App.row(grid, 0));
        assertEquals("২৯৩. সূরা ২, \u0986\u09df\u09be\u09a4 ২৮৬", App.row(grid, 285));
        // The action bar title is field 1 of the record, split on '#'.
        assertEquals(ActivityMain.suraList[1].split("#")[1], main.getActionBar().getTitle());
        assertEquals("২. নং সূরা\n" + main.getActionBar().getTitle(), text(R.id.txv_subtitle));
        //No arguments: the page keeps the last sura
        ActivityMain.showFragment(new QuranListFragment(), null);
        // With null arguments the fragment reuses the sura shown last, so the count stays 287 and
        // does not fall back to the default list.
        App.idle();
        assertEquals(287, ((GridView) main.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void paraTilesShowRangesAndOpenTheirVerses() {
        open(R.id.tab_para, -1, false);
        // The para tab lists 32 tiles. Tile 29 shows its para's first and last global verse
        // numbers.
        assertEquals(32, grid.getAdapter().getCount());
        assertEquals("৩০. নং পারা\n৫৬৭৩-৬২৩৬", App.row(grid, 29));
        open(R.id.tab_para, 29, false);
        assertEquals(565, grid.getAdapter().getCount());
        assertEquals("৬২৩৬. সূরা ১১৪, \u0986\u09df\u09be\u09a4 ৬", App.row(grid, 563));
    }

    @Test
    public void starsMakeBookmarksGroupedBySura() {
        open(R.id.tab_bookmark, -1, false);
        // With nothing saved, the bookmark page shows a single notFoundList item rather than an
        // empty grid.
        assertEquals("notFoundList", ((ListItem) grid.getAdapter().getItem(0)).getType());

        open(R.id.tab_sura, 0, false);
        // Position 1 is starred three times, yet only one <2> is stored. Repeated clicks never add
        // a duplicate.
        for (int position : new int[]{0, 1, 1, 1}) {
            grid.getAdapter().getView(position, null, grid).findViewById(R.id.btn_action).performClick();
        }
        open(R.id.tab_sura, 1, false);
        grid.getAdapter().getView(4, null, grid).findViewById(R.id.btn_action).performClick();
        // Ids are kept as angle-bracketed global verse numbers in click order: positions 0 and 1
        // of the first sura and position 4 of the second.
        assertEquals("<1><2><12>", AppUtils.getStringPref(main, "BookmarkList"));

        open(R.id.tab_bookmark, -1, false);
        assertEquals("Bookmarks\n(3)", text(R.id.txv_subtitle));
        // Items 0 and 1 share a sura, so only the first carries showTitle. Item 2 starts the next
        // sura and carries it again.
        assertEquals("showTitle", ((ListItem) grid.getAdapter().getItem(0)).getExtra());
        assertEquals("", ((ListItem) grid.getAdapter().getItem(1)).getExtra());
        assertEquals("showTitle", ((ListItem) grid.getAdapter().getItem(2)).getExtra());

        AppUtils.savePref(main, "autoPlay", "false");
        open(R.id.tab_bookmark, 2, false);
        // Tapping the third bookmark opens the sura page on the record at index 1 and passes the
        // saved id 12 as FOCUSITEM.
        assertEquals("sura", QuranListFragment.pageType);
        assertEquals(1, QuranListFragment.itemIndex);
        assertEquals(12, App.page().getArguments().getInt("FOCUSITEM"));
    }

    @Test
    public void searchKeepsMatchesOrSaysNotFound() {
        open(R.id.tab_sura, 0, false);
        // Filtering acts on the grid already shown. An empty filter brings back all 8 rows of the
        // first sura.
        QuranListFragment.filterItems("#1#7");
        assertEquals(2, grid.getAdapter().getCount());
        QuranListFragment.filterItems("#9#");
        assertEquals("notFoundList", ((ListItem) grid.getAdapter().getItem(0)).getType());
        QuranListFragment.filterItems("");
        assertEquals(8, grid.getAdapter().getCount());
    }

    @Test
    public void suraInfoShowsTheRecordAndItsDetails() {
        open(R.id.tab_sura, 1, true);
        String[] sura = ActivityMain.suraList[1].split("#");
        assertEquals("সূরার নামঃ " + sura[1], text(R.id.name));
        assertEquals("আরবি নামঃ " + sura[5], text(R.id.arb));
        assertEquals("\u09aa\u09cd\u09b0\u09a5\u09ae \u0986\u09df\u09be\u09a4\u0983 ৮", text(R.id.firstiat));
        assertEquals("\u0986\u09df\u09be\u09a4 \u09b8\u0982\u0996\u09be\u0983 ২৮৬", text(R.id.iat));
        assertEquals("সূরার ধরণঃ মাদানী সূরা", text(R.id.type));
        // Row 0 of suraDetails holds the headings. The test pairs it with row 2 for the record at
        // index 1.
        String[] headings = main.getResources().getStringArray(R.array.suraDetails)[0].split("#");
        String[] details = main.getResources().getStringArray(R.array.suraDetails)[2].split("#");
        assertTrue(text(R.id.txv_surainfo).contains(headings[1] + ":\n\n" + details[1]));
    }

    @Test
    public void namesOfAllahAreNinetyNine() throws Exception {
        // The JSON has exactly 99 entries, each with a fojilot field.
        JSONArray names = new JSONObject(AppConstants.allahNamesJson).getJSONArray("data");
        assertEquals(99, names.length());
        for (int i = 0; i < 99; i++) {
            assertTrue(names.getJSONObject(i).has("fojilot"));
        }
        Bundle none = new Bundle();
        ActivityMain.showFragment(new NameOfAllahFragment(), none);
        App.idle();
        String page = text(R.id.txv_surainfo);
        // The page numbers its entries from 1, so the 99th line carries the name at index 98 and
        // no 100th line appears.
        assertTrue(page.contains("৯৯.\nনাম: " + names.getJSONObject(98).getString("name")));
        assertFalse(page.contains("১০০."));
    }

    @Test
    public void recordsMeetAtTheirBoundaries() {
        // next runs through the verse counts in field 3. Field 10 of each record must equal the
        // sum of all counts before it, and the total ends at 6236.
        int next = 0;
        for (String record : ActivityMain.suraList) {
            String[] sura = record.split("#");
            assertEquals(14, sura.length);
            assertEquals(next, Integer.parseInt(sura[10]));
            next += Integer.parseInt(sura[3]);
        }
        assertEquals(6236, next);
        // A verseList entry is global#sura#verse and sits at index global minus one.
        assertEquals("6236#114#6", ActivityMain.verseList[6235]);
        for (String para : ActivityMain.paraList) {
            // A para entry is index_sura_verse. The part of verseList[index] after its first '#'
            // must read sura#verse.
            String[] first = para.split("_");
            assertEquals(first[1] + "#" + first[2], ActivityMain.verseList[Integer.parseInt(first[0])].split("#", 2)[1]);
        }

        AppUtils.savePref(main, "BookmarkList", "<12>");
        // A single saved id gives a one-track bookmark playlist and a count of 1 in the bookmark
        // subtitle.
        assertEquals(1, Navigator.preparePlaylist(main, "bookmark", "0", "0", false).size());
        open(R.id.tab_bookmark, -1, false);
        assertEquals("Bookmarks\n(1)", text(R.id.txv_subtitle));
    }
}
