/*
 * Decides whether crash-report consent must be asked by reading the country of the context's
 * current configuration locale and looking it up in a fixed list of two-letter codes.
 */
package com.prirelin.chronomaps.map;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells whether the user has to be asked for consent before crash reports are sent.
 */

public final class ConsentChecker {

    /**
     * Countries where the GDPR applies: the EU and EEA members and the United Kingdom.
     */
    private static final List<String> GDPR_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB");

    /**
     * Decided by the country of the context's current locale; a locale with no country is not
     * asked.
     */
    public static boolean isConsentRequired(Context context) {

        String country = context.getResources().getConfiguration().locale.getCountry();

        // Upper-casing under Locale.ROOT keeps the match independent of the device's default
        // locale, so a country of "de" becomes "DE", is found, and consent is required.
        return GDPR_COUNTRIES.contains(country.toUpperCase(Locale.ROOT));
    }
}
