package com.solnolio.afterglow.render;

/**
 * Process-wide settings held in static fields; every reader and writer shares one copy.
 */
public final class GameSettings {
    public static int getMode() {
        return mode;
    }

    public static void setMode(int argMode) {
        mode = argMode;
    }

    /**
     * Sorts the two sizes so shortSide <= longSide whatever the orientation, then derives scale
     * from the short side.
     */
    public static void setScreenSize(int state, int opengl) {
        if (state > opengl) {
            shortSide = opengl;
            longSide = state;
        } else {
            shortSide = state;
            longSide = opengl;
        }
        if (shortSide == 800) {
            scale = 1f;
        } else {
            // Scale is relative to an 800 short side, e.g. 480 gives 0.6 and 1080 gives 1.35.
            scale = shortSide / 800f;
        }
    }

    public static void setBackground(boolean enabled) {
        background = enabled;
    }

    public static int getLongSide() {
        return longSide;
    }

    public static void setSceneIndex(int index) {
        sceneIndex = index;
    }

    public static void setTutorialShown(boolean flag) {
        tutorialShown = flag;
    }

    public static int getShortSide() {
        return shortSide;
    }

    public static void setParticles(boolean enabled) {
        particles = enabled;
    }

    public static int getSceneIndex() {
        return sceneIndex;
    }

    public static void setNoVertexBuffers(boolean enabled) {
        noVertexBuffers = enabled;
    }

    public static void setLowDetail(boolean lowDetail) {
        GameSettings.lowDetail = lowDetail;
    }

    public static boolean isBackground() {
        return background;
    }

    public static boolean isTutorialShown() {
        return tutorialShown;
    }

    public static void setMuted(boolean enabled) {
        muted = enabled;
    }

    public static boolean isParticles() {
        return particles;
    }

    public static boolean isNoVertexBuffers() {
        return noVertexBuffers;
    }

    public static boolean isLowDetail() {
        return lowDetail;
    }

    public static boolean isMuted() {
        return muted;
    }

    /**
     * One slot only: a second save overwrites the first, and restore without a save gives back 0.
     */
    public static void saveMode() {
        savedMode = mode;
    }

    public static void restoreMode() {
        mode = savedMode;
    }

    // Static fields
    private static int sceneIndex = 0;      // current scene index
    private static int mode = 0;            // current mode
    private static int savedMode = 0;       // saved mode for restore
    private static int shortSide = 0;       // screen short side
    private static int longSide = 0;        // screen long side
    private static float scale = 0f;        // scaling factor for screen (relative to 800)
    // Settings
    private static boolean background = false;
    private static boolean particles = false;
    private static boolean lowDetail = false;
    private static boolean muted = false;
    private static boolean noVertexBuffers = false;

    private static boolean tutorialShown = false;
}
