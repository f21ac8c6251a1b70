package com.solnolio.afterglow.gameplay;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import java.io.IOException;

/**
 * Keeps track of the worlds, their levels and which levels are unlocked. The unlocked
 * state is stored in shared preferences on the user's device.
 */
public final class LevelProgress {
    /**
     * All state is static, so one set of counts and unlock flags is shared by the whole process
     * until load or clear replaces it.
     */
    private static int worldCount;
    private static int[] levelCounts;
    private static boolean[][] unlocked;
    private static int currentWorld;
    private static int currentLevel;

    /**
     * Gets number of levels in the specified world
     * @param world The world number
     * @return The level count, or 0 if the world is past the world count
     */
    public static int getLevelCount(int world) {
        // Needs load to have run first, otherwise levelCounts is null.
        return world >= worldCount ? 0 : levelCounts[world];
    }

    /**
     * Loads the level data presented in the assets
     * @param context The context to get preferences from
     */
    public static void load(Context context) {

        int i, j;

        AssetManager manager = context.getResources().getAssets();

        // Saved data
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("levels", Context.MODE_PRIVATE);

        try {
            // Find all worlds
            worldCount = manager.list("levels").length;

            // Ensure that arrays may be stored
            unlocked = new boolean[worldCount][];
            levelCounts = new int[worldCount];

            // Parse all worlds
            for (i = 0; i < worldCount; i++) {

                // Determine the level count in the world
                levelCounts[i] = manager.list(String.format("levels/%03d", i)).length;
                unlocked[i] = new boolean[levelCounts[i]];

                for (j = 0; j < levelCounts[i]; j++)
                    // Check the saved state, the first level is unlocked by default
                    unlocked[i][j] = preferences.getBoolean(String.format("level_%1$03d-%2$03d", i, j), j == 0);

            }
        } catch (IOException ioex) {
            // On a failed listing worldCount drops to 0, but any arrays already assigned stay in
            // place.
            ioex.printStackTrace();
            // No worlds could be read
            worldCount = 0;
        }
    }

    /**
     * Resets the levels
     */
    public static void clear() {
        // Only the arrays are dropped; worldCount, currentWorld and currentLevel keep their
        // values, so load must run again before any lookup.
        unlocked = null;
        levelCounts = null;
    }

    /**
     * Checks the state of a level
     * @param world The world to check
     * @param level The level to check
     * @return True if the level exists and is unlocked, false otherwise
     */
    public static boolean isUnlocked(int world, int level) {
        return ((world < worldCount) && (level < levelCounts[world]) && unlocked[world][level]);
    }

    /**
     * Gets number of levels in the current world
     * @return The level count
     */
    public static int getCurrentLevelCount() {
        if (currentWorld>=worldCount)
            return 0;
        else
            return levelCounts[currentWorld];

    }

    /**
     * Checks the state of a level in the current world
     * @param level The level to get state for
     * @return True if the level is unlocked, false otherwise
     */
    public static boolean isLevelUnlocked(int level) {
        // Reads the current world's flags, so setCurrentWorld must hold a world index that load
        // has filled.
        if (level>=levelCounts[currentWorld])
            return false;
        else
            return unlocked[currentWorld][level];
    }

    /**
     * Saves the current level as unlocked
     * @param context The context to get preferences from
     */
    public static void unlockCurrent(Context context) {

        // The flag in memory is set before saving, so it stays set for this session even if the
        // save fails.
        unlocked[currentWorld][currentLevel] = true;

        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("levels", Context.MODE_PRIVATE).edit();

        editor.putBoolean(String.format("level_%1$03d-%2$03d", currentWorld, currentLevel), true);
        // commit writes synchronously and blocks the calling thread until the preferences are
        // stored.
        editor.commit();
    }

    /**
     * Gets the level path for the specified level in the current world
     * @param level The level number
     * @return The level path
     */
    public static String getLevelPath(int level) {
        // e.g. world 2, level 5 gives levels/002/005.alf.
        return String.format("levels/%1$03d/%2$03d.alf", currentWorld, level);
    }

    /**
     * Gets the current level
     * @return The current level number
     */
    public static int getCurrentLevel() {
        return currentLevel;
    }

    /**
     * Modifies the current level
     * @param levelNumber The level number to set as current
     */
    public static void setCurrentLevel(int levelNumber) {
        currentLevel = levelNumber;
    }

    /**
     * Gets current world
     * @return The current world
     */
    public static int getCurrentWorld() {
        return currentWorld;
    }

    /**
     * Gets total world count
     * @return World count
     */
    public static int getWorldCount() {
        return worldCount;
    }

    /**
     * Modifies the current world
     * @param worldNumber World number to set as current
     */
    public static void setCurrentWorld(int worldNumber) {
        currentWorld = worldNumber;
    }
}
