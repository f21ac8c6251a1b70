/*
 * Cancelling the score dialog in modes 2 and 3 opens the result overlay under the RESULT_ACTIVITY
 * request code; in any other mode the game finishes at once.
 */
package com.solnolio.afterglow;

import android.content.DialogInterface;
import android.content.Intent;

import com.scoreloop.client.android.ui.ShowResultOverlayActivity;

final class ScoreOverlayCancelListener implements DialogInterface.OnCancelListener
{
	private GameActivity activity;

	ScoreOverlayCancelListener(GameActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		if(activity.mode == 2 || activity.mode == 3)
			activity.startActivityForResult(new Intent(activity, ShowResultOverlayActivity.class), GameActivity.RESULT_ACTIVITY);
		else
			activity.finishGame();
	}
}
