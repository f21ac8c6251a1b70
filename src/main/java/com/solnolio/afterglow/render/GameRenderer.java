package com.solnolio.afterglow.render;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES11;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.preference.PreferenceManager;

import com.solnolio.afterglow.GameHandler;
import com.solnolio.afterglow.gameplay.Effects;
import com.solnolio.afterglow.gameplay.GameWorld;
import com.solnolio.afterglow.gameplay.TextureLoader;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Sets up the OpenGL state and draws the game world.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {
    private Context context;
    private GameWorld engine;
    private GameHandler handler;

    private final Object lock;
    /**
     * Static, so all renderers share it; set in onSurfaceCreated and read by onDrawFrame and
     * Effects.setup.
     */
    private static boolean useVertexBuffers;

    public GameRenderer(Context context, GameWorld engine, GameHandler handler,
                        Object lock) {
        super();
        this.context = context;
        this.engine = engine;
        this.handler = handler;
        this.lock = lock;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        // Drawing holds the caller's lock so code synchronizing on the same object cannot change
        // the world mid-frame.
        synchronized (lock) {
            engine.render(useVertexBuffers);
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        // Keeps the aspect calculation below from dividing by zero.
        if (height == 0) {
            height = 1;
        }
        if (width == 0) {
            width = 1;
        }
        // Height in game units when the width is 10, e.g. 480x800 gives 800 / 480 * 10 = 16.67.
        // Taller screens keep width 10 and show extra height.
        float gameHeight = (float) height / width * 10f;
        float top = gameHeight;
        float viewW = 10f;
        // full width is visible at all times
        float left = 0f;
        float right = viewW;
        float bottom = 0f;

        // Game area: width 10, height 16 2/3

        // Check if the height is not as tall as the game height -
        // keep the full height visible and show extra width instead.
        if (gameHeight < 16.666666f) {
            // widen the view by the missing height ratio
            viewW *= 16.666666f / gameHeight;
            // center the wider view horizontally
            left = (10f - viewW) / 2f;
            // For example 800x480 gives gameHeight 6, viewW 27.78, left -8.89, right 18.89.
            right = left + viewW;
            gameHeight = 16.666666f;
            top = 16.666666f;
        }

        // Set the OpenGL viewport to fill the entire surface.
        GLES11.glViewport(0, 0, width, height);

        // Define a matrix for orthogonal screen coordinate system
        // ORTHOGONAL PROJECTION
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glLoadIdentity();
        // parameters: left, right, bottom, top, znear, zfar
        GLES11.glOrthof(left, right, bottom, top, 0f, 1f);
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glLoadIdentity();

        // enable texturing
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
        // Called again on every size change, after texturing is enabled.
        TextureLoader.bindTexture();

        Effects.setup(useVertexBuffers);

        // Tell engine the view dimensions
        engine.configure(viewW, gameHeight, width, height, left, right);

        // Send message to activity
        Message msg = handler.obtainMessage(0);
        // Sent only after engine.configure, so the handler runs once the new view size is set.
        handler.sendMessage(msg);
    }

    /**
     * Called whenever the surface is created. This happens at startup, and
     * may be called again at runtime if the device context is lost (the
     * screen goes to sleep or the user switches to another application.)
     */
    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES11.glHint(GLES11.GL_PERSPECTIVE_CORRECTION_HINT,
                GLES11.GL_FASTEST);
        GLES11.glHint(GLES11.GL_LINE_SMOOTH_HINT, GLES11.GL_NICEST);

        GLES11.glClearColor(0f, 0f, 0f, 1);
        GLES11.glShadeModel(GLES11.GL_FLAT);

        // disable the depth test
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);

        GLES11.glDisable(GLES11.GL_DITHER);
        GLES11.glDisable(GLES11.GL_LIGHTING);

        GLES11.glEnable(GLES11.GL_LINE_SMOOTH);
        GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT);

        // use vertex buffer objects unless rendering in software or on
        // GLES 1.0 without the vertex buffer object extension
        String renderer = GLES11.glGetString(GLES11.GL_RENDERER);
        // PixelFlinger is Android's software renderer, where VBOs are not used.
        boolean software = renderer.contains("PixelFlinger");
        String version = GLES11.glGetString(GLES11.GL_VERSION);
        // Substring test: any version string containing "1.0" counts as GLES 1.0.
        boolean gles10 = version.contains("1.0");
        String extensions = GLES11.glGetString(GLES11.GL_EXTENSIONS);
        // VBOs need a hardware renderer plus either a newer version or the extension; the user
        // setting can only turn them off.
        useVertexBuffers = !software && (!gles10
                || extensions.contains("vertex_buffer_object")
        );
        if (GameSettings.isNoVertexBuffers()) {
            useVertexBuffers = false;
        }

        // enable transparency and additive mode
        GLES11.glEnable(GLES11.GL_BLEND);
        // Additive blending: the source, scaled by its alpha, is added to what is already drawn.
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE);

        // enable vertex and texture client states
        GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);

        // load textures and set vertex buffers if enabled
        TextureLoader.loadTexture(context);
        // Must follow the useVertexBuffers decision above.
        if (useVertexBuffers) {
            Effects.createVertexBuffers();
        }

        // if legacy version (GLES10) used, disable background and particles per default
        if (gles10) {
            // Writes a default only when the user has not chosen yet, so an existing choice is
            // kept.
            SharedPreferences sharedPref = PreferenceManager
                    .getDefaultSharedPreferences(context.getApplicationContext());
            if (!sharedPref.contains("background")) {
                sharedPref.edit()
                        .putBoolean("background", false)
                        .commit();
                GameSettings.setBackground(false);
            }
            if (!sharedPref.contains("particles")) {
                sharedPref.edit()
                        .putBoolean("particles", false)
                        .commit();
                GameSettings.setParticles(false);
            }
        }
    }

}
