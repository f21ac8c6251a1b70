package com.solnolio.afterglow.gameplay;

import android.opengl.GLES11;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Type 12 is not solid, so x and y stay where the constructor put them.
 */
public final class WallSprite extends PhysicsSprite
{
	public WallSprite(World world)
	{
		// Let the base constructor initialize the type
		super(world, 12);

		// Set color
		setColorMode(Sprite.RED);
	}

	@Override
	protected final void createBody(World world)
	{
		// With boardWidth 10 and boardHeight 16.666666, the loop spans x 0.25 to 9.75 and y -5 to
		// about 16.42. It reaches 5 units below y 0.
		float borderHeight = boardHeight / 2.0f;
		float borderWidth = boardWidth / 2.0f;

		// Create border fixture for the world
		Vector2[] vertices=
		{
			new Vector2(borderWidth - 0.25f, -borderHeight - 5.0f),
			new Vector2(borderWidth - 0.25f, borderHeight - 0.25f),
			new Vector2(-borderWidth + 0.25f, borderHeight - 0.25f),
			new Vector2(-borderWidth + 0.25f, -borderHeight - 5.0f),
		};
		ChainShape borderBox = new ChainShape();
		borderBox.createLoop(vertices);
		BodyDef borderDef = new BodyDef();
		borderDef.type = BodyDef.BodyType.StaticBody;
		borderDef.position.set(borderWidth, borderHeight);
		body = world.createBody(borderDef);
		body.createFixture(borderBox, 0.0f);
		// The fixture keeps its own copy of the shape, so the native shape can be freed here.
		borderBox.dispose();
	}
	
	final void draw()
	{
		// Three quads tinted with the pulsing fadeLevel, then three opaque white ones. The colour
		// is left white for later draws.
		GLES11.glColor4f(red, green, blue, fadeLevel);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, 132, 4);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, 136, 4);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, 140, 4);
		GLES11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, 144, 4);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, 148, 4);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, 152, 4);
	}
}
