/*
 * Builds a locale from each tag, puts it in a configuration context of the app and asks
 * ConsentChecker.isConsentRequired; listed EU, EEA and UK countries must answer true, and the rest
 * false.
 */
package com.prirelin.chronomaps.map;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConsentCheckerTest {

    /** EU, EEA and UK countries are asked; others and a locale without a country are not. */
    @Test
    public void consentRequiredByRegion() {
        String[] asked = {"de_DE", "fr_FR", "nb_NO", "is_IS", "en_GB", "en_IE"};
        String[] notAsked = {"en_US", "ja_JP", "de_CH", "en"};
        // The tag is the assertion message, so a failure names the locale.
        for (String tag : asked) assertEquals(tag, true, required(tag));
        for (String tag : notAsked) assertEquals(tag, false, required(tag));
    }

    private static boolean required(String tag) {
        // Trailing empty strings are dropped by split, so "en" gives ["en"] and the country
        // becomes ""; "de_DE" gives ["de", "DE"].
        String[] parts = (tag + "_").split("_");
        Configuration config = new Configuration();
        config.setLocale(new Locale(parts[0], parts.length > 1 ? parts[1] : ""));
        return ConsentChecker.isConsentRequired(
                RuntimeEnvironment.getApplication().createConfigurationContext(config));
    }
}
