package com.solnolio.afterglow;

import android.content.DialogInterface;

/**
 * Negative restarts the level. Positive resumes play without restarting, and other buttons are
 * ignored.
 */
final class QuitDialogClickListener implements DialogInterface.OnClickListener
{
	private GameActivity activity;

	QuitDialogClickListener(GameActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch(which)
		{
			case DialogInterface.BUTTON_NEGATIVE:
				activity.restartLevel();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				activity.gameView.setPaused(false);
				break;
			default:
				break;
		}
	}
}
