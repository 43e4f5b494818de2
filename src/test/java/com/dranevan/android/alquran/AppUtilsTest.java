/*
 * Checks AppUtils helpers directly under Robolectric. Preferences written through savePref are
 * read back both raw and through the typed getters. The encoded preference pair, the
 * day-hour-minute difference text and an integer parser that falls back to zero are also covered.
 */
package com.dranevan.android.alquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The preference, time and number rules the app's jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void prefsKeepTheirTypeUnderTheSuffix() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        AppUtils.savePref(context, "on", "true");
        AppUtils.savePref(context, "off", "false");
        AppUtils.savePref(context, "sura", "12");
        // The raw reads show that savePref stores under the key plus "_v1", and that "true" is
        // stored as a boolean while "12" stays a string.
        assertTrue(prefs.getBoolean("on_v1", false));
        assertTrue(AppUtils.getBooleanPref(context, "on", "false"));
        assertFalse(AppUtils.getBooleanPref(context, "off", "true"));
        assertEquals("12", prefs.getString("sura_v1", null));
        assertEquals("12", AppUtils.getStringPref(context, "sura"));
        assertEquals("12", AppUtils.getStringPrefOrDefault(context, "sura", "1"));
        // A missing key reads as the text "null" here, but as an empty string from getDecodedPref
        // below.
        assertEquals("null", AppUtils.getStringPref(context, "missing"));

        AppUtils.putEncodedPref(context, "status", "ACTIVE");
        assertEquals("ACTIVE", AppUtils.getDecodedPref(context, "status"));
        assertEquals("", AppUtils.getDecodedPref(context, "missing"));
    }

    @Test
    public void timeDifferenceAndSafeParsing() throws Exception {
        String pattern = "dd-MM-yyyy HH:mm:ss";
        assertEquals("1 day 2 hours 1 min",
                AppUtils.formatTimeDifference(pattern, "02-01-2020 03:02:00", "01-01-2020 01:01:00"));
        // 03-01 01:03 minus 01-01 01:01 is 2 days, 0 hours and 2 minutes; the expected text
        // pluralises 2 but not 1 or 0.
        assertEquals("2 days 0 hour 2 mins",
                AppUtils.formatTimeDifference(pattern, "03-01-2020 01:03:00", "01-01-2020 01:01:00"));
        assertEquals(12, AppUtils.parseIntSafe("12"));
        assertEquals(0, AppUtils.parseIntSafe("x"));
        assertEquals(0, AppUtils.parseIntSafe(null));
        // 2147483648 is Integer.MAX_VALUE plus one, so overflow also yields 0.
        assertEquals(0, AppUtils.parseIntSafe("2147483648"));
    }
}
