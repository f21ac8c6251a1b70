/*
 * Message router for GameActivity on the thread that created it: message 0 starts background
 * loading, PreloadTask reports completion with message 1, and the rest show dialogs, set the life,
 * rate and score labels from arg1, or submit scores.
 */
package com.solnolio.afterglow;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.solnolio.free.afterglow.R;

public final class GameHandler extends Handler
{
	final GameActivity activity;

	public GameHandler(GameActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message)
	{
		switch(message.what)
		{
			case 0:
				// Load the game data in the background
				if(!activity.gameWorld.isInitialized())
				{
					// Skipped when the world is already initialized, so a repeated 0 does not
					// reload; when it runs, message 1 follows.
					new Thread(new PreloadTask(this)).start();
				}
				break;
			case 1:
				// Loading finished
				activity.findViewById(R.id.loading).setVisibility(View.GONE);
				// A Thread can be started only once, so message 1 must arrive once per gameThread
				// instance.
				activity.gameThread.start();
				activity.showDialog(0);
				break;
			case 2:
				activity.showDialog(message.arg1);
				break;
			case 3:
				activity.lifeView.setText("" + message.arg1);
				break;
			case 4:
				activity.rateView.setText("" + message.arg1);
				break;
			case 5:
				activity.scoreView.setText("" + message.arg1);
				break;
			case 6:
				activity.submitScores();
				break;
			default:
				break;
		}
	}
}
