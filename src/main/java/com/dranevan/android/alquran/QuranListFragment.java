/*
 * Shows the verses of one sura or para, or every bookmarked verse, as a single-column list, and
 * ties that list to playback, searching and reading position. Rows come from
 * ActivityMain.suraList, paraList and verseList, or from the "BookmarkList" preference, and
 * verseKeys keeps the unfiltered set for filterItems. Playback code calls highlightSong and
 * focusItem to move the highlight and the scroll, and the scroll listener collapses or expands the
 * Navigator and saves the read position. onResume and onPause switch ActivityMain's reading-page
 * mode for sura and para pages.
 */
package com.dranevan.android.alquran;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reading list for one sura, one para or the bookmark list, chosen by the "PAGE" argument. All
 * state is static, so each call of onCreateView() replaces items, adapter and gridView, and the
 * static helpers below act on the latest one.
 */
public class QuranListFragment extends Fragment {

    static Context context;
    /**
     * Filled alongside items during onCreateView; filterItems rebuilds items from it, so it must
     * not change while a filter is applied.
     */
    static ArrayList<String> verseKeys;
    static List<ListItem> items;
    static SuraListAdapter adapter;
    static Bundle arguments;
    /**
     * Zero-based: the "ID" argument minus 1. Every place that hands an id back outside uses
     * itemIndex+1.
     */
    static int itemIndex;
    /**
     * Both neighbours are 1-based and wrap around: a sura id of 114 gives next 1, and an id of 1
     * gives previous 114.
     */
    static int previousIndex;
    static int nextIndex;
    static int scrollState;
    /**
     * The first visible position seen by the previous onScroll call, compared with the current one
     * to tell the scroll direction.
     */
    static int lastFirstVisible;
    static String pageType;
    static GridView gridView;
    static TextView notFoundView;
    static boolean loadingFlag;
    /**
     * True while scrolling has collapsed the Navigator, so setCollapsed is only called when this
     * state changes.
     */
    static boolean autoScrollFlag;

    /**
     * A row matches when the part of the playlist songId after its first underscore equals the
     * part of the row content before "#". For example, songId "x_12" matches content starting
     * "12#". index must be valid in FGService.playlist. Every match sets the highlight in turn, so
     * the last matching row keeps it.
     */
    public static void highlightSong(int index, boolean isPlaying){

        if(isPlaying) Navigator.setCollapsed(true);

        String songID = FGService.playlist.get(index).get("songId");
        for(int i=0;i<items.size();i++){
            if(items.get(i).getContent().split("#")[0].equals(songID.split("_")[1])){
                adapter.setHighlightPosition(i);
                adapter.notifyDataSetChanged();

                if(isPlaying && scrollState==0){ scrollToPosition(i); }
            }
        }
    }

    public static void addVerse(String verse, String page){
        // Each verse row stores the page type and the 1-based page id, with an empty extra field.
        items.add(new ListItem("iatList",verse,page,""+(itemIndex+1),""));
    }
    public static void addVerseWithExtra(String verse, String page, String extra){
        items.add(new ListItem("iatList",verse,page,""+(itemIndex+1),extra));
    }

    /**
     * qs is compared like a verse number with the content before "#". Each matching row is
     * scrolled to, and when "autoPlay" is on (it defaults to true), a playlist starting at qs is
     * prepared for this page.
     */
    public static void focusItem(String qs){
        Navigator.setCollapsed(true);

        for(int i=0;i<items.size();i++) {
            if(items.get(i).getContent().split("#")[0].equals(qs)) {
                scrollToPosition(i);

                if(AppUtils.getBooleanPref(context,"autoPlay","true")){

                    Navigator.preparePlaylist(context,pageType,""+(itemIndex+1),qs,true);
                }
            }
        }
    }

    public static void addTransparentItems(int num){
        for(int i=0; i<num; i++){
            items.add(new ListItem("transparentList","","","",""));
        }
    }

    /**
     * Case-insensitive substring match on the whole verse key in the default locale. An empty
     * query restores every key, and no match gives a single "notFoundList" row. verseKeys must
     * already be filled by onCreateView(). One padding row always goes last.
     */
    public static void filterItems(String queryText){
        queryText = queryText.toLowerCase(Locale.getDefault());// lower the case
        items.clear();
        if (queryText.length() == 0){
            for(String s : verseKeys){
                addVerse(s, pageType);
            }
        }else{
            for(String s : verseKeys){
                if(s.toLowerCase(Locale.getDefault()).contains(queryText)){
                    addVerse(s, pageType);
                }
            }
            if(items.size()==0){
                items.add(new ListItem("notFoundList","","","",""));
            }
        }

        addTransparentItems(1);

        adapter.notifyDataSetChanged();
    }

