/*
 * Checks the DrawableResolver singleton against the app's drawables. For every era, language and
 * screen width, the label picked by applyEpochLayout must be the resource whose name is built from
 * those inputs. setWorld together with applyEpochLayout must also pick the matching time, side,
 * boat, tile and warp drawables. Expected ids come from R, or, for built names, from a lookup by
 * name.
 */
package com.prirelin.chronomaps.render;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.prirelin.chronomaps.Host;
import com.prirelin.chronomaps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableResolverTest {

    /**
     * Looks up a drawable id by name in the app package. getIdentifier gives 0 when no drawable
     * has that name, and 0 never equals a real resource id, so a missing drawable fails the
     * comparison.
     */
    private static int drawable(String name) {
        Resources res = Host.app().getResources();
        return res.getIdentifier(name, "drawable", Host.app().getPackageName());
    }

    /** The era label: _320p below 480 px, plain to 1079, _1080p from 1080; Japanese or else English; cc ignores language. */
    @Test
    public void labelFollowsWidthBandAndLanguage() {
        DrawableResolver r = DrawableResolver.getInstance();
        // Each width is paired with its expected suffix, and each band edge is tested from both
        // sides: 479 and 480 meet at the 480 edge, 1079 and 1080 at the 1080 edge.
        int[] widths = {320, 479, 480, 1079, 1080, 1440};
        String[] suffix = {"_320p", "_320p", "", "", "_1080p", "_1080p"};
        String[] eras = {"ct_present", "ct_prehistory", "ct_antiquity", "ct_middle_ages", "ct_cataclysm",
                "ct_future", "cc_another_world", "cc_home_world"};
        for (String era : eras) {
            for (String language : new String[] {"English", "Japanese", "German"}) {
                for (int i = 0; i < widths.length; i++) {
                    r.setWorld(era);
                    r.applyEpochLayout(era, language, widths[i]);
                    // cc eras get no language tag. ct eras get _jp for Japanese and _en for any
                    // other language, German included. For example, ct_present with German at 1440
                    // expects ct_present_label_en_1080p.
                    String tag = era.startsWith("cc") ? "" : language.equals("Japanese") ? "_jp" : "_en";
                    String name = era + "_label" + tag + suffix[i];
                    // The expected name is the assert message, so a failure shows which drawable
                    // was looked for.
                    assertEquals(name, drawable(name), r.getLabel());
                }
            }
        }
        // An era that matches no case gets the transparent tile as its label.
        r.applyEpochLayout("ct_nowhere", "English", 720);
        assertEquals(R.drawable.cm_transparent_tile, r.getLabel());
    }

    /** setWorld gives the cc icon set to cc worlds and the ct set otherwise; the layout picks the world's boat. */
    @Test
    public void worldSetsForCtAndCc() {
        DrawableResolver r = DrawableResolver.getInstance();
        // The world set here and the epoch laid out differ. The boat follows the epoch passed to
        // applyEpochLayout (another world), not the world set before.
        r.setWorld("cc_home_world");
        r.applyEpochLayout("cc_another_world", "English", 720);
        assertEquals(R.drawable.cc_time_shifter, r.getTimeIcon());
        assertEquals(R.drawable.cc_astral_amulet, r.getLeftIcon());
        assertEquals(R.drawable.cc_dragon_tear, r.getCenterIcon());
        assertEquals(R.drawable.cc_fiddler_crab, r.getRightIcon());
        assertEquals(R.drawable.cc_boat_another_world, r.getBoatIcon());
        r.applyEpochLayout("cc_home_world", "English", 720);
        assertEquals(R.drawable.cc_boat_home_world, r.getBoatIcon());

        r.setWorld("ct_present");
        r.applyEpochLayout("ct_present", "English", 720);
        assertEquals(R.drawable.ct_vortex, r.getTimeIcon());
        assertEquals(R.drawable.ct_epoch_flying, r.getBoatIcon());
        // The ct set has no left icon, only the transparent animation.
        assertEquals(R.drawable.cm_transparent_animation, r.getLeftIcon());
        assertEquals(R.drawable.ct_crono_marle_balloon, r.getTile());
        assertEquals(R.drawable.ct_time_warp, r.getTimeWarpIcon());
        // The world stays ct_present; for the cataclysm epoch the time icon is transparent.
        r.applyEpochLayout("ct_cataclysm", "English", 720);
        assertEquals(R.drawable.cm_transparent_animation, r.getTimeIcon());
    }
}
