/*
 * Keeps game modes, screen metrics and user toggles in static fields that are shared across the
 * process, with plain getters and setters. Nothing here synchronizes or stores the values, so each
 * starts at its default until a caller sets it. The renderer reads noVertexBuffers and, on GLES
 * 1.0, clears background and particles when no stored preference exists.
 */
package com.solnolio.afterglow.render;

public final class GameSettings {
    public static int getMode() {
        return mode;
    }

    public static void setMode(int argMode) {
        mode = argMode;
    }

    /**
     * The sides are ordered whatever the orientation, and scale is the short side relative to 800;
     * 1280x720 gives short 720, long 1280 and scale 0.9, while a 480-wide portrait screen gives
     * 0.6.
     */
    public static void setScreenSize(int width, int height) {
        if (width > height) {
            shortSide = height;
            longSide = width;
        } else {
            shortSide = width;
            longSide = height;
        }
        // An 800 short side yields 1, the same value the division would give.
        if (shortSide == 800) {
            scale = 1f;
        } else {
            scale = shortSide / 800f;
        }
    }

    public static void setBackground(boolean enabled) {
        background = enabled;
    }

    public static int getLongSide() {
        return longSide;
    }

    public static void setScoreMode(int mode) {
        scoreMode = mode;
    }

    public static void setExtraBallEnabled(boolean flag) {
        extraBallEnabled = flag;
    }

    public static int getShortSide() {
        return shortSide;
    }

    public static void setParticles(boolean enabled) {
        particles = enabled;
    }

    public static int getScoreMode() {
        return scoreMode;
    }

    /**
     * When true, the renderer's onSurfaceCreated turns vertex buffers off even if the GL driver
     * supports them.
     */
    public static void setNoVertexBuffers(boolean enabled) {
        noVertexBuffers = enabled;
    }

    public static void setSoundEnabled(boolean soundEnabled) {
        GameSettings.soundEnabled = soundEnabled;
    }

    public static boolean isBackground() {
        return background;
    }

    public static boolean isExtraBallEnabled() {
        return extraBallEnabled;
    }

    public static void setVibrationEnabled(boolean enabled) {
        vibrationEnabled = enabled;
    }

    public static boolean isParticles() {
        return particles;
    }

    public static boolean isNoVertexBuffers() {
        return noVertexBuffers;
    }

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    /**
     * There is a single saved slot: a second saveMode overwrites the first, and restoreMode before
     * any save sets mode back to 0.
     */
    public static void saveMode() {
        savedMode = mode;
    }

    public static void restoreMode() {
        mode = savedMode;
    }

    // Static fields
    private static int scoreMode = 0;       // difficulty shown and submitted as the score mode
    private static int mode = 0;            // current mode
    private static int savedMode = 0;       // saved mode for restore
    /**
     * Both sides stay 0 until setScreenSize runs, and after that shortSide never exceeds longSide.
     */
    private static int shortSide = 0;       // screen short side
    private static int longSide = 0;        // screen long side
    /**
     * Stays 0 until setScreenSize runs.
     */
    private static float scale = 0f;        // scaling factor for screen (relative to 800)
    // Settings
    private static boolean background = false;
    /**
     * Set to false by the renderer on GLES 1.0 when the stored preference is missing, as is
     * background.
     */
    private static boolean particles = false;
    private static boolean soundEnabled = false;
    private static boolean vibrationEnabled = false;
    private static boolean noVertexBuffers = false;

    private static boolean extraBallEnabled = false;
}