    /**
     * The scroll is posted, so it runs after the current work on this thread, for example after
     * the adapter is set in onCreateView.
     */
    public static void scrollToPosition(final int position){
        final int s = scrollState;
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                gridView.smoothScrollToPositionFromTop(position, 0);

            }
        });
    }

    public static void scrollToPositionVisible(int p){
        Navigator.setCollapsed(true);
        scrollToPosition(p);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only sura and para pages enter reading mode, while onPause always leaves it, so bookmark
        // pages never set it.
        ActivityMain.currentFragment = new QuranListFragment();
        ActivityMain.currentArguments = arguments;

        if(pageType.equals("sura") || pageType.equals("para")){
            ActivityMain.setReadingPage(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityMain.setReadingPage(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_grid, null);

        ActivityMain.setCurrentPage(2);

        context = getActivity();
        items = new ArrayList<>();
        verseKeys = new ArrayList<>();

        scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

        loadingFlag = false;

        notFoundView = (TextView) view.findViewById(R.id.txv_notfound);

        //Tips for user about autoplay/scroll
        if(AppUtils.getBooleanPref(context,"autoplayWarning","true")){
            AppUtils.savePref(context,"autoplayWarning","false");
            AppUtils.showAlert(context, "Tips !",
                    "-Enabling autoplay and autoscroll alow you to read and play simultaneously."+
                    "\n\n-Use player pause button to stop playing and auto scrolling while reading."+
                    "\n\n-To show player on reading page, tap on player tab then press back button.");
        }

        // The fields are static, so when there are no arguments, pageType and itemIndex keep the
        // values from the previous creation.
        arguments = getArguments();

        if(arguments!=null){

            pageType = arguments.getString("PAGE");
            itemIndex = arguments.getInt("ID",0)-1;
        }

        if(pageType.equals("sura")){

            // For ID 114: itemIndex is 113, nextIndex 115 becomes 1, and previousIndex is 113.
            nextIndex = (itemIndex+1)+1;
            previousIndex = (itemIndex+1)-1;
            if(nextIndex==115) nextIndex = 1;
            if(previousIndex==0) previousIndex = 114;

            // Of the "#"-separated fields, 0 and 1 go into the titles, 3 is used as the number of
            // verses and 10 as the zero-based index of the first verse in verseList.
            String suraInfo[] = ActivityMain.suraList[itemIndex].split("#");

            int length = AppUtils.parseIntSafe(suraInfo[3]);
            int firstVerseIndex = AppUtils.parseIntSafe(suraInfo[10]);
            int start = firstVerseIndex;
            int end = start + length;
            // For example, field 10 = 7 and field 3 = 286 read verseList[7] up to verseList[292].
            for(int i=start; i<end; i++){
                addVerse(ActivityMain.verseList[i], pageType);
                verseKeys.add(ActivityMain.verseList[i]);
            }

            ActivityMain.setTitles(suraInfo[1], JIServiceNotification.localizeDigits(suraInfo[0])+". নং \u09b8\u09c2\u09b0\u09be"+"\n"+suraInfo[1]);

            ActivityMain.menuVisibility = new boolean[]{true, false, true, true, false};
            ActivityMain.mainActivity.invalidateOptionsMenu();

        }else if(pageType.equals("para")){

            nextIndex = (itemIndex+1)+1;
            previousIndex = (itemIndex+1)-1;
            if(nextIndex==31) nextIndex = 1;
            if(previousIndex==0) previousIndex = 30;

            String firstVerse [] = ActivityMain.paraList[itemIndex].split("_");
            int firstVerseIndex = AppUtils.parseIntSafe(firstVerse[0]);
            // An exclusive end index: each para ends just before the next para's start, and the
            // last para (itemIndex 29) runs to 6236, which reads up to verseList[6235].
            int lastVerseIndex = 6236;

            if(itemIndex!=29){
                String lastVerse [] = ActivityMain.paraList[itemIndex+1].split("_");
                lastVerseIndex = AppUtils.parseIntSafe(lastVerse[0]);
            }

            int start = firstVerseIndex;
            int end = lastVerseIndex;
            for(int i=start; i<end; i++){
                addVerse(ActivityMain.verseList[i], pageType);
                verseKeys.add(ActivityMain.verseList[i]);
            }

            // This turns the exclusive end into the last included index, so the title's "+1" shows
            // the 1-based number of the last verse.
            lastVerseIndex--;

            ActivityMain.setTitles(JIServiceNotification.localizeDigits(""+(itemIndex+1))+". নং পারা",
                    ""+JIServiceNotification.localizeDigits(""+(itemIndex+1))+". নং পারা"+"\n"+
                            "\u0986\u09df\u09be\u09a4 "+JIServiceNotification.localizeDigits(""+(firstVerseIndex+1))+" থেকে "+JIServiceNotification.localizeDigits(""+(lastVerseIndex+1))+" পর্যন্ত");

            ActivityMain.menuVisibility = new boolean[]{false, false, true, true, true};
            ActivityMain.mainActivity.invalidateOptionsMenu();

        }else if(pageType.equals("bookmark")){

            ActivityMain.setCurrentPage(3);

            String olds="0";
            // Verse numbers run from 1 to 6236, and verse i is bookmarked when the preference text
            // contains "<i>". The brackets keep "<1>" from matching inside "<12>", and the row
            // read is verseList[i-1].
            for(int i=1; i<=6236; i++){
                if(AppUtils.getStringPref(context,"BookmarkList").indexOf("<"+i+">")>=0){

                    // The first bookmarked row of each new value in field 1 gets the "showTitle"
                    // extra. olds starts as "0", so the first bookmark gets it unless its field 1
                    // is "0".
                    if(!ActivityMain.verseList[i-1].split("#")[1].equals(""+olds)){
                        addVerseWithExtra(ActivityMain.verseList[i-1], pageType,"showTitle");
                        olds = ActivityMain.verseList[i-1].split("#")[1];
                    }else      addVerse(ActivityMain.verseList[i-1], pageType);

                    verseKeys.add(ActivityMain.verseList[i-1]);
                }
            }
            // The count is taken before any padding row is added, so it shows only bookmarked
            // verses.
            ActivityMain.setTitles("Bookmark List", "Bookmarks"+"\n("+items.size()+")");
            if(items.size()==0){
                items.add(new ListItem("notFoundList","","","",""));
                ActivityMain.setTitles("Bookmark List", "Bookmarks");
            }
            ActivityMain.menuVisibility = new boolean[]{false, false, false, false, true};
            ActivityMain.mainActivity.invalidateOptionsMenu();
        }

        //add transparent rows
        addTransparentItems(1);

        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setNumColumns(1);
        adapter = new SuraListAdapter(context, items);
        gridView.setAdapter(adapter);

        // The shared button is given a new listener on each creation; it plays the whole page from
        // "0" with the current page type and id.
        ActivityMain.playAllButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                Navigator.preparePlaylist(context, pageType, ""+(itemIndex+1), "0", true);
            }
        });

        Navigator.setCollapsed(false);
        autoScrollFlag = false;
        // Lists the adapter reports as four rows or fewer, padding included, get two more padding
        // rows.
        if(adapter.getCount()<=4) addTransparentItems(2);

        lastFirstVisible = gridView.getFirstVisiblePosition();

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                //for autoscrolling
                int currentFirstVisibleItem = view.getFirstVisiblePosition();

                // Reaching position 1 counts as scrolling into the text, so the Navigator
                // collapses once.
                if(currentFirstVisibleItem==1){
                    if(!autoScrollFlag){ Navigator.setCollapsed(true); }
                    autoScrollFlag = true;
                }

                if(currentFirstVisibleItem>lastFirstVisible) {
                    //scrolling down
                    if(!autoScrollFlag){ Navigator.setCollapsed(true); }
                    autoScrollFlag = true;
                } else if(currentFirstVisibleItem<lastFirstVisible && firstVisibleItem==0 && scrollState==SCROLL_STATE_FLING) {
                    //flung up to the top
                    if(autoScrollFlag){ Navigator.setCollapsed(false); }
                    autoScrollFlag = false;
                }

                //near the end of the list
                if(visibleItemCount==totalItemCount || (totalItemCount-visibleItemCount)<=2){
                    if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
                        if(!autoScrollFlag){ Navigator.setCollapsed(true); }
                        autoScrollFlag = true;
                    }
                }

                lastFirstVisible = currentFirstVisibleItem;

                // The button shows at 10 or more and hides below 5; from 5 to 9 it keeps whatever
                // state it had.
                if(firstVisibleItem>=10){
                    ActivityMain.showScrollTopButton(true);
                }
                if(firstVisibleItem<5){
                    ActivityMain.showScrollTopButton(false);
                }

                if(pageType.equals("sura") || pageType.equals("para")){
                    // Saved as type_id_row, all 1-based: sura 2 with row 0 first visible gives
                    // "sura_2_1". Bookmark pages are not saved.
                    AppUtils.savePref(context,"savedReadPosition",pageType+"_"+(itemIndex+1)+"_"+(currentFirstVisibleItem+1));
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
            }
        });

        // Missing or 0 values, or no arguments, skip the focus. If both are set, both scrolls are
        // posted, and the later one wins.
        if(arguments!=null && getArguments().getInt("FOCUSITEM",0)>0) focusItem(""+getArguments().getInt("FOCUSITEM",0));

        if(arguments!=null && getArguments().getInt("VISIBLEITEMCOUNT",0)>0) scrollToPositionVisible(getArguments().getInt("VISIBLEITEMCOUNT",0));

        else if(pageType.equals("bookmark")) { }

        return view;
    }

}
