/*
 * Click handler for a two-button dialog: the negative button opens dialog 5 and the positive
 * button unpauses the game world.
 */
package com.solnolio.afterglow;

import android.content.DialogInterface;

final class ExitDialogClickListener implements DialogInterface.OnClickListener
{
	private GameActivity activity;

	ExitDialogClickListener(GameActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch(which)
		{
			case DialogInterface.BUTTON_NEGATIVE:
				// The world stays paused here, so dialog 5 decides what happens next; neutral and
				// other buttons change nothing.
				activity.showDialog(5);
				break;
			case DialogInterface.BUTTON_POSITIVE:
				activity.gameWorld.setPaused(false);
				break;
			default:
				break;
		}
	}
}
