/*
 * Keeps the drawable resource ids that the UI shows for the current world and epoch, in one shared
 * instance created on first use. setWorld fills every icon field for either a cc world or the
 * default set. applyEpochLayout then overrides the label, tile and some icons for one epoch and
 * screen width and leaves the other fields alone, so the result depends on the order of these
 * calls. The toggle getters overwrite their stored id when asked to update. The static helpers map
 * epoch keys, sprite indexes and animation flags to ids without touching instance state.
 */
package com.prirelin.chronomaps.render;

import android.graphics.Point;

import com.prirelin.chronomaps.R;
import com.prirelin.chronomaps.map.WorldCheck;

public final class DrawableResolver
{
    /**
     * Created by the first getInstance call and then reused. Its int fields hold 0 until setWorld
     * or applyEpochLayout assigns them.
     */
    private static DrawableResolver instance;
    private int timeIcon;
    private int label;
    private int leftIcon;
    private int centerIcon;
    private int rightIcon;
    private int tile;
    private int timeWarpIcon;
    private int boatIcon;
    private int gateIcon;
    private int cardIcon;
    private int musicIcon;
    private int reportIcon;
    private int worldIcon;
    private int soundIcon;
    
    public static DrawableResolver getInstance() {
        if (DrawableResolver.instance == null) {
            DrawableResolver.instance = new DrawableResolver();
        }
        return DrawableResolver.instance;
    }
    
    /**
     * Assigns every instance field, so calling it resets any icons changed earlier by the toggle
     * getters or applyEpochLayout.
     */
    public final void setWorld(final String world) {
        if (WorldCheck.isCcWorld(world)) {
            this.timeIcon = R.drawable.cc_time_shifter;
            this.label = R.drawable.cc_home_world_label;
            this.timeWarpIcon = R.drawable.ct_time_warp;
            this.leftIcon = R.drawable.cc_astral_amulet;
            this.centerIcon = R.drawable.cc_dragon_tear;
            this.rightIcon = R.drawable.cc_fiddler_crab;
            this.tile = R.drawable.cm_transparent_animation;
            this.boatIcon = R.drawable.cc_boat_home_world;
            this.gateIcon = R.drawable.cc_astral_amulet;
            this.cardIcon = R.drawable.cc_card_key;
            this.musicIcon = R.drawable.cc_beeba_flute;
            this.reportIcon = R.drawable.cc_smith_spirit;
            this.worldIcon = R.drawable.cc_boat_home_world;
            this.soundIcon = R.drawable.cc_explosive;
            return;
        }
        // Any world string that isWorldCheck.isCcWorld rejects gets this ct set, with transparent
        // left, centre and right icons.
        this.timeIcon = R.drawable.ct_vortex;
        this.label = R.drawable.ct_present_label_en;
        this.timeWarpIcon = R.drawable.ct_time_warp;
        this.leftIcon = R.drawable.cm_transparent_animation;
        this.centerIcon = R.drawable.cm_transparent_animation;
        this.rightIcon = R.drawable.cm_transparent_animation;
        this.tile = R.drawable.ct_skyway_tile;
        this.boatIcon = R.drawable.ct_epoch_flying;
        this.gateIcon = R.drawable.ct_gate_icon;
        this.cardIcon = R.drawable.ct_label_icon;
        this.musicIcon = R.drawable.ct_music_icon;
        this.reportIcon = R.drawable.ct_report_icon;
        this.worldIcon = R.drawable.ct_epoch_flying;
        this.soundIcon = R.drawable.ct_sound_icon;
    }
    
    /**
     * When update is true, isOn chooses the on icon or the off icon and overwrites the stored
     * value, replacing the cc icon from setWorld until setWorld runs again. When update is false,
     * the last stored id is returned. A null Boolean throws NullPointerException on unboxing.
     */
    public final int getCardIcon(final Boolean isOn, final Boolean update) {
        // For example, after setWorld on a cc world, getCardIcon(true, false) returns cc_card_key.
        // getCardIcon(false, true) stores the off icon, and later calls with update false keep
        // returning it.
        if (update) {
            if (isOn) {
                this.cardIcon = R.drawable.ct_label_icon;
            }
            else {
                this.cardIcon = R.drawable.ct_off_icon;
            }
        }
        return this.cardIcon;
    }
    
