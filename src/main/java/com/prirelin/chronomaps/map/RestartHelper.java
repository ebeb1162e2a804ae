/*
 * Stores an error title and sets error mode in the cm_temps file, then starts CMSplash with
 * request code 0 and finishes the calling activity. Both preference writes happen before the
 * launch.
 */
package com.prirelin.chronomaps.map;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.prirelin.chronomaps.Activities.CMSplash;

public final class RestartHelper {

    public static void resetAndRestart(String errorTitle, Activity activity) {

        SharedPreferences cmTemps = Prefs.getPrefs("cm_temps", activity);

        Prefs.setError(errorTitle, cmTemps);
        Prefs.enableErrorMode(cmTemps);

        activity.startActivityForResult(new Intent(activity, CMSplash.class), 0);
        activity.finish();
    }
}
