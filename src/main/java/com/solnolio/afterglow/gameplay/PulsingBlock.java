/*
 * Builds a static obstacle whose fixture shape depends on the sprite type, and plays a short
 * shrink-and-return pulse after startPulse. createBody also picks the vertex offset, pulse depth
 * and pulse rate. update moves scale between 1.0 and that depth, and draw and drawFading apply the
 * scale only while a pulse runs. The fixture keeps its full size throughout.
 */
package com.solnolio.afterglow.gameplay;

import android.opengl.GLES11;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public final class PulsingBlock extends PhysicsSprite {
	private boolean pulsing;
	private boolean growing;

	/**
	 * First of this block's eight vertices: four for the colored fan and the next four for the
	 * white fan, so the offsets set in createBody step by 8, from 56 to 96.
	 */
	private int vertexOffset;
	/**
	 * Lowest scale a pulse reaches. With 0.8 and a pulseRate of 2.0, the shrink takes 0.1 s and
	 * the return another 0.1 s.
	 */
	private float minScale;
	private float pulseRate;
	private float scale;
	@Override
	protected final void createBody(World world) {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;
		this.body = world.createBody(def);
		
		// Types 15 to 19 get a square or one of four right triangles with legs of 1.25, and any
		// other type gets a circle of radius 0.75. The square and circle dip to 0.9 at rate 1, and
		// the triangles dip to 0.8 at rate 2.
		switch (spriteType) {
		case 15:
			Vector2[] SquareSE = {
	        	new Vector2(-0.75f,0.75f),
	        	new Vector2(-0.75f,-0.75f),
	        	new Vector2(0.75f,-0.75f),
	        	new Vector2(0.75f,0.75f)};
			PolygonShape SquareSEShape = new PolygonShape();
			SquareSEShape.set(SquareSE);
			this.body.createFixture(SquareSEShape, 0);
			SquareSEShape.dispose();
			this.vertexOffset = 64;
			this.minScale = 0.9f;
			this.pulseRate = 1.0f;
			break;
		case 16:
			Vector2[] TriSE = {
	        	new Vector2(-0.75f,0.5f),
	        	new Vector2(-0.75f,-0.75f),
	        	new Vector2(0.5f,-0.75f)};
			PolygonShape TriSEShape = new PolygonShape();
			TriSEShape.set(TriSE);
			this.body.createFixture(TriSEShape, 0);
			TriSEShape.dispose();
			this.vertexOffset = 72;
			this.minScale = 0.8f;
			this.pulseRate = 2.0f;
			break;
		case 17:
			Vector2[] TriSW = {
	        	new Vector2(-0.75f,0.75f),
	        	new Vector2(-0.75f,-0.5f),
	        	new Vector2(0.5f,0.75f)};
			PolygonShape TriSWShape = new PolygonShape();
			TriSWShape.set(TriSW);
			this.body.createFixture(TriSWShape, 0);
			TriSWShape.dispose();
			this.vertexOffset = 80;
			this.minScale = 0.8f;
			this.pulseRate = 2.0f;
			break;
		case 18:
			Vector2[] TriNW = {
	        	new Vector2(-0.5f,0.75f),
	        	new Vector2(0.75f,-0.5f),
	        	new Vector2(0.75f,0.75f)};
			PolygonShape TriNWShape = new PolygonShape();
			TriNWShape.set(TriNW);
			this.body.createFixture(TriNWShape, 0);
			TriNWShape.dispose();
			this.vertexOffset = 88;
			this.minScale = 0.8f;
			this.pulseRate = 2.0f;
			break;
		case 19:
			Vector2[] TriNE = {
	        	new Vector2(0.75f,0.5f),
	        	new Vector2(-0.5f,-0.75f),
	        	new Vector2(0.75f,-0.75f)};
			PolygonShape TriNEShape = new PolygonShape();
			TriNEShape.set(TriNE);
			this.body.createFixture(TriNEShape, 0);
			TriNEShape.dispose();
			this.vertexOffset = 96;
			this.minScale = 0.8f;
			this.pulseRate = 2.0f;
			break;
		default:
			CircleShape circle = new CircleShape();
			circle.setRadius(0.75f);
			this.body.createFixture(circle, 0);
			circle.dispose();
			this.vertexOffset = 56;
			this.minScale = 0.9f;
			this.pulseRate = 1.0f;
		}
	}
	
	@Override
	final void update(float delta) {
		super.update(delta);
		// While growing is true the scale shrinks. It turns false at minScale, and at 1.0 the
		// pulse ends with growing set back to true, so the next pulse starts by shrinking.
		if (pulsing) {
			if (growing) {
				// A long frame can overshoot, so the value is clamped: scale 0.85, rate 2 and
				// delta 0.05 give 0.75, which becomes 0.8.
				scale -= pulseRate * delta;
				if (scale < minScale) {
					scale = minScale;
					growing = false;
				}
			} else {
				scale += pulseRate * delta;
				if (scale > 1.0f) {
					scale = 1.0f;
					pulsing = false;
					growing = true;
				}
			}
		}
	}
	
	final void draw() {
		GLES11.glColor4f(red, green, blue, fadeLevel);
		GLES11.glPushMatrix();
			GLES11.glTranslatef(x, y, 0.0f);
			if (pulsing) {
				switch (spriteType) {
				// The translate after glScalef is in scaled units, so at scale 0.8 the offset of
				// -0.1 moves the triangle by -0.08 on each axis. Each triangle shifts toward the
				// corner where its fixture's right angle lies, here toward negative x and y.
				case 16: // TriSE
					GLES11.glScalef(scale, scale, 1.0f);
					GLES11.glTranslatef((1.0f * scale - 1.0f) / 2.0f, (1.0f * scale - 1.0f) / 2.0f, 0.0f);
					break;
				case 17: // TriSW
					GLES11.glScalef(scale, scale, 1.0f);
					GLES11.glTranslatef((1.0f * scale - 1.0f) / 2.0f, (1.0f - 1.0f * scale) / 2.0f, 0.0f);
					break;
				case 18: // TriNW
					GLES11.glScalef(scale, scale, 1.0f);
					GLES11.glTranslatef((1.0f - 1.0f * scale) / 2.0f, (1.0f - 1.0f * scale) / 2.0f, 0.0f);
					break;
				case 19: // TriNE
					GLES11.glScalef(scale, scale, 1.0f);
					GLES11.glTranslatef((1.0f - 1.0f * scale) / 2.0f, (1.0f * scale - 1.0f) / 2.0f, 0.0f);
					break;
				default:
					GLES11.glScalef(scale, scale, 1.0f);
					break;
				}
			}
			// The second fan is drawn in opaque white over the colored one, and the color is left
			// white afterwards.
			GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, vertexOffset, 4);
			GLES11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, vertexOffset + 4, 4);
		GLES11.glPopMatrix();
	}

	final void drawFading() {
		// Same geometry as draw, but both fans take transitionProgress as alpha.
		GLES11.glColor4f(red, green, blue, transitionProgress);
		GLES11.glPushMatrix();
		GLES11.glTranslatef(x, y, 0.0f);
		if (pulsing) {
			switch (spriteType) {
			case 16: // TriSE
				GLES11.glScalef(scale, scale, 1.0f);
				GLES11.glTranslatef((1.0f * scale - 1.0f) / 2.0f, (1.0f * scale - 1.0f) / 2.0f, 0.0f);
				break;
			case 17: // TriSW
				GLES11.glScalef(scale, scale, 1.0f);
				GLES11.glTranslatef((1.0f * scale - 1.0f) / 2.0f, (1.0f - 1.0f * scale) / 2.0f, 0.0f);
				break;
			case 18: // TriNW
				GLES11.glScalef(scale, scale, 1.0f);
				GLES11.glTranslatef((1.0f - 1.0f * scale) / 2.0f, (1.0f - 1.0f * scale) / 2.0f, 0.0f);
				break;
			case 19: // TriNE
				GLES11.glScalef(scale, scale, 1.0f);
				GLES11.glTranslatef((1.0f - 1.0f * scale) / 2.0f, (1.0f * scale - 1.0f) / 2.0f, 0.0f);
				break;
			default:
				GLES11.glScalef(scale, scale, 1.0f);
				break;
			}
		}
		GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, vertexOffset, 4);
		GLES11.glColor4f(1.0f, 1.0f, 1.0f, transitionProgress);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, vertexOffset + 4, 4);
		GLES11.glPopMatrix();
	}
	
	/**
	 * Called mid-pulse, this makes the shrink restart from the current scale, not from 1.0.
	 */
	final void startPulse() {
		pulsing = true;
		growing = true;
	}
	
	public PulsingBlock(World world, int color, int type, float x, float y) {
		super(world, type);
		setColorMode(color);
		moveTo(x, y);
		this.alpha = 0.0f;
		this.pulsing = false;
		this.scale = 1.0f;
	}
}