    /**
     * Same rule as getCardIcon: update allows the change and isOn chooses on or off.
     */
    public final int getMusicIcon(final boolean isOn, final boolean update) {
        if (update) {
            if (isOn) {
                this.musicIcon = R.drawable.ct_music_icon;
            }
            else {
                this.musicIcon = R.drawable.ct_off_icon;
            }
        }
        return this.musicIcon;
    }
    
    /**
     * Same rule as getCardIcon: update allows the change and isOn chooses the report icon or the
     * shared off icon.
     */
    public final int getReportIcon(final boolean isOn, final boolean update) {
        if (update) {
            if (isOn) {
                this.reportIcon = R.drawable.ct_report_icon;
            }
            else {
                this.reportIcon = R.drawable.ct_off_icon;
            }
        }
        return this.reportIcon;
    }
    
    /**
     * Every branch overwrites worldIcon, so the value that setWorld stored is replaced after any
     * call. Unknown keys get the flying ct icon, and a null key throws NullPointerException in the
     * string switch.
     */
    public final int getWorldIcon(final String key) {
        switch (key) {
            case "cm_options": {
                this.worldIcon = R.drawable.ct_epoch_ground;
                break;
            }
            case "cc_another_world": {
                this.worldIcon = R.drawable.cc_boat_another_world;
                break;
            }
            case "cc_home_world": {
                this.worldIcon = R.drawable.cc_boat_home_world;
                break;
            }
            default: {
                this.worldIcon = R.drawable.ct_epoch_flying;
                break;
            }
        }
        return this.worldIcon;
    }
    
    /**
     * Same rule as getCardIcon: update allows the change and isOn chooses the sound icon or the
     * shared off icon.
     */
    public final int getSoundIcon(final boolean isOn, final boolean update) {
        if (update) {
            if (isOn) {
                this.soundIcon = R.drawable.ct_sound_icon;
            }
            else {
                this.soundIcon = R.drawable.ct_off_icon;
            }
        }
        return this.soundIcon;
    }
    
    /**
     * Returns a width and height per sprite index, and indexes outside 0 to 5 return (0, 0).
     * Indexes 2 and 5 share the same size.
     */
    public static Point getSpriteSize(final int spriteIndex) {
        final Point point = new Point(0, 0);
        switch (spriteIndex) {
            case 0: {
                point.set(108, 204);
                break;
            }
            case 1: {
                point.set(124, 112);
                break;
            }
            case 2: {
                point.set(124, 132);
                break;
            }
            case 3: {
                point.set(188, 204);
                break;
            }
            case 4: {
                point.set(216, 288);
                break;
            }
            case 5: {
                point.set(124, 132);
                break;
            }
        }
        return point;
    }
    
    /**
     * screenWidth is compared against 1080. At 1080 or above the _1080p variant is used, and below
     * it the base one. "cm_options" shares the present-era crew, and unknown keys get the transparent
     * tile.
     */
    public static int getCrewIcon(final String epoch, final int screenWidth) {
        // A null epoch throws NullPointerException in the string switch.
        switch (epoch) {
            default: {
                return R.drawable.cm_transparent_tile;
            }
            case "cm_options":
            case "ct_present": {
                // Uses the same 1080 boundary as the largest labels in applyEpochLayout.
                return (screenWidth >= 1080) ? R.drawable.ct_epoch_crew_present_1080p : R.drawable.ct_epoch_crew_present;
            }
            case "ct_prehistory": {
                return (screenWidth >= 1080) ? R.drawable.ct_epoch_crew_prehistory_1080p : R.drawable.ct_epoch_crew_prehistory;
            }
            case "ct_antiquity": {
                return (screenWidth >= 1080) ? R.drawable.ct_epoch_crew_antiquity_1080p : R.drawable.ct_epoch_crew_antiquity;
            }
            case "ct_middle_ages": {
                return (screenWidth >= 1080) ? R.drawable.ct_epoch_crew_middle_ages_1080p : R.drawable.ct_epoch_crew_middle_ages;
            }
            case "ct_cataclysm": {
                return (screenWidth >= 1080) ? R.drawable.ct_epoch_crew_cataclysm_1080p : R.drawable.ct_epoch_crew_cataclysm;
            }
            case "ct_future": {
                return (screenWidth >= 1080) ? R.drawable.ct_epoch_crew_future_1080p : R.drawable.ct_epoch_crew_future;
            }
        }
    }
    
