/*
 * Loads the settings screen from R.xml.frag_settings and wires its entries to Navigator actions
 * for clearing caches, hiding ads, support and thanks. The preferences are added in onViewCreated,
 * so the findPreference lookups that follow depend on that call and on the XML defining each key.
 * Every handler uses ActivityMain's static main context and activity rather than this fragment's
 * own, and every one returns true to mark the click as handled. On entry the screen also hides the
 * player panel, sets both titles and turns player mode off.
 */
package com.dranevan.android.alquran;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setBackgroundColor(getResources().getColor(R.color.white));
        // The preferences must be added before any findPreference call below, or those lookups
        // find nothing.
        addPreferencesFromResource(R.xml.frag_settings);

        ActivityMain.playerPanel.setState(false,false);

        ActivityMain.setTitles("Settings", "Settings");
        ActivityMain.setPlayerMode(false);

        //clear All cache
        Preference deleteCacheAll = findPreference("deleteCacheAll");
        deleteCacheAll.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Only the clear-all entry confirms with a toast; the entries for the separate
                // caches show nothing.
                Navigator.deleteAllCache();

                AppUtils.showToast(ActivityMain.mainContext,"All files and folders are deleted !");

                return true;
            }
        });

        //clear sura cache
        Preference deleteCacheSura = findPreference("deleteCacheSura");
        // Each separate cache entry passes its own fixed code to Navigator.deleteCache with the
        // main context; this one passes 3, and the next three pass 4, 5 and 6.
        deleteCacheSura.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Navigator.deleteCache(ActivityMain.mainContext,3);

                return true;
            }
        });

        //clear arbi cache
        Preference deleteCacheArbi = findPreference("deleteCacheArbi");
        deleteCacheArbi.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Navigator.deleteCache(ActivityMain.mainContext,4);

                return true;
            }
        });

        //clear bangla cache
        Preference deleteCacheBangla = findPreference("deleteCacheBangla");
        deleteCacheBangla.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Navigator.deleteCache(ActivityMain.mainContext,5);

                return true;
            }
        });

        //clear english cache
        Preference deleteCacheEnglish = findPreference("deleteCacheEnglish");
        deleteCacheEnglish.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {


                Navigator.deleteCache(ActivityMain.mainContext,6);

                return true;
            }
        });

        //Hide Ads
        Preference hideAds = findPreference("hideAds");
        hideAds.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Without a network, only an alert is shown. With one, an "ACTIVE" decoded status
                // hides ads right away, and any other status starts the "noads" purchase.
                if(AppUtils.isNetworkAvailable(ActivityMain.mainContext)) {

                    if (AppUtils.getDecodedPref(ActivityMain.mainContext, "status").equals("ACTIVE")) {

                        Navigator.setAdsHidden(ActivityMain.mainContext, true);

                    } else {
                        Navigator.startPurchase(ActivityMain.mainActivity, ActivityMain.mainContext, "noads");
                    }
                }else{
                    AppUtils.showAlert(ActivityMain.mainContext,"","Need internet connection ! " +
                            "Please, connect to internet first.");
                }

                return true;
            }
        });

        //Support to developer
        Preference support = findPreference("supporttodev");
        support.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Navigator.showSupportOptions(ActivityMain.mainActivity, ActivityMain.mainContext);

                return true;
            }
        });

        //Thanks to developer
        Preference thanks = findPreference("thankstodev");
        thanks.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // The status is checked before the network here. An inactive status or no
                // connection starts the "thanksbysms" purchase; only an active status with a
                // connection sends the online thanks.
                if (!AppUtils.getDecodedPref(ActivityMain.mainContext, "status").equals("ACTIVE") || !AppUtils.isNetworkAvailable(ActivityMain.mainContext)) {
                    Navigator.startPurchase(ActivityMain.mainActivity, ActivityMain.mainContext, "thanksbysms");
                } else {
                    Navigator.sendThanks(ActivityMain.mainContext, "thanksbyonline");
                }

                return true;
            }
        });
    }
}
