/*
 * A static Box2D block that animates when activate is called. spriteType picks both the collision
 * box (wide for 1-3, tall for 4-6, square otherwise) and the behaviour. Types 1, 4 and 7 open by
 * stretching and fading until hidden, types 2, 5 and 8 cross-fade into 1, 4 and 7, and types 3, 6
 * and 9 run a short pulse. activate sets the flags and update advances scale and alpha each frame.
 * draw applies the scale only while a flag is set and picks quads from the shared vertex buffer by
 * type.
 */
package com.solnolio.afterglow.gameplay;

import android.opengl.GLES10;
import android.opengl.GLES11;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public final class Platform extends PhysicsSprite {

    /**
     * opening and closing drive the fade animations of types 1, 4 and 7. pulsing and growing drive
     * the pulse, where growing true marks its shrinking half.
     */
    private
    boolean pulsing = false, growing = false,
            opening = false, closing = false;

    /**
     * Scale factors used at draw time; createBody sets them to 1, and they are applied only while
     * the matching animation flag is set.
     */
    private
    float scaleX, scaleY;

    public Platform(World world, int color, int type, float x, float y) {
        super(world, type);
        setColorMode(color);
        spriteType = type;
        moveTo(x, y);
    }

    @Override
    protected final void createBody(World world) {

        scaleX = 1;
        scaleY = 1;

        PolygonShape shape = new PolygonShape();
        // Half extents of 0.484375 by 0.2421875 give a 0.96875 by 0.484375 box for types 1-3.
        // Types 4-6 get the same box turned upright, and any other type gets a square with
        // 0.484375 sides.
        switch (spriteType) { //rectangular
            case 1:
            case 2:
            case 3:
                shape.setAsBox(0.484375f, 0.2421875f);
                break;
            //vertical rectangular
            case 4:
            case 5:
            case 6:
                shape.setAsBox(0.2421875f, 0.484375f);
                break;
            default://normal
                shape.setAsBox(0.2421875f, 0.2421875f);
        }

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.StaticBody;
        body = world.createBody(bodyDef);
        // Density 0 fits a static body, which has no mass.
        body.createFixture(shape, 0);
        shape.dispose();
    }

    @Override
    final void update(float dt) {
        super.update(dt);
        switch (spriteType) {
            // Opening squashes scaleY at 2 per second while stretching scaleX at 6. scaleY reaches
            // 0.1 after 0.45 s with scaleX at 3.7. Then alpha fades at 2 per second for another
            // 0.5 s while scaleX keeps growing to about 6.7, and the platform ends hidden.
            case 1://opening
            case 7://opening death
                if (opening) {
                    scaleY -= dt * 2;
                    scaleX += dt * 6;
                    if (scaleY < 0.1f) {
                        scaleY = 0.1f;
                        alpha -= dt * 2;
                        if (alpha < 0) {
                            alpha = 0;
                            opening = false;
                            visible = false;
                        }
                    }
                }
                // Closing counts alpha down for the cross-fade in draw, then sets alpha back to 1
                // so the new type draws fully opaque.
                if (closing) {
                    alpha -= dt * 2;
                    if (alpha < 0) {
                        alpha = 1;
                        closing = false;
                    }
                }
                break;
            case 2://pulsing
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
                // The pulse shrinks scaleX from 1 to 0.9 at 1 per second, then grows it back,
                // about 0.2 s in all. At the end growing is set true again, so the next pulse also
                // starts by shrinking. activate never sets pulsing for types 2, 5 and 8.
                if (pulsing) {
                    if (growing) {
                        scaleX -= dt;
                        if (scaleX < 0.9f) {
                            scaleX = 0.9f;
                            growing = false;
                        }
                    } else {
                        scaleX += dt;
                        if (scaleX > 1) {
                            scaleX = 1;
                            pulsing = false;
                            growing = true;
                        }
                    }
                    // A uniform scale keeps the pulse in proportion.
                    scaleY = scaleX;
                }
                break;
            case 4://vertical opening
                // Upright mirror of the opening case: scaleX shrinks to 0.1 while scaleY
                // stretches, then alpha fades until the platform is hidden.
                if (opening) {
                    scaleY += dt * 6;
                    scaleX -= dt * 2;
                    if (scaleX < 0.1f) {
                        scaleX = 0.1f;
                        alpha -= dt * 2;
                        if (alpha < 0) {
                            alpha = 0;
                            opening = false;
                            visible = false;
                        }
                    }
                }
                if (closing) {
                    alpha -= dt * 2;
                    if (alpha < 0) {
                        alpha = 1;
                        closing = false;
                    }
                }
                break;
        }
    }

    final void draw() {
        GLES11.glColor4f(red, green, blue, alpha);
        GLES11.glPushMatrix();
        GLES11.glTranslatef(x, y, 0);
        // Each type draws its own quad group. The scale is applied after the translate, so it acts
        // about the platform's position.
        switch (spriteType) {
            case 1://opening
                if (opening) {
                    GLES10.glScalef(scaleX, scaleY, 1);
                }
                // During closing, quad 12 (what type 2 draws) fades out at alpha while this type's
                // quad fades in at 1 - alpha.
                if (closing) {
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 12, 4);
                    GLES11.glColor4f(red, green, blue, 1 - alpha);
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 8, 4);
                } else {
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 8, 4);
                }
                break;
            case 2://pulsing normal
                if (pulsing) {
                    GLES10.glScalef(scaleX, scaleY, 1);
                }
                GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 12, 4);
                break;
            case 3://pulsing death
                if (pulsing) {
                    GLES10.glScalef(scaleX, scaleY, 1);
                }
                // Death types layer a coloured quad at fadeLevel under a white quad at the
                // sprite's alpha.
                GLES11.glColor4f(red, green, blue, fadeLevel);
                GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 16, 4);
                GLES11.glColor4f(1, 1, 1, alpha);
                GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 20, 4);
                break;
            case 4://vertical opening
                if (opening) {
                    GLES10.glScalef(scaleX, scaleY, 1);
                }
                // Same cross-fade as type 1, from type 5's quad to type 4's.
                if (closing) {
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 28, 4);
                    GLES11.glColor4f(red, green, blue, 1 - alpha);
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 24, 4);
                } else {
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 24, 4);
                }
                break;
            case 5://vertical pulsing normal
                if (pulsing) {
                    GLES10.glScalef(scaleX, scaleY, 1);
                }
                GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 28, 4);
                break;
            case 6://vertical pulsing death
                if (pulsing) {
                    GLES10.glScalef(scaleX, scaleY, 1);
                }
                GLES11.glColor4f(red, green, blue, fadeLevel);
                GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 32, 4);
                GLES11.glColor4f(1, 1, 1, alpha);
                GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 36, 4);
                break;
            case 7://opening death
                if (opening) {
                    GLES10.glScalef(scaleX, scaleY, 1);
                }
                // Same cross-fade, from type 8's quad to type 7's.
                if (closing) {
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 44, 4);
                    GLES11.glColor4f(red, green, blue, 1 - alpha);
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 40, 4);
                } else {
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 40, 4);
                }
                break;
            case 8://pulsing normal
                if (pulsing) {
                    GLES10.glScalef(scaleX, scaleY, 1);
                }
                GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 44, 4);
                break;
            case 9://pulsing death
                if (pulsing) {
                    GLES10.glScalef(scaleX, scaleY, 1);
                }
                GLES11.glColor4f(red, green, blue, fadeLevel);
                GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 48, 4);
                GLES11.glColor4f(1, 1, 1, alpha);
                GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 52, 4);
                break;
        }
        GLES11.glPopMatrix();
    }

    /**
     * Skipped while opening. Otherwise it draws each type's resting quads at transitionProgress,
     * ignoring scale and the closing cross-fade.
     */
    final void drawGhost() {
        if (!opening) {
            GLES11.glColor4f(red, green, blue, transitionProgress);
            GLES11.glPushMatrix();
            GLES11.glTranslatef(x, y, 0);
            switch (spriteType) {
                case 1://opening
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 8, 4);
                    break;
                case 2:
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 12, 4);
                    break;
                case 3:
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 16, 4);
                    GLES11.glColor4f(1, 1, 1, transitionProgress);
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 20, 4);
                    break;
                case 4://vertical opening
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 24, 4);
                    break;
                case 5:
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 28, 4);
                    break;
                case 6:
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 32, 4);
                    GLES11.glColor4f(1, 1, 1, transitionProgress);
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 36, 4);
                    break;
                case 7://opening death
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 40, 4);
                    break;
                case 8:
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 44, 4);
                    break;
                case 9:
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 48, 4);
                    GLES11.glColor4f(1, 1, 1, transitionProgress);
                    GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 52, 4);
                    break;
            }
            GLES11.glPopMatrix();
        }
    }

    /**
     * Types 2, 5 and 8 become 1, 4 and 7 through a closing cross-fade, so a second activate then
     * opens them. Types 1, 4 and 7 restart opening at full alpha and cancel any closing. Types 3,
     * 6 and 9 start a pulse, and other types are left as they are.
     */
    final void activate() {
        switch (spriteType) {
            case 1://opening
                opening = true;
                closing = false;
                alpha = 1;
                break;
            case 2://pulsing normal
                closing = true;
                spriteType = 1;
                break;
            case 3://pulsing death
                pulsing = true;
                growing = true;
                break;
            case 4://vertical opening
                opening = true;
                closing = false;
                alpha = 1;
                break;
            case 5://vertical pulsing normal
                closing = true;
                spriteType = 4;
                break;
            case 6://vertical pulsing death
                pulsing = true;
                growing = true;
                break;
            case 7://opening death
                opening = true;
                closing = false;
                alpha = 1;
                break;
            case 8://pulsing normal
                closing = true;
                spriteType = 7;
                break;
            case 9://pulsing death
                pulsing = true;
                growing = true;
                break;

        }
    }
}
