/*
 * Plays levels on a GameWorld taken from a created GameActivity by reflection. The world is
 * stepped in fixed 16 ms updates, and results are read from its fields, getters and HUD views.
 * start() sets progress and mode, configures and inits the world, unpauses it and lets 1.2 s pass.
 * Ball moves then stage each contact, and the world is disposed after every test.
 */
package com.solnolio.afterglow.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solnolio.afterglow.GameActivity;
import com.solnolio.afterglow.render.GameSettings;
import com.solnolio.free.afterglow.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of play, driving the world of a created GameActivity as its threads do: configure,
 * init, setPaused and update; contacts come from Box2D.
 */
@RunWith(RobolectricTestRunner.class)
public class GameWorldTest
{
	private GameActivity activity;
	private GameWorld world;

	private void start(int worldIndex, int level, int mode) throws ReflectiveOperationException
	{
		GameSettings.setMode(1);
		GameSettings.setExtraBallEnabled(false);
		LevelProgress.load(RuntimeEnvironment.getApplication());
		LevelProgress.setCurrentWorld(worldIndex);
		LevelProgress.setCurrentLevel(level);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("game_mode", mode);
		// Only create() is run, so the test drives the world itself.
		activity = Robolectric.buildActivity(GameActivity.class, intent).create().get();
		world = field("gameWorld", activity);
		// The height 16.666666 equals 10 × 800 / 480, which matches the 480 × 800 size passed
		// alongside it. Later checks compare positions against this height as the top.
		world.configure(10f, 16.666666f, 480, 800, 0f, 10f);
		world.init(activity);
		world.setPaused(false);
		step(1.2f);
	}

