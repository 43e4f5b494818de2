/*
 * Supplies the rows of the list pages from a list of ListItem, building each row from one shared
 * layout. The heading, button, title and background are reset before the row is filled in for its
 * type. Sura and para rows open reading or info pages through open, verse rows either open a sura
 * at the verse or start its playlist through Navigator, and each verse row's button toggles it in
 * the BookmarkList preference.
 */
package com.dranevan.android.alquran;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of every list page, by ListItem type: suraList, paraList, iatList (a verse), playList,
 * transparentList (blank padding) and notFoundList. The highlighted row has its own background.
 */
public class SuraListAdapter extends BaseAdapter {

    Context context;
    List<ListItem> items;
    /**
     * -1 matches no position, so no row is highlighted until a position is set.
     */
    int highlightPosition = -1;

    public SuraListAdapter(Context context, List<ListItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The change shows only when rows are next drawn; this method does not refresh the list
     * itself.
     */
    public void setHighlightPosition(int position) {
        highlightPosition = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every page opened from a row gets PAGE, ID and FOCUSITEM; callers pass 0 as FOCUSITEM when
     * no row is to be focused.
     */
    static void open(Fragment fragment, String page, int id, int focusItem) {
        Bundle bundle = new Bundle();
        bundle.putString("PAGE", page);
        bundle.putInt("ID", id);
        bundle.putInt("FOCUSITEM", focusItem);
        ActivityMain.showFragment(fragment, bundle);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.row_list, parent, false);
        final ListItem item = items.get(position);
        TextView heading = (TextView) row.findViewById(R.id.txv_heading);
        TextView title = (TextView) row.findViewById(R.id.txv_title);
        final Button action = (Button) row.findViewById(R.id.btn_action);

        // A recycled row can still show the last row's heading, button or title, so these are
        // cleared before the row is filled in.
        heading.setVisibility(View.GONE);
        action.setVisibility(View.GONE);
        title.setText("");
        // Colour 0 is fully transparent, which leaves the row's own background showing.
        row.setBackgroundColor(position == highlightPosition ? context.getResources().getColor(R.color.colorHighlight) : 0);

        if (item.getType().equals("suraList")) {
            // The fields read here are 0 the number, 1 the name, 4 the text in brackets and 3 the
            // verse count.
            final String[] sura = item.getContent().split("#");
            title.setText(JIServiceNotification.localizeDigits(sura[0]) + ". " + sura[1] + " (" + sura[4] + ")\n"
                    + "\u0986\u09df\u09be\u09a4 " + JIServiceNotification.localizeDigits(sura[3]));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    open(new QuranListFragment(), "sura", AppUtils.parseIntSafe(sura[0]), 0);
                }
            });
            action.setVisibility(View.VISIBLE);
            action.setText("Info");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    open(new SuraInfoFragment(), "sura", AppUtils.parseIntSafe(sura[0]), 0);
                }
            });
        } else if (item.getType().equals("paraList")) {
            title.setText(item.getContent());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The para number is the row position plus one, so the para rows must be in
                    // order from para 1.
                    open(new QuranListFragment(), "para", position + 1, 0);
                }
            });
        } else if (item.getType().equals("iatList")) {
            // content is global#sura#ayah, title the page type and info its 1-based number
            final String[] verse = item.getContent().split("#");
            // The heading with the sura name appears only on rows whose extra is "showTitle".
            if (item.getExtra().equals("showTitle")) {
                heading.setVisibility(View.VISIBLE);
                heading.setText(ActivityMain.suraList[AppUtils.parseIntSafe(verse[1]) - 1].split("#")[1]);
            }
            title.setText(JIServiceNotification.localizeDigits(verse[0]) + ". \u09b8\u09c2\u09b0\u09be " + JIServiceNotification.localizeDigits(verse[1])
                    + ", \u0986\u09df\u09be\u09a4 " + JIServiceNotification.localizeDigits(verse[2]));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On the bookmark page a tap opens the verse's sura, focused on its global
                    // number; on other pages it plays that page's playlist from this verse.
                    if (item.getTitle().equals("bookmark")) {
                        open(new QuranListFragment(), "sura", AppUtils.parseIntSafe(verse[1]), AppUtils.parseIntSafe(verse[0]));
                    } else {
                        Navigator.preparePlaylist(context, item.getTitle(), item.getInfo(), verse[0], true);
                    }
                }
            });
            // "BookmarkList" holds each bookmarked verse as <n>
            final String mark = "<" + verse[0] + ">";
            action.setVisibility(View.VISIBLE);
            // The label is chosen by whether the token is in the saved list.
            action.setText(AppUtils.getStringPrefOrDefault(context, "BookmarkList", "").contains(mark) ? "\u2605" : "\u2606");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String bookmarks = AppUtils.getStringPrefOrDefault(context, "BookmarkList", "");
                    boolean marked = bookmarks.contains(mark);
                    // Unmarking removes the exact token and marking appends it; for example,
                    // "<3><12>" becomes "<3>" when verse 12 is unmarked.
                    AppUtils.savePref(context, "BookmarkList", marked ? bookmarks.replace(mark, "") : bookmarks + mark);
                    // The label flips at once without redrawing the list.
                    action.setText(marked ? "\u2606" : "\u2605");
                }
            });
        } else if (item.getType().equals("playList")) {
            title.setText(item.getTitle());
        } else if (item.getType().equals("notFoundList")) {
            // A transparentList row, like any unmatched type, keeps the cleared row with an empty
            // title.
            title.setText("Not found");
        }

        return row;
    }
}
