/*
 * Shows one sura's facts and description. It reads the sura's 1-based number from the arguments,
 * takes that sura's '#'-separated record from ActivityMain.suraList and its row from the
 * suraDetails string array, and fills the layout's text views using
 * JIServiceNotification.localizeDigits. It also updates ActivityMain's shared state: titles, menu
 * visibility flags, and, in onResume, the current fragment and its arguments. All state fields are
 * static, so every instance shares the values from the last created view.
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

public class SuraInfoFragment extends Fragment {

    /**
     * suraIndex is 0-based, while nextSuraIndex and prevSuraIndex hold 1-based numbers of the
     * neighbouring suras.
     */
    static Context appContext;
    static Bundle suraBundle;
    static String pageName;
    static int suraIndex, nextSuraIndex, prevSuraIndex;

    //Comes when return to this frag back from another frag
    @Override
    public void onResume() {
        super.onResume();
        // Puts a fresh instance and the shared bundle back into ActivityMain's fields whenever
        // this screen becomes visible again.
        ActivityMain.currentFragment = new SuraInfoFragment();
        ActivityMain.currentArguments = suraBundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_surainfo, null);

        appContext = getActivity();
        suraBundle = getArguments();
        // Without arguments, the static fields keep their earlier values, so the previously shown
        // sura appears again, or index 0 if none was set.
        if (suraBundle != null) {
            pageName = getArguments().getString("PAGE");
            // Example: ID 114 gives suraIndex 113, next 115 wraps to 1, and prev 113. ID 1 gives
            // suraIndex 0, next 2, and prev 0 wraps to 114.
            suraIndex = getArguments().getInt("ID", 0) - 1;
            nextSuraIndex = suraIndex + 1 + 1;
            prevSuraIndex = suraIndex + 1 - 1;
            if (nextSuraIndex == 115)
                nextSuraIndex = 1; //wrap around to the first sura
            if (prevSuraIndex == 0)
                prevSuraIndex = 114; //wrap around to the last sura
        }
        // Fields 0 through 13 of this record are read below, so a shorter record throws
        // ArrayIndexOutOfBoundsException.
        String[] suraArray = ActivityMain.suraList[suraIndex].split("#");
        // Row 0 holds the section headings, and row suraIndex + 1 holds this sura's sections at
        // the same field positions.
        String[] suraIndexArray = getResources().getStringArray(R.array.suraDetails)[0].split("#");
        String[] suraDetails = getResources().getStringArray(R.array.suraDetails)[suraIndex + 1].split("#");

        ActivityMain.setTitles(suraArray[1], JIServiceNotification.localizeDigits(suraArray[0]) + ". নং সূরা" + "\n" + suraArray[1]); //Set actionbar title, subtitle
        ActivityMain.menuVisibility = new boolean[]{false,false,true,true,true};
        // Makes the activity rebuild its options menu from the new menuVisibility flags.
        ActivityMain.mainActivity.invalidateOptionsMenu(); //Cause onCreateOptionsMenu() callBack, show/hide Items
        Navigator.setCollapsed(false);

        ((TextView) view.findViewById(R.id.name)).setText("সূরার নামঃ " + suraArray[1]);
        ((TextView) view.findViewById(R.id.arb)).setText("আরবি নামঃ " + suraArray[5]);
        ((TextView) view.findViewById(R.id.bm)).setText("সূরার অর্থঃ " + suraArray[4]);

        // Replaces the English place names in field 8 with their Bengali labels before display.
        String stOrder = suraArray[8].replace("Mecca", "মাক্কী সূরা").replace("Medina", "মাদানী সূরা");
        ((TextView) view.findViewById(R.id.type)).setText("সূরার ধরণঃ " + stOrder);
        ((TextView) view.findViewById(R.id.sl)).setText("সূরাঃ " + JIServiceNotification.localizeDigits(suraArray[0]));
        ((TextView) view.findViewById(R.id.nsl)).setText("নাজিল অনুসারেঃ " + JIServiceNotification.localizeDigits(suraArray[2]));
        ((TextView) view.findViewById(R.id.para)).setText("পারাঃ " + JIServiceNotification.localizeDigits(suraArray[9]));
        ((TextView) view.findViewById(R.id.iat)).setText("\u0986\u09df\u09be\u09a4 \u09b8\u0982\u0996\u09be\u0983 " + JIServiceNotification.localizeDigits(suraArray[3]));

        // Field 10 is the 0-based index of the sura's first verse, so its global number is one
        // more. Anything non-numeric gives 1.
        int intFirstAyat = AppUtils.parseIntSafe(suraArray[10]) + 1; //For avoid Exception
        ((TextView) view.findViewById(R.id.firstiat)).setText("\u09aa\u09cd\u09b0\u09a5\u09ae \u0986\u09df\u09be\u09a4\u0983 " + JIServiceNotification.localizeDigits(""+intFirstAyat));

        ((TextView) view.findViewById(R.id.ruku)).setText("রুকুঃ " + JIServiceNotification.localizeDigits(suraArray[11]));
        ((TextView) view.findViewById(R.id.sijdaiat)).setText("সিজদাঃ " + JIServiceNotification.localizeDigits(suraArray[12]));

        String stsijdaIat = suraArray[13];
        ((TextView) view.findViewById(R.id.sijda)).setText("\u09b8\u09bf\u099c\u09a6\u09be\u09b0 \u0986\u09df\u09be\u09a4\u0983 " + JIServiceNotification.localizeDigits(stsijdaIat));

        String stSuraDetails = "";
        // Field 0 is skipped, and blank sections are left out. Each kept section becomes an h4
        // heading from row 0 at the same index, followed by its text and a line break.
        for (int i = 1; i < suraDetails.length; i++) {
            if (!suraDetails[i].trim().isEmpty()) {
                stSuraDetails = stSuraDetails + "<h4>" + suraIndexArray[i] + ":</h4>" + suraDetails[i] + "<br>";
            }
        }
        String htmlTxt = stSuraDetails + "<br>";

        //Set text to textview. Java(SDK) version based varies
        if (Build.VERSION.SDK_INT >= 24) { //SDK Nougat/7.0/api-24
            ((TextView) view.findViewById(R.id.txv_surainfo)).setText(Html.fromHtml(htmlTxt, Html.FROM_HTML_MODE_LEGACY));
        } else {
            ((TextView) view.findViewById(R.id.txv_surainfo)).setText(Html.fromHtml(htmlTxt));
        }

        return view;
    }

}
