/*
 * Static helpers that let tests act as the device around the app, all working on Robolectric's
 * global state: the application's queue of started activities, the latest-dialog record and the
 * media player shadow. registerMedia must run before the app creates a player. settle is the
 * central wait: it alternates looper passes with real sleeps until an activity is started or a new
 * dialog shows. launchToNext builds on start and settle, and the reflective helpers read static
 * fields of the audio classes.
 */
package com.prirelin.chronomaps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.audio.media.player.MusicPlayer;
import com.audio.media.player.SoundEffects;
import com.prirelin.chronomaps.map.Prefs;

import java.lang.reflect.Field;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part, for the tests and RunApp: it plays the phone around the app. It tells the
 * media player that the app's raw audio exists, starts the launcher intent and the activities that
 * the app starts, and runs the main looper while the app's real-time threads (the splash delay,
 * the map loading) sleep.
 */
public final class Host {

    /** Every raw resource plays for a minute. */
    public static void registerMedia() {
        // Every data source gets the same MediaInfo, with a duration of 60000 ms and a preparation
        // delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher intent, as the phone's home screen sends it. */
    public static Intent launcherIntent() {
        // PackageManager returns null when the package has no launcher activity.
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /** Creates, starts and resumes the activity that an intent names. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        return controller(intent).get();
    }

    /** As start, keeping the controller, so a test can pause and resume it as the phone does. */
    public static ActivityController<? extends Activity> controller(Intent intent)
            throws ClassNotFoundException {
        // The intent must be explicit: the class is loaded from its component name.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Runs the main looper, sleeping in real time between runs, until the app starts an activity
     * (returned), a dialog other than {@code shown} appears, or about {@code millis} have passed
     * (null).
     */
    public static Intent settle(long millis, Dialog shown) throws InterruptedException {
        // waited rises by 100 per pass, so the loop makes millis/100 + 1 passes; for example, 1000
        // gives 11 passes, about 1.1 s of real sleep.
        for (long waited = 0; waited <= millis; waited += 100) {
            // Each pass advances the main looper's clock by one second and runs the tasks that
            // fall due, so posted delays elapse faster than the real sleep.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // getNextStartedActivity removes the intent from the queue, so each started activity
            // is returned only once.
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) return next;
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing dialog other than `shown` ends the wait with null; this check is skipped
            // on the first pass.
            if (waited > 0 && dialog != shown && dialog.isShowing()) return null;
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * From the launcher through the splash to the screen it opens (the title screen, where no
     * consent is asked): the activity started after the splash.
     */
    public static Activity launchToNext() throws Exception {
        // The dialog showing before launch is recorded so that only a newly shown one ends the
        // wait.
        Dialog before = ShadowDialog.getLatestDialog();
        start(launcherIntent());
        Intent next = settle(5000, before);
        if (next == null) throw new AssertionError("the splash opened nothing");
        return start(next);
    }

    /** The app's settings file of that name ("cm_options" or "cm_temps"). */
    public static SharedPreferences prefs(String name) {
        return Prefs.getPrefs(name, app());
    }

    /** Whether the music stand-in's player plays (nothing public tells it). */
    public static boolean musicPlaying() throws ReflectiveOperationException {
        MediaPlayer player = (MediaPlayer) stubField(MusicPlayer.class, "player");
        return player != null && player.isPlaying();
    }

    /** The effects stand-in's SoundPool, or null (nothing public gives it). */
    public static SoundPool effectsPool() throws ReflectiveOperationException {
        return (SoundPool) stubField(SoundEffects.class, "pool");
    }

    private static Object stubField(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Passing null to get works only because the fields read here are static.
        return field.get(null);
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
