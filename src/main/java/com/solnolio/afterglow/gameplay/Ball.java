/*
 * A physics-driven ball: a Box2D circle that rests at a fixed height while attached, is launched
 * straight up at a speed set by the game mode, and is pulled back toward that speed by clampSpeed
 * and dampen. Each update casts a ray from the ball, straight up while attached or along its
 * velocity otherwise. reportRayFixture records whether the ray hit, and that sets the aiming line
 * in Effects that draw flashes. launchSpeed and restY are static, so every Ball shares the values
 * set by the most recently built one.
 */
package com.solnolio.afterglow.gameplay;

import android.opengl.GLES10;
import android.opengl.GLES11;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.solnolio.afterglow.render.GameSettings;

public final class Ball extends PhysicsSprite implements RayCastCallback {

    private static float
            launchSpeed;
    /**
     * Height the ball sits at when attached, launched or reset; derived from boardHeight in
     * createBody.
     */
    private static float
            restY;

    private boolean
            attached;
    private boolean
            touching;
    /**
     * Picks the aiming-line slot in Effects and the line's vertex offset in draw; for example id 3
     * starts at vertex 182.
     */
    private int
            targetId;
    /**
     * While the ball is moving, only a ray hit on this fixture counts as touching.
     */
    private Fixture
            target;
    private final Vector2
            rayEnd = new Vector2();

    public Ball(World world) {
        super(world, 0);
        // Any mode other than 0 or 2 takes the default of 11, whatever its place in the switch.
        switch (GameSettings.getMode()) {
            case 0://easy
                launchSpeed = 8;
                break;
            default://normal
                launchSpeed = 11;
                break;
            case 2://hard
                launchSpeed = 15;
                break;
        }
        reset();
    }

    static float getLaunchSpeed() {
        return launchSpeed;
    }

    final void setTarget(Fixture target, int targetId) {
        this.target = target;
        this.targetId = targetId;
    }

    @Override
    protected final void createBody(World world) {

        // For example a boardHeight of 20 gives a rest height of 5.733.
        restY = boardHeight - 14.6f + 0.333f;

        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(0.2289375f);

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DynamicBody;
        bodyDef.position.x = 5;
        bodyDef.position.y = restY;
        // Zero damping, friction 0 and restitution 1 keep the speed through bounces. bullet turns
        // on continuous collision so the fast ball does not pass through thin fixtures, and
        // gravityScale 0 leaves only impulses and set velocities to move it.
        bodyDef.linearDamping = 0;
        bodyDef.angularDamping = 0;
        bodyDef.fixedRotation = true;
        bodyDef.allowSleep = false;
        bodyDef.bullet = true;
        bodyDef.gravityScale = 0;

        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circleShape;
        // With radius 0.2289375 and density 6 the mass is about 0.988, so a unit impulse from kick
        // changes the velocity by about 1.01.
        fixtureDef.density = 6;
        fixtureDef.friction = 0;
        fixtureDef.restitution = 1;
        body.createFixture(fixtureDef);

        setVisible(false);
        body.setActive(false);
        circleShape.dispose();
        setColorMode(RED);
        reset();
    }

    /**
     * Keeps the body's simulation state in step with visibility, so a hidden ball neither collides
     * nor moves in the world.
     */
    @Override
    final void setVisible(boolean visible) {
        super.setVisible(visible);
        body.setActive(visible);
    }

    /**
     * Nudges the ball vertically only while its vertical speed is under 1 in size, which breaks a
     * near-horizontal path; a ball already moving vertically is left alone.
     */
    final void kick(boolean up) {
        float vy = body.getLinearVelocity().y;
        if (vy > -1 && vy < 1) {
            body.applyLinearImpulse(0, up ? 1 : -1, x, y, true);
        }
    }

    @Override
    final void update(float dt) {
        super.update(dt);

        if (attached) {//cast ray straight along the y axis
            // rayEnd is this ball's own scratch vector, set just before rayCast.
            rayEnd.set(0, viewHeight);
            rayEnd.add(body.getPosition());
        } else {//cast ray in the direction of the velocity
            rayEnd.set(body.getLinearVelocity());
            rayEnd.nor();
            rayEnd.scl(viewHeight);
            rayEnd.add(body.getPosition());
        }
        // Box2D calls reportRayFixture for fixtures along the segment, and its return value
        // decides whether the cast stops or goes on.
        body.getWorld().rayCast(this, body.getPosition(), rayEnd);

    }

