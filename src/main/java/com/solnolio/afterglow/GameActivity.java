/*
 * Runs one game session: it reads the game mode from the launching intent, builds the game world,
 * its GL renderer and the game thread, and forwards touches and pause or resume calls to them.
 * Modes 2 and 3 read a challenge number from the static Scoreloop session set by
 * setScoreloopSession beforehand, and at the end submit the score. submitScores opens progress
 * dialog 3, and the callback a closes it and opens score dialog 4. Every dialog is built once in
 * onCreateDialog, and onPrepareDialog refreshes its message text each time it is shown.
 */
package com.solnolio.afterglow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.solnolio.afterglow.gameplay.Achievements;
import com.solnolio.afterglow.gameplay.GameWorld;
import com.solnolio.afterglow.gameplay.LevelProgress;
import com.solnolio.afterglow.render.GameRenderer;
import com.solnolio.afterglow.render.GameSettings;
import com.solnolio.afterglow.render.GameThread;
import com.solnolio.free.afterglow.R;

import java.util.HashMap;
import java.util.Map;

public class GameActivity extends Activity implements com.scoreloop.client.android.ui.f {

	private GLSurfaceView surfaceView;
	GameWorld gameWorld = null;
	GameHandler handler; 

	/**
	 * Static, so it must be set before this activity starts, and every instance sees it;
	 * finishGame and onDestroy clear it to null.
	 */
	private static com.scoreloop.client.android.core.c.g scoreloopSession = null;
	/**
	 * Stays -1 when no challenge number was read, and dialogs 0 and 1 then show the challenge text
	 * without a number.
	 */
	private int challengeId;

	// widoki. / views.
	TextView lifeView;
	TextView rateView;
	TextView scoreView;

	//zestawy znaków. / strings.
	private String[] modes;

	GameThread gameThread;
	
	//tryb gry. / game mode.
	int mode;
	
	//metoda żądająca nazwę trybu gry. / method asking for game mode name.
	private String getModeName()
	{
		// The score mode must lie within the modes string array or this throws.
		return modes[GameSettings.getScoreMode()];
	}

	public static void setScoreloopSession(com.scoreloop.client.android.core.c.g session) {
		scoreloopSession = session;
	}
	
	/**
	 * Dialog 3 cannot be cancelled and stays up until the callback a dismisses it and opens dialog
	 * 4. Achievements 7, 8 and 9 each get the same final score.
	 */
	final void submitScores() {
		showDialog(3);
		int score = gameWorld.getScore();
		Achievements.raiseProgress(7, score);
		Achievements.raiseProgress(8, score);
		Achievements.raiseProgress(9, score);
		// The score goes with the score mode, not the game mode.
		com.scoreloop.client.android.ui.d.a().a((double) score, GameSettings.getScoreMode());
	}

	final void finishGame() {
		Achievements.pushToServer();
 		
		//gdy tryb challenge, przywraca ustawienia trybu gry. 
		// / if challenge mode, restore the game mode settings.
		if (mode == 2 || mode == 3) GameSettings.restoreMode();

		scoreloopSession = null;
		finish();
	}

	// w trybie challenge wysyła wynik, w przeciwnym razie kończy grę.
	// / in challenge mode submits the score, otherwise finishes the game.
	static void submitScoresOrFinish(GameActivity activity) {
		if (activity.mode != 2 && activity.mode != 3)
			activity.finishGame();
		else
			activity.submitScores();
	}

	@Override
	public final void a(int result_code) {
		int resID = 0;
		switch (result_code)
		{
		case 1:		// nowy światowy rekord.  / new global Highscore.
			resID = R.string.toast_succes_score;
			break;
		case 2:		// nowy lokalny rekord.  / new local Highscore.
			resID = R.string.toast_succes_score_local;
			break;
		case 3:
			break;
		case 4:		// błąd połączenia sieciowego. / network connection error.
			resID = R.string.toast_error_network;
			break;
		case 5:
			break;
		default:	// nierozpoznany wynik. / unrecognized result.
			break;
		}
		if (resID != 0)
			Toast.makeText(getApplicationContext(), getString(resID),
					Toast.LENGTH_SHORT).show();
		dismissDialog(3);
		showDialog(4);
	}

