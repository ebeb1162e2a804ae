/*
 * Wraps named SharedPreferences files with typed getters and setters for individual keys, and each
 * getter supplies its own fallback for when its key is absent. Callers first obtain a file with
 * getPrefs and then pass that SharedPreferences into the accessors, so the same key is read from
 * whichever file is passed in. initDefaults loads defaults from an XML resource chosen by file
 * name, and can wipe the file first. Every setter opens its own editor and commits with apply, so
 * several setters called in a row make several separate writes.
 */
package com.prirelin.chronomaps.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prirelin.chronomaps.R;

/**
 * A handy function library for some shared preference getters and setters.
 * There are also default init functions.
 */

public final class Prefs {

    /**
     * Chooses the defaults XML for a preferences file. Only the exact name cm_temps selects
     * R.xml.cm_temps, and every other name, including other casing, falls back to
     * R.xml.cm_options. A null name throws NullPointerException at equals.
     */
    private static int xmlForName(String prefsName) {

        int xmlID = R.xml.cm_options;

        if(prefsName.equals("cm_temps")) {

            xmlID = R.xml.cm_temps;
        }

        return xmlID;
    }

    /**
     * Opens the named file in MODE_PRIVATE. Android hands back the same instance for the same name
     * within a process, so edits made through one reference are seen through all others.
     */
    public static SharedPreferences getPrefs(String prefsName, Context context) {

        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Fills in missing keys from the XML picked by xmlForName. Because readAgain is true, the
     * defaults are applied on every call, but setDefaultValues only writes keys that are not yet
     * present, so stored values survive unless reset is true. The reset argument is unboxed, so
     * passing null throws NullPointerException.
     */
    public static void initDefaults(String prefsName, Boolean reset, Context context) {

        int xmlID = xmlForName(prefsName);

        if(reset) {

            SharedPreferences.Editor editor = getPrefs(prefsName, context).edit();

            // Clearing before setDefaultValues makes every key absent, so every key defined in the
            // XML gets its default back, while keys that the XML does not define stay absent and
            // their getters fall back to the literals below. apply updates the in-memory copy at
            // once, so setDefaultValues already sees the cleared file.
            editor.clear();

            editor.apply();
        }

        PreferenceManager.setDefaultValues(context, prefsName, Context.MODE_PRIVATE, xmlID, true);
    }

    /**
     * Each getter below returns its literal fallback only when the key is missing from the passed
     * file. A stored value of a different type makes the SharedPreferences getter throw
     * ClassCastException.
     */
    public static String getVersion(SharedPreferences preferences) {

        return preferences.getString("cm_version", "1.00");
    }

    public static String getCurrentSong(SharedPreferences preferences) {

        return preferences.getString("cm_current_song", "STOPPED");
    }

    public static String getCurrentMap(SharedPreferences preferences) {

        // An absent map comes back as an empty string, not null.
        return preferences.getString("cm_current_map", "");
    }

    public static int getCurrentWorld(SharedPreferences preferences) {

        return preferences.getInt("cm_current_world", 0);
    }

    public static boolean isEpochWarp(SharedPreferences preferences) {

        return preferences.getBoolean("cm_epoch_warp", false);
    }

    public static String getError(SharedPreferences preferences) {

        return preferences.getString("cm_error", "NOT AVAILABLE");
    }

    public static boolean isErrorMode(SharedPreferences preferences) {

        return preferences.getBoolean("cm_error_mode", false);
    }

    public static boolean isGdprConsentRequest(SharedPreferences preferences) {

        return preferences.getBoolean("cm_gdpr_consent_request", false);
    }

    /**
     * The three cm_initial flags default to true and turn false only through the matching clear
     * method, so each reads true until that method has run after the last reset.
     */
    public static boolean isInitialBucket(SharedPreferences preferences) {

        return preferences.getBoolean("cm_initial_bucket", true);
    }

    public static boolean isInitialLaunch(SharedPreferences preferences) {

        return preferences.getBoolean("cm_initial_launch", true);
    }

    public static boolean isInitialPlant(SharedPreferences preferences) {

        return preferences.getBoolean("cm_initial_plant", true);
    }

    public static boolean isOverlayOn(SharedPreferences preferences) {

        return preferences.getBoolean("cm_overlay_on", false);
    }

    public static String getLanguage(SharedPreferences preferences) {

        return preferences.getString("cm_language", "English");
    }

    /**
     * The reload and recalculate flags also default to true, so they read true in a fresh or
     * freshly reset file before any setter has run.
     */
    public static boolean isMapReload(SharedPreferences preferences) {

        return preferences.getBoolean("cm_map_reload", true);
    }

    public static boolean isMapAnimeReload(SharedPreferences preferences) {

        return preferences.getBoolean("cm_map_anime_reload", true);
    }

    public static boolean isMatrixRecalculate(SharedPreferences preferences) {

        return preferences.getBoolean("cm_matrix_recalculate", true);
    }

    public static boolean isMusicOn(SharedPreferences preferences) {

        return preferences.getBoolean("cm_music_on", true);
    }

    public static boolean isReportOn(SharedPreferences preferences) {

        return preferences.getBoolean("cm_report_on", true);
    }

    public static boolean isReturnCall(SharedPreferences preferences) {

        return preferences.getBoolean("cm_return_call", false);
    }

    /**
     * Unlike the other string getters, this one returns null when no game is stored, so callers
     * must handle null.
     */
    public static String getSelectedGame(SharedPreferences preferences) {

        return preferences.getString("cm_selected_game", null);
    }

    public static boolean isSoundOn(SharedPreferences preferences) {

        return preferences.getBoolean("cm_sound_on", true);
    }

    /**
     * Each setter commits one key with apply. The in-memory value changes before the method
     * returns, so a getter called right after sees it, and the disk write finishes in the
     * background.
     */
    public static void setVersion(String version, SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("cm_version", version);
        editor.apply();
    }

    public static void setCurrentSong(String songID, SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("cm_current_song", songID);
        editor.apply();
    }

    public static void setCurrentMap(String currentMap, SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("cm_current_map", currentMap);
        editor.apply();
    }

    /**
     * Stays putInt to match getInt in getCurrentWorld, because reading a key with a different type
     * than it was stored with throws ClassCastException.
     */
    public static void setCurrentWorld(int worldType, SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("cm_current_world", worldType);
        editor.apply();
    }

    public static void setEpochWarp(boolean warp, SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("cm_epoch_warp", warp);
        editor.apply();
    }

    public static void setError(String errorInfo, SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("cm_error", errorInfo);
        editor.apply();
    }

    /**
     * No method here writes false to cm_error_mode; the key is removed again only when
     * initDefaults clears the file with reset set.
     */
    public static void enableErrorMode(SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("cm_error_mode", true);
        editor.apply();
    }

    /**
     * Writes cm_gdpr_consent, which is a different key from the cm_gdpr_consent_request flag set
     * by requestGdprConsent and read by isGdprConsentRequest.
     */
    public static void setGdprConsent(boolean gdprConsent, SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("cm_gdpr_consent", gdprConsent);
        editor.apply();
    }

    public static void requestGdprConsent(SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("cm_gdpr_consent_request", true);
        editor.apply();
    }

    /**
     * Writes false rather than removing the key, so the getter's true fallback no longer applies
     * after this call.
     */
    public static void clearInitialBucket(SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("cm_initial_bucket", false);
        editor.apply();
    }

    public static void clearInitialLaunch(SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("cm_initial_launch", false);
        editor.apply();
    }

    public static void clearInitialPlant(SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("cm_initial_plant", false);
        editor.apply();
    }

    public static void setLanguage(String language, SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("cm_language", language);
        editor.apply();
    }

    public static void setOverlayOn(boolean overlay, SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("cm_overlay_on", overlay);
        editor.apply();
    }

    public static void setMapReload(boolean mapReload, SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("cm_map_reload", mapReload);
        editor.apply();
    }

    public static void setMapAnimeReload(boolean mapAnimeReload, SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("cm_map_anime_reload", mapAnimeReload);
        editor.apply();
    }

    public static void setMatrixRecalculate(boolean recalculate, SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("cm_matrix_recalculate", recalculate);
        editor.apply();
    }

    public static void setMusicOn(boolean musicOn, SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("cm_music_on", musicOn);
        editor.apply();
    }

     public static void setReportOn(boolean reportOn, SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("cm_report_on", reportOn);
        editor.apply();
    }

    public static void setReturnCall(boolean returnCall, SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("cm_return_call", returnCall);
        editor.apply();
    }

    public static void setSelectedGame(String selectedGame, SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("cm_selected_game", selectedGame);
        editor.apply();
    }

    public static void setSongPosition(int songPosition, SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("cm_song_position", songPosition);
        editor.apply();
    }

    public static void setSoundOn(boolean soundOn, SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("cm_sound_on", soundOn);
        editor.apply();
    }
}