    /**
     * Picks the label size from screenWidth: below 480 the _320p variant, from 480 to 1079 the base
     * variant, and 1080 or above the _1080p variant. Language matches only the exact string "Japanese", and
     * every other value gets English. A branch leaves unchanged any field it does not assign.
     * boatIcon changes only for cc worlds.
     */
    public final void applyEpochLayout(final String epoch, final String language, final int screenWidth) {
        // A null epoch throws here. Language is read only in the ct branches, so a null language
        // fails there but not for cc worlds or unknown keys.
        if (epoch.equals("ct_present")) {
            this.leftIcon = R.drawable.cm_transparent_animation;
            this.centerIcon = R.drawable.cm_transparent_animation;
            this.rightIcon = R.drawable.cm_transparent_animation;
            // The present epoch is the only one that sets a visible tile here. The other branches
            // either make the tile transparent or leave it unchanged.
            this.tile = R.drawable.ct_crono_marle_balloon;
            if (language.equals("Japanese")) {
                // For example, a width of 320 gives _320p, 720 gives the base label, and 1080 gives
                // _1080p.
                if (screenWidth < 480) {
                    this.label = R.drawable.ct_present_label_jp_320p;
                }
                else if (screenWidth >= 480 && screenWidth < 1080) {
                    this.label = R.drawable.ct_present_label_jp;
                }
                else {
                    this.label = R.drawable.ct_present_label_jp_1080p;
                }
            }
            else if (screenWidth < 480) {
                this.label = R.drawable.ct_present_label_en_320p;
            }
            else if (screenWidth >= 480 && screenWidth < 1080) {
                this.label = R.drawable.ct_present_label_en;
            }
            else {
                this.label = R.drawable.ct_present_label_en_1080p;
            }
            return;
        }
        if (epoch.equals("ct_prehistory")) {
            this.leftIcon = R.drawable.cm_transparent_animation;
            this.centerIcon = R.drawable.cm_transparent_animation;
            this.rightIcon = R.drawable.cm_transparent_animation;
            this.tile = R.drawable.cm_transparent_animation;
            if (language.equals("Japanese")) {
                if (screenWidth < 480) {
                    this.label = R.drawable.ct_prehistory_label_jp_320p;
                }
                else if (screenWidth >= 480 && screenWidth < 1080) {
                    this.label = R.drawable.ct_prehistory_label_jp;
                }
                else {
                    this.label = R.drawable.ct_prehistory_label_jp_1080p;
                }
            }
            else if (screenWidth < 480) {
                this.label = R.drawable.ct_prehistory_label_en_320p;
            }
            else if (screenWidth >= 480 && screenWidth < 1080) {
                this.label = R.drawable.ct_prehistory_label_en;
            }
            else {
                this.label = R.drawable.ct_prehistory_label_en_1080p;
            }
            return;
        }
        // ct_antiquity leaves tile unchanged, so it keeps the tile from setWorld or from an
        // earlier applyEpochLayout call.
        if (epoch.equals("ct_antiquity")) {
            this.leftIcon = R.drawable.cm_transparent_animation;
            this.centerIcon = R.drawable.cm_transparent_animation;
            this.rightIcon = R.drawable.cm_transparent_animation;
            if (language.equals("Japanese")) {
                if (screenWidth < 480) {
                    this.label = R.drawable.ct_antiquity_label_jp_320p;
                }
                else if (screenWidth >= 480 && screenWidth < 1080) {
                    this.label = R.drawable.ct_antiquity_label_jp;
                }
                else {
                    this.label = R.drawable.ct_antiquity_label_jp_1080p;
                }
            }
            else if (screenWidth < 480) {
                this.label = R.drawable.ct_antiquity_label_en_320p;
            }
            else if (screenWidth >= 480 && screenWidth < 1080) {
                this.label = R.drawable.ct_antiquity_label_en;
            }
            else {
                this.label = R.drawable.ct_antiquity_label_en_1080p;
            }
            return;
        }
        if (epoch.equals("ct_middle_ages")) {
            this.leftIcon = R.drawable.cm_transparent_animation;
            this.centerIcon = R.drawable.cm_transparent_animation;
            this.rightIcon = R.drawable.cm_transparent_animation;
            this.tile = R.drawable.cm_transparent_animation;
            if (language.equals("Japanese")) {
                if (screenWidth < 480) {
                    this.label = R.drawable.ct_middle_ages_label_jp_320p;
                }
                else if (screenWidth >= 480 && screenWidth < 1080) {
                    this.label = R.drawable.ct_middle_ages_label_jp;
                }
                else {
                    this.label = R.drawable.ct_middle_ages_label_jp_1080p;
                }
            }
            else if (screenWidth < 480) {
                this.label = R.drawable.ct_middle_ages_label_en_320p;
            }
            else if (screenWidth >= 480 && screenWidth < 1080) {
                this.label = R.drawable.ct_middle_ages_label_en;
            }
            else {
                this.label = R.drawable.ct_middle_ages_label_en_1080p;
            }
            return;
        }
        // Cataclysm is the only listed ct epoch that also hides timeIcon.
        if (epoch.equals("ct_cataclysm")) {
            this.timeIcon = R.drawable.cm_transparent_animation;
            this.leftIcon = R.drawable.cm_transparent_animation;
            this.centerIcon = R.drawable.cm_transparent_animation;
            this.rightIcon = R.drawable.cm_transparent_animation;
            this.tile = R.drawable.cm_transparent_animation;
            if (language.equals("Japanese")) {
                if (screenWidth < 480) {
                    this.label = R.drawable.ct_cataclysm_label_jp_320p;
                }
                else if (screenWidth >= 480 && screenWidth < 1080) {
                    this.label = R.drawable.ct_cataclysm_label_jp;
                }
                else {
                    this.label = R.drawable.ct_cataclysm_label_jp_1080p;
                }
            }
            else if (screenWidth < 480) {
                this.label = R.drawable.ct_cataclysm_label_en_320p;
            }
            else if (screenWidth >= 480 && screenWidth < 1080) {
                this.label = R.drawable.ct_cataclysm_label_en;
            }
            else {
                this.label = R.drawable.ct_cataclysm_label_en_1080p;
            }
            return;
        }
        if (epoch.equals("ct_future")) {
            this.leftIcon = R.drawable.cm_transparent_animation;
            this.centerIcon = R.drawable.cm_transparent_animation;
            this.rightIcon = R.drawable.cm_transparent_animation;
            this.tile = R.drawable.cm_transparent_animation;
            if (language.equals("Japanese")) {
                if (screenWidth < 480) {
                    this.label = R.drawable.ct_future_label_jp_320p;
                }
                else if (screenWidth >= 480 && screenWidth < 1080) {
                    this.label = R.drawable.ct_future_label_jp;
                }
                else {
                    this.label = R.drawable.ct_future_label_jp_1080p;
                }
            }
            else if (screenWidth < 480) {
                this.label = R.drawable.ct_future_label_en_320p;
            }
            else if (screenWidth >= 480 && screenWidth < 1080) {
                this.label = R.drawable.ct_future_label_en;
            }
            else {
                this.label = R.drawable.ct_future_label_en_1080p;
            }
            return;
        }
        // cc worlds ignore language. cc_another_world gets its own boat and label, and every other
        // cc key gets the home-world boat and label. Left, centre, right and time icons keep the
        // values that setWorld set.
        if (WorldCheck.isCcWorld(epoch)) {
            this.tile = R.drawable.cm_transparent_animation;
            if (epoch.equals("cc_another_world")) {
                this.boatIcon = R.drawable.cc_boat_another_world;
                if (screenWidth < 480) {
                    this.label = R.drawable.cc_another_world_label_320p;
                }
                else if (screenWidth >= 480 && screenWidth < 1080) {
                    this.label = R.drawable.cc_another_world_label;
                }
                else {
                    this.label = R.drawable.cc_another_world_label_1080p;
                }
            }
            else {
                this.boatIcon = R.drawable.cc_boat_home_world;
                if (screenWidth < 480) {
                    this.label = R.drawable.cc_home_world_label_320p;
                }
                else if (screenWidth >= 480 && screenWidth < 1080) {
                    this.label = R.drawable.cc_home_world_label;
                }
                else {
                    this.label = R.drawable.cc_home_world_label_1080p;
                }
            }
            return;
        }
        // A key that is neither a listed ct epoch nor a cc world hides the time, side and centre
        // icons and uses the transparent tile as the label. boatIcon, gateIcon and the toggle
        // icons keep their values.
        this.timeIcon = R.drawable.cm_transparent_animation;
        this.leftIcon = R.drawable.cm_transparent_animation;
        this.centerIcon = R.drawable.cm_transparent_animation;
        this.rightIcon = R.drawable.cm_transparent_animation;
        this.tile = R.drawable.cm_transparent_animation;
        this.label = R.drawable.cm_transparent_tile;
    }
    
