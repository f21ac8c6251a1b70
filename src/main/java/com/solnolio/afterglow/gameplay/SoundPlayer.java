package com.solnolio.afterglow.gameplay;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.solnolio.afterglow.render.GameSettings;
import com.solnolio.free.afterglow.R;

/**
 * Simple player for six sounds, backed by a sound pool.
 */
public final class SoundPlayer {
    private SoundPool soundPool;
    private int[] soundIds;
    private int[] priorities;
    private boolean soundEnabled;
    /**
     * Initializes internal members
     */
    public SoundPlayer() {
        // Up to 8 sounds can play at once on the music stream; the last argument is the
        // sample-rate quality, 0 here.
        soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);

        soundIds = new int[6];
        priorities = new int[6];

        for (int i = 0; i < 6; i++) {
            // -1 marks a sound that isn't loaded, and play skips it.
            soundIds[i] = -1;
            priorities[i] = 1;
        }
        
        // Sound plays only when GameSettings.isSoundEnabled() returns true; both loadSounds and
        // play check this flag.
        soundEnabled = GameSettings.isSoundEnabled();
    }

    /**
     * Releases sound player's resources
     */
    public final void release() {
        for (int i = 0; i < 6; i++)
            soundIds[i] = -1;

        if (soundPool != null) {
            soundPool.release();
            // Nulled so that a second release call skips the pool.
            soundPool = null;
        }
    }

    /**
     * Plays back sound with the specified id
     * @param id Sound id to play
     */
    public final synchronized void play(int id) {
        play(id, 1.0f);
    }
    
    /**
     * Plays back sound with the specified id and pitch
     * @param id Sound id to play
     * @param pitch Pitch in the range from 0.5 to 2.0
     */
    public final synchronized void play(int id, float pitch) {
        if (soundEnabled) {
            // Holds the id returned by SoundPool.load; id must be 0 to 5.
            int sound = soundIds[id];
            int priority = priorities[id];

            if (sound != -1)
                soundPool.play(sound, 1.0f, 1.0f, priority, 0, pitch);
        }
    }

    /**
     * Loads all required sounds into memory
     * @param context The context to load from
     */
    public final void loadSounds(Context context) {
        if (soundEnabled) {
            soundIds[0] = soundPool.load(context, R.raw.sound_bound, 1);
            // When all 8 streams are busy, priority decides what plays: the bound sound gets 0,
            // brick 1, the others 2.
            priorities[0] = 0;
            soundIds[1] = soundPool.load(context, R.raw.sound_brick, 1);
            priorities[1] = 1;
            soundIds[2] = soundPool.load(context, R.raw.sound_out, 1);
            priorities[2] = 2;
            soundIds[3] = soundPool.load(context, R.raw.sound_paddle, 1);
            priorities[3] = 2;
            soundIds[4] = soundPool.load(context, R.raw.sound_poing, 1);
            priorities[4] = 2;
            soundIds[5] = soundPool.load(context, R.raw.sound_wave, 1);
            priorities[5] = 2;
        }
    }
}
