/*
 * Builds one HTML text from the JSON array under "data" in AppConstants.allahNamesJson and shows
 * it in a single TextView. Each entry becomes a numbered block with digits localized by
 * JIServiceNotification: the "name" value with "arbi" in parentheses, then "meaning" and
 * "fojilot". Before building the text, onCreateView sets the titles, menu flags and scroll-top
 * button on ActivityMain. onResume records a new instance and the static arguments in ActivityMain
 * as the page to return to.
 */
package com.dranevan.android.alquran;

import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NameOfAllahFragment extends Fragment {

    static Context context;
    static Bundle arguments;

    @Override
    public void onResume() {
        super.onResume();

        ActivityMain.currentFragment = new NameOfAllahFragment();
        ActivityMain.currentArguments = arguments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_nameofallah, null);

        context = getActivity();

        ActivityMain.setTitles("আল্লাহ্\u200cর ৯৯ টি নাম", "আল্লাহ্\u200cর ৯৯ টি নাম \nও\n পাঠ করার ফজিলত");;
        // Five menu flags, of which only the last is on for this page; invalidateOptionsMenu makes
        // the activity rebuild its menu with them.
        ActivityMain.menuVisibility = new boolean[]{false, false, false, false, true};
        ActivityMain.mainActivity.invalidateOptionsMenu();

        ActivityMain.showScrollTopButton(false);

        // If parsing fails, array stays null, the loop below is skipped and the view shows only
        // the trailing line break.
        JSONArray array = null;
        try {
            JSONObject jsonObject = new JSONObject(AppConstants.allahNamesJson);
            array = jsonObject.getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String allah = "";

        if (array != null) {
            // One try wraps the whole loop, so a missing key in any entry stops the loop and keeps
            // the blocks built before it.
            try {
                for (int i = 0; i < array.length(); i++) {

                    // The block number is 1-based: entry 0 gets the localized form of "1".
                    allah += "<b>"+ JIServiceNotification.localizeDigits(""+(i+1))+".</b><br>";

                    allah += "নাম: "+array.getJSONObject(i).getString("name")
                            +" ("+array.getJSONObject(i).getString("arbi")+")<br>";

                    allah += "অর্থ: "+array.getJSONObject(i).getString("meaning")+"<br>";
                    allah += "ফজিলত: "+array.getJSONObject(i).getString("fojilot")+"<br>";

                    allah += "<br>";
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        allah += "<br>";

        // From API 24, fromHtml takes a mode flag, and the legacy mode is used there; older
        // versions only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            ((TextView)v.findViewById(R.id.txv_surainfo)).setText(Html.fromHtml(allah,Html.FROM_HTML_MODE_LEGACY));

        } else{

            ((TextView)v.findViewById(R.id.txv_surainfo)).setText(Html.fromHtml(allah));
        }

        return v;
    }

}
