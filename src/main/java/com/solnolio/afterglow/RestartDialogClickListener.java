package com.solnolio.afterglow;

import android.content.DialogInterface;

/**
 * Negative (Quit) finishes the game, or submits the score in a challenge. Positive resumes play,
 * and other buttons are ignored.
 */
final class RestartDialogClickListener implements DialogInterface.OnClickListener
{
	private GameActivity activity;

	RestartDialogClickListener(GameActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch(which)
		{
			case DialogInterface.BUTTON_NEGATIVE:
				GameActivity.submitScoresOrFinish(activity);
				break;
			case DialogInterface.BUTTON_POSITIVE:
				activity.gameWorld.setPaused(false);
				break;
			default:
				break;
		}
	}
}