    /**
     * Unlike attachTo, this leaves the ball moving straight up at launchSpeed.
     */
    final void launch(float paddleX) {
        attached = false;
        x = paddleX;
        y = restY;
        body.setTransform(x, y, 0);
        body.setLinearVelocity(0, launchSpeed);
    }

    final void attachTo(float paddleX) {
        attached = true;
        x = paddleX;
        y = restY;
        body.setTransform(x, y, 0);
        body.setLinearVelocity(0, 0);
    }

    final void draw() {
        if (touching) {
            //flash hit target
            Effects.uploadAimingLine(targetId);
            GLES11.glDisable(GLES10.GL_TEXTURE_2D);
            GLES11.glColor4f(red, green, blue, 0.75f);
            // Each target owns a two-vertex segment starting at 176 + 2 * targetId in the shared
            // vertex buffer.
            GLES11.glDrawArrays(GLES10.GL_LINE_STRIP, 176 + (2 * targetId), 2);
            GLES11.glEnable(GLES10.GL_TEXTURE_2D);
        }
        //pinball
        GLES11.glColor4f(red, green, blue, alpha);
        // Vertices 0-3 are the tinted ball and 4-7 the white core, both drawn at the ball's
        // position.
        GLES11.glPushMatrix();
        GLES11.glTranslatef(x, y, 0);
        GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 0, 4);
        //core
        GLES11.glColor4f(1, 1, 1, 1);
        GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 4, 4);
        GLES11.glPopMatrix();
    }

    final void drawGhost() {
        // Draws the same two quads as draw, faded by transitionProgress and without the aiming
        // line.
        GLES11.glColor4f(red, green, blue, transitionProgress);
        GLES11.glPushMatrix();
        GLES11.glTranslatef(x, y, 0);
        GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 0, 4);
        GLES11.glColor4f(1, 1, 1, transitionProgress);
        GLES11.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 4, 4);
        GLES11.glPopMatrix();
    }

    /**
     * Returning 0 ends the cast at the first accepted fixture, and returning -1 skips a non-target
     * fixture so the cast goes on. While attached, any fixture is accepted. If no fixture is
     * reported at all, touching keeps its previous value.
     */
    @Override
    public final float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float frac) {
        if (attached) {
            Effects.setAimingLine(targetId, x, y, point.x, point.y);
            touching = true;
        } else if (fixture == target) {
            Effects.setAimingLine(targetId, x, y, point.x, point.y);
            touching = true;
        } else {
            touching = false;
            return -1;
        }
        return 0;
    }

    /**
     * Moves the speed halfway toward launchSpeed when it is more than 1 away, otherwise snaps it
     * exactly; with launchSpeed 11, a speed of 15 becomes 13, then 12, then 11. A zero velocity
     * stays zero because normalising a zero vector leaves it unchanged.
     */
    final void clampSpeed() {
        float current = body.getLinearVelocity().len();
        if (current > launchSpeed + 1 || current < launchSpeed - 1) {
            current = (current + launchSpeed) / 2;
            body.setLinearVelocity(body.getLinearVelocity().nor().scl(current));
        } else {
            if (current != launchSpeed) {
                body.setLinearVelocity(body.getLinearVelocity().nor().scl(launchSpeed));
            }
        }
    }

    /**
     * Detaches the ball and pulls its speed halfway toward launchSpeed once, with no snap; 15 with
     * launchSpeed 11 becomes 13.
     */
    final void dampen() {
        attached = false;
        float current = body.getLinearVelocity().len();
        current = (current + launchSpeed) / 2;
        body.setLinearVelocity(body.getLinearVelocity().nor().scl(current));
    }

    final boolean isReady() {
        return visible && attached;
    }

    final void reset() {
        attached = true;
        // Centres the ball horizontally at the rest height, stopped and attached.
        x = boardWidth / 2;
        y = restY;
        body.setTransform(x, y, 0);
        body.setLinearVelocity(0, 0);
    }

    /**
     * Uses a 0.333 margin beyond [-1, boardWidth] in x and [-1, boardHeight] in y.
     */
    final boolean isOutOfBounds() {
        return y + 0.333f < -1
                || y - 0.333f > boardHeight
                || x + 0.333f < -1
                || x - 0.333f > boardWidth;
    }
}
