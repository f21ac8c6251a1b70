/*
 * Click handler that unpauses the game world only for the neutral button; positive and negative
 * clicks are ignored here.
 */
package com.solnolio.afterglow;

import android.content.DialogInterface;

final class NegativeDialogClickListener implements DialogInterface.OnClickListener
{
	private GameActivity activity;

	NegativeDialogClickListener(GameActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch(which)
		{
			case DialogInterface.BUTTON_NEUTRAL:
				activity.gameWorld.setPaused(false);
				break;
			default:
				break;
		}
	}
}
