/*
 * Checks MapState's selection of image, overlay, frames, song and parent for the labels in
 * DialogHelper's lists and for unknown input. MapState is a singleton, so select sets the
 * category, the language and the label flag before every selectMap call, and each test reads the
 * same instance. The first test selects each Japanese label and then the English one at the same
 * index, and requires the same image and frame count from both.
 */
package com.prirelin.chronomaps.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prirelin.chronomaps.Host;
import com.prirelin.chronomaps.R;
import com.prirelin.chronomaps.dialog.DialogHelper;
import com.prirelin.chronomaps.sound.SoundPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapStateTest {

    private static MapState select(String category, String language, boolean labels, String map) {
        // Every call returns the same instance, so all settings are set again here rather than
        // trusting values left by an earlier call.
        MapState s = MapState.getInstance();
        s.setCategory(category);
        s.setLanguage(language);
        s.setLocalizedOverlays(labels);
        s.selectMap(map);
        return s;
    }

    /**
     * Every map of every category's spinner list, in both languages, selects its image, a song
     * that plays under its name, a labelled overlay of the language, and a parent in its list;
     * the Japanese label selects the same map as the English one.
     */
    @Test
    public void everyListedMapIsSelectable() {
        Context context = Host.app();
        String[] categories = {"ct_present", "ct_prehistory", "ct_antiquity", "ct_middle_ages",
                "ct_cataclysm", "ct_future", "cc_another_world", "cc_home_world"};
        for (String category : categories) {
            String[] en = DialogHelper.getMapList(context, category, "English");
            String[] jp = DialogHelper.getMapList(context, category, "Japanese");
            assertTrue(category, en.length > 0 && en.length == jp.length);
            for (int i = 0; i < en.length; i++) {
                // The Japanese label goes first, and its image and frame count are kept for
                // comparison with the English label at the same index.
                MapState s = select(category, "Japanese", true, jp[i]);
                int image = s.getMapImage();
                int frames = s.getAnimationFrames().size();
                String overlay = context.getResources().getResourceEntryName(s.getMapOverlay());
                // With labels on, the overlay must carry the language suffix, or be the
                // transparent tile for maps without one.
                assertTrue(jp[i] + " " + overlay, overlay.endsWith("_jp") || overlay.equals("cm_transparent_tile"));
                assertNotEquals(jp[i], "", s.getParentMap());
                s = select(category, "English", true, en[i]);
                String map = category + " " + en[i];
                assertEquals(map, image, s.getMapImage());
                assertNotEquals(map, R.drawable.cm_black_background, image);
                assertEquals(map, frames, s.getAnimationFrames().size());
                overlay = context.getResources().getResourceEntryName(s.getMapOverlay());
                assertTrue(map + " " + overlay, overlay.endsWith("_en") || overlay.equals("cm_transparent_tile"));
                // playTrack must return the song name itself for every listed map.
                assertEquals(map, s.getSong(), SoundPlayer.playTrack(s.getSong(), context));
                assertTrue(map, s.getSong().length() > 0);
                // A parent is either "ROOT" or another entry of the same English list.
                assertTrue(map, s.getParentMap().equals("ROOT") || Arrays.asList(en).contains(s.getParentMap()));
                // When ocean frames exist, the ocean background must be their last frame.
                if (!s.getOceanBackgroundFrames().isEmpty())
                    assertEquals(map, s.getOceanBackground(), (int) s.getOceanBackgroundFrames().getLast());
            }
        }
    }

    /** Labels off: the map's plain overlay; frame counts, songs and parents of the switch targets. */
    @Test
    public void overlayFramesSongAndParent() {
        MapState s = select("ct_present", "English", false, "Present (After)");
        assertEquals(R.drawable.ct_present_after_map_overlay, s.getMapOverlay());
        // Frame counts are fixed: 14 for the after map, 68 for the night map.
        assertEquals(14, s.getAnimationFrames().size());
        assertTrue(s.getSong().equals("ct_peaceful_days") || s.getSong().equals("ct_memories_of_green"));
        assertEquals("ROOT", s.getParentMap());
        s = select("ct_present", "English", false, "Present (Before)");
        assertEquals(R.drawable.cm_transparent_tile, s.getMapOverlay());
        s = select("ct_present", "Japanese", true, "Present (Moonlight Parade)");
        assertEquals(R.drawable.cm_transparent_tile, s.getMapOverlay());
        assertEquals(68, s.getAnimationFrames().size());
        assertEquals("ct_to_far_away_times", s.getSong());

        s = select("cc_home_world", "English", true, "Main Island (Home World)");
        assertEquals("El Nido Archipelago (Before)", s.getParentMap());
        assertEquals(R.drawable.cc_main_island_map_overlay_en, s.getMapOverlay());
        // The home world map's animation does not loop.
        assertTrue(!s.getAnimationLoops());
        s = select("cc_another_world", "English", true, "El Nido Archipelago (Before)");
        assertEquals("ROOT", s.getParentMap());
        assertEquals("cc_voyage_another_world", s.getSong());
    }

    /** An unknown label leaves no song, parent or frames; an unknown category blacks the map out. */
    @Test
    public void unknownLabelOrCategory() {
        MapState s = select("ct_present", "English", true, "Present (After)");
        // "Present (During)" is in no list, so selecting it clears the song, parent and frames and
        // turns scrolling and parallax off.
        s.selectMap("Present (During)");
        assertEquals("", s.getSong());
        assertEquals("", s.getParentMap());
        assertTrue(s.getAnimationFrames().isEmpty());
        assertTrue(!s.getScrollable() && !s.getParallax());

        // With an unknown category, even a label that is valid elsewhere gives the black
        // background and the transparent overlay.
        s = select("ct_nowhere", "English", true, "Present (After)");
        assertEquals(R.drawable.cm_black_background, s.getMapImage());
        assertEquals(R.drawable.cm_transparent_tile, s.getMapOverlay());
        assertEquals("", s.getSong());
        s.resetOptions();
        // A null label after a reset still gives the black background.
        s.selectMap(null);
        assertEquals(R.drawable.cm_black_background, s.getMapImage());
    }
}
