package com.solnolio.afterglow.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class BufferUtil {
    /**
     * Convert an ordinary float array into a directly allocated internal
     * OpenGL ES "native" buffer.
     */
    public static FloatBuffer toFloatBuffer(float[] data) {
        // float is 4 bytes, therefore we multiply the number of
        // values by 4.
        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(data.length * 4);
        // Native order is needed so GL reads each float as the platform lays it out.
        byteBuffer.order(ByteOrder.nativeOrder());
        final FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(data);
        // Rewind after put, or GL would start reading at the end of the data.
        floatBuffer.position(0);
        return floatBuffer;
    }
}