	@SuppressWarnings("unchecked")
	private <T> T field(String name, Object owner) throws ReflectiveOperationException
	{
		// getDeclaredField looks only at the owner's own class, so a field declared in a
		// superclass would not be found.
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	private void step(float seconds)
	{
		// Time is summed in float steps, so a span rounds up to whole updates. For example, 0.1 s
		// gives seven updates, the last starting at 0.096.
		for (float time = 0; time < seconds; time += 0.016f)
			world.update(0.016f);
	}

	private Ball ball(int index) throws ReflectiveOperationException
	{
		return this.<Ball[]>field("balls", world)[index];
	}

	private Platform peg(int index) throws ReflectiveOperationException
	{
		return this.<Platform[]>field("pegs", world)[index];
	}

	/**
	 * Sends the first ball straight up into a body just above it, and lets it bounce off.
	 */
	private void shootAt(Sprite target) throws ReflectiveOperationException
	{
		ball(0).launch(target.getX());
		ball(0).moveTo(target.getX(), target.getY() - 0.9f);
		step(0.1f);
	}

	private String hud(int id)
	{
		// Idles first so that any HUD change posted to the main looper has reached the view.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@After
	public void dispose()
	{
		if (world != null)
			world.dispose();
	}

	@Test
	public void hitsInARowScoreMoreTheFifthFreesABallAndThePaddleEndsTheCombo() throws ReflectiveOperationException
	{
		start(1, 1, 0);
		shootAt(peg(0));
		// The first hit scores 10 and shows a rate of 20 for the next hit. Five scoring hits in a
		// row give 10 + 20 + 30 + 40 + 50 = 150 and leave the rate at 60.
		assertEquals("10", hud(R.id.score_value));
		assertEquals("20", hud(R.id.rate_value));
		shootAt(peg(1));
		// a first hit on type 2 or 5 only turns it into type 1 or 4, which the next hit scores
		for (int i = 2; i < 5; i++)
		{
			shootAt(peg(i));
			assertEquals(i == 2 ? 1 : 4, peg(i).getType());
			shootAt(peg(i));
		}
		assertEquals(150, world.getScore());
		assertEquals("60", hud(R.id.rate_value));
		assertFalse(peg(0).getBody().isActive());
		assertTrue(ball(1).visible);

		// Sending the ball down from y 3 at 11 units per second brings it to the paddle, which
		// resets the rate to 10. The next scored hit therefore adds only 10, for 160.
		ball(0).moveTo(5, 3);
		ball(0).getBody().setLinearVelocity(0, -11);
		step(0.2f);
		assertEquals("10", hud(R.id.rate_value));
		shootAt(peg(5));
		shootAt(peg(5));
		assertEquals(160, world.getScore());
	}

	@Test
	public void losingEveryBallCostsALifeUntilTheGameIsOver() throws ReflectiveOperationException
	{
		start(0, 0, 0);
		for (int lives = 1; lives >= -1; lives--)
		{
			ball(0).launch(5);
			// At y -2 the ball is below the bottom bound of 0 and is lost. The first loss reads 1,
			// so play starts with 2 lives, and the HUD never shows less than 0.
			ball(0).moveTo(5, -2);
			step(0.032f);
			assertEquals(lives, world.getLives());
			assertEquals(String.valueOf(Math.max(lives, 0)), hud(R.id.life_value));
		}
		// game over submits the score behind the progress dialog
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
	}

	@Test
	public void clearingALevelAdvancesAcrossWorldsAndWrapsAfterTheLast() throws ReflectiveOperationException
	{
		start(0, 1, 0);
		// Starting from world 0, level 1, a clear after a world's last level moves to the next
		// world's level 0, and a clear after the last world wraps back to world 0.
		int[][] next = {{1, 0}, {1, 1}, {0, 0}};
		for (int[] expected : next)
		{
			for (Platform platform : this.<Platform[]>field("pegs", world))
				platform.disable();
			// Disabling every peg clears the level, and three seconds let the clear finish. The
			// level reached must also be unlocked.
			step(3);
			assertEquals(expected[0], LevelProgress.getCurrentWorld());
			assertEquals(expected[1], world.getLevel());
			assertTrue(LevelProgress.isLevelUnlocked(expected[1]));
			world.setPaused(false);
			step(1.2f);
		}
		assertEquals(1, world.getPreviousWorld());
		assertEquals(1, world.getPreviousLevel());
	}

	@Test
	public void theHaloMovesABallToItsTargetThenRestsAWhile() throws ReflectiveOperationException
	{
		start(0, 1, 0);
		ball(0).launch(8);
		// Placed at x 8 and y of about 8.67 (16.666666 - 8), the launched ball is moved to the
		// halo's target x 2 within one update.
		ball(0).moveTo(8, 16.666666f - 8);
		world.update(0.016f);
		assertEquals(2f, ball(0).getX(), 0.01f);
		// fading, it lets a ball through
		step(0.6f);
		ball(0).moveTo(8, 16.666666f - 8);
		world.update(0.016f);
		assertEquals(8f, ball(0).getX(), 0.01f);
		// after three seconds it comes back
		ball(0).attachTo(5);
		step(3.5f);
		ball(0).launch(8);
		ball(0).moveTo(8, 16.666666f - 8);
		world.update(0.016f);
		assertEquals(2f, ball(0).getX(), 0.01f);
	}

	@Test
	public void theShieldGoesOnlyWhileTheBallPlaysAndOneAtATime() throws ReflectiveOperationException
	{
		start(0, 0, 0);
		SlidingHazard shield = field("shield", world);
		// No shield can be raised before launch. A fling of 100 is too slow and one of 2000 raises
		// it, and a double tap is refused while the shield is up.
		assertFalse(world.onDoubleTap(null));
		ball(0).launch(3);
		assertFalse(world.onFling(null, null, 0, 100));
		assertTrue(world.onFling(null, null, 0, 2000));
		assertTrue(shield.visible);
		assertFalse(world.onDoubleTap(null));
		step(0.5f);
		// After half a second the shield is below the top at 16.666666. Five seconds later it is
		// gone, so a launched ball can raise it again with a double tap.
		assertTrue(shield.getY() < 16.666666f);
		step(5);
		assertFalse(shield.visible);
		ball(0).launch(3);
		assertTrue(world.onDoubleTap(null));
	}

	@Test
	public void aBallRecoloursTheBricksAndWallsItHits() throws ReflectiveOperationException
	{
		start(0, 0, 0);
		PulsingBlock brick = this.<PulsingBlock[]>field("bricks", world)[0];
		ball(0).launch(brick.getX());
		ball(0).setMode(Sprite.YELLOW);
		// Placed 1.2 under the brick, the yellow ball hits it within 0.1 s. The blue ball, at x
		// 9.3 moving right at 11, then reaches the right edge at 10.
		ball(0).moveTo(brick.getX(), brick.getY() - 1.2f);
		step(0.1f);
		assertEquals(Sprite.YELLOW, brick.getColorMode());
		WallSprite walls = field("walls", world);
		ball(0).setMode(Sprite.BLUE);
		ball(0).moveTo(9.3f, 12);
		ball(0).getBody().setLinearVelocity(11, 0);
		step(0.1f);
		assertEquals(Sprite.BLUE, walls.getColorMode());
	}
}
