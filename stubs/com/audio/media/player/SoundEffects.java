package com.audio.media.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the audio library the app was built with: its sound effects. Only the members the
 * app calls are here, and they hand the work to android.media.SoundPool. An effect is played by its
 * raw resource id; one that is not loaded yet (also after stop or release freed the pool) is
 * loaded and played once its load completes.
 */
public final class SoundEffects {

    private static SoundPool pool;
    /** resource id → the pool's sound id. */
    private static final Map<Integer, Integer> soundIds = new HashMap<>();
    private static final Set<Integer> loaded = new HashSet<>();
    /** Sound ids asked to play before their load completed. */
    private static final Set<Integer> pending = new HashSet<>();
    private static boolean soundOn = true;

    private SoundEffects() {
    }

    /** Loads the given raw resources into the pool, creating the pool if needed. */
    public static void load(List<Integer> resIds, Context context) {
        for (Integer resId : resIds) {
            loadEffect(resId, context);
        }
    }

    /** Plays the raw resource once; does nothing while sound is switched off. */
    public static void play(int resId, Context context) {
        if (!soundOn) {
            return;
        }
        Integer soundId = soundIds.get(resId);
        if (soundId == null) {
            soundId = loadEffect(resId, context);
        }
        if (soundId == null) {
            return;
        }
        if (loaded.contains(soundId)) {
            pool.play(soundId, 1f, 1f, 1, 0, 1f);
        } else {
            pending.add(soundId);
        }
    }

    /** Ends the streams and frees the pool; a later play builds it again. */
    public static void stop(Context context) {
        release();
    }

    /** Ends the streams and frees the pool; a later play builds it again. */
    public static void release() {
        if (pool != null) {
            pool.release();
            pool = null;
        }
        soundIds.clear();
        loaded.clear();
        pending.clear();
    }

    /** Switched off, nothing plays (also nothing that is still loading). */
    public static void setSoundOn(boolean on) {
        soundOn = on;
        if (!on) {
            pending.clear();
        }
    }

    /** Returns the pool's sound id for resId, loading it first if needed; null if it cannot load. */
    private static Integer loadEffect(int resId, Context context) {
        Integer soundId = soundIds.get(resId);
        if (soundId != null) {
            return soundId;
        }
        try {
            int id = getPool().load(context.getApplicationContext(), resId, 1);
            if (id == 0) {
                return null;
            }
            soundIds.put(resId, id);
            return id;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static SoundPool getPool() {
        if (pool == null) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            pool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build();
            pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    if (soundPool != pool || status != 0) {
                        return;
                    }
                    loaded.add(sampleId);
                    if (pending.remove(sampleId) && soundOn) {
                        soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
                    }
                }
            });
        }
        return pool;
    }
}
