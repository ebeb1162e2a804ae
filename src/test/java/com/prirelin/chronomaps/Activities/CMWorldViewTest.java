/*
 * Drives the world map screen end to end under Robolectric. Each test goes from the launcher
 * through the splash to the title screen, taps an era's pillar or gate twice and waits for the
 * loading view to hide. It then checks the spinner entries, the title text, the drawables shown,
 * the image matrix and the song that is playing. setUp installs a create listener so that `song`
 * always holds the most recently created ShadowMediaPlayer, which is what assertSong inspects. The
 * touch helpers build MotionEvents with explicit pointers and dispatch them straight to the map
 * view, so gestures and the zoom buttons can be measured through the image matrix.
 */
package com.prirelin.chronomaps.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirelin.chronomaps.Host;
import com.prirelin.chronomaps.R;
import com.prirelin.chronomaps.map.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CMWorldViewTest {

    /** The media player created last: the track that MusicPlayer plays now. */
    private ShadowMediaPlayer song;

    @Before
    public void setUp() {
        // Media info must be registered before the app creates any player, so that every raw track
        // it plays gets a duration and can reach the started state.
        Host.registerMedia();
        // The listener fires for each new MediaPlayer, so `song` is overwritten every time and
        // ends up holding the last player created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> song = shadow);
    }

    @After
    public void tearDown() {
        // The listener is static shadow state, so it is cleared here; otherwise later tests would
        // keep writing into this instance.
        ShadowMediaPlayer.setCreateListener(null);
    }

    /** From the launcher to the map of the pillar or gate tapped twice on the title, loaded. */
    private static Activity openWorld(int pillar) throws Exception {
        // Host.launchToNext returns the title screen; the pillar must be clicked twice before
        // anything is started.
        Activity title = Host.launchToNext();
        title.findViewById(pillar).performClick();
        title.findViewById(pillar).performClick();
        // settle waits up to about a second for the started intent, returning null early if a
        // dialog other than the one now showing appears.
        Intent next = Host.settle(1000, Host.dialog());
        assertNotNull("the title opened nothing", next);
        // Host.start runs the map activity through create, start and resume before the loading
        // view is checked.
        Activity map = Host.start(next);
        assertTrue(map instanceof CMWorldView);
        View loading = map.findViewById(R.id.cm_loading_display);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Loading runs on a real-time thread. Each settle(0, …) runs one looper pass and then
        // sleeps 100 ms, so this loop waits at most about 8 seconds for the loading view to stop
        // being visible.
        for (int i = 0; i < 80 && loading.getVisibility() == View.VISIBLE; i++) Host.settle(0, Host.dialog());
        assertEquals(View.INVISIBLE, loading.getVisibility());
        return map;
    }

    private static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // The single looper pass runs whatever the click posted before the caller reads the
        // screen.
        Host.settle(0, Host.dialog());
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.cm_map_name)).getText().toString();
    }

    private static int shownRes(Activity a, int id) {
        // Reads the resource id that the bitmap was decoded from, through Robolectric's bitmap
        // shadow; the view's drawable must be a BitmapDrawable or the cast fails.
        return shadowOf(((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap())
                .getCreatedFromResId();
    }

    private static String[] entries(Spinner s) {
        String[] out = new String[s.getCount()];
        // Entries are collected in adapter order as their toString values, matching the order of
        // the string array they are compared with.
        for (int i = 0; i < out.length; i++) out[i] = s.getItemAtPosition(i).toString();
        return out;
    }

    private void assertSong(int raw) {
        // Checks both the track and that the player has been started, not only prepared.
        assertEquals(raw, song.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, song.getState());
    }

    /** Job 10: the era's maps in the spinner; choosing one shows its image, overlay, title, song. */
    @Test
    public void worldMapShowsChosenMap() throws Exception {
        Activity map = openWorld(R.id.cm_time_button_1);
        Spinner spinner = map.findViewById(R.id.cm_map_spinner);
        assertArrayEquals(map.getResources().getStringArray(R.array.ct_present_map_list_en), entries(spinner));
        assertEquals("Present (Before)", title(map));
        assertEquals(R.drawable.ct_present_map, shownRes(map, R.id.world_map_view));
        // The first map's song is one of two tracks, so either one is accepted.
        assertTrue(song.getSourceResId() == R.raw.ct_peaceful_days || song.getSourceResId() == R.raw.ct_memories_of_green);

        // The selection callback is delivered through the main looper, so settle must run before
        // the title is read.
        spinner.setSelection(1);
        Host.settle(0, Host.dialog());
        assertEquals("Present (After)", title(map));
        // Labels are off by default: the after map's unlabelled overlay.
        assertEquals(R.drawable.ct_present_after_map_overlay, shownRes(map, R.id.world_map_overlay));

        spinner.setSelection(2);
        Host.settle(0, Host.dialog());
        assertEquals("Present (Moonlight Parade)", title(map));
        assertEquals(R.drawable.ct_present_night_map, shownRes(map, R.id.world_map_view));
        assertSong(R.raw.ct_to_far_away_times);
    }

    /** Job 10 in Japanese with labels on: the Japanese list, title and labelled overlay. */
    @Test
    public void worldMapInJapaneseWithLabels() throws Exception {
        // commit writes synchronously, so these values are already stored when the activities
        // start and read them.
        Prefs.getPrefs("cm_options", Host.app()).edit().putString("cm_language", "Japanese")
                .putBoolean("cm_overlay_on", true).putBoolean("cm_initial_launch", false).commit();
        Activity map = openWorld(R.id.cm_time_button_1);
        String[] jp = map.getResources().getStringArray(R.array.ct_present_map_list_jp);
        assertArrayEquals(jp, entries(map.findViewById(R.id.cm_map_spinner)));
        assertEquals(jp[0], title(map));
        assertEquals(R.drawable.ct_present_before_map_overlay_jp, shownRes(map, R.id.world_map_overlay));
    }

    private static float[] matrix(Activity a) {
        // The nine matrix values are in row-major order and are indexed with the Matrix constants.
        float[] v = new float[9];
        ((ImageView) a.findViewById(R.id.world_map_view)).getImageMatrix().getValues(v);
        return v;
    }

    private static float scale(Activity a) {
        // Only the horizontal scale is read; every zoom assertion compares against this value.
        return matrix(a)[Matrix.MSCALE_X];
    }

    /** A touch on the map with one pointer per x, y pair. */
    private static void touch(Activity a, long time, int action, float... xy) {
        // One pointer per x, y pair; an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The offset is added to the current uptime so that the events of one gesture carry rising
        // times; the down time is set equal to the event time.
        long t = SystemClock.uptimeMillis() + time;
        // The remaining obtain arguments are meta state 0, button state 0, x and y precision 1,
        // device id 0, edge flags 0, source 0 and flags 0.
        a.findViewById(R.id.world_map_view).dispatchTouchEvent(
                MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void pinch(Activity a, float from, float to) {
        touch(a, 0, MotionEvent.ACTION_DOWN, 0, 200);
        // The pointer index is shifted into the action, so this marks pointer 1 going down.
        // Pointer 0 stays at x 0, so the span between the fingers grows from `from` to `to`; for
        // example, 100 to 150 is a 1.5x pinch.
        touch(a, 10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 200, from, 200);
        touch(a, 20, MotionEvent.ACTION_MOVE, 0, 200, to, 200);
        touch(a, 30, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 200, to, 200);
        touch(a, 40, MotionEvent.ACTION_UP, 0, 200);
    }

    private static void drag(Activity a, float dx, float dy) {
        touch(a, 0, MotionEvent.ACTION_DOWN, 160, 200);
        touch(a, 10, MotionEvent.ACTION_MOVE, 160 + dx, 200 + dy);
        touch(a, 20, MotionEvent.ACTION_UP, 160 + dx, 200 + dy);
    }

    private static void press(Activity a, int id, int times) {
        for (int i = 0; i < times; i++) a.findViewById(id).performClick();
    }

    /** Job 11: drag, pinch, double tap and +/− move the map, held within the fitted and 6x scales. */
    @Test
    public void mapNavigationStaysWithinLimits() throws Exception {
        Activity map = openWorld(R.id.cm_time_button_1);
        float fitted = scale(map);
        press(map, R.id.zoomInPlus, 1);
        // A single plus press multiplies the fitted scale by 1.5.
        assertEquals(fitted * 1.5f, scale(map), 1e-4);
        // Twelve more presses would go far past 6, so the scale is held at 6; thirty minus presses
        // likewise stop at the fitted scale.
        press(map, R.id.zoomInPlus, 12);
        assertEquals(6f, scale(map), 1e-4);
        press(map, R.id.zoomOutMinus, 30);
        assertEquals(fitted, scale(map), 1e-4);

        // Two taps 150 ms apart make a double tap, which triples the fitted scale.
        touch(map, 0, MotionEvent.ACTION_DOWN, 100, 100);
        touch(map, 50, MotionEvent.ACTION_UP, 100, 100);
        touch(map, 150, MotionEvent.ACTION_DOWN, 100, 100);
        touch(map, 200, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(fitted * 3, scale(map), 1e-4);

        // A pinch from 100 to 150 multiplies by 1.5, so the scale goes from 3 times fitted to 4.5
        // times fitted; the pinch from 100 to 10000 asks for 100x and is held at 6.
        pinch(map, 100, 150);
        assertEquals(fitted * 4.5f, scale(map), 1e-4);
        pinch(map, 100, 10000);
        assertEquals(6f, scale(map), 1e-4);

        // A drag stops with the map's edge 100 px inside the screen.
        drag(map, 20000, 20000);
        assertEquals(100, matrix(map)[Matrix.MTRANS_X], 1e-2);
        assertEquals(100, matrix(map)[Matrix.MTRANS_Y], 1e-2);
        // After the drag the other way, the right and bottom edges stop 100 px inside the screen.
        // At scale 6, 6 * 1600 and 6 * 1200 are the scaled width and height added to the
        // translation.
        drag(map, -40000, -40000);
        Point screen = new Point();
        map.getWindowManager().getDefaultDisplay().getSize(screen);
        assertEquals(screen.x - 100, matrix(map)[Matrix.MTRANS_X] + 6 * 1600, 1e-1);
        assertEquals(screen.y - 100, matrix(map)[Matrix.MTRANS_Y] + 6 * 1200, 1e-1);

        // Each pinch from 1000 to 100 scales by 0.1, so two of them are held at the fitted scale.
        pinch(map, 1000, 100);
        pinch(map, 1000, 100);
        assertEquals(fitted, scale(map), 1e-4);
    }

    /** Job 12: change to the after map, the special map, and back to the title screen. */
    @Test
    public void changeSpecialAndBackToTitle() throws Exception {
        Activity map = openWorld(R.id.cm_time_button_1);
        click(map, R.id.cm_change_icon);
        assertEquals("Present (After)", title(map));
        click(map, R.id.cm_special_icon);
        assertEquals("Present (Moonlight Parade)", title(map));
        assertSong(R.raw.ct_to_far_away_times);
        // The faded switch leaves no black overlay drawn over the map.
        assertNull(map.findViewById(R.id.transition_overlay).getAnimation());
        // Back on the map must start the title screen activity.
        map.onBackPressed();
        Intent next = Host.settle(0, Host.dialog());
        assertEquals(CMTitleScreen.class.getName(), next.getComponent().getClassName());
    }

    /** Job 12, El Nido: secondary map, back to its parent, tertiary map, world toggle, vehicle. */
    @Test
    public void elNidoSwitchesAndVehicle() throws Exception {
        Activity map = openWorld(R.id.cm_plant_button);
        assertEquals("El Nido Archipelago (Before)", title(map));
        click(map, R.id.cm_secondary_map_icon);
        assertEquals("Main Island (Home World)", title(map));
        assertSong(R.raw.cc_field_of_time_home_world);
        // Back from a secondary map returns to its parent map in the same activity instead of
        // leaving it.
        map.onBackPressed();
        Host.settle(0, Host.dialog());
        assertEquals("El Nido Archipelago (Before)", title(map));
        click(map, R.id.cm_tertiary_map_icon);
        assertEquals("Dead Sea (Before)", title(map));
        // The primary map icon switches worlds: the spinner gets the other world's list, and the
        // selected game is stored in cm_temps.
        click(map, R.id.cm_primary_map_icon);
        Spinner spinner = map.findViewById(R.id.cm_map_spinner);
        assertArrayEquals(map.getResources().getStringArray(R.array.cc_another_world_map_list_en), entries(spinner));
        assertEquals("Sea of Eden (Before)", title(map));
        assertEquals(R.drawable.cc_sea_of_eden_before_map, shownRes(map, R.id.world_map_view));
        assertEquals("cc_another_world", Prefs.getSelectedGame(Prefs.getPrefs("cm_temps", map)));
        // The vehicle icon starts CMOptions.
        map.findViewById(R.id.cm_vehicle_icon).performClick();
        Intent next = Host.settle(0, Host.dialog());
        assertEquals(CMOptions.class.getName(), next.getComponent().getClassName());
    }
}
