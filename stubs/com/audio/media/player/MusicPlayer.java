package com.audio.media.player;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Stands in for the audio library the app was built with: its music player. Only the members the
 * app calls are here, and they hand the work to android.media.MediaPlayer. One track plays at a
 * time and loops. A track whose player cannot be created (no media) plays nothing and fails
 * nothing.
 */
public final class MusicPlayer {

    /** What getCurrentSong returns before any track was asked for, as the app's stored default. */
    private static final String NO_SONG = "STOPPED";

    private static MediaPlayer player;
    private static String currentSong = NO_SONG;
    private static boolean paused;
    private static boolean musicOn = true;

    private MusicPlayer() {
    }

    /**
     * Plays the raw resource resId under the given id, looping. Asking for the id that is already
     * loaded leaves it playing (or starts it again if it was paused). With music switched off the
     * id becomes the current song, but nothing starts.
     */
    public static void play(int resId, String id, Context context) {
        if (player != null && id.equals(currentSong)) {
            if (paused) {
                resume(context);
            }
            return;
        }
        releasePlayer();
        currentSong = id;
        if (!musicOn) {
            return;
        }
        try {
            player = MediaPlayer.create(context.getApplicationContext(), resId);
            if (player != null) {
                player.setLooping(true);
                player.start();
            }
        } catch (RuntimeException e) {
            releasePlayer();
        }
    }

    /** Starts the paused track again where it was paused. Does nothing when no track is paused. */
    public static void resume(Context context) {
        if (player == null || !paused || !musicOn) {
            return;
        }
        try {
            player.start();
            paused = false;
        } catch (IllegalStateException e) {
            releasePlayer();
        }
    }

    /** Pauses the playing track; resume starts it again. */
    public static void pause() {
        if (player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.pause();
                paused = true;
            }
        } catch (IllegalStateException e) {
            releasePlayer();
        }
    }

    /**
     * Returns the id of the last track asked for, whether it plays, is paused or was stopped, or
     * "STOPPED" when none was asked for since the start or the last release.
     */
    public static String getCurrentSong() {
        return currentSong;
    }

    /** Stops the track and frees its player. Neither resume nor setMusicOn starts it again. */
    public static void stop() {
        releasePlayer();
    }

    /** Stops the track, frees its player and forgets the current song. */
    public static void release() {
        releasePlayer();
        currentSong = NO_SONG;
    }

    /** Switched off, a playing track stops and nothing starts; switched on, the next play starts. */
    public static void setMusicOn(boolean on) {
        musicOn = on;
        if (!on) {
            releasePlayer();
        }
    }

    private static void releasePlayer() {
        paused = false;
        if (player == null) {
            return;
        }
        MediaPlayer old = player;
        player = null;
        try {
            old.stop();
        } catch (IllegalStateException ignored) {
            // A player that never started cannot be stopped; it is released below all the same.
        }
        old.release();
    }
}
