/*
 * Walks ActivityMain as a user would, starting each test through App.start from the splash screen.
 * Small helpers click views, choose menu items, tap grid rows or their action button, and read the
 * subtitle and view visibility. Each action is followed by draining the main looper so that posted
 * fragment changes land before the assertions. The tests cover splash routing, the permission
 * request, tab pages and highlight, row and info taps, menu visibility, wrapping previous and
 * next, the header on each page, and the back order.
 */
package com.dranevan.android.alquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/**
 * ActivityMain's tabs, menu, header and back, from the start as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    ActivityMain main;

    void click(int id) {
        main.findViewById(id).performClick();
        App.idle();
    }

    void menu(int item) {
        shadowOf(main).clickMenuItem(item);
        App.idle();
    }

    //Taps the row at position of the page's grid, or its button
    void tapRow(int position, boolean button) {
        // The adapter builds the row view fresh, so a position far off screen, such as 113, can
        // still be tapped.
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        View row = grid.getAdapter().getView(position, null, grid);
        (button ? row.findViewById(R.id.btn_action) : row).performClick();
        App.idle();
    }

    /**
     * Visibility is read from a fresh RoboMenu filled by onCreateOptionsMenu, so it reflects
     * whatever state the current page left.
     */
    boolean menuShows(int item) {
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        return menu.findItem(item).isVisible();
    }

    String subtitle() {
        return ((TextView) main.findViewById(R.id.txv_subtitle)).getText().toString();
    }

    boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void splashFromNotificationOpensLastReadOrStays() {
        // With the extra false, the splash neither finishes nor starts another activity; with it
        // true, the app lands on the sura reading page.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class,
                new Intent().putExtra("APP_OPEN_FROMNOTIFICATION", false)).setup().get();
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        main = App.start(new Intent().putExtra("APP_OPEN_FROMNOTIFICATION", true));
        assertTrue(App.page() instanceof QuranListFragment);
        assertEquals("sura", QuranListFragment.pageType);
    }

    @Test
    public void storagePermissionIsAskedOnStart() {
        main = App.start(new Intent());
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
    }

    @Test
    public void tabsOpenTheirPagesAndMarkThemselves() {
        main = App.start(new Intent());
        // Tabs and expected pages pair by index; the bookmark tab at index 3 is told apart from
        // the read tab by pageType.
        int[] tabs = {R.id.tab_sura, R.id.tab_para, R.id.tab_read, R.id.tab_bookmark, R.id.tab_playlist};
        Class[] pages = {SuraListFragment.class, ParaListFragment.class, QuranListFragment.class,
                QuranListFragment.class, PlaylistFragment.class};
        int selected = main.getResources().getColor(R.color.colorSelected);
        for (int i = 0; i < tabs.length; i++) {
            click(tabs[i]);
            assertEquals(pages[i], App.page().getClass());
            if (i == 3) assertEquals("bookmark", QuranListFragment.pageType);
            // After each click, only the clicked tab is expected to have the colorSelected
            // background.
            for (int j = 0; j < tabs.length; j++) {
                int color = ((ColorDrawable) main.findViewById(tabs[j]).getBackground()).getColor();
                assertEquals(i == j, color == selected);
            }
        }
    }

    @Test
    public void suraRowAndInfoButtonOpenTheSura() {
        main = App.start(new Intent());
        tapRow(1, false);
        assertTrue(App.page() instanceof QuranListFragment);
        assertEquals(1, QuranListFragment.itemIndex);
        // Index 1 is shown one-based, as sura 2, in Bangla digits.
        assertTrue(subtitle().startsWith("২. নং সূরা"));

        click(R.id.tab_sura);
        // Tapping row 113's action button opens the sura's details rather than its verses.
        tapRow(113, true);
        assertTrue(App.page() instanceof SuraInfoFragment);
        assertEquals(113, SuraInfoFragment.suraIndex);
    }

    @Test
    public void menuShowsItsItemsAndPreviousNextWrap() {
        main = App.start(new Intent());
        // On the home page, menu item 1 shows and item 2 does not; item 1 opens the names page.
        assertTrue(menuShows(1));
        assertFalse(menuShows(2));

        menu(1);
        assertTrue(App.page() instanceof NameOfAllahFragment);

        click(R.id.tab_sura);
        tapRow(113, false);
        assertTrue(menuShows(3));
        // Items 3 and 2 act as next and previous. Next from 113 wraps to 0 and previous from 0
        // wraps to 113, on both the verses page and the details page; item 0 opens the details for
        // the current sura.
        menu(3);
        assertEquals(0, QuranListFragment.itemIndex);
        menu(2);
        assertEquals(113, QuranListFragment.itemIndex);
        menu(0);
        assertTrue(App.page() instanceof SuraInfoFragment);
        menu(3);
        assertEquals(0, SuraInfoFragment.suraIndex);
        menu(2);
        assertEquals(113, SuraInfoFragment.suraIndex);

        click(R.id.tab_para);
        tapRow(29, false);
        assertEquals("para", QuranListFragment.pageType);
        // The para list wraps the same way, between 29 and 0.
        menu(3);
        assertEquals(0, QuranListFragment.itemIndex);
        menu(2);
        assertEquals(29, QuranListFragment.itemIndex);
    }

    @Test
    public void headerFollowsThePage() {
        main = App.start(new Intent());
        assertFalse(shown(R.id.btn_playall));
        assertFalse(shown(R.id.edt_search));

        tapRow(1, false);
        // The subtitle is the one-based number line plus the second "#"-separated field of that
        // suraList entry.
        assertEquals("২. নং সূরা\n" + ActivityMain.suraList[1].split("#")[1], subtitle());
        assertTrue(shown(R.id.header));
        assertTrue(shown(R.id.btn_playall));
        assertTrue(shown(R.id.edt_search));
        ((TextView) main.findViewById(R.id.edt_search)).setText("#255");
        // Typing "#255" in the search box is expected to leave two adapter rows.
        assertEquals(2, QuranListFragment.adapter.getCount());

        Navigator.setCollapsed(true);
        assertFalse(shown(R.id.header));

        // Shows the scroll-top button; clicking it is then expected to bring the grid back to
        // position 0.
        ActivityMain.showScrollTopButton(true);
        click(R.id.btn_scrolltop);
        assertEquals(0, QuranListFragment.gridView.getFirstVisiblePosition());

        // The bookmark page keeps play-all but hides the search box and clears its text.
        click(R.id.tab_bookmark);
        assertTrue(shown(R.id.btn_playall));
        assertFalse(shown(R.id.edt_search));
        assertEquals("", ((TextView) main.findViewById(R.id.edt_search)).getText().toString());
    }

    @Test
    public void backGoesFromSettingsToLastPageThenHomeThenLeaves() {
        main = App.start(new Intent());
        click(R.id.tab_para);
        menu(4);
        assertTrue(App.page() instanceof SettingsFragment);
        // Back from settings returns to the page settings was opened from, then to the sura list,
        // and from there finishes the activity.
        main.onBackPressed();
        App.idle();
        assertTrue(App.page() instanceof ParaListFragment);
        main.onBackPressed();
        App.idle();
        assertTrue(App.page() instanceof SuraListFragment);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
