/*
 * Shows the 30 paras as a two-column grid, each cell labelled with its para number and verse
 * range, with digits localized. The ranges come from ActivityMain.paraList, where the text before
 * the first underscore of each entry is parsed as the zero-based index of the para's first verse.
 * onCreateView sets page 1, titles and menu flags on ActivityMain, fills the static items list,
 * binds a SuraListAdapter and then appends two padding rows. onResume records a new instance with
 * an empty Bundle in ActivityMain as the page to restore.
 */
package com.dranevan.android.alquran;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class ParaListFragment extends Fragment {

    /**
     * These statics are replaced on every onCreateView, so they always refer to the latest view.
     */
    static Context context;
    static List<ListItem> items;
    static SuraListAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();

        ActivityMain.currentFragment = new ParaListFragment();
        ActivityMain.currentArguments = new Bundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_grid, null);

        ActivityMain.setCurrentPage(1);

        ActivityMain.setTitles("List of Para","Al Quran"+"\nউচ্চারন ও অর্থসহ");
        ActivityMain.menuVisibility = new boolean[]{false, false, false, false, true};
        ActivityMain.mainActivity.invalidateOptionsMenu();

        ActivityMain.showScrollTopButton(false);

        // The navigator is expanded while the list is built and collapsed again just before the
        // view is returned.
        Navigator.setCollapsed(false);

        context = getActivity();

        items = new ArrayList<>();

        // The range runs from the para's start index+1 to the next para's start index; the last
        // para ends at 6235+1. For example, starts 0 and 7 give "1-7" before the digits are
        // localized.
        for(int i=0; i<30; i++){
            // parseIntSafe is used on the text before the underscore, so a malformed entry gives
            // whatever that helper falls back to, not an exception here.
            int firstVerseIndex = AppUtils.parseIntSafe(ActivityMain.paraList[i].split("_")[0]);
            int lastVerseIndex = (i==29) ? 6235 : AppUtils.parseIntSafe(ActivityMain.paraList[i+1].split("_")[0])-1;
            items.add(new ListItem("paraList", JIServiceNotification.localizeDigits(""+(i+1))+". নং পারা" + "\n" + JIServiceNotification.localizeDigits(""+(firstVerseIndex+1)) +"-"+ JIServiceNotification.localizeDigits(""+(lastVerseIndex+1)), "", "", ""));
        }

        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        // Two columns, so the 30 labelled cells fill 15 rows before the padding.
        gridView.setNumColumns(2);
        adapter = new SuraListAdapter(context, items);
        gridView.setAdapter(adapter);

        //add two transparent items at the end
        items.add(new ListItem("transparentList","","","",""));
        // Both padding rows are added after the adapter was set, and they go into the same items
        // list that was handed to it.
        items.add(new ListItem("transparentList","","","",""));

        // The listener is empty, so scrolling has no side effects on this page.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) { }
        });

        Navigator.setCollapsed(true);

        return view;
    }

}
