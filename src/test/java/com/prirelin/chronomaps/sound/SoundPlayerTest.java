/*
 * Checks SoundPlayer against the app's raw resources under Robolectric. playTrack must start a
 * looping MediaPlayer on the resource of the same name for every raw resource that is not a sound
 * effect. playEffect must play the matching getEffectIds entry for codes 1 to 18 through the
 * effects SoundPool. A create listener captures the shadow of each new MediaPlayer, and tearDown
 * removes the listener after each test.
 */
package com.prirelin.chronomaps.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.audio.media.player.MusicPlayer;
import com.audio.media.player.SoundEffects;
import com.prirelin.chronomaps.Host;
import com.prirelin.chronomaps.R;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

    /**
     * Shadow of the MediaPlayer created last; the create listener sets it.
     */
    private ShadowMediaPlayer created;

    @After
    public void tearDown() {
        ShadowMediaPlayer.setCreateListener(null);
    }

    /** Every raw track (the raw resources that are no effect) plays under its own name; others play nothing. */
    @Test
    public void tracksPlayTheirOwnResource() throws Exception {
        Host.registerMedia();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created = shadow);
        Context context = Host.app();
        // With music on, playTrack creates and starts a player instead of only recording the song.
        MusicPlayer.setMusicOn(true);
        List<Integer> effects = SoundPlayer.getEffectIds();
        int tracks = 0;
        // Every field of R.raw holds a raw resource id. Those listed as effects are skipped, and
        // the rest count as tracks.
        for (Field raw : R.raw.class.getFields()) {
            int id = raw.getInt(null);
            if (effects.contains(id)) continue;
            // The player is released first. Asking again for the track that is already current
            // returns without creating a player, which would leave created pointing at the old
            // one.
            MusicPlayer.release();
            assertEquals(raw.getName(), SoundPlayer.playTrack(raw.getName(), context));
            assertEquals(raw.getName(), id, created.getSourceResId());
            assertEquals(ShadowMediaPlayer.State.STARTED, created.getState());
            tracks++;
        }
        // Adding or removing a raw track that is not an effect changes this count.
        assertEquals(20, tracks);
        assertEquals("ct_corridors_of_time", SoundPlayer.playTrack("ct_corridors_of_time", context));

        // With no current song and created cleared, an unknown name or a name in the wrong case
        // must return an empty string and create no player, so names are matched case-sensitively.
        MusicPlayer.release();
        created = null;
        assertEquals("", SoundPlayer.playTrack("ct_no_such_track", context));
        assertEquals("", SoundPlayer.playTrack("CT_CORRIDORS_OF_TIME", context));
        assertNull(created);
    }

    /** Codes 1 to 18 play getEffectIds' entry i - 1; codes out of range load and play nothing. */
    @Test
    public void effectCodesPlayTheirEffect() throws Exception {
        Context context = Host.app();
        // Releasing the effects frees the pool, so the null check below shows that codes 0, -1 and
        // 19 loaded nothing.
        SoundEffects.release();
        SoundEffects.setSoundOn(true);
        for (int code : new int[] {0, -1, 19}) SoundPlayer.playEffect(code, context);
        assertNull(Host.effectsPool());

        List<Integer> effects = SoundPlayer.getEffectIds();
        assertEquals(18, effects.size());
        for (int code = 1; code <= 18; code++) {
            int res = effects.get(code - 1);
            SoundPlayer.playEffect(code, context);
            // Completing the load calls the pool's listener, which plays the sound that playEffect
            // left pending while it loaded.
            shadowOf(Host.effectsPool()).notifyResourceLoaded(res, true);
            assertTrue("code " + code, shadowOf(Host.effectsPool()).wasResourcePlayed(res));
        }
        // The ends of the list are fixed: code 1 is ct_select and code 18 is cc_cancel.
        assertEquals(R.raw.ct_select, (int) effects.get(0));
        assertEquals(R.raw.cc_cancel, (int) effects.get(17));
    }
}
