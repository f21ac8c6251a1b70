package com.solnolio.afterglow;

import android.content.DialogInterface;
import android.content.Intent;

import com.scoreloop.client.android.ui.PostScoreOverlayActivity;
import com.scoreloop.client.android.ui.ShowResultOverlayActivity;

final class PostScoreClickListener implements DialogInterface.OnClickListener
{
	private GameActivity activity;

	PostScoreClickListener(GameActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		switch(which)
		{
			// For types 2 and 3 the result overlay comes first and posting is the second choice.
			// Other types choose between posting and finishing. The request codes tell the two
			// overlays apart when they return.
			case DialogInterface.BUTTON_POSITIVE:
				if(activity.mode == 2 || activity.mode == 3)
					activity.startActivityForResult(new Intent(activity, ShowResultOverlayActivity.class), GameActivity.RESULT_ACTIVITY);
				else
					activity.startActivityForResult(new Intent(activity, PostScoreOverlayActivity.class), GameActivity.SHARE_ACTIVITY);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				if(activity.mode == 2 || activity.mode == 3)
					activity.startActivityForResult(new Intent(activity, PostScoreOverlayActivity.class), GameActivity.SHARE_ACTIVITY);
				else
					activity.finishGame();
				break;
			default:
				break;
		}
	}
}
