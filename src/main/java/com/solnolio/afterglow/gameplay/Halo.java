/*
 * Draws and animates two ring effects from one shared phases array: four rings at the sprite's own
 * position that shrink and brighten, and four at a separate target point that grow and fade.
 * update advances the phases and moves alpha toward 1, or toward 0 while a fade started by
 * activate runs; setVisible cancels any fade. isHit and both draw methods read the same alpha, so
 * a fading halo stops registering hits once alpha drops below 0.5.
 */
package com.solnolio.afterglow.gameplay;

import android.opengl.GLES11;

public final class Halo extends Sprite {
    private float[] phases;
    private float targetX, targetY;
    private boolean fading;
    private float timer;

    public Halo() {
        super(20);

        int i;

        setColorMode(BLUE);

        x = 8.0f;
        y = boardHeight - 7.0f;

        targetX = 3.0f;
        targetY = boardHeight - 1.5f;

        // Starting phases of 0, 0.25, 0.5 and 0.75 keep the four rings evenly staggered through
        // their cycle.
        phases = new float[4];
        for (i = 0; i < 4; i++)
            phases[i] = 0.25f * i;
    }

    @Override
    final void setVisible(boolean state) {
        super.setVisible(state);
        fading = false;
        timer = 0.0f;
    }

    final boolean isHit(float px, float py) {
        if (alpha < 0.5f)
            return false;
        
        float dx = x - px, dy = y - py;

        // 0.693889 is 0.833 squared, so a point within 0.833 of the halo's own position counts as
        // a hit; the target point is never tested.
        return (dx * dx + dy * dy < 0.693889f);
    }

    final void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    final void update(float delta) {

        int i;

        float dl = delta * 0.75f;

        for (i = 0; i < 4; i++) {
            phases[i] += dl;

            // Subtracting 1 instead of resetting to 0 keeps the quarter spacing between rings; at
            // 0.75 per unit of delta each ring cycles about every 1.33 units.
            if (phases[i] > 1.0f)
                phases[i] -= 1.0f;
        }

        if (fading) {
            alpha -= delta;

            if (alpha < 0.0f)
                alpha = 0.0f;

            timer += delta;

            // Alpha reaches 0 after 1 unit of delta, so the halo stays hidden about 2 more units
            // until timer passes 3 and the else branch brings alpha back up.
            if (timer > 3.0f) {
                fading = false;
            }

        } else {
            alpha += delta;

            if (alpha > 1.0f)
                alpha = 1.0f;
        }
    }

    final void setPhases(int width) {
        // The four rings are spaced 1 / width apart; 4 gives the constructor's spacing.
        for (int i = 0; i < 4; i++)
            phases[i] = i / (float) width;
    }

    final void setTarget(float x, float y) {
        targetX = x;
        targetY = y;
    }

    final void draw() {
        int i;

        GLES11.glPushMatrix();
        GLES11.glTranslatef(x, y, 0.0f);

        for (i = 0; i < 4; i++) {
            // As phase runs from 0 to 1 the ring shrinks from full size to nothing while its alpha
            // rises, so the rings appear to converge on the halo.
            float scale = (1.0f - phases[i]);
            GLES11.glColor4f(red, green, blue, phases[i] * alpha);

            GLES11.glPushMatrix();
            GLES11.glScalef(scale, scale, 1.0f);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, 172, 4);
            GLES11.glPopMatrix();
        }

        GLES11.glPopMatrix();

        GLES11.glPushMatrix();
        GLES11.glTranslatef(targetX, targetY, 0.0f);

        for (i = 0; i < 4; i++) {
            // The mapping is reversed at the target: scale equals phase and alpha falls as 1 -
            // phase, so these rings expand and fade.
            float scale = phases[i];
            GLES11.glColor4f(red, green, blue, (1.0f - scale) * alpha);

            GLES11.glPushMatrix();
            GLES11.glScalef(scale, scale, 1.0f);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, 172, 4);
            GLES11.glPopMatrix();
        }

        GLES11.glPopMatrix();
    }
    
    final void drawFaded() {
        int i;

        GLES11.glPushMatrix();
        GLES11.glTranslatef(x, y, 0.0f);

        for (i = 0; i < 4; i++) {
            float scale = (1.0f - phases[i]);
            // Subtracting 1 - transitionProgress dims every ring by the same amount; at progress
            // 0.5 a ring with phase*alpha of 0.4 is clamped to 0, and at progress 1 the result
            // matches draw.
            float a = phases[i] * alpha - (1.0f - transitionProgress);

            if (a < 0.0f)
                a = 0.0f;

            GLES11.glColor4f(red, green, blue, a);

            GLES11.glPushMatrix();
            GLES11.glScalef(scale, scale, 1.0f);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, 172, 4);
            GLES11.glPopMatrix();
        }

        GLES11.glPopMatrix();

        GLES11.glPushMatrix();
        GLES11.glTranslatef(targetX, targetY, 0.0f);

        for (i = 0; i < 4; i++) {
            float scale = phases[i];
            float a = (1.0f - scale) * alpha - (1.0f - transitionProgress);

            if (a < 0.0f)
                a = 0.0f;

            GLES11.glColor4f(red, green, blue, a);

            GLES11.glPushMatrix();
            GLES11.glScalef(scale, scale, 1.0f);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, 172, 4);
            GLES11.glPopMatrix();
        }

        GLES11.glPopMatrix();
    }

    final float getTargetX() {
        return targetX;
    }

    final float getTargetY() {
        return targetY;
    }

    final void activate() {
        fading = true;
        timer = 0.0f;
    }
}
