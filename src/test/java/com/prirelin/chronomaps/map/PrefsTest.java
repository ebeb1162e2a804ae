/*
 * Checks how Prefs.initDefaults treats two preference files, cm_options and cm_temps, under
 * Robolectric. Each test gets a file through Prefs.getPrefs and writes values that differ from the
 * defaults, using the Prefs setters. It then calls initDefaults and reads the same
 * SharedPreferences object back, once with reset off and once with reset on.
 */
package com.prirelin.chronomaps.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    /**
     * Robolectric's test application; every Prefs call here reads and writes the named files
     * through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Without reset stored options survive and missing ones get the XML defaults; reset clears. */
    @Test
    public void initDefaultsKeepsOrResetsOptions() {
        SharedPreferences options = Prefs.getPrefs("cm_options", app);
        // Both values differ from the defaults, so the reset below can be seen to undo them.
        Prefs.setLanguage("Japanese", options);
        Prefs.setMusicOn(false, options);

        // Reset off: the two values just written must come back unchanged.
        Prefs.initDefaults("cm_options", false, app);
        assertEquals("Japanese", Prefs.getLanguage(options));
        assertFalse(Prefs.isMusicOn(options));
        // cm_sound_on and cm_gdpr_consent_request were never written, so only the defaults can
        // supply them. Each fallback is the opposite of the expected value, so a missing key fails
        // the assert.
        assertTrue(options.getBoolean("cm_sound_on", false));
        assertFalse(options.getBoolean("cm_gdpr_consent_request", true));

        // Reset on: the stored values are overwritten too. They are read with the opposite or a
        // null fallback, so an absent key also fails.
        Prefs.initDefaults("cm_options", true, app);
        assertEquals("English", options.getString("cm_language", null));
        assertTrue(options.getBoolean("cm_music_on", false));
    }

    /** Reset cm_temps returns to its own XML defaults (not the options file's). */
    @Test
    public void initDefaultsResetsTemps() {
        SharedPreferences temps = Prefs.getPrefs("cm_temps", app);
        // All three values are moved away from their defaults, so each assert below passes only if
        // the reset rewrote that key.
        Prefs.enableErrorMode(temps);
        Prefs.setError("E", temps);
        Prefs.setMapReload(false, temps);

        Prefs.initDefaults("cm_temps", true, app);
        assertFalse(temps.getBoolean("cm_error_mode", true));
        assertTrue(temps.getBoolean("cm_map_reload", false));
        assertEquals("NOT AVAILABLE", temps.getString("cm_error", null));
        // "STOPPED" is also the song the MusicPlayer stub reports before any track was asked for.
        assertEquals("STOPPED", temps.getString("cm_current_song", null));
        // The temps defaults must not bring in the options file's keys, so cm_language stays
        // absent.
        assertFalse(temps.contains("cm_language"));
    }
}
