/*
 * load builds one static table of sprite vertices and flat texture coordinates, and wraps both in
 * FloatBuffers. With a GL context, createVertexBuffers can then copy them into two buffer objects.
 * setup points the GL vertex and texture arrays either at those buffer objects or at the
 * client-side FloatBuffers. Only the aiming-line vertices change later: setAimingLine writes them
 * into the FloatBuffer, and uploadAimingLine copies that slice into the bound buffer object.
 * release drops every reference, so load must run again before any further use.
 */
package com.solnolio.afterglow.gameplay;

import android.opengl.GLES11;

import com.solnolio.afterglow.render.BufferUtil;

import java.nio.FloatBuffer;

/**
 * The shared vertex layout: every sprite draws 4-vertex fans (or the 2-vertex aiming lines) at
 * fixed offsets into one array of 190 (x, y) vertices, with matching texture coordinates.
 */
public final class Effects
{
	/**
	 * This counts vertices, not floats: each vertex takes two floats, so createVertexBuffers sizes
	 * each buffer at 190 * 8 = 1520 bytes.
	 */
	private static final int VERTEX_COUNT = 190;
	/**
	 * First aiming-line vertex. Each ball takes two vertices at 176 + 2 * ball, so vertices 176 to
	 * 181 hold three lines.
	 */
	private static final int LINE_OFFSET = 176;

	private static float[] vertices;
	private static FloatBuffer vertexBuffer;
	private static FloatBuffer textureBuffer;
	/**
	 * Null until createVertexBuffers runs, and setup falls back to client arrays while it is null;
	 * index 0 names the vertex buffer and index 1 the texture-coordinate buffer.
	 */
	private static int[] bufferNames;
	private static boolean vertexBuffersUsed;

	public static void load()
	{
		vertices = new float[VERTEX_COUNT * 2];
		float[] coordinates = new float[VERTEX_COUNT * 2];

		// ball and its core
		quad(0, 0.3f, 0.3f);
		quad(4, 0.15f, 0.15f);
		// platform types 1 to 3, 4 to 6 and 7 to 9; the death types have a white inner quad
		quad(8, 0.484375f, 0.2421875f);
		quad(12, 0.484375f, 0.2421875f);
		quad(16, 0.484375f, 0.2421875f);
		quad(20, 0.3f, 0.12f);
		quad(24, 0.2421875f, 0.484375f);
		quad(28, 0.2421875f, 0.484375f);
		quad(32, 0.2421875f, 0.484375f);
		quad(36, 0.12f, 0.3f);
		quad(40, 0.2421875f, 0.2421875f);
		quad(44, 0.2421875f, 0.2421875f);
		quad(48, 0.2421875f, 0.2421875f);
		quad(52, 0.12f, 0.12f);
		// bricks: the circle, the square and the four triangles, each with a smaller inner copy
		quad(56, 0.75f, 0.75f);
		quad(60, 0.375f, 0.375f);
		quad(64, 0.75f, 0.75f);
		quad(68, 0.375f, 0.375f);
		float[][] triangles = {
				{-0.75f, 0.5f, -0.75f, -0.75f, 0.5f, -0.75f},
				{-0.75f, 0.75f, -0.75f, -0.5f, 0.5f, 0.75f},
				{-0.5f, 0.75f, 0.75f, -0.5f, 0.75f, 0.75f},
				{0.75f, 0.5f, -0.5f, -0.75f, 0.75f, -0.75f}};
		// Triangle t's outer copy goes at 72 + 8t and its half-size copy four vertices later, so
		// the four pairs fill vertices 72 to 103.
		for (int t = 0; t < 4; t++)
		{
			polygon(72 + 8 * t, triangles[t], 1.0f);
			polygon(76 + 8 * t, triangles[t], 0.5f);
		}
		// paddle and its core
		quad(104, 0.875f, 0.125f);
		quad(108, 0.7f, 0.06f);
		// sparks, one quad per colour
		for (int c = 0; c < 4; c++)
			quad(112 + 4 * c, 0.06f, 0.06f);
		// pulse ring
		quad(128, 0.5f, 0.5f);
		// walls in world coordinates: left, right and top, tinted and then white
		rectangle(132, 0.0f, 0.0f, 0.25f, 16.666666f);
		rectangle(136, 9.75f, 0.0f, 10.0f, 16.666666f);
		rectangle(140, 0.0f, 16.416666f, 10.0f, 16.666666f);
		rectangle(144, 0.22f, 0.0f, 0.25f, 16.416666f);
		rectangle(148, 9.75f, 0.0f, 9.78f, 16.416666f);
		rectangle(152, 0.25f, 16.416666f, 9.75f, 16.446666f);
		// meteors entering from the left, right, bottom and top
		quad(156, 0.6f, 0.05f);
		quad(160, 0.6f, 0.05f);
		quad(164, 0.05f, 0.6f);
		quad(168, 0.05f, 0.6f);
		// halo ring, sized to its hit radius
		quad(172, 0.833f, 0.833f);
		// 176 to 181: the aiming lines, written by setAimingLine
		// the shield moving up and moving down
		polygon(182, new float[] {-1.0f, 0.0f, 0.05f, -0.5f, 1.0f, 0.0f, -0.05f, 0.5f}, 1.0f);
		polygon(186, new float[] {-1.0f, 0.0f, 0.05f, 0.5f, 1.0f, 0.0f, -0.05f, -0.5f}, 1.0f);

		// every vertex samples the inside of the texture, so each sprite shows as a solid shape
		for (int i = 0; i < coordinates.length; i++)
			coordinates[i] = 0.5f;

		vertexBuffer = BufferUtil.toFloatBuffer(vertices);
		textureBuffer = BufferUtil.toFloatBuffer(coordinates);
	}

