/*
 * Ticks single platforms, bricks and balls on their own in 16 ms updates. It checks type changes
 * on hits, the pulse scale, colour fades, and launch and corrected ball speeds.
 */
package com.solnolio.afterglow.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.solnolio.afterglow.render.GameSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How platforms, bricks and balls change state, each in a Box2D world of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SpriteRulesTest
{
	private World world;

	@Before
	public void createWorld()
	{
		// Sprite's bounds are static, so they are set again before every test. The World has zero
		// gravity and allows bodies to sleep.
		Sprite.setScreenBounds(10, 16.666666f, 0, 10);
		world = new World(new Vector2(0, 0), true);
	}

	@After
	public void disposeWorld()
	{
		world.dispose();
	}

	private static void update(PhysicsSprite sprite, float seconds)
	{
		for (float time = 0; time < seconds; time += 0.016f)
			sprite.update(0.016f);
	}

	@Test
	public void platformsTurnIntoOpeningTypesOpenAndVanishOrPulse()
	{
		// Each pair is the type built and the type after the first hit: 2, 5 and 8 become 1, 4 and
		// 7, while 3, 6 and 9 stay. After the second hit, only the pairs whose two types match are
		// still visible.
		int[][] types = {{2, 1}, {5, 4}, {8, 7}, {3, 3}, {6, 6}, {9, 9}};
		for (int[] type : types)
		{
			Platform platform = new Platform(world, Sprite.GREEN, type[0], 5, 8);
			platform.activate();
			assertEquals(type[1], platform.getType());
			update(platform, 1.2f);
			assertTrue(platform.visible);
			// a second hit opens the opening types, which then vanish
			platform.activate();
			update(platform, 1.2f);
			assertEquals(type[0] == type[1], platform.visible);
		}
	}

	@Test
	public void bricksPulseBackToFullSizeAndFadeToTheBallsColour() throws ReflectiveOperationException
	{
		PulsingBlock brick = new PulsingBlock(world, Sprite.RED, 16, 5, 8);
		java.lang.reflect.Field scale = PulsingBlock.class.getDeclaredField("scale");
		scale.setAccessible(true);
		brick.startPulse();
		brick.update(0.08f);
		// 0.08 s into a pulse the scale is 0.84, and 0.3 s later it is exactly 1, so the pulse
		// ends clamped at full size.
		assertEquals(0.84f, scale.getFloat(brick), 0.001f);
		update(brick, 0.3f);
		assertEquals(1f, scale.getFloat(brick), 0f);
		brick.setMode(Sprite.GREEN);
		brick.update(0.25f);
		// Fading from red to green, the colour is half way (0.5, 0.5) after 0.25 s. After 0.3 s
		// more it has settled exactly on green.
		assertEquals(0.5f, brick.red, 0.001f);
		assertEquals(0.5f, brick.green, 0.001f);
		update(brick, 0.3f);
		assertEquals(0f, brick.red, 0f);
		assertEquals(1f, brick.green, 0f);
	}

	@Test
	public void ballSpeedFollowsTheDifficultyAndIsPulledBackToIt()
	{
		float[] speeds = {8, 11, 15};
		for (int mode = 0; mode < 3; mode++)
		{
			GameSettings.setMode(mode);
			Ball ball = new Ball(world);
			ball.setVisible(true);
			ball.launch(5);
			// The launch is straight up, at 8, 11 and 15 for modes 0, 1 and 2.
			assertEquals(speeds[mode], ball.getBody().getLinearVelocity().y, 0f);
		}
		GameSettings.setMode(1);
		Ball ball = new Ball(world);
		ball.setVisible(true);
		ball.getBody().setLinearVelocity(0, 15);
		float[] clamped = {13, 12, 11};
		for (float speed : clamped)
		{
			// In mode 1, a ball moving at 15 is pulled back to 13, then 12, then 11, which is the
			// mode's speed.
			ball.clampSpeed();
			assertEquals(speed, ball.getBody().getLinearVelocity().len(), 0.001f);
		}
		ball.getBody().setLinearVelocity(19, 0);
		ball.dampen();
		// dampen() brings 19 down to 15, and a ball set moving by hand does not count as ready.
		assertEquals(15, ball.getBody().getLinearVelocity().x, 0.001f);
		assertFalse(ball.isReady());
	}
}
