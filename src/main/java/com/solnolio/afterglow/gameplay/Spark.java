/*
 * A short-lived particle that drifts at a fixed random velocity while its alpha swings between 0.1
 * and 1, until its life runs out.
 */
package com.solnolio.afterglow.gameplay;

import android.opengl.GLES10;
import android.opengl.GLES11;

import java.util.Random;

public final class Spark {

    boolean
            alive;
    private boolean
            fadingOut;

    private float
            x, y;
    private float
            moveX, moveY;
    private float
            alpha, speed;
    private float
            life;

    final void update(float dt, float totalTime) {
        x += moveX * dt;
        y += moveY * dt;

        //alpha animate
        if (fadingOut) {
            alpha -= speed * dt;
        } else {
            alpha += speed * dt;
        }

        //death
        if (totalTime > life) {//over life
            // A spark dies only once totalTime has passed life and it is fading with alpha under
            // 0.3, so it never vanishes at full brightness.
            if (fadingOut && alpha < 0.3f) {
                alive = false;
            }
        }

        //from |0|    to    |1| and back
        if (alpha > 1) {
            alpha = 1;
            fadingOut = true;
        } else if (alpha < 0.1f) {
            alpha = 0.1f;
            fadingOut = false;
        }
    }

    final void spawn(float x, float y, Random random) {
        alive = true;
        this.x = x;
        this.y = y;
        // Each velocity component lies in [-2, 2) units per second.
        moveX = (random.nextFloat() - 0.5f) * 4;
        moveY = (random.nextFloat() - 0.5f) * 4;
        alpha = 0;
        speed = 2 + random.nextFloat() * 2;
        fadingOut = false;
        // Life starts in [0.2, 1.2), and values under 0.5 gain 0.4, so the result lies in [0.5,
        // 1.2). It is compared directly with totalTime, with no spawn time added.
        life = 0.2f + random.nextFloat();
        if (life < 0.5f) {
            life += 0.4f;
        }
    }

    final void draw(int offset) {
        GLES11.glPushMatrix();
        GLES11.glColor4f(1, 1, 1, alpha);
        GLES11.glTranslatef(x, y, 0);
        GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, offset, 4);
        GLES11.glPopMatrix();
    }
}
