/*
 * Checks LevelProgress on two worlds, with world 1 having two levels. Only level 0 of each world
 * starts unlocked, level paths are built from the world and level, and unlockCurrent stores an
 * unlock for the current world alone, which a later load still finds. Worlds and levels past the
 * count have no levels and read as locked.
 */
package com.solnolio.afterglow.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelProgressTest
{
	@Test
	public void firstLevelOfEachWorldIsUnlockedAndUnlocksAreKept()
	{
		Context context = RuntimeEnvironment.getApplication();
		LevelProgress.load(context);
		assertEquals(2, LevelProgress.getWorldCount());
		assertEquals(2, LevelProgress.getLevelCount(1));
		for (int world = 0; world < 2; world++)
		{
			LevelProgress.setCurrentWorld(world);
			assertTrue(LevelProgress.isLevelUnlocked(0));
			assertFalse(LevelProgress.isLevelUnlocked(1));
			// For world 0 the path is "levels/000/001.alf", with the world zero-padded to three
			// digits.
			assertEquals(String.format("levels/%03d/001.alf", world), LevelProgress.getLevelPath(1));
		}
		LevelProgress.setCurrentLevel(1);
		// The loop left world 1 current, so this unlocks level 1 of world 1 only. Loading again
		// shows the unlock was stored.
		LevelProgress.unlockCurrent(context);
		LevelProgress.load(context);
		assertTrue(LevelProgress.isLevelUnlocked(1));
		LevelProgress.setCurrentWorld(0);
		assertFalse(LevelProgress.isLevelUnlocked(1));
	}

	@Test
	public void aWorldOrLevelPastTheCountHasNoLevelsAndIsLocked()
	{
		LevelProgress.load(RuntimeEnvironment.getApplication());
		assertEquals(0, LevelProgress.getLevelCount(2));
		assertTrue(LevelProgress.isUnlocked(1, 0));
		// The first test unlocked world 1 level 1, yet here it reads locked. The test relies on
		// Robolectric giving each test a fresh application, so stored progress does not carry
		// over.
		assertFalse(LevelProgress.isUnlocked(1, 1));
		assertFalse(LevelProgress.isUnlocked(1, 2));
		assertFalse(LevelProgress.isUnlocked(2, 0));
		LevelProgress.setCurrentWorld(0);
		assertFalse(LevelProgress.isLevelUnlocked(2));
		LevelProgress.setCurrentWorld(2);
		assertEquals(0, LevelProgress.getCurrentLevelCount());
	}
}
