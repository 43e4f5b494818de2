/*
 * Shows the home list of suras in a one-column grid and records itself in ActivityMain's static
 * state as the page to restore. onCreateView first sets the shared title, menu flags, scroll
 * button and header. It then builds one row per entry of ActivityMain.suraList, adds a trailing
 * transparent row and hands the list to SuraListAdapter. The context, items and adapter fields are
 * static, so every instance sees the values from the most recently created view.
 */
package com.dranevan.android.alquran;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page: one row a sura. A row opens its verses, its Info button the sura's details.
 */
public class SuraListFragment extends Fragment {

    static Context context;
    static List<ListItem> items;
    static SuraListAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();

        ActivityMain.currentFragment = new SuraListFragment();
        ActivityMain.currentArguments = new Bundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_grid, null);

        ActivityMain.setCurrentPage(0);

        ActivityMain.setTitles("List of Sura","Al Quran"+"\nউচ্চারন ও অর্থসহ");
        ActivityMain.menuVisibility = new boolean[]{false, true, false, false, true};
        ActivityMain.mainActivity.invalidateOptionsMenu();

        ActivityMain.showScrollTopButton(false);

        Navigator.setCollapsed(false);

        context = getActivity();

        items = new ArrayList<>();
        for(String sura : ActivityMain.suraList){
            items.add(new ListItem("suraList", sura, "", "", ""));
        }
        // Rows 0 to n-1 match suraList indexes one to one; this extra row makes the count n+1 and
        // carries no sura.
        items.add(new ListItem("transparentList","","","",""));

        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setNumColumns(1);
        adapter = new SuraListAdapter(context, items);
        gridView.setAdapter(adapter);

        return view;
    }

}
