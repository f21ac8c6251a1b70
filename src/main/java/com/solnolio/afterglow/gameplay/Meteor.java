/*
 * A background meteor that crosses the view along one axis and recycles itself. respawn picks one
 * of four sides and places the meteor 7.5 units outside it. It gives the meteor a speed of 4 to 8
 * units per second toward the opposite side and sets a limit 7.5 units past that side. update
 * moves the meteor and calls respawn once it passes the limit. The constructor pushes the first
 * spawn up to 15 units further back along the travel axis, so meteors do not all enter at once.
 */
package com.solnolio.afterglow.gameplay;

import android.opengl.GLES10;
import android.opengl.GLES11;

public final class Meteor extends Sprite {

    private int
            side;
    private float
            speed;
    private float
            limit;

    public Meteor() {
        super(13);
        respawn();
        switch (side) {//move to random place
            case 0:
                x -= random.nextFloat() * 7.5f * 2;
                break;
            case 1:
                x += random.nextFloat() * 7.5f * 2;
                break;
            case 2:
                y += random.nextFloat() * 7.5f * 2;
                break;
            case 3:
                y -= random.nextFloat() * 7.5f * 2;
                break;
        }
    }

    private void respawn() {
        side = random.nextInt(4);
        // The local value is a magnitude in [4, 8); the field stores it with the sign for the
        // direction of travel.
        float speed = 4 + (random.nextFloat() * 4);
        switch (side) {
            case 0://left
                x = -7.5f + viewLeft;//spawn outside
                // Integer row plus the fraction of viewHeight. nextInt throws unless
                // viewHeight is at least 1.
                y = random.nextInt((int) viewHeight) + (viewHeight - (int) viewHeight);
                this.speed = speed;
                limit = 7.5f + viewRight;
                break;
            case 1://right
                x = 7.5f + viewRight;//spawn outside
                y = random.nextInt((int) viewHeight) + (viewHeight - (int) viewHeight);
                this.speed = -speed;
                limit = -7.5f + viewLeft;
                break;
            case 2://bottom
                // A whole-unit offset from viewLeft; for example a viewWidth of 10.5 gives offsets
                // 0 to 10.
                x = viewLeft + random.nextInt((int) viewWidth + 1);
                y = viewHeight + 7.5f;//spawn outside
                this.speed = -speed;
                // Vertical spawn points and limits are measured from 0, not from a view origin.
                limit = -7.5f;
                break;
            case 3://top
                x = viewLeft + random.nextInt((int) viewWidth + 1);
                y = -7.5f;//spawn outside
                this.speed = speed;
                limit = viewHeight + 7.5f;
                break;
        }
        setColorMode(random.nextInt(4));//randomize color
    }

    final void update(float dt) {
        switch (side) {
            case 0://left
                x += speed * dt;
                if (x > limit) {
                    respawn();
                }
                break;
            case 1://right
                x += speed * dt;
                if (x < limit) {
                    respawn();
                }
                break;
            case 2://bottom
                y += speed * dt;
                if (y < limit) {
                    respawn();
                }
                break;
            case 3://top
                y += speed * dt;
                if (y > limit) {
                    respawn();
                }
                break;
        }
    }

    final void draw() {
        GLES11.glColor4f(red, green, blue, 1);
        GLES11.glPushMatrix();
        GLES11.glTranslatef(x, y, 0);
        // Each side has its own quad, starting at vertex 156 + side * 4.
        GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 156 + (side * 4), 4);
        GLES11.glPopMatrix();
    }
}
