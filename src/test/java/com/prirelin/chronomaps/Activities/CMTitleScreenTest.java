/*
 * Robolectric tests for the title screen: pillar previews and travel, the one-time notes of two
 * gates, the tutorial, regular talk and update notes, and the credits fragment. Each test launches
 * the title and keeps it in the title field. It drives the screen with click() and cancel(), which
 * run the main looper so posted work lands before the next assertion. Dialog texts are checked
 * against what DialogHelper itself builds for the same source, so wording changes do not break the
 * tests. The seeded cm_options values decide which dialogs, if any, appear at launch.
 */
package com.prirelin.chronomaps.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.audio.media.player.MusicPlayer;
import com.prirelin.chronomaps.Fragments.CMCredits;
import com.prirelin.chronomaps.Host;
import com.prirelin.chronomaps.R;
import com.prirelin.chronomaps.dialog.DialogHelper;
import com.prirelin.chronomaps.map.Prefs;
import com.prirelin.chronomaps.render.DisplayUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CMTitleScreenTest {

    /**
     * Set by each test before the helpers run, because click() and expected() read it.
     */
    private Activity title;

    @Before
    public void setUp() {
        Host.registerMedia();
    }

    /** Stored settings before the launch: no tutorial and the current version (a quiet title). */
    private static void seedReturningUser(String version) {
        // commit writes synchronously, so the values are stored before the launch reads them. A
        // first-launch flag of false skips the tutorial, and the version decides whether update
        // notes appear.
        Prefs.getPrefs("cm_options", Host.app()).edit()
                .putBoolean("cm_initial_launch", false).putString("cm_version", version).commit();
    }

    private static String currentVersion() {
        // The version resource is what a stored version is compared with, so seeding it gives a
        // title with no update notes.
        return Host.app().getString(R.string.version);
    }

    private void click(int id) {
        title.findViewById(id).performClick();
        // Runs the tasks the click posted to the main looper, so their effects are visible at
        // once.
        ShadowLooper.idleMainLooper();
    }

    private static void cancel(Dialog dialog) {
        dialog.cancel();
        ShadowLooper.idleMainLooper();
    }

    private static CharSequence text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.cm_dialog_text)).getText();
    }

    /** DialogHelper's own text for a source in English, as this screen's layout mode asks. */
    private String expected(String source) {
        // Builds a throwaway dialog in English with the same layout mode the screen passes, so the
        // compared text is exactly what the screen would show.
        Dialog d = new DialogHelper().createMessageDialog(
                title, source, "English", DisplayUtils.isLandscape(title));
        return text(d).toString();
    }

    private void assertShows(String source) {
        Dialog dialog = Host.dialog();
        assertNotNull("no dialog for " + source, dialog);
        assertEquals(expected(source), text(dialog).toString());
    }

    private static String backgroundName(View view) {
        // The shadow drawable records the resource it was inflated from, and its entry name, such
        // as one ending in _walking, tells the sprite's state.
        int id = shadowOf(view.getBackground()).getCreatedFromResId();
        return Host.app().getResources().getResourceEntryName(id);
    }

    /** Job 4: a pillar's first tap previews its era; the second opens the world view for it. */
    @Test
    public void pillarPreviewsEraThenSecondTapTravels() throws Exception {
        seedReturningUser(currentVersion());
        title = Host.launchToNext();
        ImageView gate = title.findViewById(R.id.cm_era_gate);
        // Before any tap the gate has no image.
        assertNull(gate.getDrawable());

        click(R.id.cm_time_button_1);
        assertEquals("Present", ((TextView) title.findViewById(R.id.cm_era_name)).getText().toString());
        assertEquals("1000 A.D.", ((TextView) title.findViewById(R.id.cm_era_year)).getText().toString());
        assertTrue(gate.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) gate.getDrawable()).getBitmap());
        // The first tap only previews: the era name, year and gate bitmap change, and no activity
        // starts.
        assertNull(Host.settle(0, null));

        click(R.id.cm_time_button_1);
        Intent next = Host.settle(0, null);
        assertNotNull("the second tap opened nothing", next);
        assertEquals(CMWorldView.class.getName(), next.getComponent().getClassName());
        SharedPreferences temps = Host.prefs("cm_temps");
        // Travel stores the chosen era and resets the map and song, leaving an empty map name and
        // "STOPPED" for the song.
        assertEquals("ct_present", temps.getString("cm_selected_game", null));
        assertEquals("", temps.getString("cm_current_map", null));
        assertEquals("STOPPED", temps.getString("cm_current_song", null));
    }

    /**
     * Job 4: the Cataclysm and El Nido gates show Gaspar's note once (remembered in cm_options),
     * then preview; a tap on the time gate opens the previewed world.
     */
    @Test
    public void cataclysmAndElNidoGatesShowTheirNoteOnce() throws Exception {
        seedReturningUser(currentVersion());
        title = Host.launchToNext();
        assertNull(Host.dialog());

        // Each of these gates shows its note on the first tap and still previews its era behind
        // it.
        click(R.id.cm_bucket_button);
        assertShows("GASPAR_CATACLYSM_DIALOG");
        assertEquals("Cataclysm", ((TextView) title.findViewById(R.id.cm_era_name)).getText().toString());
        cancel(Host.dialog());
        click(R.id.cm_plant_button);
        assertShows("GASPAR_EL_NIDO_DIALOG");
        cancel(Host.dialog());
        assertNull(Host.dialog());
        // With a default of true, only a stored false passes, which proves each note was
        // remembered.
        assertFalse(Host.prefs("cm_options").getBoolean("cm_initial_bucket", true));
        assertFalse(Host.prefs("cm_options").getBoolean("cm_initial_plant", true));

        // Second taps show no note; the last preview is El Nido's, whose year is 1020 A.D.
        click(R.id.cm_bucket_button);
        assertNull(Host.dialog());
        click(R.id.cm_plant_button);
        assertNull(Host.dialog());
        assertEquals("1020 A.D.", ((TextView) title.findViewById(R.id.cm_era_year)).getText().toString());

        // Tapping the gate image travels to the previewed world, here cc_home_world.
        click(R.id.cm_era_gate);
        Intent next = Host.settle(0, null);
        assertNotNull("the gate opened nothing", next);
        assertEquals(CMWorldView.class.getName(), next.getComponent().getClassName());
        assertEquals("cc_home_world", Host.prefs("cm_temps").getString("cm_selected_game", null));
    }

    /**
     * Job 5: the first launch's tutorial (7 pages by taps outside; YES on the last replays from
     * page 4, NO ends it), then Gaspar's regular talk (2 pages, the second with YES/NO).
     */
    @Test
    public void firstLaunchTutorialThenRegularTalk() throws Exception {
        title = Host.launchToNext();
        // Each cancel, a tap outside the dialog, advances one page; page 7 is left open for its
        // buttons.
        for (int page = 1; page <= 7; page++) {
            assertShows("GASPAR_TUTORIAL_DIALOG_" + page);
            if (page < 7) cancel(Host.dialog());
        }
        Dialog last = Host.dialog();
        assertEquals(View.VISIBLE, last.findViewById(R.id.cm_dialog_button_row).getVisibility());
        // YES builds a new dialog rather than reusing the last one, restarting from page 4.
        last.findViewById(R.id.dialog_button_1).performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame(last, Host.dialog());
        for (int page = 4; page <= 7; page++) {
            assertShows("GASPAR_TUTORIAL_DIALOG_" + page);
            if (page < 7) cancel(Host.dialog());
        }
        // NO ends the tutorial with no dialog left and clears the first-launch flag.
        Host.dialog().findViewById(R.id.dialog_button_2).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(Host.dialog());
        assertFalse(Host.prefs("cm_options").getBoolean("cm_initial_launch", true));

        click(R.id.cm_gaspar_button);
        assertShows("GASPAR_REGULAR_DIALOG_1");
        // The first regular page has no buttons; the second shows the YES/NO row, and NO closes
        // it.
        assertEquals(View.GONE, Host.dialog().findViewById(R.id.cm_dialog_button_row).getVisibility());
        cancel(Host.dialog());
        assertShows("GASPAR_REGULAR_DIALOG_2");
        assertEquals(View.VISIBLE, Host.dialog().findViewById(R.id.cm_dialog_button_row).getVisibility());
        Host.dialog().findViewById(R.id.dialog_button_2).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(Host.dialog());
    }

    /**
     * Job 5: a stored version other than R.string.version brings the 2-page update notes and
     * stores the version, so the next launch shows none.
     */
    @Test
    public void updateNotesOncePerVersionChange() throws Exception {
        seedReturningUser("1.00");
        // Any stored version other than the resource counts as an update, and this check guards
        // against the resource itself being "1.00".
        assertFalse("1.00".equals(currentVersion()));
        title = Host.launchToNext();
        assertShows("GASPAR_UPDATE_DIALOG_1");
        cancel(Host.dialog());
        assertShows("GASPAR_UPDATE_DIALOG_2");
        cancel(Host.dialog());
        assertNull(Host.dialog());
        assertEquals(currentVersion(), Host.prefs("cm_options").getString("cm_version", null));

        // The second launch reads the version stored by the first and shows nothing.
        title = Host.launchToNext();
        assertTrue(title instanceof CMTitleScreen);
        assertNull(Host.dialog());
    }

    /**
     * Job 6: CREDITS shows CMCredits over the title with its track; a tap on Spekkio makes it
     * dance, then walk again; RETURN, and back, hide the credits and bring back the title's track.
     * Neither RETURN during a dance nor a pause after two quick taps leaves a poll that swaps the
     * sprite later.
     */
    @Test
    public void creditsShowSpekkioAndReturnRestoresTitle() throws Exception {
        seedReturningUser(currentVersion());
        Host.start(Host.launcherIntent());
        ActivityController<? extends Activity> controller = Host.controller(Host.settle(5000, null));
        title = controller.get();
        // The credits fill the fragment container while the title's bottom row is hidden, not
        // removed.
        View credits = title.findViewById(R.id.cm_title_activity_fragment_container);
        View bottom = title.findViewById(R.id.cm_title_activity_bottom_container);
        assertEquals("ct_brink_of_time", MusicPlayer.getCurrentSong());

        click(R.id.credits_button);
        assertEquals(View.VISIBLE, credits.getVisibility());
        assertEquals(View.INVISIBLE, bottom.getVisibility());
        // The fragment is found by the simple class name it was added under.
        Fragment fragment = ((FragmentActivity) title).getSupportFragmentManager()
                .findFragmentByTag(CMCredits.class.getSimpleName());
        assertTrue(fragment instanceof CMCredits);
        View root = fragment.getView();
        assertNotNull(root);
        assertEquals("RETURN", ((TextView) root.findViewById(R.id.return_button)).getText().toString());
        // Opening the credits switches to their own track, which keeps playing.
        assertEquals("ct_delightful_spekkio", MusicPlayer.getCurrentSong());
        assertTrue(Host.musicPlaying());

        View spekkio = root.findViewById(R.id.cm_spekkio_button);
        assertTrue(backgroundName(spekkio).endsWith("_walking"));
        // A tap switches the sprite's background to dancing, and after two seconds of looper time
        // it walks again.
        spekkio.performClick();
        assertTrue(backgroundName(spekkio).endsWith("_dancing"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(backgroundName(spekkio).endsWith("_walking"));

        // Leaving 150 ms into a dance must hide the sprite and leave nothing pending: two seconds
        // later it is still invisible and the title's track is back.
        spekkio.performClick();
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        root.findViewById(R.id.return_button).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, spekkio.getVisibility());
        assertEquals(View.INVISIBLE, credits.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals("ct_brink_of_time", MusicPlayer.getCurrentSong());
        assertTrue(Host.musicPlaying());

        click(R.id.credits_button);
        assertEquals(View.VISIBLE, credits.getVisibility());
        // Back closes the credits instead of finishing the title.
        title.onBackPressed();
        assertEquals(View.INVISIBLE, credits.getVisibility());
        assertFalse(title.isFinishing());
        assertEquals("ct_brink_of_time", MusicPlayer.getCurrentSong());

        click(R.id.credits_button);
        View sprite = ((FragmentActivity) title).getSupportFragmentManager()
                .findFragmentByTag(CMCredits.class.getSimpleName()).getView().findViewById(R.id.cm_spekkio_button);
        // Two quick taps, then a pause: two seconds later the sprite still shows dancing, so no
        // poll swapped it back after the pause.
        sprite.performClick();
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        sprite.performClick();
        controller.pause();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(backgroundName(sprite).endsWith("_dancing"));
    }
}
