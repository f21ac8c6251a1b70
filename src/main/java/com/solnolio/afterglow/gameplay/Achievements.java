/*
 * Keeps local progress for 14 achievements in slots indexed like the identifiers array.
 * syncFromServer loads progress and caps from the Scoreloop client, gameplay raises progress
 * through increment and raiseProgress, and pushToServer sends back only the values that grew, then
 * submits once. Both server methods do nothing when the client's guard check fails.
 */
package com.solnolio.afterglow.gameplay;

import com.scoreloop.client.android.core.c.an;

public final class Achievements
{
	private static final int[] progress = new int[14];
	/**
	 * Per-slot cap, which stays 0 until a sync succeeds.
	 */
	private static final int[] max = new int[14];
	private static final String[] identifiers = new String[] {	"com.solnolio.afterglow.bricks100",
																"com.solnolio.afterglow.bricks500",
																"com.solnolio.afterglow.bricks1000",
																"com.solnolio.afterglow.levels10",
																"com.solnolio.afterglow.levels50",
																"com.solnolio.afterglow.levels100",
																"com.solnolio.afterglow.multiball",
																"com.solnolio.afterglow.highscore",
																"com.solnolio.afterglow.proscore",
																"com.solnolio.afterglow.sickscore",
																"com.solnolio.afterglow.highcombo",
																"com.solnolio.afterglow.procombo",
																"com.solnolio.afterglow.sickcombo",
																"com.solnolio.afterglow.purchase"};

	public static void syncFromServer()
	{
		// Get local progress from server
		int i;
		an local;
		if(com.scoreloop.client.android.ui.d.a().o())
		{
			for(i = 0; i < 14; i++)
			{
				local = com.scoreloop.client.android.ui.d.a().a(identifiers[i]);
				progress[i] = local.h();
				max[i] = local.d().b();
			}
		}
	}

	public static void increment(int id)
	{
		// There is no bounds check, so an id outside 0 to 13 throws
		// ArrayIndexOutOfBoundsException.
		progress[id]++;
	}

	public static void raiseProgress(int id, int value)
	{
		// Keeps the highest value seen: progress 5 given value 3 stays at 5.
		if(value > progress[id])
			progress[id] = value;
	}

	public static void pushToServer()
	{
		if(com.scoreloop.client.android.ui.d.a().o())
		{
			int i;
			an local;
			int localProgress;
			for(i = 0; i < 14; i++)
			{
				local = com.scoreloop.client.android.ui.d.a().a(identifiers[i]);
				localProgress = local.h();
				if(progress[i] > localProgress)
				{
					// Clamping writes back into progress. With local 120, cap 100 and server 80,
					// the value 100 is sent. With no prior sync the cap is 0, so progress drops to
					// 0 and nothing is sent.
					if(progress[i] > max[i])
						progress[i] = max[i];
					if(progress[i] > 0)
						local.a(progress[i]);
				}
			}

			// Submit the completed set of achievements to the server
			com.scoreloop.client.android.ui.d.a().r();
		}
	}
}