	/**
	 * Request codes matched against requestCode in onActivityResult.
	 */
	final static int RESULT_ACTIVITY = 101;
	final static int SHARE_ACTIVITY = 102;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the result screen does nothing outside modes 2 and 3.
		switch (requestCode)
		{
		case RESULT_ACTIVITY:
			if (mode == 2 || mode == 3)
				finishGame();
			break;
		// In modes 2 and 3 the score dialog opens again after sharing; in any other mode the game
		// ends.
		case SHARE_ACTIVITY:		
			if (mode == 2 || mode == 3)
				showDialog(4);
			else
				finishGame();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		Achievements.syncFromServer();

		Intent i = getIntent();

		// A missing extra gives mode 0, a full game.
		mode = i.getIntExtra("game_mode", 0);

		boolean singleLevel = false;
		challengeId = -1;
		// Any mode value other than 0 to 3 leaves singleLevel false and challengeId -1.
		switch (mode)
		{
		case 0:
			singleLevel = false;
			break;
		case 1:
			singleLevel = true;
			break;
		case 2:
			if (scoreloopSession != null)
			{
				// If the session is absent or this check fails, challengeId stays -1 and mode 2
				// still runs as a full game.
				if (scoreloopSession.m())
				{
					// Any exception while reading the number falls back to -1, so the game still
					// starts.
					try {
						challengeId = scoreloopSession.e().i()
						.intValue();
					} catch (Exception e) {
						challengeId = -1;
					}
					singleLevel = false;
				}
			}
			break;
		case 3:
			if (scoreloopSession != null)
			{
				// When this check passes, the current world and level go to the session under the
				// keys "pack" and "level", and challengeId stays -1. Otherwise the challenge
				// number is read as in mode 2.
				if (scoreloopSession.p())
				{ 
					Map<String, Integer> map = new HashMap<String, Integer>();
					map.put("pack", LevelProgress.getCurrentWorld());
					map.put("level", LevelProgress.getCurrentLevel());
					scoreloopSession.a(map);
				}
				else
				{
					try {
						challengeId = scoreloopSession.e().i()
						.intValue();
					} catch (Exception e) {
						challengeId = -1;
					}
				}
			}
			// Mode 3 always plays a single level, whatever the session gives.
			singleLevel = true;
			break;
		}

		lifeView = this.findViewById(R.id.life_value);
		// The life counter starts at 3 once the extra ball was bought, otherwise at 2.
		if (GameSettings.isExtraBallEnabled())
			lifeView.setText("3");
		else
			lifeView.setText("2");

		rateView = this.findViewById(R.id.rate_value);

		scoreView = this.findViewById(R.id.score_value);

		modes = getResources().getStringArray(R.array.modes);

		handler = new GameHandler(this);

		gameWorld = new GameWorld(this, handler, singleLevel);
		GameWorld.loadLibraries();
		
		// One lock object is given to both the renderer and the game thread, so that they share
		// it.
		Object sync = new Object();
		
		GameRenderer gameRenderer = new GameRenderer(this, gameWorld, handler, sync);

		surfaceView = findViewById(R.id.gl_surface_view);

		// Passing false asks for a config without a depth buffer. GLSurfaceView needs the config
		// chooser set before setRenderer.
		surfaceView.setEGLConfigChooser(false);

		surfaceView.setRenderer(gameRenderer);

		// The thread works on the same world and lock as the renderer.
		gameThread = new GameThread(gameWorld,sync);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;
		final ProgressDialog progress;

		// Ids: 0 get ready, 1 pause, 2 results, 3 score upload progress, 4 score, 5 instructions.
		// Each dialog is built with the message " " so that the message view exists for
		// onPrepareDialog to fill in later.
		switch (id) {
		// Both buttons share one listener, which must tell them apart by the button it receives.
		// The same holds for dialogs 1, 2 and 4.
		case 0: {
			ExitDialogClickListener exitDialogClickListener = new ExitDialogClickListener(
					this);
			RetryCancelListener retryCancelListener = new RetryCancelListener(
					this);
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_dialog).setTitle(R.string.get_ready)
					.setMessage(" ").setPositiveButton(R.string.play,
							exitDialogClickListener).setNegativeButton(
							R.string.instructions, exitDialogClickListener)
					.setOnCancelListener(retryCancelListener).create();
			return dialog;
		}
		case 1: {
			QuitDialogClickListener quitDialogClickListener = new QuitDialogClickListener(
					this);
			MenuCancelListener menuCancelListener = new MenuCancelListener(this);
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_dialog).setTitle(R.string.pause)
					.setMessage(" ").setPositiveButton(R.string.resume,
							quitDialogClickListener).setNegativeButton(
							R.string.quit, quitDialogClickListener)
					.setOnCancelListener(menuCancelListener).create();
			return dialog;
		}
		case 2: {
			RestartDialogClickListener restartDialogClickListener = new RestartDialogClickListener(
					this);
			ContinueCancelListener continueCancelListener = new ContinueCancelListener(
					this);
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_dialog).setTitle(
							R.string.results).setMessage(" ")
					.setPositiveButton(R.string.continuee,
							restartDialogClickListener).setNegativeButton(
							R.string.quit, restartDialogClickListener)
					.setOnCancelListener(continueCancelListener).create();
			return dialog;
		}
		case 3: {
			progress = new ProgressDialog(this);
			progress.setCancelable(false);
			progress.setMessage(getString(R.string.submitting_score));
			return progress;
		}
		case 4: {
			PostScoreClickListener postScoreClickListener = new PostScoreClickListener(
					this);
			ScoreOverlayCancelListener scoreOverlayCancelListener = new ScoreOverlayCancelListener(
					this);
			int positive,negative;
			// Modes 2 and 3 put Continue on the positive button and Share on the negative; other
			// modes use Share and Quit.
			if (mode == 2 || mode == 3)
			{
				positive = R.string.continuee;
				negative = R.string.share;
			}
			else
			{
				positive = R.string.share;
				negative = R.string.quit;
			}
			int title;
			// The title is picked only when the dialog is first built, since onPrepareDialog
			// changes just the message. Lives below zero give the game-over title.
			if (gameWorld.getLives() < 0)
				title = R.string.game_over;
			else
				title=R.string.results;
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_dialog).setTitle(title).setMessage(
							" ").setPositiveButton(positive,
							postScoreClickListener).setNegativeButton(
							negative, postScoreClickListener)
					.setOnCancelListener(scoreOverlayCancelListener).create();
			return dialog;
		}
		case 5: {
			NegativeDialogClickListener negativeDialogClickListener = new NegativeDialogClickListener(
					this);
			ReturnCancelListener returnCancelListener = new ReturnCancelListener(
					this);
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_dialog).setTitle(
							R.string.instructions).setMessage(
									R.string.dialog_instructions_message).setNeutralButton(
											R.string.play,
											negativeDialogClickListener).setOnCancelListener(
													returnCancelListener).create();
			return dialog;
		}
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the game thread after the activity is destroyed.
		gameThread.stopGame();
		scoreloopSession = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Menu both pause the world and open the pause dialog, and the key is consumed.
		// Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_MENU) {
			gameWorld.setPaused(true);
			showDialog(1);
		} else
			return super.onKeyDown(keyCode, event);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passing null clears the activity from the listener while it is paused; onResume sets it
		// again.
		com.scoreloop.client.android.ui.d.a().a((com.scoreloop.client.android.ui.f) null);
		// The game thread is paused before the GL surface, and onResume resumes them in the
		// reverse order.
		gameThread.pauseGame();
		this.surfaceView.onPause();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		// World and level are shown one-based. For example, world index 0 and level index 4 appear
		// as 1 and 5.
		switch (id) {
		case 0: {
			String mode_string = "";
			if (mode == 2 || mode == 3)
			{
				if (challengeId != -1)
					mode_string = getString(R.string.you_are_playing_challenge_format, challengeId);
				else
					mode_string = getString(R.string.you_are_playing_challenge);
			}
			((AlertDialog) dialog).setMessage(getString(
					R.string.dialog_get_ready_message_format, mode_string, LevelProgress.getCurrentWorld()+1, gameWorld.getLevel()+1,
					getModeName()));
			break;
		}
		case 1: {
			String mode_string = "";
			if (mode == 2 || mode == 3)
			{
				if (challengeId != -1)
					mode_string = getString(
						R.string.you_are_playing_challenge_format, challengeId);
				else
					mode_string = getString(R.string.you_are_playing_challenge);
			}
			((AlertDialog) dialog).setMessage(getString(
					R.string.dialog_pause_message_format, mode_string, LevelProgress.getCurrentWorld()+1, gameWorld.getLevel()+1,
					getModeName(), gameWorld.getScore()));
			break;
		}
		// The results text uses the previous world and level, not the current ones.
		case 2:
			((AlertDialog) dialog).setMessage(getString(
					R.string.dialog_results_message_format, gameWorld.getPreviousWorld()+1, gameWorld.getPreviousLevel()+1, gameWorld
							.getScore()));
			break;
		case 4:
			((AlertDialog) dialog).setMessage(getString(
					R.string.dialog_game_over_message_format, gameWorld
							.getScore()));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.surfaceView.onResume();
		gameThread.resumeGame();
		com.scoreloop.client.android.ui.d.a().a(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the game thread, and returning true claims it, so the activity's
		// default touch handling never runs.
		gameThread.dispatchEvent(event);
		return true;
	}
}
