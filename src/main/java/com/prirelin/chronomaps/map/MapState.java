/*
 * Holds the one shared description of which map to draw and how to draw it. It turns a category
 * plus a selected label into drawable resource ids, frame lists, timing values, flags and a song
 * name. Callers get the instance through getInstance, set preferences with setLocalizedOverlays,
 * setLanguage and setCategory (or restore defaults with resetOptions), then call selectMap and
 * read the results through the getters. selectMap first wipes the per-map flags, labels and frame
 * lists with clearState, then fills in only what the matching branch needs. The single image
 * fields are not part of that wipe, so a branch that leaves one unassigned keeps the value from an
 * earlier call.
 */
package com.prirelin.chronomaps.map;

import com.prirelin.chronomaps.R;

import java.util.LinkedList;
import java.util.Random;

/**
 * Stores map(s) information and handles setting such information based on
 * option preferences and map selection.
 */
public final class MapState {

    /* Preference variables. */
    private boolean     localizedOverlays;
    /**
     * Compared only with the exact strings "English" and "Japanese", and only when
     * localizedOverlays is true. Any other non-null value assigns no overlay, so mapOverlay keeps
     * whatever an earlier call stored. A null value makes language.equals throw
     * NullPointerException. resetOptions sets English; a fresh instance holds null until then.
     */
    private String      language;

    /* Context variables. */
    private String      category;

    /* Resource variables. */
    private String      parentWorld;
    /**
     * Label of the map this one sits under. It is "ROOT" for top-level maps and the label "El Nido
     * Archipelago (Before)" for the island and sea maps in the two cc_ categories. It is empty
     * after clearState when no branch matches.
     */
    private String      parentMap;
    /**
     * Resource id of an image layered beneath the current map. Most branches end with the
     * transparent tile here. Each "After" map of a before/after pair points it at its "Before"
     * image. Antiquity (Before) points at the After image instead, and Middle Ages (Before) points
     * at the plain middle ages map.
     */
    private int         previousMap;
    /**
     * Resource id of the overlay drawn over the map. With localizedOverlays on, it comes from the
     * _en or _jp variant chosen by language. Otherwise it is a non-localized variant or the
     * transparent tile. clearState does not reset it.
     */
    private int         mapOverlay;
    /**
     * Extra animated layer id. The cataclysm branch sets it to its final frame, 76. A few cc_
     * branches, the fallback and resetOptions set the transparent tile, and the remaining branches
     * leave it untouched. So after the cataclysm map, a selection such as Present (Before) still
     * reports frame 76 here.
     */
    private int         overlayAnimation;
    /**
     * Resource id of the still image for the animation layer, usually the first entry of
     * animationFrames. Some branches overwrite it with the transparent tile after filling the
     * frames. The frame list can therefore be non-empty while this is blank.
     */
    private int         animationResource;
    /**
     * Resource id of the layer behind the map. It is an ocean image, a sky image for Kingdom of
     * Zeal, or the black background for the cataclysm map, every cc_ map and the fallback.
     * Wherever oceanBackgroundFrames is filled, this equals that list's last entry.
     */
    private int         oceanBackground;
    /**
     * Assigned only by the Kingdom of Zeal branch and the fallback; clearState and resetOptions
     * never touch it. The Zeal orbit image therefore persists through later selections in known
     * categories. A fresh instance holds 0 until one of those two paths runs.
     */
    private int         orbitBackground;
    /**
     * First image of the upper sky layer. The Zeal branch sets it to the first of upperSkyFrames,
     * resetOptions sets the transparent tile and the fallback the black background. Other branches
     * leave it unchanged, so check getUpperSkyEnabled before relying on it.
     */
    private int         upperSkyBackground;
    /**
     * Resource id of the base map image. Several selections share one image: Present (Before) and
     * (After) both use ct_present_map, and Prehistory and Future likewise. They differ only in
     * overlay, frames, timing and flags.
     */
    private int         mapImage;
    /**
     * Ordered resource ids for the map's animation. Branches only append to it, so they depend on
     * clearState having replaced it with an empty list first. It stays empty for maps such as
     * Prehistory (Before) and Dead Sea (Before). One id may appear more than once, which replays
     * an image without adding a second resource.
     */
    private LinkedList<Integer> animationFrames;
    /**
     * Ordered frames for the background layer. Every branch that fills it does so in descending
     * order, ending on the id also stored in oceanBackground. Example: Present gets 4, 3, 2, 1
     * with oceanBackground set to 1, so the list's last entry equals the still image.
     */
    private LinkedList<Integer> oceanBackgroundFrames;
    /**
     * Frames for the upper sky layer. Only the Kingdom of Zeal branch fills it, in ascending order
     * 1 to 64. It is empty for every other map.
     */
    private LinkedList<Integer> upperSkyFrames;

    /* Flag variables. */
    private boolean     animationEnabled;
    /**
     * True only after Kingdom of Zeal is selected; clearState turns it off again for every other
     * selection, matched or not.
     */
    private boolean     upperSkyEnabled;
    /**
     * Most branches set this true. Prehistory (Before), Future (Before), Dead Sea (Before),
     * Moonlight Parade's neighbours aside, and the fallback leave the false value from clearState.
     * The first two of these still set scrollSpeed to 150.
     */
    private boolean     scrollable;
    /**
     * Set true only by the cataclysm branch, which also sets animationLoops to false. Every other
     * selection gets false from clearState.
     */
    private boolean     fadesOut;
    /**
     * Stays 0 from clearState unless a branch sets it. The values used are 150 for most maps and
     * 100 for Kingdom of Zeal. The cc_ maps and the cataclysm and Moonlight Parade maps leave it
     * at 0.
     */
    private int         scrollSpeed;
    /**
     * Delay between frames, 0 from clearState unless set. Branches use 100, 150, 175 or 200. For
     * example, Present (After) has 14 frames at delay 100, so one pass spans 14 × 100 = 1400 in
     * the delay's unit.
     */
    private int         animationDelay;
    /**
     * Set true by most maps that have background frames and by several cc_ maps. Kingdom of Zeal,
     * the cataclysm map, Moonlight Parade and both Main Island maps keep false from clearState.
     */
    private boolean     parallax;
    /**
     * The only flag clearState sets to true. The cataclysm branch and every cc_ branch set it
     * false; all other maps keep looping.
     */
    private boolean     animationLoops;
    /**
     * Track name copied from the matching branch. Present (Before) and Present (After) draw one of
     * two names at random on every call. Two calls with the same selection can therefore report
     * different songs.
     */
    private String      song;

    /* Singleton pattern. */
    private static MapState instance;
    /**
     * Lazily creates the instance on the first call and returns that same object afterwards. A new
     * instance has category, language, song and labels null, localizedOverlays false, every
     * resource id 0 and all three frame lists null. resetOptions, or setCategory followed by
     * selectMap, must run before the getters return usable values.
     */
    public static MapState getInstance() {
        if (instance == null) {
            instance = new MapState();
        }
        return instance;
    }

    /**
     * Reset all options' variables to their defaults.
     */
    public final void resetOptions() {
        // "cm_options" matches none of the categories tested in selectMap. A selectMap right after
        // resetOptions therefore falls to the final else, which fills the image fields with black
        // or transparent defaults.
        category = "cm_options";
        // Localized overlays in English are the defaults that every overlay choice in selectMap
        // consults from here on.
        localizedOverlays = true;
        language = "English";
        // Blanks every drawn layer except orbitBackground and previousMap. previousMap is reset
        // inside clearState below, while orbitBackground keeps its current value.
        mapOverlay = R.drawable.cm_transparent_tile;
        overlayAnimation = R.drawable.cm_transparent_tile;
        animationResource = R.drawable.cm_transparent_tile;
        oceanBackground = R.drawable.cm_transparent_tile;
        upperSkyBackground = R.drawable.cm_transparent_tile;
        mapImage = R.drawable.cm_transparent_tile;
        // Runs last and resets the flags, timing, song, labels and frame lists. On a fresh
        // instance this also creates the first non-null frame lists.
        clearState();
    }

