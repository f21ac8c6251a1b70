/*
 * Runnable that refreshes the local achievement counters from the Scoreloop client, but only when
 * the client's guard check passes.
 */
package com.solnolio.afterglow;

import com.solnolio.afterglow.gameplay.Achievements;

final class AchievementSyncTask implements Runnable
{
	private MainMenuActivity activity;

	AchievementSyncTask(MainMenuActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if(com.scoreloop.client.android.ui.d.a().o())
			Achievements.syncFromServer();
	}
}
