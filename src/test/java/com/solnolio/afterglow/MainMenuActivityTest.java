/*
 * Drives the main menu with Robolectric and checks what it does. It shows the current world's
 * levels and lets a player switch worlds. It opens settings, which are applied to GameSettings on
 * resume, and offers two purchases that depend on Store's paid flag. Each test builds a fresh
 * activity after resetting static state, then acts through views or listeners. It checks started
 * intents, row text and colour, toasts, notifications and GameSettings values.
 */
package com.solnolio.afterglow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.solnolio.ads.Store;
import com.solnolio.afterglow.gameplay.LevelProgress;
import com.solnolio.afterglow.render.GameSettings;
import com.solnolio.free.afterglow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest
{
	private ActivityController<MainMenuActivity> controller;
	private MainMenuActivity menu;

	/**
	 * LevelProgress, GameSettings and Store are set through static calls, so their values outlive
	 * a test. Resetting them first makes every test start on world 0, with no extra ball and
	 * unpaid. setup() then takes the activity through create, start and resume.
	 */
	@Before
	public void startMenu()
	{
		LevelProgress.setCurrentWorld(0);
		GameSettings.setExtraBallEnabled(false);
		Store.setPaid(false);
		controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		menu = controller.get();
	}

	/**
	 * Asks the adapter for a new row with no view to reuse. The text and colour checked are
	 * therefore what the adapter gives for that position, not what the list has laid out.
	 */
	private TextView row(int position)
	{
		ListView list = (ListView) menu.findViewById(R.id.level_list);
		return (TextView) list.getAdapter().getView(position, null, list);
	}

	private void tapRow(int position)
	{
		ListView list = (ListView) menu.findViewById(R.id.level_list);
		list.performItemClick(row(position), position, position);
	}

	@Test
	public void listShowsTheWorldsLevelsFirstUnlockedNextLocked()
	{
		assertEquals(2, ((ListView) menu.findViewById(R.id.level_list)).getAdapter().getCount());
		assertEquals("Level 1-1", row(0).getText().toString());
		assertEquals("Level 1-2", row(1).getText().toString());
		assertEquals(0xffff0000, row(0).getCurrentTextColor());
		assertEquals(0x88018801, row(1).getCurrentTextColor());
	}

	@Test
	public void unlockedRowStartsTheGameAndLockedRowNothing()
	{
		// Row 1 is locked on a fresh world, so this tap must start nothing. The current level is
		// set to 1 before row 0 is tapped, and it reads 0 afterwards, which shows that the tap
		// itself sets the level.
		tapRow(1);
		assertNull(shadowOf(menu).getNextStartedActivity());
		LevelProgress.setCurrentLevel(1);
		tapRow(0);
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		// A plain tap sends game_mode 0, while the long press below sends 1.
		assertEquals(0, started.getIntExtra("game_mode", -1));
		assertEquals(0, LevelProgress.getCurrentLevel());
	}

	@Test
	public void longPressOnAnUnlockedRowPlaysThatLevelAloneAndOnALockedRowNothing()
	{
		ListView list = (ListView) menu.findViewById(R.id.level_list);
		list.getOnItemLongClickListener().onItemLongClick(list, row(1), 1, 1);
		assertNull(shadowOf(menu).getNextStartedActivity());
		list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("game_mode", -1));
	}

	@Test
	public void worldButtonShowsTheOtherWorldAndWraps()
	{
		// There are two worlds, so the second click wraps back to world 1.
		menu.findViewById(R.id.next_world).performClick();
		assertEquals("Level 2-1", row(0).getText().toString());
		menu.findViewById(R.id.next_world).performClick();
		assertEquals("Level 1-1", row(0).getText().toString());
	}

	@Test
	public void settingsReachGameSettingsOnResume()
	{
		menu.findViewById(R.id.settings).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals(6, Robolectric.buildActivity(SettingsActivity.class).setup().get().getPreferenceScreen().getPreferenceCount());
		// Before any preference is written, GameSettings holds mode 1 with sound, vibration and
		// background on.
		assertEquals(1, GameSettings.getMode());
		assertTrue(GameSettings.isSoundEnabled() && GameSettings.isVibrationEnabled() && GameSettings.isBackground());
		// commit() writes synchronously, so the stored values are in place when the menu resumes.
		PreferenceManager.getDefaultSharedPreferences(menu).edit().putString("difficulty", "2")
				.putBoolean("sound", false).putBoolean("vibration", false).putBoolean("background", false)
				.putBoolean("particles", false).putBoolean("vertex_buffers", false).commit();
		// Nothing changes until the menu resumes and reads the stored values. Difficulty "2"
		// becomes mode 2 and score mode 2, and vertex_buffers false reads back as
		// isNoVertexBuffers true.
		controller.pause().resume();
		assertEquals(2, GameSettings.getMode());
		assertEquals(2, GameSettings.getScoreMode());
		assertFalse(GameSettings.isSoundEnabled() || GameSettings.isVibrationEnabled() || GameSettings.isBackground() || GameSettings.isParticles());
		assertTrue(GameSettings.isNoVertexBuffers());
	}

	@Test
	public void unpaidPurchaseGrantsNothing()
	{
		menu.findViewById(R.id.remove_ads).performClick();
		menu.findViewById(R.id.extra_ball).performClick();
		// Idling the main looper runs whatever the clicks posted there, so the checks see the
		// final result. While unpaid, the ad view stays, no toast appears and no notification is
		// posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(menu.findViewById(R.id.ad_view));
		assertFalse(GameSettings.isExtraBallEnabled());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf((NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void paidPurchaseRemovesAdsAndGivesTheExtraBall()
	{
		Store.setPaid(true);
		menu.findViewById(R.id.remove_ads).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Once paid, removing ads takes the ad view out of the layout, so findViewById returns
		// null.
		assertNull(menu.findViewById(R.id.ad_view));
		assertEquals(menu.getString(R.string.ads_removed), ShadowToast.getTextOfLatestToast());
		menu.findViewById(R.id.extra_ball).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(GameSettings.isExtraBallEnabled());
		assertEquals(menu.getString(R.string.extra_ball_enabled), ShadowToast.getTextOfLatestToast());
		// Each granted purchase posts one notification, so two are expected.
		assertEquals(2, shadowOf((NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
}
