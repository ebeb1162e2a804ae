/*
 * Robolectric tests for the options screen, opened either from the title's OPTIONS button or from
 * a loaded map's vehicle icon. The helpers set the lifecycle order the screens need. map() walks
 * from the splash to a loaded world view, and options() pauses that map and builds the options
 * activity from the intent it started. back() hands control back to the map, and until() advances
 * the main looper until the map has consumed the flags the options wrote. State crosses screens
 * only through the cm_options and cm_temps preferences and the music player's current song, and
 * that is what the assertions read.
 */
package com.prirelin.chronomaps.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.audio.media.player.MusicPlayer;
import com.prirelin.chronomaps.Host;
import com.prirelin.chronomaps.R;
import com.prirelin.chronomaps.map.MapState;
import com.prirelin.chronomaps.map.Prefs;
import com.prirelin.chronomaps.render.AnimatedBackgroundView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CMOptionsTest {

    /**
     * Runs before every test, since each test starts screens that play music or effects and checks
     * them.
     */
    @Before
    public void setUp() {
        Host.registerMedia();
    }

    /** Job 7: the title's OPTIONS; every row saves its choice and the screen follows; RETURN, back and menu leave. */
    @Test
    public void optionsFromTitleSaveEachChoiceAndLeave() throws Exception {
        Activity title = Host.launchToNext();
        title.findViewById(R.id.option_button).performClick();
        // The options intent is kept so the same screen can be started fresh twice more at the
        // end, once to leave by back and once by menu.
        Intent intent = Host.settle(1000, Host.dialog());
        Activity o = Host.start(intent);
        // Opened from the title, the leave button reads DISEMBARK and the destination row is gone;
        // opened from a map, that row carries TIME TRIGGER or CROSS DIMENSIONS.
        assertEquals("DISEMBARK", text(o, R.id.cm_options_return_text));
        assertEquals(View.GONE, o.findViewById(R.id.cm_options_destination_button_container).getVisibility());
        // The preferences are read after each click, so every assertion sees the value the screen
        // has just stored.
        SharedPreferences p = Host.prefs("cm_options");

        // Choosing Japanese relabels the screen at once: the leave text, the ticked box and the
        // flag all change without reopening.
        o.findViewById(R.id.cm_options_japanese_button).performClick();
        assertEquals("Japanese", Prefs.getLanguage(p));
        assertEquals("戻る", text(o, R.id.cm_options_return_text));
        assertShows(o, R.id.cm_options_japanese_checkbox, "ct_checkbox_checked");
        assertShows(o, R.id.cm_options_language_icon, "japan_flag");
        // The row's main language button, not a separate English one, is what brings English back
        // here.
        o.findViewById(R.id.cm_options_language_button).performClick();
        assertEquals("English", Prefs.getLanguage(p));
        assertEquals("Labels", text(o, R.id.cm_options_label_text));
        assertShows(o, R.id.cm_options_english_checkbox, "ct_checkbox_checked");

        o.findViewById(R.id.cm_options_label_button).performClick();
        assertTrue(Prefs.isOverlayOn(p));
        // The selection texts are compared exactly, trailing space included: "ON " and "OFF ".
        assertEquals("ON ", text(o, R.id.cm_options_label_selection_text));
        assertShows(o, R.id.cm_options_label_on_checkbox, "ct_checkbox_checked");
        assertShows(o, R.id.cm_options_label_icon, "ct_label_icon");
        o.findViewById(R.id.cm_options_label_off_button).performClick();
        assertFalse(Prefs.isOverlayOn(p));
        assertShows(o, R.id.cm_options_label_off_checkbox, "ct_checkbox_checked");

        // The title's track is already playing when the options open, and switching music off must
        // stop playback, not just store the choice.
        assertTrue(Host.musicPlaying());
        o.findViewById(R.id.cm_options_music_off_button).performClick();
        assertFalse(Prefs.isMusicOn(p));
        assertFalse(Host.musicPlaying());
        assertEquals("OFF ", text(o, R.id.cm_options_music_selection_text));
        assertShows(o, R.id.cm_options_music_off_checkbox, "ct_checkbox_checked");
        o.findViewById(R.id.cm_options_music_button).performClick();
        assertTrue(Prefs.isMusicOn(p));
        assertTrue(Host.musicPlaying());
        // Switching music back on from the title restarts the title's own track, ct_brink_of_time.
        assertEquals("ct_brink_of_time", MusicPlayer.getCurrentSong());

        // Here the sound row's main button leaves sound off, and only its on button sets it back.
        o.findViewById(R.id.cm_options_sound_button).performClick();
        assertFalse(Prefs.isSoundOn(p));
        assertEquals("OFF ", text(o, R.id.cm_options_sound_selection_text));
        assertShows(o, R.id.cm_options_sound_off_checkbox, "ct_checkbox_checked");
        o.findViewById(R.id.cm_options_sound_on_button).performClick();
        assertTrue(Prefs.isSoundOn(p));

        o.findViewById(R.id.cm_options_crash_report_off_button).performClick();
        assertFalse(Prefs.isReportOn(p));
        assertEquals("OFF ", text(o, R.id.cm_options_crash_report_selection_text));
        assertShows(o, R.id.cm_options_crash_report_off_checkbox, "ct_checkbox_checked");
        o.findViewById(R.id.cm_options_crash_report_button).performClick();
        assertTrue(Prefs.isReportOn(p));
        assertShows(o, R.id.cm_options_crash_report_on_checkbox, "ct_checkbox_checked");

        // Each way out must call finish; back and menu each get a fresh activity built from the
        // saved intent.
        o.findViewById(R.id.cm_options_return_button).performClick();
        assertTrue(o.isFinishing());
        Activity back = Host.start(intent);
        back.onBackPressed();
        assertTrue(back.isFinishing());
        Activity menu = Host.start(intent);
        menu.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(menu.isFinishing());
    }

    /** Job 8: from the Present's map: the sky, a crew line, the era dialog; WARP to the same era errs, to another reloads the map there. */
    @Test
    public void timeTriggerWarpsToAnotherEraOnly() throws Exception {
        // The first time pillar leads to the Present, an era on the timeline, so the destination
        // row offers TIME TRIGGER and the options play their own track.
        ActivityController<? extends Activity> map = map(R.id.cm_time_button_1);
        ActivityController<? extends Activity> options = options(map);
        Activity o = options.get();
        assertEquals("TIME TRIGGER", text(o, R.id.cm_options_destination_text));
        assertEquals("ct_wings_that_cross_time", MusicPlayer.getCurrentSong());
        // The sky is the first child of its container.
        ViewGroup sky = o.findViewById(R.id.cm_options_surfaceview_container);
        assertTrue(sky.getChildAt(0) instanceof AnimatedBackgroundView);
        // Another sky view made meanwhile leaves this one's frames to this one's pause and release.
        new AnimatedBackgroundView(o, 100, 100, 0, 0);

        // The crew line must be real text, not the "..." placeholder, and cancelling closes it
        // before the era dialog opens.
        o.findViewById(R.id.cm_epoch_crew).performClick();
        Dialog crew = Host.dialog();
        assertNotEquals("...", ((TextView) crew.findViewById(R.id.cm_dialog_text)).getText().toString());
        crew.cancel();

        o.findViewById(R.id.cm_options_destination_button).performClick();
        Dialog trigger = Host.dialog();
        assertShows(trigger, R.id.cm_era_map_preview, "ct_present_map_preview");
        assertShows(trigger, R.id.cm_era_trigger_overlay, "ct_present_trigger_en");
        // Both arrows are visible in the Present because it has an era on each side to step to.
        assertEquals(View.VISIBLE, trigger.findViewById(R.id.cm_trigger_up_button).getVisibility());
        assertEquals(View.VISIBLE, trigger.findViewById(R.id.cm_trigger_down_button).getVisibility());
        // notifyResourceLoaded reports the error sound to the pool's load-complete listener; only
        // then can the test see whether it was played.
        SoundPool pool = Host.effectsPool();
        shadowOf(pool).notifyResourceLoaded(R.raw.ct_error, true);
        // Warping to the era already shown plays the error sound, keeps the options open and sets
        // no warp flag.
        trigger.findViewById(R.id.cm_trigger_warp_button).performClick();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.ct_error));
        assertFalse(o.isFinishing());
        assertFalse(Prefs.isEpochWarp(Host.prefs("cm_temps")));

        // One step down previews the Middle Ages; warping there finishes the options and leaves
        // the target and the reload flags in cm_temps.
        trigger.findViewById(R.id.cm_trigger_down_button).performClick();
        assertShows(trigger, R.id.cm_era_map_preview, "ct_middle_ages_map_preview");
        trigger.findViewById(R.id.cm_trigger_warp_button).performClick();
        assertTrue(o.isFinishing());
        SharedPreferences temps = Host.prefs("cm_temps");
        assertEquals("ct_middle_ages", Prefs.getSelectedGame(temps));
        assertTrue(Prefs.isEpochWarp(temps) && Prefs.isMapReload(temps));

        // The map picks up the flags only after it resumes. until() waits for it to clear the warp
        // flag, and the map name then confirms the reload.
        back(options, map);
        until(() -> !Prefs.isEpochWarp(temps));
        assertEquals("Middle Ages (Before)", text(map.get(), R.id.cm_map_name));
    }

    /** Job 9: from El Nido's map the options cross to Another World. */
    @Test
    public void crossDimensionsGoesToAnotherWorld() throws Exception {
        // The plant gate leads to El Nido, a dimension rather than an era, so the destination row
        // reads CROSS DIMENSIONS.
        ActivityController<? extends Activity> map = map(R.id.cm_plant_button);
        Activity o = options(map).get();
        assertEquals("CROSS DIMENSIONS", text(o, R.id.cm_options_destination_text));
        // Crossing opens no dialog: the click alone finishes the options and stores the other
        // world.
        o.findViewById(R.id.cm_options_destination_button).performClick();
        assertTrue(o.isFinishing());
        assertEquals("cc_another_world", Prefs.getSelectedGame(Host.prefs("cm_temps")));
    }

    /** Rule: crossing back from Another World leads Home, and each crossing sets every reload flag. */
    @Test
    public void crossDimensionsTogglesBackWithEveryFlag() throws Exception {
        // The same map is reused, so the two passes cross to Another World and then back Home,
        // each starting where the last left off.
        ActivityController<? extends Activity> map = map(R.id.cm_plant_button);
        SharedPreferences temps = Host.prefs("cm_temps");
        for (String world : new String[] {"cc_another_world", "cc_home_world"}) {
            ActivityController<? extends Activity> options = options(map);
            options.get().findViewById(R.id.cm_options_destination_button).performClick();
            assertEquals(world, Prefs.getSelectedGame(temps));
            assertTrue(Prefs.isEpochWarp(temps) && Prefs.isMapReload(temps)
                    && Prefs.isMapAnimeReload(temps) && Prefs.isMatrixRecalculate(temps));
            // Once the map has handled the crossing, its category matches the stored world and the
            // matrix recalculation flag is cleared.
            back(options, map);
            until(() -> !Prefs.isEpochWarp(temps));
            assertEquals(world, MapState.getInstance().getCategory());
            assertFalse(Prefs.isMatrixRecalculate(temps));
        }
    }

    /**
     * Rule: Cataclysm leaves the timeline alone: its track plays on in the options and after
     * leaving them; a warp from there stops at the first era (up is clamped) and flags the reload.
     */
    @Test
    public void cataclysmKeepsItsTrackAndWarpsClamped() throws Exception {
        // The bucket gate leads to Cataclysm, and its track, captured here, must survive opening
        // the options.
        ActivityController<? extends Activity> map = map(R.id.cm_bucket_button);
        String song = MusicPlayer.getCurrentSong();
        ActivityController<? extends Activity> options = options(map);
        assertEquals(song, MusicPlayer.getCurrentSong());
        assertTrue(Host.musicPlaying());
        // A back press in the options keeps that track playing before control returns to the map.
        options.get().onBackPressed();
        assertTrue(Host.musicPlaying());
        back(options, map);

        Activity o = options(map).get();
        o.findViewById(R.id.cm_options_destination_button).performClick();
        Dialog trigger = Host.dialog();
        // Two presses up reach the first era, where the up arrow is hidden, so the warp target is
        // ct_future.
        trigger.findViewById(R.id.cm_trigger_up_button).performClick();
        trigger.findViewById(R.id.cm_trigger_up_button).performClick();
        assertEquals(View.INVISIBLE, trigger.findViewById(R.id.cm_trigger_up_button).getVisibility());
        trigger.findViewById(R.id.cm_trigger_warp_button).performClick();
        SharedPreferences temps = Host.prefs("cm_temps");
        assertEquals("ct_future", Prefs.getSelectedGame(temps));
        assertTrue(Prefs.isEpochWarp(temps) && Prefs.isMapReload(temps)
                && Prefs.isMapAnimeReload(temps) && Prefs.isMatrixRecalculate(temps));
        // Unlike leaving by back, warping from here stops the music.
        assertFalse(Host.musicPlaying());
    }

    private static String text(Activity activity, int id) {
        // Casts the view to TextView, so an id naming another view type fails with
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The image view shows the named drawable (as decoded by the image loader). */
    private static void assertShows(Object screen, int id, String drawable) {
        // The screen must be a Dialog or an Activity; any other type fails the cast to Activity.
        View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) view).getDrawable();
        // Robolectric's shadow bitmap description names the resource it was decoded from. The
        // appended space makes the match exact, so "drawable/japan_flag " does not match a
        // description naming drawable/japan_flag_big.
        String description = shadowOf(shown.getBitmap()).getDescription() + " ";
        assertTrue(description, description.contains("drawable/" + drawable + " "));
    }

    /** Title, then the map behind a gate or pillar (tapped twice, past its note), loaded. */
    private static ActivityController<? extends Activity> map(int gate) throws Exception {
        // The dialog shown after the first tap is cancelled, and the second tap must then lead to
        // the world view.
        Activity title = Host.launchToNext();
        title.findViewById(gate).performClick();
        Host.dialog().cancel();
        title.findViewById(gate).performClick();
        Intent intent = Host.settle(1000, Host.dialog());
        assertEquals(CMWorldView.class.getName(), intent.getComponent().getClassName());
        ActivityController<? extends Activity> map = Host.controller(intent);
        // The bottom bar turning visible is taken as the sign that the map has finished loading.
        View bar = map.get().findViewById(R.id.cm_map_bar_bottom);
        until(() -> bar.getVisibility() == View.VISIBLE);
        return map;
    }

    /** The map's vehicle button opens the options over the paused map. */
    private static ActivityController<? extends Activity> options(ActivityController<? extends Activity> map) throws Exception {
        map.get().findViewById(R.id.cm_vehicle_icon).performClick();
        // getNextStartedActivity takes the next recorded start off Robolectric's queue, so a later
        // call does not see it again.
        Intent intent = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(CMOptions.class.getName(), intent.getComponent().getClassName());
        // The map is paused before the options are created, the order Android uses when one
        // activity opens over another.
        map.pause();
        return Host.controller(intent);
    }

    /** The finished options give way to the map again. */
    private static void back(ActivityController<? extends Activity> options, ActivityController<? extends Activity> map) {
        // The map resumes before the options are stopped and destroyed, matching Android's order
        // when a finished activity gives way.
        options.pause();
        map.resume();
        options.stop().destroy();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // At most 60 rounds run, each moving the main looper one second ahead and sleeping 100 ms
        // of real time for background work. That is about 6 seconds of wall time in the worst case
        // before the final assertion fails.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }
}