    /**
     * These getters return the last stored id without recomputing it, so they reflect whichever of
     * setWorld, applyEpochLayout or the toggle getters ran last.
     */
    public final int getTimeIcon() {
        return this.timeIcon;
    }
    
    public final int getLabel() {
        return this.label;
    }
    
    public final int getLeftIcon() {
        return this.leftIcon;
    }
    
    public final int getCenterIcon() {
        return this.centerIcon;
    }
    
    public final int getRightIcon() {
        return this.rightIcon;
    }
    
    public final int getTile() {
        return this.tile;
    }
    
    public final int getTimeWarpIcon() {
        return this.timeWarpIcon;
    }
    
    public final int getBoatIcon() {
        return this.boatIcon;
    }
    
    public final int getGateIcon() {
        return this.gateIcon;
    }
    
    /**
     * spriteIndex selects the character from 0 to 5, and out-of-range values fall back to index 0.
     * animation == 0 picks the walking frames, and any other value picks dancing.
     */
    public static int getSpriteFrame(final int spriteIndex, final int animation) {
        int frame = R.drawable.ct_spekkio_frog_walking;
        switch (spriteIndex) {
            case 0: {
                frame = ((animation == 0) ? R.drawable.ct_spekkio_frog_walking : R.drawable.ct_spekkio_frog_dancing);
                break;
            }
            case 1: {
                frame = ((animation == 0) ? R.drawable.ct_spekkio_kiwala_walking : R.drawable.ct_spekkio_kiwala_dancing);
                break;
            }
            case 2: {
                frame = ((animation == 0) ? R.drawable.ct_spekkio_ogan_walking : R.drawable.ct_spekkio_ogan_dancing);
                break;
            }
            case 3: {
                frame = ((animation == 0) ? R.drawable.ct_spekkio_gaoler_walking : R.drawable.ct_spekkio_gaoler_dancing);
                break;
            }
            case 4: {
                frame = ((animation == 0) ? R.drawable.ct_spekkio_masamune_walking : R.drawable.ct_spekkio_masamune_dancing);
                break;
            }
            case 5: {
                frame = ((animation == 0) ? R.drawable.ct_spekkio_pink_nu_walking : R.drawable.ct_spekkio_pink_nu_dancing);
                break;
            }
            default: {
                frame = ((animation == 0) ? R.drawable.ct_spekkio_frog_walking : R.drawable.ct_spekkio_frog_dancing);
                break;
            }
        }
        return frame;
    }
}
