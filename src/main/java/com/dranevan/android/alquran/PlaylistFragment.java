/*
 * Shows the current audio playlist as a grid and keeps the highlighted row in step with playback.
 * onCreateView takes the playlist and index from FGService while it is active; otherwise it
 * rebuilds them from the saved "currentPalyListinfo" and "currentSongIndex" preferences through
 * Navigator. A tap on a row starts that track through ActivityMain. The static helpers let other
 * code highlight and scroll to a track, and they auto-scroll only while the grid's recorded scroll
 * state is idle. All state is static, so these helpers act on the grid built by the latest
 * onCreateView and need it to have run.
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
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaylistFragment extends Fragment {

    static Context context;
    static List<ListItem> items;
    static SuraListAdapter adapter;
    static GridView gridView;
    /**
     * Set by the grid's scroll listener; the scroll helpers move the list only when it is 0, the
     * idle state, so a user's drag is not interrupted.
     */
    static int scrollState;
    static int currentIndex;
    /**
     * Each map holds "songId", "songTitle" and "songUrl", and the row at a grid position is the
     * entry with the same index.
     */
    static ArrayList<HashMap<String, String>> playlist;

    /**
     * Always moves the highlight, but only scrolls when playing and idle. The scroll is posted
     * through a Handler on the calling thread's looper, so it runs after the current work, for
     * example after the adapter has been set in onCreateView.
     */
    public static void scrollToSong(final int pos, boolean isPlaying){
        adapter.setHighlightPosition(pos);

        if(isPlaying && scrollState==0){

            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {

                    gridView.smoothScrollToPositionFromTop(pos, 0);
                }
            });
        }
    }

    public static void refreshAdapter(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike scrollToSong, this notifies the adapter itself and scrolls at once through
     * AppUtils.scrollToPosition, without posting.
     */
    public static void selectItem(final int pos, boolean scroll){
        adapter.setHighlightPosition(pos);
        adapter.notifyDataSetChanged();

        if(scroll && scrollState==0){
            AppUtils.scrollToPosition(gridView, pos);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ActivityMain.currentFragment = new PlaylistFragment();
        ActivityMain.currentArguments = new Bundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_grid, null);

        view.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));

        ActivityMain.setCurrentPage(4);
        ActivityMain.setPlayerMode(true);

        ActivityMain.setTitles("Playlist","Current Playlist");
        ActivityMain.menuVisibility = new boolean[]{false, false, false, false, true};
        ActivityMain.mainActivity.invalidateOptionsMenu();

        ActivityMain.showScrollTopButton(false);

        ActivityMain.playerPanel.setState(true, true);

        Navigator.setCollapsed(true);

        context = getActivity();

        //Tips for user about autoplay/scroll
        if(AppUtils.getBooleanPref(context,"autoplayWarning2","true")){
            AppUtils.savePref(context,"autoplayWarning2","false");
            AppUtils.showAlert(context, "Tips !",
                    "-Enabling autoplay and autoscroll alow you to read and play simultaneously."+
                            "\n\n-Use player pause button to stop playing and auto scrolling while reading."+
                            "\n\n-To show player on reading page, tap on player tab then press back button.");
        }

        items = new ArrayList<>();
        scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        currentIndex = AppUtils.getIntPref(context,"currentSongIndex",0);

        // The saved info is split on "_". The default " _ " gives two blank fields, which match
        // none of the types below and lead to the all-sura playlist, so info[2] is only read when
        // one of the three named types was saved.
        String info[] = AppUtils.getStringPrefOrDefault(context,"currentPalyListinfo"," _ ").split("_");

        // A running service's playlist and index take precedence over the saved preferences.
        if(FGService.serviceActive){
            playlist = FGService.playlist;
            currentIndex = FGService.currentIndex;
        }else{
            // For "AllIat", "sura" and "para", the second and third fields go to preparePlaylist
            // with false as the last argument. "AllSura" and any other value both load the
            // all-sura playlist.
            if(info[0].equals("AllIat") || info[0].equals("sura") || info[0].equals("para")){
                playlist = Navigator.preparePlaylist(context, info[0], info[1],info[2],false);
            }else if(info[0].equals("AllSura")){
                playlist = Navigator.getAllSuraPlaylist(context);
            }else{
                playlist = Navigator.getAllSuraPlaylist(context);
            }
        }

        // One row per playlist entry in the same order, so grid positions below playlist.size()
        // equal playlist indices.
        for(int i=0; i<playlist.size(); i++) {
            items.add(new ListItem("playList",
                    playlist.get(i).get("songId"),
                    playlist.get(i).get("songTitle"),
                    playlist.get(i).get("songUrl"),""));
        }

        //add three transparent items at the end
        items.add(new ListItem("transparentList","","","",""));
        items.add(new ListItem("transparentList","","","",""));
        items.add(new ListItem("transparentList","","","",""));

        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_header));
        adapter = new SuraListAdapter(context, items);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            // Any Exception or Error from playSong or setCurrentSong is caught and ignored, and
            // the grid stays as it was.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                try {
                    ActivityMain.playSong(playlist, position);
                    ActivityMain.setCurrentSong(position);

                } catch (Exception | Error e){

                }

            }
        });

        // scrollState was just reset to idle, so passing true here scrolls to the current track as
        // soon as the view is shown.
        scrollToSong(currentIndex, true);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // Recording the state here is what makes the idle checks in the static helpers
                // work.
                scrollState = state;
            }
        });

        return view;
    }

}
