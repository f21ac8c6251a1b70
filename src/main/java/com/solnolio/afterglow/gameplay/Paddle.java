/*
 * Keeps a static curved Box2D paddle near the bottom of the board, pulses its alpha between 0.5
 * and 1, and on launch dips it below its rest height and springs it back. createBody sets restY
 * and builds the body; update animates the pulse and the dip and pushes the new y to the body.
 * moveTo and resetPosition move the body directly.
 */
package com.solnolio.afterglow.gameplay;

import android.opengl.GLES11;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.World;

public final class Paddle extends PhysicsSprite {
    private float restY;
    private float velocity;
    private boolean launching;
    private boolean rising;

    public Paddle(World world) {
        super(world, 10);

        velocity = 0.0f;
        launching = false;
    }

    @Override
    protected final void createBody(World world) {
        // Fourteen points mirrored about x = 0 form a chain 1.75 wide that is flat across its
        // middle 0.34375 and slopes down to -0.125 at both ends.
        Vector2[] vertices = new Vector2[]{
                new Vector2(0.875f, -0.125f),
                new Vector2(0.875f, -0.09375f),
                new Vector2(0.734375f, -0.015625f),
                new Vector2(0.59375f, 0.046875f),
                new Vector2(0.453125f, 0.0859375f),
                new Vector2(0.3125f, 0.109375f),
                new Vector2(0.171875f, 0.125f),
                new Vector2(-0.171875f, 0.125f),
                new Vector2(-0.3125f, 0.109375f),
                new Vector2(-0.453125f, 0.0859375f),
                new Vector2(-0.59375f, 0.046875f),
                new Vector2(-0.734375f, -0.015625f),
                new Vector2(-0.875f, -0.09375f),
                new Vector2(-0.875f, -0.125f)
        };

        restY = boardHeight - 15.0f + 1.0f / 4.0f;

        ChainShape chain = new ChainShape();
        chain.createChain(vertices);

        BodyDef bdef = new BodyDef();
        bdef.type = BodyType.StaticBody;
        bdef.position.x = boardWidth / 2.0f;
        bdef.position.y = restY;

        body = world.createBody(bdef);

        body.createFixture(chain, 0.0f);

        // Box2D copies the shape into the fixture, so the native chain can be disposed right after
        // createFixture.
        chain.dispose();

        setColorMode(RED);

        // Rising says that the alpha increases and vice versa
        rising = true;
        alpha = 0.5f;
    }

    @Override
    final void update(float delta) {
        super.update(delta);

        // At 0.5 per unit of delta, alpha takes 1 unit to climb from 0.5 to 1 and 1 more to fall
        // back, a 2-unit pulse.
        if (rising) {
            alpha += 0.5f * delta;

            if (alpha > 1.0f) {
                alpha = 1.0f;
                rising = false;
            }

        } else {
            alpha -= 0.5f * delta;

            if (alpha < 0.5f) {
                alpha = 0.5f;
                rising = true;
            }
        }

        if (launching) {
            // Velocity starts negative, so y first drops, and the constant 5 per unit pulls it
            // back; from -2 the paddle sinks 0.4 below restY in 0.4 units and returns after about
            // 0.8.
            velocity += 5.0f * delta;
            y += velocity * delta;

            if (y > restY) {
                y = restY;
                launching = false;
                velocity = 0.0f;
            }

            body.setTransform(x, y, 0.0f);
        }
    }

    final void launch(float vl) {
        velocity = -0.2f * vl;

        // Velocity is held at -2 or below, so even a weak launch dips visibly: a vl of 5 gives -1,
        // which becomes -2, while a vl of 20 keeps -4.
        if (velocity > -2.0f)
            velocity = -2.0f;

        launching = true;
    }

    final void moveTo(float x) {
        if (x < 0.0f)
            x = 0.0f;
        else if (x > 10.0f)
            x = 10.0f;

        body.setTransform(x, y, 0.0f);
    }

    final void draw() {
        if (visible) {
            GLES11.glColor4f(red, green, blue, alpha);

            GLES11.glPushMatrix();
            GLES11.glTranslatef(x, y, 0.0f);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, 104, 4);
            GLES11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            // The second fan is drawn in opaque white over the tinted first, and the colour stays
            // white for whatever draws next.
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, 108, 4);
            GLES11.glPopMatrix();
        }
    }

    final void drawHighlight() {
        if (visible) {
            // Both fans use transitionProgress as alpha, so the highlight fades in with the
            // transition, independent of the pulse.
            GLES11.glColor4f(red, green, blue, transitionProgress);

            GLES11.glPushMatrix();
            GLES11.glTranslatef(x, y, 0.0f);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, 104, 4);
            GLES11.glColor4f(1.0f, 1.0f, 1.0f, transitionProgress);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, 108, 4);
            GLES11.glPopMatrix();
        }
    }
    
    final void resetPosition() {
        moveTo(boardWidth / 2.0f, restY);
    }
}
