/*
 * Uploads the game's single texture to OpenGL ES 1.1, choosing a 128, 256 or 512 square version by
 * the screen's shorter side and storing the resulting name for bindTexture. The asset bytes are
 * read into an array, copied into a native-order direct buffer and passed to glTexImage2D as RGBA
 * bytes, so loadTexture must run on a thread with a current GL context. An IOException leaves
 * textureId unchanged; resetTexture and forgetTexture set it to 0.
 */
package com.solnolio.afterglow.gameplay;

import android.content.Context;
import android.opengl.GLES11;

import com.solnolio.afterglow.render.GameSettings;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Provides an access to the game texture
 */
public final class TextureLoader {
    
    /**
     * GL texture name from the last successful load, or 0 before one or after a reset.
     */
    private static int textureId;
    /**
     * Load texture depending on the device size using asset data. Load
     * highest detail the device can afford
     * @param context The context to load from
     */
    public static void loadTexture(Context context) {
            // Size of the short side
            int size = GameSettings.getShortSide();
            int longSide = GameSettings.getLongSide();

            byte[] data;

            int dataLength = 0;
            int textureWidth, textureHeight;

            try {
                // Use the smaller of the two sides
                if (size > longSide)
                    size = longSide;
                
                // A 720x1280 screen gives a size of 720 and takes the 512 version; a size of 400
                // takes 256, and anything below 320 takes 128.
                if (size < 320) {
                    // 65536 bytes is 128 × 128 × 4, one byte per RGBA channel per texel; 262144
                    // and 1048576 follow the same formula for 256 and 512.
                    data = new byte[65536];
                    textureWidth = 128;
                    textureHeight = 128;

                    InputStream tmap = context
                            .getAssets().open("textures/texture128.pvr");

                    BufferedInputStream dataSource = new BufferedInputStream(tmap);

                    dataLength = dataSource.read(data);

                    dataSource.close();

                } else if (size < 480) {
                    data = new byte[262144];
                    textureWidth = 256;
                    textureHeight = 256;

                    InputStream tmap = context
                            .getAssets().open("textures/texture256.pvr");

                    BufferedInputStream dataSource = new BufferedInputStream(tmap);

                    dataLength = dataSource.read(data);

                    dataSource.close();

                } else {
                    data = new byte[1048576];
                    textureWidth = 512;
                    textureHeight = 512;

                    // Read all 4 files
                    for (int i = 0; i < 4; i++) {
                        String name = "textures/" + String
                                .format("texture512_%d.pvr", i + 1);

                        InputStream tmap = context.getAssets().open(name);

                        BufferedInputStream dataSource = new BufferedInputStream(tmap);

                        // Each of the four parts is read into the array at the offset reached so
                        // far, at most 262144 bytes, a quarter of the 512 image.
                        int bytesread = dataSource.read(data, dataLength, 262144);

                        dataLength += bytesread;

                        dataSource.close();
                    }
                }

                // Android's GLES bindings read pixel data from a direct buffer; position 0 makes
                // the upload start at the first byte.
                ByteBuffer texture = ByteBuffer.allocateDirect(dataLength);
                texture.order(ByteOrder.nativeOrder());

                texture.put(data, 0, dataLength);
                texture.position(0);

                // Now the texture is ready to be uploaded to the GPU

                // Generate texture name
                int[] name = new int[1];
                GLES11.glGenTextures(1, name, 0);
                int ntx = name[0];

                // Activate it for changes
                GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, ntx);
                // GL_LINEAR minification needs no mipmap levels, which matches uploading level 0
                // only, and clamping stops sampling from wrapping across the border.
                GLES11.glTexParameterx(GLES11.GL_TEXTURE_2D,
                        GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                GLES11.glTexParameterx(GLES11.GL_TEXTURE_2D,
                        GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                GLES11.glTexParameterx(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S,
                        GLES11.GL_CLAMP_TO_EDGE);
                GLES11.glTexParameterx(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T,
                        GLES11.GL_CLAMP_TO_EDGE);
                // Modulate multiplies each texel by the current glColor4f, which is how the draw
                // calls tint and fade the shared texture.
                GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE,
                        GLES11.GL_MODULATE);
                GLES11.glTexImage2D(GLES11.GL_TEXTURE_2D, 0, GLES11.GL_RGBA,
                        textureWidth, textureHeight, 0, GLES11.GL_RGBA, GLES11.GL_UNSIGNED_BYTE,
                        texture);
                
                // Set only after the upload, so a failed read keeps the previous id.
                textureId = ntx;
            
        } catch (IOException ex) {
        }
    }
    
    /**
     * Resets the texture id
     */
    static void resetTexture() {
        // Only the stored id is cleared; the GL texture object is not deleted, and bindTexture
        // then binds name 0, the default texture.
        textureId = 0;
    }
    
    /**
     * Clears the texture id
     */
    static void forgetTexture() {
        textureId = 0;
    }
    
    /**
     * Binds the game texture
     */
    public static void bindTexture() {
        // Binds whatever id is stored, including 0 when nothing has loaded.
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureId);
    }
}
