/*
 * Robolectric tests for the launch path: the splash and its delay, and the consent question it
 * asks only when ConsentChecker matches the locale's country. They also cover the error-restart
 * and narrow-screen notices and the title's music and effects. The @Config qualifiers set the
 * locale or screen size each case needs. Results are read from the cm_options and cm_temps
 * preferences, from started intents and from the shadowed media players. freshPlayers() must run
 * before the launch so that every player the screens create is counted.
 */
package com.prirelin.chronomaps.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.audio.media.player.MusicPlayer;
import com.audio.media.player.SoundEffects;
import com.prirelin.chronomaps.Host;
import com.prirelin.chronomaps.R;
import com.prirelin.chronomaps.map.Prefs;
import com.prirelin.chronomaps.map.ViewRecycler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class CMSplashTest {

    @Before
    public void setUp() {
        Host.registerMedia();
    }

    /** Job 1: the launcher opens the splash, which opens the title screen after its delay. */
    @Test
    public void launchOpensTitleScreenAfterDelay() throws Exception {
        assertTrue(Host.launchToNext() instanceof CMTitleScreen);
    }

    /** Job 1: a splash left during its delay (it finishes on pause) opens nothing afterwards. */
    @Test
    public void splashLeftDuringDelayOpensNothing() throws Exception {
        // Pausing the splash during its delay finishes it, so settling for five seconds finds no
        // started activity.
        Host.controller(Host.launcherIntent()).pause();
        assertNull(Host.settle(5000, null));
    }

    private static boolean isTitle(Intent intent) {
        // Null-safe, since settle can return no intent.
        return intent != null && intent.getComponent().getClassName().equals(CMTitleScreen.class.getName());
    }

    /**
     * Job 2: in a GDPR country the first launch asks; YES and NO store the choice and open the
     * title; a later launch does not ask again.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void gdprDialogStoresChoiceAndIsAskedOnce() throws Exception {
        Dialog dialog = null;
        for (boolean yes : new boolean[] {true, false}) {
            // Clearing cm_options on each pass makes both passes a first launch, once answering
            // YES and once NO.
            Host.prefs("cm_options").edit().clear().commit();
            Host.start(Host.launcherIntent());
            // No activity is started while the consent dialog is up; the previous pass's dialog,
            // null at first, goes into settle.
            assertNull(Host.settle(5000, dialog));
            dialog = Host.dialog();
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.cm_dialog_button_row).getVisibility());
            dialog.findViewById(yes ? R.id.dialog_button_1 : R.id.dialog_button_2).performClick();
            assertTrue(isTitle(Host.settle(1000, dialog)));
            SharedPreferences options = Host.prefs("cm_options");
            assertEquals(yes, Prefs.isReportOn(options));
            // The default is the opposite of the expected answer, so the check only passes if the
            // choice was really written.
            assertEquals(yes, options.getBoolean("cm_gdpr_consent", !yes));
            // The request flag is set after either answer, and it is what keeps a later launch
            // from asking again.
            assertTrue(Prefs.isGdprConsentRequest(options));
        }
        // cm_options is not cleared this time, so the stored answer lets the splash go straight to
        // the title.
        Host.start(Host.launcherIntent());
        assertTrue(isTitle(Host.settle(5000, dialog)));
    }

    /** Job 2: outside the GDPR countries the title opens at once with consent recorded. */
    @Test
    @Config(qualifiers = "en-rUS")
    public void noGdprCountryRecordsConsent() throws Exception {
        assertTrue(Host.launchToNext() instanceof CMTitleScreen);
        SharedPreferences options = Host.prefs("cm_options");
        // With a default of false, only a stored true passes.
        assertTrue(options.getBoolean("cm_gdpr_consent", false));
        assertTrue(Prefs.isGdprConsentRequest(options));
    }

    /**
     * Job 3: a null root handed to ViewRecycler restarts the app through RestartHelper in error
     * mode with the stored message; the next launch is normal again.
     */
    @Test
    public void errorRestartShowsStoredMessageOnce() throws Exception {
        Activity title = Host.launchToNext();
        // A null root makes ViewRecycler set the error mode flag, finish the title and start the
        // splash again.
        ViewRecycler.recycle(null, title);
        assertTrue(Prefs.isErrorMode(Host.prefs("cm_temps")));
        assertTrue(title.isFinishing());
        // Settling with zero delay returns the restart intent that was recorded at once.
        Intent restart = Host.settle(0, null);
        assertEquals(CMSplash.class.getName(), restart.getComponent().getClassName());

        Activity splash = Host.start(restart);
        // The notice text starts with the message stored for a null root.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.cm_error_notice_container).getVisibility());
        assertTrue(((TextView) splash.findViewById(R.id.cm_error_code)).getText().toString()
                .startsWith("CMMEMORY\nNULL POINTER"));
        // Error mode is cleared as soon as the notice shows, so it appears only once, and a map
        // reload is flagged.
        assertFalse(Prefs.isErrorMode(Host.prefs("cm_temps")));
        assertTrue(Prefs.isMapReload(Host.prefs("cm_temps")));

        Activity next = Host.start(Host.launcherIntent());
        assertEquals(View.GONE, next.findViewById(R.id.cm_error_notice_container).getVisibility());
        // Both splashes go on to the title screen (the error one after its longer delay).
        Dialog tutorial = Host.dialog();
        assertTrue(isTitle(Host.settle(5000, tutorial)));
        assertTrue(isTitle(Host.settle(6000, tutorial)));
    }

    /** Job 3: a screen narrower than 320 px shows the incompatibility message and the app ends. */
    @Test
    @Config(qualifiers = "w200dp-h400dp-mdpi")
    public void narrowScreenEndsWithIncompatibilityMessage() throws Exception {
        Activity splash = Host.start(Host.launcherIntent());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.cm_error_notice_container).getVisibility());
        assertTrue(((TextView) splash.findViewById(R.id.cm_error_code)).getText().toString()
                .contains("NOT COMPATIBLE"));
        // Even six seconds on, the title never opens and the splash is finishing.
        assertNull(Host.settle(6000, null));
        assertTrue(splash.isFinishing());
    }

    /** Players made from here on; the app's process starts with none. */
    private static List<MediaPlayer> freshPlayers() {
        // Releasing both players first means the list only records players the next screens
        // create.
        MusicPlayer.release();
        SoundEffects.release();
        List<MediaPlayer> players = new ArrayList<>();
        // The create listener adds every MediaPlayer made from now on to the returned list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    /**
     * Job 13: the title's track plays, a pillar tap plays its effect, and the track pauses in the
     * background and resumes in front.
     */
    @Test
    public void titleMusicAndEffectsFollowTheScreen() throws Exception {
        List<MediaPlayer> players = freshPlayers();
        Host.start(Host.launcherIntent());
        ActivityController<? extends Activity> title = Host.controller(Host.settle(5000, null));
        assertTrue(title.get() instanceof CMTitleScreen);
        // Exactly one player exists: the title's track, made from the ct_brink_of_time resource
        // and already playing.
        assertEquals(1, players.size());
        MediaPlayer track = players.get(0);
        assertEquals(R.raw.ct_brink_of_time, shadowOf(track).getSourceResId());
        assertTrue(track.isPlaying());

        // Sound effects go through the SoundPool, not a MediaPlayer, and the pool has to be told
        // the ping loaded before its play can be seen.
        title.get().findViewById(R.id.cm_time_button_2).performClick();
        ShadowSoundPool pool = shadowOf(Host.effectsPool());
        pool.notifyResourceLoaded(R.raw.ct_gate_ping, true);
        assertTrue(pool.wasResourcePlayed(R.raw.ct_gate_ping));

        // Going to the background pauses the track, and coming back to the front plays the same
        // player again.
        title.pause().stop();
        assertFalse(track.isPlaying());
        title.restart().resume();
        assertTrue(track.isPlaying());
    }

    /** Job 13: with music switched off in the options, the title starts no track. */
    @Test
    public void musicOffStartsNoTrack() throws Exception {
        List<MediaPlayer> players = freshPlayers();
        // Music off is stored before the launch, so the title never creates a player at all.
        Prefs.setMusicOn(false, Host.prefs("cm_options"));
        assertTrue(Host.launchToNext() instanceof CMTitleScreen);
        assertTrue(players.isEmpty());
    }
}
