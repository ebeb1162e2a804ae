/*
 * Maps track names and small integer codes to raw audio resources and passes them to MusicPlayer
 * for music or SoundEffects for effects. getEffectIds and playEffect list the same 18 effects in
 * the same order, so list index i corresponds to effect code i + 1. playTrack and playEffect both
 * use 0 as a no-match marker and skip playback when they see it. No state is kept between calls.
 */
package com.prirelin.chronomaps.sound;

import android.content.Context;

import com.audio.media.player.MusicPlayer;
import com.audio.media.player.SoundEffects;
import com.prirelin.chronomaps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A library of all the songs and sound effects used in ChronoMaps.
 */

public final class SoundPlayer {

    /**
     * Builds a new list on every call. Index 0 is ct_select, which is code 1 in playEffect, and
     * index 17 is cc_cancel, which is code 18. A new effect has to be appended here and given the
     * next case in playEffect to keep index i aligned with code i + 1.
     */
    public static List<Integer> getEffectIds() {

        List<Integer> effectIds = new ArrayList<>();
        effectIds.add(R.raw.ct_select);
        effectIds.add(R.raw.ct_gate_ping);
        effectIds.add(R.raw.ct_gaspar_awake_1);
        effectIds.add(R.raw.ct_gaspar_awake_2);
        effectIds.add(R.raw.ct_label_on);
        effectIds.add(R.raw.ct_label_off);
        effectIds.add(R.raw.ct_epoch_depart);
        effectIds.add(R.raw.ct_epoch_arrival);
        effectIds.add(R.raw.ct_gate_activate);
        effectIds.add(R.raw.ct_gate_open);
        effectIds.add(R.raw.ct_huh);
        effectIds.add(R.raw.ct_error);
        effectIds.add(R.raw.ct_croak);
        effectIds.add(R.raw.ct_robo);
        effectIds.add(R.raw.cc_cursor);
        effectIds.add(R.raw.cc_select);
        effectIds.add(R.raw.cc_start);
        effectIds.add(R.raw.cc_cancel);

        return effectIds;
    }