	private static void quad(int offset, float halfWidth, float halfHeight)
	{
		// Centred on the origin: quad(o, 0.3f, 0.3f) spans -0.3 to 0.3 on both axes.
		rectangle(offset, -halfWidth, -halfHeight, halfWidth, halfHeight);
	}

	private static void rectangle(int offset, float left, float bottom, float right, float top)
	{
		// Corners run counter-clockwise from bottom-left, the perimeter order a four-vertex
		// triangle fan needs to cover the rectangle.
		float[] corners = {left, bottom, right, bottom, right, top, left, top};
		System.arraycopy(corners, 0, vertices, offset * 2, 8);
	}

	/**
	 * Copies a polygon of three or four points, scaled; a triangle repeats its last point so the
	 * fan still has four vertices.
	 */
	private static void polygon(int offset, float[] points, float scale)
	{
		for (int i = 0; i < 8; i++)
			vertices[offset * 2 + i] = scale * points[Math.min(i, points.length - 2 + i % 2)];
	}

	public static void createVertexBuffers()
	{
		bufferNames = new int[2];
		GLES11.glGenBuffers(2, bufferNames, 0);
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, bufferNames[1]);
		// Texture coordinates never change, so they are uploaded as static; the vertex buffer is
		// bound last and marked dynamic because the aiming lines are rewritten.
		GLES11.glBufferData(GLES11.GL_ARRAY_BUFFER, VERTEX_COUNT * 8, textureBuffer, GLES11.GL_STATIC_DRAW);
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, bufferNames[0]);
		GLES11.glBufferData(GLES11.GL_ARRAY_BUFFER, VERTEX_COUNT * 8, vertexBuffer, GLES11.GL_DYNAMIC_DRAW);
	}

	public static void setup(boolean useVertexBuffers)
	{
		// Buffer objects are used only when they are requested and createVertexBuffers has already
		// run.
		vertexBuffersUsed = useVertexBuffers && bufferNames != null;
		if (vertexBuffersUsed)
		{
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, bufferNames[1]);
			// While a buffer is bound, the last argument is a byte offset into that buffer, not a
			// client pointer.
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
			// the vertex buffer stays bound, for uploadAimingLine's updates
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, bufferNames[0]);
			GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, 0);
		}
		else
			render(false);
	}

	public static void render(boolean useVertexBuffers)
	{
		// Unbinding first makes GL read the pointers below as client-side FloatBuffers.
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, 0);
		GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, vertexBuffer);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, textureBuffer);
	}

	/**
	 * Runs on the game thread: only the vertex data changes here, GL reads it when drawing.
	 */
	public static void setAimingLine(int ball, float x, float y, float px, float py)
	{
		// Float index of the line: for ball 1 it is (176 + 2) * 2 = 356.
		int index = (LINE_OFFSET + 2 * ball) * 2;
		vertexBuffer.put(index, x);
		vertexBuffer.put(index + 1, y);
		vertexBuffer.put(index + 2, px);
		vertexBuffer.put(index + 3, py);
	}

	public static void uploadAimingLine(int ball)
	{
		// Without buffer objects GL reads the FloatBuffer directly, so setAimingLine's writes
		// already take effect.
		if (vertexBuffersUsed)
		{
			int index = (LINE_OFFSET + 2 * ball) * 2;
			vertexBuffer.position(index);
			// The byte offset is index * 4, and 16 bytes cover the line's two vertices; the call
			// reads from the buffer's position, which is why the position is set before it and
			// reset after.
			GLES11.glBufferSubData(GLES11.GL_ARRAY_BUFFER, index * 4, 16, vertexBuffer);
			vertexBuffer.position(0);
		}
	}

	public static void release()
	{
		vertices = null;
		vertexBuffer = null;
		textureBuffer = null;
		bufferNames = null;
		vertexBuffersUsed = false;
	}
}
