/*
 * Sets up the level menu. onCreate records the screen size, loads level progress and wires the
 * list and buttons. onResume copies the saved preferences into GameSettings on every return, then
 * refreshes the list. Tapping an unlocked level starts GameActivity with a game_mode extra. A
 * result from the challenge screen is kept in a field until the next onResume, which applies the
 * challenge over the fresh settings and starts the game. Purchases go through Store with a
 * listener, and showNotification and removeAdView are package-visible and are not called from this
 * class.
 */
package com.solnolio.afterglow;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scoreloop.client.android.ui.ChallengesScreenActivity;
import com.solnolio.ads.Store;
import com.solnolio.afterglow.gameplay.LevelProgress;
import com.solnolio.afterglow.render.GameSettings;
import com.solnolio.free.afterglow.R;

/**
 * The launcher: lists the current world's levels and starts the game, the challenges, the settings
 * and the store.
 */
public class MainMenuActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		View.OnClickListener
{
	/**
	 * Static so that removeAdView can reach it without an activity instance; it holds the ad view
	 * of the most recently created menu.
	 */
	private static View adView;
	private LevelListAdapter adapter;
	/**
	 * Request code that onActivityResult matches to recognise the challenge screen's answer.
	 */
	final static int CHALLENGES_ACTIVITY = 103;
	/** The challenge session chosen on the challenge screen, started once the menu resumes. */
	private com.scoreloop.client.android.core.c.g challenge;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The display's pixel size goes to GameSettings before the list or any game is set up.
		GameSettings.setScreenSize(metrics.widthPixels, metrics.heightPixels);
		// Loaded before the list and its click handlers, which ask LevelProgress which levels are
		// unlocked.
		LevelProgress.load(this);

		adapter = new LevelListAdapter(this);
		ListView list = findViewById(R.id.level_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);

		findViewById(R.id.next_world).setOnClickListener(this);
		findViewById(R.id.challenges).setOnClickListener(this);
		findViewById(R.id.settings).setOnClickListener(this);
		findViewById(R.id.remove_ads).setOnClickListener(this);
		findViewById(R.id.extra_ball).setOnClickListener(this);
		adView = findViewById(R.id.ad_view);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Difficulty is stored as a string preference, so it is parsed here; a missing value gives
		// 1.
		int difficulty = Integer.parseInt(preferences.getString("difficulty", "1"));
		// The same difficulty value sets both the mode and the score mode.
		GameSettings.setMode(difficulty);
		GameSettings.setScoreMode(difficulty);
		GameSettings.setBackground(preferences.getBoolean("background", true));
		GameSettings.setParticles(preferences.getBoolean("particles", true));
		GameSettings.setSoundEnabled(preferences.getBoolean("sound", true));
		GameSettings.setVibrationEnabled(preferences.getBoolean("vibration", true));
		// The preference is phrased positively and the setting negatively, so it is inverted: the
		// default true means vertex buffers stay in use.
		GameSettings.setNoVertexBuffers(!preferences.getBoolean("vertex_buffers", true));
		// Runs after the preferences are applied so that an accepted challenge can override the
		// difficulty just set; the list refresh below still runs afterwards.
		if (challenge != null)
			startChallenge();

		// a game may have unlocked levels or moved to another world
		adapter.refresh(true);
		// Posted rather than run inline, so it runs on the main looper after onResume returns.
		new Handler().post(new AchievementSyncTask(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Mode 0, a normal game starting from the tapped level.
		startLevel(position, 0);
	}

	/**
	 * A long press plays that level alone (game mode 1).
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		startLevel(position, 1);
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}

	private void startLevel(int position, int gameMode)
	{
		// Locked rows do nothing; the row position is used directly as the level index within the
		// current world.
		if (LevelProgress.isLevelUnlocked(position))
		{
			LevelProgress.setCurrentLevel(position);
			startGame(gameMode);
		}
	}

	private void startGame(int gameMode)
	{
		Intent intent = new Intent(this, GameActivity.class);
		// Modes sent from here: 0 from a tap, 1 from a long press, and 2 or 3 from startChallenge.
		intent.putExtra("game_mode", gameMode);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// onResume follows and applies the settings first, so that an accepted challenge's
		// difficulty stands
		if (requestCode == CHALLENGES_ACTIVITY && resultCode == RESULT_OK)
			challenge = com.scoreloop.client.android.ui.d.a().e();
	}

	/**
	 * Saves the difficulty (the game restores it), takes an accepted challenge's difficulty, world
	 * and level, and hands the session to the game: mode 2 accepts a challenge, mode 3 makes one.
	 */
	private void startChallenge()
	{
		// Runs before the setMode calls below, so it is the player's own difficulty that gets
		// saved.
		GameSettings.saveMode();
		// Only when m() is true are difficulty, world and level taken from e(); otherwise the
		// menu's current world and level stand.
		if (challenge.m())
		{
			GameSettings.setMode(challenge.e().g());
			GameSettings.setScoreMode(challenge.e().g());
			LevelProgress.setCurrentWorld(challenge.e().h().get("pack"));
			LevelProgress.setCurrentLevel(challenge.e().h().get("level"));
		}
		// The session is handed over through a static on GameActivity, not through the intent.
		GameActivity.setScoreloopSession(challenge);
		startGame(challenge.m() ? 2 : 3);
		// Cleared so that the next onResume, such as the one after the game returns, does not
		// start the challenge again.
		challenge = null;
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.next_world:
				// Wraps around: with a world count of 3, world 2 steps to (2 + 1) % 3 = 0.
				LevelProgress.setCurrentWorld((LevelProgress.getCurrentWorld() + 1) % LevelProgress.getWorldCount());
				adapter.refresh(true);
				break;
			case R.id.challenges:
				// Started for a result so that onActivityResult can pick up the chosen challenge.
				startActivityForResult(new Intent(this, ChallengesScreenActivity.class), CHALLENGES_ACTIVITY);
				break;
			case R.id.settings:
				startActivity(new Intent(this, SettingsActivity.class));
				break;
			case R.id.remove_ads:
				// Each purchase gets a new listener that holds this activity.
				Store.unlockItem(0, new PurchaseResultListener(this));
				break;
			case R.id.extra_ball:
				Store.unlockItem(1, new PurchaseResultListener(this));
				break;
		}
	}

	void showNotification(int resId)
	{
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification needs a channel; creating the "store" channel again with the
		// same id does not add a second one.
		if (Build.VERSION.SDK_INT >= 26)
		{
			manager.createNotificationChannel(new NotificationChannel("store", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, "store");
		}
		else
			builder = new Notification.Builder(this);
		// resId is also the notification id, so a later notice with the same text replaces the
		// earlier one.
		manager.notify(resId, builder.setSmallIcon(R.drawable.ic_dialog).setContentTitle(getString(R.string.app_name))
				.setContentText(getString(resId)).build());
	}

	static void removeAdView()
	{
		// Does nothing when no menu has been created or the ad view is already detached.
		if (adView != null && adView.getParent() != null)
			((ViewGroup) adView.getParent()).removeView(adView);
	}
}