    /**
     * Looks up a track name and starts its raw resource through MusicPlayer. Returns the ID that
     * was started, or an empty string when no name matches, in which case nothing plays. The track
     * argument must not be null, because equals is called on it, and matching is exact and
     * case-sensitive.
     */
    public static String playTrack(String track, Context context) {

        // Zero marks "no match". Generated resource IDs are never 0, so a match always leaves
        // resID nonzero.
        int resID = 0;
        String activeID = "";

        // The checks run in order and stop at the first match, and on a match activeID becomes the
        // same text as track. For example, ct_wind_scene selects R.raw.ct_wind_scene and returns
        // ct_wind_scene. Of the 20 names, 13 have the ct_ prefix and 7 have cc_.
        if(track.equals("ct_brink_of_time")) {

            resID = R.raw.ct_brink_of_time;
            activeID = "ct_brink_of_time";
        }
        else if(track.equals("ct_delightful_spekkio")) {

            resID = R.raw.ct_delightful_spekkio;
            activeID = "ct_delightful_spekkio";
        }
        else if(track.equals("ct_time_vortex")) {

            resID = R.raw.ct_time_vortex;
            activeID = "ct_time_vortex";
        }
        else if(track.equals("ct_peaceful_days")) {

            resID = R.raw.ct_peaceful_days;
            activeID = "ct_peaceful_days";
        }
        else if(track.equals("ct_memories_of_green")) {

            resID = R.raw.ct_memories_of_green;
            activeID = "ct_memories_of_green";
        }
        else if(track.equals("ct_to_far_away_times")) {

            resID = R.raw.ct_to_far_away_times;
            activeID = "ct_to_far_away_times";
        }
        else if(track.equals("ct_rhythm_of_wind_sky_and_earth")) {

            resID = R.raw.ct_rhythm_of_wind_sky_and_earth;
            activeID = "ct_rhythm_of_wind_sky_and_earth";
        }
        else if(track.equals("ct_strong_wind")) {

            resID = R.raw.ct_strong_wind;
            activeID = "ct_strong_wind";
        }
        else if(track.equals("ct_corridors_of_time")) {

            resID = R.raw.ct_corridors_of_time;
            activeID = "ct_corridors_of_time";
        }
        else if(track.equals("ct_wind_scene")) {

            resID = R.raw.ct_wind_scene;
            activeID = "ct_wind_scene";
        }
        else if(track.equals("ct_lavos_theme")) {

            resID = R.raw.ct_lavos_theme;
            activeID = "ct_lavos_theme";
        }
        else if(track.equals("ct_ruined_world")) {

            resID = R.raw.ct_ruined_world;
            activeID = "ct_ruined_world";
        }
        else if(track.equals("ct_wings_that_cross_time")) {

            resID = R.raw.ct_wings_that_cross_time;
            activeID = "ct_wings_that_cross_time";
        }
        else if(track.equals("cc_voyage_home_world")) {

            resID = R.raw.cc_voyage_home_world;
            activeID = "cc_voyage_home_world";
        }
        else if(track.equals("cc_field_of_time_home_world")) {

            resID = R.raw.cc_field_of_time_home_world;
            activeID = "cc_field_of_time_home_world";
        }
        else if(track.equals("cc_dead_sea_tower_of_destruction")) {

            resID = R.raw.cc_dead_sea_tower_of_destruction;
            activeID = "cc_dead_sea_tower_of_destruction";
        }
        else if(track.equals("cc_lost_fragment")) {

            resID = R.raw.cc_lost_fragment;
            activeID = "cc_lost_fragment";
        }
        else if(track.equals("cc_voyage_another_world")) {

            resID = R.raw.cc_voyage_another_world;
            activeID = "cc_voyage_another_world";
        }
        else if(track.equals("cc_on_the_banks_of_a_dream_another_world")) {

            resID = R.raw.cc_on_the_banks_of_a_dream_another_world;
            activeID = "cc_on_the_banks_of_a_dream_another_world";
        }
        else if(track.equals("cc_garden_of_the_gods")) {

            resID = R.raw.cc_garden_of_the_gods;
            activeID = "cc_garden_of_the_gods";
        }

        if(resID != 0) {

            // activeID goes to MusicPlayer together with the resource, so the player gets the same
            // name that this method returns.
            MusicPlayer.play(resID, activeID, context);
        }

        return activeID;
    }

    /**
     * Turns a code from 1 to 18 into an effect resource and plays it through SoundEffects. Any
     * other code, such as 0, -1 or 19, leaves effectID at 0 and plays nothing without any error.
     */
    public static void playEffect(int effect, Context context) {

        int effectID = 0;

        // For example, effect 12 selects R.raw.ct_error, and effect 15 selects R.raw.cc_cursor,
        // which is the first cc_ sound.
        switch (effect) {

            case 1:
                effectID = R.raw.ct_select; break;
            case 2:
                effectID = R.raw.ct_gate_ping; break;
            case 3:
                effectID = R.raw.ct_gaspar_awake_1; break;
            case 4:
                effectID = R.raw.ct_gaspar_awake_2; break;
            case 5:
                effectID = R.raw.ct_label_on; break;
            case 6:
                effectID = R.raw.ct_label_off; break;
            case 7:
                effectID = R.raw.ct_epoch_depart; break;
            case 8:
                effectID = R.raw.ct_epoch_arrival; break;
            case 9:
                effectID = R.raw.ct_gate_activate; break;
            case 10:
                effectID = R.raw.ct_gate_open; break;
            case 11:
                effectID = R.raw.ct_huh; break;
            case 12:
                effectID = R.raw.ct_error; break;
            case 13:
                effectID = R.raw.ct_croak; break;
            case 14:
                effectID = R.raw.ct_robo; break;
            case 15:
                effectID = R.raw.cc_cursor; break;
            case 16:
                effectID = R.raw.cc_select; break;
            case 17:
                effectID = R.raw.cc_start; break;
            case 18:
                effectID = R.raw.cc_cancel; break;
            default:
                effectID = 0;
        }

        // This zero check makes an unknown code do nothing, instead of calling SoundEffects with
        // an invalid resource.
        if(effectID != 0) {

            SoundEffects.play(effectID, context);
        }
    }
}
