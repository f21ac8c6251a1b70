/*
 * Cancelling its dialog, by the back key or an outside touch, unpauses the activity's game world.
 */
package com.solnolio.afterglow;

import android.content.DialogInterface;

final class RetryCancelListener implements DialogInterface.OnCancelListener
{
	private GameActivity activity;

	RetryCancelListener(GameActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		activity.gameWorld.setPaused(false);
	}
}