    /**
     * Updates all variables pertaining to maps to reflect the users selection.
     */
    public final void selectMap(String selection) {
        // Wipes the previous map's flags, lists and labels before any branch runs. Each branch
        // only appends frames and sets the flags it needs. Without this, new frames would follow
        // the old ones, and flags such as fadesOut or upperSkyEnabled would carry over.
        clearState();

        // Dispatch has two levels: category picks a group, then selection is compared with each
        // label in that group. category must be non-null or equals throws NullPointerException. In
        // a known category, an unmatched selection falls through every if and returns with only
        // clearState's resets applied, keeping the previous image fields.
        if (category.equals("ct_present")) {
            // Each label is accepted in its English form or in the escaped alternative written
            // beside it. Both comparisons are exact and case-sensitive, and a null selection
            // throws NullPointerException here.
            if(selection.equals("Present (Before)") || selection.equals("\u73fe\u4ee3 \u300c\u524d\u300d")) {
                // The overlay pattern used throughout: localized overlays on picks the _en or _jp
                // variant by language. Off gives this map the transparent tile.
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.ct_present_before_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.ct_present_before_map_overlay_jp;
                } else mapOverlay = R.drawable.cm_transparent_tile;

                // clearState has already set previousMap to the transparent tile, so this keeps it
                // there. Present (Before) has no image layered beneath it.
                if (previousMap != R.drawable.cm_transparent_tile) previousMap = R.drawable.cm_transparent_tile;
                mapImage = R.drawable.ct_present_map;
                // The still image is the first frame, so the layer shows the same picture at which
                // the two-frame cycle starts.
                animationResource = R.drawable.ct_present_before_map_animation_1;
                animationFrames.add(R.drawable.ct_present_before_map_animation_1);
                animationFrames.add(R.drawable.ct_present_before_map_animation_2);
                oceanBackground = R.drawable.ct_present_ocean_background_1;
                // Background frames run 4, 3, 2, 1. The last entry equals the image already stored
                // in oceanBackground.
                oceanBackgroundFrames.add(R.drawable.ct_present_ocean_background_4);
                oceanBackgroundFrames.add(R.drawable.ct_present_ocean_background_3);
                oceanBackgroundFrames.add(R.drawable.ct_present_ocean_background_2);
                oceanBackgroundFrames.add(R.drawable.ct_present_ocean_background_1);
                // nextInt(2) yields 0 or 1 with equal chance, so each call picks one of the two
                // track names afresh.
                switch (new Random().nextInt(2)) {
                    case 0 : song = "ct_peaceful_days"; break;
                    case 1 : song = "ct_memories_of_green"; break;
                    default : throw new IllegalArgumentException("ERROR: ILLEGALARGUMENTEXCEPTION ENCOUNTERED WHILE SELECTING MAP SONG.");
                }
                // Present (Before) gets animation on, scrolling at 150, a delay of 200 between its
                // two frames, and parallax.
                animationEnabled = true;
                scrollable = true;
                scrollSpeed = 150;
                animationDelay = 200;
                parallax = true;
                // Every matched branch sets parentWorld to "WORLD". parentMap "ROOT" marks this as
                // a top-level map.
                parentWorld = "WORLD";
                parentMap = "ROOT";
                // Returning ends the method as soon as a label matches, so no later comparison or
                // the fallback can overwrite these values.
                return;
            }
            // Present (After) shares the base image and ocean frames with Present (Before). It has
            // its own overlays and a 14-frame cycle at delay 100.
            if(selection.equals("Present (After)") || selection.equals("\u73fe\u4ee3 \u300c\u5f8c\u300d")) {
                // Unlike Present (Before), turning localized overlays off still yields a visible,
                // non-localized overlay image for this map.
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.ct_present_after_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.ct_present_after_map_overlay_jp;
                } else mapOverlay = R.drawable.ct_present_after_map_overlay;

                if (previousMap != R.drawable.cm_transparent_tile) previousMap = R.drawable.cm_transparent_tile;
                mapImage = R.drawable.ct_present_map;
                animationResource = R.drawable.ct_present_after_map_animation_1;
                animationFrames.add(R.drawable.ct_present_after_map_animation_1);
                animationFrames.add(R.drawable.ct_present_after_map_animation_2);
                animationFrames.add(R.drawable.ct_present_after_map_animation_3);
                animationFrames.add(R.drawable.ct_present_after_map_animation_4);
                animationFrames.add(R.drawable.ct_present_after_map_animation_5);
                animationFrames.add(R.drawable.ct_present_after_map_animation_6);
                animationFrames.add(R.drawable.ct_present_after_map_animation_7);
                animationFrames.add(R.drawable.ct_present_after_map_animation_8);
                animationFrames.add(R.drawable.ct_present_after_map_animation_9);
                animationFrames.add(R.drawable.ct_present_after_map_animation_10);
                animationFrames.add(R.drawable.ct_present_after_map_animation_11);
                animationFrames.add(R.drawable.ct_present_after_map_animation_12);
                animationFrames.add(R.drawable.ct_present_after_map_animation_13);
                animationFrames.add(R.drawable.ct_present_after_map_animation_14);
                oceanBackground = R.drawable.ct_present_ocean_background_1;
                oceanBackgroundFrames.add(R.drawable.ct_present_ocean_background_4);
                oceanBackgroundFrames.add(R.drawable.ct_present_ocean_background_3);
                oceanBackgroundFrames.add(R.drawable.ct_present_ocean_background_2);
                oceanBackgroundFrames.add(R.drawable.ct_present_ocean_background_1);
                switch (new Random().nextInt(2)) {
                    case 0 : song = "ct_peaceful_days"; break;
                    case 1 : song = "ct_memories_of_green"; break;
                    default : throw new IllegalArgumentException("ERROR: ILLEGALARGUMENTEXCEPTION ENCOUNTERED WHILE SELECTING MAP SONG.");
                }
                animationEnabled = true;
                scrollable = true;
                scrollSpeed = 150;
                // Delay 100 here against 200 for Present (Before), so each frame of this longer
                // cycle is held half as long.
                animationDelay = 100;
                parallax = true;
                parentWorld = "WORLD";
                parentMap = "ROOT";
                return;
            }
            // Moonlight Parade uses the night map image and a single night ocean image with no
            // background frames. It sets a 68-entry frame list and the song with no random choice.
            if(selection.equals("Present (Moonlight Parade)") || selection.equals("\u73fe\u4ee3 \u300c\u30e0\u30fc\u30f3\u30e9\u30a4\u30c8\u30d1\u30ec\u30fc\u30c9\u300d")) {
                // The overlay is blank regardless of localizedOverlays or language, so neither
                // preference affects this map.
                mapOverlay = R.drawable.cm_transparent_tile;

                if (previousMap != R.drawable.cm_transparent_tile) previousMap = R.drawable.cm_transparent_tile;
                mapImage = R.drawable.ct_present_night_map;
                animationResource = R.drawable.ct_present_night_map_animation_01;
                // Entries sit at positions 1 to 68. A resource whose name carries two numbers is
                // added at both positions: the _07_31 resource is entries 7 and 31, _08_09 fills 8
                // and 9, _19_38 fills 19 and 38, _39_44 fills 39 and 44, and _42_48 fills 42 and
                // 48. The 68 entries therefore use 63 distinct images.
                animationFrames.add(R.drawable.ct_present_night_map_animation_01);
                animationFrames.add(R.drawable.ct_present_night_map_animation_02);
                animationFrames.add(R.drawable.ct_present_night_map_animation_03);
                animationFrames.add(R.drawable.ct_present_night_map_animation_04);
                animationFrames.add(R.drawable.ct_present_night_map_animation_05);
                animationFrames.add(R.drawable.ct_present_night_map_animation_06);
                animationFrames.add(R.drawable.ct_present_night_map_animation_07_31);
                animationFrames.add(R.drawable.ct_present_night_map_animation_08_09);
                animationFrames.add(R.drawable.ct_present_night_map_animation_08_09);
                animationFrames.add(R.drawable.ct_present_night_map_animation_10);
                animationFrames.add(R.drawable.ct_present_night_map_animation_11);
                animationFrames.add(R.drawable.ct_present_night_map_animation_12);
                animationFrames.add(R.drawable.ct_present_night_map_animation_13);
                animationFrames.add(R.drawable.ct_present_night_map_animation_14);
                animationFrames.add(R.drawable.ct_present_night_map_animation_15);
                animationFrames.add(R.drawable.ct_present_night_map_animation_16);
                animationFrames.add(R.drawable.ct_present_night_map_animation_17);
                animationFrames.add(R.drawable.ct_present_night_map_animation_18);
                animationFrames.add(R.drawable.ct_present_night_map_animation_19_38);
                animationFrames.add(R.drawable.ct_present_night_map_animation_20);
                animationFrames.add(R.drawable.ct_present_night_map_animation_21);
                animationFrames.add(R.drawable.ct_present_night_map_animation_22);
                animationFrames.add(R.drawable.ct_present_night_map_animation_23);
                animationFrames.add(R.drawable.ct_present_night_map_animation_24);
                animationFrames.add(R.drawable.ct_present_night_map_animation_25);
                animationFrames.add(R.drawable.ct_present_night_map_animation_26);
                animationFrames.add(R.drawable.ct_present_night_map_animation_27);
                animationFrames.add(R.drawable.ct_present_night_map_animation_28);
                animationFrames.add(R.drawable.ct_present_night_map_animation_29);
                animationFrames.add(R.drawable.ct_present_night_map_animation_30);
                animationFrames.add(R.drawable.ct_present_night_map_animation_07_31);
                animationFrames.add(R.drawable.ct_present_night_map_animation_32);
                animationFrames.add(R.drawable.ct_present_night_map_animation_33);
                animationFrames.add(R.drawable.ct_present_night_map_animation_34);
                animationFrames.add(R.drawable.ct_present_night_map_animation_35);
                animationFrames.add(R.drawable.ct_present_night_map_animation_36);
                animationFrames.add(R.drawable.ct_present_night_map_animation_37);
                animationFrames.add(R.drawable.ct_present_night_map_animation_19_38);
                animationFrames.add(R.drawable.ct_present_night_map_animation_39_44);
                animationFrames.add(R.drawable.ct_present_night_map_animation_40);
                animationFrames.add(R.drawable.ct_present_night_map_animation_41);
                animationFrames.add(R.drawable.ct_present_night_map_animation_42_48);
                animationFrames.add(R.drawable.ct_present_night_map_animation_43);
                animationFrames.add(R.drawable.ct_present_night_map_animation_39_44);
                animationFrames.add(R.drawable.ct_present_night_map_animation_45);
                animationFrames.add(R.drawable.ct_present_night_map_animation_46);
                animationFrames.add(R.drawable.ct_present_night_map_animation_47);
                animationFrames.add(R.drawable.ct_present_night_map_animation_42_48);
                animationFrames.add(R.drawable.ct_present_night_map_animation_49);
                animationFrames.add(R.drawable.ct_present_night_map_animation_50);
                animationFrames.add(R.drawable.ct_present_night_map_animation_51);
                animationFrames.add(R.drawable.ct_present_night_map_animation_52);
                animationFrames.add(R.drawable.ct_present_night_map_animation_53);
                animationFrames.add(R.drawable.ct_present_night_map_animation_54);
                animationFrames.add(R.drawable.ct_present_night_map_animation_55);
                animationFrames.add(R.drawable.ct_present_night_map_animation_56);
                animationFrames.add(R.drawable.ct_present_night_map_animation_57);
                animationFrames.add(R.drawable.ct_present_night_map_animation_58);
                animationFrames.add(R.drawable.ct_present_night_map_animation_59);
                animationFrames.add(R.drawable.ct_present_night_map_animation_60);
                animationFrames.add(R.drawable.ct_present_night_map_animation_61);
                animationFrames.add(R.drawable.ct_present_night_map_animation_62);
                animationFrames.add(R.drawable.ct_present_night_map_animation_63);
                animationFrames.add(R.drawable.ct_present_night_map_animation_64);
                animationFrames.add(R.drawable.ct_present_night_map_animation_65);
                animationFrames.add(R.drawable.ct_present_night_map_animation_66);
                animationFrames.add(R.drawable.ct_present_night_map_animation_67);
                animationFrames.add(R.drawable.ct_present_night_map_animation_68);
                oceanBackground = R.drawable.ct_present_night_ocean_background;
                // animationEnabled stays false here, while the frames and a delay of 175 are still
                // stored. scrollSpeed stays 0 and parallax false from clearState.
                animationEnabled = false;
                scrollable = true;
                animationDelay = 175;
                song = "ct_to_far_away_times";
                parentWorld = "WORLD";
                parentMap = "ROOT";
                return;
            }
        } else if (category.equals("ct_prehistory")) {
            // In Prehistory (Before) only the background layer has frames (3, 2, 1). The animation
            // list stays empty, and the still animation layer is the transparent tile.
            if(selection.equals("Prehistory (Before)") || selection.equals("\u539f\u59cb \u300c\u524d\u300d")) {
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.ct_prehistory_before_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.ct_prehistory_before_map_overlay_jp;
                } else mapOverlay = R.drawable.cm_transparent_tile;

                animationResource = R.drawable.cm_transparent_tile;
                if (previousMap != R.drawable.cm_transparent_tile) previousMap = R.drawable.cm_transparent_tile;
                mapImage = R.drawable.ct_prehistory_map;
                oceanBackground = R.drawable.ct_prehistory_ocean_background_1;
                oceanBackgroundFrames.add(R.drawable.ct_prehistory_ocean_background_3);
                oceanBackgroundFrames.add(R.drawable.ct_prehistory_ocean_background_2);
                oceanBackgroundFrames.add(R.drawable.ct_prehistory_ocean_background_1);
                // animationEnabled is true while animationFrames is empty and animationDelay is 0.
                // scrollable stays false from clearState although scrollSpeed is 150.
                animationEnabled = true;
                scrollSpeed = 150;
                parallax = true;
                song = "ct_rhythm_of_wind_sky_and_earth";
                parentWorld = "WORLD";
                parentMap = "ROOT";
                return;
            }
            // Prehistory (After) reuses the base image and the three ocean frames of the Before
            // map. It adds six animation frames and sets scrollable.
            if(selection.equals("Prehistory (After)") || selection.equals("\u539f\u59cb \u300c\u5f8c\u300d")) {
                // With localized overlays off, this map falls back to its own non-localized
                // overlay instead of the transparent tile.
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.ct_prehistory_after_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.ct_prehistory_after_map_overlay_jp;
                } else mapOverlay = R.drawable.ct_prehistory_after_map_overlay;

                if (previousMap != R.drawable.cm_transparent_tile) previousMap = R.drawable.cm_transparent_tile;
                mapImage = R.drawable.ct_prehistory_map;
                // The _1_4 resource is the still image and also the 3rd and 6th of the six frames,
                // in the order 6, 5, 1_4, 3, 2, 1_4. The list thus ends on the still image.
                animationResource = R.drawable.ct_prehistory_after_map_animation_1_4;
                animationFrames.add(R.drawable.ct_prehistory_after_map_animation_6);
                animationFrames.add(R.drawable.ct_prehistory_after_map_animation_5);
                animationFrames.add(R.drawable.ct_prehistory_after_map_animation_1_4);
                animationFrames.add(R.drawable.ct_prehistory_after_map_animation_3);
                animationFrames.add(R.drawable.ct_prehistory_after_map_animation_2);
                animationFrames.add(R.drawable.ct_prehistory_after_map_animation_1_4);
                oceanBackground = R.drawable.ct_prehistory_ocean_background_1;
                oceanBackgroundFrames.add(R.drawable.ct_prehistory_ocean_background_3);
                oceanBackgroundFrames.add(R.drawable.ct_prehistory_ocean_background_2);
                oceanBackgroundFrames.add(R.drawable.ct_prehistory_ocean_background_1);
                animationEnabled = true;
                scrollable = true;
                scrollSpeed = 150;
                animationDelay = 100;
                parallax = true;
                song = "ct_rhythm_of_wind_sky_and_earth";
                parentWorld = "WORLD";
                parentMap = "ROOT";
                return;
            }
        } else if (category.equals("ct_antiquity")) {
            // Antiquity (Before) places the Antiquity (After) image beneath itself. The After
            // branch below does the reverse, so each of the pair has the other as previousMap.
            if(selection.equals("Antiquity (Before)") || selection.equals("\u53e4\u4ee3 \u300c\u5d29\u58ca\u524d\u300d")) {
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.ct_antiquity_before_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.ct_antiquity_before_map_overlay_jp;
                } else mapOverlay = R.drawable.cm_transparent_tile;

                previousMap = R.drawable.ct_antiquity_after_map;
                mapImage = R.drawable.ct_antiquity_before_map;
                animationResource = R.drawable.ct_antiquity_before_map_animation_1;
                // Frames go 1 up to 12 and back down to 2, giving 12 + 10 = 22 entries. Wrapping
                // from entry 22 (frame 2) to entry 1 gives a back-and-forth in which no frame
                // appears twice in a row.
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_1);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_2);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_3);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_4);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_5);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_6);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_7);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_8);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_9);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_10);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_11);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_12);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_11);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_10);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_9);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_8);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_7);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_6);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_5);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_4);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_3);
                animationFrames.add(R.drawable.ct_antiquity_before_map_animation_2);
                oceanBackground = R.drawable.ct_antiquity_ocean_background_1;
                oceanBackgroundFrames.add(R.drawable.ct_antiquity_ocean_background_4);
                oceanBackgroundFrames.add(R.drawable.ct_antiquity_ocean_background_3);
                oceanBackgroundFrames.add(R.drawable.ct_antiquity_ocean_background_2);
                oceanBackgroundFrames.add(R.drawable.ct_antiquity_ocean_background_1);
                animationEnabled = true;
                scrollable = true;
                scrollSpeed = 150;
                animationDelay = 100;
                parallax = true;
                song = "ct_strong_wind";
                parentWorld = "WORLD";
                parentMap = "ROOT";
                return;
            }
            // Antiquity (After) uses a 14-frame forward cycle, the Before image beneath it, and
            // the same background frames as the Before map. It has a different song.
            if(selection.equals("Antiquity (After)") || selection.equals("\u53e4\u4ee3 \u300c\u5d29\u58ca\u5f8c\u300d")) {
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.ct_antiquity_after_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.ct_antiquity_after_map_overlay_jp;
                } else mapOverlay = R.drawable.cm_transparent_tile;

                previousMap = R.drawable.ct_antiquity_before_map;
                mapImage = R.drawable.ct_antiquity_after_map;
                animationResource = R.drawable.ct_antiquity_after_map_animation_1;
                animationFrames.add(R.drawable.ct_antiquity_after_map_animation_1);
                animationFrames.add(R.drawable.ct_antiquity_after_map_animation_2);
                animationFrames.add(R.drawable.ct_antiquity_after_map_animation_3);
                animationFrames.add(R.drawable.ct_antiquity_after_map_animation_4);
                animationFrames.add(R.drawable.ct_antiquity_after_map_animation_5);
                animationFrames.add(R.drawable.ct_antiquity_after_map_animation_6);
                animationFrames.add(R.drawable.ct_antiquity_after_map_animation_7);
                animationFrames.add(R.drawable.ct_antiquity_after_map_animation_8);
                animationFrames.add(R.drawable.ct_antiquity_after_map_animation_9);
                animationFrames.add(R.drawable.ct_antiquity_after_map_animation_10);
                animationFrames.add(R.drawable.ct_antiquity_after_map_animation_11);
                animationFrames.add(R.drawable.ct_antiquity_after_map_animation_12);
                animationFrames.add(R.drawable.ct_antiquity_after_map_animation_13);
                animationFrames.add(R.drawable.ct_antiquity_after_map_animation_14);
                oceanBackground = R.drawable.ct_antiquity_ocean_background_1;
                oceanBackgroundFrames.add(R.drawable.ct_antiquity_ocean_background_4);
                oceanBackgroundFrames.add(R.drawable.ct_antiquity_ocean_background_3);
                oceanBackgroundFrames.add(R.drawable.ct_antiquity_ocean_background_2);
                oceanBackgroundFrames.add(R.drawable.ct_antiquity_ocean_background_1);
                animationEnabled = true;
                scrollable = true;
                scrollSpeed = 150;
                animationDelay = 100;
                parallax = true;
                song = "ct_corridors_of_time";
                parentWorld = "WORLD";
                parentMap = "ROOT";
                return;
            }
            // Kingdom of Zeal is the only map that fills orbitBackground, upperSkyBackground,
            // upperSkyFrames and upperSkyEnabled. Its background list holds sky images rather than
            // ocean images.
            if(selection.equals("Kingdom of Zeal") || selection.equals("\u9b54\u6cd5\u306e\u738b\u56fd\u30b8\u30fc\u30eb")) {
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.ct_kingdom_of_zeal_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.ct_kingdom_of_zeal_map_overlay_jp;
                } else mapOverlay = R.drawable.cm_transparent_tile;

                // This transparent value is overwritten a few steps below by the first Zeal frame,
                // which is what getAnimationResource then returns.
                animationResource = R.drawable.cm_transparent_tile;
                if (previousMap != R.drawable.cm_transparent_tile) previousMap = R.drawable.cm_transparent_tile;
                mapImage = R.drawable.ct_kingdom_of_zeal_map;
                // No other matched branch assigns orbitBackground, so this image stays set until
                // the fallback replaces it.
                orbitBackground = R.drawable.ct_kingdom_of_zeal_orbit_background;
                animationResource = R.drawable.ct_kingdom_of_zeal_map_animation_1;
                animationFrames.add(R.drawable.ct_kingdom_of_zeal_map_animation_1);
                animationFrames.add(R.drawable.ct_kingdom_of_zeal_map_animation_2);
                animationFrames.add(R.drawable.ct_kingdom_of_zeal_map_animation_3);
                animationFrames.add(R.drawable.ct_kingdom_of_zeal_map_animation_4);
                animationFrames.add(R.drawable.ct_kingdom_of_zeal_map_animation_5);
                animationFrames.add(R.drawable.ct_kingdom_of_zeal_map_animation_6);
                animationFrames.add(R.drawable.ct_kingdom_of_zeal_map_animation_7);
                animationFrames.add(R.drawable.ct_kingdom_of_zeal_map_animation_8);
                animationFrames.add(R.drawable.ct_kingdom_of_zeal_map_animation_9);
                animationFrames.add(R.drawable.ct_kingdom_of_zeal_map_animation_10);
                // Upper sky frames ascend 1 to 64 and start at the still image. The sky background
                // frames below descend 64 to 1 and end at theirs. Both lists hold 64 entries.
                upperSkyBackground = R.drawable.ct_kingdom_of_zeal_upper_sky_background_1;
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_1);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_2);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_3);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_4);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_5);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_6);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_7);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_8);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_9);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_10);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_11);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_12);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_13);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_14);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_15);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_16);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_17);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_18);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_19);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_20);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_21);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_22);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_23);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_24);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_25);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_26);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_27);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_28);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_29);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_30);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_31);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_32);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_33);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_34);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_35);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_36);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_37);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_38);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_39);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_40);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_41);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_42);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_43);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_44);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_45);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_46);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_47);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_48);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_49);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_50);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_51);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_52);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_53);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_54);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_55);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_56);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_57);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_58);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_59);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_60);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_61);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_62);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_63);
                upperSkyFrames.add(R.drawable.ct_kingdom_of_zeal_upper_sky_background_64);
                oceanBackground = R.drawable.ct_kingdom_of_zeal_sky_background_1;
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_64);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_63);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_62);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_61);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_60);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_59);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_58);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_57);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_56);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_55);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_54);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_53);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_52);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_51);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_50);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_49);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_48);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_47);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_46);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_45);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_44);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_43);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_42);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_41);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_40);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_39);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_38);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_37);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_36);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_35);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_34);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_33);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_32);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_31);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_30);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_29);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_28);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_27);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_26);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_25);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_24);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_23);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_22);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_21);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_20);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_19);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_18);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_17);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_16);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_15);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_14);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_13);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_12);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_11);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_10);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_9);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_8);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_7);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_6);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_5);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_4);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_3);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_2);
                oceanBackgroundFrames.add(R.drawable.ct_kingdom_of_zeal_sky_background_1);
                // Scroll speed 100 with delay 200 differs from the 150/100 pair most maps use, and
                // parallax stays false from clearState.
                animationEnabled = true;
                scrollable = true;
                scrollSpeed = 100;
                animationDelay = 200;
                song = "ct_corridors_of_time";
                parentWorld = "WORLD";
                parentMap = "ROOT";
                // Set only here; the renderer side can use this flag to decide whether the upper
                // sky fields carry data.
                upperSkyEnabled = true;
                return;
            }
        } else if (category.equals("ct_middle_ages")) {
            // Middle Ages (Before) sets previousMap to the plain middle ages map, which is also
            // the base image that Middle Ages (After) shows.
            if(selection.equals("Middle Ages (Before)") || selection.equals("\u4e2d\u4e16 \u300c\u524d\u300d")) {
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.ct_middle_ages_before_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.ct_middle_ages_before_map_overlay_jp;
                } else mapOverlay = R.drawable.cm_transparent_tile;

                // The comparison only skips storing an equal value, so previousMap ends as
                // ct_middle_ages_map either way.
                if (previousMap != R.drawable.ct_middle_ages_map) previousMap = R.drawable.ct_middle_ages_map;
                mapImage = R.drawable.ct_middle_ages_before_map;
                animationResource = R.drawable.ct_middle_ages_before_map_animation_1;
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_1);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_2);
                // The _3_27 resource fills positions 3 and 27, and _9_21 fills 9 and 21. That
                // gives 28 entries from 26 distinct images.
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_3_27);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_4);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_5);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_6);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_7);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_8);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_9_21);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_10);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_11);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_12);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_13);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_14);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_15);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_16);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_17);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_18);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_19);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_20);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_9_21);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_22);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_23);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_24);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_25);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_26);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_3_27);
                animationFrames.add(R.drawable.ct_middle_ages_before_map_animation_28);
                oceanBackground = R.drawable.ct_middle_ages_ocean_background_1;
                oceanBackgroundFrames.add(R.drawable.ct_middle_ages_ocean_background_4);
                oceanBackgroundFrames.add(R.drawable.ct_middle_ages_ocean_background_3);
                oceanBackgroundFrames.add(R.drawable.ct_middle_ages_ocean_background_2);
                oceanBackgroundFrames.add(R.drawable.ct_middle_ages_ocean_background_1);
                animationEnabled = true;
                scrollable = true;
                scrollSpeed = 150;
                animationDelay = 100;
                parallax = true;
                song = "ct_wind_scene";
                parentWorld = "WORLD";
                parentMap = "ROOT";
                return;
            }
            // Middle Ages (After) shows ct_middle_ages_map with the Before image beneath it. Its
            // non-localized overlay is a dedicated image rather than the transparent tile.
            if(selection.equals("Middle Ages (After)") || selection.equals("\u4e2d\u4e16 \u300c\u5f8c\u300d")) {
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.ct_middle_ages_after_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.ct_middle_ages_after_map_overlay_jp;
                } else mapOverlay = R.drawable.ct_middle_ages_after_map_overlay;

                previousMap = R.drawable.ct_middle_ages_before_map;
                mapImage = R.drawable.ct_middle_ages_map;
                // One of two 14-frame sequences is chosen at random on each call, so selecting the
                // map again can switch between sequence a and sequence b. In both cases
                // animationResource is that sequence's first frame.
                switch (new Random().nextInt(2)) {
                    case 0 :
                        animationResource = R.drawable.ct_middle_ages_after_map_animation_a_1;
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_a_1);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_a_2);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_a_3);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_a_4);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_a_5);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_a_6);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_a_7);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_a_8);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_a_9);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_a_10);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_a_11);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_a_12);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_a_13);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_a_14);
                        break;
                    case 1 :
                        animationResource = R.drawable.ct_middle_ages_after_map_animation_b_1;
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_b_1);
                        // In sequence b, the _2_14 resource fills positions 2 and 14; the other
                        // twelve entries are distinct.
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_b_2_14);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_b_3);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_b_4);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_b_5);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_b_6);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_b_7);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_b_8);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_b_9);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_b_10);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_b_11);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_b_12);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_b_13);
                        animationFrames.add(R.drawable.ct_middle_ages_after_map_animation_b_2_14);
                        break;
                    default : throw new IllegalArgumentException("ERROR: ILLEGALARGUMENTEXCEPTION ENCOUNTERED WHILE SELECTING MAP ANIMATION.");
                }
                oceanBackground = R.drawable.ct_middle_ages_ocean_background_1;
                oceanBackgroundFrames.add(R.drawable.ct_middle_ages_ocean_background_4);
                oceanBackgroundFrames.add(R.drawable.ct_middle_ages_ocean_background_3);
                oceanBackgroundFrames.add(R.drawable.ct_middle_ages_ocean_background_2);
                oceanBackgroundFrames.add(R.drawable.ct_middle_ages_ocean_background_1);
                animationEnabled = true;
                scrollable = true;
                scrollSpeed = 150;
                animationDelay = 100;
                parallax = true;
                song = "ct_wind_scene";
                parentWorld = "WORLD";
                parentMap = "ROOT";
                return;
            }
        } else if (category.equals("ct_cataclysm")) {
            // The cataclysm map has the black background, no overlay and no previousMap. It plays
            // a one-shot sequence: fadesOut is true, animationLoops false, and animationEnabled
            // stays false from clearState.
            if(selection.equals("Cataclysm (Day of Lavos)") || selection.equals("\u4e16\u754c\u5d29\u58ca \u300c\u30e9\u30f4\u30a9\u30b9\u306e\u65e5\u300d")) {
                mapOverlay = R.drawable.cm_transparent_tile;

                if (previousMap != R.drawable.cm_transparent_tile) previousMap = R.drawable.cm_transparent_tile;
                mapImage = R.drawable.ct_cataclysm_map;
                oceanBackground = R.drawable.cm_black_background;
                animationResource = R.drawable.cm_transparent_tile;
                // overlayAnimation holds frame 76, the same resource appended as the last entry of
                // the list below.
                overlayAnimation = R.drawable.ct_cataclysm_map_animation_76;
                // Four runs of 16 repeated entries come first: 16 transparent tiles, then 16 each
                // of frames 1, 2 and 3. Each of those four images is held for 16 steps before
                // frames 4 to 76 advance one per step.
                for (int i = 0; i < 16; i++) {
                    animationFrames.add(R.drawable.cm_transparent_tile);
                }
                for (int i = 0; i < 16; i++) {
                    animationFrames.add(R.drawable.ct_cataclysm_map_animation_1);
                }
                for (int i = 0; i < 16; i++) {
                    animationFrames.add(R.drawable.ct_cataclysm_map_animation_2);
                }
                for (int i = 0; i < 16; i++) {
                    animationFrames.add(R.drawable.ct_cataclysm_map_animation_3);
                }
                // Frames 4 to 76 add 73 entries to the 64 repeated ones, for 137 in total. At
                // delay 150 the whole sequence spans 137 × 150 = 20550 in the delay's unit.
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_4);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_5);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_6);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_7);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_8);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_9);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_10);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_11);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_12);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_13);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_14);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_15);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_16);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_17);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_18);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_19);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_20);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_21);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_22);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_23);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_24);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_25);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_26);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_27);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_28);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_29);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_30);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_31);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_32);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_33);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_34);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_35);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_36);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_37);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_38);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_39);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_40);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_41);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_42);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_43);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_44);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_45);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_46);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_47);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_48);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_49);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_50);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_51);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_52);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_53);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_54);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_55);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_56);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_57);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_58);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_59);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_60);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_61);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_62);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_63);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_64);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_65);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_66);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_67);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_68);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_69);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_70);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_71);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_72);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_73);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_74);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_75);
                animationFrames.add(R.drawable.ct_cataclysm_map_animation_76);
                scrollable = true;
                fadesOut = true;
                animationLoops = false;
                animationDelay = 150;
                song = "ct_lavos_theme";
                parentWorld = "WORLD";
                parentMap = "ROOT";
                return;
            }
        } else if (category.equals("ct_future")) {
            // Future (Before) has the same shape as Prehistory (Before): no animation frames, a
            // transparent still layer, four background frames, and scrollSpeed 150 with scrollable
            // left false.
            if(selection.equals("Future (Before)") || selection.equals("\u672a\u6765 \u300c\u524d\u300d")) {
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.ct_future_before_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.ct_future_before_map_overlay_jp;
                } else mapOverlay = R.drawable.cm_transparent_tile;

                animationResource = R.drawable.cm_transparent_tile;
                if (previousMap != R.drawable.cm_transparent_tile) previousMap = R.drawable.cm_transparent_tile;
                mapImage = R.drawable.ct_future_map;
                oceanBackground = R.drawable.ct_future_ocean_background_1;
                oceanBackgroundFrames.add(R.drawable.ct_future_ocean_background_4);
                oceanBackgroundFrames.add(R.drawable.ct_future_ocean_background_3);
                oceanBackgroundFrames.add(R.drawable.ct_future_ocean_background_2);
                oceanBackgroundFrames.add(R.drawable.ct_future_ocean_background_1);
                animationEnabled = true;
                scrollSpeed = 150;
                parallax = true;
                song = "ct_ruined_world";
                parentWorld = "WORLD";
                parentMap = "ROOT";
                return;
            }
            // Future (After) shares the base image and background frames of the Before map. It
            // adds a 14-frame cycle at delay 100 and scrolling.
            if(selection.equals("Future (After)") || selection.equals("\u672a\u6765 \u300c\u5f8c\u300d")) {
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.ct_future_after_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.ct_future_after_map_overlay_jp;
                } else mapOverlay = R.drawable.cm_transparent_tile;

                if (previousMap != R.drawable.cm_transparent_tile) previousMap = R.drawable.cm_transparent_tile;
                mapImage = R.drawable.ct_future_map;
                animationResource = R.drawable.ct_future_after_map_animation_1;
                animationFrames.add(R.drawable.ct_future_after_map_animation_1);
                animationFrames.add(R.drawable.ct_future_after_map_animation_2);
                animationFrames.add(R.drawable.ct_future_after_map_animation_3);
                animationFrames.add(R.drawable.ct_future_after_map_animation_4);
                animationFrames.add(R.drawable.ct_future_after_map_animation_5);
                animationFrames.add(R.drawable.ct_future_after_map_animation_6);
                animationFrames.add(R.drawable.ct_future_after_map_animation_7);
                animationFrames.add(R.drawable.ct_future_after_map_animation_8);
                animationFrames.add(R.drawable.ct_future_after_map_animation_9);
                animationFrames.add(R.drawable.ct_future_after_map_animation_10);
                animationFrames.add(R.drawable.ct_future_after_map_animation_11);
                animationFrames.add(R.drawable.ct_future_after_map_animation_12);
                animationFrames.add(R.drawable.ct_future_after_map_animation_13);
                animationFrames.add(R.drawable.ct_future_after_map_animation_14);
                oceanBackground = R.drawable.ct_future_ocean_background_1;
                oceanBackgroundFrames.add(R.drawable.ct_future_ocean_background_4);
                oceanBackgroundFrames.add(R.drawable.ct_future_ocean_background_3);
                oceanBackgroundFrames.add(R.drawable.ct_future_ocean_background_2);
                oceanBackgroundFrames.add(R.drawable.ct_future_ocean_background_1);
                animationEnabled = true;
                scrollable = true;
                scrollSpeed = 150;
                animationDelay = 100;
                parallax = true;
                song = "ct_ruined_world";
                parentWorld = "WORLD";
                parentMap = "ROOT";
                return;
            }
        } else if (category.equals("cc_another_world")) {
            // The cc_ maps use the black background with no background frames and a scrollSpeed of
            // 0. This one has 11 frames marked as non-looping, plus parallax.
            if(selection.equals("El Nido Archipelago (Before)") || selection.equals("\u30a8\u30eb\u30cb\u30c9\u8af8\u5cf6 \u300c\u524d\u300d")) {
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.cc_el_nido_archipelago_another_before_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.cc_el_nido_archipelago_another_before_map_overlay_jp;
                } else mapOverlay = R.drawable.cm_transparent_tile;

                if (previousMap != R.drawable.cm_transparent_tile) previousMap = R.drawable.cm_transparent_tile;
                mapImage = R.drawable.cc_el_nido_archipelago_another_before_map;
                oceanBackground = R.drawable.cm_black_background;
                animationResource = R.drawable.cc_el_nido_archipelago_another_before_map_animation_1;
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_before_map_animation_1);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_before_map_animation_2);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_before_map_animation_3);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_before_map_animation_4);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_before_map_animation_5);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_before_map_animation_6);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_before_map_animation_7);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_before_map_animation_8);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_before_map_animation_9);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_before_map_animation_10);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_before_map_animation_11);
                scrollable = true;
                animationDelay = 150;
                parallax = true;
                animationLoops = false;
                song = "cc_voyage_another_world";
                parentWorld = "WORLD";
                parentMap = "ROOT";
                return;
            }
            if(selection.equals("El Nido Archipelago (After)") || selection.equals("\u30a8\u30eb\u30cb\u30c9\u8af8\u5cf6 \u300c\u5f8c\u300d")) {
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.cc_el_nido_archipelago_another_after_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.cc_el_nido_archipelago_another_after_map_overlay_jp;
                } else mapOverlay = R.drawable.cm_transparent_tile;

                // The After archipelago map puts the Before image beneath itself and has 12
                // frames, one more than the Before map.
                previousMap = R.drawable.cc_el_nido_archipelago_another_before_map;
                mapImage = R.drawable.cc_el_nido_archipelago_another_after_map;
                oceanBackground = R.drawable.cm_black_background;
                animationResource = R.drawable.cc_el_nido_archipelago_another_after_map_animation_1;
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_after_map_animation_1);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_after_map_animation_2);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_after_map_animation_3);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_after_map_animation_4);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_after_map_animation_5);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_after_map_animation_6);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_after_map_animation_7);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_after_map_animation_8);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_after_map_animation_9);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_after_map_animation_10);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_after_map_animation_11);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_another_after_map_animation_12);
                scrollable = true;
                animationDelay = 150;
                parallax = true;
                animationLoops = false;
                song = "cc_voyage_another_world";
                parentWorld = "WORLD";
                parentMap = "ROOT";
                return;
            }
            // This island map shares its overlay and animation frames with Main Island (Home
            // World) and differs in base image and song. Its parentMap is the archipelago Before
            // label rather than ROOT, and parallax stays off.
            if(selection.equals("Main Island (Another World)") || selection.equals("\u672c\u5cf6 \u300c\u30a2\u30ca\u30b6\u30fc\u30ef\u30fc\u30eb\u30c9\u300d")) {
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.cc_main_island_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.cc_main_island_map_overlay_jp;
                } else mapOverlay = R.drawable.cm_transparent_tile;

                if (previousMap != R.drawable.cm_transparent_tile) previousMap = R.drawable.cm_transparent_tile;
                mapImage = R.drawable.cc_main_island_another_map;
                oceanBackground = R.drawable.cm_black_background;
                animationResource = R.drawable.cc_main_island_map_animation_1;
                animationFrames.add(R.drawable.cc_main_island_map_animation_1);
                animationFrames.add(R.drawable.cc_main_island_map_animation_2);
                animationFrames.add(R.drawable.cc_main_island_map_animation_3);
                animationFrames.add(R.drawable.cc_main_island_map_animation_4);
                animationFrames.add(R.drawable.cc_main_island_map_animation_5);
                scrollable = true;
                animationDelay = 150;
                animationLoops = false;
                song = "cc_on_the_banks_of_a_dream_another_world";
                parentWorld = "WORLD";
                parentMap = "El Nido Archipelago (Before)";
                return;
            }
            // Sea of Eden (Before) fills frames 1 to 5 and back down to 2 (8 entries). It then
            // sets animationResource and overlayAnimation to the transparent tile, so the still
            // layer is blank while the frame list is full.
            if(selection.equals("Sea of Eden (Before)") || selection.equals("\u795e\u306e\u5ead \u300c\u524d\u300d")) {
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.cc_sea_of_eden_before_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.cc_sea_of_eden_before_map_overlay_jp;
                } else mapOverlay = R.drawable.cm_transparent_tile;

                if (previousMap != R.drawable.cm_transparent_tile) previousMap = R.drawable.cm_transparent_tile;
                mapImage = R.drawable.cc_sea_of_eden_before_map;
                oceanBackground = R.drawable.cm_black_background;
                animationResource = R.drawable.cc_sea_of_eden_map_animation_1;
                animationFrames.add(R.drawable.cc_sea_of_eden_map_animation_1);
                animationFrames.add(R.drawable.cc_sea_of_eden_map_animation_2);
                animationFrames.add(R.drawable.cc_sea_of_eden_map_animation_3);
                animationFrames.add(R.drawable.cc_sea_of_eden_map_animation_4);
                animationFrames.add(R.drawable.cc_sea_of_eden_map_animation_5);
                animationFrames.add(R.drawable.cc_sea_of_eden_map_animation_4);
                animationFrames.add(R.drawable.cc_sea_of_eden_map_animation_3);
                animationFrames.add(R.drawable.cc_sea_of_eden_map_animation_2);
                // This second assignment replaces the frame-1 value stored above; the later write
                // is what getAnimationResource returns.
                animationResource = R.drawable.cm_transparent_tile;
                overlayAnimation = R.drawable.cm_transparent_tile;
                scrollable = true;
                animationDelay = 200;
                parallax = true;
                animationLoops = false;
                song = "cc_garden_of_the_gods";
                parentWorld = "WORLD";
                parentMap = "El Nido Archipelago (Before)";
                return;
            }
            // Sea of Eden (After) matches the Before branch except for its base image and
            // previousMap, which is the Before image.
            if(selection.equals("Sea of Eden (After)") || selection.equals("\u795e\u306e\u5ead \u300c\u5f8c\u300d")) {
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.cc_sea_of_eden_after_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.cc_sea_of_eden_after_map_overlay_jp;
                } else mapOverlay = R.drawable.cm_transparent_tile;

                previousMap = R.drawable.cc_sea_of_eden_before_map;
                mapImage = R.drawable.cc_sea_of_eden_after_map;
                oceanBackground = R.drawable.cm_black_background;
                animationResource = R.drawable.cc_sea_of_eden_map_animation_1;
                animationFrames.add(R.drawable.cc_sea_of_eden_map_animation_1);
                animationFrames.add(R.drawable.cc_sea_of_eden_map_animation_2);
                animationFrames.add(R.drawable.cc_sea_of_eden_map_animation_3);
                animationFrames.add(R.drawable.cc_sea_of_eden_map_animation_4);
                animationFrames.add(R.drawable.cc_sea_of_eden_map_animation_5);
                animationFrames.add(R.drawable.cc_sea_of_eden_map_animation_4);
                animationFrames.add(R.drawable.cc_sea_of_eden_map_animation_3);
                animationFrames.add(R.drawable.cc_sea_of_eden_map_animation_2);
                animationResource = R.drawable.cm_transparent_tile;
                overlayAnimation = R.drawable.cm_transparent_tile;
                scrollable = true;
                animationDelay = 200;
                parallax = true;
                animationLoops = false;
                song = "cc_garden_of_the_gods";
                parentWorld = "WORLD";
                parentMap = "El Nido Archipelago (Before)";
                return;
            }
        } else if (category.equals("cc_home_world")) {
            // The home-world archipelago maps mirror the other-world ones with their own images,
            // 12 frames each and the home-world song. Both Before and After have ROOT as
            // parentMap.
            if(selection.equals("El Nido Archipelago (Before)") || selection.equals("\u30a8\u30eb\u30cb\u30c9\u8af8\u5cf6 \u300c\u524d\u300d")) {
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.cc_el_nido_archipelago_home_before_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.cc_el_nido_archipelago_home_before_map_overlay_jp;
                } else mapOverlay = R.drawable.cm_transparent_tile;

                if (previousMap != R.drawable.cm_transparent_tile) previousMap = R.drawable.cm_transparent_tile;
                mapImage = R.drawable.cc_el_nido_archipelago_home_before_map;
                oceanBackground = R.drawable.cm_black_background;
                animationResource = R.drawable.cc_el_nido_archipelago_home_before_map_animation_1;
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_before_map_animation_1);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_before_map_animation_2);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_before_map_animation_3);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_before_map_animation_4);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_before_map_animation_5);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_before_map_animation_6);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_before_map_animation_7);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_before_map_animation_8);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_before_map_animation_9);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_before_map_animation_10);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_before_map_animation_11);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_before_map_animation_12);
                scrollable = true;
                animationDelay = 150;
                parallax = true;
                animationLoops = false;
                song = "cc_voyage_home_world";
                parentWorld = "WORLD";
                parentMap = "ROOT";
                return;
            }
            if(selection.equals("El Nido Archipelago (After)") || selection.equals("\u30a8\u30eb\u30cb\u30c9\u8af8\u5cf6 \u300c\u5f8c\u300d")) {
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.cc_el_nido_archipelago_home_after_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.cc_el_nido_archipelago_home_after_map_overlay_jp;
                } else mapOverlay = R.drawable.cm_transparent_tile;

                // As in the other before/after pairs, the After map carries the Before image as
                // the layer beneath it.
                previousMap = R.drawable.cc_el_nido_archipelago_home_before_map;
                mapImage = R.drawable.cc_el_nido_archipelago_home_after_map;
                oceanBackground = R.drawable.cm_black_background;
                animationResource = R.drawable.cc_el_nido_archipelago_home_after_map_animation_1;
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_after_map_animation_1);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_after_map_animation_2);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_after_map_animation_3);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_after_map_animation_4);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_after_map_animation_5);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_after_map_animation_6);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_after_map_animation_7);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_after_map_animation_8);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_after_map_animation_9);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_after_map_animation_10);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_after_map_animation_11);
                animationFrames.add(R.drawable.cc_el_nido_archipelago_home_after_map_animation_12);
                scrollable = true;
                animationDelay = 150;
                parallax = true;
                animationLoops = false;
                song = "cc_voyage_home_world";
                parentWorld = "WORLD";
                parentMap = "ROOT";
                return;
            }
            // Main Island (Home World) reuses the shared island overlay and five frames. It has
            // its own base image and song, and the archipelago Before label as parent.
            if(selection.equals("Main Island (Home World)") || selection.equals("\u672c\u5cf6 \u300c\u30db\u30fc\u30e0\u30ef\u30fc\u30eb\u30c9\u300d")) {
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.cc_main_island_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.cc_main_island_map_overlay_jp;
                } else mapOverlay = R.drawable.cm_transparent_tile;

                if (previousMap != R.drawable.cm_transparent_tile) previousMap = R.drawable.cm_transparent_tile;
                mapImage = R.drawable.cc_main_island_home_map;
                oceanBackground = R.drawable.cm_black_background;
                animationResource = R.drawable.cc_main_island_map_animation_1;
                animationFrames.add(R.drawable.cc_main_island_map_animation_1);
                animationFrames.add(R.drawable.cc_main_island_map_animation_2);
                animationFrames.add(R.drawable.cc_main_island_map_animation_3);
                animationFrames.add(R.drawable.cc_main_island_map_animation_4);
                animationFrames.add(R.drawable.cc_main_island_map_animation_5);
                scrollable = true;
                animationDelay = 150;
                animationLoops = false;
                song = "cc_field_of_time_home_world";
                parentWorld = "WORLD";
                parentMap = "El Nido Archipelago (Before)";
                return;
            }
            // Dead Sea (Before) has no frames, no scrolling, no speed and no delay. Besides images
            // and labels, it sets only parallax and the non-looping flag.
            if(selection.equals("Dead Sea (Before)") || selection.equals("\u6b7b\u6d77 \u300c\u524d\u300d")) {
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.cc_dead_sea_before_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.cc_dead_sea_before_map_overlay_jp;
                } else mapOverlay = R.drawable.cm_transparent_tile;

                if (previousMap != R.drawable.cm_transparent_tile) previousMap = R.drawable.cm_transparent_tile;
                mapImage = R.drawable.cc_dead_sea_before_map;
                oceanBackground = R.drawable.cm_black_background;
                animationResource = R.drawable.cm_transparent_tile;
                overlayAnimation = R.drawable.cm_transparent_tile;
                parallax = true;
                animationLoops = false;
                song = "cc_dead_sea_tower_of_destruction";
                parentWorld = "WORLD";
                parentMap = "El Nido Archipelago (Before)";
                return;
            }
            if(selection.equals("Dead Sea (After)") || selection.equals("\u6b7b\u6d77 \u300c\u5f8c\u300d")) {
                if (localizedOverlays) {
                    if (language.equals("English")) mapOverlay = R.drawable.cc_dead_sea_after_map_overlay_en;
                    else if (language.equals("Japanese")) mapOverlay = R.drawable.cc_dead_sea_after_map_overlay_jp;
                } else mapOverlay = R.drawable.cm_transparent_tile;

                previousMap = R.drawable.cc_dead_sea_before_map;
                mapImage = R.drawable.cc_dead_sea_after_map;
                oceanBackground = R.drawable.cm_black_background;
                animationResource = R.drawable.cc_dead_sea_after_map_animation_1;
                // Frames run 1 to 8 and back down to 2, giving 14 entries. The still and overlay
                // animation layers are then blanked, as in the Sea of Eden branches.
                animationFrames.add(R.drawable.cc_dead_sea_after_map_animation_1);
                animationFrames.add(R.drawable.cc_dead_sea_after_map_animation_2);
                animationFrames.add(R.drawable.cc_dead_sea_after_map_animation_3);
                animationFrames.add(R.drawable.cc_dead_sea_after_map_animation_4);
                animationFrames.add(R.drawable.cc_dead_sea_after_map_animation_5);
                animationFrames.add(R.drawable.cc_dead_sea_after_map_animation_6);
                animationFrames.add(R.drawable.cc_dead_sea_after_map_animation_7);
                animationFrames.add(R.drawable.cc_dead_sea_after_map_animation_8);
                animationFrames.add(R.drawable.cc_dead_sea_after_map_animation_7);
                animationFrames.add(R.drawable.cc_dead_sea_after_map_animation_6);
                animationFrames.add(R.drawable.cc_dead_sea_after_map_animation_5);
                animationFrames.add(R.drawable.cc_dead_sea_after_map_animation_4);
                animationFrames.add(R.drawable.cc_dead_sea_after_map_animation_3);
                animationFrames.add(R.drawable.cc_dead_sea_after_map_animation_2);
                animationResource = R.drawable.cm_transparent_tile;
                overlayAnimation = R.drawable.cm_transparent_tile;
                scrollable = true;
                animationDelay = 200;
                parallax = true;
                animationLoops = false;
                song = "cc_lost_fragment";
                parentWorld = "WORLD";
                parentMap = "El Nido Archipelago (Before)";
                return;
            }
        } else {
            // Any category not tested above lands here, including "cm_options" from resetOptions.
            // previousMap, the overlay and the animation layers become transparent, and every
            // background and the map image become black. Flags, lists, song and labels keep the
            // values clearState just gave them.
            previousMap = R.drawable.cm_transparent_tile;
            mapOverlay = R.drawable.cm_transparent_tile;
            overlayAnimation = R.drawable.cm_transparent_tile;
            animationResource = R.drawable.cm_transparent_tile;
            oceanBackground = R.drawable.cm_black_background;
            orbitBackground = R.drawable.cm_black_background;
            upperSkyBackground = R.drawable.cm_black_background;
            mapImage = R.drawable.cm_black_background;
        }
    }

    /**
     * Resets the per-map fields to their defaults.
     */
    private void clearState() {
        // Flags go off and timing goes to 0, so any branch that does not mention a flag or delay
        // reports these values.
        animationEnabled = false;
        scrollable = false;
        fadesOut = false;
        scrollSpeed = 0;
        animationDelay = 0;
        parallax = false;
        // Looping is the one flag that defaults to true; the branches that must not loop set it
        // false themselves.
        animationLoops = true;
        // Song and labels are emptied, so a selection that matches no branch does not report the
        // previous map's song or parent.
        song = "";
        parentWorld = "";
        // Net effect: previousMap always ends as the transparent tile, and the branches that need
        // another value assign it afterwards.
        if (previousMap != R.drawable.cm_transparent_tile) previousMap = R.drawable.cm_transparent_tile;
        // New lists are created rather than the old ones emptied. A list handed out earlier by a
        // getter keeps the previous map's frames and is not changed by later appends.
        animationFrames = new LinkedList<>();
        upperSkyFrames = new LinkedList<>();
        oceanBackgroundFrames = new LinkedList<>();
        parentMap = "";
        // upperSkyEnabled is cleared last, so only the Zeal branch, which sets it after this call,
        // can report true.
        upperSkyEnabled = false;
    }

    /**
     * Returns whether or not a map is animated. Should return true if so.
     */
    public final boolean getAnimationEnabled() {
        // Reflects the last selectMap call. Moonlight Parade and the cataclysm map report false
        // while having frames. Prehistory (Before) and Future (Before) report true with an empty
        // frame list.
        return animationEnabled;
    }

    /**
     * Returns whether a map is scrollable. Should return true if so.
     */
    public final boolean getScrollable() {
        // False after clearState and for any map whose branch does not set it, such as Dead Sea
        // (Before) or the fallback.
        return scrollable;
    }

    /**
     * Returns whether the current map fades out.
     */
    public final boolean getFadesOut() {
        // True only while the cataclysm map is the current selection.
        return fadesOut;
    }

    /**
     * Returns whether the current map scrolls in parallax.
     */
    public final boolean getParallax() {
        // False for the fallback and for any map whose branch does not set it.
        return parallax;
    }

    /**
     * Returns whether the current map's animation loops.
     */
    public final boolean getAnimationLoops() { return animationLoops; }

    /**
     * Returns whether the current map uses the upper sky layer.
     */
    public final boolean getUpperSkyEnabled() { return upperSkyEnabled; }

    /**
     * Returns default scrolling speed of a certain map.
     */
    public final int getScrollSpeed() {
        // 0 when the current map sets no speed, which covers every cc_ map, the cataclysm map and
        // Moonlight Parade.
        return scrollSpeed;
    }

    /**
     * Returns the delay between the map's animation frames.
     */
    public final int getAnimationDelay() {
        // 0 when no delay is set, as for Prehistory (Before), Future (Before), Dead Sea (Before)
        // or the fallback.
        return animationDelay;
    }

    /**
     * Returns standard animation image resource. Should be an integer pointing to '@drawable' dir.
     */
    public final int getAnimationResource() {
        // Can be the transparent tile while getAnimationFrames is non-empty, as for Sea of Eden
        // and Dead Sea (After).
        return animationResource;
    }

    /**
     * Returns the overlay animation resource.
     */
    public final int getOverlayAnimation() {
        // clearState does not reset this, so it reports the last value any branch or resetOptions
        // assigned.
        return overlayAnimation;
    }

    /**
     * Returns whatever map (based on the users current selection) needs to be layered beneath the one being loaded.
     */
    public final int getPreviousMap() {
        // The transparent tile when nothing is layered beneath. Otherwise it is set by the paired
        // before/after branches.
        return previousMap;
    }

    /**
     * Returns the map overlay resource.
     */
    public final int getMapOverlay() {
        // Can still hold an earlier map's overlay when localized overlays are on and language is
        // neither English nor Japanese, because that case assigns nothing.
        return mapOverlay;
    }

    /**
     * Returns the orbit background resource.
     */
    public final int getOrbitBackground() {
        // 0 on a fresh instance; afterwards the Zeal orbit image or the black background,
        // whichever path assigned it last.
        return orbitBackground;
    }

    /**
     * Returns the upper sky background resource.
     */
    public final int getUpperSkyBackground() {
        // Meaningful together with getUpperSkyFrames only while getUpperSkyEnabled is true.
        return upperSkyBackground;
    }

    /**
     * Returns the current map's ocean (or sky) background resource.
     */
    public final int getOceanBackground() {
        // Black for the cataclysm map and the cc_ maps; for the others, the last entry of
        // getOceanBackgroundFrames when that list is filled.
        return oceanBackground;
    }

    /**
     * Returns the current map's image resource.
     */
    public final int getMapImage() {
        // Set by every matched branch, so after a successful match it always belongs to the
        // current selection.
        return mapImage;
    }

    /**
     * Returns the '@drawable' dir integers for the animation of the current map.
     */
    public final LinkedList<Integer> getAnimationFrames() {
        // Returns the list object itself, not a copy. Appending to or removing from it changes the
        // state held here until the next clearState replaces the list. It is null on a fresh
        // instance before any clearState.
        return animationFrames;
    }

    /**
     * Returns the animation frames for the upper sky.
     * @return Animation frames for the upper sky
     */
    public final LinkedList<Integer> getUpperSkyFrames() {
        // Empty except after selecting Kingdom of Zeal, where it holds 64 entries. The same
        // sharing and null rules apply as for getAnimationFrames.
        return upperSkyFrames;
    }

    /**
     * Returns all '@drawable' dir integers for the ocean background animation.
     */
    public final LinkedList<Integer> getOceanBackgroundFrames() {return oceanBackgroundFrames; }

    /**
     * Returns the current category.
     */
    public final String getCategory() {
        // Null on a fresh instance until setCategory or resetOptions runs; resetOptions gives
        // "cm_options".
        return category;
    }

    /**
     * Returns the name of the current map's song.
     */
    public final String getSong() {
        // Empty after clearState when no branch matched; for the Present maps, the result of the
        // latest random draw.
        return song;
    }

    /**
     * Returns the name of the current map's parent map.
     */
    public final String getParentMap() {
        // "ROOT", the archipelago Before label, or empty when the last selection matched nothing.
        return parentMap;
    }

    /**
     * Sets whether localized overlays are shown.
     * @param state
     */
    public final void setLocalizedOverlays(boolean state) {
        // Read only inside selectMap, so the new value affects overlays from the next selectMap
        // call onward.
        this.localizedOverlays = state;
    }

    /**
     * Sets the current category.
     * @param category
     */
    public final void setCategory(String category) {
        // Changing the category does not rerun selectMap, so the previous map's state remains
        // until selectMap is called. A null category makes that call throw NullPointerException.
        this.category = category;
    }

    /**
     * Sets the overlay language.
     * @param language
     */
    public final void setLanguage(String language) {
        // Only "English" and "Japanese" pick an overlay variant, and the value is consulted at the
        // next selectMap call.
        this.language = language;
    }
}
