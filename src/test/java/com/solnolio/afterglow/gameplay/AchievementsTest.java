/*
 * Syncs Achievements, raises and increments several awards, and pushes them to the Scoreloop
 * service. It then starts over and checks what the service kept, idling the main looper after each
 * stage so that stage's answers arrive before the next step.
 */
package com.solnolio.afterglow.gameplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.scoreloop.client.android.core.e.s;
import com.scoreloop.client.android.ui.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest
{
	private static int stored(String award)
	{
		return d.a().a("com.solnolio.afterglow." + award).h();
	}

	@Test
	public void progressOnlyRisesAndReachesTheServiceCappedAtTheAward()
	{
		s.b();
		d.b();
		d.a();
		shadowOf(Looper.getMainLooper()).idle();
		Achievements.syncFromServer();
		Achievements.raiseProgress(7, 5000);
		// A lower value after 5000 must change nothing, because progress only rises.
		Achievements.raiseProgress(7, 10);
		Achievements.raiseProgress(8, 700);
		Achievements.increment(6);
		Achievements.increment(6);
		Achievements.pushToServer();
		shadowOf(Looper.getMainLooper()).idle();

		// a new session reads back what the service keeps
		d.b();
		d.a();
		shadowOf(Looper.getMainLooper()).idle();
		// The raise to 5000 reads back as 1000 and the two increments as 1, so each value is
		// capped at its award. sickscore was never raised and reads 0.
		assertEquals(1000, stored("highscore"));
		assertEquals(700, stored("proscore"));
		assertEquals(1, stored("multiball"));
		assertEquals(0, stored("sickscore"));
	}
}
