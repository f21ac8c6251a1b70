package com.solnolio.afterglow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;

import com.solnolio.afterglow.gameplay.LevelProgress;
import com.solnolio.afterglow.render.GameSettings;
import com.solnolio.free.afterglow.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
	private ActivityController<GameActivity> controller;
	private GameActivity game;

	/**
	 * Starts a game as the menu does, and waits until its level is loaded.
	 */
	private void startGame(int mode) throws InterruptedException
	{
		LevelProgress.load(RuntimeEnvironment.getApplication());
		LevelProgress.setCurrentWorld(0);
		LevelProgress.setCurrentLevel(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("game_mode", mode);
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		game = controller.get();
		for (int i = 0; i < 500 && game.findViewById(R.id.loading).getVisibility() != View.GONE; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Lets the game play on: the clock moves in 16 ms steps, the game thread takes its turn and
	 * a frame is drawn.
	 */
	private void play(int milliseconds) throws InterruptedException
	{
		GLSurfaceView view = (GLSurfaceView) game.findViewById(R.id.gl_surface_view);
		for (int time = 0; time < milliseconds; time += 16)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(16);
			view.requestRender();
		}
	}

	private AlertDialog dialog()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void click(int button)
	{
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stopGame() throws InterruptedException
	{
		if (controller != null)
		{
			controller.pause();
			Thread.sleep(50);
			controller.destroy();
		}
	}

	@Test
	public void gameLoadsAndShowsGetReadyThenInstructions() throws InterruptedException
	{
		GameSettings.setSceneIndex(1);
		startGame(0);
		assertEquals(View.GONE, game.findViewById(R.id.loading).getVisibility());
		assertEquals("World 1, level 1\nDifficulty: Normal", shadowOf(dialog()).getMessage().toString());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(game.getString(R.string.dialog_instructions_message), shadowOf(dialog()).getMessage().toString());
		click(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(!dialog().isShowing());
	}

	@Test
	public void levelIsDrawnFadingAndPlayingWithAndWithoutVertexBuffers() throws InterruptedException
	{
		for (int pass = 0; pass < 2; pass++)
		{
			GameSettings.setNoVertexBuffers(pass == 1);
			startGame(0);
			play(100);
			click(DialogInterface.BUTTON_POSITIVE);
			play(1500);
			stopGame();
		}
		controller = null;
	}
}
