/*
 * Robolectric tests that run whole games in GameActivity, started by an intent carrying game_mode
 * as the menu sends it. freshSettings resets the service, the session, GameSettings and
 * LevelProgress before each test. Each test starts a game, waits for loading to end, and then
 * drives it with playUntil, which per step advances the looper clock 16 ms, sleeps 16 ms of real
 * time for the game thread and requests a GL frame. Touches are mapped from board units to pixels,
 * and dialog buttons are clicked on the latest AlertDialog. Tests read HUD text, dialog messages,
 * toasts and started intents, and stopGame pauses and destroys the activity after each test and
 * between passes of the looping tests.
 */
package com.solnolio.afterglow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.scoreloop.client.android.core.e.s;
import com.scoreloop.client.android.ui.ChallengesScreenActivity;
import com.scoreloop.client.android.ui.PostScoreOverlayActivity;
import com.scoreloop.client.android.ui.ShowResultOverlayActivity;
import com.scoreloop.client.android.ui.d;
import com.solnolio.afterglow.gameplay.LevelProgress;
import com.solnolio.afterglow.render.GameSettings;
import com.solnolio.free.afterglow.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Games played through GameActivity as the menu starts it: the looper runs, the
 * surface stand-in draws, touches go to the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
	private ActivityController<GameActivity> controller;
	private GameActivity game;

	@Before
	public void freshSettings()
	{
		// the menu signs in when it starts (AchievementSyncTask)
		s.b();
		// Creating the session here lets its sign-in finish on the looper before any game starts.
		d.b();
		d.a();
		shadowOf(Looper.getMainLooper()).idle();
		// Static settings outlive a test, so every value a test may change is set back here.
		GameSettings.setMode(1);
		GameSettings.setScoreMode(1);
		GameSettings.setExtraBallEnabled(false);
		GameSettings.setNoVertexBuffers(false);
		GameSettings.setSoundEnabled(true);
		GameSettings.setVibrationEnabled(true);
		GameSettings.setBackground(true);
		GameSettings.setParticles(true);
		// Progress is reloaded and then forced to world 0, level 0, so the default game is world
		// 1, level 1.
		LevelProgress.load(RuntimeEnvironment.getApplication());
		LevelProgress.setCurrentWorld(0);
		LevelProgress.setCurrentLevel(0);
	}

	/**
	 * Starts a game as the menu does, and waits until its level is loaded.
	 */
	private void startGame(int mode) throws InterruptedException
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("game_mode", mode);
		// setup() runs create, start and resume, as happens when the menu launches the activity.
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		game = controller.get();
		// Loading has ended once the loading view is GONE; the 5000 ms cap ends the wait even if
		// it never is.
		playUntil(() -> game.findViewById(R.id.loading).getVisibility() == View.GONE, 5000);
	}

	/**
	 * Lets the game play on until the condition holds: the clock moves in 16 ms steps, the game
	 * thread takes its turn and a frame is drawn.
	 */
	private void playUntil(BooleanSupplier condition, int milliseconds) throws InterruptedException
	{
		GLSurfaceView view = (GLSurfaceView) game.findViewById(R.id.gl_surface_view);
		// The condition is checked before each step, so one that already holds costs no time; the
		// cap counts simulated milliseconds, 16 per step.
		for (int time = 0; time < milliseconds && !condition.getAsBoolean(); time += 16)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// The real sleep gives the game thread wall-clock time, which advancing the looper's
			// clock alone does not.
			Thread.sleep(16);
			view.requestRender();
		}
	}

	private void play(int milliseconds) throws InterruptedException
	{
		playUntil(() -> false, milliseconds);
	}

	/**
	 * Touches the screen above the given board x (10 units wide), near the bottom.
	 */
	private void touch(int action, float boardX)
	{
		DisplayMetrics screen = game.getResources().getDisplayMetrics();
		// The visible width is at least the 10-unit board and grows on wider screens, with the
		// board centred: 600 by 800 pixels gives 12.5 units, so board x 5 lands at (5 + 1.25) *
		// 600 / 12.5 = 300 px.
		float viewWidth = Math.max(10f, 16.666666f * screen.widthPixels / screen.heightPixels);
		float x = (boardX - (10f - viewWidth) / 2f) * screen.widthPixels / viewWidth;
		long now = SystemClock.uptimeMillis();
		// y is placed at 90% of the screen height, low on the board.
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, screen.heightPixels * 0.9f, 0));
	}

	/**
	 * Puts the paddle under the board x and launches the ball from there.
	 */
	private void launch(float boardX) throws InterruptedException
	{
		touch(MotionEvent.ACTION_DOWN, boardX);
		// Holding for 100 ms lets the paddle follow the touch before the release launches the
		// ball, and the next 400 ms let the ball fly.
		play(100);
		touch(MotionEvent.ACTION_UP, boardX);
		play(400);
	}

	private AlertDialog dialog()
	{
		// This is the most recent dialog, which may already be dismissed, so tests check isShowing
		// where that matters.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String message()
	{
		return shadowOf(dialog()).getMessage().toString();
	}

	private void click(int button)
	{
		dialog().getButton(button).performClick();
		// Idling runs whatever the button's handler posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id)
	{
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	/**
	 * Plays until the ball is lost: it is launched to hit a brick and the paddle moves away.
	 */
	private void loseBall() throws InterruptedException
	{
		String lives = text(R.id.life_value);
		// Launches at board x 8, then moves the paddle to x 1 so that the returning ball is
		// missed.
		launch(8);
		touch(MotionEvent.ACTION_DOWN, 1);
		touch(MotionEvent.ACTION_UP, 1);
		// Stops when the life count changes, or when the game finishes or shows a dialog, as
		// happens after the last ball.
		playUntil(() -> !text(R.id.life_value).equals(lives) || game.isFinishing() || dialog().isShowing(), 5000);
	}

	@After
	public void stopGame() throws InterruptedException
	{
		if (controller != null)
		{
			controller.pause();
			// Gives the game thread 50 ms of real time between the pause and the destroy.
			Thread.sleep(50);
			controller.destroy();
			controller = null;
		}
	}

	@Test
	public void gameLoadsAndShowsGetReadyThenInstructions() throws InterruptedException
	{
		startGame(0);
		// A new normal game starts with 2 lives.
		assertEquals("2", text(R.id.life_value));
		assertEquals("World 1, level 1\nDifficulty: Normal", message());
		// Negative on the get-ready dialog leads to the instructions, while the positive button,
		// used in the other tests, goes straight to play.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(game.getString(R.string.dialog_instructions_message), message());
		click(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(dialog().isShowing());
	}

	@Test
	public void levelIsDrawnFadingAndPlayingWithAndWithoutVertexBuffers() throws InterruptedException
	{
		for (int pass = 0; pass < 2; pass++)
		{
			// Pass 0 allows vertex buffers and pass 1 turns them off.
			GameSettings.setNoVertexBuffers(pass == 1);
			startGame(0);
			play(100);
			click(DialogInterface.BUTTON_POSITIVE);
			play(1500);
			launch(5);
			// Each pass ends its own game, so the next startGame builds a fresh activity.
			stopGame();
		}
	}

	@Test
	public void releaseLaunchesTheBallAndHitsScoreOnTheHud() throws InterruptedException
	{
		startGame(0);
		click(DialogInterface.BUTTON_POSITIVE);
		play(1500);
		// The rate starts at 10; the first brick hit scores those 10 and raises the rate to 20.
		assertEquals("10", text(R.id.rate_value));
		launch(5);
		playUntil(() -> !text(R.id.score_value).equals("0"), 2000);
		assertEquals("10", text(R.id.score_value));
		assertEquals("20", text(R.id.rate_value));
		// the ball comes back to the paddle, which ends the combo
		playUntil(() -> text(R.id.rate_value).equals("10"), 2000);
		assertEquals("10", text(R.id.rate_value));
	}

	@Test
	public void losingEveryBallCostsALifeAndTheLastEndsTheGame() throws InterruptedException
	{
		startGame(0);
		click(DialogInterface.BUTTON_POSITIVE);
		play(1500);
		loseBall();
		// The game starts with two lives, so the first lost ball leaves 1 and two more losses end
		// the game.
		assertEquals("1", text(R.id.life_value));
		loseBall();
		loseBall();
		// Waits until the final dialog is showing and has its positive button.
		playUntil(() -> dialog().isShowing() && dialog().getButton(DialogInterface.BUTTON_POSITIVE) != null, 2000);
		// The end of the game submits the score, which the success toast shows, and the message
		// reports 0 points.
		assertEquals(game.getString(R.string.toast_succes_score), ShadowToast.getTextOfLatestToast());
		assertEquals("Score: 0", message());
		click(DialogInterface.BUTTON_POSITIVE);
		// Positive opens PostScoreOverlayActivity for a result, and delivering that result
		// finishes the game.
		Intent share = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(PostScoreOverlayActivity.class.getName(), share.getComponent().getClassName());
		shadowOf(game).receiveResult(share, 0, null);
		assertTrue(game.isFinishing());
	}

	private android.media.SoundPool sounds() throws ReflectiveOperationException
	{
		// Reaches gameWorld's private soundPlayer and its soundPool by reflection, so that the
		// Robolectric shadow can tell which resources were played.
		java.lang.reflect.Field player = game.gameWorld.getClass().getDeclaredField("soundPlayer");
		player.setAccessible(true);
		java.lang.reflect.Field pool = player.getType().getDeclaredField("soundPool");
		pool.setAccessible(true);
		return (android.media.SoundPool) pool.get(player.get(game.gameWorld));
	}

	@Test
	public void soundAndVibrationOnlyWhenEnabledAndDoubleTapSendsTheShield() throws Exception
	{
		for (int pass = 0; pass < 2; pass++)
		{
			boolean enabled = pass == 1;
			GameSettings.setSoundEnabled(enabled);
			GameSettings.setVibrationEnabled(enabled);
			startGame(0);
			click(DialogInterface.BUTTON_POSITIVE);
			play(1500);
			launch(5);
			playUntil(() -> !text(R.id.score_value).equals("0"), 2000);
			android.os.Vibrator vibrator = (android.os.Vibrator) game.getSystemService(android.content.Context.VIBRATOR_SERVICE);
			// A brick hit vibrates for 13 ms when enabled; with both settings off, nothing
			// vibrates and no sound plays.
			assertEquals(enabled ? 13 : 0, shadowOf(vibrator).getMilliseconds());
			assertEquals(enabled, shadowOf(sounds()).wasResourcePlayed(R.raw.sound_brick));
			stopGame();
		}
		startGame(0);
		click(DialogInterface.BUTTON_POSITIVE);
		play(1500);
		launch(3);
		// Two taps 60 ms apart send the shield, after which the last vibration lasts 20 ms and
		// sound_wave has played.
		for (int tap = 0; tap < 2; tap++)
		{
			play(60);
			touch(MotionEvent.ACTION_DOWN, 3);
			touch(MotionEvent.ACTION_UP, 3);
		}
		assertEquals(20, shadowOf((android.os.Vibrator) game.getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.sound_wave));
	}

	@Test
	public void clearedLevelUnlocksTheNextShowsResultsAndPlaysOn() throws InterruptedException
	{
		startGame(0);
		click(DialogInterface.BUTTON_POSITIVE);
		play(1500);
		launch(5);
		// One launch from x 5 clears the first level within 8 s of play, which brings up the
		// results dialog with a score of 20.
		playUntil(() -> dialog().isShowing(), 8000);
		assertEquals(game.getString(R.string.results), shadowOf(dialog()).getTitle().toString());
		assertEquals("World 1, level 1 cleared\nScore: 20", message());
		assertEquals(1, LevelProgress.getCurrentLevel());
		// Reloading LevelProgress shows that the unlock of the second level survives a fresh load.
		LevelProgress.load(game);
		assertTrue(LevelProgress.isLevelUnlocked(1));
		click(DialogInterface.BUTTON_POSITIVE);
		play(1500);
		// From x 2.85, one hit on the second level takes the score from 20 to 30.
		launch(2.85f);
		playUntil(() -> text(R.id.score_value).equals("30"), 3000);
		assertEquals("30", text(R.id.score_value));

		// the achievements counted while playing reach the service when the game ends
		game.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		shadowOf(Looper.getMainLooper()).idle();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
		// Three bricks and one level counted during play show up in the achievement counters once
		// the game has been quit.
		assertEquals(3, d.a().a("com.solnolio.afterglow.bricks100").h());
		assertEquals(1, d.a().a("com.solnolio.afterglow.levels10").h());
	}

	@Test
	public void pauseResumesOrQuits() throws InterruptedException
	{
		startGame(0);
		click(DialogInterface.BUTTON_POSITIVE);
		// Back opens the pause dialog with level, difficulty and score; positive resumes play, and
		// later menu followed by negative quits.
		game.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(game.getString(R.string.pause), shadowOf(dialog()).getTitle().toString());
		assertEquals("World 1, level 1\nDifficulty: Normal\nScore: 0", message());
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog().isShowing() || game.isFinishing());
		game.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, null);
		shadowOf(Looper.getMainLooper()).idle();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void quittingWaitsForTheUpdateOrFrameInProgress() throws Exception
	{
		startGame(0);
		// eventLock is private on the game thread, so reflection fetches it.
		java.lang.reflect.Field field = game.gameThread.getClass().getDeclaredField("eventLock");
		field.setAccessible(true);
		Object lock = field.get(game.gameThread);
		java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
		java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean();
		java.util.concurrent.atomic.AtomicBoolean destroyedMeanwhile = new java.util.concurrent.atomic.AtomicBoolean();
		// This thread holds the lock for a second, as a long update would; the destroy must wait
		// for the lock, so destroyed is still false when the hold ends.
		Thread update = new Thread(() -> {
			synchronized (lock)
			{
				held.countDown();
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
				}
				destroyedMeanwhile.set(destroyed.get());
			}
		});
		update.start();
		// The pause and destroy begin only once the lock is held.
		held.await();
		controller.pause().destroy();
		controller = null;
		destroyed.set(true);
		update.join();
		assertFalse(destroyedMeanwhile.get());
	}

	@Test
	public void oneLevelGameEndsWhenTheLevelIsCleared() throws InterruptedException
	{
		// Mode 1 plays one level: clearing it ends the game with a Quit button, and the current
		// level stays 0.
		startGame(1);
		click(DialogInterface.BUTTON_POSITIVE);
		play(1500);
		launch(5);
		playUntil(() -> dialog().isShowing() && dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().equals("Quit"), 8000);
		assertEquals(game.getString(R.string.results), shadowOf(dialog()).getTitle().toString());
		assertEquals("Score: 20", message());
		assertEquals(0, LevelProgress.getCurrentLevel());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void scoreSubmittedTwiceForAModeIsBeatenThenNot() throws InterruptedException
	{
		startGame(0);
		// The first submission for this mode, made without playing, shows the success toast; the
		// second, with the same score, shows a dialog and no new toast.
		game.submitScores();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(game.getString(R.string.toast_succes_score), ShadowToast.getTextOfLatestToast());
		game.submitScores();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(dialog().isShowing());
	}

	/**
	 * Starts a challenge game as a user does: the menu's Challenges button, a row of the challenge
	 * screen, back to the menu, which starts the game.
	 */
	private void startChallenge(String row) throws InterruptedException
	{
		// A real menu is built so that its onActivityResult and onResume perform the challenge
		// start.
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		menu.get().findViewById(R.id.challenges).performClick();
		Intent request = shadowOf(menu.get()).getNextStartedActivityForResult().intent;
		ChallengesScreenActivity screen = Robolectric.buildActivity(ChallengesScreenActivity.class, request).setup().get();
		ListView list = screen.getListView();
		// Clicks every row whose text starts with row; the screen's result code, read below, comes
		// from that click.
		for (int position = 0; position < list.getCount(); position++)
			if (list.getItemAtPosition(position).toString().startsWith(row))
				list.performItemClick(null, position, position);
		// The menu is paused before the result and resumed after it, the order in which Android
		// delivers results, so onResume sees the stored challenge.
		menu.pause();
		shadowOf(menu.get()).receiveResult(request, shadowOf(screen).getResultCode(), null);
		menu.resume();
		// This is the intent that MainMenuActivity.startGame built, carrying game_mode 2 or 3.
		controller = Robolectric.buildActivity(GameActivity.class, shadowOf(menu.get()).getNextStartedActivity()).setup();
		game = controller.get();
		playUntil(() -> game.findViewById(R.id.loading).getVisibility() == View.GONE, 5000);
	}

	/**
	 * Quits a challenge game from the pause dialog, which submits its score, continues to the
	 * result screen and returns from it; gives the pause dialog's and the result screen's texts.
	 */
	private String quitChallenge()
	{
		click(DialogInterface.BUTTON_POSITIVE);
		game.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		shadowOf(Looper.getMainLooper()).idle();
		String paused = message();
		click(DialogInterface.BUTTON_NEGATIVE);
		// After a challenge is quit, the dialog's positive button reads continue and leads to the
		// result screen.
		assertEquals(game.getString(R.string.continuee), dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
		click(DialogInterface.BUTTON_POSITIVE);
		Intent result = shadowOf(game).getNextStartedActivityForResult().intent;
		// The result screen is built from the game's intent, and its first content child holds the
		// text.
		ViewGroup screen = (ViewGroup) Robolectric.buildActivity(ShowResultOverlayActivity.class, result).setup().get().findViewById(android.R.id.content);
		shadowOf(game).receiveResult(result, 0, null);
		assertTrue(game.isFinishing());
		return paused + "\n" + ((TextView) screen.getChildAt(0)).getText();
	}

	@Test
	public void challengesAreMadeFromTheMenuThenAcceptedAtTheirLevelAndDifficulty() throws InterruptedException
	{
		// A challenge made from level index 1 is played at world 1, level 2, in mode 3.
		LevelProgress.setCurrentLevel(1);
		startChallenge("New challenge");
		assertEquals(3, game.mode);
		assertEquals("You are playing a challenge.\nWorld 1, level 2\nDifficulty: Normal", message());
		assertEquals("You are playing a challenge.\nWorld 1, level 2\nDifficulty: Normal\nScore: 0\nChallenge 1 made: 0 points", quitChallenge());
		stopGame();

		// The player's difficulty is set to 0, but the accepted challenge is played at 1, and 0 is
		// back in place afterwards.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("difficulty", "0").commit();
		LevelProgress.setCurrentLevel(0);
		startChallenge("Challenge 1: 0 points, world 1, level 2");
		assertEquals(2, game.mode);
		assertEquals(1, GameSettings.getMode());
		assertEquals("You are playing challenge 1.\nWorld 1, level 2\nDifficulty: Normal", message());
		assertEquals("You are playing challenge 1.\nWorld 1, level 2\nDifficulty: Normal\nScore: 0\nChallenge 1 lost: 0 to 0", quitChallenge());
		// s.a().d() is empty once the accepted challenge has been quit.
		assertTrue(s.a().d().isEmpty());
		assertEquals(0, GameSettings.getMode());
	}
}
