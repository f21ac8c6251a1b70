/*
 * Sends a kinematic hazard straight up or down the board at a fixed speed, dropping a fading trail
 * copy after each unit of travel. Trails come from a pool sized from the speed. update spawns and
 * ages them, and keeps the hazard visible past the far edge until all trails have faded. The body
 * is active only while the hazard is visible.
 */
package com.solnolio.afterglow.gameplay;

import android.opengl.GLES11;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public final class SlidingHazard extends PhysicsSprite {
	private float speed;
	private boolean movingUp;
	private float lastY;
	private float distance;
	/**
	 * Pooled trail copies, each with its own y and alpha, drawn at the hazard's current x.
	 */
	private Slot[] trails;
	
	final void launch(int colorMode, float x, boolean up) {
		this.movingUp = up;
		setColorMode(colorMode);
		// It starts 0.5 outside the edge it enters from: below 0 when moving up, or above
		// boardHeight when moving down.
		moveTo(x, up ? -0.5f : boardHeight + 0.5f);
		this.lastY = y;
		this.visible = true;
		this.distance = 0.0f;
		// A kinematic body follows this velocity without reacting to forces, so the speed holds
		// for the whole crossing.
		body.setLinearVelocity(0.0f, up ? speed : -speed);
		body.setActive(true);
	}
	
	@Override
	protected final void createBody(World world) {
		Vector2[] vectors = {
        	new Vector2(-0.05f, 0.5f),
        	new Vector2(-1.0f, 0.0f),
        	new Vector2(0.05f, -0.5f),
        	new Vector2(1.0f, 0.0f)
        };
        PolygonShape shape = new PolygonShape();
        shape.set(vectors);

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.x = 5f;
        bodyDef.position.y = -0.5f;                            // fora do mundo

        this.body = world.createBody(bodyDef);
        this.body.createFixture(shape, 0.0f);
        shape.dispose();
	}
	
	@Override
	final void setVisible(boolean visible) {
		super.setVisible(visible);
		this.body.setActive(visible);
	}

	@Override
	final void update(float delta) {
		super.update(delta);
		// The exit line is 1.0 past the far edge, farther out than the 0.5 start offset.
		if (movingUp ? (y > boardHeight + 1.0f): (y < -1.0f)) {
			// Continua visível enquanto houver trails ativos; sem nenhum, o corpo é desativado
			visible = false;
			for (Slot trail: trails) if (trail.active) visible = true;
			if (!visible) body.setActive(false);
		} else {
			// Distance counts up in either direction. The reset to 0 drops any excess, so 1.2
			// units restarts the count at 0, not 0.2. If every slot is active, no trail is added
			// for that unit.
			distance += movingUp ? y - lastY: lastY - y;
			lastY = y;
			if (distance > 1.0f) {
				distance = 0.0f;
				for (Slot trail: trails) {
					if (!trail.active) {
						trail.active = true;
						trail.alpha = 1.0f;
						trail.y = y;
						break;
					}
				}
			}
		}
		// This runs after leaving the view too, so trails keep fading. Each trail's alpha fades
		// out over 1 s.
		for (Slot trail: trails) {
			if (trail.active) {
				trail.alpha -= delta;
				if (trail.alpha < 0.0f) {
					trail.alpha = 0.0f;
					trail.active = false;
				}
			}
		}
	}
	
	final void draw() {
		GLES11.glColor4f(red, green, blue, alpha);
		GLES11.glPushMatrix();
			GLES11.glTranslatef(x, y, 0.0f);
			// Offset 182 is used for upward travel and 186 for downward, and the trails reuse the
			// same four vertices.
			int vertexOffset = movingUp ? 182: 186; 
			GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, vertexOffset, 4);
		GLES11.glPopMatrix();
		for (Slot trail: trails) {
			if (trail.active) {
				GLES11.glColor4f(red, green, blue, trail.alpha);
				GLES11.glPushMatrix();
				GLES11.glTranslatef(x, trail.y, 0.0f);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, vertexOffset, 4);
				GLES11.glPopMatrix();
			}
		}
	}
	
	final void drawFading() {
		GLES11.glColor4f(red, green, blue, transitionProgress);
		GLES11.glPushMatrix();
			GLES11.glTranslatef(x, y, 0.0f);
			int vertexOffset = movingUp ? 182: 186; 
			GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, vertexOffset, 4);
		GLES11.glPopMatrix();
		for (Slot trail: trails) {
			if (trail.active) {
				// Trails fade ahead of the hazard: an alpha of 0.6 at transitionProgress 0.5
				// gives 0.1, and the result is clamped at 0.
				float alpha = trail.alpha - (1.0f - transitionProgress);
				if (alpha < 0.0f) alpha = 0.0f;
				GLES11.glColor4f(red, green, blue, alpha);
				GLES11.glPushMatrix();
				GLES11.glTranslatef(x, trail.y, 0.0f);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, vertexOffset, 4);
				GLES11.glPopMatrix();
			}
		}
	}
	
	public SlidingHazard(World world, float speed) {
		super(world, 21);
		this.speed = speed;
		// Each trail lives 1 s and one is added per unit traveled, so about speed trails are alive
		// at once. A speed of 3.4 gives 4 slots.
		int numTrails = Math.round(speed) +1;
		trails = new Slot[numTrails];
		for (int i = 0; i < numTrails; i++) {
			trails[i] = new Slot();
		}
	}
}
